/*
 * Dagger member injector that writes a RepoProvider, obtained from the constructor's Provider,
 * into SplashActivity's repoProvider field.
 */
package com.zalnonia.app.activities;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<RepoProvider> repoProviderProvider;

  public SplashActivity_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // The value comes from Provider.get() at injection time, not when this injector is
    // constructed.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(SplashActivity instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
