/*
 * Sets a Tracker's package-private DataManager field from outside the object, assigning whatever
 * reference it is given.
 */
package tracking;

import app.testdata.DataManager;

public final class TrackerInjector {
    private TrackerInjector() {
    }

    public static void injectDataManager(Tracker instance, DataManager dataManager) {
        instance.dataManager = dataManager;
    }
}
