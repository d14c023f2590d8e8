/*
 * Sets the repoProvider field of a FeedbackDashboardFragment to the RepoProvider returned by
 * RepoProvider_Factory.newInstance(), going through the static injectRepoProvider.
 */
package com.zalnonia.apps.core.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.providers.RepoProvider_Factory;

import dagger.MembersInjector;

public final class FeedbackDashboardFragment_MembersInjector
    implements MembersInjector<FeedbackDashboardFragment> {
  @Override
  public void injectMembers(FeedbackDashboardFragment instance) {
    injectRepoProvider(instance, RepoProvider_Factory.newInstance());
  }

  /**
   * Assigns the field directly, which compiles only because it is visible from this package;
   * callers may pass any provider.
   */
  public static void injectRepoProvider(
      FeedbackDashboardFragment instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
