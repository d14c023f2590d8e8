package com.zalnonia.app.fragments;

import com.zalnonia.apps.core.providers.RepoProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The {@link dagger.MembersInjector} implementation for {@link TopicListFragment}.
 */
public final class TopicListFragment_MembersInjector implements MembersInjector<TopicListFragment> {

    private final Provider<RepoProvider> repoProviderProvider;

    public TopicListFragment_MembersInjector(Provider<RepoProvider> repoProviderProvider) {
        this.repoProviderProvider = repoProviderProvider;
    }

    @Override
    public void injectMembers(TopicListFragment instance) {
        // Calls get() for every injection. Whether a fresh RepoProvider results depends on the
        // binding's scope.
        injectRepoProvider(instance, repoProviderProvider.get());
    }

    /**
     * Injects the {@link RepoProvider} into {@code fragment}.
     * @param fragment the fragment the RepoProvider is injected into
     */
    public static void injectRepoProvider(TopicListFragment fragment, RepoProvider repoProvider) {
        fragment.repoProvider = repoProvider;
    }
}
