/*
 * Represents one row of the events_v2 table, mapped through Ollie columns. The context constructor
 * builds a ready-to-store event. It reads the user id, the "zalnonia-token" value and the app data
 * version from PreferenceStore, and the app id from AppConfig. It then stamps the time in whole
 * seconds and marks the row as not yet synced. An optional EventInfoV2 is turned into a JSON
 * string with Gson. The EVENT_TYPE_* constants are values meant for the eventType column.
 */
package com.zalnonia.apps.core.models;

import android.content.Context;

import com.zalnonia.apps.core.context.AppConfig;
import com.google.gson.Gson;

import ollie.Model;

import app.prefs.PreferenceStore;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("events_v2")
public class EventV2 extends Model {
    public static final String EVENT_TYPE_AUTO_TEST_SUBMIT = "AUTO_TEST_SUBMIT";
    public static final String EVENT_TYPE_FEEDBACK_SYNC_FAIL = "FEEDBACK_SYNC_FAIL";
    public static final String EVENT_TYPE_FEEDBACK_SYNC_FINISH = "FEEDBACK_SYNC_FINISH";
    public static final String EVENT_TYPE_FEEDBACK_SYNC_START = "FEEDBACK_SYNC_START";
    public static final String EVENT_TYPE_TEST_CLICK_BEGIN = "TEST_CLICK_BEGIN";
    public static final String EVENT_TYPE_TEST_CLICK_START = "TEST_CLICK_START";
    public static final String EVENT_TYPE_TEST_DOWNLOAD_FAIL = "TEST_DOWNLOAD_FAIL";
    public static final String EVENT_TYPE_TEST_DOWNLOAD_FINISH = "TEST_DOWNLOAD_FINISH";
    public static final String EVENT_TYPE_TEST_DOWNLOAD_START = "TEST_DOWNLOAD_START";
    public static final String EVENT_TYPE_TEST_PAUSE = "TEST_PAUSE";
    public static final String EVENT_TYPE_TEST_READ_INSTRUCTION = "TEST_READ_INSTRUCTION";
    public static final String EVENT_TYPE_TEST_RESUME = "TEST_RESUME";
    public static final String EVENT_TYPE_TEST_SESSION_CREATED = "TEST_SESSION_CREATED";
    public static final String EVENT_TYPE_TEST_SESSION_FAILED_TO_CREATE = "TEST_SESSION_FAILED_TO_CREATE";
    public static final String EVENT_TYPE_TEST_SESSION_FINISH = "TEST_SESSION_FINISH";
    public static final String EVENT_TYPE_TEST_START = "TEST_STARTED";
    /**
     * All columns are stored as Strings except synced; happenedAt in particular holds a decimal
     * string, not a number.
     */
    @Column("user_id")
    public String userId;
    @Column("client_id")
    public String clientId;
    @Column("app_id")
    public String appId;
    @Column("app_version")
    public String appVersion;
    @Column("event_type")
    public String eventType;
    @Column("happened_at")
    public String happenedAt;
    @Column("synced")
    public Boolean synced;
    @Column("event_info")
    public String eventInfo;

    /**
     * Leaves every column null, including synced.
     */
    public EventV2() {
    }

    @Override
    public String toString() {
        // Lists the eight column fields, with quotes around each String field; null fields print
        // as null.
        return "EventV2{userId='" + this.userId + '\'' + ", appId='" + this.appId + '\'' + ", appVersion='" + this.appVersion + '\'' + ", eventType='" + this.eventType + '\'' + ", eventInfo='" + this.eventInfo + '\'' + ", clientId='" + this.clientId + '\'' + ", happenedAt='" + this.happenedAt + '\'' + ", synced=" + this.synced + '}';
    }

    public EventV2(Context context, String eventType, EventInfoV2 info) {
        // Falls back to null when no user_id preference is stored.
        this.userId = PreferenceStore.getInstance(context).getString("user_id", null);
        this.clientId = PreferenceStore.getInstance(context).get("zalnonia-token");
        this.appId = AppConfig.getStringSetting("app_id");
        this.appVersion = PreferenceStore.getInstance(context).get("app_data_version");
        this.eventType = eventType;
        // seconds since the epoch
        this.happenedAt = String.valueOf(System.currentTimeMillis() / 1000L);
        // New events start unsynced.
        this.synced = Boolean.FALSE;
        // With no info, eventInfo stays null rather than holding an empty JSON object.
        if (info != null) {
            // Gson leaves out null fields by default, so an info built from the one-argument
            // constructor gives only an xpath key.
            this.eventInfo = (new Gson()).toJson(info);
        }

    }
}
