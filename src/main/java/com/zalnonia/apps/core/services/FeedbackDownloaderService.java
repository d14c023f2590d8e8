/*
 * Downloads feedback for tests the server reports as finished, as a background job. When
 * `onHandleWork` finds the device online, `downloadAllPending` asks `TestDownloader` for the
 * finished test ids and marks every matching local test that is not yet synced as pending. It then
 * sends "download-pending" and runs `downloadFeedback` for each pending test. Each download stores
 * the attempts, flags the test synced and ready to open, copies the session summary, requests air
 * status and broadcasts "download-complete" with the test id. The shared `enabled` flag lets other
 * code stop the run between tests, and `onCreate` must inject `database` before any work runs.
 */
package com.zalnonia.apps.core.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.amazonaws.AmazonClientException;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Test;

import app.api.AppApi;
import app.api.NetworkUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callback.ApiCallback;
import app.prefs.SessionManager;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.testdata.S3ClientFactory;
import app.testdata.TestDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDownloaderService extends JobIntentService {

    private static final String TAG = FeedbackDownloaderService.class.getName();
    /**
     * Volatile so a change from another thread is seen by the worker. It is checked when work
     * starts, before each finished id is examined, and at the start of each `downloadFeedback`. A
     * test whose download has already begun still completes.
     */
    public static volatile boolean enabled = true;
    DataManager database;
    /** Set by the core component's injector (FeedbackDownloaderService_MembersInjector); the service reads DataManager. */
    RepoProvider repoProvider;
    private AmazonS3 s3Client;
    private String s3BucketName;

    public static void enqueueWork(Context context, Intent work) {
        try {
            // Job id 1001 identifies this service's queue. An `IllegalArgumentException` from
            // enqueueing is only printed, so callers never see it.
            enqueueWork(context, FeedbackDownloaderService.class, 1001, work);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous: the callback runs after this method returns. It stores the JSON text of the
     * response's "result" object as the air status of the summary found by the test's xPath. If no
     * summary matches, nothing changes. A response without "result" or that is not JSON is printed
     * and dropped.
     */
    private void syncAirStatus(final Test test) {
        AppApi.fetchAirData(this, test, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONObject result = jsonResponse.getJSONObject("result");
                    // update air status to summary
                    Summary summary = database.queries().findSummaryByXPath(test.getxPath());
                    if (summary != null) {
                        summary.setAirStatus(result.toString());
                        database.queries().updateSummary(summary);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "onError:- " + error);
            }
        });
    }

    private void downloadFeedback(Test test) {
        if (!enabled)
            return;

        Log.i(TAG, "Downloading feedback for test: " + test.getTestId());

        TestDownloader testDownloader = new TestDownloader(this);
        List<Attempt> attempts = testDownloader.fetchAttempts(test);
        // A null or empty attempt list leaves the test unsynced and not ready to open, with no
        // broadcast, so the next run picks it up again.
        if (attempts != null && !attempts.isEmpty()) {
            for (Attempt attempt : attempts) {
                attempt.setTestId(test.getTestId());
                database.entityStore().saveAttempt(attempt);
            }
            test.setSynced(true);
            test.setReadyToOpen(true);
            // Only the first attempt's session id is kept on the test.
            test.setSessionId(attempts.get(0).getSessionId());
            database.queries().updateTest(test);
            Log.i(TAG, "Downloaded Attempts: " + attempts.size() + ", Test ID: " + test.getTestId());
            // save summary from session manager to local
            Summary summary = SessionManager.getInstance().summaryFor(test.getTestId());
            // Inserts only when no summary is stored for this test id yet, so repeated downloads
            // do not add duplicates.
            if (summary != null && database.queries().findSummaryByTestId(test.getTestId()) == null) {
                database.queries().insertSummary(summary);
            }
            // sync air status
            syncAirStatus(test);
            Intent downloadCompleteBroadcast = new Intent("download-complete");
            downloadCompleteBroadcast.putExtra("test_id", test.getTestId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(downloadCompleteBroadcast);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.i(TAG, "onHandleWork");
        if (!enabled) return;
        // When offline, nothing is fetched and receivers are told downloads are still pending.
        if (NetworkUtils.isOnline(getApplicationContext())) {
            try {
                // Built once per service instance and reused for later work items.
                if (s3Client == null) {
                    s3Client = S3ClientFactory.createClient(Regions.AP_SOUTHEAST_1);
                }
                downloadAllPending();
            } catch (AmazonClientException e) {
                e.printStackTrace();
            }
        } else {
            final Intent downloadPendingBroadcast = new Intent("download-pending");
            LocalBroadcastManager.getInstance(this).sendBroadcast(downloadPendingBroadcast);
        }
    }

    public void downloadAllPending() {
        List<Test> pendingTests = new ArrayList<>();
        TestDownloader testDownloader = new TestDownloader(this);
        // Tests not found locally by these ids are skipped.
        List<String> finishedTestIds = testDownloader.fetchFinishedTestIds();

        if (finishedTestIds != null && !finishedTestIds.isEmpty()) {
            for (String testId : finishedTestIds) {
                if (!enabled) return;
                Test test = database.queries().findTestByXPath(testId);
                // Only stored, still-unsynced tests qualify. For example, finished ids [a, b]
                // where a is already synced yield only b.
                if (test != null && !test.getSynced()) {
                    test.setFinished(true);
                    // Stays false until `downloadFeedback` has stored the attempts.
                    test.setReadyToOpen(false);
                    test.setSynced(false);
                    database.queries().updateTest(test);
                    pendingTests.add(test);
                }
            }

            // Sent once every test is marked, before any download starts.
            final Intent downloadPendingBroadcast = new Intent("download-pending");
            LocalBroadcastManager.getInstance(this).sendBroadcast(downloadPendingBroadcast);

            for (Test test : pendingTests) {
                downloadFeedback(test);
            }
        }
        // Sent even when the finished-id list was null or empty.
        final Intent allTestsDownloadedBroadcast = new Intent("test-feedbacks-download-complete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(allTestsDownloadedBroadcast);
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();
        this.s3BucketName = AppConfig.getStringSetting("s3_bucket_name");
        // Fills `database`, which `onHandleWork` and its callees depend on.
        LibApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        // Sent with no "test_id" extra, unlike the per-test broadcast, so receivers also hear when
        // the service stops.
        Intent downloadCompleteBroadcast = new Intent("download-complete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(downloadCompleteBroadcast);
        Log.i(TAG, "Destroyed");
        super.onDestroy();
    }

}
