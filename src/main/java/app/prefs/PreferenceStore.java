/*
 * Keeps one PreferenceManager per process, bound to the application context, and adds key
 * constants plus alias methods that each forward to one inherited call. Reads go to getString or
 * getBoolean, single writes to put, and batches open with edit() and close with commit(). Several
 * constants share an inherited key, so they address the same stored entry.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnonia.apps.core.managers.PreferenceManager;

import java.util.HashMap;

/**
 * PreferenceManager under the names the app copy uses: the same "com.zalnonia.pref" file, single
 * writes that commit at once, and batches. clear(), beginEdit() and startEdit() begin a batch, as
 * edit() does; apply() and save() write it, as commit() does. The key constants are also the JSON
 * field names of the server replies they are read from.
 */
public class PreferenceStore extends PreferenceManager {

    /**
     * CITY and KEY_CITY are one key. So are KEY_FIRST_NAME and FULL_NAME, and KEY_ACCOUNT_LINKED
     * and PROFILE_SUBMITTED, so writing through one name overwrites the value read through the
     * other.
     */
    public static final String CITY = PREF_USER_CITY;
    public static final String KEY_CITY = PREF_USER_CITY;
    public static final String GENDER = PREF_GENDER;
    public static final String ENROLLED = PREF_ENROLLED_IN_INSTITUTE;
    public static final String INSTITUTE_NAME = PREF_INSTITUTE_NAME;
    public static final String KEY_FIRST_NAME = PREF_NEW_USER_INFO_FIRST_NAME;
    public static final String FULL_NAME = PREF_NEW_USER_INFO_FIRST_NAME;
    public static final String KEY_ACCOUNT_LINKED = PREF_NEW_USER_INFO_UPDATED;
    public static final String FIREBASE_KEY_PREF = PREF_FIREBASE_KEY;
    public static final String LAST_TIME_PREFIX = PREF_TEST_START_TIME;
    public static final String uniqueNumbersKey = PREF_SUB_ORG_ID_MAP;
    /**
     * From here the keys are literal strings rather than inherited constants.
     */
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_STATUS = "status";
    public static final String KEY_TYPE = "type";
    public static final String KEY_IS_ACTIVE = "is_active";
    public static final String KEY_ACCOUNT_TYPE = "account_type";
    public static final String KEY_STATE = "state";
    public static final String KEY_DISTRICT = "district";
    public static final String KEY_IS_VERIFIED = "is_verified";
    public static final String KEY_AVATAR_URL = "avatar_url";
    public static final String KEY_PROFILE_COMPLETE = "profile_complete";
    public static final String KEY_ENROLLMENT_ID = "enrollment_id";
    public static final String KEY_PROFILE_SET = "profile_set";
    public static final String INTRO_VIDEO_WATCHED = "intro_video_watched";
    // Submitting the profile dialog marks the user info as updated.
    public static final String PROFILE_SUBMITTED = PREF_NEW_USER_INFO_UPDATED;

    private static PreferenceStore instance;

    /** The same object as sharedPreferences. */
    public final SharedPreferences preferences;

    protected PreferenceStore(Context context) {
        super(context);
        // Assigned after super(), once the inherited field has been set.
        preferences = sharedPreferences;
    }

    /**
     * The first test skips locking once the instance exists, and the second test inside the lock
     * stops two threads from each creating one. Only the application context is kept, and later
     * calls ignore their context argument.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static PreferenceStore from(Context context) {
        return getInstance(context);
    }

    public static PreferenceStore forContext(Context context) {
        return getInstance(context);
    }

    public static PreferenceStore getPreferences(Context context) {
        return getInstance(context);
    }

    /**
     * Static, because the inherited getHashMap and saveHashMap it wraps are callable without an
     * instance.
     */
    public static HashMap<String, String> getMap(String key) {
        return getHashMap(key);
    }

    public static void saveMap(String key, Object map) {
        saveHashMap(key, map);
    }

    public String get(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String readString(String key) {
        return getString(key);
    }

    /**
     * Unlike get, getValue and readString, which call the one-argument getString, this passes the
     * caller's default on.
     */
    public String getStringOrDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public boolean isFlagSet(String key) {
        return getBoolean(key);
    }

    /**
     * These writers all forward to the inherited put; which put overload runs follows from the
     * value's declared type.
     */
    public void putString(String key, String value) {
        put(key, value);
    }

    public void setString(String key, String value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    /**
     * Despite its name, clear() does exactly what beginEdit() and startEdit() do: it calls edit().
     */
    public void clear() {
        edit();
    }

    public void beginEdit() {
        edit();
    }

    public void startEdit() {
        edit();
    }

    /**
     * apply() and save() both call the inherited commit(), so they behave the same as calling
     * commit() directly.
     */
    public void apply() {
        commit();
    }

    public void save() {
        commit();
    }
}
