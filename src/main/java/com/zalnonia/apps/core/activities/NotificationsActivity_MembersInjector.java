/*
 * Dagger member injector for NotificationsActivity. create keeps a Provider of RepoProvider, and
 * every injectMembers call takes a value from it and stores it in the activity's repoProvider
 * field through the static injectRepoProvider.
 */
package com.zalnonia.apps.core.activities;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsActivity_MembersInjector implements MembersInjector<NotificationsActivity> {
  @Override
  public void injectMembers(NotificationsActivity instance) {
    // The Provider is consulted on each injection, not once at creation.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static MembersInjector<NotificationsActivity> create(
      Provider<RepoProvider> repoProviderProvider) {
    return new NotificationsActivity_MembersInjector(repoProviderProvider);
  }

  public static void injectRepoProvider(NotificationsActivity instance,
      RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }

  private final Provider<RepoProvider> repoProviderProvider;

  private NotificationsActivity_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }
}
