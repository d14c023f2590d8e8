/*
 * Dagger member injector for MigrationActivity that assigns its repoProvider field from the
 * supplied Provider when injectMembers runs.
 */
package com.zalnonia.app.activities;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationActivity_MembersInjector implements MembersInjector<MigrationActivity> {
  private final Provider<RepoProvider> repoProviderProvider;

  public MigrationActivity_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(MigrationActivity instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  /**
   * The static form skips the Provider, so any caller already holding a RepoProvider can set the
   * field directly.
   */
  public static void injectRepoProvider(MigrationActivity instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
