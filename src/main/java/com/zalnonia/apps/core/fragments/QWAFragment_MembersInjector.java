/*
 * Sets the repoProvider field of a QWAFragment to the RepoProvider returned by
 * RepoProvider_Factory.newInstance(), through the static injectRepoProvider.
 */
package com.zalnonia.apps.core.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.providers.RepoProvider_Factory;

import dagger.MembersInjector;

public final class QWAFragment_MembersInjector implements MembersInjector<QWAFragment> {
  @Override
  public void injectMembers(QWAFragment instance) {
    injectRepoProvider(instance, RepoProvider_Factory.newInstance());
  }

  /**
   * Assigns the field directly, which compiles only because it is visible from this package; any
   * provider may be passed.
   */
  public static void injectRepoProvider(QWAFragment instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
