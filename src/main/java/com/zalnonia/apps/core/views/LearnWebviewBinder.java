/*
 * Gives a LearnWebview the DataManager that its practice and test lookups read.
 */
package com.zalnonia.apps.core.views;

import app.testdata.DataManager;

public final class LearnWebviewBinder {

    public static void bindRepository(LearnWebview instance, DataManager dataManager) {
        instance.repository = dataManager;
    }
}
