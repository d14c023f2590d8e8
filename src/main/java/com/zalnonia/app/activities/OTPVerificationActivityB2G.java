/*
 * Runs the OTP screen: it asks a server to send a one-time code to an email address or phone
 * number, then checks the code the user enters. RequestOtpTask posts the send request on a
 * background thread and starts a 60-second countdown that keeps the resend link disabled. The
 * background thread then waits on a lock until the countdown ends or an incoming SMS supplies the
 * code. VerifyOtpTask posts the entered code. On success it sends a local broadcast chosen by the
 * coming_from extra and closes the screen. The pending-request flag and the contact fields are
 * shared by the UI callbacks and both tasks.
 */
package com.zalnonia.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.abhyas.nta.com.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.api.NetworkUtils;
import api.TestConstants;
import app.prefs.PreferenceStore;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnonia.apps.core.activities.BaseActivity;
import network.VolleyQueue;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *@Implementation Watch For Auto Read OTP
 * */
public class OTPVerificationActivityB2G extends BaseActivity implements View.OnClickListener {
    private static final String TAG = OTPVerificationActivity.class.getSimpleName();


    private EditText otpInput;
    private TextView resendCodeText;
    private TextView errorText;
    private ProgressBar progressBar;
    /**
     * Holds only the task started by the resend link; the first request in onCreate is not stored
     * here.
     */
    private RequestOtpTask otpRequestTask;
    private String phoneNumber;
    private String comingFrom;
    private String emailId;
    /**
     * Starts as null, and Boolean.TRUE.equals treats null as not pending. onPreExecute sets it to
     * true. It goes back to false when the server confirms sending or when the countdown finishes.
     */
    private Boolean isOtpRequestPending;
    private BottomSheetDialog bottomSheetDialog;
    private TextView otpLabel;
    private Button continueButton;
    private ImageView closeButton;

    /**
     * One receiver serves the whole life of the activity: onCreate registers it and onDestroy
     * unregisters it. Each RequestOtpTask attaches its own OTP listener to it in onPreExecute.
     */
    private TestConstants smsReceiver =  new TestConstants();

    /**
     * Binds the views and click handlers. It must run before any task starts, because the
     * countdown, the SMS listener and the result handlers all write to these fields.
     */
    private void initViews() {
        otpInput = findViewById(R.id.editOtp);
        resendCodeText = findViewById(R.id.textResendCode);
        resendCodeText.setTextColor(getResources().getColor(R.color.colorPrimary));
        errorText = findViewById(R.id.textLabelError);
        otpLabel = findViewById(R.id.textOTPLabel);
        continueButton = findViewById(R.id.buttonContinue);
        closeButton = findViewById(R.id.imagePopUpClose);
        closeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        resendCodeText.setOnClickListener(this);
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This fires before every edit, including the setText made by the SMS listener. It
                // puts the error line back to the default prompt in the secondary colour, so an
                // earlier invalid-OTP message clears as soon as the text changes.
                errorText.setText(getString(R.string.didnt_received_code));
                errorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private String maskContact(String input) {
        String maskedString = "";
        if (input != null && !input.isEmpty()) {
            if (input.contains("@")) {
                String inputArray[] = input.split("[@]");
                String firstString = inputArray[0];
                String secondString = inputArray[1];
                String partialString = firstString.substring(0, 2) + firstString.substring(2, firstString.length()).replaceAll(".", "*");
                maskedString = partialString + "@" + secondString;
            } else {
                // A phone number also keeps its last three characters. For "9876543210", "98" is
                // kept, "76543" becomes "*****" and "210" is kept, giving "98*****210".
                String partialString = input.substring(0, 2) + input.substring(2, input.length() - 3).replaceAll(".", "*");
                maskedString = partialString + input.substring(input.length() - 3, input.length());
            }
        }
        return maskedString;
    }

    /**
     * Extras that are absent are read as null, and the rest of the class checks for null before
     * choosing a contact.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phoneNumber");
        emailId = intent.getStringExtra("email_id");
        comingFrom = intent.getStringExtra("coming_from");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.buttonContinue:
                // Only a truly empty field is rejected here. Input made only of spaces passes, and
                // the code is trimmed before it is sent.
                if (otpInput.getText().toString().isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.invalid_otp));
                    errorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWrong));
                } else {
                    //verify otp
                    new VerifyOtpTask(otpInput.getText().toString().trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.textResendCode:
                // Blocks a second send request while one is in flight. Once the flag is cleared, a
                // tap sends a new request and starts another countdown.
                if (!Boolean.TRUE.equals(isOtpRequestPending)) { // if no other otp request is pending
                    // An email address wins over the phone number unless it is null or the literal
                    // "email" in any case. onCreate and both tasks use the same rule.
                    if (emailId != null && !emailId.equalsIgnoreCase("email")) {
                        otpRequestTask = new RequestOtpTask(emailId);
                    } else {
                        otpRequestTask = new RequestOtpTask(phoneNumber);
                    }
                    otpRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.imagePopUpClose:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_otp_verification);
        // Keeps the keyboard hidden when the screen opens, since the code may arrive by SMS.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
        readIntentExtras();
        // When offline, only a toast is shown and no code is requested. The SMS receiver below is
        // still registered.
        if (NetworkUtils.isNetworkAvailable(LibApp.getAppContext())) {
            if (emailId != null && !emailId.equalsIgnoreCase("email")) {
                // The label shows the masked contact before the request starts.
                otpLabel.setText(getString(R.string.otp_message) + " " + maskContact(emailId));
            //send otp reuest for given email Id
                new RequestOtpTask(emailId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (phoneNumber != null) {
                otpLabel.setText(getString(R.string.otp_message) + " " + maskContact(phoneNumber)); //set phone number in label
                //send otp reuest for given phone number
                new RequestOtpTask(phoneNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(this, getString(R.string.phone_number_not_available), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
        }
        // Registration happens on every path, matching the unconditional unregisterReceiver in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }

    //service call for sending otp
    private class RequestOtpTask extends AsyncTask<Void, Void, Void> {
        private final String contact;
        /**
         * The lock and waitDone are shared by the UI-thread callbacks (timer finish and SMS
         * listener) and the waiting background thread. waitDone records a notify that arrives
         * before the thread starts waiting.
         */
        final private Object lock = new Object();
        private boolean waitDone = false;

        /**
         * Counts down 60 seconds in 1-second ticks. The timer is built when the task is
         * constructed on the UI thread, so its callbacks can update views directly.
         */
        private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 45300 ms shows as "45".
                String displayText = millisUntilFinished / 1000 + "";
                // The stored language decides between the Hindi and the English countdown text,
                // with English as the default.
                String lang = PreferenceStore.getInstance(OTPVerificationActivityB2G.this).getString("language", "en");
                if (lang.equals("hi")) {
                    resendCodeText.setText((String.format("%s", displayText + "") + " सेकंड में OTP का अनुरोध करें"));
                } else {
                    resendCodeText.setText("Request OTP in " + (String.format("%s seconds.", displayText)));
                }
                resendCodeText.setTextColor(getResources().getColor(R.color.colorDimGrey));
            }

            @Override
            public void onFinish() {
                resendCodeText.setText(getString(R.string.resend_code));
                resendCodeText.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Re-enables the resend link and wakes the background thread, which is still
                // waiting if no SMS arrived.
                isOtpRequestPending = Boolean.FALSE;
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                synchronized (lock) {
                    otpInput.requestFocus();
                    waitDone = true;
                    lock.notify();
                }
            }
        };

        RequestOtpTask(String contact) {
            this.contact = contact;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the network call, so a resend tap during the request is ignored.
            isOtpRequestPending = true;
            smsReceiver.setListener(new TestConstants.OtpListener() {
                @Override
                public void onOtpReceived(String otp) {
                    Log.i(TAG,"Otp received " +otp);
                    // The OTP is the text after the last ':' up to the first lowercase 't' after
                    // it, trimmed. For example, "OTP:4821 to verify" gives "4821". A message with
                    // no such 't' is ignored.
                    int start = otp.lastIndexOf(":") + 1;
                    int end = otp.indexOf("t", start);
                    if (end < 0) return;
                    String receivedOtp = otp.substring(start, end).trim();
                    if (receivedOtp != null) {
                        otpInput.setText(receivedOtp);
                    }
                    if (bottomSheetDialog != null) {
                        if (!isFinishing() && !isDestroyed()) {
                            bottomSheetDialog.dismiss();
                        }
                    }
                    // Wakes the background thread and cancels the countdown, so onFinish does not
                    // run. In that case isOtpRequestPending is cleared only by the server
                    // confirmation in doInBackground.
                    synchronized (lock) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        waitDone = true;
                        lock.notify();
                        countDownTimer.cancel();
                    }
                }

            });
            // The countdown starts before the request is sent, so the 60 seconds include the
            // network round trip.
            countDownTimer.start();
        }

        @Override
        protected Void doInBackground(Void... voids) {
           try {
                // The URL is two configuration values joined together. The body below picks the
                // email or mobile key by the same rule as the rest of the class, not from the
                // contact field.
                String url = AppConfig.getStringSetting("base_otp_url") + AppConfig.getStringSetting("otp_request_url");
                final RequestFuture<String> future = RequestFuture.newFuture();
                JSONObject requestBody = new JSONObject();
                try {
                    if (emailId != null && !emailId.equalsIgnoreCase("email")) {
                        requestBody.put("email", emailId);
                    } else {
                        requestBody.put("mobile", phoneNumber);
                    }
                    requestBody.put("app_type", "zalnonia_ladakh_app");
                    requestBody.put("ttl",300);
                    requestBody.put("attempts",0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String jsonBody = requestBody.toString();

                // The future serves as both the success and the error listener of the request, so
                // failures reach future.get as an ExecutionException.
                StringRequest otprequest = new StringRequest(com.android.volley.Request.Method.POST, url, future, future) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            return jsonBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            Log.w(TAG, "Unsupported Encoding while trying to get the bytes.");
                            return null;
                        }
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json");
                        return headers;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json;";
                    }
                };

                // A 60-second timeout with zero retries, so each tap sends exactly one request.
                otprequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
                // future.get below blocks this background thread until Volley delivers the
                // response or the error.
                VolleyQueue.getInstance().add(otprequest);
                // request is send from here
                String response = future.get(); // on success response
                if (response != null && !response.isEmpty()) {
                    JSONObject responseObject = new JSONObject(response);
                    Log.i(TAG, responseObject.toString());
                    String messageResult = responseObject.getString("result");
                    // Only a result containing "OTP sent." leads to the wait. Any other result
                    // ends the task at once while the countdown keeps running.
                    if (messageResult.contains("OTP sent.")) {
                        isOtpRequestPending = Boolean.FALSE;
                        // wait until the OTP arrives or the timer runs out
                        synchronized (lock) {
                            try {
                                // The background thread parks here until the countdown's onFinish
                                // or the SMS listener calls notify on the same lock, so the task
                                // stays running for up to the 60-second window after the server
                                // confirms sending. A notify that came before this point left
                                // waitDone set, so the task does not wait for it.
                                while (!waitDone) {
                                    lock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Nothing happens on completion; all UI changes come from the countdown and the SMS
            // listener.
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Sends the entered code for checking and reports the result through a progress dialog and the
     * error line.
     */
    private class VerifyOtpTask extends AsyncTask<Void, String, Boolean> {
        String otp;
        ProgressDialog progressDialog;
        final private Object lock = new Object();

        VerifyOtpTask(String otp) {
            this.otp = otp;
        }


        @Override
        protected Boolean doInBackground(Void... voids) {
            // Stays false unless the server's result contains "Success". Network errors and JSON
            // errors therefore count as a wrong code.
            Boolean isValid = Boolean.FALSE;
            try {
                String url = AppConfig.getStringSetting("base_otp_url") + AppConfig.getStringSetting("otp_verify_url");
                JSONObject requestBody = new JSONObject();
                try {
                    if (emailId != null && !emailId.equalsIgnoreCase("email")) {
                        // The server identifies the user by the same email or phone that received
                        // the code.
                        requestBody.put("id", emailId);
                    } else {
                        requestBody.put("id", phoneNumber);
                    }
                    requestBody.put("otp", otp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String jsonBody = requestBody.toString();

                final RequestFuture<String> future = RequestFuture.newFuture();
                StringRequest verifyOtpRequest = new StringRequest(Request.Method.POST, url, future, future) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            return jsonBody == null ? null : jsonBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            Log.w(TAG, "Unsupported Encoding while trying to get the bytes.");
                            return null;
                        }
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json");
                        return headers;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json;";
                    }
                };
                verifyOtpRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
                VolleyQueue.getInstance().add(verifyOtpRequest);
                // request is send from here
                String response = future.get(); // on success response
                if (response != null && !response.isEmpty()) {
                    JSONObject responseObject = new JSONObject(response);
                    Log.i(TAG, responseObject.toString());
                    String messageResult = responseObject.getString("result");
                    if (messageResult.contains("Success")) {
                        isValid = Boolean.TRUE;
                        // Dialogs must be changed on the UI thread, so the success message is
                        // posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed() && !isFinishing()) {
                                    progressDialog.setMessage(getString(R.string.verification_sucessfull));
                                }
                            }
                        });
                        // Keeps the success message visible for 2 seconds before onPostExecute
                        // closes the screen.
                        Thread.sleep(2 * 1000);
                    } else { // false
                        Log.e(TAG, "no success:");
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return isValid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isDestroyed() && !isFinishing()) {
                // The dialog is created only while the activity is alive. Later calls on it use
                // the same guard.
                progressDialog = ProgressDialog.show(OTPVerificationActivityB2G.this, null, getString(R.string.verifying));
            }
        }

        @Override
        protected void onPostExecute(Boolean isValid) {
            super.onPostExecute(isValid);
            if (isValid) {
                // FORGOT_PASSWORD and SIGNUP each send their own local broadcast to whoever
                // listens. Any other value sends nothing but still closes the screen.
                if (comingFrom.equals("FORGOT_PASSWORD")) {
                    Intent validOTPIntent = new Intent("valid_otp");
                    LocalBroadcastManager.getInstance(OTPVerificationActivityB2G.this).sendBroadcast(validOTPIntent);
                } else if (comingFrom.equals("SIGNUP")) {
                    Intent validOTPIntent = new Intent("valid_otp_for_signup");
                    LocalBroadcastManager.getInstance(OTPVerificationActivityB2G.this).sendBroadcast(validOTPIntent);
                }
                finish();
            } else {
                Log.w(TAG, "Verification failed.");

                if (!isDestroyed() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                // The error line is set even if the dialog guard failed, so the user sees why
                // nothing advanced.
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.invalid_otp));
                errorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWrong));
            }
            // Runs for both outcomes. After a failure the dialog is already dismissed, so this
            // call only matters on the success path.
            if (!isDestroyed() && !isFinishing()) {
                progressDialog.cancel();
            }
        }
    }
}
