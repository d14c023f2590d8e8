package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The {@link dagger.MembersInjector} implementation for {@link TestHomeFragment}.
 */
public final class TestHomeFragment_MembersInjector implements MembersInjector<TestHomeFragment> {

    private final Provider<RepoProvider> repoProviderProvider;

    public TestHomeFragment_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
        this.repoProviderProvider = repoProviderProvider;
    }

    @Override
    public void injectMembers(TestHomeFragment instance) {
        // Calls get() on the Provider each time a fragment is injected. The instance returned
        // depends on the binding's scope.
        injectRepoProvider(instance, repoProviderProvider.get());
    }

    /**
     * Injects the {@link RepoProvider} into {@code fragment}.
     * @param fragment the fragment the RepoProvider is injected into
     */
    public static void injectRepoProvider(TestHomeFragment fragment, RepoProvider repoProvider) {
        fragment.repoProvider = repoProvider;
    }
}
