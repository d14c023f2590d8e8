/*
 * Fills the repoProvider field of an ObjectBoxMigrationService. The Provider passed to create() is
 * stored, and injectMembers calls its get() and forwards the RepoProvider to the static
 * injectRepoProvider, which assigns it without checks.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ObjectBoxMigrationService_MembersInjector implements MembersInjector<ObjectBoxMigrationService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public ObjectBoxMigrationService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<ObjectBoxMigrationService> create(Provider<RepoProvider> repoProviderProvider) {
    return new ObjectBoxMigrationService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(ObjectBoxMigrationService instance) {
    // With RepoProvider_Factory as the Provider, this builds a new RepoProvider, with new test,
    // common and practice repositories, on every call.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(ObjectBoxMigrationService instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
