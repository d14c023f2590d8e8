/*
 * Dagger member injector that gives PracticeActivity its repoProvider. create wraps a Provider,
 * and injectMembers gets a value from it on each call and sets the field through the static
 * injectRepoProvider.
 */
package com.zalnonia.apps.core.activities;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PracticeActivity_MembersInjector implements MembersInjector<PracticeActivity> {
  @Override
  public void injectMembers(PracticeActivity instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static MembersInjector<PracticeActivity> create(
      Provider<RepoProvider> repoProviderProvider) {
    return new PracticeActivity_MembersInjector(repoProviderProvider);
  }

  public static void injectRepoProvider(PracticeActivity instance, RepoProvider repoProvider) {
    // A plain field write; it does nothing when repoProvider is null.
    instance.repoProvider = repoProvider;
  }

  private final Provider<RepoProvider> repoProviderProvider;

  private PracticeActivity_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }
}
