/*
 * Supplies a NotificationService with its RepoProvider for Dagger. The injector holds one
 * Provider, and every injectMembers call takes a RepoProvider from it and sets the service's
 * repoProvider field through injectRepoProvider.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationService_MembersInjector implements MembersInjector<NotificationService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public NotificationService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<NotificationService> create(Provider<RepoProvider> repoProviderProvider) {
    return new NotificationService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(NotificationService instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(NotificationService instance, RepoProvider repoProvider) {
    // The field must be visible from this package for this direct assignment to compile.
    instance.repoProvider = repoProvider;
  }
}
