/*
 * Dagger member injector that sets AssignmentHomeFragment's repoProvider field, from the
 * constructor's Provider or through the static method with a given value.
 */
package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssignmentHomeFragment_MembersInjector implements MembersInjector<AssignmentHomeFragment> {
  private final Provider<RepoProvider> repoProviderProvider;

  public AssignmentHomeFragment_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(AssignmentHomeFragment instance) {
    // Called through the component's inject(AssignmentHomeFragment) during onCreate, before
    // onViewCreated reads repoProvider.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(AssignmentHomeFragment instance,
      RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
