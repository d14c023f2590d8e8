/*
 * Sets the DataManager on an AppConfigManager by writing its public field directly.
 */
package app.prefs;

import app.testdata.DataManager;

public final class AppConfigManagerInjector {
    private AppConfigManagerInjector() {
    }

    public static void injectDataManager(AppConfigManager instance, DataManager dataManager) {
        instance.dataManager = dataManager;
    }
}
