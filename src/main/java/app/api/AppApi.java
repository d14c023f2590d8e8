/*
 * Sends the app's HTTP calls to its backend through a shared Volley queue and hands each result to
 * an ApiCallback as a raw response string or a failure message. It also downloads a cut-off JSON
 * file from S3 into app storage and reads it back as a map, posts local notifications, and records
 * failed calls as Firebase Analytics events. Most calls build their URL from AppConfig settings
 * and values kept in PreferenceStore. Several of them assign the shared static prefs field, which
 * the header overrides read later, when Volley builds the request. Cut-off data is only readable
 * after downloadCutOff's transfer has written the file, and showNotification sets
 * notificationManager before createNotificationChannel uses it.
 */
package app.api;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.callback.ApiCallback;
import network.VolleyQueue;
import app.prefs.PreferenceStore;
import app.testdata.S3ClientFactory;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnonia.apps.R;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Test;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

public class AppApi {
    /**
     * Tag for every Log call in this class; it is taken from AppUtils rather than AppApi, so log
     * filters must use that class name.
     */
    private static final String logTag = AppUtils.class.getName();
    /**
     * Package-visible and null until showNotification finds a launch intent and assigns it;
     * createNotificationChannel reads it without a check, so it must only run after that
     * assignment.
     */
    static NotificationManager notificationManager;

    /**
     * The class name serves as both the channel id and the channel's display name, and both
     * notification builders use it.
     */
    private static final String channelId = AppApi.class.getName();

    /**
     * Shared by every call that assigns it. The getHeaders overrides read it when Volley builds
     * the request, not when the request is queued, so they see whichever store was assigned last.
     */
    private static PreferenceStore prefs;

    /**
     * Eagerly created on class load; it holds no state of its own.
     */
    private static final AppApi instance = new AppApi();

    /** The calls are static; the shared instance is for callers that ask for one. */
    public static AppApi getInstance() {
        return instance;
    }

     /**
      * Starts an asynchronous S3 download of the cut-off JSON into files/json_offline/cut_off.json
      * and returns at once. The listener ignores state and progress and only logs errors, so
      * callers learn that the file exists only when getCutOffMap stops returning null.
      */
     public static void downloadCutOff() {
          File file = new File(LibApp.getAppContext()
                  .getFilesDir().getPath() + "/json_offline/cut_off.json");
          // Sets up the transfer library's network-loss handler, which pauses and resumes
          // transfers when connectivity drops, before the TransferUtility is built.
          TransferNetworkLossHandler.getInstance(LibApp.getAppContext());
          TransferUtility transferUtility = TransferUtility.builder()
                  .s3Client(S3ClientFactory.create(Regions.DEFAULT_REGION))
                  .context(LibApp.getAppContext())
                  .build();

          // The S3 key is the same relative path as the local file, so the downloaded copy lands
          // where readCutOffFile looks for it.
          TransferObserver transferObserver = transferUtility.download("example-offline-test-data", "json_offline/cut_off.json", file);
          transferObserver.setTransferListener(new TransferListener() {
              @Override
              public void onStateChanged(int id, TransferState state) {

              }

              @Override
              public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
              }

              @Override
              public void onError(int id, Exception ex) {
                  // String.valueOf turns a null exception message into the text "null"; Android's
                  // Log rejects a null message.
                  Log.d("error", String.valueOf(ex.getMessage()));
              }
          });
    }
    /**
     * Sends a GET for air data. The URL is the base service URL, then the air_url setting, then
     * the test's xPath, and the response body goes to onSuccess without any check of its content.
     */
    public static void fetchAirData(Context context, Test testItem, ApiCallback callback) {
        // Assigned here so that getHeaders below can read the token when Volley sends the request.
        prefs = PreferenceStore.getInstance(context);
        // Replacing '+' with %2b across the whole URL keeps a plus in the xPath from being decoded
        // as a space by the server; for example, an xPath of "a+b" is sent as "a%2bb".
        final String url = (AppConfig.getStringSetting("base_service_url") + AppConfig.getStringSetting("air_url") + testItem.getxPath()).replace("+","%2b");
        Log.d(logTag, "URL" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failure is recorded first and the caller notified after; both get
                        // the Volley error message, which can be null for errors raised without
                        // one, such as timeouts.
                        logApiFailure(url, error.getMessage(), context);
                        callback.onFailure(error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("zalnonia-token", prefs.getString("zalnonia-token"));
                return headers;
            }
        };
        VolleyQueue.getInstance().addToRequestQueue(request);
    }


    /**
     * POSTs the credentials as form fields to the challan_user_check URL. A failure gives only the
     * Volley message and is not recorded through logApiFailure, unlike most calls here.
     */
    public static void checkChallanUser(Context context, final String username, final String password, ApiCallback callback) throws JSONException {
        final String url = AppConfig.getStringSetting("challan_user_check");

        Request<String> request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(logTag, response);
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley encodes this map as an application/x-www-form-urlencoded body because no
                // body or content type is overridden.
                Map<String, String> params = new HashMap<>();
                params.put("email", username);
                params.put("password", password);
                params.put("app_id", AppConfig.getStringSetting("app_id"));
                return params;
            }

        };
        // Sets a 120,000 ms timeout, 0 retries and a backoff multiplier of 1, so there is one
        // attempt that may wait up to two minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1f));
        VolleyQueue.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends a plain GET to the city_info URL with no extra headers and passes the body through
     * unchanged.
     */
    public static void fetchCityInfo(Context context, ApiCallback callback) {
        prefs = PreferenceStore.getInstance(context);
        final String url = AppConfig.getStringSetting("city_info");
        Log.d(logTag, "URL" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logApiFailure(url, error.getMessage(), context);
                callback.onFailure(error.getMessage());
            }
        });
        VolleyQueue.getInstance().addToRequestQueue(request);
    }

     /**
      * Reads the downloaded cut-off file and returns the object under its "cut_off" key as a
      * HashMap. For example, {"cut_off":{"general":90}} gives a map of general to 90.0, because
      * Gson reads untyped numbers as Double. It returns null when the file is missing or
      * unreadable, when the text is not a JSON object, or when "cut_off" is absent or not an
      * object.
      */
     public static HashMap getCutOffMap(){
          String cutOffStr=null;
          cutOffStr = readCutOffFile();
              if (cutOffStr != null) {
                  JSONObject cutOff  = null;
                  try {
                      cutOff = new JSONObject(cutOffStr);
                      Gson gson = new Gson();
                      // Re-serialising the inner JSONObject and parsing it with Gson produces
                      // plain Java maps, lists, strings, doubles and booleans instead of org.json
                      // types.
                      return  gson.fromJson(cutOff.getJSONObject("cut_off").toString(), new TypeToken<HashMap<String, Object>>() {}.getType());
                  } catch (JSONException e) {
                      e.printStackTrace();
                      return null;
                  }
         }
         return null;
     }

    /**
     * Sends a GET for the jumbled question sequence and succeeds only when the JSON body has
     * "success" set to true. A false value, a missing key or an unparseable body is logged and
     * reported as a failure.
     */
    public static void fetchJumbledSequence(Context context, Test testItem, ApiCallback callback) {
        prefs = PreferenceStore.getInstance(context);
        // The setting must end just before a user-id value, since the stored user_id is appended
        // directly and "&xpath=" follows it; the '+' replacement applies to the user id and xPath
        // as well.
        final String url = (AppConfig.getStringSetting("jumbled_question_sequence_url") + prefs.getString("user_id") + "&xpath=" +testItem.getxPath()).replace("+","%2b");
        Log.d(logTag, "URL" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        try {
                            JSONObject jresult = new JSONObject(response);
                            // getBoolean throws JSONException when "success" is missing or not
                            // boolean, so that case falls into the catch below. A body such as
                            // {"success":false} reaches onFailure with the whole body as the
                            // message.
                            if (jresult.getBoolean("success")){
                                callback.onSuccess(response);
                            }
                            else{
                                logApiFailure(url, response, context);
                                callback.onFailure(response);
                            }
                        } catch (JSONException e) {
                            Log.e(logTag,"Get User Exception",e);
                            logApiFailure(url, e.getMessage(), context);
                            callback.onFailure(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logApiFailure(url, error.getMessage(), context);
                callback.onFailure(error.getMessage());
            }
        });
        VolleyQueue.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches pack details with a GET. The URL is the base service URL plus the pack_details_url
     * setting, followed directly by the query, so the setting must end with '?' or '&'. For
     * example, a setting ending in "packs?" gives "packs?app_id=A&user_id=U".
     */
    public static void fetchPackDetails(String userId, ApiCallback callback) {
    String url = AppConfig.getStringSetting("base_service_url") + AppConfig.getStringSetting("pack_details_url");
    final String query = "app_id=" + AppConfig.getStringSetting("app_id") + "&user_id=" + userId;
    Request<String> request = new StringRequest(Request.Method.GET, url + query,
            new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            callback.onSuccess(response);
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(logTag, error.toString());
            // Callers get an empty message on every failure; the error reaches only the log.
            callback.onFailure("");
        }
    });
    // Allows a single attempt with a 60,000 ms timeout.
    request.setRetryPolicy(new DefaultRetryPolicy(1 * 60 * 1000, 0, 1f));
    VolleyQueue.getInstance().addToRequestQueue(request);
   }

    /**
     * Looks up a pin code with a GET to the pin_code_info URL plus "?pincode=" and the code. Only
     * the base URL is logged, while failures record the full URL.
     */
    public static void fetchPinCodeInfo(Context context, String pinCode, ApiCallback callback) {
        final String baseUrl = AppConfig.getStringSetting("pin_code_info");
        Log.d(logTag, "URL" + baseUrl);
        final String url =  baseUrl + "?pincode=" + pinCode;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logApiFailure(url, error.getMessage(), context);
                callback.onFailure(error.getMessage());
            }
        });
        VolleyQueue.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends a GET for scholarship data. The scholarship_url setting is followed by the stored user
     * id and "&xpath=" with the test's xPath, with '+' encoded as %2b.
     */
    public static void fetchScholarship(Context context, Test testItem, ApiCallback callback) {
        prefs = PreferenceStore.getInstance(context);
        String userId = prefs.getString("user_id");

        final String url = (AppConfig.getStringSetting("base_service_url") + AppConfig.getStringSetting("scholarship_url") + userId + "&xpath=" + testItem.getxPath()).replace("+","%2b");
        Log.d(logTag, "URL" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logApiFailure(url, error.getMessage(), context);
                callback.onFailure(error.getMessage());
            }
        });
        VolleyQueue.getInstance().addToRequestQueue(request);
    }

    /**
     * Runs the test-metadata request synchronously on the queue passed in. future.get() waits with
     * no time limit, and Volley delivers responses on the main thread by default, so this must be
     * called from a background thread when the queue uses that delivery. The callback then runs on
     * the calling thread: onSuccess only when "success" is true, onFailure otherwise.
     */
    public static void fetchNewTestMetaData(final Context context, RequestQueue queue, ApiCallback callback) {
        prefs = PreferenceStore.getInstance(context);
        // The returned value is discarded.
        AppConfig.getStringSetting("base_otp_url");
        String appId = AppConfig.getStringSetting("app_id");
        String userId = prefs.getString("user_id");
        String version = prefs.getString("app_data_version");
        // app_data_version and user_id come from preferences; this URL is not '+'-encoded.
        String url = AppConfig.getStringSetting("new_test_meta_data_url") +  "app_id=" + appId + "&app_version=" + version + "&user_id=" + userId;
        Log.d(logTag, "URL" + url);

        RequestFuture<String> future = RequestFuture.newFuture();
        // The future is passed as the error listener, and deliverResponse below forwards success
        // to it, so both outcomes complete future.get().
        Request<String> stringRequest = new Request<String>(Request.Method.GET, url, future) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes the body as UTF-8 whatever charset the response declares, and builds
                    // cache entries from the response headers.
                    return Response.success(
                            new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {
                future.onResponse(response);
            }
        };
        // Sets a 30,000 ms timeout with 1 retry, so a request can be tried twice before the future
        // fails.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // Linking the request to the future lets cancelling the future cancel the queued request.
        future.setRequest(stringRequest);
        queue.add(stringRequest);
        try {
            // Blocks until the response arrives
            String response = future.get();
            try {
                JSONObject jresult = new JSONObject(response);
                if (jresult.getBoolean("success")){
                    callback.onSuccess(response);
                }
                else{
                    logApiFailure(url, response, context);
                    callback.onFailure(response);
                }
            } catch (JSONException e) {
                Log.e(logTag,"Get User Exception",e);
                logApiFailure(url, e.getMessage(), context);
                callback.onFailure(e.getMessage());
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            logApiFailure(url, e.getMessage(), context);
            callback.onFailure(e.getMessage());
        }
    }

    /**
     * Checks whether a scheduled test has started. The query combines the test's xPath with
     * institute, branch, group, batch, schedule source, app, version, user and key values. A
     * response of success true with result true goes to onSuccess. Success true with result false
     * reports failure and shows a "not started" dialog. Success false records the failure, shows a
     * toast and reports failure.
     */
    public static void fetchTestStatus(Context context, Test testItem, String key, ApiCallback callback) {
        prefs = PreferenceStore.getInstance(context);
        String instId = prefs.getString("institute_id");
        String branchId = prefs.getString("branch_id");
        String groupId = prefs.getString("group_id");
        String batchId = prefs.getString("batch_id");
        String appId = AppConfig.getStringSetting("app_id");
        String userId = prefs.getString("user_id");
        String version = prefs.getString("app_data_version");
        // The returned value is discarded.
        AppConfig.getStringSetting("base_otp_url");
        String xPath = testItem.xPath;
        // The '+' replacement covers every part, including the caller's key, so a key "k+1" is
        // sent as "k%2b1".
        final String url = (AppConfig.getStringSetting("new_test_status_url") + xPath + "&institute_id="+instId+"&branch_id="+branchId+
                "&group_id="+groupId+"&batch_id="+batchId +"&schedule_source_type=" + testItem.getScheduleSourceType()+
                "&schedule_source_id=" + testItem.getScheduleSourceId() + "&app_id=" + appId +
                "&app_version=" + version + "&user_id=" + userId+"&key="+key).replace("+","%2b");
        Log.d(logTag, "URL" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        try {
                            JSONObject jresult = new JSONObject(response);
                            Boolean result = jresult.getBoolean("success");
                            if (result){
                                // getBoolean throws when "result" is absent, so a success body
                                // without it is handled as a parse failure below.
                                Boolean isStarted = jresult.getBoolean("result");
                                if (isStarted){
                                    callback.onSuccess(response);
                                }
                                else{
                                    callback.onFailure(response);
                                    logApiFailure(url, response, context);
                                    // The context is cast to Activity here, so callers must pass
                                    // an Activity. The dialog is skipped when that Activity is
                                    // finishing or destroyed, because showing it then would fail.
                                    if (context != null && !((Activity) context).isDestroyed() && !((Activity)context).isFinishing()){
                                        DialogUtils.showMessage(context, context.getString(R.string.test_not_started_title), context.getString(R.string.test_not_started_message));
                                    }
                                }
                            }
                            else{
                                logApiFailure(url, response, context);
                                // A toast needs a usable context, so a null context is not allowed
                                // on this path.
                                Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                callback.onFailure(response);
                            }
                        } catch (JSONException e) {
                            Log.e(logTag,"Get User Exception",e);
                            logApiFailure(url, e.getMessage(), context);
                            callback.onFailure(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logApiFailure(url, error.getMessage(), context);
                callback.onFailure(error.getMessage());
            }
        });
        VolleyQueue.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches user credentials. idStr becomes the whole first query parameter after '?', so it
     * should already have the form name=value; for example, "id=42" gives
     * "...?id=42&app_id=A&api_version=2". With no network it makes no request; it shows a toast
     * and calls onFailure with the no-internet text.
     */
    public static void fetchUserCredentials(Context context, String idStr, ApiCallback callback) {
        String baseUrl = AppConfig.getStringSetting("base_service_url");
        String idUrl = AppConfig.getStringSetting("new_user_cred_url");
        final String url;
        // For the NTA and B2G app types the credential setting is treated as a complete URL; other
        // types prefix it with the base service URL.
        if (AppConfig.getAppType() == AppConfig.AppType.NTA || AppConfig.getAppType() == AppConfig.AppType.B2G){
            url = idUrl + String.format("?%s", idStr) + "&app_id=" + AppConfig.getStringSetting("app_id") + "&api_version=2";
        }else {
            url = baseUrl + idUrl +
                    String.format("?%s", idStr) + "&app_id=" + AppConfig.getStringSetting("app_id") + "&api_version=2";
        }
        final String actulURL = url.replace("+","%2b");
        Log.d(logTag, "URL" + actulURL);
        if (NetworkUtils.isConnected(LibApp.getAppContext())) {
            StringRequest request = new StringRequest(Request.Method.GET, actulURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            callback.onSuccess(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    logApiFailure(actulURL, error.getMessage(), context);
                    callback.onFailure(error.getMessage());
                }
            });
            VolleyQueue.getInstance().addToRequestQueue(request);
        } else {
            Log.w(logTag, context.getString(R.string.no_internet));
            Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            callback.onFailure(context.getString(R.string.no_internet));
        }
    }

    /**
     * Returns early below API 26, where channels do not exist. Creating a channel that already
     * exists with this id does not reset the user's settings for it, so calling this before every
     * notification is allowed.
     */
    private static void createNotificationChannel() {
        // NotificationChannel is only available on API 26+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Reads the cut-off file into a UTF-8 string, or returns null when the file is missing or an
     * IOException occurs. The buffer is sized from available(), which for a local file stream is
     * the number of remaining bytes.
     */
    private static String readCutOffFile() {
        File file = new File(LibApp.getAppContext()
                .getFilesDir().getPath() + "/json_offline/cut_off.json");
        if (file.exists()) {
            try {
                InputStream is = new FileInputStream(LibApp.getAppContext()
                        .getFilesDir().getPath() + "/json_offline/cut_off.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                return new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
    /**
     * Shows a notification with the given message, but only when the package has a launch intent.
     * The id is the current time in whole seconds modulo Integer.MAX_VALUE; for example, 5,000 ms
     * gives id 5. Two calls within the same second therefore share an id, and the second replaces
     * the first.
     */
    public static void showNotification(Context context, String message) {
        int notificationId = (int) ( (new Date().getTime() / 1000L) % Integer.MAX_VALUE);

        Intent intent = null;
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(
                    context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intent != null) {
            // These flags make opening the notification start the launch activity in a fresh task,
            // clearing any existing one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Assigned before createNotificationChannel, which depends on it.
            notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            createNotificationChannel();
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
            // The NTA app type uses a custom layout: it hides the second button and the
            // description, sets the first button's text and puts the message in the title view.
            if (AppConfig.getAppType() == AppConfig.AppType.NTA){
                RemoteViews contentView = new RemoteViews( context.getPackageName(), R.layout.service_notification_updated );
                contentView.setViewVisibility ( R.id.buttonNotification2 , View.GONE ) ;
                contentView.setTextViewText(  R.id.buttonNotification1, context.getResources().getString(R.string.resubmit_username));
                contentView.setViewVisibility( R.id.textView_desc, View.GONE );
                contentView.setTextViewText(  R.id.mTitle, message );
                // Of the two setPriority calls, the later one takes effect, so PRIORITY_MAX
                // applies. This branch attaches no content intent, unlike the other branch.
                mBuilder.setSmallIcon( R.drawable.ic_notification_icon).setContentTitle(context.getString(R.string.notif_title))
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(
                                message))
                        .setPriority(Notification.PRIORITY_LOW)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setCustomContentView(contentView)
                        .setCustomBigContentView(contentView)
                        .setDefaults(Notification.DEFAULT_LIGHTS);
                notificationManager.notify(notificationId, mBuilder.build());
            }
            else{
                // Tapping opens the launch intent through an immutable PendingIntent with request
                // code 0. setDefaults(0) turns off default sound, vibration and lights.
                mBuilder.setSmallIcon(R.mipmap.notif_logo)
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(
                        message))
                        .setContentIntent(
                        PendingIntent.getActivity(
                                context, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE)
                        ).setSmallIcon(R.mipmap.notif_logo).setDefaults(0);
                notificationManager.notify(notificationId, mBuilder.build());
            }
        }
    }

    /**
     * Records an "api_failed" analytics event with the URL, stored user id, current time as Date
     * text and message, then logs the bundle. LibApp.firebaseAnalytics must already be
     * initialised.
     */
    public static void logApiFailure(String api, String message, Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        Bundle params = new Bundle();
        params.putString("api", api);
        params.putString("user_id", prefs.getString("user_id"));
        params.putString("time_stamp", new Date().toString());
        params.putString("message", message);
        LibApp.firebaseAnalytics.logEvent("api_failed", params);
        Log.d(logTag, "FirebaseEvent:" + params);
    }

    /**
     * Sends a PUT with a JSON body of city, gender, institute flag and institute name. Every
     * failure, whether an HTTP error, "success" false or an unparseable body, gives the caller the
     * same generic message. Only HTTP errors go through logApiFailure.
     */
    public static void updateProfileInfo(Context context, final ApiCallback callback, String city, boolean institute, String institute_name, String gender) throws JSONException {

        prefs = PreferenceStore.getInstance(context);
        final String url = AppConfig.getStringSetting("update_profile_info");
        JSONObject params = new JSONObject();
        params.put("city", city);
        params.put("gender", gender);
        params.put("enrolled_in_institute", institute);
        params.put("institute_name", institute_name);
        final String requestBody = params.toString();
        Log.i(logTag, "requestBody for user status on device : " + requestBody);
        // WebView cookies are cleared before the request. createInstance is done before
        // CookieManager is used, and flush persists the removal. removeAllCookies(null) runs
        // asynchronously without a completion callback.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        Request<String> request = new StringRequest(Request.Method.PUT, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        try {
                            JSONObject jresult = new JSONObject(response);
                            // A body with "success" false, or one that cannot be parsed, gives the
                            // generic message.
                            if (jresult.getBoolean("success")) {
                                callback.onSuccess(response);
                            } else {

                                callback.onFailure(LibApp.getAppContext().getString(R.string.something_went_wrong));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(LibApp.getAppContext().getString(R.string.something_went_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logApiFailure(url, error.getMessage(), context);
                // The caller is notified before the error body is read. That read only logs and
                // catches the NullPointerException raised when Volley has no network response, as
                // for a timeout.
                callback.onFailure(LibApp.getAppContext().getString(R.string.something_went_wrong));
                try {
                    JSONObject jresult = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                    Log.d(logTag, jresult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // requestBody comes from JSONObject.toString and is never null here, so the
                    // body is its UTF-8 bytes.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    Log.w(logTag,
                            "Unsupported Encoding while trying to get the bytes.");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("zalnonia-token", prefs.getString("zalnonia-token"));
                Log.i(logTag, "request header for user status on device : zalnonia-token set");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1f));
        VolleyQueue.getInstance().addToRequestQueue(request);
    }
    /**
     * POSTs a mock-test session and calls onSuccess(null) for any 2xx response, without reading
     * the body. It also stores "engineering" under "goal" in preferences before sending, whatever
     * the test's own goal is.
     */
    public static void submitMockTestSession(Context context, Test testItem, String password, ApiCallback callback) throws JSONException {
        prefs = PreferenceStore.getInstance(context);

        String url;
        // The URL choice is the reverse of fetchUserCredentials: here NTA and B2G prefix the base
        // service URL, and other app types use the setting as a complete URL.
        if (AppConfig.getAppType() == AppConfig.AppType.NTA || AppConfig.getAppType() == AppConfig.AppType.B2G){
            url = AppConfig.getStringSetting("base_service_url") + AppConfig.getStringSetting("new_user_test_status_on_device");
        }else {
            url = AppConfig.getStringSetting("new_user_test_status_on_device");
        }
        final String xpath = testItem.getxPath();
        prefs.putString("goal", "engineering");
        // Produces
        // {"mocktest_session":{"xpath":..,"goal_code":..,"password":..,"source":"offline_app:<app_id>"}}.
        JSONObject bundle = new JSONObject();
        JSONObject bundle_session = new JSONObject();
        bundle_session.put("xpath", xpath);
        bundle_session.put("goal_code", testItem.getGoal());
        bundle_session.put("password", password);
        bundle_session.put("source", "offline_app:" + AppConfig.getStringSetting("app_id"));
        bundle.put("mocktest_session", bundle_session);
        final String requestBody = bundle.toString();
        Log.i(logTag, "URL " + url);
        Log.i(logTag, "requestBody for user status on device prepared");

        // Cookie clearing is wrapped so that a WebView failure cannot stop the submission.
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e){
            e.printStackTrace();
        }
        Request<String> request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        callback.onSuccess(null);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                logApiFailure(url, volleyError.getMessage(), context);
                NetworkResponse response = volleyError.networkResponse;
                // With no response body, as for timeouts or no connection, and for any status of
                // 500 or above, the caller gets the generic message.
                if (response != null && response.data != null) {
                    int errorCode = volleyError.networkResponse.statusCode;
                    if (errorCode >= 500) {
                        callback.onFailure(LibApp.getAppContext().getString(R.string.something_went_wrong));
                    } else {
                        try {
                            JSONObject jObj = new JSONObject(new String(volleyError.networkResponse.data, "UTF-8"));
                            // When the error body has no "errors" key, the generic message is
                            // passed on.
                            if (jObj.has("errors")) {
                                JSONObject errObj = jObj.getJSONObject("errors");
                                JSONArray messageObj = null;
                                if (errObj.has("bundle_code")) {
                                    messageObj = errObj.getJSONArray("bundle_code");
                                } else if (errObj.has("base")) {
                                    messageObj = errObj.getJSONArray("base");
                                }
                                if (messageObj != null && messageObj.length() > 0) {
                                    String message = messageObj.getString(0).toString();
                                    Log.i("", "message: " + message);
                                    callback.onFailure(message);
                                } else {
                                    callback.onFailure(context.getString(R.string.something_went_wrong_errorbody));
                                }
                            } else {
                                callback.onFailure(LibApp.getAppContext().getString(R.string.something_went_wrong));
                            }
                        } catch (JSONException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                            callback.onFailure(LibApp.getAppContext().getString(R.string.something_went_wrong));
                        }

                    }
                } else {
                    callback.onFailure(LibApp.getAppContext().getString(R.string.something_went_wrong));
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    Log.w(logTag,
                            "Unsupported Encoding while trying to get the bytes.");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("zalnonia-token", prefs.getString("zalnonia-token"));
                Log.i(logTag, "request header for user status on device : zalnonia-token set");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1f));
        VolleyQueue.getInstance().addToRequestQueue(request);
    }

    /**
     * POSTs email, challan number and goal as form fields to the challan_validation URL. Success
     * passes the raw body, and every failure passes an empty string after logging the error.
     */
    public static void validateChallan(String email, final String challanNum, final String goal, final ApiCallback callback) {
        Request<String> request = new StringRequest(Request.Method.POST, AppConfig.getStringSetting("challan_validation"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, error.toString());
                callback.onFailure("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("challan", challanNum);
                params.put("goal", goal);
                return params;
            }
        };
        // Allows one attempt with a two-minute timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1f));
        VolleyQueue.getInstance().addToRequestQueue(request);
    }

    /**
     * Asks whether a profile exists by sending a GET to a fixed path under base_otp_url with the
     * user id appended unencoded. The Content-Type header is sent even though a GET carries no
     * body here.
     */
    public static void checkProfileExists(Context context, final String userId, final ApiCallback callback) {
        final String url = AppConfig.getStringSetting("base_otp_url") + "/user_ms/4/profile/exists?id=" + userId;
        Request<String> request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logApiFailure(url, error.getMessage(), context);
                callback.onFailure(error.getMessage());

            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Allows one attempt with a 60,000 ms timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(1 * 60 * 1000, 0, 1f));
        VolleyQueue.getInstance().addToRequestQueue(request);
    }
}
