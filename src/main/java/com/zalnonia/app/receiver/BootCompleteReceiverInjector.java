package com.zalnonia.app.receiver;

import app.testdata.DataManager;

/**
 * Writes the package-private field directly, so it must share the receiver's package.
 */
public final class BootCompleteReceiverInjector {
    private BootCompleteReceiverInjector() {
    }

    public static void injectDataManager(BootCompleteReceiver instance, DataManager dataManager) {
        instance.dataManager = dataManager;
    }
}
