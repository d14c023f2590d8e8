package com.zalnonia.apps.core.context;

import io.objectbox.BoxStore;

/**
 * Hands the injected BoxStore to LibApp; the DI's store provider returns LibApp's own store, so
 * the app keeps one store.
 */
public final class BoxStoreBinder {
    private BoxStoreBinder() {
    }

    public static void setBoxStore(LibApp app, BoxStore boxStore) {
        LibApp.boxStore = boxStore;
    }
}
