/*
 * Assigns a DataProvider to a TestHomeFragment by writing its package-visible testDataProvider
 * field directly.
 */
package app.study;

import testdata.DataProvider;

public final class TestHomeInjector {
    /**
     * Injects testDataProvider into the specified TestHomeFragment.
     */
    public static void injectTestDataProvider(TestHomeFragment instance,
                                              DataProvider testDataProvider) {
        instance.testDataProvider = testDataProvider;
    }
}
