package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

public final class UnitsFragment_MembersInjector implements MembersInjector<UnitsFragment> {
  /**
   * Assigns the field directly, so repoProvider must stay non-private in this package.
   */
  public static void injectRepoProvider(UnitsFragment instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
