/*
 * Sets the fragment's package-private repository field from another class.
 */
package app.study;

import app.testdata.DataManager;

public final class TestListWiring {
    public static void setRepository(TestListFragment frag, DataManager repository) { frag.repository = repository; }
}
