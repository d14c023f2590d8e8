package com.zalnonia.apps.core.providers;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Fills InstructionsProvider's repoProvider field. injectMembers pulls a RepoProvider from the
 * Dagger Provider and passes it to the static helper, which assigns the field directly.
 */
public final class InstructionsProvider_MembersInjector implements MembersInjector<InstructionsProvider> {
  private final Provider<RepoProvider> repoProvider;

  public InstructionsProvider_MembersInjector(Provider<RepoProvider> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public void injectMembers(InstructionsProvider instance) {
    injectRepoProvider(instance, repoProvider.get());
  }

  public static void injectRepoProvider(InstructionsProvider instance,
      RepoProvider repoProvider) {
    // Direct assignment works because the field is package-private and both classes share a
    // package.
    instance.repoProvider = repoProvider;
  }
}
