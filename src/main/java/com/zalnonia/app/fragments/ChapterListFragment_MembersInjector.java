/*
 * Dagger members injector that sets ChapterListFragment's package-private repoProvider field to
 * the RepoProvider returned by RepoProvider_Factory.newInstance() whenever injectMembers runs.
 */
package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.providers.RepoProvider_Factory;

import dagger.MembersInjector;

public final class ChapterListFragment_MembersInjector implements MembersInjector<ChapterListFragment> {
  @Override
  public void injectMembers(ChapterListFragment instance) {
    injectRepoProvider(instance, RepoProvider_Factory.newInstance());
  }

  /**
   * Static so that a component can assign a RepoProvider it already holds, without going through
   * the factory.
   */
  public static void injectRepoProvider(ChapterListFragment instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
