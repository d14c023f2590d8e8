/*
 * Handles incoming push messages and device token changes. `onMessageReceived` builds a
 * `PushNotification`, first from the notification payload and, if there is none, from data keys.
 * It copies all data entries into that object, flags a force upgrade, and saves it through
 * `database`. Silent data messages either trigger a remote config fetch or hand parsed ids to
 * `S3DataSyncService`. Visible messages become a localized system notification followed by a
 * "refresh_notification" broadcast. `onNewToken` stores the new token and, once a user id exists,
 * posts it to the server through `uploadFirebaseKey`.
 */
package com.zalnonia.apps.core.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnonia.apps.core.activities.NotificationsActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.AppProperties;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.PushNotification;
import com.zalnonia.apps.core.entity.PushNotificationData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.api.AppApi;
import app.api.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zalnonia.apps.core.enums.LocaleEnum;
import app.prefs.PreferenceStore;
import network.VolleyQueue;
import com.android.volley.toolbox.StringRequest;
import com.abhyas.nta.com.R;
import com.android.volley.DefaultRetryPolicy;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessageService extends FirebaseMessagingService {
    /**
     * Injected at the start of every `onMessageReceived`, before the notification is saved.
     */
    DataManager database;
    /** Set by the core component's injector (FirebaseMessageService_MembersInjector); the service reads DataManager. */
    RepoProvider repoProvider;
    /**
     * Set in `onMessageReceived` when a data entry reads upgrade=true, and read in
     * `showNotification` to choose where a tap leads.
     */
    private boolean upgradeRequired = false;

    /**
     * Title and message must be JSON objects keyed by language code. For example, title
     * {"en":"Hi"} with language "en" yields "Hi". A missing language key or non-JSON text throws,
     * and the caller then logs the error and shows nothing.
     */
    private void showNotification(PushNotification notification) throws JSONException {

        PreferenceStore pref = PreferenceStore.getInstance(getApplicationContext());
        String defaultLanguage = AppUtils.getDefaultOption(getApplicationContext());
        // With no saved language, the default option is passed through `LocaleEnum.valueOf`.
        String language = pref.getString("language", LocaleEnum.valueOf(defaultLanguage).toString());
        String title = notification.getTitle();
        String message = notification.getMessage();

        JSONObject titleJson = new JSONObject(title);
        JSONObject messageJson = new JSONObject(message);

        title = titleJson.getString(language);
        message = messageJson.getString(language);

        Intent intent = new Intent(this, NotificationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // By default a tap opens the notifications screen, clearing any activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        if (upgradeRequired) {
            // On a force upgrade, a tap opens the store listing for this package: in a store app
            // where one is installed, else on the web.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
            // `resolveActivity` returns null when no installed app handles the store URI, so the
            // web page is used instead.
            if (intent.resolveActivity(getApplicationContext().getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
            }
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        } else {
            boolean loggedIn = pref.getBoolean("logged_in");
            if (!loggedIn) {
                // A logged-out user gets an empty intent, so the tap is not routed to the
                // notifications screen.
                intent = new Intent();
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }
        }

        // An empty title in the chosen language falls back to the app's label from the package
        // manager.
        if (title == null || title.isEmpty()) {
            final PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                title = (String) pm.getApplicationLabel(ai);
            } catch (final PackageManager.NameNotFoundException e) {
                Log.e("FirebaseMessageService", "Exception" + e);
            }
        }

        Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.icon);
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // channel_4, the push channel NotificationHelper makes: without a channel Android 8+ shows nothing.
        NotificationCompat.Builder notificationBuilder = new com.zalnonia.apps.core.helpers.NotificationHelper(this).getChannelMDMNotification()
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(bitmap)
                .setColor(getResources().getColor(R.color.notificationColor))
                .setSmallIcon(R.drawable.notificationIcon)
                .setAutoCancel(false)
                .setSound(defaultSound)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 0 means each new notification replaces the previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Static, so it can be called without a running service. The parameters are sent form-encoded
     * through `getParams`, not as JSON. They are read from preferences when Volley builds the
     * body, so a token stored just before the call is included.
     */
    public static void uploadFirebaseKey(final Context context) {
        String baseUrl = AppConfig.getStringSetting("base_service_url");
        String uploadKeyPath = AppConfig.getStringSetting("firebase_user_app_key");
        String url = baseUrl + uploadKeyPath;

        Request postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // A reply without "success", or one that is not JSON, is only printed.
                            if (result.getBoolean("success")) {
                                Log.i("FirebaseMessageService", "Firebase key successfully updated.");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppApi.logApiFailure(url, error.getMessage(), context);
                        Log.e("FirebaseMessageService", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
                String userId = preferenceStore.getString("user_id");
                String appId = AppProperties.getInstance(context).getProperty("app_id");
                String firebaseKey = PreferenceStore.getInstance(context).getString(PreferenceStore.FIREBASE_KEY_PREF);
                params.put("user_id", userId);
                params.put("app_id", appId);
                params.put("device_id", deviceId);
                params.put("key", firebaseKey);
                return params;
            }
        };
        // A 60-second timeout and 0 retries give one attempt per call.
        int socketTimeout = 60000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        postRequest.setRetryPolicy(policy);
        VolleyQueue.getInstance().add(postRequest);
    }

    /**
     * The sync service receives `syncAfter` under the "mode" key and the saved notification's id
     * under "notification-id".
     */
    private void startDataSync(ArrayList<Integer> ids, int action, int type, int syncAfter, Long id) {
        Intent intent = new Intent(this, S3DataSyncService.class);
        intent.putExtra("action", action);
        intent.putExtra("ids", ids);
        intent.putExtra("data_type", type);
        intent.putExtra("mode", syncAfter);
        intent.putExtra("notification-id", id);
        S3DataSyncService.enqueueWork(getApplicationContext(), intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Injection happens per message because `database` is used further down.
        LibApp.getInstance().getAppComponent().inject(this);
        PushNotification pushNotification = null;
        // The notification payload wins, and data keys only build a notification when it is
        // absent.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            pushNotification = new PushNotification();
            pushNotification.setMessage(notification.getBody());
            pushNotification.setTitle(notification.getTitle());
            pushNotification.setMessageId(remoteMessage.getMessageId());
            pushNotification.setTimeStamp(Calendar.getInstance().getTimeInMillis());
            pushNotification.setSilent(false);
        }

        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMessageService", remoteMessage.getData().toString());
            Map<String, String> data = remoteMessage.getData();

            if (pushNotification == null) {
                // Data with both "title" and "message" becomes a visible notification.
                if (data.get("title") != null && data.get("message") != null) {
                    pushNotification = new PushNotification();
                    pushNotification.setTitle(data.get("title").toString());
                    pushNotification.setMessage(data.get("message").toString());
                    pushNotification.setTimeStamp(Calendar.getInstance().getTimeInMillis());
                    pushNotification.setSilent(false);
                    pushNotification.setProcessed(false);
                } else if (data.get("action") != null && data.get("ids") != null &&
                        data.get("mode") != null && data.get("data_type") != null) {
                    pushNotification = new PushNotification();
                    pushNotification.setSilent(true);
                    pushNotification.setProcessed(false);
                    pushNotification.setTimeStamp(Calendar.getInstance().getTimeInMillis());
                }
            }

            if (pushNotification != null) {
                // Every data entry is copied, for visible and silent notifications alike.
                Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
                Map.Entry<String, String> entry;
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    PushNotificationData notificationData = new PushNotificationData(entry.getKey(), entry.getValue());
                    pushNotification.getData().add(notificationData);
                    /* FORCE UPGRADE LOGIC */
                    if (notificationData.key.equals("upgrade") && notificationData.value.equals("true")) {
                        upgradeRequired = true;
                    }
                }
            }

            if (pushNotification != null) {
                database.entityStore().savePushNotification(pushNotification);
            }

            if (pushNotification != null && pushNotification.getSilent()) {
                // `getSilent` is true only for notifications built in the four-key branch, so
                // these keys are present. A non-numeric value still throws
                // `NumberFormatException`, which is not caught here.
                int action = Integer.parseInt(remoteMessage.getData().get("action"));
                // Action 10 only refetches remote config; every other action value starts a data
                // sync.
                if (action == 10) {
                    LibApp.forceFetchRemoteConfig();
                } else {
                    String idList = remoteMessage.getData().get("ids");
                    int type = Integer.parseInt(remoteMessage.getData().get("data_type"));
                    int syncAfter = Integer.parseInt(remoteMessage.getData().get("mode"));
                    // "ids" holds a JSON array, for example "[3,7]", which parses to a list of 3
                    // and 7.
                    ArrayList<Integer> ids = new Gson().fromJson(idList, new TypeToken<ArrayList<Integer>>() {
                    }.getType());

                    if (ids.size() > 0) {
                        startDataSync(ids, action, type, syncAfter, pushNotification.id);
                    } else {
                        Log.w("FirebaseMessageService", "onMessageReceived: test id's or action is empty ");
                    }
                }
            }
        }

        // The refresh broadcast is sent even when `showNotification` threw, so the stored
        // notification still appears in lists.
        if (pushNotification != null && !pushNotification.getSilent()) {
            try {
                showNotification(pushNotification);
            } catch (JSONException e) {
                Log.e("FirebaseMessageService", "JSONException", e);
            }
            Intent refreshNotificationBroadcast = new Intent("refresh_notification");
            LocalBroadcastManager.getInstance(this).sendBroadcast(refreshNotificationBroadcast);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("NEW_TOKEN", token);
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext());
        // The token is saved before the user check, so `uploadFirebaseKey` can read it later,
        // after login.
        preferenceStore.putString(PreferenceStore.FIREBASE_KEY_PREF, token);
        Log.d("FirebaseMessageService", "Refreshed token: " + token);
        String userId = preferenceStore.getString("user_id", null);
        // Without a stored user id, nothing is uploaded now; the token waits in preferences.
        if (userId != null) {
            uploadFirebaseKey(getApplicationContext());
        }
    }
}
