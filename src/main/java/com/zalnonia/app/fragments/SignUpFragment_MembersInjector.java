package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The {@link dagger.MembersInjector} implementation for {@link SignUpFragment}.
 */
public final class SignUpFragment_MembersInjector implements MembersInjector<SignUpFragment> {

    private final Provider<RepoProvider> repoProviderProvider;

    public SignUpFragment_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
        this.repoProviderProvider = repoProviderProvider;
    }

    @Override
    public void injectMembers(SignUpFragment instance) {
        // Each injection calls get() on the Provider. Reuse of one RepoProvider across fragments
        // depends on the binding's scope.
        injectRepoProvider(instance, repoProviderProvider.get());
    }

    /**
     * Injects the {@link RepoProvider} into {@code fragment}.
     * @param fragment the fragment the RepoProvider is injected into
     */
    public static void injectRepoProvider(SignUpFragment fragment, RepoProvider repoProvider) {
        // A direct field write: it compiles only while repoProvider is visible from this package.
        fragment.repoProvider = repoProvider;
    }
}
