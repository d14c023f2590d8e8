package com.zalnonia.apps.core.models;

/**
 * One key/value pair of a stored push message's data.
 */
public class PushNotificationData {

    public String key;
    public String value;

    public PushNotificationData() {
    }

    public PushNotificationData(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
