/*
 * Sets the repoProvider field of a FeedbackDownloaderService through Dagger's members-injection
 * contract. injectMembers obtains a RepoProvider from the stored Provider, then hands it to the
 * static injectRepoProvider, which writes it into the service.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedbackDownloaderService_MembersInjector implements MembersInjector<FeedbackDownloaderService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public FeedbackDownloaderService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<FeedbackDownloaderService> create(Provider<RepoProvider> repoProviderProvider) {
    return new FeedbackDownloaderService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(FeedbackDownloaderService instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  /**
   * Writes the field directly, so repoProvider must stay non-private; a null argument simply
   * leaves the field null.
   */
  public static void injectRepoProvider(FeedbackDownloaderService instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
