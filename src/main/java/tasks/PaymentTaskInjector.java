/*
 * Static injection of the DataManager into a PaymentTask's package-private field.
 */
package tasks;

import app.testdata.DataManager;

public final class PaymentTaskInjector {
    private PaymentTaskInjector() {
    }

    public static void injectDataManager(PaymentTask instance, DataManager dataManager) {
        instance.dataManager = dataManager;
    }
}
