/*
 * Dagger member injector that sets the repoProvider field of FeedbackDashboardActivity. The
 * instance from create holds a Provider. Each injectMembers call fetches a fresh value from it and
 * routes it through the static injectRepoProvider, which does the assignment.
 */
package com.zalnonia.apps.core.activities;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedbackDashboardActivity_MembersInjector implements MembersInjector<FeedbackDashboardActivity> {
  @Override
  public void injectMembers(FeedbackDashboardActivity instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static MembersInjector<FeedbackDashboardActivity> create(
      Provider<RepoProvider> repoProviderProvider) {
    return new FeedbackDashboardActivity_MembersInjector(repoProviderProvider);
  }

  public static void injectRepoProvider(FeedbackDashboardActivity instance,
      RepoProvider repoProvider) {
    // The static helper also serves callers that already hold a RepoProvider and need no Provider
    // lookup.
    instance.repoProvider = repoProvider;
  }

  private final Provider<RepoProvider> repoProviderProvider;

  private FeedbackDashboardActivity_MembersInjector(
      Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }
}
