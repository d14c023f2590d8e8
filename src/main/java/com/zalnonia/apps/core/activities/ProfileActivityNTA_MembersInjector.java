/*
 * Dagger member injector for ProfileActivityNTA. The instance from create holds a Provider of
 * RepoProvider, and injectMembers reads it on each call and writes the result into the activity's
 * repoProvider field through the static injectRepoProvider.
 */
package com.zalnonia.apps.core.activities;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileActivityNTA_MembersInjector implements MembersInjector<ProfileActivityNTA> {
  @Override
  public void injectMembers(ProfileActivityNTA instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static MembersInjector<ProfileActivityNTA> create(
      Provider<RepoProvider> repoProviderProvider) {
    return new ProfileActivityNTA_MembersInjector(repoProviderProvider);
  }

  public static void injectRepoProvider(ProfileActivityNTA instance, RepoProvider repoProvider) {
    // Assigns the field directly, so an earlier value is overwritten.
    instance.repoProvider = repoProvider;
  }

  private final Provider<RepoProvider> repoProviderProvider;

  private ProfileActivityNTA_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }
}
