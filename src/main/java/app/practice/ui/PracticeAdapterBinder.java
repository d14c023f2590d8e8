/*
 * Assigns the data store a PracticeAdapter reads practices and questions from.
 */
package app.practice.ui;

import app.testdata.DataManager;

public final class PracticeAdapterBinder {
    public static void bindRepository(PracticeAdapter adapter, DataManager practiceStore) {
        adapter.practiceStore = practiceStore;
    }
}
