/*
 * Application class that sets up process-wide services when the app starts. In attachBaseContext
 * it picks a saved or default language and wraps the base context in that locale. In onCreate it
 * publishes static references to itself, then runs these steps in order: Firebase, the Dagger
 * component, startup initialisation, the Segment analytics singleton and preference singletons.
 * Remote config comes last. The static getters return null until onCreate has run.
 */
package com.zalnonia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.api.LocaleHelper;
import app.di.AppComponent;
import app.di.DaggerAppComponent;
import app.prefs.AppConfigManager;
import app.prefs.SessionManager;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.segment.analytics.Analytics;

import startup.AppInitializer;

public class App extends LibApp {
    /**
     * appContext2, remoteConfig2 and instance2 are assigned only in onCreate.
     */
    private static Context appContext2;
    private static FirebaseRemoteConfig remoteConfig2;
    /**
     * The minimum remote-config fetch interval in seconds. configureRemoteConfig also copies it
     * into defaultCacheExpiry.
     */
    private static long cacheIntervalSeconds = 83600L;
    static App instance2;
    private SessionManager sessionManager;

    /**
     * Both getters return the same static instance2.
     */
    public static App getSharedInstance() {
        return instance2;
    }

    public static App getInstance() {
        return instance2;
    }

    /**
     * Needs remoteConfig2, so it can run only after onCreate has set it. It applies the fetch
     * interval and XML defaults, copies the instance and interval into the inherited remoteConfig
     * and defaultCacheExpiry fields, and then starts a fetch.
     */
    private void configureRemoteConfig() {
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheIntervalSeconds)
                .build();
        remoteConfig2.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig2.setDefaultsAsync(R.xml.default_config_full);
        Log.d("cache_time",""+cacheIntervalSeconds);
        remoteConfig = remoteConfig2;
        defaultCacheExpiry = cacheIntervalSeconds;
        fetchRemoteConfig();
    }

    public static Context getAppContext() {
        return appContext2;
    }

    public AppComponent getComponent() {
        return (AppComponent) appComponent;
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The language setting lives in the private preference file "com.zalnonia.pref".
        SharedPreferences pref = context.getSharedPreferences("com.zalnonia.pref", Context.MODE_PRIVATE);
        // When no language is saved, the first entry of language_array is used. LocaleEnum.valueOf
        // throws IllegalArgumentException unless that entry names a constant exactly.
        String language = pref.getString("language", LocaleEnum.valueOf(context.getResources().getStringArray(R.array.language_array)[0]).toString());
        // Writing the value back with commit, which is synchronous, means the key is always
        // present once this returns.
        pref.edit().putString("language", language).commit();
        // The base context is replaced by one set to the chosen locale before the application uses
        // it.
        super.attachBaseContext(LocaleHelper.setAppLocale(context, language));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext2 = this;
        instance2 = this;

        // Firebase must be initialised before FirebaseRemoteConfig.getInstance is called on the
        // next line.
        FirebaseApp.initializeApp(this);
        remoteConfig2 = FirebaseRemoteConfig.getInstance();
        // getComponent casts appComponent, so the component must be built here before anything calls
        // it.
        appComponent = DaggerAppComponent.builder()
                .application(this)
                .build();
        // Injection runs right after the component is built, so the fields it injects are ready
        // for the steps below.
        appComponent.injectLibAppTarget(this);

        AppInitializer.initialize(getApplicationContext());

        Analytics analytics = new Analytics.Builder(this, "YOUR_SEGMENT_WRITE_KEY")
                .trackApplicationLifecycleEvents()
                .logLevel(Analytics.LogLevel.VERBOSE)
                .build();
        Analytics.setSingletonInstance(analytics);

        preferences = AppConfigManager.getInstance();
        sessionManager = SessionManager.getInstance();

        // This runs last, because it reads remoteConfig2 and calls fetchRemoteConfig on a fully
        // set up app.
        configureRemoteConfig();
    }
}
