/*
 * Assigns EventUploadManager's package-private repoProvider field, taking a value from the held
 * Provider on each injectMembers call; the static injectRepoProvider assigns a value the caller
 * already has.
 */
package com.zalnonia.apps.core.managers;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventUploadManager_MembersInjector implements MembersInjector<EventUploadManager> {
  private final Provider<RepoProvider> repoProviderProvider;

  public EventUploadManager_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(EventUploadManager instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(EventUploadManager instance, RepoProvider repoProvider) {
    // Direct field write, possible only from the same package.
    instance.repoProvider = repoProvider;
  }
}
