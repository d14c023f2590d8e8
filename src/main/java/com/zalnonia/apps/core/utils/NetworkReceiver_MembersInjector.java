/*
 * Fills NetworkReceiver's repoProvider field. injectMembers takes a RepoProvider from the held
 * Provider and passes it to the static injectRepoProvider, which assigns the field directly.
 */
package com.zalnonia.apps.core.utils;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetworkReceiver_MembersInjector implements MembersInjector<NetworkReceiver> {
  private final Provider<RepoProvider> repoProviderProvider;

  public NetworkReceiver_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(NetworkReceiver instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(NetworkReceiver instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
