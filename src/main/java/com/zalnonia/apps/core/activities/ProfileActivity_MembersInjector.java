/*
 * Dagger member injector that fills ProfileActivity's repoProvider field. create stores a
 * Provider, and each injectMembers call pulls a value from it and passes it to the static
 * injectRepoProvider, which makes the assignment.
 */
package com.zalnonia.apps.core.activities;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
  @Override
  public void injectMembers(ProfileActivity instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static MembersInjector<ProfileActivity> create(
      Provider<RepoProvider> repoProviderProvider) {
    return new ProfileActivity_MembersInjector(repoProviderProvider);
  }

  public static void injectRepoProvider(ProfileActivity instance, RepoProvider repoProvider) {
    // Overwrites any value set by an earlier injection.
    instance.repoProvider = repoProvider;
  }

  private final Provider<RepoProvider> repoProviderProvider;

  private ProfileActivity_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }
}
