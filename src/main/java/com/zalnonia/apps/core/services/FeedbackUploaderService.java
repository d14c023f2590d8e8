/*
 * Uploads the recorded feedback events of one test or one practice to the server as a single JSON
 * POST, running as a background job. `onHandleWork` reads "mode" from the intent: 1, the default,
 * selects a test and any other value a practice. It loads the stored events and calls
 * `uploadEvents`, then blocks the worker thread on a lock until the Volley response callback
 * fires. On success the events and the test or practice are marked synced. For tests, the user is
 * told of success or failure by a system notification when the app is in the background, or by a
 * local broadcast otherwise. `attachBaseContext` applies the saved language before `onCreate`, so
 * messages from `getString` come out localized. `onCreate` reads the user id, client session id
 * and `ANDROID_ID` that every request body carries.
 */
package com.zalnonia.apps.core.services;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.AppProperties;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventInfoV2;
import com.google.gson.Gson;

import app.api.AppApi;
import app.api.DateUtils;
import app.api.LocaleHelper;
import app.api.NetworkUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zalnonia.apps.core.enums.LocaleEnum;
import app.prefs.PreferenceStore;
import network.VolleyQueue;
import com.android.volley.toolbox.StringRequest;
import com.abhyas.nta.com.R;
import com.android.volley.DefaultRetryPolicy;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackUploaderService extends JobIntentService {

    private static final String TAG = FeedbackUploaderService.class.getName();
    /**
     * Set by injection in `onCreate`; null until then.
     */
    DataManager database;
    /** Set by the core component's injector (FeedbackUploaderService_MembersInjector); the service reads DataManager. */
    RepoProvider repoProvider;

    /**
     * These three fields are read once in `onCreate` and go into every upload body.
     */
    private String userId;
    private String clientSessionId;
    private String deviceId;

    /**
     * A background app gets a system notification, since no screen is showing. Otherwise a
     * "sync_failed" broadcast carries the same text for the UI to show.
     */
    private void showSyncFailed() {
        String message = getString(R.string.syncFailedMessage);
        if (LibApp.isInBackground()) {
            AppApi.showNotification(LibApp.getAppContext(), message);
        } else {
            Intent syncBroadcast = new Intent("sync_failed");
            syncBroadcast.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(syncBroadcast);
        }
    }

    private void showSyncFinished(Test test) {
        String message = getString(R.string.syncFinishedMessage);
        long timeStamp = Calendar.getInstance().getTimeInMillis();
        // `getSolutionPublicAt` is in seconds and is scaled to milliseconds to compare with the
        // clock. For example, 1000 becomes 1,000,000 ms. While solutions are not yet public, the
        // message becomes the prefix plus the formatted publish time.
        if (timeStamp < test.getSolutionPublicAt() * 1000L) {
            String date = DateUtils.formatIstDate(test.getSolutionPublicAt() * 1000L);
            message = getString(R.string.solutionDatePrefix) + date;
        }
        if (LibApp.isInBackground()) {
            AppApi.showNotification(LibApp.getAppContext(), message);
        } else {
            Intent syncBroadcast = new Intent("sync_finished");
            syncBroadcast.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(syncBroadcast);
        }
    }

    public static void enqueueWork(Context context, Intent work) {
        // Job id 1000, separate from the downloader's 1001. Unlike the downloader, enqueue errors
        // here reach the caller.
        enqueueWork(context, FeedbackUploaderService.class, 1000, work);
    }

    /**
     * Builds the JSON body and queues one POST. The callback then gets exactly one of `onSuccess`
     * or `onFailure` from the listeners below. A `JSONException` while building `params` is thrown
     * before any request is queued, so no callback fires.
     */
    private void uploadEvents(final List<Event> events, String xPath, String url, final UploadCallback callback) throws JSONException {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext());
        String dataVersion = preferenceStore.getString("app_data_version");
        JSONObject params = new JSONObject();
        AppProperties.getInstance(getApplicationContext());
        params.put("user_id", userId);
        params.put("app_id", AppConfig.getStringSetting("app_id"));
        params.put("app_version", dataVersion);
        params.put("client_session_id", clientSessionId);
        params.put("xpath", xPath);

        boolean isUserPath = database.practiceQueries().isUserPath(xPath);
        String deviceId;
        // For paths the practice queries mark as user paths, the user id is sent as the device id;
        // otherwise `ANDROID_ID` is sent.
        if (isUserPath) {
            deviceId = userId;
        } else {
            deviceId = this.deviceId;
        }
        params.put("device_id", deviceId);
        // The Gson output is put as a string value, so "events" carries a JSON array encoded
        // inside a string, not a nested array.
        params.put("events", new Gson().toJson(events));
        final String body = params.toString();

        Log.i("FeedbackUpload", "URL " + url);
        Log.d("FeedbackUpload", " " + body);

        StringRequest formPostRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // A missing "success" key throws, which is caught below and also
                            // reported as a failure.
                            if (result.getBoolean("success")) {
                                Log.i(TAG, "Events uploaded successfully. Count: " + events.size());
                                for (Event event : events) {
                                    // Events are marked synced one by one before the callback, so
                                    // the caller sees them stored as synced.
                                    event.setSynced(true);
                                    database.entityStore().updateEvent(event);
                                }
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppApi.logApiFailure(url, error.getMessage(), getApplicationContext());
                        callback.onFailure();
                    }
                }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is sent as UTF-8 bytes. If that encoding were unavailable, the
                    // request would go out with no body.
                    return body == null ? null : body.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    Log.w(TAG, "Unsupported Encoding while trying to get the bytes.");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // A 120-second timeout with 0 retries and backoff 1 means a single attempt. Failure is
        // reported once, after at most two minutes.
        int socketTimeout = 120000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        formPostRequest.setRetryPolicy(policy);
        // Responses come back through Volley's delivery path, not on this worker thread, which is
        // why `onHandleWork` waits on a lock.
        VolleyQueue.getInstance().add(formPostRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The default language is the first entry of the languages array, passed through
        // `LocaleEnum.valueOf`. That call throws if the entry is not an enum constant name. This
        // runs before `onCreate`, so every later `getString` uses the chosen locale.
        final String[] languages = newBase.getResources().getStringArray(R.array.languages);
        PreferenceStore preferenceStore = PreferenceStore.getInstance(newBase);
        String lang = preferenceStore.getString("language", LocaleEnum.valueOf(languages[0]).toString());
        Context context = LocaleHelper.setAppLocale(newBase, lang);
        super.attachBaseContext(context);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // A missing "mode" extra counts as a test upload.
        int mode = intent.getIntExtra("mode", 1);

        if (NetworkUtils.isOnline(getApplicationContext())) {
            if (mode == 1) {
                // Test
                final int testId = intent.getIntExtra("test_id", 0);
                final Test test = database.queries().getTest(testId, true, false);
                if (test != null) {
                    final List<Event> events = database.entityStore().getEventsByTestId(testId);
                    if (events != null && !events.isEmpty()) {
                        try {
                            Log.i(TAG, "Uploading events. Test Id: " + test.getTestId());
                            EventV2 eventV2 = new EventV2(LibApp.getAppContext(), "FEEDBACK_SYNC_START", new EventInfoV2(test.getxPath()));
                            LibApp.eventTracker.track(eventV2);
                            String baseServiceUrl = AppConfig.getStringSetting("base_service_url");
                            String path = AppConfig.getStringSetting("new_test_events_url");
                            String url;
                            // For these app types the configured path is appended to the base URL;
                            // for others the path setting is used as the full URL.
                            if (AppConfig.getAppType() == AppConfig.AppType.NTA || AppConfig.getAppType() == AppConfig.AppType.B2G) {
                                url = baseServiceUrl + path;
                            } else {
                                url = path;
                            }

                            // The one-element array lets the anonymous callback set a flag the
                            // worker can read. `lock` pairs the callback's `notify` with the
                            // worker's `wait`.
                            final Object lock = new Object();
                            final boolean[] done = new boolean[1];
                            uploadEvents(events, test.getxPath(), url, new UploadCallback() {
                                @Override
                                public void onSuccess() {
                                    Log.d(TAG, "Updated feedback successful. Test ID: " + testId);
                                    // The test is re-read by id so the update starts from its
                                    // current stored state rather than the copy loaded above.
                                    Test finishedTest = database.queries().findTestById(testId);
                                    if (finishedTest != null) {
                                        finishedTest.setSynced(true);
                                        database.queries().updateTest(finishedTest);
                                        EventV2 eventV2 = new EventV2(LibApp.getAppContext(), "FEEDBACK_SYNC_FINISH", new EventInfoV2(finishedTest.getxPath()));
                                        LibApp.eventTracker.track(eventV2);
                                        showSyncFinished(finishedTest);
                                    }
                                    // Sets the flag under the lock before notifying. A callback
                                    // that fires before the worker reaches `wait` is then still
                                    // seen by the loop below.
                                    synchronized (lock) {
                                        done[0] = true;
                                        lock.notify();
                                    }

                                }

                                @Override
                                public void onFailure() {
                                    Log.d(TAG, "Failed to update feedback on server. Test ID: " + testId);
                                    EventV2 eventV2 = new EventV2(LibApp.getAppContext(), "FEEDBACK_SYNC_FAIL", new EventInfoV2(test.xPath));
                                    LibApp.eventTracker.track(eventV2);
                                    showSyncFailed();
                                    synchronized (lock) {
                                        done[0] = true;
                                        lock.notify();
                                    }

                                }
                            });
                            // block the worker thread until the upload callback fires
                            synchronized (lock) {
                                try {
                                    // The loop covers spurious wakeups and skips the wait entirely
                                    // if the callback already ran.
                                    while (!done[0]) {
                                        lock.wait();
                                    }
                                } catch (InterruptedException e) {
                                    // An interrupt ends the wait early, so the job can finish
                                    // while the request is still in flight.
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Practice
                final int practiceId = intent.getIntExtra("practice_id", 0);
                final Practice practice = database.practiceQueries().findPracticeById(practiceId);
                if (practice != null) {
                    final List<Event> events = database.entityStore().getEventsByPracticeId(practiceId, false);
                    if (events != null && !events.isEmpty()) {
                        try {
                            final Object lock = new Object();
                            final boolean[] done = new boolean[1];
                            Log.i(TAG, "Uploading events. Practice Id: " + practice.getPracticeId());
                            String baseServiceUrl = AppConfig.getStringSetting("base_service_url");
                            String path = AppConfig.getStringSetting("new_practice_events_url");
                            // Practice uploads always join the base URL and path, regardless of
                            // app type.
                            String url = (baseServiceUrl + path);
                            uploadEvents(events, practice.xPath, url, new UploadCallback() {
                                @Override
                                public void onSuccess() {
                                    Log.d(TAG, "Updated feedback successful. Practice ID: " + practiceId);
                                    // Updates the practice object loaded above, unlike the test
                                    // branch, which reloads by id.
                                    practice.setSynced(true);
                                    database.practiceQueries().updatePractice(practice);
                                    synchronized (lock) {
                                        done[0] = true;
                                        lock.notify();
                                    }
                                }
                                @Override
                                public void onFailure() {
                                    Log.d(TAG, "Failed to update feedback on server. Practice ID: " + practiceId);
                                    synchronized (lock) {
                                        done[0] = true;
                                        lock.notify();
                                    }
                                }
                            });

                            // block the worker thread until the upload callback fires
                            synchronized (lock) {
                                try {
                                    while (!done[0]) {
                                        lock.wait();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // When offline, the same "download-pending" action the downloader uses is sent, and no
            // events are touched.
            final Intent downloadPendingBroadcast = new Intent("download-pending");
            LocalBroadcastManager.getInstance(this).sendBroadcast(downloadPendingBroadcast);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore preferenceStore = PreferenceStore.getInstance(this);
        // Both values are null when never stored, and are then sent as-is in the upload body.
        this.userId = preferenceStore.getString("user_id", null);
        this.clientSessionId = preferenceStore.getString("client_session_id", null);
        this.deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // "sync_completed" is sent both at creation and at destruction of the service.
        Intent intent = new Intent("sync_completed");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Must run before `onHandleWork`, which reads `database`.
        LibApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        // Sent when the job queue drains and the service is destroyed, after every queued upload
        // has returned from `onHandleWork`.
        Intent uploadCompleteBroadcast = new Intent("upload-complete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(uploadCompleteBroadcast);

        Intent intent = new Intent("sync_completed");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        super.onDestroy();
    }

    /**
     * Each upload calls exactly one of these from the Volley listeners in `uploadEvents`. Both
     * implementations release the worker waiting in `onHandleWork`.
     */
    private interface UploadCallback {
        void onFailure();

        void onSuccess();
    }

}
