/*
 * Sets the package-private repoProvider field of UploadPendingFeedbackTask from a Provider.
 * injectMembers pulls one value per call from the Provider, and the static injectRepoProvider
 * assigns a supplied instance directly. Both write the field that the task reads in
 * doInBackground.
 */
package com.zalnonia.apps.core.asynctask;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadPendingFeedbackTask_MembersInjector implements MembersInjector<UploadPendingFeedbackTask> {
  private final Provider<RepoProvider> repoProviderProvider;

  public UploadPendingFeedbackTask_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(UploadPendingFeedbackTask uploadPendingFeedbackTask) {
    injectRepoProvider(uploadPendingFeedbackTask, repoProviderProvider.get());
  }

  public static void injectRepoProvider(UploadPendingFeedbackTask uploadPendingFeedbackTask,
      RepoProvider repoProvider) {
    uploadPendingFeedbackTask.repoProvider = repoProvider;
  }
}
