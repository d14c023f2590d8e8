/*
 * Runs the one-time-code check for a phone number passed in the launching intent. onCreate shows a
 * bottom-sheet wait panel and starts RequestOtpTask, which asks the server to send a code and then
 * blocks its pool thread on a shared lock. That wait ends when the SMS listener fills in the code,
 * the 60-second countdown finishes, or onDestroy releases it. Tapping continue runs VerifyOtpTask,
 * which posts the code and, on success, sends a local "valid_otp" broadcast and closes the
 * activity. The isResending flag stops new resend requests while a request task is still pending.
 */
package com.zalnonia.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.abhyas.nta.com.R;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.zalnonia.apps.core.context.AppConfig;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import com.zalnonia.apps.core.activities.BaseActivity;
import network.VolleyQueue;
import receiver.SmsReceiver;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OTPVerificationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = OTPVerificationActivity.class.getSimpleName();

    private EditText otpField;
    private TextView awaitText;
    private TextView resendText;
    private TextView errorText;

    private Button continueButton;
    private BottomSheetDialog waitDialog;
    private TextView otpLabel;
    private ProgressBar progressBar;
    private ImageView closeButton;
    /**
     * Latest request task; onDestroy uses its timer and lock to release its background wait, and
     * each resend replaces it.
     */
    private RequestOtpTask requestTask;

    /**
     * True from RequestOtpTask.onPreExecute to its onPostExecute, covering both the request and
     * the wait for the code; it starts as false so unboxing in onClick never meets null.
     */
    private Boolean isResending = false;

    private String userId;
    private String phoneNumber;
    private String goal;
    private String emailId;
    private String verificationEmail;
    /**
     * Registered for SMS_RECEIVED in onCreate and unregistered in onDestroy; each RequestOtpTask
     * attaches its own listener to it.
     */
    private SmsReceiver smsReceiver = new SmsReceiver();

    /**
     * Must run after setContentView so that findViewById can resolve the layout. It also opens the
     * wait panel before onCreate starts the first request.
     */
    private void setupViews() {
        otpField = findViewById(R.id.editOtp);
        resendText = findViewById(R.id.textResendCode);
        resendText.setTextColor(getResources().getColor(R.color.colorPrimary));
        errorText = findViewById(R.id.textLabelError);
        otpLabel = findViewById(R.id.textOTPLabel);
        continueButton = findViewById(R.id.buttonContinue);
        closeButton = findViewById(R.id.imagePopUpClose);
        showWaitPanel();
        closeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
    }

    /**
     * Masks a phone number or e-mail address, keeping the first two characters
     * (and the last three of a phone number, or the domain of an e-mail).
     */
    private String maskPhone(String phone) {
        // Example: "9876543210" keeps "98", masks characters 2 to 6 as "*****" and keeps "210",
        // giving "98*****210". A 5-character number comes back unchanged, and a shorter one makes
        // substring throw because its end index falls below 2.
        String maskedPhone = "";
        if (phone != null && !phone.isEmpty()) {
            if (phone.contains("@")) {
                String[] splitString = phone.split("[@]");
                String first = splitString[0];
                String value = first.substring(0, 2);
                String repeat = first.substring(2, first.length()).replaceAll(".", "*");
                maskedPhone = (value + repeat + "@" + splitString[1]);
            } else {
                maskedPhone = phone.substring(0, 2) +
                        phone.substring(2, phone.length() - 3).replaceAll(".", "*") +
                        phone.substring(phone.length() - 3, phone.length());
            }
        }
        return maskedPhone;
    }

    /**
     * Any missing extra becomes null; a null phoneNumber sends onCreate down the toast branch, and
     * no code is requested.
     */
    private void readIntentExtras() {
        Intent data = getIntent();
        userId = data.getStringExtra("userId");
        phoneNumber = data.getStringExtra("phoneNumber");
        emailId = data.getStringExtra("email_id");
        verificationEmail = data.getStringExtra("verification_email");
        goal = data.getStringExtra("goal");
    }

    /**
     * The panel cannot be closed by touching outside it. The manual-entry button only dismisses
     * it, so the countdown and the background wait keep running.
     */
    private void showWaitPanel() {

        Button manualButton;
        View bottomSheetView = getLayoutInflater().inflate(R.layout.layout_otp_wait_panel, null);
        waitDialog = new BottomSheetDialog(this);
        waitDialog.setContentView(bottomSheetView);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        awaitText = bottomSheetView.findViewById(R.id.textAwait);
        progressBar = bottomSheetView.findViewById(R.id.progressBar);
        manualButton = bottomSheetView.findViewById(R.id.buttonManualEntry);
        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imagePopUpClose:
                finish();
                break;
            case R.id.textResendCode:
                // Ignored while a request task is pending. The hint is shown in the secondary
                // colour, not the error colour.
                if (!isResending) {
                    requestTask = new RequestOtpTask(userId, phoneNumber);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.didnt_received_code));
                    errorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                    requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.buttonContinue:
                // The emptiness check uses the untrimmed text, so a field of spaces passes and an
                // empty trimmed code is sent.
                if (otpField.getText().toString().isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.invalid_otp));
                    errorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWrong));
                } else {
                    final VerifyOtpTask task = new VerifyOtpTask(userId, otpField.getText().toString().trim());
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_otp_verification);
        // Keeps the keyboard hidden while the wait panel is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupViews();
        // The extras must be read before the phoneNumber check below, because that check depends
        // on them.
        readIntentExtras();
        if (phoneNumber != null) {
            otpLabel.setText(getString(R.string.otp_message) + " " + maskPhone(phoneNumber));
            requestTask = new RequestOtpTask(userId, phoneNumber);
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(this, getString(R.string.phone_number_not_available), Toast.LENGTH_SHORT).show();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The receiver is registered even when no request was started, so the unconditional
        // unregister in onDestroy always has a match.
        registerReceiver(smsReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
        if (requestTask != null) {
            // Cancelling the timer stops onFinish from touching views after destruction. Setting
            // waitDone and notifying under the lock lets the background thread leave its wait loop
            // instead of staying blocked on a pool thread.
            requestTask.timer.cancel();
            synchronized (requestTask.lock) {
                requestTask.waitDone = true;
                requestTask.lock.notify();
            }
        }
    }

    private class VerifyOtpTask extends AsyncTask<Void, String, Boolean> {
        ProgressDialog progressDialog;
        private final Object lock = new Object();
        String userId;
        String otp;

        VerifyOtpTask(String userId, String otp) {
            this.userId = userId;
            this.otp = otp;
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            Boolean isVerified = false;
            try {
                String requestUrl = AppConfig.getStringSetting("otp_verify_url");
                JSONObject requestJson = new JSONObject();
                // The login value is the activity's phoneNumber; the userId held by this task is
                // not sent.
                requestJson.put("login", phoneNumber);
                requestJson.put("otp", otp);
                requestJson.put("app_id", AppConfig.getStringSetting("app_id"));
                RequestFuture<JSONObject> future = RequestFuture.newFuture();
                Request<JSONObject> loginRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, requestJson, future, future);
                // 60-second timeout, zero retries and a backoff multiplier of 1, so one failed
                // attempt ends the call.
                loginRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
                VolleyQueue.getInstance().add(loginRequest);
                // Blocks this pool thread until Volley delivers a response or an error; an error
                // arrives as ExecutionException and leaves isVerified false.
                JSONObject response = future.get();
                if (response != null) {
                    Log.i(TAG, response.toString());
                    // A missing or non-boolean "success" throws JSONException, which is caught, so
                    // the result stays false.
                    if (response.getBoolean("success")) {
                        isVerified = true;
                        // The dialog may only be changed on the main thread, so the success
                        // message is posted there.
                        OTPVerificationActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed() && !isFinishing()) {
                                    VerifyOtpTask.this.progressDialog.setMessage(VerifyOtpTask.this.getOuter().getString(R.string.verification_sucessfull));
                                }
                            }
                        });
                        // Keeps the success message visible for a moment before closing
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
            return isVerified;
        }

        @Override
        protected void onPostExecute(Boolean isValid) {
            super.onPostExecute(isValid);
            // On success the "valid_otp" broadcast goes through LocalBroadcastManager, so only
            // receivers registered in this process get it, and then the activity finishes. On
            // failure the error text is shown and the screen stays open for another try.
            if (isValid) {
                LocalBroadcastManager.getInstance(OTPVerificationActivity.this).sendBroadcast(new Intent("valid_otp"));
                if (!isDestroyed() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                OTPVerificationActivity.this.finish();
            } else {
                Log.w(TAG, "Verification failed.");
                if (!isDestroyed() && !isFinishing()) {
                    this.progressDialog.dismiss();
                }
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.invalid_otp));
                errorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWrong));
            }
            if (!isDestroyed() && !isFinishing()) {
                progressDialog.cancel();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!isDestroyed() && !isFinishing()) {
                // The dialog is created only while the activity is alive, so progressDialog can
                // remain null.
                this.progressDialog = ProgressDialog.show(OTPVerificationActivity.this, null, getString(R.string.verifying));
            }
        }

        /**
         * Lets the anonymous Runnable in doInBackground reach the activity's getString explicitly.
         */
        final OTPVerificationActivity getOuter() {
            return OTPVerificationActivity.this;
        }
    }

    /**
     * waitDone and lock are shared by four parties: the background thread, the timer's onFinish,
     * the SMS listener and onDestroy. Each writer sets waitDone while holding the lock, so the
     * waiting thread sees the change when it wakes.
     */
    private class RequestOtpTask extends AsyncTask<Void, Void, Void> {

        private final String userId;
        private final String phoneNumber;
        private boolean waitDone = false;
        private final Object lock = new Object();

        /**
         * Counts 60 seconds in one-second ticks; with 45000 ms left, onTick shows "45 seconds."
         * and keeps the resend text dimmed. It is created with the task but is only started in
         * onPreExecute.
         */
        private CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = millisUntilFinished / 1000 + "";
                awaitText.setText(String.format("%s seconds.", time));
                resendText.setTextColor(getResources().getColor(R.color.colorDimGrey));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the resend text is re-enabled and focus moves to the
                // code field. waitDone is then set so the background thread can finish and
                // onPostExecute can clear isResending.
                awaitText.setText(getString(R.string.otp_not_detected));
                resendText.setTextColor(getResources().getColor(R.color.colorPrimary));
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                synchronized (lock) {
                    otpField.requestFocus();
                    waitDone = true;
                    lock.notify();
                }
            }
        };

        RequestOtpTask(String userId, String phoneNumber) {
            this.userId = userId;
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // The URL is the configured otp_request_url followed directly by the number, then
                // "&app_id=" and the app id.
                String requestUrl = String.format(AppConfig.getStringSetting("otp_request_url") + this.phoneNumber);
                requestUrl = requestUrl + "&app_id=" + AppConfig.getStringSetting("app_id");
                // Every '+' in the whole URL becomes "%2b". A number such as "+15550100" therefore
                // keeps its plus sign instead of being read as a space.
                requestUrl = requestUrl.replace("+", "%2b");

                RequestFuture<String> future = RequestFuture.newFuture();
                // The POST sends an empty body labelled application/json; the response is read as
                // raw text and parsed below.
                Request<String> loginRequest = new StringRequest(Request.Method.POST, requestUrl, future, future) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        String body = "";
                        return body.getBytes();
                    }
                };
                loginRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
                VolleyQueue.getInstance().add(loginRequest);
                String response = future.get();
                if (response != null && !response.isEmpty()) {
                    JSONObject result = new JSONObject(response);
                    Log.i(TAG, result.toString());
                    // The task only waits when the server reports success. Otherwise it returns at
                    // once, and resending becomes possible again.
                    if (result.getBoolean("success")) {
                        // Waits until the OTP arrives by SMS or the timer runs out
                        synchronized (lock) {
                            try {
                                // The loop checks waitDone before each wait. If the timer or
                                // listener notified before this thread reached wait(), no wait
                                // happens, and a spurious wakeup just waits again.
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
            super.onPostExecute(aVoid);
            // Runs on the main thread after the wait ends, allowing another resend.
            isResending = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flag is set on the main thread before the background work starts, so a second
            // quick tap on resend is ignored.
            isResending = true;
            smsReceiver.register(new SmsReceiver.OtpListener() {
                @Override
                public void onOtpReceived(String otp) {
                    String receivedOtp = null;
                    Log.i(TAG, "Otp received");
                    // Takes the text between the last ':' and the first lowercase 't' after it,
                    // so "OTP: 482913 to verify" gives "482913".
                    int start = otp.lastIndexOf(":") + 1;
                    // If there is no ':', lastIndexOf gives -1 and the search starts at index 0.
                    // If no 't' follows, the message is ignored and the wait continues.
                    int end = otp.indexOf("t", start);
                    if (end < 0) return;
                    receivedOtp = otp.substring(start, end).trim();
                    if (receivedOtp != null) {
                        otpField.setText(receivedOtp);
                    }
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    // The lock is released as in onFinish, and the timer is cancelled so its
                    // onFinish does not run afterwards.
                    synchronized (lock) {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        waitDone = true;
                        lock.notify();
                        timer.cancel();
                    }
                }
            });
            // The countdown starts only when the panel's progress bar was found. Without it, the
            // wait ends only by SMS or onDestroy.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                timer.start();
            }
        }
    }
}
