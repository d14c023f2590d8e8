/*
 * Checks that the settings defaults resource, loaded into Remote Config with no fetch, gives
 * AppConfig the expected app type, feature flags, numbers and server addresses. The config
 * instance is put in the static LibApp.remoteConfig before any AppConfig lookup.
 */
package com.zalnonia.apps.core.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.abhyas.nta.com.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's settings come from res/xml/default_config_full.xml: app type, feature flags, numbers and server addresses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigurationTest {

    @Test
    public void settingsFileMakesAnNtaAppWithItsFeaturesAndLocalServer() {
        // As App.onCreate does: the remote config starts from the settings file.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.default_config_full);
        // Stored as App.onCreate would store it, since this test runs under a plain Application,
        // not the app's own.
        LibApp.remoteConfig = remoteConfig;

        assertEquals(Arrays.asList("study", "practice", "videos", "assignment", "learn"), AppConfig.getPropertyArray("home_features"));
        assertEquals(AppConfig.AppType.NTA, AppConfig.getAppType());
        assertTrue(AppConfig.isFeatureEnabled("checkpractise"));
        assertTrue(AppConfig.isFeatureEnabled("checkassignment"));
        assertTrue(AppConfig.isFeatureEnabled("forgot_password"));
        assertTrue(AppConfig.isFeatureEnabled("challan"));
        assertTrue(AppConfig.isFeatureEnabled("is_form_app_signup"));
        // One config gives an int through getPropertyInt (db_version 7) and a string through
        // getPropertyString (question_limit "20").
        assertEquals(7, AppConfig.getPropertyInt("db_version"));
        assertEquals("20", AppConfig.getPropertyString("question_limit"));
        assertEquals("videos", AppConfig.getPropertyString("sd_card_video_dir"));
        assertEquals("http://127.0.0.1:8089", AppConfig.getPropertyString("base_service_url"));
        assertEquals("http://127.0.0.1:8089/login", AppConfig.getPropertyString("new_login_url"));
        // A key not in the settings file yields an empty string, not null.
        assertEquals("", AppConfig.getPropertyString("no_such_key"));
    }
}
