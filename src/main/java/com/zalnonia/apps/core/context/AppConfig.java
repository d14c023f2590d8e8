package com.zalnonia.apps.core.context;

/**
 * Configuration under the name the app copy uses; every lookup is Configuration's.
 */
public class AppConfig extends Configuration {
    private AppConfig() {
    }
}
