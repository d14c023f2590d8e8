/*
 * Supplies a DownloadTestService with its RepoProvider. The Provider given to create() is kept in
 * a final field, and each injectMembers call takes a fresh get() result from it and assigns it to
 * repoProvider.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadTestService_MembersInjector implements MembersInjector<DownloadTestService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public DownloadTestService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<DownloadTestService> create(Provider<RepoProvider> repoProviderProvider) {
    return new DownloadTestService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(DownloadTestService instance) {
    // What get() returns decides sharing: a scoped Provider yields one shared RepoProvider, while
    // RepoProvider_Factory yields a new one per call.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(DownloadTestService instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
