/*
 * Dagger members injector for SignUpFragmentNTA: each injectMembers call fetches a RepoProvider
 * from the provider and assigns it to the fragment's repoProvider field via injectRepoProvider.
 */
package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpFragmentNTA_MembersInjector implements MembersInjector<SignUpFragmentNTA> {
    private final Provider<RepoProvider> repoProviderProvider;

    public SignUpFragmentNTA_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
        this.repoProviderProvider = repoProviderProvider;
    }

    @Override
    public void injectMembers(SignUpFragmentNTA instance) {
        injectRepoProvider(instance, repoProviderProvider.get());
    }

    public static void injectRepoProvider(SignUpFragmentNTA fragment, RepoProvider repoProvider) {
        fragment.repoProvider = repoProvider;
    }
}
