/*
 * Dagger MembersInjector that sets the package-private repoProvider field of PracticeHomeFragment.
 * injectMembers takes a value from the Provider on each call and passes it to the static
 * injectRepoProvider, which assigns it directly.
 */
package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class PracticeHomeFragment_MembersInjector implements MembersInjector<PracticeHomeFragment> {
    private final Provider<RepoProvider> repoProviderProvider;

    public PracticeHomeFragment_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
        this.repoProviderProvider = repoProviderProvider;
    }

    @Override
    public void injectMembers(PracticeHomeFragment instance) {
        injectRepoProvider(instance, repoProviderProvider.get());
    }

    public static void injectRepoProvider(PracticeHomeFragment instance, RepoProvider repoProvider) {
        instance.repoProvider = repoProvider;
    }
}
