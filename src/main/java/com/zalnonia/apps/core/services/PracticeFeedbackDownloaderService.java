/*
 * Downloads the stored attempts ("feedback") for each practice of the goal saved in preferences
 * and writes them into the local content store, as a JobIntentService. onCreate registers the
 * running instance, injects the database, and reads the user id and the Android ID; onHandleWork
 * then checks the enabled flag and connectivity, loads the goal's practices and a resume index,
 * and calls downloadFeedback. That loop fetches each practice's attempts with a blocking Volley
 * request and stores the index it has reached under "count_<goal>" so a later run can resume
 * there. Local broadcasts report start, progress and completion. onDestroy sets the goal's
 * downloaded flag when the run reached the last practice with no failed fetch.
 */
package com.zalnonia.apps.core.services;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Practice;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import androidx.core.app.JobIntentService;

import app.api.NetworkUtils;
import app.prefs.PreferenceStore;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import network.VolleyQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.DefaultRetryPolicy;

public class PracticeFeedbackDownloaderService extends JobIntentService {
    /**
     * Static switch, checked before any work, before each practice and before each attempt;
     * setting it false ends a running loop at its next check.
     */
    public static volatile boolean enabled = true;
    private static String logTag = PracticeFeedbackDownloaderService.class.getName();
    /**
     * Set in onCreate and cleared in onDestroy; isRunning reports whether it is set.
     */
    private static PracticeFeedbackDownloaderService instance = null;
    DataManager database;
    /** Set by the core component's injector (PracticeFeedbackDownloaderService_MembersInjector); the service reads DataManager. */
    RepoProvider repoProvider;
    private PreferenceStore preferences;
    private String userId;
    private String deviceId;
    private String goal;
    /**
     * Index into practices where the loop starts, read from the "count_<goal>" preference that the
     * loop rewrites on every pass.
     */
    private int startIndex;
    private List<Practice> practices;
    /**
     * Volatile because onDestroy sets it on the main thread while the loop reads it on the
     * JobIntentService worker thread.
     */
    private volatile boolean stopped;
    /**
     * Set only when the request is interrupted or fails to execute, and reset at the start of each
     * work item; it stops the loop and keeps onDestroy from marking the goal done.
     */
    private boolean fetchFailed;

    public static void startDownload(Context context, Intent intent) {
        // JobIntentService needs one fixed job id for every piece of work enqueued for the same
        // service class.
        enqueueWork(context, PracticeFeedbackDownloaderService.class, 1002, intent);
    }

    private List<Attempt> fetchAttempts(Practice practice) {
        try {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext());
            String appDataVersion = preferenceStore.getString("app_data_version");
            // The format string is the base service URL plus the feedback path from AppConfig; its
            // placeholders take, in order, the user id, app id, app data version, practice xPath
            // and device id.
            String url = String.format(AppConfig.getStringSetting("base_service_url") +
                    AppConfig.getStringSetting("feedback_downloader"),
                    userId, AppConfig.getStringSetting("app_id"),
                    appDataVersion, practice.getxPath(), deviceId);
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            Request<JSONObject> request = new JsonObjectRequest(url, null, future, future);
            // A 60-second timeout, zero retries and a backoff multiplier of 1.0, so each practice
            // gets exactly one try.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            VolleyQueue.getInstance().add(request);

            // Blocks the worker thread until Volley delivers a response or an error; Volley errors
            // arrive here wrapped in an ExecutionException.
            JSONObject response = future.get();
            if (response.getBoolean("success")) {
                String attemptsData = response.getString("data");
                Gson gson = new Gson();
                return Arrays.asList(gson.fromJson(attemptsData, Attempt[].class));
            }
        } catch (InterruptedException e) {
            fetchFailed = true;
            e.printStackTrace();
        } catch (ExecutionException e) {
            fetchFailed = true;
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        // Null covers a failed request, which also sets fetchFailed, a response with success
        // false, and a response that does not parse. The caller treats the last two like an
        // empty list.
        return null;
    }

    public static boolean isRunning() {
        return instance != null;
    }

    private void downloadFeedback() {
        if (!enabled) {
            return;
        }
        Log.i(logTag, "Downloading practice feedback");

        // With no practices, no start broadcast is sent and the count preference is left as it
        // was.
        if (practices == null || practices.isEmpty()) {
            return;
        }

        Intent intent = new Intent("practice-feedback-download-start");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        stopped = false;

        for (int i = startIndex; i < practices.size(); i++) {
            if (!enabled) {
                return;
            }
            if (stopped) {
                return;
            }
            Practice practice = practices.get(i);

            // Written before the fetch, so a run that stops partway through this practice resumes
            // at this same practice on the next run.
            preferences.putInt("count_" + preferences.getString("goal"), i);

            // Download the attempts for practice.
            if (database.contentStore().findAttemptsByPractice(practice.getPracticeId()).isEmpty()) {
                List<Attempt> practiceAttempts = fetchAttempts(practice);
                // On a failed fetch the run ends with no progress broadcast, and the stored index
                // still points at this practice.
                if (fetchFailed) {
                    return;
                }
                if (practiceAttempts != null && !practiceAttempts.isEmpty()) {
                    int questionSequence = 0;
                    for (Attempt attempt : practiceAttempts) {
                        if (!enabled) {
                            return;
                        }
                        // Attempts are deduplicated by question code and session id; the sequence
                        // counts only newly saved attempts, so with three attempts where the
                        // second already exists, the saved ones get sequences 1 and 2.
                        if (database.contentStore().findAttempt(attempt.getQuestionCode(), attempt.getSessionId()) == null) {
                            attempt.setPracticeId(practice.getPracticeId());
                            attempt.setSectionId(0);
                            attempt.setSectionName("practice");
                            questionSequence++;
                            attempt.setQuestionSequence(questionSequence);
                            database.contentStore().saveAttempt(attempt);
                        }
                    }
                    Log.i(logTag, "Downloaded Attempts: " + practiceAttempts.size() + ", Practice ID: " + practice.getPracticeId());
                }
            }

            Intent progressIntent = new Intent("practice-feedback-download-progress");
            // Uses i before it moves forward, so with 4 practices the values are 0, 25, 50 and 75,
            // and with 3 they are 0, 33 and 66.
            int percentage = i * 100 / practices.size();
            progressIntent.putExtra("percentage", percentage);
            progressIntent.putExtra("goal", goal);
            Log.d(logTag, "Download percentage: " + percentage);
            LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (!enabled) {
            return;
        }
        Context context = getApplicationContext();

        // When offline, nothing is loaded and the stored index is unchanged.
        if (!NetworkUtils.isOnline(context)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("download-pending"));
            return;
        }

        goal = preferences.getString("goal");
        // A default of 0 makes a first run start at the first practice.
        startIndex = preferences.getInt("count_" + goal, 0);
        practices = database.practiceStore().findPracticesByGoal(goal);
        // Reset here because one service instance can handle several work items in a row.
        fetchFailed = false;
        downloadFeedback();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "onCreate");

        PracticeFeedbackDownloaderService.instance = this;
        ((LibApp) getApplicationContext()).setPracticeFeedbackDownloading(true);
        LibApp.getInstance().getAppComponent().inject(this);

        preferences = PreferenceStore.getInstance(this);
        userId = preferences.getString("user_id", null);
        practices = new ArrayList<>();
        // The Android ID becomes the device id placed in the feedback URL.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        Intent intent = new Intent("practice-download-in-progress");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "Destroyed");

        PracticeFeedbackDownloaderService.instance = null;

        // Makes the worker loop return at its next check.
        stopped = true;
        ((LibApp) getApplicationContext()).setPracticeFeedbackDownloading(false);
        Intent intent = new Intent("practice-feedback-download-complete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // The stored count is the index of the last practice the loop reached. It equals size - 1
        // only once the final practice was started, and only then is the goal marked as fully
        // downloaded. A run that ended earlier or on a failed fetch leaves the flag unset.
        if (!fetchFailed && preferences.getInt("count_" + preferences.getString("goal")) == practices.size() - 1) {
            preferences.putBoolean("practice_feedback_downloaded_" + preferences.getString("goal"), true);
        }

        super.onDestroy();
    }
}
