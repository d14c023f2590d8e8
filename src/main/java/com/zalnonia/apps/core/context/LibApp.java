package com.zalnonia.apps.core.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.segment.analytics.Analytics;
import com.zalnonia.apps.core.MyObjectBox;
import com.zalnonia.apps.core.managers.EventUploadManager;
import com.zalnonia.apps.core.models.HomeInstanceState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppConfigManager;
import base.BaseComponent;
import io.objectbox.BoxStore;

/**
 * The Application base class. It opens the one BoxStore of the app, holds the event queue, the
 * analytics and remote config handles, and the in-memory sets of tests and practices that are
 * downloading or waiting to download.
 */
public class LibApp extends Application {

    private static LibApp instance;

    public static BoxStore boxStore;
    /** The event queue (App sets it); eventTracker and eventUploadManager reach the same queue. */
    public static AppConfigManager preferences;
    public static AppConfigManager eventTracker;
    public static EventUploadManager eventUploadManager;
    public static FirebaseAnalytics firebaseAnalytics;
    public static FirebaseAnalytics mFirebaseAnalytics;
    /** Set by App before the first fetch. */
    public static FirebaseRemoteConfig remoteConfig;
    /** Minimum seconds between two fetches that are not forced. */
    public static long defaultCacheExpiry;

    /** The injection component; App builds it. */
    protected BaseComponent appComponent;

    private static volatile int startedActivities;
    private WeakReference<Activity> currentActivity;
    private HomeInstanceState homeInstanceState;
    private volatile boolean practiceFeedbackDownloading;
    private volatile boolean assignmentFeedbackDownloading;

    // Test and practice ids, in the order they were added.
    private final Set<Integer> testsDownloading = Collections.synchronizedSet(new LinkedHashSet<Integer>());
    private final Set<Integer> testsQueued = Collections.synchronizedSet(new LinkedHashSet<Integer>());
    private final Set<Integer> practicesDownloading = Collections.synchronizedSet(new LinkedHashSet<Integer>());
    private final Set<Integer> practicesQueued = Collections.synchronizedSet(new LinkedHashSet<Integer>());

    public static LibApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The one store of the app; the DI's store module hands out this same one.
        synchronized (LibApp.class) {
            if (boxStore == null) {
                boxStore = MyObjectBox.builder().androidContext(this).build();
            }
        }
        registerActivityLifecycleCallbacks(new ForegroundCounter());
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics = firebaseAnalytics;
        eventUploadManager = EventUploadManager.getInstance();
        eventTracker = AppConfigManager.getInstance();
    }

    public BaseComponent getAppComponent() {
        return appComponent;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static Analytics getAnalytics() {
        return Analytics.with(instance);
    }

    /**
     * True when no activity of the app is started (visible).
     */
    public static boolean isInBackground() {
        return startedActivities == 0;
    }

    /**
     * The remote config value under key, parsed as JSON. An empty object when there is no
     * remote config yet or the value is not JSON.
     */
    public static JSONObject getConfigJson(String key) {
        if (remoteConfig != null) {
            try {
                return new JSONObject(remoteConfig.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    /** Fetches the remote config unless the last fetch is newer than defaultCacheExpiry. */
    public static void fetchRemoteConfig() {
        fetchRemoteConfig(defaultCacheExpiry);
    }

    /** Fetches the remote config now, whatever the age of the last fetch. */
    public static void forceFetchRemoteConfig() {
        fetchRemoteConfig(0);
    }

    public static void FetchDetailsForRemoteConfig() {
        fetchRemoteConfig();
    }

    public static void reinitialize() {
        fetchRemoteConfig();
    }

    /** Refreshes the remote config; getConfigJson(key) then returns the fetched value. */
    public static void updateConfig(String key) {
        fetchRemoteConfig();
    }

    private static void fetchRemoteConfig(long cacheExpirySeconds) {
        if (remoteConfig == null) {
            return;
        }
        remoteConfig.fetch(cacheExpirySeconds).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                remoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> activated) {
                        // BaseActivity re-checks for an app update on this.
                        LocalBroadcastManager.getInstance(instance).sendBroadcast(new Intent("rc_update_complete"));
                    }
                });
            }
        });
    }

    public HomeInstanceState getHomeInstanceState() {
        return homeInstanceState;
    }

    public void setHomeInstanceState(HomeInstanceState state) {
        homeInstanceState = state;
    }

    public HomeInstanceState getInstanceState() {
        return homeInstanceState;
    }

    public void setInstanceState(HomeInstanceState state) {
        homeInstanceState = state;
    }

    /** Set by PracticeFeedbackDownloaderService while it runs. */
    public void setPracticeFeedbackDownloading(boolean downloading) {
        practiceFeedbackDownloading = downloading;
    }

    public boolean isPracticeFeedbackDownloading() {
        return practiceFeedbackDownloading;
    }

    /** Set by AssignmentFeedbackDownloaderService while it runs. */
    public void setAssignmentFeedbackDownloading(boolean downloading) {
        assignmentFeedbackDownloading = downloading;
    }

    public boolean isAssignmentFeedbackDownloading() {
        return assignmentFeedbackDownloading;
    }

    // Tests being downloaded (the app copy calls them "enabled").

    public boolean isDownloading(Integer testId) {
        return testsDownloading.contains(testId);
    }

    public boolean containsEnabled(Integer testId) {
        return isDownloading(testId);
    }

    public void addToDownloading(Integer testId) {
        testsDownloading.add(testId);
    }

    public void addEnabled(Integer testId) {
        addToDownloading(testId);
    }

    public void removeDownloading(Integer testId) {
        testsDownloading.remove(testId);
    }

    public void removeEnabled(Integer testId) {
        removeDownloading(testId);
    }

    public boolean isDownloadingListEmpty() {
        return testsDownloading.isEmpty();
    }

    public boolean isEnabledEmpty() {
        return isDownloadingListEmpty();
    }

    public List<Integer> getTestsDownloading() {
        return copy(testsDownloading);
    }

    // Tests waiting for the running download (the app copy calls them "completed").

    public void addTestToQueue(Integer testId) {
        testsQueued.add(testId);
    }

    public void addCompleted(Integer testId) {
        addTestToQueue(testId);
    }

    public boolean isTestInQueue(Integer testId) {
        return testsQueued.contains(testId);
    }

    public boolean containsCompleted(Integer testId) {
        return isTestInQueue(testId);
    }

    public void removeTestFromQueue(Integer testId) {
        testsQueued.remove(testId);
    }

    public void removeCompleted(Integer testId) {
        removeTestFromQueue(testId);
    }

    public boolean isCompletedEmpty() {
        return testsQueued.isEmpty();
    }

    public void clearCompleted() {
        testsQueued.clear();
    }

    public List<Integer> getQueuedTests() {
        return copy(testsQueued);
    }

    /** A queued test whose download starts. */
    public void moveCompletedToEnabled(Integer testId) {
        testsQueued.remove(testId);
        testsDownloading.add(testId);
    }

    // Practices being downloaded (the app copy calls them "selected").

    public boolean isPracticeDownloading(Integer practiceId) {
        return practicesDownloading.contains(practiceId);
    }

    public boolean containsSelected(Integer practiceId) {
        return isPracticeDownloading(practiceId);
    }

    public void addPracticeDownloading(Integer practiceId) {
        practicesDownloading.add(practiceId);
    }

    public void addSelected(Integer practiceId) {
        addPracticeDownloading(practiceId);
    }

    public void removePracticeDownloading(Integer practiceId) {
        practicesDownloading.remove(practiceId);
    }

    public void removeSelected(Integer practiceId) {
        removePracticeDownloading(practiceId);
    }

    public boolean isPracticeDownloadingListEmpty() {
        return practicesDownloading.isEmpty();
    }

    public List<Integer> getPracticesDownloading() {
        return copy(practicesDownloading);
    }

    // Practices waiting for the running download (the app copy calls them "failed").

    public void addPracticeToQueue(Integer practiceId) {
        practicesQueued.add(practiceId);
    }

    public boolean isPracticeInQueue(Integer practiceId) {
        return practicesQueued.contains(practiceId);
    }

    public boolean containsFailed(Integer practiceId) {
        return isPracticeInQueue(practiceId);
    }

    public void removePracticeFromQueue(Integer practiceId) {
        practicesQueued.remove(practiceId);
    }

    public boolean isFailedEmpty() {
        return practicesQueued.isEmpty();
    }

    public void clearFailed() {
        practicesQueued.clear();
    }

    public List<Integer> getQueuedPractices() {
        return copy(practicesQueued);
    }

    /** A queued practice whose download starts. */
    public void moveFailedToSelected(Integer practiceId) {
        practicesQueued.remove(practiceId);
        practicesDownloading.add(practiceId);
    }

    private static List<Integer> copy(Set<Integer> set) {
        synchronized (set) {
            return new ArrayList<>(set);
        }
    }

    /** Counts the started activities, for isInBackground. */
    private static class ForegroundCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
