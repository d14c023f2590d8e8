/*
 * Gives a GetPackDataService its RepoProvider. injectMembers reads one value from the stored
 * Provider, and the static injectRepoProvider assigns it to the service's repoProvider field.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetPackDataService_MembersInjector implements MembersInjector<GetPackDataService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public GetPackDataService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<GetPackDataService> create(Provider<RepoProvider> repoProviderProvider) {
    return new GetPackDataService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(GetPackDataService instance) {
    // get() runs at injection time, so the Provider must be able to build a RepoProvider by then.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(GetPackDataService instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
