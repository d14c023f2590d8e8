/*
 * Injects the RepoProvider dependency into a DownloadPracticeService. create() wraps the given
 * Provider, injectMembers pulls one RepoProvider from it, and injectRepoProvider stores that value
 * in the service's repoProvider field.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadPracticeService_MembersInjector implements MembersInjector<DownloadPracticeService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public DownloadPracticeService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<DownloadPracticeService> create(Provider<RepoProvider> repoProviderProvider) {
    return new DownloadPracticeService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(DownloadPracticeService instance) {
    // The instance passed in must be non-null, since injectRepoProvider assigns to its field
    // without a check.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(DownloadPracticeService instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
