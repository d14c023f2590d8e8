/*
 * Static injection of the DataManager into a SyncTask's package-private field.
 */
package tasks;

import app.testdata.DataManager;

public final class SyncTaskInjector {
    private SyncTaskInjector() {
    }

    public static void injectDataManager(SyncTask instance, DataManager dataManager) {
        instance.dataManager = dataManager;
    }
}
