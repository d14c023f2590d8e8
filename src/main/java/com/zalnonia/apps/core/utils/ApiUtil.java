/*
 * Static helpers that build request URLs from Configuration properties and values stored in
 * PreferenceManager, send them with Volley through VolleyController's shared queue, and report
 * each result to an OnAPIResponseListener. Most failure paths also call sendEvent, which logs an
 * "api_failed" Firebase Analytics event with the URL and message. Several methods assign the
 * static preferenceManager field, and the anonymous requests read it again inside getHeaders when
 * Volley builds the request. The same class posts local notifications, and downloads and reads a
 * cut-off JSON file kept under the app's files directory.
 */
package com.zalnonia.apps.core.utils;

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

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.controller.VolleyController;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.interfaces.OnAPIResponseListener;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.providers.AWSAccessProvider;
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

public class ApiUtil {
    private static final String TAG_CLASS_NAME = AppUtils.class.getName();
    /**
     * Shared by every method that assigns it and by the getHeaders overrides that read the token
     * later, so a header uses whichever instance was stored last; methods that never assign it
     * (validateChallan, getPacks, getChallanStatus) do not depend on it.
     */
    private static PreferenceManager preferenceManager;
    /**
     * Set by pushNotification just before initChannels runs, because initChannels reads this field
     * and would fail if it were still null.
     */
    static NotificationManager notificationManager;
    /**
     * Used as both the channel id and its user-visible name, and also passed to
     * NotificationCompat.Builder, so the channel and the notifications always match.
     */
    private static final String CHANNEL_ID = ApiUtil.class.getName();

    public static void getScholarshipEligibility(Context context, Test test,
                                                 OnAPIResponseListener onAPIResponseListener) {

        // Assigned before the URL is built because the user id is read from it here.
        preferenceManager = PreferenceManager.getInstance(context);
        String userId = preferenceManager.getString("user_id");

        String baseServiceUrl = Configuration.getPropertyString("base_service_url");

        String scholarshipUrl = Configuration.getPropertyString("scholarship_url");

        String url = baseServiceUrl + scholarshipUrl;

        // scholarship_url has to end where the user id goes, since the id is appended directly and
        // followed by "&xpath=".
        url = url + userId + "&xpath=" + test.getxPath();
        // A literal '+' in a query string is decoded as a space, so each '+' (for example in an
        // xpath such as "a+b") becomes "%2b" and reaches the server as "a+b". The replacement
        // covers the whole URL, including the configured parts.
        final String finalUrl = url.replace("+", "%2b");
        Log.d(TAG_CLASS_NAME, "URL" + finalUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG_CLASS_NAME, response);
                onAPIResponseListener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error messages from VolleyError can be null, and that null is passed on to both
                // the analytics event and the listener.
                sendEvent(finalUrl, error.getMessage(), context);
                onAPIResponseListener.onError(error.getMessage());
            }
        });

        // Add the request to the RequestQueue.
        VolleyController.getInstance().addToRequestQueue(stringRequest);
    }

    public static void getUserInfo(Context context, String urlEndParams,  OnAPIResponseListener onAPIResponseListener){

        String url;

        String newUserCredUrl = Configuration.getPropertyString("new_user_cred_url");

        // The relative form of the URL, used only for NTA and B2G apps; both forms are built every
        // time, and only one is picked below.
        String zalnoniaTokenUrlEndpoint = new StringBuilder(newUserCredUrl)
                .append(String.format("?%s", urlEndParams))
                .append("&app_id=")
                .append(Configuration.getPropertyString("app_id")).append("&api_version=2").toString();

        String baseServiceUrl = Configuration.getPropertyString("base_service_url");
        // Example: with urlEndParams "email=x" this becomes base_service_url + new_user_cred_url +
        // "?email=x&app_id=" + the app id + "&api_version=2". urlEndParams is inserted as given
        // and is not encoded.
        String urlReal = baseServiceUrl+ newUserCredUrl + String.format("?%s", urlEndParams) + "&app_id=" + Configuration.getPropertyString("app_id") + "&api_version=2";


        // NTA and B2G apps call the credentials endpoint without the base service url
        if(Configuration.getAppType() == Configuration.AppType.NTA || Configuration.getAppType() == Configuration.AppType.B2G){
            url = zalnoniaTokenUrlEndpoint;
        }

        else{
            url = urlReal;

        }

        // The '+' escaping is applied after the choice, so it covers both URL forms.
        final String finalUrl = url.replace("+", "%2b");
        Log.d(TAG_CLASS_NAME, "URL" + finalUrl);

        // Connectivity is checked against the application context. With no network a toast is
        // shown and the listener gets the same message.
        if(NetworkUtils.isNetworkAvailable(LibApp.getContext())) {

            StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG_CLASS_NAME, response);
                    onAPIResponseListener.onResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    sendEvent(finalUrl, error.getMessage(), context);

                    onAPIResponseListener.onError(error.getMessage());
                }
            });

            // Add the request to the RequestQueue.
            VolleyController.getInstance().addToRequestQueue(stringRequest);
        }else{
            Log.w(TAG_CLASS_NAME, context.getString(R.string.internet_connection_error));
            Toast.makeText(context, context.getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();
            // The listener gets the same localized text as the toast, so callers can show it
            // directly.
            onAPIResponseListener.onError(context.getString(R.string.internet_connection_error));
        }


    }

    /**
     * Posts a mock test session for the test, password included. The URL choice is the
     * reverse of getUserInfo: here NTA and B2G prefix base_service_url, while other app types use
     * the property as a full URL.
     */
    public static void userTestStatusOnDevice(Context context, Test test, String password, OnAPIResponseListener onAPIResponseListener) throws JSONException {

        preferenceManager = PreferenceManager.getInstance(context);

        String url;

        if(Configuration.getAppType() != Configuration.AppType.NTA && Configuration.getAppType() != Configuration.AppType.B2G ){

            // For other app types the property must already be a full URL, because nothing is
            // prefixed to it.
            url= Configuration.getPropertyString("new_user_test_status_on_device");

        }else{

            String baseUrl= Configuration.getPropertyString("base_service_url");
            String pathName= Configuration.getPropertyString("new_user_test_status_on_device");


            url= baseUrl+ pathName;
        }
        String testXpath = test.getxPath();
        // appGoal is read with "engineering" as its default, but the body takes goal_code from the
        // test itself.
        String appGoal = preferenceManager.getString("goal", "engineering");

        JSONObject parentRequestBodyJsonObject = new JSONObject();
        JSONObject mocktestSession = new JSONObject();
        mocktestSession.put("xpath", testXpath);
        mocktestSession.put("goal_code", test.getGoal());
        mocktestSession.put("password", password);
        // The source tag is "offline_app:" followed by the configured app id.
        mocktestSession.put("source", "offline_app:" + Configuration.getPropertyString("app_id"));
        parentRequestBodyJsonObject.put("mocktest_session", mocktestSession);

        final String requestBody = parentRequestBodyJsonObject.toString();

        Log.i(TAG_CLASS_NAME, "URL " + url);
        Log.i(TAG_CLASS_NAME, "requestBody for user status on device prepared");

        try {
            // All WebView cookies are cleared before the request, but only on API 21 and above; on
            // older versions only the sync manager is created. Any exception here is printed, and
            // the request still goes out.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG_CLASS_NAME, response);

                // On success the listener receives null rather than the response body, so callers
                // must not parse the argument.
                onAPIResponseListener.onResponse(null);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendEvent(url, error.getMessage(), context);
                // A response body is needed to extract a server message; timeouts and connection
                // failures have no networkResponse and fall to the generic message at the end.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    String errorMessage = "";
                    // Server errors (5xx) skip body parsing and always map to the generic retry
                    // message.
                    if (error.networkResponse.statusCode >= 500) {
                        errorMessage = LibApp.getContext().getString(R.string.something_went_wrong_please_try_again);
                        onAPIResponseListener.onError(errorMessage);
                    } else {
                        String responseBody = null;
                        try {
                            responseBody = new String(error.networkResponse.data, "UTF-8");
                            JSONObject data = new JSONObject(responseBody);
                            if(data.has("errors")) {
                                JSONObject errors = data.getJSONObject("errors");
                                JSONArray errorArrJSON = null;
                                // bundle_code errors take precedence over base errors, and only
                                // the first array entry is reported. Example:
                                // {"errors":{"base":["Already submitted"]}} sends "Already
                                // submitted" to onError.
                                if (errors.has("bundle_code")) {
                                    errorArrJSON = errors.getJSONArray("bundle_code");
                                } else if (errors.has("base")) {
                                    errorArrJSON = errors.getJSONArray("base");
                                }
                                if (errorArrJSON!=null && errorArrJSON.length() > 0) {
                                    String errorMessageOriginal = errorArrJSON.getString(0).toString();
                                    Log.i("", "message: " + errorMessageOriginal);
                                    onAPIResponseListener.onError(errorMessageOriginal);
                                } else {
                                    onAPIResponseListener.onError(context.getString(R.string.something_went_wrong));
                                }
                            } else {
                                onAPIResponseListener.onError(LibApp.getContext().getString(R.string.something_went_wrong_please_try_again));
                            }
                            // Returning here stops the generic message below from being sent a
                            // second time; that message is reached only when decoding or JSON
                            // parsing throws.
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        errorMessage = LibApp.getContext().getString(R.string.something_went_wrong_please_try_again);
                        onAPIResponseListener.onError(errorMessage);
                    }
                } else {
                    String errorMessage = LibApp.getContext().getString(R.string.something_went_wrong_please_try_again);
                    onAPIResponseListener.onError(errorMessage);
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is the prepared JSON encoded as UTF-8. getBodyContentType declares
                    // the matching media type.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    Log.w(TAG_CLASS_NAME, "Unsupported Encoding while trying to get the bytes.");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Only the zalnonia-token header is added; Volley takes the content type from
                // getBodyContentType.
                headers.put("zalnonia-token", preferenceManager.getString("zalnonia-token"));
                Log.i(TAG_CLASS_NAME, "request header for user status on device set");
                return headers;
            }


        };

        // Allows 120 s for a single attempt with no retries, so a slow server fails once instead
        // of resubmitting the session.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue.
        VolleyController.getInstance().addToRequestQueue(stringRequest);

    }

    public static void validateUserId(Context context, String urlEndParams, OnAPIResponseListener onAPIResponseListener) {

        String baseUrl = Configuration.getPropertyString("base_otp_url");
        // The id in urlEndParams is appended directly after "id=" and is not encoded.
        String endpoint = "/user_ms/4/profile/exists?id=";
        // Request a string response from the provided URL.
        String url = new StringBuilder(baseUrl)
                .append(endpoint)
                .append(urlEndParams).toString();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG_CLASS_NAME, response);
                onAPIResponseListener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendEvent(url, error.getMessage(), context);
                onAPIResponseListener.onError(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // This is a GET with no body, so the Content-Type header describes no payload.
                headers.put("Content-Type", "application/json");

                return headers;
            }
        };

        // 60 s timeout with zero retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue.
        VolleyController.getInstance().addToRequestQueue(stringRequest);


    }

    public static void validateChallan(String userId, String challanValue, String goal, OnAPIResponseListener onAPIResponseListener) {
        String url = Configuration.getPropertyString("challan_validation");
        // A POST whose body is built from getParams, which Volley sends form-encoded.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onAPIResponseListener.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG_CLASS_NAME, error.toString());
                        // Failures reach the listener as an empty string and send no analytics
                        // event, so the caller cannot see the cause.
                        onAPIResponseListener.onError("");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", userId);
                params.put("challan", challanValue);
                params.put("goal", goal);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyController.getInstance().addToRequestQueue(stringRequest);
    }

    public static void updateProfileInfo(Context context, OnAPIResponseListener onAPIResponseListener, String city,
                                         boolean isEnrolledInInstitute, String instituteName, String gender) throws JSONException {

        preferenceManager = PreferenceManager.getInstance(context);

        String url = Configuration.getPropertyString("update_profile_info");

        JSONObject parentRequestBodyJsonObject = new JSONObject();
        parentRequestBodyJsonObject.put("city", city);
        parentRequestBodyJsonObject.put("gender", gender);
        // Stored as a JSON boolean, not a string.
        parentRequestBodyJsonObject.put("enrolled_in_institute", isEnrolledInInstitute);
        parentRequestBodyJsonObject.put("institute_name", instituteName);

        final String requestBody = parentRequestBodyJsonObject.toString();

        Log.i(TAG_CLASS_NAME, "requestBody for user status on device : " + requestBody);

        // Unlike userTestStatusOnDevice, this cookie clearing is not wrapped in a try, so an
        // exception here propagates to the caller before any request is queued.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG_CLASS_NAME, response);

                JSONObject responseObject = null;
                try {
                    responseObject = new JSONObject(response);
                    // A 2xx response counts only when its "success" is true; a missing key throws
                    // JSONException and ends in the same generic error.
                    if(responseObject.getBoolean("success"))
                        onAPIResponseListener.onResponse(response);
                    else
                        onAPIResponseListener.onError(LibApp.getContext().getString(R.string.something_went_wrong_please_try_again));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onAPIResponseListener.onError(LibApp.getContext().getString(R.string.something_went_wrong_please_try_again));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendEvent(url, error.getMessage(), context);
                // The listener is told first; reading the error body afterwards is only for the
                // debug log. With no networkResponse, the NullPointerException is caught and
                // printed.
                onAPIResponseListener.onError(LibApp.getContext().getString(R.string.something_went_wrong_please_try_again));

                try {
                    String responseBody = new String(error.networkResponse.data, "UTF-8");
                    JSONObject data = new JSONObject(responseBody);
                    Log.d(TAG_CLASS_NAME, data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException errorException) {
                    errorException.printStackTrace();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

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
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Read when Volley builds the request, through the shared static
                // preferenceManager.
                headers.put("zalnonia-token", preferenceManager.getString("zalnonia-token"));
                Log.i(TAG_CLASS_NAME, "request header for user status on device set");
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue.
        VolleyController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Sends the request on the given queue and then blocks the calling thread on the future until
     * it completes, so the listener runs on this thread and not through Volley's delivery.
     */
    public static void getTestMetaData(Context context, RequestQueue requestQueue, OnAPIResponseListener onAPIResponseListener) {
        preferenceManager = PreferenceManager.getInstance(context);

        Configuration.getPropertyString("base_otp_url");
        String testMetaDataUrl = Configuration.getPropertyString("new_test_meta_data_url");
        String appID = Configuration.getPropertyString("app_id");
        String userId = preferenceManager.getString("user_id");
        String appDataVersion = preferenceManager.getString("app_data_version");

        String url = testMetaDataUrl;
        // testMetaDataUrl must end ready for a query parameter, such as after "?", because
        // "app_id=" is appended without a separator.
        url = url + "app_id=" + appID + "&app_version=" + appDataVersion + "&user_id=" + userId;

        Log.d(TAG_CLASS_NAME, "URL" + url);

        RequestFuture<String> future = RequestFuture.newFuture();
        Request<String> request = new Request<String>(Request.Method.GET, url, future) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
                try {
                    String responseString = new String(networkResponse.data, "UTF-8");
                    // Decodes the body as UTF-8 whatever the response charset is, and keeps the
                    // cache headers so the queue's cache can store the entry.
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(networkResponse));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {
                // Hands the parsed string to the future, which releases the waiting get(). Errors
                // reach the future because it was also passed as the error listener in the
                // constructor.
                future.onResponse(response);
            }
        };
        // 1st parameter is timeout in milliseconds and 2nd parameter is no of retry
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        // Linking the request lets cancelling the future also cancel the request.
        future.setRequest(request);
        requestQueue.add(request);

        try {
            String response = future.get();
            JSONObject responseObject = null;
            try {
                responseObject = new JSONObject(response);
                // A body without "success", or one that is not JSON, throws JSONException and is
                // reported with that exception's message.
                if (responseObject.getBoolean("success"))
                    onAPIResponseListener.onResponse(response);
                else {
                    sendEvent(url, response, context);
                    onAPIResponseListener.onError(response);
                }
            } catch (JSONException e) {
                Log.e(TAG_CLASS_NAME, "Get User Exception", e);
                sendEvent(url, e.getMessage(), context);
                onAPIResponseListener.onError(e.getMessage());
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            sendEvent(url, e.getMessage(), context);
            onAPIResponseListener.onError(e.getMessage());
        }
    }

    public static void getTestStatus(Context context, Test test, String appVersionCode, OnAPIResponseListener onAPIResponseListener) {
        preferenceManager = PreferenceManager.getInstance(context);
        String xpath = test.getxPath();
        String instituteId = preferenceManager.getString("institute_id");
        String branchId = preferenceManager.getString("branch_id");
        String groupId = preferenceManager.getString("group_id");
        String batchId = preferenceManager.getString("batch_id");
        String appId = Configuration.getPropertyString("app_id");
        String userId = preferenceManager.getString("user_id");
        String appDataVersion = preferenceManager.getString("app_data_version");

        Configuration.getPropertyString("base_otp_url");
        String testStatusUrl = Configuration.getPropertyString("new_test_status_url");

        String url = testStatusUrl;
        // testStatusUrl must end where the xpath goes. The other values are appended as stored,
        // and the appVersionCode argument is sent as the "key" parameter.
        url = url + xpath + "&institute_id=" + instituteId + "&branch_id=" + branchId + "&group_id=" + groupId + "&batch_id=" + batchId + "&schedule_source_type=" + test.getScheduleSourceType() + "&schedule_source_id=" + test.getScheduleSourceId() + "&app_id=" + appId + "&app_version=" + appDataVersion + "&user_id=" + userId + "&key=" + appVersionCode;
        final String finalUrl = url.replace("+", "%2b");
        Log.d(TAG_CLASS_NAME, "URL" + finalUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG_CLASS_NAME, response);

                JSONObject responseObject = null;
                try {
                    responseObject = new JSONObject(response);
                    // There are three outcomes: success and result both true go to onResponse;
                    // success true with result false is treated as a wrong device clock; success
                    // false is a general failure.
                    if (responseObject.getBoolean("success")) {
                        if (responseObject.getBoolean("result"))
                            onAPIResponseListener.onResponse(response);
                        else {
                            onAPIResponseListener.onError(response);

                            sendEvent(finalUrl, response, context);

                            // The alert shows only when the context is an Activity that is still
                            // alive. Because of the cast, this branch requires context to be an
                            // Activity whenever it is non-null.
                            if (context != null && ! ((Activity) context).isDestroyed() && ! ((Activity) context).isFinishing() )
                                AlertDialogUtil.showAlert(context,
                                        context.getString(R.string.system_time_incorrect_title),
                                        context.getString(R.string.system_time_incorrect_message));
                        }
                    } else {
                        sendEvent(finalUrl, response, context);
                        Toast.makeText(context, context.getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
                        onAPIResponseListener.onError(response);
                    }
                } catch (JSONException e) {
                    Log.e(TAG_CLASS_NAME, "Get User Exception", e);
                    sendEvent(finalUrl, e.getMessage(), context);
                    onAPIResponseListener.onError(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendEvent(finalUrl, error.getMessage(), context);
                onAPIResponseListener.onError(error.getMessage());
            }
        });

        VolleyController.getInstance().addToRequestQueue(stringRequest);

    }

    private static void initChannels() {
        // Channels exist only from API 26. Older versions return here, and the builder's channel
        // id is ignored there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                CHANNEL_ID,
                NotificationManager.IMPORTANCE_DEFAULT);
        // Creating a channel whose id already exists does not add a second one, so repeated calls
        // from pushNotification are harmless.
        notificationManager.createNotificationChannel(channel);
    }

    public static void pushNotification(Context context, String message){
        // The id is the current time in seconds modulo Integer.MAX_VALUE. Example: 5 000 000 000
        // ms gives 5 000 000 s, which is the id. Two calls in the same second share an id, so the
        // later notification replaces the earlier.
        int notificationId = (int) ((new Date().getTime()/1000L)%Integer.MAX_VALUE);
        Intent launchIntent = null;
        try {
             launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Without a launch intent for this package no notification is posted at all.
        if(launchIntent == null) return;
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Must be set before initChannels, which uses it.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        initChannels();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

        // NTA apps get a custom RemoteViews layout with the timer and title hidden, the app name
        // as the institute name and the message as text. This branch sets no content intent, so
        // tapping it does not open the app.
        if(Configuration.getAppType() == Configuration.AppType.NTA)
        {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.layout_mdm_notification);
            remoteView.setViewVisibility(R.id.timer,View.GONE);
            remoteView.setTextViewText(R.id.textInstituteName,context.getResources().getString(R.string.app_name));
            remoteView.setViewVisibility(R.id.content_title,View.GONE);
            remoteView.setTextViewText(R.id.content_text, message);
            notificationBuilder.setSmallIcon(R.drawable.ic_logo_zalnonia)
                    .setTicker(context.getString(R.string.app_title))
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setCustomHeadsUpContentView(remoteView)
                    .setCustomBigContentView(remoteView);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            Notification notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
        }
        else {
            // Other apps get a standard big-text notification whose tap opens the launcher
            // activity through an immutable PendingIntent with request code 0. The flags on
            // launchIntent start it in a fresh task.
            notificationBuilder.setSmallIcon(R.mipmap.logo_launcher)
                    .setAutoCancel(true).setChannelId(CHANNEL_ID)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE))
                    .setSmallIcon(R.mipmap.logo_launcher)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            Notification notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
        }
    }
    /**
     * Used by most error paths in this class. The message may be null, and the timestamp is
     * Date.toString() in the device's default time zone.
     */
    public static void sendEvent(String api, String message, Context context){
        PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
        Bundle params = new Bundle();
        params.putString("api", api);
        params.putString("user_id", preferenceManager.getString("user_id"));
        params.putString("time_stamp", new Date().toString());
        params.putString("message", message);

        // LibApp.mFirebaseAnalytics is read statically, so it must be initialised before any
        // request can fail.
        LibApp.mFirebaseAnalytics.logEvent("api_failed", params);
        Log.d(TAG_CLASS_NAME, "FirebaseEvent:" + params);
    }

    /**
     * Starts a background S3 download of json_offline/cut_off.json from the
     * "zalnonia-offline-test-data" bucket into the same relative path under the files dir, then
     * returns at once. Completion is not reported; getCutOff sees the file only after the transfer
     * has written it.
     */
    public static void downloadCutOffJson(){
        String destinationPath = LibApp.getContext().getFilesDir().getPath() + "/json_offline/cut_off.json";
        // The network-loss handler is initialised before TransferUtility is built, which the S3
        // transfer utility needs in order to handle connectivity changes.
        TransferNetworkLossHandler.getInstance(LibApp.getContext());
        AmazonS3 s3 = AWSAccessProvider.getS3Client(Regions.DEFAULT_REGION);
        TransferUtility transferUtility = TransferUtility.builder()
                .s3Client(s3)
                .context(LibApp.getContext())
                .build();
        // The transfer writes straight to the same path that readCutOffFile reads, so a reader can
        // see the file only after the download has written it.
        transferUtility.download(
                "zalnonia-offline-test-data",
                "json_offline/cut_off.json",
                new File(destinationPath)).
                setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // Only failures are logged; state and progress changes are ignored, and no
                        // caller is notified.
                        Log.d("error", String.valueOf(ex.getMessage()));
                    }
                })
        ;
    }

    /**
     * Returns the "cut_off" object as a raw map, or null when the file is missing, unreadable, not
     * JSON, or has no "cut_off" object. Gson turns untyped numbers into Double, so
     * {"cut_off":{"general":90}} yields "general" → 90.0.
     */
    public static HashMap getCutOff(){
        try {
            String json = readCutOffFile();
            if(json != null) {
                JSONObject base = new JSONObject(json);
                json = base.getJSONObject("cut_off").toString();
                Gson gson = new Gson();
                return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
            }
            else
                return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readCutOffFile() {
        // The same relative path that downloadCutOffJson writes to.
        File file = new File(LibApp.getContext().getFilesDir().getPath() + "/json_offline/cut_off.json");
        if(file.exists()) {
            String json = null;
            try {
                InputStream is = new FileInputStream(LibApp.getContext().getFilesDir().getPath() + "/json_offline/cut_off.json");

                // The buffer size comes from available(), and the file is read with a single read
                // call, then decoded as UTF-8.
                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {

                ex.printStackTrace();

                // An I/O failure returns null, which getCutOff treats the same as a missing file.
                return null;
            }

            return json;
        }
        else
            return null;
    }

    /**
     * Fetches AIR data for the test, sending the zalnonia-token header. air_url must end where the
     * xpath value goes.
     */
    public static void getAIR(Context context, Test test, OnAPIResponseListener onAPIResponseListener) {
        preferenceManager = PreferenceManager.getInstance(context);
        String baseUrl = Configuration.getPropertyString("base_service_url");

        String airUrl = Configuration.getPropertyString("air_url");

        String url = baseUrl + airUrl;

        // The xpath is appended raw, and then every '+' in the whole URL is escaped.
        url = url + test.getxPath();
        final String finalUrl = url.replace("+", "%2b");
        Log.d(TAG_CLASS_NAME, "URL" + finalUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG_CLASS_NAME, response);
                onAPIResponseListener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendEvent(finalUrl, error.getMessage(), context);
                onAPIResponseListener.onError(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Read when Volley builds the request, through the static preferenceManager
                // assigned above.
                headers.put("zalnonia-token", preferenceManager.getString("zalnonia-token"));
                return headers;
            }
        };

        // Add the request to the RequestQueue.
        VolleyController.getInstance().addToRequestQueue(stringRequest);
    }

    public static void getJumbledSequence(Context context, Test test, OnAPIResponseListener onAPIResponseListener) {
        preferenceManager = PreferenceManager.getInstance(context);
        String baseUrl = Configuration.getPropertyString("jumbled_question_sequence_url");

        String url = baseUrl;

        // jumbled_question_sequence_url must end where the user id goes; no base_service_url
        // prefix is added here.
        url = url + preferenceManager.getString("user_id")+"&xpath="+test.getxPath();
        final String finalUrl = url.replace("+", "%2b");
        Log.d(TAG_CLASS_NAME, "URL" + finalUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG_CLASS_NAME, response);
                JSONObject responseObject = null;
                try {
                    responseObject = new JSONObject(response);
                    // Only a body with "success" true reaches onResponse; false sends the whole
                    // body to onError, and non-JSON sends the parse message.
                    if(responseObject.getBoolean("success"))
                        onAPIResponseListener.onResponse(response);
                    else{
                        sendEvent(finalUrl, response, context);
                        onAPIResponseListener.onError(response);
                    }
                } catch (JSONException e) {
                    Log.e(TAG_CLASS_NAME, "Get User Exception", e);
                    sendEvent(finalUrl, e.getMessage(), context);
                    onAPIResponseListener.onError(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendEvent(finalUrl, error.getMessage(), context);
                onAPIResponseListener.onError(error.getMessage());
            }
        });

        // Add the request to the RequestQueue.
        VolleyController.getInstance().addToRequestQueue(stringRequest);
    }

    public static void getCityInfo(Context context, OnAPIResponseListener onAPIResponseListener) {
        preferenceManager = PreferenceManager.getInstance(context);
        // The property is used as the complete URL, with no parameters and no '+' escaping.
        String url = Configuration.getPropertyString("city_info");
        Log.d(TAG_CLASS_NAME, "URL" + url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG_CLASS_NAME, response);
                onAPIResponseListener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendEvent(url, error.getMessage(), context);
                onAPIResponseListener.onError(error.getMessage());
            }
        });

        // Add the request to the RequestQueue.
        VolleyController.getInstance().addToRequestQueue(stringRequest);
    }


    public static void getPinCodeDetails(Context context, String pinCode, OnAPIResponseListener onAPIResponseListener) {
        String url = Configuration.getPropertyString("pin_code_info");
        Log.d(TAG_CLASS_NAME, "URL" + url);
        // Assumes pin_code_info has no query string yet. Example: pin code 110001 gives
        // pin_code_info + "?pincode=110001"; the value is not encoded.
        String urlEndParams = "?pincode=" + pinCode;
        final String pinCodeInfoUrl = url + urlEndParams;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, pinCodeInfoUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG_CLASS_NAME, response);
                onAPIResponseListener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendEvent(pinCodeInfoUrl, error.getMessage(), context);
                onAPIResponseListener.onError(error.getMessage());
            }
        });

        // Add the request to the RequestQueue.
        VolleyController.getInstance().addToRequestQueue(stringRequest);
    }


    public static void getPacks(String userId,OnAPIResponseListener onAPIResponseListener) {

        String baseUrl= Configuration.getPropertyString("base_service_url");
        String packDetailsUrl = Configuration.getPropertyString("pack_details_url");

        // pack_details_url must end with "?" or "&", because "app_id=" is appended directly after
        // it.
        String url=baseUrl + packDetailsUrl;

        StringBuilder builder = new StringBuilder(url);
        builder.append("app_id=").append(Configuration.getPropertyString("app_id"))
                .append("&user_id=").append(userId);

        url=builder.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onAPIResponseListener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG_CLASS_NAME, error.toString());
                // As in validateChallan, errors reach the listener as an empty string and send no
                // analytics event.
                onAPIResponseListener.onError("");
            }
        });

        // 60 s timeout with zero retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyController.getInstance().addToRequestQueue(stringRequest);

    }

    public static void getChallanStatus(Context context, String email, String password, OnAPIResponseListener onAPIResponseListener) throws JSONException {

        String url = Configuration.getPropertyString("challan_user_check");

        // A POST whose form body holds email, password and app_id from getParams. Despite the
        // throws clause, nothing here throws JSONException.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG_CLASS_NAME, response);
                onAPIResponseListener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike most methods here, failures send no analytics event; the listener gets
                // the VolleyError message, which can be null.
                onAPIResponseListener.onError(error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<
                        >();
                params.put("email", email);
                params.put("password",password);
                params.put("app_id", Configuration.getPropertyString("app_id"));

                return params;
            }

        };

        // 120 s timeout with zero retries, so the credentials are submitted once per call.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyController.getInstance().addToRequestQueue(stringRequest);
    }
}
