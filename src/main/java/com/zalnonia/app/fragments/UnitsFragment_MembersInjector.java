/*
 * Fills UnitsFragment's repoProvider field with a new RepoProvider from RepoProvider_Factory on
 * each injectMembers call, writing the field directly through package access.
 */
package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.providers.RepoProvider_Factory;

import dagger.MembersInjector;

public final class UnitsFragment_MembersInjector implements MembersInjector<UnitsFragment> {
  @Override
  public void injectMembers(UnitsFragment instance) {
    injectRepoProvider(instance, RepoProvider_Factory.newInstance());
  }

  public static void injectRepoProvider(UnitsFragment instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
