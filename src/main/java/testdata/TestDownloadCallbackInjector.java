/*
 * Static injection of the DataManager into a TestDownloadCallback's package-private dataManager
 * field.
 */
package testdata;

import app.testdata.DataManager;

public final class TestDownloadCallbackInjector {
    private TestDownloadCallbackInjector() {
    }

    public static void injectDataManager(TestDownloadCallback instance, DataManager dataManager) {
        instance.dataManager = dataManager;
    }
}
