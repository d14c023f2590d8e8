/*
 * Injects the RepoProvider dependency into a MigrationService. create() wraps the Provider,
 * injectMembers fetches one RepoProvider from it, and injectRepoProvider assigns it to the
 * service's repoProvider field.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationService_MembersInjector implements MembersInjector<MigrationService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public MigrationService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<MigrationService> create(Provider<RepoProvider> repoProviderProvider) {
    return new MigrationService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(MigrationService instance) {
    // The Provider is consulted here, not at construction, so each injection may receive a
    // different RepoProvider.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(MigrationService instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
