package com.zalnonia.apps.core.tasks;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

public final class ProcessS3DataSync_MembersInjector implements MembersInjector<ProcessS3DataSync> {
  /**
   * Assigns the field directly, so repoProvider must stay non-private and in this package.
   */
  public static void injectRepoProvider(ProcessS3DataSync instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
