/*
 * Dagger member injector that puts a RepoProvider taken from its provider into VideoListFragment's
 * package-private repoProvider field.
 */
package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class VideoListFragment_MembersInjector implements MembersInjector<VideoListFragment> {
  private final Provider<RepoProvider> repoProviderProvider;

  public VideoListFragment_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }

  @Override
  public void injectMembers(VideoListFragment instance) {
    // Calls get() on every injection, so the provider's own scoping decides whether fragments
    // share one RepoProvider.
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static void injectRepoProvider(VideoListFragment instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
