/*
 * Stores one app-level analytics event as an ObjectBox entity, saved by EventV2Cursor. It can be
 * copied from a models.EventV2, or built from a Context, which reads user, client token, app id
 * and data version from PreferenceStore and AppProperties. The Context constructor also serializes
 * the event details with Gson and marks the event unsynced.
 */
package com.zalnonia.apps.core.entity;

import android.content.Context;

import app.prefs.PreferenceStore;
import com.zalnonia.apps.core.context.AppProperties;
import com.zalnonia.apps.core.models.EventInfoV2;
import com.google.gson.Gson;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class EventV2 {
    @Id
    public long id;

    public EventV2() {
    }

    /**
     * Copies all persisted fields except id, which stays 0, so the first put inserts a new row.
     */
    public EventV2(final com.zalnonia.apps.core.models.EventV2 event) {
        this.userId = event.userId;
        this.appId = event.appId;
        this.appVersion = event.appVersion;
        this.eventType = event.eventType;
        this.eventInfo = event.eventInfo;
        this.clientId = event.clientId;
        this.happenedAt = event.happenedAt;
        this.synced = event.synced;
    }

    public String userId;
    public String appId;
    public String appVersion;
    public String eventType;
    public String happenedAt;
    public Boolean synced;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public String getEventType() {
        return eventType;
    }

    public String getHappenedAt() {
        return happenedAt;
    }

    public Boolean getSynced() {
        return synced;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setHappenedAt(String happenedAt) {
        this.happenedAt = happenedAt;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String eventInfo;
    public String clientId;

    /**
     * Each call reads settings through the PreferenceStore and AppProperties singletons for this
     * context. user_id falls back to null when it is missing, which leaves userId unstored by the
     * cursor.
     */
    public EventV2(Context context, String eventType, EventInfoV2 eventInfoV2) {
        this.userId = PreferenceStore.getInstance(context).getString("user_id", null);
        this.clientId = PreferenceStore.getInstance(context).getString("zalnonia-token");
        this.appId = AppProperties.getInstance(context).getProperty("app_id");
        this.appVersion = PreferenceStore.getInstance(context).getString("app_data_version");
        this.eventType = eventType;
        this.clientId = this.clientId;
        // seconds since epoch
        this.happenedAt = String.valueOf(System.currentTimeMillis() / 1000);
        this.synced = false;
        // When no details are given, eventInfo stays null, and the cursor then leaves it out.
        if (eventInfoV2 != null) {
            // The details are stored as their Gson JSON text, so readers must parse eventInfo back
            // with a matching type.
            this.eventInfo = new Gson().toJson(eventInfoV2);
        }

    }
}
