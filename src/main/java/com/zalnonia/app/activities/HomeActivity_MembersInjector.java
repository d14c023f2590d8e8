/*
 * Dagger member injector that sets HomeActivity's repoProvider field to a RepoProvider taken from
 * the Provider passed to the constructor.
 */
package com.zalnonia.app.activities;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<RepoProvider> repoProviderProvider;

  public HomeActivity_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // get() is called on every injection, so whether activities share one RepoProvider depends on
    // how that binding is scoped.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(HomeActivity instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
