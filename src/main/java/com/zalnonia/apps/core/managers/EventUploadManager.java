/*
 * Uploads EventV2 records to a configured URL one at a time, in queue order. add saves each event
 * through the common repository and queues it, uploadPendingEvents refills the queue from events
 * stored unsynced, and either hands an EventUploader to a single-thread executor. The uploader
 * peeks the head, posts it as JSON with Volley, and blocks on lockObject until a callback sets
 * uploadDone, saving the event as synced on success. The processing flag, true while an uploader
 * runs, is checked before another is started.
 */
package com.zalnonia.apps.core.managers;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalnonia.apps.core.component.DaggerCoreAppComponent;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.controller.VolleyController;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.utils.ApiUtil;
import com.zalnonia.apps.core.utils.NetworkUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUploadManager {
    private static final String TAG_CLASS_NAME = EventUploadManager.class.getName();
    private static EventUploadManager instance;
    private Context context;
    /**
     * Shared by add, uploadPendingEvents and the uploader thread; an event leaves it only when an
     * upload callback polls it, so a run that stops early keeps the unsent event at the head.
     */
    private BlockingQueue<EventV2> eventQueue;
    /**
     * Set by EventUploader for the length of its run; add and uploadPendingEvents start another
     * uploader only while it is false.
     */
    private boolean processing;
    /**
     * One thread, so an uploader submitted while another runs waits its turn instead of sending
     * alongside it.
     */
    private ExecutorService executorService;
    private Object lockObject;

    /**
     * Injected repoProvider Component
     */
    @Inject
    RepoProvider repoProvider;

    private EventUploadManager(Context context) {
        this.context = context;
        lockObject = new Object();
        eventQueue = new LinkedBlockingQueue<>();
        executorService = Executors.newSingleThreadExecutor();
        DaggerCoreAppComponent.Builder builder = DaggerCoreAppComponent.builder();
        builder.testModule(new TestModule());
        builder.build().inject(EventUploadManager.this);
    }

    /**
     * Always builds the instance from LibApp.getContext(); the second null check under the class
     * lock lets only the first caller construct it.
     */
    public static EventUploadManager getInstance() {
        if (instance == null) {
            synchronized (EventUploadManager.class) {
                if (instance == null) {
                    instance = new EventUploadManager(LibApp.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * The event is stored unsynced, so that uploadPendingEvents finds it again if this run fails,
     * and always queued. A new uploader starts only when none is running and the network is up;
     * otherwise the event waits for a later run.
     */
    public synchronized void add(EventV2 event) {
        Log.d(TAG_CLASS_NAME, "Adding new event to upload");
        if (repoProvider != null) {
            repoProvider.getCommonRepo().saveEventV2(event);
        }
        eventQueue.offer(event);
        // While an uploader runs, its loop continues until the queue is empty, so this event still
        // gets sent without a new run.
        if (!processing && NetworkUtils.isNetworkAvailable(LibApp.getContext())) {
            executorService.execute(new EventUploader());
        }
    }

    /**
     * Returns as soon as the request is queued; the outcome reaches listener later, from Volley's
     * response or error handler.
     */
    private void uploadEvent(final EventV2 event, final EventUploadListener listener) {
        Log.d(TAG_CLASS_NAME, "Uploading event. Event Type: " + event.getEventType());
        String identifier = "upload_event_url";
        String url = Configuration.getPropertyString(identifier);
        if (Configuration.getAppType() == Configuration.AppType.NTA) {
            identifier = "upload_event_url";
            url = Configuration.getPropertyString(identifier);
        }
        // A final copy, since url is reassigned above and the anonymous error listener can only
        // capture a final or effectively final local.
        final String finalUrl = url;
        Gson gson = new Gson();
        final String requestBody = gson.toJson(event);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Only a JSON body with success true counts as uploaded; false reports
                            // failure, and a missing key or a non-JSON body throws JSONException,
                            // handled below as failure.
                            if (jsonResponse.getBoolean("success")) {
                                Log.i(TAG_CLASS_NAME, "Event uploaded: " + event.toString());
                                listener.onEventUploaded();
                            } else {
                                listener.onEventUploadedFailed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onEventUploadedFailed();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Sends the URL and Volley's message through ApiUtil.sendEvent before the
                        // failure reaches the uploader.
                        ApiUtil.sendEvent(finalUrl, error.getMessage(), context);
                        Log.d(TAG_CLASS_NAME, "Event uploaded failed. " + event.getEventType());
                        listener.onEventUploadedFailed();
                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    Log.w(TAG_CLASS_NAME, "Unsupported Encoding while trying to get the bytes.");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // 2 * 60 * 1000 = 120000 ms timeout, zero retries and backoff multiplier 1, so each event
        // gets one attempt per run and the uploader's loop decides what follows a failure.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1f));
        VolleyController.getInstance().addToRequestQueue(postRequest);
    }

    public void uploadPendingEvents() {
        Log.d(TAG_CLASS_NAME, "uploadPendingEvents called");
        if (NetworkUtils.isNetworkAvailable(context) && !processing) {
            try {
                List<EventV2> eventsToUpload = repoProvider.getCommonRepo().getEventBySyncedOrderByHappenedAt(false);
                if (eventsToUpload != null && !eventsToUpload.isEmpty()) {
                    Log.d(TAG_CLASS_NAME, "Uploading pending event. Size: " + eventsToUpload.size());
                    // Cleared first so an event queued by add and also found among the stored
                    // unsynced ones is not held twice.
                    eventQueue.clear();
                    for (EventV2 event : eventsToUpload) {
                        eventQueue.offer(event);
                    }
                    executorService.execute(new EventUploader());
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * uploadEvent's handlers call one of these for each response or error, and the uploader's wait
     * ends only on such a call.
     */
    public interface EventUploadListener {
        void onEventUploaded();

        void onEventUploadedFailed();
    }

    private class EventUploader implements Runnable {

        /**
         * Set by the failure callback when the network is gone; the loop then ends before the next
         * peek, leaving the failed event at the head.
         */
        private boolean terminate;
        /**
         * Reset before each request and set under lockObject by the callback; the wait tests it,
         * so a callback that runs before the wait begins is not lost.
         */
        private boolean uploadDone;

        @Override
        public void run() {
            Log.d(TAG_CLASS_NAME, "Event uploader started");
            processing = true;

            while (!eventQueue.isEmpty() && !terminate) {
                // Uses peek, not poll, so the event stays queued until the server answers it.
                final EventV2 event = eventQueue.peek();
                uploadDone = false;
                uploadEvent(event, new EventUploadListener() {
                    @Override
                    public void onEventUploaded() {
                        // Marked synced and saved again before it leaves the queue, so the stored
                        // copy records the successful upload.
                        event.setSynced(true);
                        if (repoProvider != null) {
                            repoProvider.getCommonRepo().saveEventV2(event);
                        }
                        eventQueue.poll();
                        if (lockObject != null) {
                            synchronized (lockObject) {
                                uploadDone = true;
                                lockObject.notify();
                            }
                        }
                    }

                    @Override
                    public void onEventUploadedFailed() {
                        // If the network is still up, the loop goes on with the next event; the
                        // failed one stays stored unsynced, so uploadPendingEvents sends it again
                        // on a later run. Only a lost connection ends the run.
                        if (!NetworkUtils.isNetworkAvailable(LibApp.getContext())) {
                            // The event is not polled, so a later run started by add sends it
                            // first.
                            terminate = true;
                            Log.d(TAG_CLASS_NAME, "Event upload failed. Terminating process");
                        } else {
                            eventQueue.poll();
                        }

                        if (lockObject != null) {
                            synchronized (lockObject) {
                                uploadDone = true;
                                lockObject.notify();
                            }
                        }
                    }
                });

                // Wait until the upload callback signals completion
                if (lockObject != null) {
                    synchronized (lockObject) {
                        try {
                            // Loops on the flag rather than waiting once, so a spurious wakeup
                            // does not move on early and a notify sent before this point does not
                            // leave the thread blocked.
                            while (!uploadDone) {
                                lockObject.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Reached once the queue is empty or terminate is set, letting add and
            // uploadPendingEvents start the next run.
            processing = false;
            Log.d(TAG_CLASS_NAME, "Event uploader stopped");
        }
    }

}
