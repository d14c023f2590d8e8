/*
 * Injects RepoProvider into a FirebaseMessageService for Dagger. The injector keeps the Provider
 * given to create(), and injectMembers calls its get() and hands the result to injectRepoProvider,
 * which assigns the service's repoProvider field.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FirebaseMessageService_MembersInjector implements MembersInjector<FirebaseMessageService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public FirebaseMessageService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<FirebaseMessageService> create(Provider<RepoProvider> repoProviderProvider) {
    return new FirebaseMessageService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(FirebaseMessageService instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  /**
   * Usable on its own, for example to set a RepoProvider directly without a Dagger component.
   */
  public static void injectRepoProvider(FirebaseMessageService instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
