/*
 * Requests a one-time code for the email passed in the intent, shows a countdown before another
 * request is allowed, fills the code in from an incoming SMS, and posts the entered code to a
 * server to verify it. onCreate reads the extras, starts a RequestOtpTask and registers the SMS
 * receiver. The task's SMS listener and CountDownTimer share the otpRequestPending flag with
 * onClick, which blocks resends while a countdown runs. RequestOtpTask keeps its pool thread
 * parked on its lock until the countdown ends, a code is parsed from an SMS, or onDestroy releases
 * it. VerifyOtpTask posts the code and, on success, sends a local valid_otp broadcast and closes
 * the screen.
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
import com.android.volley.Request;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.core.content.ContextCompat;

import app.api.NetworkUtils;
import api.TestConstants;
import app.prefs.PreferenceStore;
import com.zalnonia.apps.core.activities.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import network.VolleyQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerificationActivityNTA extends BaseActivity implements View.OnClickListener {
    private static final String TAG = OTPVerificationActivity.class.getSimpleName();
    private TextView resendCodeText, errorLabel, otpLabel;
    private EditText otpInput;
    private Button continueButton;
    private String userId;
    private String phoneNumber;
    private String emailId;
    private String verificationEmail;
    /**
     * True from a request task's onPreExecute until its countdown finishes or an SMS code is
     * parsed; while true, tapping the resend text does nothing.
     */
    private Boolean otpRequestPending = Boolean.FALSE;
    private ImageView closeButton;
    private ProgressBar progressBar;
    private BottomSheetDialog bottomSheet;
    private String goal;
    /**
     * Holds the most recent request task so onDestroy can cancel its countdown and wake its parked
     * background thread.
     */
    private RequestOtpTask requestOtpTask;
    /**
     * Passed to registerReceiver for system SMS broadcasts; each RequestOtpTask sets its own
     * listener on it in onPreExecute.
     */
    private TestConstants smsReceiver = new TestConstants();


    private void initViews() {
        otpInput = findViewById(R.id.editOtp);
        resendCodeText = findViewById(R.id.textResendCode);
        resendCodeText.setTextColor(getResources().getColor(R.color.colorPrimary));
        errorLabel = findViewById(R.id.textLabelError);
        otpLabel = findViewById(R.id.textOTPLabel);
        continueButton = findViewById(R.id.buttonContinue);
        closeButton = findViewById(R.id.imagePopUpClose);
        closeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        resendCodeText.setOnClickListener(this);

        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the code field puts the error label back to the neutral resend hint,
                // clearing an earlier invalid-code message.
                errorLabel.setText(getString(R.string.didnt_received_code));
                errorLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Masks the value passed in (onCreate passes the email) by keeping the first two characters
     * and, for non-email input, the last three, with every character in between replaced by '*'
     * through the "." regex. On null or empty input it returns an empty string.
     */
    private String maskPhoneNumber(String phone) {
        String masked = "";
        try {
            if (phone != null && !phone.isEmpty()) {
                if (phone.contains("@")) {
                    String[] splitted = phone.split("[@]");
                    // Only the local part before the first '@' is masked and the domain is kept as
                    // is: a local part abcd becomes ab**.
                    String firstPart = splitted[0].substring(0, 2) + splitted[0].substring(2, splitted[0].length()).replaceAll(".", "*");
                    StringBuilder emailBuilder = new StringBuilder();
                    emailBuilder.append(firstPart).append("").append("@").append(splitted[1]);
                    masked = emailBuilder.toString();
                } else {
                    // Example: 9876543210 keeps 98, masks 76543 to *****, keeps 210, giving
                    // 98*****210.
                    masked = phone.substring(0, 2) + phone.substring(2, phone.length() - 3).replaceAll(".", "*") +
                            phone.substring(phone.length() - 3, phone.length());
                }
            }
        } catch (StringIndexOutOfBoundsException ex) {
            // Input too short for the substrings, such as a phone value under five characters or a
            // local part under two, ends here, so the method returns an empty string.
            ex.printStackTrace();
        }
        return masked;
    }


    /**
     * An extra that is absent leaves its field null. A null emailId makes onCreate skip the code
     * request.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        phoneNumber = intent.getStringExtra("phoneNumber");
        emailId = intent.getStringExtra("email_id");
        verificationEmail = intent.getStringExtra("verification_email");
        goal = intent.getStringExtra("goal");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonContinue:
                // A blank field is rejected locally with the invalid-code message and no server
                // call. A non-blank code is trimmed before it is sent.
                if (otpInput.getText().toString().isEmpty()) {
                    errorLabel.setVisibility(View.VISIBLE);
                    errorLabel.setText(getString(R.string.invalid_otp));
                    errorLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWrong));
                } else if (NetworkUtils.isNetworkAvailable(LibApp.getAppContext())) {
                    //Call verify otp api
                    new OTPVerificationActivityNTA.VerifyOtpTask(userId, otpInput.getText().toString().trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(OTPVerificationActivityNTA.this, getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.textResendCode:
                //Call request otp api
                if (!otpRequestPending) {
                    requestOtpTask = new RequestOtpTask(userId, emailId);
                    requestOtpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
        // Keeps the soft keyboard closed on entry, since the code can arrive through the SMS
        // listener.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
        readIntentExtras();
        // The code request is only sent when an email was supplied. Otherwise a toast is shown,
        // although the SMS receiver below is still registered.
        if (emailId != null) {
            otpLabel.setText(getString(R.string.otp_message) + " " + maskPhoneNumber(emailId));
            // Call request otp api
            if (NetworkUtils.isNetworkAvailable(LibApp.getAppContext())) {
                requestOtpTask = new OTPVerificationActivityNTA.RequestOtpTask(userId, emailId);
                requestOtpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(OTPVerificationActivityNTA.this, getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.phone_number_not_available), Toast.LENGTH_SHORT).show();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Registered here and unregistered in onDestroy, so SMS parsing only happens while this
        // activity exists.
        registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
        // Cancelling the timer stops onFinish from ever releasing the task, so released is set and
        // the lock notified here instead. Without this, the background thread would stay parked in
        // lock.wait after the activity is gone.
        if (requestOtpTask != null && requestOtpTask.timer != null) {
            requestOtpTask.timer.cancel();
            synchronized (requestOtpTask.lock) {
                requestOtpTask.released = true;
                requestOtpTask.lock.notify();
            }
        }
        requestOtpTask = null;
    }

    /**
     * Posts the typed code and reports the server's success flag. The network call runs off the UI
     * thread, and the progress dialog wraps it from onPreExecute to onPostExecute.
     */
    private class VerifyOtpTask extends AsyncTask<Void, String, Boolean> {
        private final Object lock = new Object();
        ProgressDialog progressDialog;
        String userId;
        String otp;

        VerifyOtpTask(String userId, String otp) {
            this.userId = userId;
            this.otp = otp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(OTPVerificationActivityNTA.this, null, getString(R.string.verifying));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean success = false;
            try {
                String mobileVerifyUrl = AppConfig.getStringSetting("otp_verify_url");
                JSONObject jsonObject = new JSONObject();
                // The login value is the activity's emailId, not the userId stored in this task.
                jsonObject.put("login", emailId);
                jsonObject.put("otp", otp);
                jsonObject.put("app_id", AppConfig.getStringSetting("app_id"));
                RequestFuture<JSONObject> future = RequestFuture.newFuture();
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, mobileVerifyUrl, jsonObject, future, future);
                // A 60-second timeout with zero retries, so a slow server means one attempt and
                // then a failure.
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
                VolleyQueue.getInstance().add(request);
                // Blocks this background thread until Volley delivers the response. A network or
                // HTTP error surfaces as an ExecutionException, which leaves success false.
                JSONObject verificationResult = future.get();
                if (verificationResult != null) {
                    Log.i(TAG, verificationResult.toString());
                    success = verificationResult.getBoolean("success");
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setMessage(getString(R.string.verification_sucessfull));
                            }
                        });
                        // Keeps the success message visible for two seconds before onPostExecute
                        // closes the screen.
                        Thread.sleep(2000);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Any caught exception or a missing response returns false, which onPostExecute treats
            // as a wrong code.
            return success;
        }

        @Override
        protected void onPostExecute(Boolean verificationSuccess) {
            super.onPostExecute(verificationSuccess);
            if (verificationSuccess) {
                // Listeners registered with LocalBroadcastManager for the valid_otp action learn
                // of the successful verification before this screen finishes.
                LocalBroadcastManager.getInstance(OTPVerificationActivityNTA.this).sendBroadcast(new Intent("valid_otp"));
                finish();
            } else {
                Log.w(TAG, "Verification failed.");
                progressDialog.dismiss();
                errorLabel.setVisibility(View.VISIBLE);
                errorLabel.setText(getString(R.string.invalid_otp));
                errorLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWrong));
            }
            // Runs on both branches, so the dialog is also closed on success, just before the
            // activity finishes.
            progressDialog.cancel();
        }
    }

    /**
     * Sends the code request and shows a 60-second countdown that gates resends. doInBackground
     * then waits on lock until released becomes true. The countdown's onFinish, the SMS listener
     * and onDestroy each set released under the lock and notify it.
     */
    private class RequestOtpTask extends AsyncTask<Void, Void, Void> {
        private final Object lock = new Object();
        private final String userId;
        private final String email;
        /**
         * Read and written only while holding lock; the wait loop in doInBackground exits once it
         * is true.
         */
        private boolean released;
        /**
         * Counts down 60 seconds in 1-second ticks, running on the UI thread, and is started in
         * onPreExecute whether or not the request later succeeds.
         */
        private CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick at 59400 ms left shows 59.
                String timeLeft = "" + millisUntilFinished / 1000;
                // A stored language of hi shows the countdown in Hindi; every other value,
                // including the default en, uses English.
                if (PreferenceStore.getInstance(OTPVerificationActivityNTA.this).getString("language", "en").equals("hi")) {
                    resendCodeText.setText(String.format("%s", timeLeft) + " सेकंड में OTP का अनुरोध करें");
                } else {
                    resendCodeText.setText("Request OTP in " + String.format("%s seconds.", timeLeft));
                }
                resendCodeText.setTextColor(getResources().getColor(R.color.colorDimGrey));
            }

            @Override
            public void onFinish() {
                resendCodeText.setText(getString(R.string.resend_code));
                resendCodeText.setTextColor(getResources().getColor(R.color.colorPrimary));
                // The resend text is usable again only from here on, or after an SMS code is
                // parsed.
                otpRequestPending = false;
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                // Waking the waiting thread lets doInBackground return, so onPostExecute can clear
                // the timer.
                synchronized (lock) {
                    otpInput.requestFocus();
                    released = true;
                    lock.notify();
                }
            }
        };

        RequestOtpTask(String userId, String email) {
            this.userId = userId;
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the request is queued, so a second tap cannot start a parallel request.
            otpRequestPending = true;
            smsReceiver.setListener(new TestConstants.SmsListener() {
                @Override
                public void onSmsReceived(String sms) {
                    Log.i(TAG, "Otp received");
                    // The code is taken from after the last ':' up to the next 't'. For example,
                    // "Your OTP is: 482913 to verify" yields 482913 after trimming. With no ':'
                    // the search starts at index 0.
                    int start = sms.lastIndexOf(":") + 1;
                    int end = sms.indexOf("t", start);
                    // A message with no 't' after the colon is ignored: nothing is filled in and
                    // the task stays parked until the countdown ends.
                    if (end < 0) return;
                    String otp = sms.substring(start, end).trim();
                    if (otp != null) otpInput.setText(otp);
                    if (bottomSheet != null) bottomSheet.dismiss();
                    // Cancelling the timer means onFinish will not run, so this block itself
                    // clears the pending flag and releases the background thread.
                    synchronized (lock) {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        otpRequestPending = false;
                        released = true;
                        lock.notify();
                        timer.cancel();
                    }
                }
            });
            timer.start();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The email is percent-encoded with '@' left literal and appended to the
                // configured request URL, followed by an app_id query parameter.
                String mobileOtpUrl = AppConfig.getStringSetting("otp_request_url") + android.net.Uri.encode(emailId, "@");
                mobileOtpUrl = mobileOtpUrl + "&app_id=" + AppConfig.getStringSetting("app_id");
                // Any '+' left in the assembled URL, such as one from the configured settings, is
                // sent as %2b so it is not read as a space.
                mobileOtpUrl = mobileOtpUrl.replace("+", "%2b");
                RequestFuture<String> future = RequestFuture.newFuture();
                StringRequest formPostRequest = new StringRequest(Request.Method.POST, mobileOtpUrl, future, future) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // An empty body is sent; all request data travels in the query string.
                        return "".getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }
                };
                formPostRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
                VolleyQueue.getInstance().add(formPostRequest);
                String response = future.get();
                // Only a non-empty response whose success flag is true parks the thread. A failed
                // or unsuccessful request returns at once while the countdown keeps running.
                if (response != null && !response.isEmpty()) {
                    JSONObject jsonResponse = new JSONObject(response);
                    Log.i(TAG, jsonResponse.toString());
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        // Hold the task until the countdown ends or the OTP SMS arrives
                        synchronized (lock) {
                            try {
                                // The loop also handles a release that happens before wait is
                                // reached, since released is checked under the same lock.
                                while (!released) {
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
            super.onPostExecute(aVoid);
            // Clearing the timer after completion makes onDestroy skip the cancel-and-release step
            // for a task that has already finished.
            timer = null;
        }

    }
}
