/*
 * Gives a DownloadPracticeJob its RepoProvider for Dagger. injectMembers asks the Provider stored
 * at construction for one instance, and injectRepoProvider writes that instance straight into the
 * job's repoProvider field.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadPracticeJob_MembersInjector implements MembersInjector<DownloadPracticeJob> {
  private final Provider<RepoProvider> repoProviderProvider;

  public DownloadPracticeJob_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<DownloadPracticeJob> create(Provider<RepoProvider> repoProviderProvider) {
    return new DownloadPracticeJob_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(DownloadPracticeJob instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  /**
   * Static so callers can set the field without a Provider; it overwrites any value already there.
   */
  public static void injectRepoProvider(DownloadPracticeJob instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
