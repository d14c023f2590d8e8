package app.prefs;

import app.testdata.DataManager;

/**
 * Writes the package-private field directly, so it must share SessionManager's package.
 */
public final class SessionManagerInjector {
    private SessionManagerInjector() {
    }

    public static void injectDataManager(SessionManager instance, DataManager dataManager) {
        instance.dataSource = dataManager;
    }
}
