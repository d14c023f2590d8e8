/*
 * Fills the repoProvider field of a LearnWebview: injectMembers takes one RepoProvider from the
 * held Provider and passes it to the static injectRepoProvider, which assigns the field directly.
 */
package com.zalnonia.apps.core.views;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LearnWebview_MembersInjector implements MembersInjector<LearnWebview> {
  private final Provider<RepoProvider> repoProviderProvider;

  public LearnWebview_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(LearnWebview instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  /**
   * Can also be called alone to set the field without a Provider.
   */
  public static void injectRepoProvider(LearnWebview instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
