package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

public final class ChapterListFragment_MembersInjector implements MembersInjector<ChapterListFragment> {
  /**
   * Writes repoProvider straight into the fragment's field, so that field must not be private.
   */
  public static void injectRepoProvider(ChapterListFragment instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
