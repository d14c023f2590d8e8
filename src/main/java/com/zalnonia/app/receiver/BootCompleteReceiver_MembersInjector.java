/*
 * Dagger member injector that fills the repoProvider field of a BootCompleteReceiver. create wraps
 * a Provider, and each injectMembers call asks that Provider for a value and hands it to the
 * static injectRepoProvider, which writes the field.
 */
package com.zalnonia.app.receiver;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BootCompleteReceiver_MembersInjector implements MembersInjector<BootCompleteReceiver> {
  @Override
  public void injectMembers(BootCompleteReceiver instance) {
    // get() runs on every call, so each receiver gets whatever the Provider supplies at that
    // moment.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static MembersInjector<BootCompleteReceiver> create(
      Provider<RepoProvider> repoProviderProvider) {
    return new BootCompleteReceiver_MembersInjector(repoProviderProvider);
  }

  public static void injectRepoProvider(BootCompleteReceiver instance,
      RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }

  private final Provider<RepoProvider> repoProviderProvider;

  private BootCompleteReceiver_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }
}
