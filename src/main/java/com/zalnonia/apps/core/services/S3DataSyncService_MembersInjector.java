/*
 * Sets the repoProvider field of an S3DataSyncService. injectMembers gets a RepoProvider from the
 * provider it was built with and passes it to the static injectRepoProvider, which callers can
 * also use directly with a RepoProvider they already hold.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class S3DataSyncService_MembersInjector implements MembersInjector<S3DataSyncService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public S3DataSyncService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<S3DataSyncService> create(Provider<RepoProvider> repoProviderProvider) {
    return new S3DataSyncService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(S3DataSyncService instance) {
    // Each call asks the provider again, so whether instances share one RepoProvider depends on
    // that provider.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(S3DataSyncService instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
