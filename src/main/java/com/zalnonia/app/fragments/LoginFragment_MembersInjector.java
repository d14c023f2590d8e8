/*
 * Dagger members injector that sets LoginFragment's repoProvider field to the RepoProvider
 * returned by RepoProvider_Factory.newInstance() whenever injectMembers runs.
 */
package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.providers.RepoProvider_Factory;

import dagger.MembersInjector;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  @Override
  public void injectMembers(LoginFragment instance) {
    injectRepoProvider(instance, RepoProvider_Factory.newInstance());
  }

  /**
   * Static so that a component can assign a RepoProvider it already holds. The target field must
   * be visible within this package.
   */
  public static void injectRepoProvider(LoginFragment instance, RepoProvider repoProvider) {
    instance.repoProvider = repoProvider;
  }
}
