/*
 * Dagger members injector for TestListFragment: injectMembers asks the provider for a RepoProvider
 * on every call and passes it to the static injectRepoProvider, which sets the fragment's field.
 */
package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestListFragment_MembersInjector implements MembersInjector<TestListFragment> {

    private final Provider<RepoProvider> repoProviderProvider;

    public TestListFragment_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
        this.repoProviderProvider = repoProviderProvider;
    }

    @Override
    public void injectMembers(TestListFragment instance) {
        injectRepoProvider(instance, repoProviderProvider.get());
    }

    /**
     * Injects the {@link RepoProvider} into {@code fragment}.
     * @param fragment the fragment the RepoProvider is injected into
     */
    public static void injectRepoProvider(TestListFragment fragment, RepoProvider repoProvider) {
        // Assigns the field from another class, so repoProvider in TestListFragment cannot be
        // private.
        fragment.repoProvider = repoProvider;
    }
}
