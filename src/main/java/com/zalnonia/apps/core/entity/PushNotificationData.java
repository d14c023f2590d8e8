/*
 * ObjectBox entity for one key/value pair, which can be built empty, from two strings, or from the
 * models class of the same name.
 */
package com.zalnonia.apps.core.entity;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;

/**
 * One key/value pair of a push notification's data, held by PushNotification's data relation.
 */
@Entity
public class PushNotificationData {

    public long id;

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;

    public PushNotificationData() {
    }

    public PushNotificationData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Copies only key and value and leaves id at 0; passing null data throws NullPointerException.
     */
    public PushNotificationData(com.zalnonia.apps.core.models.PushNotificationData data) {
        this.key = data.key;
        this.value = data.value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
