package com.zalnonia.apps.core.context;

import android.content.Context;

/**
 * Configuration under the name some screens use: getInstance loads the config that the lookups
 * after it read, and getProperty is getPropertyString.
 */
public class Config extends Configuration {
    private static Config instance;

    private Config() {
    }

    public static synchronized Config getInstance(Context context) {
        getInstance();
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }
}
