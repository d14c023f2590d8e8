/*
 * Gives a FeedbackUploaderService its RepoProvider. create() and the constructor both store one
 * Provider, and injectMembers draws a RepoProvider from it and passes it to injectRepoProvider for
 * a direct field assignment.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedbackUploaderService_MembersInjector implements MembersInjector<FeedbackUploaderService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public FeedbackUploaderService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<FeedbackUploaderService> create(Provider<RepoProvider> repoProviderProvider) {
    return new FeedbackUploaderService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(FeedbackUploaderService instance) {
    // Each injection calls get() again, so injecting the same service twice may replace its
    // RepoProvider with a different instance.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(FeedbackUploaderService instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
