/*
 * Assigns a TestManager's repoProvider field, taking a value from the held Provider each time
 * injectMembers runs; the static injectRepoProvider assigns a value the caller supplies.
 */
package com.zalnonia.apps.core.managers;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestManager_MembersInjector implements MembersInjector<TestManager> {
  private final Provider<RepoProvider> repoProviderProvider;

  public TestManager_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(TestManager instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(TestManager instance, RepoProvider repoProvider) {
    // Writes the field directly, so it has to be visible from this package.
    instance.repoProvider = repoProvider;
  }
}
