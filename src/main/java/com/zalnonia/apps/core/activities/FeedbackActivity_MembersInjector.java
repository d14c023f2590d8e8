/*
 * Dagger member injector for FeedbackActivity. create stores a Provider of RepoProvider, and
 * injectMembers reads it on each call and assigns the result to the activity's repoProvider field
 * through the static injectRepoProvider.
 */
package com.zalnonia.apps.core.activities;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedbackActivity_MembersInjector implements MembersInjector<FeedbackActivity> {
  @Override
  public void injectMembers(FeedbackActivity instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static MembersInjector<FeedbackActivity> create(
      Provider<RepoProvider> repoProviderProvider) {
    return new FeedbackActivity_MembersInjector(repoProviderProvider);
  }

  public static void injectRepoProvider(FeedbackActivity instance, RepoProvider repoProvider) {
    // Writes the field directly, so it must be visible to this package.
    instance.repoProvider = repoProvider;
  }

  private final Provider<RepoProvider> repoProviderProvider;

  private FeedbackActivity_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }
}
