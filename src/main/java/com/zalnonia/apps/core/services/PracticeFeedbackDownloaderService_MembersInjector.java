/*
 * Gives a PracticeFeedbackDownloaderService its RepoProvider for Dagger. injectMembers asks the
 * stored Provider for an instance and passes it to injectRepoProvider, which assigns the service's
 * repoProvider field directly, so that field must be reachable from this package.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PracticeFeedbackDownloaderService_MembersInjector implements MembersInjector<PracticeFeedbackDownloaderService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public PracticeFeedbackDownloaderService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<PracticeFeedbackDownloaderService> create(Provider<RepoProvider> repoProviderProvider) {
    return new PracticeFeedbackDownloaderService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(PracticeFeedbackDownloaderService instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(PracticeFeedbackDownloaderService instance, RepoProvider repoProvider) {
    // Overwrites any RepoProvider already set; a null argument leaves the service without one.
    instance.repoProvider = repoProvider;
  }
}
