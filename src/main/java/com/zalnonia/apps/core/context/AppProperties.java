package com.zalnonia.apps.core.context;

import android.content.Context;

/**
 * Configuration under the name some screens use: getInstance loads the config that the lookups
 * after it read, and getProperty is getPropertyString.
 */
public class AppProperties extends Configuration {
    private static AppProperties instance;

    private AppProperties() {
    }

    public static synchronized AppProperties getInstance(Context context) {
        getInstance();
        if (instance == null) {
            instance = new AppProperties();
        }
        return instance;
    }
}
