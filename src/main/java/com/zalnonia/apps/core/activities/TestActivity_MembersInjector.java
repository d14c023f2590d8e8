/*
 * Dagger member injector for TestActivity. create keeps a Provider of RepoProvider, and
 * injectMembers asks it for a value on every call and sets the activity's repoProvider field
 * through the static injectRepoProvider.
 */
package com.zalnonia.apps.core.activities;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestActivity_MembersInjector implements MembersInjector<TestActivity> {
  @Override
  public void injectMembers(TestActivity instance) {
    injectRepoProvider(instance, repoProviderProvider.get());
  }

  public static MembersInjector<TestActivity> create(
      Provider<RepoProvider> repoProviderProvider) {
    return new TestActivity_MembersInjector(repoProviderProvider);
  }

  public static void injectRepoProvider(TestActivity instance, RepoProvider repoProvider) {
    // The field is written as given, so a null value is stored as null.
    instance.repoProvider = repoProvider;
  }

  private final Provider<RepoProvider> repoProviderProvider;

  private TestActivity_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
    this.repoProviderProvider = repoProviderProvider;
  }
}
