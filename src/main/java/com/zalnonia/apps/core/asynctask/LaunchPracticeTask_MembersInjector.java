/*
 * Assigns a RepoProvider to the package-private repoProvider field of LaunchPracticeTask.
 * injectMembers takes a fresh value from the Provider on each call, while the static
 * injectRepoProvider assigns a given instance directly. Sharing the task's package is what lets it
 * write that field.
 */
package com.zalnonia.apps.core.asynctask;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LaunchPracticeTask_MembersInjector implements MembersInjector<LaunchPracticeTask> {
  private final Provider<RepoProvider> repoProviderProvider;

  public LaunchPracticeTask_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(LaunchPracticeTask instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(LaunchPracticeTask instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
