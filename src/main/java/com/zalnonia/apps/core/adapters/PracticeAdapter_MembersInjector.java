/*
 * Fills PracticeAdapter's repoProvider with a new RepoProvider from
 * RepoProvider_Factory.newInstance(). injectRepoProvider writes the field directly, which requires
 * the field to be non-private.
 */
package com.zalnonia.apps.core.adapters;

import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.providers.RepoProvider_Factory;

import dagger.MembersInjector;

public final class PracticeAdapter_MembersInjector implements MembersInjector<PracticeAdapter> {
  @Override
  public void injectMembers(PracticeAdapter instance) {
    injectRepoProvider(instance, RepoProvider_Factory.newInstance());
  }

  public static void injectRepoProvider(PracticeAdapter instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
