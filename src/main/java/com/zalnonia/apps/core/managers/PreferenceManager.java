/*
 * Keeps one process-wide preferences wrapper: typed getters read with defaults, typed puts and
 * remove write through a shared Editor, and two static helpers store and load a map as JSON in the
 * default preferences. doEdit and doCommit wrap each write in its own editor and synchronous
 * commit unless bulkUpdate is set; then edit() has opened the editor and commit() writes the
 * batch. commit expects an earlier edit, since it commits the editor edit() opened.
 */
package com.zalnonia.apps.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnonia.apps.core.context.LibApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Wraps the "com.zalnonia.pref" file. Single put and remove calls commit at once. Between edit() and
 * commit() they share one editor and are written together.
 */
public class PreferenceManager {

    public static String PREF_TEST_START_TIME = "test_start_time_";
    public static String PREF_TEST_SELECTED_SECTION = "selected_section";
    public static String PREF_USER_CITY = "city";
    public static String PREF_NEW_USER_INFO_UPDATED = "user_info_updated";
    public static String PREF_NEW_USER_INFO_FIRST_NAME = "first_name";
    public static String PREF_SIGN_UP_SUCCES = "sign_up_success";
    public static String PREF_SUB_ORG_ID_MAP = "subOrgIdMap";
    public static String PREF_ENROLLED_IN_INSTITUTE = "enrolled_in_institute";
    public static String PREF_INSTITUTE_NAME = "institute_name";
    public static String PREF_SKIP_DM = "skip_dm";
    public static String PREF_GENDER = "gender";
    public static String PREF_FIREBASE_KEY = "firebase_key";
    private static PreferenceManager instance;
    /**
     * Public, so callers can read or write this file directly, outside the editor handling below.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Null between writes unless a bulk edit is open; every put and remove goes through it.
     */
    private SharedPreferences.Editor editor;
    /**
     * True from edit() until commit(); while set, doEdit and doCommit do nothing, so writes
     * collect in one editor.
     */
    private boolean bulkUpdate = false;

    protected PreferenceManager(Context context) {
        this.sharedPreferences = context.getSharedPreferences("com.zalnonia.pref", Context.MODE_PRIVATE);
    }

    /**
     * The context argument is ignored; the first call builds the instance from
     * LibApp.getContext().
     */
    public static PreferenceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceManager.class) {
                if (instance == null) {
                    instance = new PreferenceManager(LibApp.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reads the default shared preferences, not the "com.zalnonia.pref" file used by the instance
     * methods. Returns null when the key is missing, because Gson yields null for empty input.
     */
    public static HashMap<String, String> getHashMap(String key) {
        SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(LibApp.getContext());
        Gson gson = new Gson();
        String storedHashMapString = sharedPreferences.getString(key, "");
        // An anonymous TypeToken keeps the HashMap<String, String> type arguments that a class
        // literal would lose to erasure.
        java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return gson.fromJson(storedHashMapString, type);
    }

    /**
     * Serializes any object, not only maps; getHashMap reads it back only if the JSON is an object
     * of string values.
     */
    public static void saveHashMap(String key, Object obj) {
        SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(LibApp.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String hashMapString = gson.toJson(obj);
        editor.putString(key, hashMapString);
        // apply writes in the background, whereas the instance writes commit synchronously.
        editor.apply();
    }

    private void doCommit() {
        if (!bulkUpdate) {
            if (editor != null) {
                editor.commit();
                editor = null;
            }
        }
    }

    private void doEdit() {
        if (!bulkUpdate) {
            if (editor == null) {
                editor = sharedPreferences.edit();
            }
        }
    }

    /**
     * commit bulk prefrences
     */
    public void commit() {
        // Cleared first so writes after this commit are each committed at once again.
        bulkUpdate = false;
        editor.commit();
        editor = null;

    }

    /**
     * Add the bulk prefrences
     */
    public void edit() {
        bulkUpdate = true;
        // A second edit() before commit() replaces the editor, and changes held in the earlier one
        // are never committed.
        editor = sharedPreferences.edit();
    }

    /**
     * Getters read sharedPreferences directly, so during a bulk edit they do not see writes made
     * since edit() until commit().
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public String getString(String key) {
        return this.sharedPreferences.getString(key, null);
    }

    public void put(String key, String value) {
        doEdit();
        editor.putString(key, value);
        doCommit();
    }

    public void put(String key, boolean value) {
        doEdit();
        editor.putBoolean(key, value);
        doCommit();
    }

    public void put(String key, int value) {
        doEdit();
        editor.putInt(key, value);
        doCommit();
    }

    public void put(String key, long value) {
        doEdit();
        editor.putLong(key, value);
        doCommit();
    }

    /**
     * With remove("a", "b") both keys go in one commit; with no keys an empty editor is still
     * opened and committed.
     */
    public void remove(String... key) {
        doEdit();
        for (String s : key) {
            editor.remove(s);
        }
        doCommit();
    }
}
