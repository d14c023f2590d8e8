/*
 * Sends each analytics event to a Segment-style client and to Firebase Analytics, stamping it with
 * app, user and session fields re-read from the preference store just before sending. All public
 * track overloads funnel into dispatchEvent. It builds Segment Properties, picks one of two
 * clients, then calls logToFirebase to build the same fields into a Bundle. Optional extras are
 * serialized with Gson and re-parsed with json-simple. Parse failures are printed and swallowed,
 * which drops the event.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zalnonia.apps.core.context.AnalyticsEventCodes;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.models.EventExtras;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import app.prefs.PreferenceStore;

public class EventTracker {

    private static final String LOG_TAG = "e7.a";

    /**
     * volatile so the double-checked locking in getInstance sees a fully built tracker from any
     * thread.
     */
    private static volatile EventTracker instance;

    private PreferenceStore store;

    private String appId;
    private String environment;
    private Long userId;
    private String email;
    private String goal;
    private String sessionId;

    private Context context;

    public EventTracker(Context context) {
        this.context = context;
        this.store = PreferenceStore.getInstance(context);
        // Read once here and sent as "source" on every event; the environment below is fixed.
        this.appId = AppConfig.getStringSetting("app_id");
        this.environment = "production";
        restoreSession();
    }

    /**
     * Creates the shared tracker on the first call; the context passed on later calls is ignored.
     */
    public static EventTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * Re-reads every field from the store, so a value saved after construction (for example
     * after login) is picked up on the next event, and a cleared value is dropped.
     */
    private void restoreSession() {
        email = store.getString("email", null);
        userId = null;
        String userIdStr = store.getString("user_id", null);
        if (userIdStr != null) {
            // A non-numeric stored id makes parseLong throw NumberFormatException, which the
            // catches in dispatchEvent do not handle, so it reaches the caller of track.
            userId = Long.parseLong(userIdStr);
        }
        goal = store.getString("goal", null);
        sessionId = store.getString("zalnonia-token", null);
    }

    private void logToFirebase(String logType, String eventName, String navElement, String eventType, EventExtras eventExtras) throws ParseException {
        restoreSession();

        Bundle properties = new Bundle();
        properties.putString("source", appId);
        properties.putString("environment", environment);
        properties.putBoolean("is_app", true);
        properties.putBoolean("is_desktop", false);
        properties.putBoolean("is_responsive", false);
        // Bundle.putLong takes a primitive, so a missing id is sent to Firebase as 0, while the
        // Segment properties carry null.
        properties.putLong("user_id", userId != null ? userId : 0);
        properties.putString("user_email", email);
        properties.putString("log_type", logType);
        properties.putString("event_name", eventName);
        properties.putString("goal", goal);
        properties.putString("event_code", AnalyticsEventCodes.getInstance().getCode(eventName));
        properties.putString("session_id", sessionId);

        if (eventType != null) {
            properties.putString("event_type", eventType);
        }

        if (navElement != null) {
            properties.putString("nav_element", navElement);
        }

        if (eventExtras != null) {
            final String extrasJson = new Gson().toJson(eventExtras);
            JSONParser parser = new JSONParser();
            JSONObject json = (JSONObject) parser.parse(extrasJson);
            // Firebase receives the extras as JSON text, whereas dispatchEvent puts the parsed
            // object itself into the Segment properties.
            properties.putString("extra_params", String.valueOf(json));
            properties.putString("ep_format", "str");
        }

        // Only spaces become underscores, e.g. "Sign Up Done" is logged as "Sign_Up_Done"; other
        // characters pass through unchanged.
        LibApp.firebaseAnalytics.logEvent(eventName.replace(" ", "_"), properties);
    }

    /**
     * Short form with no nav element, extras or event type, sent to the default Segment client.
     */
    public void track(String logType, String eventName) {
        trackEvent(false, logType, eventName, null, null);
    }

    public void trackNav(String logType, String eventName, String navElement) {
        trackEvent(false, logType, eventName, navElement, null);
    }

    public void trackExtras(String logType, String eventName, String navElement, EventExtras eventExtras) {
        trackEvent(false, logType, eventName, navElement, eventExtras);
    }

    // The names the core copy (as SegmentIO) calls.

    public void track(String logType, String eventName, String navElement) {
        trackNav(logType, eventName, navElement);
    }

    public void track(String logType, String eventName, String navElement, EventExtras eventExtras) {
        trackExtras(logType, eventName, navElement, eventExtras);
    }

    public void trackEvent(String logType, String eventName, String navElement, EventExtras eventExtras) {
        trackExtras(logType, eventName, navElement, eventExtras);
    }

    public void track(boolean isFirebaseEvent, String logType, String eventName, String navElement, String eventType, EventExtras eventExtras) {
        dispatchEvent(isFirebaseEvent, logType, eventName, navElement, eventType, eventExtras);
    }

    /**
     * Leaves event_type unset; only the six-argument track and dispatchEvent can supply it.
     */
    public void trackEvent(boolean isFirebaseEvent, String logType, String eventName, String navElement, EventExtras eventExtras) {
        dispatchEvent(isFirebaseEvent, logType, eventName, navElement, null, eventExtras);
    }

    /**
     * The same extras are parsed again in logToFirebase, and restoreSession runs there a second
     * time.
     */
    public void dispatchEvent(boolean isFirebaseEvent, String logType, String eventName, String navElement, String eventType, EventExtras eventExtras) {
        try {
            restoreSession();

            Properties properties = new Properties();

            properties.putValue("source", appId);
            properties.putValue("environment", environment);
            properties.putValue("is_app", true);
            properties.putValue("is_desktop", false);
            properties.putValue("is_responsive", false);
            properties.putValue("user_id", userId);
            properties.putValue("user_email", email);
            properties.putValue("log_type", logType);
            properties.putValue("event_name", eventName);
            properties.putValue("goal", goal);
            properties.putValue("event_code", AnalyticsEventCodes.getInstance().getCode(eventName));
            properties.putValue("session_id", sessionId);

            if (eventType != null) {
                properties.putValue("event_type", eventType);
            }

            if (navElement != null) {
                properties.putValue("nav_element", navElement);
            }

            if (eventExtras != null) {
                // Gson turns the extras into JSON text and json-simple reads it back as a map; a
                // ParseException here happens before either client is called, so the event is sent
                // nowhere.
                final String extrasJson = new Gson().toJson(eventExtras);
                JSONParser parser = new JSONParser();
                JSONObject json = (JSONObject) parser.parse(extrasJson);
                properties.putValue("extra_params", json);
                properties.putValue("ep_format", "str");
            }

            // Properties hold the session token and e-mail, so they are not logged
            Log.d(LOG_TAG, "Event: " + logType + " " + eventName + " " + navElement);

            // Despite its name, the flag only chooses the Segment-style client and event name;
            // Firebase logging below runs in both branches.
            if (!isFirebaseEvent) {
                Analytics.with(context).track(eventName, properties);
            } else {
                // The name joins three values with spaces, e.g. ("click", "Home", null) gives
                // "click Home null", because string concatenation renders null as "null".
                LibApp.getAnalytics().track(logType + " " + eventName + " " + navElement, properties);
            }

            // Runs only after the Segment call returns; a failure in its own parse is caught below
            // after Segment already received the event.
            logToFirebase(logType, eventName, navElement, eventType, eventExtras);

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
