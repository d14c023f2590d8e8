/*
 * Dagger Factory for the BoxStore, created only through the static provide method.
 */
package modules;

import android.app.Application;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

/**
 * The component's BoxStore factory: asks StoreModule for the store each time it is called.
 */
public final class StoreProvider implements Factory<BoxStore> {
    private final StoreModule module;
    private final Provider<Application> applicationProvider;

    private StoreProvider(StoreModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static StoreProvider provide(StoreModule module, Provider<Application> applicationProvider) {
        return new StoreProvider(module, applicationProvider);
    }

    @Override
    public BoxStore get() {
        // Fetches the Application on every call. StoreModule returns LibApp.boxStore whenever it
        // is already set, so once it is set, every call gives that same store.
        return module.provideBoxStore(applicationProvider.get());
    }
}
