package com.zalnonia.apps.core.adapters;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

public final class PracticeAdapter_MembersInjector implements MembersInjector<PracticeAdapter> {
  /**
   * Dagger sets the field directly, so repoProvider must not become private.
   */
  public static void injectRepoProvider(PracticeAdapter instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
