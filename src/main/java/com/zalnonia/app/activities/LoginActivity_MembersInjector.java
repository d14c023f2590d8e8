/*
 * Dagger member injector that fills LoginActivity's repoProvider field, either from the
 * constructor's Provider or directly through the static method.
 */
package com.zalnonia.app.activities;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<RepoProvider> repoProviderProvider;

  public LoginActivity_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Each call pulls a fresh value from the Provider; repeated injection reassigns the field
    // rather than skipping it.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(LoginActivity instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
