/*
 * Requests a one-time password for an email address with a blocking Volley POST sent from the
 * background thread, and reports whether the server's JSON reply had "success": true.
 * doInBackground builds the endpoint from configured properties and queues the request on the
 * shared VolleyController queue. It then waits on a RequestFuture, which acts as both the success
 * and the error listener. Network errors, bad JSON, a missing flag and a false flag all end in
 * false.
 */
package com.zalnonia.apps.core.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.zalnonia.apps.core.context.Config;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.controller.VolleyController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOtpAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private String emailId;
    private Context context;

    public GetOtpAsyncTask(Context context, String emailId) {
        this.context = context;
        this.emailId = emailId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Called before any Configuration lookup; the returned instance is not kept.
            Config.getInstance(context);
            String otp_url = Configuration.getPropertyString("otp_request_url");
            // For the NTA app type the configured request path is prefixed with base_otp_url;
            // other app types use otp_request_url as the whole URL.
            if (Configuration.getAppType() == Configuration.AppType.NTA)
                otp_url = Configuration.getPropertyString("base_otp_url") + Configuration.getPropertyString("otp_request_url");
            String apiEndpoint = otp_url + URLEncoder.encode(emailId, "UTF-8").replace("+", "%20") + "&app_id=" + Configuration.getPropertyString("app_id");
            // After encoding, the email part holds no "+", so this only changes pluses that come
            // from the configured URL or app_id.
            apiEndpoint = apiEndpoint.replace("+", "%2b");
            RequestFuture<String> requestFuture = RequestFuture.newFuture();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiEndpoint, requestFuture, requestFuture) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return "".getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            // 20 * 3000 gives a 60000 ms timeout, and zero retries means only one attempt is made.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 3000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyController.getInstance().addToRequestQueue(stringRequest);
            // Blocks this worker thread until Volley delivers; a Volley error surfaces here as
            // ExecutionException.
            String response = requestFuture.get();
            if (response != null && !response.isEmpty()) {
                JSONObject jsonObject = new JSONObject(response);

                // A reply with "success": false falls through to return false; a reply without the
                // key throws JSONException, which also ends in false.
                if (jsonObject.getBoolean("success")) {
                    return jsonObject.getBoolean("success");
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }
}
