/*
 * Downloads past attempts for each stored practice from a remote feedback endpoint and writes them
 * into the local attempts table, one practice at a time on the job's background thread. onCreate
 * reads the user id and device id and announces that work is in progress. onHandleWork loads all
 * practices and, when a network is available, runs downloadFeedback, which calls fetchAttempts for
 * each practice and broadcasts progress. The enabled flag, the cancelled flag set in onDestroy,
 * and fetchFailed are shared across these steps. onDestroy uses the last stored index and
 * fetchFailed to decide whether the whole download is recorded as done.
 */
package com.zalnonia.apps.core.services;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.JobIntentService;

import app.api.AppApi;
import app.api.NetworkUtils;
import app.prefs.PreferenceStore;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Practice;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import network.VolleyQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentFeedbackDownloaderService extends JobIntentService {
    private PreferenceStore prefs;
    private String userId;
    private String androidId;

    private static String logTag = AssignmentFeedbackDownloaderService.class.getName();
    private static AssignmentFeedbackDownloaderService instance = null;
    /**
     * Static and volatile so other code can switch downloading off. It is checked before work
     * starts, before each practice and before each insert, and a false value ends the run at that
     * point without removing rows already written.
     */
    public static volatile boolean enabled = true;

    /**
     * First practice index for the loop; onHandleWork always resets it to 0 before downloading.
     */
    private int startIndex;
    private List<Practice> practices;
    DataManager database;
    /** Set by the core component's injector (AssignmentFeedbackDownloaderService_MembersInjector); the service reads DataManager. */
    RepoProvider repoProvider;
    /**
     * Set in onDestroy and cleared at the start of downloadFeedback. The loop checks it once per
     * practice, so a request already in flight still completes first.
     */
    private volatile boolean cancelled;
    /**
     * Set only when a request is interrupted or fails in fetchAttempts, not on parse errors or a
     * false success field. onDestroy reads it to decide the completion flag.
     */
    private boolean fetchFailed;

    public static void enqueue(Context context, Intent work) {
        // Job id 1002 identifies this service's work, and JobIntentService expects the same id for
        // every enqueue of the same class.
        JobIntentService.enqueueWork(context, AssignmentFeedbackDownloaderService.class, 1002, work);
    }

    public static void enqueueWork(Context context, Intent work) {
        enqueue(context, work);
    }

    /**
     * Blocks the calling worker thread until Volley completes the request, so it must not run on
     * the main thread.
     */
    private List<Attempt> fetchAttempts(Practice practice) {
        PreferenceStore store = PreferenceStore.getInstance(getApplicationContext());
        String appDataVersion = store.getString("app_data_version");

        // The arguments must match the placeholders in the configured template in order: user id,
        // app id, app data version, practice xPath, device id.
        final String endPoint = String.format(AppConfig.getStringSetting("base_service_url")
                + AppConfig.getStringSetting("feedback_downloader"), userId, AppConfig.getStringSetting("app_id"), appDataVersion, practice.getxPath(), androidId);

        try {
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            Request<JSONObject> req = new JsonObjectRequest(endPoint, null, future, future);
            // Sets a 60-second timeout with zero retries, so a slow or failed request fails once
            // and is not resent; future.get() has no timeout of its own and relies on this.
            req.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
            VolleyQueue.getInstance().add(req);

            JSONObject result = future.get();
            // The body must carry a boolean success and, when it is true, a data string holding a
            // JSON array that Gson maps onto Attempt objects.
            if (result.getBoolean("success")) {
                String data = result.getString("data");
                Gson gson = new Gson();
                Attempt[] attemptArr = gson.fromJson(data, Attempt[].class);
                return Arrays.asList(attemptArr);
            }
        } catch (InterruptedException e) {
            fetchFailed = true;
            AppApi.logApiFailure(endPoint, e.getMessage(),getApplicationContext());
            e.printStackTrace();
        } catch (ExecutionException e) {
            fetchFailed = true;
            AppApi.logApiFailure(endPoint, e.getMessage(),getApplicationContext());
            e.printStackTrace();
        } catch (JSONException e) {
            AppApi.logApiFailure(endPoint, e.getMessage(),getApplicationContext());
            e.printStackTrace();
        } catch (JsonParseException e) {
            AppApi.logApiFailure(endPoint, e.getMessage(),getApplicationContext());
        }
        // Returns null when the request fails (which also sets fetchFailed), when parsing fails, or
        // when "success" is false. The caller treats null the same as an empty list.
        return null;
    }

    private void downloadFeedback() {
        if (!enabled)
            return;

        Log.i(logTag, "Downloading practice feedback");

        // An empty list also skips the start broadcast, so listeners get no start or progress
        // events for that run.
        if (practices == null || practices.isEmpty())
            return;

        Intent progressBroadcast = new Intent("assignment-feedback-download-start");
        LocalBroadcastManager.getInstance(this).sendBroadcast(progressBroadcast);
        cancelled = false;

        for (int i = startIndex; i < practices.size(); i++) {
            if (!enabled)
                return;

            if (cancelled) {
                return;
            }

            Practice practice = practices.get(i);
            // Stores the index of the practice being processed before it is fetched; onDestroy
            // compares the last stored value with the final index.
            prefs.putInt("count_assignment", i);
            // fetch attempts and insert all attempts to DB

            List<Attempt> attempts = fetchAttempts(practice);

            if (attempts != null && !attempts.isEmpty()) {
                // Existing attempts for this practice are cleared only when fresh non-empty data
                // arrived; a null or empty result keeps the stored rows.
                database.attempts().deleteByPracticeId(practice.practiceId);

                int seq = 0;
                for (Attempt attempt : attempts) {
                    // After the delete, a match means the question code is already stored under
                    // another practice or appeared earlier in this response, so only the first
                    // copy is kept.
                    Attempt storedAttempt = database.attempts().findByQuestionCode(attempt.questionCode);
                    if (storedAttempt != null) {
                        continue;
                    }

                    // seq counts only inserted attempts, so sequences stay contiguous: for codes
                    // A, B, A the inserts get 1 and 2 and the second A is skipped.
                    seq += 1;

                    if (!enabled) {
                        return;
                    }

                    attempt.setPracticeId(practice.getPracticeId());
                    attempt.setSectionId(0);
                    attempt.setSectionName("practice");
                    attempt.setQuestionSequence(seq);
                    database.attempts().insert(attempt);
                }

                Log.i(logTag, "Downloaded Attempts: " + attempts.size() + ", Practice ID: " + practice.getPracticeId());
            }

            Intent downloadProgress = new Intent("assignment-feedback-download-progress");
            // Computed from the index before this practice counts as done, so with 5 practices the
            // values sent are 0, 20, 40, 60 and 80.
            int percentCompleted = (i * 100) / practices.size();
            downloadProgress.putExtra("percentage", percentCompleted);
            Log.d(logTag, "Download percentage: " + percentCompleted);
            LocalBroadcastManager.getInstance(this).sendBroadcast(downloadProgress);
        }
    }


    @Override
    protected void onHandleWork(Intent work) {
        if (!enabled)
            return;
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())){
            startIndex = 0;
            // Reloads all practices from the database on each work item, replacing the empty list
            // set in onCreate.
            practices = database.practices().getAll();
            fetchFailed = false;
            downloadFeedback();
        } else {
            // Without a network nothing is fetched and fetchFailed is not reset; only a pending
            // broadcast is sent.
            Intent progressBroadcast = new Intent("assignment-download-pending");
            LocalBroadcastManager.getInstance(this).sendBroadcast(progressBroadcast);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "onCreate");
        instance = this;
        LibApp libApp = (LibApp) getApplicationContext();
        libApp.setAssignmentFeedbackDownloading(true);
        // Runs before any work is handled, so fields set by the app component are in place when
        // onHandleWork runs.
        LibApp.getInstance().getAppComponent().inject(this);

        prefs = PreferenceStore.getInstance(this);

        userId = prefs.getString("user_id", null);

        practices = new ArrayList<>();

        // Read once per service instance and used as the last placeholder in every request URL.
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        Intent progressBroadcast = new Intent("assignment-download-in-progress");
        LocalBroadcastManager.getInstance(this).sendBroadcast(progressBroadcast);
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "Destroyed");
        instance = null;
        // Stops a running download loop at its next per-practice check.
        cancelled = true;
        LibApp libApp = (LibApp) getApplicationContext();
        libApp.setAssignmentFeedbackDownloading(false);

        Intent downloadCompletedBroadcast = new Intent("assignment-feedback-download-complete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(downloadCompletedBroadcast);

        // The flag is set only when the last index stored equals the last practice's index and no
        // fetch failed.
        if(!fetchFailed && prefs.getInt("count_assignment")==(practices.size()-1)){
            prefs.putBoolean("practice_feedback_downloaded_assignment", true);
        }

        super.onDestroy();
    }
}
