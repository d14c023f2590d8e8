/*
 * Dagger members injector for SignUpFragmentB2G. injectMembers takes one RepoProvider from the
 * provider on each call and writes it into the fragment's repoProvider field through the static
 * helper, which can also be called directly with a ready instance.
 */
package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpFragmentB2G_MembersInjector implements MembersInjector<SignUpFragmentB2G> {

    private final Provider<RepoProvider> repoProviderProvider;

    public SignUpFragmentB2G_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
        this.repoProviderProvider = repoProviderProvider;
    }

    @Override
    public void injectMembers(SignUpFragmentB2G instance) {
        injectRepoProvider(instance, repoProviderProvider.get());
    }

    /**
     * Injects the {@link RepoProvider} into {@code fragment}.
     *
     * @param fragment the fragment the RepoProvider is injected into
     */
    public static void injectRepoProvider(SignUpFragmentB2G fragment, RepoProvider repoProvider) {
        fragment.repoProvider = repoProvider;
    }
}
