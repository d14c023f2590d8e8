/*
 * Runs the login screen. It checks the typed id and password, sends them to the server through
 * Volley requests and ApiUtil helpers, and then moves to an OTP, purchase or home screen. The
 * button shared by login and set-password calls onClick, which uses the passwordSet field to
 * choose a path. One path logs in: it may first show a data-wipe prompt and a challan check, then
 * calls login(). The other path sets a password through setPassword(). With the two-step layout,
 * the Next button calls checkIfNewUser(), which can start the forgot-password OTP flow. A
 * "valid_otp" broadcast then turns the form into set-password mode. A "goal_upload_completed"
 * broadcast saves institute data and opens HomeActivity.
 */
package com.zalnonia.app.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.abhyas.nta.com.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalnonia.app.App;
import com.zalnonia.app.activities.HomeActivity;
import com.zalnonia.app.activities.LoginActivity;
import com.zalnonia.app.activities.OTPVerificationActivity;
import com.zalnonia.app.activities.OTPVerificationActivityB2G;
import com.zalnonia.app.activities.OTPVerificationActivityNTA;
import com.zalnonia.app.activities.PurchaseGoalActivity;
import com.zalnonia.app.component.DaggerAppComponent;
import com.zalnonia.apps.core.asynctask.GetOtpAsyncTask;
import com.zalnonia.apps.core.context.Config;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.controller.VolleyController;
import com.zalnonia.apps.core.interfaces.OnAPIResponseListener;
import com.zalnonia.apps.core.interfaces.OnChallanValidationListener;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.HomeInstanceState;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import com.zalnonia.apps.core.services.FirebaseMessageService;
import com.zalnonia.apps.core.services.GetPackDataService;
import com.zalnonia.apps.core.services.PracticeFeedbackDownloaderService;
import app.analytics.EventTracker;
import com.zalnonia.apps.core.utils.ApiUtil;
import com.zalnonia.apps.core.utils.AppUtils;
import com.zalnonia.apps.core.utils.NetworkUtils;
import com.zalnonia.apps.core.views.ListenerEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

/**
 * Serves as the click listener for buttonLogin only; the other buttons get their own anonymous
 * listeners in onViewCreated. Also receives spinner selections and the challan dialog's success
 * callback. All view fields are null until onCreateView runs, so no method that touches them may
 * be called before the view exists.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        OnChallanValidationListener {
    /**
     * Cached instance handed out by getInstance(). onDestroy sets it back to null, so the next
     * getInstance() call builds a new fragment and does not return a destroyed one.
     */
    private static LoginFragment instance;
    private static final String TAG_CLASS_NAME = LoginFragment.class.getName();
    private TextInputLayout textInputEditPassword;
    private Button btForgotPassword;
    private ListenerEditText editLoginId;
    private TextView textError;
    private TextView tos;
    private Button buttonLogin, buttonNext;
    private ListenerEditText editPassword, editConfirmPassword;
    private ProgressBar progressBar;
    private OTPBroadcastReceiver messageReceiver;
    private PreferenceManager preferenceManager;
    /**
     * Goal labels loaded from resources in onViewCreated. They are passed to a HintAdapter, which
     * hides the last label from the count.
     */
    private List<String> goals;
    /**
     * Goal sent as the "goal" extra to every OTP screen. onItemSelected overwrites it, and onClick
     * refuses to log in while it is null.
     */
    private String selectedGoal = "engineering";
    private Button buttonGeneratePassword;
    private TextInputLayout textInputUserId;
    /**
     * Chooses what the shared button does: true logs in, false sets a password. checkIfNewUser
     * sets it from the server's success flag, the OTP receiver sets it false, and a successful
     * setPassword or a sent mail link sets it back to true. Because the instance is retained, the
     * value survives view recreation, and onCreateView uses it to restore the mode.
     */
    private boolean passwordSet = true;
    private GoalSavedBroadcastReceiver saveGoalMessageReceiver;
    /**
     * Read from the same config property as isPasswordSetFeatureEnable, so the two flags always
     * hold the same value.
     */
    private boolean isGeneratePasswordVisible;
    private boolean forgotPasswordOption;
    /**
     * Holds the open challan dialog so that onChallanSuccess can dismiss it. It is only assigned
     * in showChallanDialog.
     */
    private ChallanVerificationFragment dialog;
    private boolean challanVerificationEnabled;
    private boolean isPasswordSetFeatureEnable;
    /**
     * Filled by the Dagger injection in onCreate. wipeData is its only user here, so injection
     * must run before any wipe.
     */
    @Inject
    RepoProvider repoProvider;

    /**
     * Logs every construction, which shows how often getInstance() or the framework creates a new
     * fragment.
     */
    public LoginFragment() {
        Log.d(TAG_CLASS_NAME, "new instance");
    }
    /**
     * The server answers with three outcomes. If verify_challan is true, the challan dialog opens
     * before any login. A message containing "Credentials" shows inline as an invalid
     * username/password. Any other failure message is shown as a toast. Network errors reach
     * onError and show the internet error message.
     */
    private void challanRegistrationStatus() {
        // Clears any earlier error before the request, so a stale message is not left on screen
        // while the status is checked.
        textError.setText("");
        textError.setVisibility(INVISIBLE);
        // The id goes to the challan endpoint trimmed but without the ANTHE domain suffix that
        // login() adds. The same raw id is handed to the challan dialog.
        String emailId = editLoginId.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        try {
            // getChallanStatus is declared to throw JSONException, which is caught below. The
            // listener's methods run later, once the request completes.
            ApiUtil.getChallanStatus(getActivity(), emailId, password,new OnAPIResponseListener(){


                @Override
                public void onError(String errorMessage) {
                    Log.e(TAG_CLASS_NAME,"onError:- "+errorMessage);
                    if (isAdded()) {
                        // The outer class name is required here. This listener has its own
                        // onError(String), so an unqualified call would recurse into this method
                        // instead of updating the fragment's error line.
                        LoginFragment.this.onError(getString(R.string.alert_internet_error));
                    }
                }

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // org.json getBoolean throws when "success" is missing or not a boolean.
                        // That sends the flow to the catch below and its generic problem message.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            boolean verifyChallan = jsonObject.getBoolean("verify_challan");
                            if (verifyChallan) {
                                // No login happens yet. The dialog later calls onChallanSuccess,
                                // which clicks the login button again, so validation and this
                                // status check run a second time.
                                showChallanDialog(emailId);
                            } else {
                                login();
                            }
                        } else {
                            String message = jsonObject.getString("message");
                            Log.e(TAG_CLASS_NAME, "onResponse: " + message);
                            if (message != null && message.contains("Credentials")) {
                                textError.setVisibility(VISIBLE);
                                textError.setText(getString(R.string.invalid_username_password));
                            }else {
                                // Any failure message that does not mention credentials is shown
                                // to the user exactly as the server sent it.
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (isAdded()) LoginFragment.this.onError(getString(R.string.there_seems_some_problem));
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            if (isAdded()) onError(getString(R.string.there_seems_some_problem));
        }
    }

    private void checkIfNewUser() {
        String emailId = editLoginId.getText().toString().trim();
        final String urlEnd;
        // ANTHE ids without '@' get a fixed email domain appended, turning a bare number into an
        // email-form id. login(), setPassword(), getUserInformation() and onClick apply the same
        // rule, so the stored and typed ids stay comparable.
        if (Configuration.getAppType() == Configuration.AppType.ANTHE && !emailId.contains("@")) {
            emailId = editLoginId.getText().toString().trim() + "@students.example";
        }
        urlEnd = String.format(Configuration.getPropertyString("check_new_user_url"), emailId);

        String fullUrl = "";
        // For B2B the template already holds a full URL. The other app types prefix it with
        // base_service_url.
        if (Configuration.getAppType() != Configuration.AppType.B2B){
            fullUrl = Configuration.getPropertyString("base_service_url") + urlEnd;
        }else {
            fullUrl = urlEnd;
        }
        final String url = fullUrl.replace("+", "%2b");

        Log.d(TAG_CLASS_NAME, "URL" + url);
        StringRequest checkNewUserRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG_CLASS_NAME, response);
                if (isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // passwordSet is taken from "success" before the message is checked, so a
                        // "user not found" reply also updates it. When it is false, the else
                        // branch below calls getUserInformation().
                        passwordSet = jsonObject.getBoolean("success");
                        // org.json getString throws when "message" is absent. A reply without it
                        // therefore falls into the catch and shows the internet error, not the
                        // form.
                        if (jsonObject.getString("message") != null && jsonObject.getString("message").equals("user not found")) {
                            String errorMessage = getString(R.string.error_login_id_does_not_exist);
                            textError.setVisibility(VISIBLE);
                            textError.setText(errorMessage);
                        } else {
                            // Moves to step two: the password input and Login button appear, and
                            // Next is hidden. forgotPasswordOption decides whether the
                            // forgot-password button shows.
                            textInputEditPassword.setVisibility(VISIBLE);
                            textInputEditPassword.setEnabled(true);
                            textInputEditPassword.setFocusableInTouchMode(true);
                            textError.setVisibility(GONE);
                            buttonNext.setVisibility(GONE);
                            buttonLogin.setVisibility(VISIBLE);
                            editPassword.setEnabled(true);
                            editPassword.setFocusableInTouchMode(true);
                            if (forgotPasswordOption) {
                                btForgotPassword.setVisibility(VISIBLE);
                            } else {
                                btForgotPassword.setVisibility(GONE);
                            }
                            buttonGeneratePassword.setVisibility(GONE);
                            // The account exists but has no password. Instead of waiting for a
                            // login, the code fetches the user's details to send an OTP or reset
                            // link.
                            if (!passwordSet) {
                                getUserInformation();
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG_CLASS_NAME, "User Password Check Exception", e);
                        ApiUtil.sendEvent(url,e.getMessage(),getContext());
                        // The spinner is hidden in the catch and again after the try, so every
                        // parse outcome clears it.
                        progressBar.setVisibility(INVISIBLE);
                        textError.setVisibility(VISIBLE);
                        textError.setText(getString(R.string.alert_internet_error));
                    }
                    progressBar.setVisibility(INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for network failures and non-2xx status codes. The failure is
                // reported before the isAdded check, and the UI is touched only while attached.
                ApiUtil.sendEvent(url,error.getMessage(),getContext());
                if (isAdded()) {
                    progressBar.setVisibility(INVISIBLE);
                    textError.setVisibility(VISIBLE);
                    textError.setText(getString(R.string.alert_internet_error));
                }
            }
        });
        // Volley delivers both listeners on the main thread, so they can touch views directly once
        // isAdded() holds.
        VolleyController.getInstance().addToRequestQueue(checkNewUserRequest);
    }

    /**
     * Shown when a different user signs in on this device. "Yes" wipes local data, renews the push
     * token, and then continues into the same challan check or login that onClick would have run.
     * "Cancel" only dismisses, so nothing is wiped and no login happens.
     */
    private void dataWipeAlert() {
        // Showing a dialog for a detached, destroyed or finishing activity fails with a
        // window-token error, so the prompt is silently skipped in those states.
        if (isAdded() && (!getActivity().isDestroyed() && !getActivity().isFinishing())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(getString(R.string.are_you_sure_want_to_login))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            progressBar.setVisibility(VISIBLE);
                            //Data wipe operation
                            wipeData();
                            // Plain execute() runs on AsyncTask's serial executor. This is the
                            // task that the thread-pool call in login() avoids waiting behind.
                            new RecreateFirebaseRegistrationTokenTask().execute();
                            if (challanVerificationEnabled) {
                                challanRegistrationStatus();
                            } else {
                                login();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

            AlertDialog alert = alertDialogBuilder.create();

            // Not cancelable, so the user has to choose Yes or Cancel; tapping outside or pressing
            // back does nothing.
            alert.setCancelable(false);
            alert.show();
        }
    }

    /**
     * Double-checked creation under the class lock. Every caller gets the same fragment until
     * onDestroy clears the field.
     */
    public static LoginFragment getInstance() {
        if (instance == null) {
            synchronized (LoginFragment.class) {
                if (instance == null) {
                    instance = new LoginFragment();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the forgot-password flow. It validates the id, builds an "email=" or "mobile=" query,
     * and asks the server for the user's id, mobile and email. Depending on the app type and on
     * which contact is usable, it opens an OTP screen, sends a reset link by mail, or shows a
     * dialog saying no mobile number is linked.
     */
    private void getUserInformation() {
        textError.setVisibility(GONE);

        String emailId = editLoginId.getText().toString().trim();
        if (Configuration.getAppType() == Configuration.AppType.ANTHE && !emailId.contains("@")) {
            emailId = emailId.trim() + "@students.example";
        }
        // The id, including the ANTHE suffix, is stored before validation when no id is stored
        // yet, so even an invalid id may be saved.
        if (preferenceManager.getString("login_id", null) == null) {
            preferenceManager.put("login_id", emailId);
        }
        // The id is trimmed and never null here, so in practice only an empty string takes this
        // branch.
        if (emailId == null || emailId.isEmpty()) {
            textError.setVisibility(VISIBLE);
            if (Configuration.getAppType() == Configuration.AppType.ANTHE) {
                textError.setText(getString(R.string.email_phone_cannot_be_empty_anthe));
            } else {
                textError.setText(getString(R.string.email_phone_cannot_be_empty));
            }
        } else if (!isValidMail(emailId) && !isValidMobile(emailId)) {
            textError.setVisibility(VISIBLE);
            if (Configuration.getAppType() == Configuration.AppType.ANTHE) {
                textError.setText(getString(R.string.invalid_email_id_anthe));
            } else {
                textError.setText(getString(R.string.invalid_email));
            }
        } else {
            String query = "";
            if (isValidMail(emailId)) {
                query = "email=" + emailId;
            } else if (isValidMobile(emailId)) {
                query = "mobile=" + emailId;
            }
            // Checked before the spinner is shown, so an offline tap only shows a toast and leaves
            // no spinner running.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(VISIBLE);
                // A final copy is needed because emailId is reassigned above, and the anonymous
                // listener can only capture effectively final locals.
                final String loginID = emailId;
                ApiUtil.getUserInfo(getActivity(), query, new OnAPIResponseListener() {
                    @Override
                    public void onError(String errorMsg) {
                        if (isAdded()) {
                            // NTA shows a toast for a null error or any error containing
                            // "exception" in any case; other text goes to a dialog. Every other
                            // app type turns null into the generic problem text and always uses
                            // the dialog.
                            if (Configuration.getAppType() == Configuration.AppType.NTA) {
                                if (errorMsg != null && errorMsg.toLowerCase().contains("exception")) {
                                    String error = getString(R.string.there_seems_some_problem);
                                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                } else if (errorMsg == null) {
                                    String error = getString(R.string.there_seems_some_problem);
                                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                } else {
                                    showAlertForNotFound(errorMsg);
                                }
                            } else {

                                if (errorMsg == null) {
                                    errorMsg = getString(R.string.there_seems_some_problem);
                                }
                                showAlertForNotFound(errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onResponse(String result) {
                        Log.d(TAG_CLASS_NAME, result);
                        if (isAdded()) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    String userId = jsonObject.getString("user_id");
                                    String mobile = jsonObject.getString("mobile");
                                    String email = jsonObject.getString("email");
                                    // B2G always goes to its own OTP screen. With an email login,
                                    // the typed id is passed as email_id. Otherwise the server's
                                    // mobile must have at least 10 characters, for example "98765"
                                    // fails, and email_id is the literal "email". If both checks
                                    // fail, a dialog reports that no mobile number is linked.
                                    if (Configuration.getAppType() == Configuration.AppType.B2G) {
                                        if (isValidMail(loginID)) {
                                            progressBar.setVisibility(INVISIBLE);
                                            Intent intent = new Intent(getActivity(), OTPVerificationActivityB2G.class);
                                            intent.putExtra("userId", userId);
                                            intent.putExtra("phoneNumber", mobile);
                                            intent.putExtra("email_id", loginID);
                                            intent.putExtra("goal", selectedGoal);
                                            intent.putExtra("verification_email", email);
                                            intent.putExtra("coming_from", "FORGOT_PASSWORD");
                                            getActivity().startActivity(intent);

                                        } else if (mobile != null && mobile.length() >= 10) {
                                            progressBar.setVisibility(INVISIBLE);
                                            Intent intent = new Intent(getActivity(), OTPVerificationActivityB2G.class);
                                            intent.putExtra("userId", userId);
                                            intent.putExtra("phoneNumber", mobile);
                                            intent.putExtra("email_id", "email");
                                            intent.putExtra("goal", selectedGoal);
                                            intent.putExtra("verification_email", email);
                                            intent.putExtra("coming_from", "FORGOT_PASSWORD");
                                            getActivity().startActivity(intent);
                                        } else {
                                            String error = getString(R.string.no_mobile_number_associated);
                                            showAlertForNotFound(error);
                                        }
                                    } else if (Configuration.getAppType() == Configuration.AppType.NTA) {
                                        if (userId != null && email != null && isValidMail(email)) {
                                            progressBar.setVisibility(INVISIBLE);
                                            Intent intent = new Intent(getActivity(), OTPVerificationActivityNTA.class);
                                            intent.putExtra("userId", userId);
                                            intent.putExtra("phoneNumber", mobile);
                                            intent.putExtra("email_id", loginID);
                                            intent.putExtra("goal", selectedGoal);
                                            intent.putExtra("verification_email", email);
                                            getActivity().startActivity(intent);
                                        } else if (userId != null && mobile != null && mobile.length() >= 10) {
                                            progressBar.setVisibility(INVISIBLE);
                                            Intent intent = new Intent(getActivity(), OTPVerificationActivityNTA.class);
                                            intent.putExtra("userId", userId);
                                            intent.putExtra("phoneNumber", mobile);
                                            intent.putExtra("email_id", loginID);
                                            intent.putExtra("goal", selectedGoal);
                                            intent.putExtra("verification_email", email);
                                            getActivity().startActivity(intent);
                                        } else {
                                            String error = getString(R.string.no_mobile_number_associated);
                                            showAlertForNotFound(error);
                                        }
                                    } else {
                                        if (isValidMail(loginID)) {
                                            showAlertForMail(loginID);
                                        } else if (mobile != null && mobile.length() >= 10) {
                                            progressBar.setVisibility(INVISIBLE);
                                            Intent intent = new Intent(getActivity(), OTPVerificationActivity.class);
                                            intent.putExtra("userId", userId);
                                            intent.putExtra("phoneNumber", mobile);
                                            intent.putExtra("email_id", "email");
                                            intent.putExtra("goal", selectedGoal);
                                            intent.putExtra("verification_email", email);
                                            intent.putExtra("coming_from", "FORGOT_PASSWORD");
                                            getActivity().startActivity(intent);
                                        } else {
                                            String error = getString(R.string.no_mobile_number_associated);
                                            showAlertForNotFound(error);
                                        }
                                    }
                                } else {
                                    progressBar.setVisibility(INVISIBLE);

                                    String message;
                                    if (jsonObject.getString("message") != null) {
                                        // Formats server codes for display: "not_found" becomes
                                        // "NOT FOUND", which is swapped for a localized message
                                        // below, while "user_blocked" is shown as "USER BLOCKED".
                                        message = jsonObject.getString("message").replace("_", " ").toUpperCase();
                                    } else {
                                        message = getString(R.string.failed_to_get_user_info) + getString(R.string.invalid_username_password);
                                    }
                                    if (message.equals("NOT FOUND")) {
                                        onError(getString(R.string.login_error_message_not_found));
                                    } else {
                                        onError(message);
                                    }
                                }

                            } catch (JSONException e) {
                                Log.e(TAG_CLASS_NAME, "Get User Exception", e);
                                progressBar.setVisibility(INVISIBLE);
                                // Passing null lets the listener's onError pick the generic
                                // problem text for both the NTA and the other branches.
                                onError(null);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses Android's built-in email pattern with matches(), so the whole string must fit. This is
     * why every caller trims first.
     */
    private boolean isValidMail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Android's phone pattern accepts digits with an optional leading '+' and separators such as
     * spaces, dashes or dots. Something like "+91 98765-43210" therefore counts as a mobile even
     * though it contains spaces.
     */
    private boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Sends the credentials as a form POST to "new_login_url". On success it saves the user's
     * profile, goal, exam and session id in preferences, identifies the user to analytics, and
     * queues GetPackDataService with the whole response. The button stays unclickable and grey
     * until a listener restores it.
     */
    private void login() {
        buttonLogin.setClickable(false);
        progressBar.setVisibility(VISIBLE);
        textError.setText("");
        textError.setVisibility(INVISIBLE);
        buttonLogin.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_disabled));
        String emailId = editLoginId.getText().toString().trim();
        // ANTHE ids get the same domain suffix here as in onClick, so the id that was validated is
        // the one sent to the server.
        if (Configuration.getAppType() == Configuration.AppType.ANTHE && !emailId.contains("@")) {
            emailId = emailId.trim() + "@students.example";
        }
        final String loginID = emailId;
        final String password = editPassword.getText().toString().trim();
        final String url = Configuration.getPropertyString("new_login_url");
        Request<String> loginRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // The NTA-only fields start as empty strings or false, so non-NTA
                            // logins never read those keys from the response.
                            String userId, email, mobile, city = "", gender = "", instituteName = "",
                                    newUserInfoFirstName = "";
                            Boolean enrolledInInstitute = false;
                            userId = jsonObject.getString("user_id");
                            email = jsonObject.getString("email");
                            mobile = jsonObject.getString("mobile");
                            // For NTA all five profile keys must be present. A missing one throws
                            // JSONException, and the user sees the invalid username/password
                            // message.
                            if (Configuration.getAppType() == Configuration.AppType.NTA) {
                                city = jsonObject.getString(PreferenceManager.PREF_USER_CITY);
                                gender = jsonObject.getString(PreferenceManager.PREF_GENDER);
                                instituteName = jsonObject.getString(PreferenceManager.PREF_INSTITUTE_NAME);
                                enrolledInInstitute = jsonObject.getBoolean(PreferenceManager.PREF_ENROLLED_IN_INSTITUTE);
                                newUserInfoFirstName = jsonObject.getString(PreferenceManager.PREF_NEW_USER_INFO_FIRST_NAME);
                            }
                            final JSONArray goalsOpened = jsonObject.getJSONArray("goals_opened");
                            // An account with no opened goals saves nothing, so "logged_in" stays
                            // unset, and logs a "no goals" event before showing the login error.
                            if (goalsOpened.length() != 0) {
                                // The first opened goal's first exam, looked up before anything is saved.
                                final String exam = jsonObject.getJSONObject("goal_based_exams").getJSONArray(goalsOpened.get(0).toString()).getString(0);
                                // save userInfo in shared preferences
                                preferenceManager.edit();
                                preferenceManager.put("logged_in", true);
                                // login_id is stored as the server's email, not the typed id.
                                // onClick therefore compares a later id against both this value
                                // and the stored mobile before deciding to wipe.
                                preferenceManager.put("login_id", email);
                                preferenceManager.put("email", email);
                                preferenceManager.put("user_id", userId);
                                preferenceManager.put("mobile", mobile);
                                if (Configuration.getAppType() == Configuration.AppType.NTA) {
                                    preferenceManager.put(PreferenceManager.PREF_USER_CITY, city);
                                    preferenceManager.put(PreferenceManager.PREF_GENDER, gender);
                                    preferenceManager.put(PreferenceManager.PREF_INSTITUTE_NAME, instituteName);
                                    preferenceManager.put(PreferenceManager.PREF_ENROLLED_IN_INSTITUTE, enrolledInInstitute.booleanValue());
                                    preferenceManager.put(PreferenceManager.PREF_NEW_USER_INFO_FIRST_NAME, newUserInfoFirstName);
                                    // org.json returns the text "null" for a JSON null. The
                                    // profile counts as complete only when both city and gender
                                    // hold real values.
                                    if (!city.equals("null") && !gender.equals("null")) {
                                        preferenceManager.put(PreferenceManager.PREF_NEW_USER_INFO_UPDATED, true);
                                    }
                                }
                                preferenceManager.commit();
                                // This uses the thread pool instead of execute(). Plain execute()
                                // runs tasks one at a time, so this task would otherwise wait
                                // behind RecreateFirebaseRegistrationTokenTask.
                                new UpdateFirebaseRegistrationTokenTask(App.getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                preferenceManager.edit();

                                String goal = goalsOpened.get(0).toString();
                                preferenceManager.put("goal", goal);
                                preferenceManager.put("goal", goalsOpened.get(0).toString());
                                // The first opened goal must also be a key in goal_based_exams,
                                // and its exam list must not be empty. Otherwise a JSONException
                                // is thrown before the first batch, so nothing is saved, and the
                                // user sees the invalid username/password message. The stored exam
                                // is the first entry, trimmed and upper-cased: " jee main " becomes
                                // "JEE MAIN".
                                preferenceManager.put("exam", exam.trim().toUpperCase());
                                // The session id is created once and kept across later logins
                                // until wipeData clears preferences. With app_id "abc" and userId
                                // "42", it looks like "abc-42-" followed by the current epoch
                                // milliseconds.
                                if (preferenceManager.getString("client_session_id", null) == null) {
                                    // Generate client session id
                                    Config.getInstance(App.getContext());
                                    String clientSessionId = Configuration.getPropertyString("app_id") + "-" + userId + "-"
                                            + System.currentTimeMillis();
                                    preferenceManager.put("client_session_id", clientSessionId);
                                }
                                preferenceManager.commit();

                                if (isAdded()) {
                                    // Identifies the user by the server's userId, with the typed
                                    // id, not the server's email, as the email trait.
                                    Analytics.with(App.getContext())
                                            .identify(userId, new Traits().putEmail(loginID), null);
                                }

                                EventExtras eventExtras = new EventExtras();
                                eventExtras.setUser_id(userId);
                                EventTracker.getInstance(App.getContext()).track("account_window", "login AW", "login_window", eventExtras);

                                // GetPackDataService receives the whole login response body to
                                // parse on its own.
                                startGetPackDataService(response);
                            } else {
                                EventExtras eventExtras = new EventExtras();
                                eventExtras.setUser_id(userId);
                                EventTracker.getInstance(App.getContext()).track("account_window", "login_AW_no_goals", "login_window", eventExtras);

                                textError.setVisibility(VISIBLE);
                                textError.setText(getString(R.string.login_error));
                            }

                        } else if (!jsonObject.getBoolean("success") && jsonObject.get("message").equals("not_paid_user")) {
                            if (Configuration.getAppType() == Configuration.AppType.B2B) {
                                if (isAdded()) {
                                    Intent intent = new Intent(getActivity(), PurchaseGoalActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                textError.setVisibility(VISIBLE);
                                textError.setText(getString(R.string.login_error));
                            }
                        } else {
                            EventExtras eventExtras = new EventExtras();
                            eventExtras.setError(jsonObject.get("message").toString());
                            EventTracker.getInstance(App.getContext()).track("account_window", "login failed AW", "login_window", eventExtras);

                            if (isAdded()) {
                                textError.setVisibility(VISIBLE);
                                String message = jsonObject.getString("message");
                                // Messages are checked in order. Any "inactive" message is shown
                                // verbatim. For NTA, ANTHE and B2G, text matching neither known
                                // phrase leaves the error line with the empty text set at the
                                // start. Other app types fall back to invalid username/password.
                                if (message.contains("inactive")) {
                                    textError.setText(message);
                                } else if (Configuration.getAppType() == Configuration.AppType.NTA || Configuration.getAppType() == Configuration.AppType.ANTHE || Configuration.getAppType() == Configuration.AppType.B2G) {
                                    if (message.contains("user does not exist")) {
                                        textError.setText(getString(R.string.error_login_id_does_not_exist));
                                    } else if (message.contains("Invalid password")) {
                                        textError.setText(getString(R.string.invalid_password));
                                    }
                                } else {
                                    if (message.contains("Invalid password")) {
                                        textError.setText(getString(R.string.invalid_password));
                                    } else {
                                        textError.setText(getString(R.string.invalid_username_password));
                                    }
                                }
                            }
                        }

                    } catch (JSONException | NullPointerException e) {
                        ApiUtil.sendEvent(url,e.getMessage(),getContext());
                        e.printStackTrace();
                        if (isAdded()) {
                            textError.setVisibility(VISIBLE);
                            textError.setText(getString(R.string.invalid_username_password));
                        }
                    } finally {
                        // Runs after every onResponse outcome, including success, so the button
                        // becomes clickable and primary-coloured again whatever the body said.
                        if (isAdded()) {
                            buttonLogin.setClickable(true);
                            progressBar.setVisibility(INVISIBLE);
                            buttonLogin.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Covers timeouts, network errors and non-2xx replies. Because of the retry policy,
            // the request is never sent a second time.
            @Override
            public void onErrorResponse(VolleyError error) {
                ApiUtil.sendEvent(url,error.getMessage(),getContext());
                Log.e(TAG_CLASS_NAME, error.toString());
                if (isAdded()) {
                    textError.setVisibility(VISIBLE);
                    textError.setText(getString(R.string.failed_to_login));
                    buttonLogin.setClickable(true);
                    progressBar.setVisibility(INVISIBLE);
                    buttonLogin.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user[login]", loginID);
                params.put("user[password]", password);
                params.put("pack_type", Configuration.getPropertyString("pack_type"));
                params.put("app_id", Configuration.getPropertyString("app_id"));
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                for (Header header : response.allHeaders) {
                    if (header.getName().equals("zalnonia-token")) {
                        preferenceManager.put("zalnonia-token", header.getValue());
                        break;
                    }
                }
                return super.parseNetworkResponse(response);
            }
        };
        // 60-second timeout, zero retries and a backoff multiplier of 1, so a slow login is not
        // posted twice.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1));
        VolleyController.getInstance().addToRequestQueue(loginRequest);
    }

    /**
     * Shared failure display for the fragment. Besides showing the text, it re-enables the login
     * button and restores its colour, undoing what login() disabled. It does nothing once the
     * fragment is detached.
     */
    private void onError(String error) {
        if (isAdded()) {
            textError.setVisibility(VISIBLE);
            textError.setText(error);
            buttonLogin.setClickable(true);
            progressBar.setVisibility(INVISIBLE);
            buttonLogin.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_button_capsule_primary));
        }
    }

    /**
     * Switches the form into set-password mode: the id field is hidden, the button is relabelled,
     * and the confirm field appears and gets focus after the password. onCreateView calls it when
     * passwordSet is false, so a recreated view keeps that mode.
     */
    private void openPasswordScreen() {
        textInputUserId.setVisibility(GONE);
        if (getActivity() != null) {
            buttonLogin.setText(getActivity().getString(R.string.set_password));
        }
        editConfirmPassword.setVisibility(VISIBLE);
        editConfirmPassword.setEnabled(true);
        editConfirmPassword.setFocusableInTouchMode(true);
        editPassword.setText("");
        editPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editPassword.setNextFocusForwardId(R.id.editConfirmPassword);
        editConfirmPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        btForgotPassword.setVisibility(GONE);
    }
    /**
     * Builds the terms line by appending the text parts in order and marking each link right after
     * it is appended. The span start is the builder length minus the link text length. For
     * example, a 30-character lead text plus a 14-character link gives the range 30 to 44.
     */
    private void privacyPolicyToc(TextView termsText) {
        if (Configuration.getAppType() == Configuration.AppType.B2B) {
            String td_string = getString(R.string.terms_and_conditions_text_1);
            SpannableStringBuilder ssb = new SpannableStringBuilder(td_string);
            String onclick_txt = getString(R.string.privacy_policy);
            ssb.append(onclick_txt);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Spaces in the app name become "%20" before it is appended to the policy URL
                    // from resources, so the parsed Uri has no raw spaces.
                    String appName="Sample Test App";
                    String policyURL = getString(R.string.policy_url) + appName.replaceAll(" ", "%20");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(policyURL));
                    // The link is opened only when some installed activity can handle it, so a
                    // device without a browser does not crash.
                    if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }, (ssb.length() - onclick_txt.length()), ssb.length(), 0);
            td_string = getString(R.string.terms_and_conditions_text_3);
            ssb.append(td_string);
            onclick_txt = getString(R.string.tos);
            ssb.append(onclick_txt);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String policyURL = "https://assets.example/mobile-application-files/terms-and-conditions/mobile_app_toc.html";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(policyURL));
                    if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }, (ssb.length() - onclick_txt.length()), ssb.length(), 0);
            // ClickableSpans react to taps only when the TextView has a LinkMovementMethod.
            // setText then replaces any earlier content, so repeated calls do not stack links.
            termsText.setMovementMethod(LinkMovementMethod.getInstance());
            termsText.setText(ssb, TextView.BufferType.SPANNABLE);
        } else {


            String td_string = getString(R.string.terms_and_conditions_text_1);
            SpannableStringBuilder ssb = new SpannableStringBuilder(td_string);

            String onclick_txt = getString(R.string.privacy_policy);

            ssb.append(onclick_txt);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String policyURL = Configuration.getPropertyString("privacy_policy");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(policyURL));
                    // Always wrapped in a chooser, which lets the user pick the app, and the URL
                    // comes from config.
                    startActivity(Intent.createChooser(intent, ""));
                }
            }, (ssb.length() - onclick_txt.length()), ssb.length(), 0);

            // For Hindi the parts are reordered: a fixed inline phrase, then the terms link, then
            // text_3. Other languages put text_3 before the terms link.
            if (preferenceManager.getString("language", "en").equals("hi")) {
                td_string = "\u092a\u095d \u0932\u0940 \u0939\u0948 \u0914\u0930 \u0906\u092a \u0939\u092e\u093e\u0930\u0947 \u0938\u092d\u0940";
                ssb.append(td_string);
                onclick_txt = getString(R.string.tos);

                ssb.append(onclick_txt);
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String policyURL = Configuration.getPropertyString("tos");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(policyURL));
                        startActivity(Intent.createChooser(intent, ""));
                    }
                }, (ssb.length() - onclick_txt.length()), ssb.length(), 0);
                td_string = getString(R.string.terms_and_conditions_text_3);
                ssb.append(td_string);
            } else {
                td_string = getString(R.string.terms_and_conditions_text_3);
                ssb.append(td_string);
                onclick_txt = getString(R.string.tos);
                ssb.append(onclick_txt);
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String policyURL = Configuration.getPropertyString("tos");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(policyURL));
                        startActivity(Intent.createChooser(intent, ""));
                    }
                }, (ssb.length() - onclick_txt.length()), ssb.length(), 0);

            }
            termsText.setMovementMethod(LinkMovementMethod.getInstance());
            termsText.setText(ssb, TextView.BufferType.SPANNABLE);
        }

    }

    /**
     * Saves a new password for the typed id, an email or a mobile, sent under the "email" key. On
     * success the form returns to login mode with an empty password field, so the user must type
     * the new password to log in. Failures show the server message, formatted the same way as in
     * getUserInformation, or a generic failure text.
     */
    private void setPassword() {
        textError.setText("");
        textError.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);

        String emailId = editLoginId.getText().toString().trim();
        if (Configuration.getAppType() == Configuration.AppType.ANTHE && !emailId.contains("@")) {
            emailId = emailId.trim() + "@students.example";
        }
        final String loginID = emailId;
        final String password = editPassword.getText().toString().trim();
        final String url = Configuration.getPropertyString("base_service_url") + Configuration.getPropertyString("set_password_url");
        Log.e(TAG_CLASS_NAME, "URL" + url);
        Request<String> setPasswordRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG_CLASS_NAME, response);
                // A reply that arrives after the fragment is detached is dropped before any view
                // is touched.
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Toast.makeText(getActivity(), getString(R.string.password_set_successfully), Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(GONE);
                        textInputUserId.setVisibility(VISIBLE);
                        buttonLogin.setText(getString(R.string.login));
                        passwordSet = true;
                        editPassword.getText().clear();
                        editConfirmPassword.setVisibility(GONE);
                        editConfirmPassword.setFocusable(false);
                        // With the two-step layout the forgot-password button stays hidden,
                        // matching onCreateView.
                        if (isGeneratePasswordVisible) {
                            btForgotPassword.setVisibility(GONE);
                        } else {
                            btForgotPassword.setVisibility(VISIBLE);
                        }
                    } else {
                        String message;
                        if (jsonObject.getString("message") != null) {
                            message = jsonObject.getString("message").replace("_", " ").toUpperCase();
                        } else {
                            message = getString(R.string.password_set_failed);
                        }
                        // This listener has no onError of its own, so the call goes to the
                        // fragment's onError, which shows the text inline.
                        onError(message);
                    }
                } catch (JSONException e) {
                    Log.e(TAG_CLASS_NAME, e.toString());
                    ApiUtil.sendEvent(url,e.getMessage(),getContext());
                    onError(getString(R.string.password_set_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ApiUtil.sendEvent(url,error.getMessage(),getContext());
                Log.e(TAG_CLASS_NAME, error.toString());
                onError(getString(R.string.password_set_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", loginID);
                params.put("password", password);
                params.put("app_id", Configuration.getPropertyString("app_id"));
                Log.d(TAG_CLASS_NAME, params.keySet().toString());
                return params;
            }
        };
        // Same one-shot, 60-second policy as login, so a slow request does not set the password
        // twice.
        setPasswordRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1));
        VolleyController.getInstance().addToRequestQueue(setPasswordRequest);
    }

    /**
     * Sends a reset link or OTP to the given address through GetOtpAsyncTask and reports the
     * result in a dialog. A successful send puts the form back into login mode.
     */
    private void showAlertForMail(String mail) {
        progressBar.setVisibility(VISIBLE);
        GetOtpAsyncTask getOtpAsyncTask = new GetOtpAsyncTask(getActivity(), mail) {
            @Override
            protected void onPostExecute(Boolean linkSent) {
                super.onPostExecute(linkSent);
                if (isAdded()) {
                    progressBar.setVisibility(GONE);
                    if (linkSent) {
                        passwordSet = true;
                        showPasswordResetDailogue(getString(R.string.verfication_link_has_been_sent));
                    } else {
                        showPasswordResetDailogue(getString(R.string.there_seems_some_problem));
                    }
                }
            }
        };
        // Runs on AsyncTask's serial executor, behind any other task started with plain execute().
        getOtpAsyncTask.execute();
    }

    /**
     * The spinner is hidden even when the dialog cannot be shown, so an error never leaves it
     * spinning.
     */
    private void showAlertForNotFound(String error) {
        progressBar.setVisibility(INVISIBLE);
        if (isAdded() && (!getActivity().isDestroyed() && !getActivity().isFinishing())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(error)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.create();
            alert.setCancelable(false);
            alert.show();
        }
    }

    /**
     * Opens the challan dialog with this fragment as its success listener and the id as its
     * "email" argument. The host activity's support FragmentManager owns the dialog.
     */
    private void showChallanDialog(String emailId) {
        if (isAdded() && (!getActivity().isDestroyed() && !getActivity().isFinishing())) {
            dialog = ChallanVerificationFragment.instance(this);
            Bundle bundle = new Bundle();
            bundle.putString("email", emailId);
            dialog.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            dialog.show(fragmentTransaction, ChallanVerificationFragment.TAG);
        }
    }

    /**
     * One-button dialog for the result of the mail reset. It is skipped when the activity cannot
     * host a window.
     */
    private void showPasswordResetDailogue(String message) {
        if (isAdded() && (!getActivity().isDestroyed() && !getActivity().isFinishing())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(message)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.create();
            alert.setCancelable(false);
            alert.show();
        }
    }

    /**
     * Queues the pack download through the service's enqueue helper with the application context,
     * putting the login response in the "pack_response" extra.
     */
    private void startGetPackDataService(String response) {
        if (isAdded()) {
            Intent packDataIntent = new Intent(getActivity(), GetPackDataService.class);
            packDataIntent.putExtra("pack_response", response);
            GetPackDataService.enqueue(getActivity().getApplicationContext(), packDataIntent);
        }
    }

    /**
     * Resets the home screen state to zeros and sets the downloader services' static flags back
     * on, then opens HomeActivity and finishes this activity so back does not return to login. NTA
     * stores the db_version from config, while every other app type stores 7.
     */
    private void startHomeActivity() {

        ((LibApp) LibApp.getContext()).setHomeInstanceState(new HomeInstanceState(0, 0, 0));
        DownloadPracticeService.running = true;
        DownloadTestService.running = true;
        FeedbackDownloaderService.enabled = true;
        PracticeFeedbackDownloaderService.enabled = true;
        AssignmentFeedbackDownloaderService.enabled = true;
        if (isAdded()) {
            if (Configuration.getAppType() == Configuration.AppType.NTA) {
                int dbVersion = Configuration.getPropertyInt("db_version");
                PreferenceManager.getInstance(getActivity().getApplicationContext()).put("db_version", dbVersion);
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
            } else {
                PreferenceManager.getInstance(getActivity().getApplicationContext()).put("db_version", 7);
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
            }

        }
    }

    /**
     * Clears all preferences except language, assets_version and db_version, then empties every
     * listed repository table and resets TestManager. For example, a device at language "hi" and
     * db_version 7 keeps those values, but loses the login id, session id and stored token.
     * commit() writes synchronously, so the values are restored only after the clear has finished.
     */
    private void wipeData() {
        String language = preferenceManager.getString("language", null);
        int assets_version = preferenceManager.getInt("assets_version", 0);
        int db_version = preferenceManager.getInt("db_version", 0);
        preferenceManager.sharedPreferences.edit().clear().commit();
        preferenceManager.put("language", language);
        preferenceManager.put("assets_version", assets_version);
        preferenceManager.put("db_version", db_version);
        repoProvider.getTestRepo().deleteAllTest();
        repoProvider.getCommonRepo().deleteAllQuestion();
        repoProvider.getCommonRepo().deleteAllConcept();
        repoProvider.getCommonRepo().deleteAllPack();
        repoProvider.getCommonRepo().deleteAllAttempts();
        repoProvider.getTestRepo().deleteAllInstruction();
        repoProvider.getCommonRepo().deleteAllSection();
        repoProvider.getPracticeRepo().deleteAllPractice();
        repoProvider.getPracticeRepo().deleteAllChapters();
        repoProvider.getCommonRepo().deleteAllEvent();
        repoProvider.getCommonRepo().deleteAllFormat();
        TestManager.getInstance().reset();
    }

    @Override
    public void onChallanSuccess() {
        if (isAdded() && (!getActivity().isDestroyed() && !getActivity().isFinishing())) {
            dialog.dismiss();
        }
        // Runs the full onClick flow again: validation, the wipe check, and a new challan status
        // check.
        buttonLogin.performClick();
    }

    @Override
    public void onClick(View view) {

        AppUtils.hideKeyboard(getActivity());
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        if (passwordSet) {
            String emailId = editLoginId.getText().toString().trim();
            if (Configuration.getAppType() == Configuration.AppType.ANTHE && !emailId.contains("@")) {
                emailId = editLoginId.getText().toString().trim() + "@students.example";
            }
            String password = editPassword.getText().toString().trim();
            if (emailId == null || emailId.isEmpty() || (!isValidMail(emailId) && !isValidMobile(emailId))) {
                textError.setVisibility(VISIBLE);
                if (emailId.isEmpty()) {
                    if (Configuration.getAppType() == Configuration.AppType.ANTHE) {
                        textError.setText(getString(R.string.email_phone_cannot_be_empty_anthe));
                    } else {
                        textError.setText(getString(R.string.email_phone_cannot_be_empty));
                    }
                } else if (emailId.contains(" ")) {
                    textError.setText(getString(R.string.no_space_allowed));
                } else {
                    if (Configuration.getAppType() == Configuration.AppType.ANTHE) {
                        textError.setText(getString(R.string.invalid_email_id_anthe));
                    } else {
                        textError.setText(getString(R.string.invalid_email_id));
                    }
                }
                return;
            } else if (password == null || password.isEmpty()) {
                textError.setVisibility(VISIBLE);
                textError.setText(getString(R.string.password_cannot_be_empty));
                return;
            }
            // Null only after onItemSelected picks a position past the first two.
            if (selectedGoal == null) {
                textError.setVisibility(VISIBLE);
                textError.setText(getString(R.string.choose_goal));
                return;
            }
            String userName = preferenceManager.getString("login_id", null);
            String userPhone = preferenceManager.getString("mobile", null);
            if (userName != null && !emailId.equals(userName) && (!emailId.equals(userPhone))) {
                dataWipeAlert();
            } else {
                if (isAdded()) {
                    if (challanVerificationEnabled) {
                        challanRegistrationStatus();
                    }else {
                        login();
                    }

                }
            }

        } else {

            String emailId = editLoginId.getText().toString().trim();
            if (Configuration.getAppType() == Configuration.AppType.ANTHE && !emailId.contains("@")) {
                emailId = editLoginId.getText().toString().trim() + "@students.example";
            }
            final String password = editPassword.getText().toString().trim();
            String confirmPassword = editConfirmPassword.getText().toString().trim();
            if (emailId == null || emailId.isEmpty() || (!isValidMail(emailId) && !isValidMobile(emailId))) {
                textError.setVisibility(VISIBLE);
                if (emailId.isEmpty()) {
                    if (Configuration.getAppType() == Configuration.AppType.ANTHE) {
                        textError.setText(getString(R.string.email_phone_cannot_be_empty_anthe));
                    } else {
                        textError.setText(getString(R.string.email_phone_cannot_be_empty));
                    }
                } else if (emailId.contains(" ")) {
                    textError.setText(getString(R.string.no_space_allowed));
                } else {
                    if (Configuration.getAppType() == Configuration.AppType.ANTHE) {
                        textError.setText(getString(R.string.invalid_email_id_anthe));
                    } else {
                        textError.setText(getString(R.string.invalid_email_id));
                    }
                }
                return;
            } else if (password.isEmpty()) {
                textError.setVisibility(VISIBLE);
                textError.setText(getString(R.string.password_cannot_be_empty));
                return;
            } else if (!password.equals(confirmPassword)) {
                textError.setVisibility(VISIBLE);
                textError.setText(getString(R.string.password_does_not_match));
                return;
            }
            if (isAdded()) {
                setPassword();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
        DaggerAppComponent.builder().testModule(new TestModule()).build().inject(this);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        TextView textTitle = view.findViewById(R.id.textTitle);
        textInputUserId = view.findViewById(R.id.textInputUserId);
        editLoginId = view.findViewById(R.id.editLoginId);
        editPassword = view.findViewById(R.id.editPassword);
        textInputEditPassword = view.findViewById(R.id.textInputEditPassword);
        editConfirmPassword = view.findViewById(R.id.editConfirmPassword);
        buttonLogin = view.findViewById(R.id.buttonLogin);
        buttonNext = view.findViewById(R.id.buttonNext);
        btForgotPassword = view.findViewById(R.id.btForgotPassword);
        progressBar = view.findViewById(R.id.progressBar);
        textError = view.findViewById(R.id.textError);
        buttonGeneratePassword = view.findViewById(R.id.buttonGeneratePassowrd);
        tos = view.findViewById(R.id.tvPrivacyPolicy);
        editPassword.setHint(R.string.password_without_mak);
        ((LoginActivity) getActivity()).setupUI(view);
        isPasswordSetFeatureEnable = Configuration.getPropertyBoolean("feature_generate_password");
        isGeneratePasswordVisible = Configuration.getPropertyBoolean("feature_generate_password");
        forgotPasswordOption = Configuration.getPropertyBoolean("forgot_password");
        challanVerificationEnabled = Configuration.getPropertyBoolean("challan");
        // The two-step layout starts with only the id and Next visible. checkIfNewUser reveals the
        // password field and Login button later.
        if (isPasswordSetFeatureEnable) {
            buttonLogin.setVisibility(INVISIBLE);
            buttonNext.setVisibility(VISIBLE);
            textInputEditPassword.setVisibility(GONE);
            textInputEditPassword.setFocusable(false);
            editConfirmPassword.setVisibility(GONE);
            editConfirmPassword.setFocusable(false);
        } else {
            buttonLogin.setVisibility(VISIBLE);
            buttonNext.setVisibility(INVISIBLE);
            textInputEditPassword.setVisibility(VISIBLE);
            textInputEditPassword.setEnabled(true);
            textInputEditPassword.setFocusableInTouchMode(true);
            editConfirmPassword.setVisibility(GONE);
            editConfirmPassword.setEnabled(true);
            editConfirmPassword.setFocusableInTouchMode(true);
        }
        buttonGeneratePassword.setVisibility(isGeneratePasswordVisible ? VISIBLE : GONE);
        Log.d("isGenerate", "" + isGeneratePasswordVisible);

        // The forgot-password button is hidden at first in the two-step layout. checkIfNewUser
        // shows it later according to forgotPasswordOption.
        if (isGeneratePasswordVisible) {
            btForgotPassword.setVisibility(GONE);
        } else {
            btForgotPassword.setVisibility(forgotPasswordOption ? VISIBLE : GONE);
        }
        if (!passwordSet) openPasswordScreen();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field makes the next getInstance() build a new fragment. The OTP
        // receiver registered in onStart is unregistered here, because onStop does not do it.
        instance = null;
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        }
        messageReceiver = null;
        // Only the reference is dropped here, because onPause already unregistered this receiver.
        saveGoalMessageReceiver = null;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            selectedGoal = "engineering";
        } else if (position == 1) {
            selectedGoal = "medical";
        } else {
            selectedGoal = null;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (saveGoalMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(saveGoalMessageReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        saveGoalMessageReceiver = new GoalSavedBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("goal_upload_completed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(saveGoalMessageReceiver, intentFilter);
        boolean isTosEnable = Configuration.getPropertyBoolean("tos");
        if (isTosEnable) {
            if (tos != null) {
                privacyPolicyToc(tos);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        }
        messageReceiver = new OTPBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("valid_otp");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, intentFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        buttonLogin.setOnClickListener(this);
        if (Configuration.getAppType() != Configuration.AppType.B2B) {
            boolean isTosEnable = Configuration.getPropertyBoolean("tos");
            if (isTosEnable) {
                privacyPolicyToc(tos);
            }
        } else {
            privacyPolicyToc(tos);
        }

        // Checks only that the id is non-empty, then lets checkIfNewUser read the field again and
        // send the request. The spinner is shown after the request is queued.
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textError.setVisibility(GONE);
                String emailId = editLoginId.getText().toString();
                if (Configuration.getAppType() == Configuration.AppType.ANTHE && !emailId.contains("@")) {
                    emailId = editLoginId.getText().toString().trim() + "@students.example";
                }
                if (emailId == null || emailId.isEmpty()) {
                    textError.setVisibility(VISIBLE);
                    textError.setText(getString(R.string.error_user_id_cannot_be_empty));
                    return;
                }
                checkIfNewUser();
                progressBar.setVisibility(VISIBLE);
            }
        });

        // Every input field collapses the host's app bar when it gains focus, giving the keyboard
        // more room.
        editLoginId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (getActivity() != null)
                        ((LoginActivity) getActivity()).collapseAppBar();
                }
            }
        });
        // On a back key press, focus is taken from the login id field by making it briefly
        // unfocusable and then focusable on touch again. The listeners on all three fields act on
        // the login id field.
        editLoginId.setKeyImeChangeListener(new ListenerEditText.KeyImeChangeListener() {
            @Override
            public void onImeKeyEvent(int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        editLoginId.setFocusable(false);
                        editLoginId.setFocusableInTouchMode(true);
                    }
                }
            }
        });
        editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((LoginActivity) getActivity()).collapseAppBar();
                }
            }
        });
        editPassword.setKeyImeChangeListener(new ListenerEditText.KeyImeChangeListener() {
            @Override
            public void onImeKeyEvent(int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        editLoginId.setFocusable(false);
                        editLoginId.setFocusableInTouchMode(true);
                    }
                }
            }
        });
        editConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((LoginActivity) getActivity()).collapseAppBar();
                }
            }
        });
        editConfirmPassword.setKeyImeChangeListener(new ListenerEditText.KeyImeChangeListener() {
            @Override
            public void onImeKeyEvent(int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        editLoginId.setFocusable(false);
                        editLoginId.setFocusableInTouchMode(true);
                    }
                }
            }
        });
        goals = Arrays.asList(getResources().getStringArray(R.array.goal_options));

        // The adapter hides its last entry through HintAdapter's count, and uses the spinner
        // dropdown layout for its items.
        HintAdapter dataAdapter = new HintAdapter(App.getContext(), R.layout.simple_spinner_item, goals);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // Clears the confirm field before starting the forgot-password lookup for the typed id.
        btForgotPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isAdded()) {
                    textError.setVisibility(GONE);
                    editConfirmPassword.setText("");
                    getUserInformation();
                }
            }
        });
    }

    /**
     * Reports one item fewer than the list holds, so the last entry, for example a hint label,
     * never appears as a choice. Three goals give a count of 2, and an empty list stays at 0.
     */
    public class HintAdapter extends ArrayAdapter<String> {

        public HintAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            return count > 0 ? count - 1 : count;
        }
    }

    /**
     * Handles the "goal_upload_completed" broadcast. It looks up the stored login_id, saves the
     * institute, branch, group, batch, storage path and data version, then opens the home screen.
     * An id that is neither an email nor a mobile sends an empty query.
     */
    private class GoalSavedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("goal_upload_completed") && isAdded()) {
                progressBar.setVisibility(VISIBLE);
                String loginId = preferenceManager.getString("login_id");
                String query = "";
                if (isValidMail(loginId)) {
                    query = "email=" + loginId;
                } else if (isValidMobile(loginId)) {
                    query = "mobile=" + loginId;
                }
                ApiUtil.getUserInfo(getActivity(), query, new OnAPIResponseListener() {
                    @Override
                    public void onError(String error) {
                        if (isAdded()) {
                            textError.setVisibility(VISIBLE);
                            progressBar.setVisibility(INVISIBLE);
                            textError.setText(getString(R.string.something_went_wrong));
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        if (isAdded()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG_CLASS_NAME, response);
                                // All six keys must be present. A missing one skips the save and
                                // the home screen and shows the invalid username/password message.
                                final String institute_id = jsonObject.getString("institute_id");
                                final String branch_id = jsonObject.getString("branch_id");
                                final String group_id = jsonObject.getString("group_id");
                                final String batch_id = jsonObject.getString("batch_id");
                                String s3_base_path = jsonObject.getString("s3_base_path");
                                final String app_data_version = jsonObject.getString("app_data_version");
                                // Drop the leading character of the path
                                s3_base_path = s3_base_path.substring(1, s3_base_path.length());
                                // save userInfo in shared preferences
                                preferenceManager.edit();
                                preferenceManager.put("logged_in", true);
                                preferenceManager.put("institute_id", institute_id);
                                preferenceManager.put("branch_id", branch_id);
                                preferenceManager.put("group_id", group_id);
                                preferenceManager.put("batch_id", batch_id);
                                preferenceManager.put("s3_base_path", s3_base_path);
                                preferenceManager.put("app_data_version", app_data_version);
                                preferenceManager.commit();
                                progressBar.setVisibility(INVISIBLE);
                                // Opened only after the commit above, so the stored institute data
                                // is in place before the home screen starts.
                                startHomeActivity();
                            } catch (JSONException e) {
                                textError.setVisibility(VISIBLE);
                                progressBar.setVisibility(INVISIBLE);
                                textError.setText(getString(R.string.invalid_username_password));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles the "valid_otp" broadcast after a successful OTP check by setting passwordSet to
     * false and switching the form into set-password mode. It differs from openPasswordScreen only
     * in the hint: B2G clears it, and other app types ask for a new password.
     */
    private class OTPBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("valid_otp")) {
                passwordSet = false;
                textInputUserId.setVisibility(GONE);
                if (getActivity() != null) {
                    buttonLogin.setText(getActivity().getString(R.string.set_password));
                }
                editConfirmPassword.setVisibility(VISIBLE);
                editConfirmPassword.setEnabled(true);
                editConfirmPassword.setFocusableInTouchMode(true);
                editPassword.setText("");
                if (Configuration.getAppType() == Configuration.AppType.B2G) {
                    editPassword.setHint(null);
                } else {
                    editPassword.setHint(getString(R.string.new_password));
                }
                editPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                editPassword.setNextFocusForwardId(R.id.editConfirmPassword);
                editConfirmPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                btForgotPassword.setVisibility(GONE);
            }
        }
    }

    /**
     * Deletes the Firebase instance id and requests a new token. Both calls block, so they run on
     * a background thread. An IOException is only logged, and the login goes ahead regardless.
     */
    private class RecreateFirebaseRegistrationTokenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
                FirebaseInstanceId.getInstance().getToken();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Uploads the Firebase key off the main thread, using the context given at creation. login()
     * passes the application context.
     */
    private class UpdateFirebaseRegistrationTokenTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public UpdateFirebaseRegistrationTokenTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FirebaseMessageService.uploadFirebaseKey(context);
            return null;
        }
    }
}
