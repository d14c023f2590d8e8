/*
 * Sets the DataManager on a ServiceUtils instance by writing its public field directly.
 */
package api;

import app.api.ServiceUtils;
import app.testdata.DataManager;

public final class ServiceUtilsInjector {
    private ServiceUtilsInjector() {
    }

    public static void injectDataManager(ServiceUtils instance, DataManager dataManager) {
        instance.dataManager = dataManager;
    }
}
