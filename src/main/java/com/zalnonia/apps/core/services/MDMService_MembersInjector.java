/*
 * Sets the repoProvider field of an MDMService through Dagger. The Provider kept by this injector
 * is asked once per injectMembers call, and injectRepoProvider writes the result into the service.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MDMService_MembersInjector implements MembersInjector<MDMService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public MDMService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<MDMService> create(Provider<RepoProvider> repoProviderProvider) {
    return new MDMService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(MDMService instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(MDMService instance, RepoProvider repoProvider) {
    // Plain field assignment with no null check; any earlier value is replaced.
    instance.repoProvider = repoProvider;
  }
}
