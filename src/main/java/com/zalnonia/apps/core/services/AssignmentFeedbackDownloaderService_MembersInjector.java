/*
 * Fills the repoProvider field of an AssignmentFeedbackDownloaderService for Dagger. injectMembers
 * takes a RepoProvider from the stored Provider and passes it to injectRepoProvider, which assigns
 * the field directly. The field must therefore be reachable from this package.
 */
package com.zalnonia.apps.core.services;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssignmentFeedbackDownloaderService_MembersInjector implements MembersInjector<AssignmentFeedbackDownloaderService> {
  private final Provider<RepoProvider> repoProviderProvider;

  public AssignmentFeedbackDownloaderService_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  public static MembersInjector<AssignmentFeedbackDownloaderService> create(Provider<RepoProvider> repoProviderProvider) {
    return new AssignmentFeedbackDownloaderService_MembersInjector(repoProviderProvider);
  }

  @Override
  public void injectMembers(AssignmentFeedbackDownloaderService instance) {
    // Calls get() on every injection, so if the Provider is RepoProvider_Factory itself, each
    // service gets a new RepoProvider.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(AssignmentFeedbackDownloaderService instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
