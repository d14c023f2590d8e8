/*
 * Fills AssignmentAdapter's repoProvider field: injectMembers takes one RepoProvider from the
 * Provider on each call and passes it to the static injectRepoProvider, which only assigns the
 * field.
 */
package com.zalnonia.apps.core.adapters;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssignmentAdapter_MembersInjector implements MembersInjector<AssignmentAdapter> {
  private final Provider<RepoProvider> repoProviderProvider;

  public AssignmentAdapter_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(AssignmentAdapter instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(AssignmentAdapter instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
