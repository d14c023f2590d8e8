package app.study;

import app.testdata.DataManager;

public final class ContentHolderSetter {
    /**
     * Assigns value straight to the instance's dataManager field.
     */
    public static void setContentService(LoginFragment instance, DataManager value) {
        instance.dataManager = value;
    }
}
