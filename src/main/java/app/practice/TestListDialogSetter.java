package app.practice;

import app.testdata.DataManager;

// Injects the data manager into the dialog.
public final class TestListDialogSetter {

    /**
     * Sets the package-private field directly. The instance must not be null.
     */
    public static void setTestRepository(TestListDialog instance,
                                                DataManager testRepository) {
        instance.testRepository = testRepository;
    }
}
