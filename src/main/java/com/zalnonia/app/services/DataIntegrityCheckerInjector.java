package com.zalnonia.app.services;

import app.testdata.DataManager;

/**
 * Writes the package-private field directly, so it must share the receiver's package.
 */
public final class DataIntegrityCheckerInjector {
    private DataIntegrityCheckerInjector() {
    }

    public static void injectDataManager(DataIntegrityChecker instance, DataManager dataManager) {
        instance.dataManager = dataManager;
    }
}
