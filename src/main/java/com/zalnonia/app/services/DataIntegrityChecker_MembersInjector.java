/*
 * Dagger member injector for DataIntegrityChecker that sets its repoProvider field. The instance
 * built by create keeps the Provider, and injectMembers pulls a value from it on each call and
 * passes it to the static injectRepoProvider.
 */
package com.zalnonia.app.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataIntegrityChecker_MembersInjector implements MembersInjector<DataIntegrityChecker> {
  @Override
  public void injectMembers(DataIntegrityChecker instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static MembersInjector<DataIntegrityChecker> create(
      Provider<RepoProvider> repoProviderProvider) {
    return new DataIntegrityChecker_MembersInjector(repoProviderProvider);
  }

  public static void injectRepoProvider(DataIntegrityChecker instance,
      RepoProvider repoProvider) {
    // The static form lets the field be set with a value the caller already holds, without a
    // Provider.
    instance.repoProvider = repoProvider;
  }

  private final Provider<RepoProvider> repoProviderProvider;

  private DataIntegrityChecker_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }
}
