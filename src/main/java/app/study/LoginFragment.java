/*
 * Runs a login screen with two modes held in loginMode: sign-in with an id and password, and
 * setting a new password after an OTP. onClick validates the id against Android's email and phone
 * patterns, then logs in through loginWithNewApi, in some setups after the challan check in
 * loginWithPassword. When a different account is already stored, confirmLoginDialog runs first and
 * wipes local data. Success stores the user, goal and exam in PreferenceStore and passes the reply
 * to GetPackDataService, and HomeActivity opens only after the goal_upload_completed broadcast.
 * The valid_otp broadcast switches the form to set-password mode, which setNewPassword submits.
 */
package app.study;

import android.app.AlertDialog;
import android.app.Dialog;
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

import androidx.annotation.NonNull;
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
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.AppProperties;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.HomeInstanceState;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import com.zalnonia.apps.core.services.FirebaseMessageService;
import com.zalnonia.apps.core.services.GetPackDataService;
import com.zalnonia.apps.core.services.PracticeFeedbackDownloaderService;
import com.zalnonia.apps.core.views.ListenerEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.EventTracker;
import app.api.AppApi;
import app.api.AppUtils;
import app.api.NetworkUtils;
import app.callback.ApiCallback;
import app.callbacks.DialogResultListener;
import network.VolleyQueue;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.tasks.VerificationLinkTask;
import app.testdata.DataManager;

/**
 * Only LoginActivity can host this fragment, because onCreateView and the focus listeners cast
 * getActivity() to it. The fragment is its own login-button click listener, its own goal selection
 * listener and the result listener of the OTP dialog it opens.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, DialogResultListener {

    private static final String TAG = LoginFragment.class.getName();
    /**
     * Single shared instance handed out by getInstance; onDestroy sets it back to null so the next
     * call builds a fresh fragment.
     */
    private static LoginFragment instance;
    /**
     * Preference store used by every flow here. It holds the login_id and mobile that onClick
     * compares the typed id with, and each successful login or goal upload writes its results into
     * it.
     */
    private PreferenceStore prefs;
    /**
     * Nothing in this class assigns this field; the inject call in onCreate is what fills it, and
     * clearUserData relies on it to empty the test, pack and section stores.
     */
    DataManager dataManager;
    private TextView titleText;
    private TextInputLayout loginIdLayout;
    private ListenerEditText loginIdInput;
    private ListenerEditText passwordInput;
    private ListenerEditText confirmPasswordInput;
    private Button loginButton;
    private TextInputLayout passwordLayout;
    private Button nextButton;
    private Button forgotPasswordButton;
    private ProgressBar progressBar;
    /**
     * true means the button submits a login, false means it submits a new password.
     * checkUserExists sets it from the reply's success flag and OtpValidReceiver sets it false. A
     * set password or a sent verification link sets it back to true. Because the instance is
     * retained, the value outlives a view rebuild, and onCreateView restores the set-password
     * fields when it is false.
     */
    private boolean loginMode = true;
    private TextView errorText;
    private Button generatePasswordButton;
    /**
     * Read from feature_generate_password; when on, the screen starts in the two-step layout where
     * only the id and a Next button show.
     */
    private boolean generatePasswordEnabled;
    /**
     * Read from the same feature as generatePasswordEnabled, but used for the Generate password
     * button and to keep the forgot password button hidden, both at start-up and after a password
     * is set.
     */
    private boolean generatePasswordFlag;
    private boolean forgotPasswordEnabled;
    /**
     * When on, every login passes through loginWithPassword's challan check before loginWithNewApi
     * can run.
     */
    private boolean challanEnabled;
    /**
     * Registered in onResume and unregistered in onPause, so a goal upload completion only leads
     * home while this screen is resumed.
     */
    private GoalUploadReceiver goalUploadReceiver;
    /**
     * Registered from onStart until onDestroy; on valid_otp it turns the form into set-password
     * mode.
     */
    private OtpValidReceiver otpReceiver;
    /**
     * Kept so onDialogConfirmed can dismiss the dialog that showVerificationDialog opened.
     */
    private OtpVerificationFragment verificationDialog;
    /**
     * Entries of R.array.goal_options, wrapped in a GoalSpinnerAdapter that leaves the last entry
     * out of its count.
     */
    private List<String> goalOptions;
    /**
     * Goal passed to the OTP screens; onItemSelected sets it to engineering, medical or null, and
     * a null goal makes onClick refuse to log in.
     */
    private String selectedGoal = "engineering";
    private TextView privacyPolicyText;

    public LoginFragment() {
        Log.d(TAG, "new instance");
    }

    /**
     * Asks the server whether this id and password need challan verification. If success is true
     * and verify_challan is true, the OTP dialog opens, and its confirm re-runs onClick. If
     * verify_challan is false, loginWithNewApi runs at once. On a refusal, a message mentioning
     * Credentials goes into the error text and any other message is toasted. Unreadable JSON or a
     * callback error ends in showLoginError, which also re-enables the login button.
     */
    private void loginWithPassword() {

        // Clears any earlier error before the new attempt, so an old message does not stay up
        // while the check runs.
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);

        final String login = loginIdInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // checkChallanUser is declared to throw JSONException, which is why the call itself sits
        // in a try with its own generic error.
        try {
            AppApi.checkChallanUser(getActivity(), login, password, new ApiCallback() {
                @Override
                public void onSuccess(String jsonString) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        // getBoolean throws when success or verify_challan is missing, so such a
                        // reply goes to the catch and shows the generic problem text rather than
                        // taking either branch.
                        if (json.getBoolean("success")) {
                            boolean challan = json.getBoolean("verify_challan");
                            if (challan) {
                                showVerificationDialog(login);
                            } else {
                                loginWithNewApi();
                            }
                        } else {
                            String message = json.getString("message");
                            Log.e(TAG, "onResponse: " + message);
                            if (message != null && message.contains("Credentials")) {
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText(getString(R.string.invalid_username_password));
                            } else {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        if (isAdded()) showLoginError(getString(R.string.there_seems_some_problem));
                    }
                }

                @Override
                public void onError(String message) {
                    Log.e(TAG, "onError:- " + message);
                    if (isAdded()) showLoginError(getString(R.string.failed_to_login));
                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();
            if (isAdded()) showLoginError(getString(R.string.there_seems_some_problem));
        }
    }

    /**
     * First step of the two-step layout: asks the server whether the typed id exists before the
     * password field appears. For a found id, Next gives way to Login and the password field. If
     * the reply's success is false, loginMode becomes false and sendForgotPasswordOtp runs at
     * once.
     */
    private void checkUserExists() {
        String loginId = loginIdInput.getText().toString().trim();
        // For ANTHE an id without @ gets the fixed domain suffix; every flow here applies the same
        // rule, so a bare id and the full address reach the server alike.
        if (AppConfig.getAppType() == AppConfig.AppType.ANTHE && !loginId.contains("@")) {
            loginId = loginIdInput.getText().toString().trim() + "@institute.example";
        }
        // check_new_user_url is a format string that takes the id. B2B uses it as the whole URL,
        // and every other type appends it to base_service_url.
        String url = String.format(AppConfig.getStringSetting("check_new_user_url"), loginId);
        if (AppConfig.getAppType() != AppConfig.AppType.B2B) {
            url = AppConfig.getStringSetting("base_service_url")
                    + String.format(AppConfig.getStringSetting("check_new_user_url"), loginId);
        }
        // A literal + would be read as a space in the query, so it is escaped: +911234567890 is
        // sent as %2b911234567890. No other character is escaped here.
        url = url.replace("+", "%2b");
        Log.d(TAG, "URL" + url);
        final String finalUrl = url;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                if (isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // loginMode takes the reply's success flag before the message test, so it
                        // changes even when the id is reported as not found.
                        loginMode = jsonObject.getBoolean("success");
                        // getString throws JSONException for a missing message, so a reply without
                        // one lands in the catch and shows the internet error text.
                        if(jsonObject.getString("message")!=null && jsonObject.getString("message").equals("user not found")){
                            String message = getString(R.string.error_login_id_does_not_exist);
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(message);
                        } else {
                            passwordLayout.setVisibility(View.VISIBLE);
                            passwordLayout.setEnabled(true);
                            passwordLayout.setFocusableInTouchMode(true);
                            errorText.setVisibility(View.GONE);
                            nextButton.setVisibility(View.GONE);
                            loginButton.setVisibility(View.VISIBLE);
                            passwordInput.setEnabled(true);
                            passwordInput.setFocusableInTouchMode(true);
                            if (forgotPasswordEnabled)
                                forgotPasswordButton.setVisibility(View.VISIBLE);
                            else
                                forgotPasswordButton.setVisibility(View.GONE);
                            generatePasswordButton.setVisibility(View.GONE);
                            // A false success starts the forgot-password OTP flow at once, on top
                            // of the password field just revealed.
                            if (!loginMode)
                                sendForgotPasswordOtp();
                        }
                    } catch (JSONException ex) {
                        Log.e(TAG, "User Password Check Exception", ex);
                        AppApi.logApiFailure(finalUrl,ex.getMessage(),getContext());
                        progressBar.setVisibility(View.INVISIBLE);
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(getString(R.string.alert_internet_error));
                    }
                    // Runs after both the normal path and the catch. If the fragment is detached,
                    // nothing in this block runs and the spinner is left as it was.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is logged even after the fragment is detached; only the view updates
                // below need isAdded.
                AppApi.logApiFailure(finalUrl,error.getMessage(),getContext());
                if (isAdded()) {
                    progressBar.setVisibility(View.INVISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.alert_internet_error));
                }
            }
        });

        // Volley delivers both listeners on the main thread, so they run after nextButton's
        // handler has already shown the progress bar.
        VolleyQueue.getInstance().add(stringRequest);
    }

    /**
     * Asks for confirmation before logging in as someone other than the stored account. Yes wipes
     * local data with clearUserData, resets the Firebase instance id on a background thread, then
     * logs in by the same challan rule as onClick. Cancel only closes the dialog.
     * setCancelable(false) means one of the two buttons must be pressed.
     */
    private void confirmLoginDialog() {
        // Showing a dialog on a destroyed or finishing activity can fail with a window token
        // error, so the method returns instead.
        if (!isAdded() || getActivity().isDestroyed() || getActivity().isFinishing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.are_you_sure_want_to_login))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Order matters: the old account's data is wiped before the new login
                        // writes its own values into the same preferences.
                        clearUserData();
                        new InstanceIdResetTask().execute();
                        if (challanEnabled) {
                            loginWithPassword();
                        } else {
                            loginWithNewApi();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Lazily creates the shared instance. The null test is repeated inside the class lock, so two
     * threads that both pass the first test still construct only one fragment.
     */
    public static LoginFragment getInstance() {
        if (instance == null) {
            synchronized (LoginFragment.class) {
                if (instance == null)
                    instance = new LoginFragment();
            }
        }
        return instance;
    }

    /**
     * Starts password recovery for the typed id: it validates the id, looks the user up by email
     * or mobile, and routes by app type. B2G and NTA open their own OTP screens. Other types send
     * a verification link for an email id or open OTPVerificationActivity for a phone id. Phone
     * routes need the reply's mobile to have at least 10 characters, otherwise a no-mobile dialog
     * shows.
     */
    private void sendForgotPasswordOtp() {

        errorText.setVisibility(View.GONE);
        String loginId;
        loginId = loginIdInput.getText().toString().trim();

        if (AppConfig.getAppType() == AppConfig.AppType.ANTHE && !loginId.contains("@")) {
            loginId = loginId.trim() + "@institute.example";
        }

        // The id is stored before validation only when no id is stored yet, so a stored earlier
        // account is kept and the login still offers to wipe its data.
        if (prefs.getString("login_id", null) == null) {
            prefs.setString("login_id", loginId);
        }
        // An empty id stops here with the empty-id text and nothing is sent.
        if (loginId == null || loginId.isEmpty()) {

            errorText.setVisibility(View.VISIBLE);
            if (AppConfig.getAppType() == AppConfig.AppType.ANTHE) {
                errorText.setText(getString(R.string.email_phone_cannot_be_empty_anthe));
            } else {
                errorText.setText(getString(R.string.email_phone_cannot_be_empty));
            }
            return;
        } else if (!(isEmail(loginId) || isPhone(loginId))) {

            errorText.setVisibility(View.VISIBLE);
            if (AppConfig.getAppType() == AppConfig.AppType.ANTHE) {
                errorText.setText(getString(R.string.invalid_email_id_anthe));
            } else {
                errorText.setText(getString(R.string.invalid_email));
            }
            return;
        } else {
            String loginIdQuery;
            // Builds the lookup query as key=value, either email= or mobile= followed by the id.
            // The empty fallback cannot be reached, because the id was just checked to match one
            // of the two patterns.
            if (isEmail(loginId)) {
                loginIdQuery = "email";
                loginIdQuery += "=" + loginId;
            } else if (isPhone(loginId)) {
                loginIdQuery = "mobile";
                loginIdQuery += "=" + loginId;
            } else {
                loginIdQuery = "";
            }
            // Without a network only a toast shows. The progress bar has not been started yet, so
            // there is nothing to hide.
            if (!NetworkUtils.isNetworkAvailable(getActivity()))
                Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            else {
                // Copied into an effectively final local so the callback below can read the
                // normalised id.
                String finalLoginId = loginId;
                progressBar.setVisibility(View.VISIBLE);
                AppApi.fetchUserCredentials(getActivity(), loginIdQuery, new ApiCallback() {
                    @Override
                    public void onSuccess(String jsonString) {
                        Log.d(TAG, jsonString);
                        if (isAdded()) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                // getString throws when user_id, mobile or email is missing, so a
                                // success reply must carry all three or it ends in onError(null).
                                if (jsonObject.getBoolean("success")) {
                                    String userId = jsonObject.getString("user_id");
                                    String mobileNo = jsonObject.getString("mobile");
                                    String emailId = jsonObject.getString("email");
                                    // B2G: an email id opens the OTP screen with that email.
                                    // Otherwise the reply's mobile must have at least 10
                                    // characters, and the literal text email is passed as
                                    // email_id. Both routes send coming_from as FORGOT_PASSWORD.
                                    if (AppConfig.getAppType() == AppConfig.AppType.B2G) {
                                        if (isEmail(finalLoginId)) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Intent otpVerificationActivity = new Intent(getActivity(), OTPVerificationActivityB2G.class);
                                            otpVerificationActivity.putExtra("userId", userId);
                                            otpVerificationActivity.putExtra("phoneNumber", mobileNo);
                                            otpVerificationActivity.putExtra("email_id", finalLoginId);
                                            otpVerificationActivity.putExtra("goal", selectedGoal);
                                            otpVerificationActivity.putExtra("verification_email", emailId);
                                            otpVerificationActivity.putExtra("coming_from", "FORGOT_PASSWORD");
                                            getActivity().startActivity(otpVerificationActivity);
                                        } else if (mobileNo != null && mobileNo.length() >= 10) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Intent otpVerificationActivity = new Intent(getActivity(), OTPVerificationActivityB2G.class);
                                            otpVerificationActivity.putExtra("userId", userId);
                                            otpVerificationActivity.putExtra("phoneNumber", mobileNo);
                                            otpVerificationActivity.putExtra("email_id", "email");
                                            otpVerificationActivity.putExtra("goal", selectedGoal);
                                            otpVerificationActivity.putExtra("verification_email", emailId);
                                            otpVerificationActivity.putExtra("coming_from", "FORGOT_PASSWORD");
                                            getActivity().startActivity(otpVerificationActivity);
                                        } else {
                                            showAlertDialog(getString(R.string.no_mobile_number_associated));
                                        }
                                    } else if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
                                        if (userId != null && emailId != null && (isEmail(emailId))) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Intent otpVerificationActivity = new Intent(getActivity(), OTPVerificationActivityNTA.class);
                                            otpVerificationActivity.putExtra("userId", userId);
                                            otpVerificationActivity.putExtra("phoneNumber", mobileNo);
                                            otpVerificationActivity.putExtra("email_id", finalLoginId);
                                            otpVerificationActivity.putExtra("goal", selectedGoal);
                                            otpVerificationActivity.putExtra("verification_email", emailId);
                                            getActivity().startActivity(otpVerificationActivity);
                                        } else if (userId != null && mobileNo != null && mobileNo.length() >= 10) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Intent otpVerificationActivity = new Intent(getActivity(), OTPVerificationActivityNTA.class);
                                            otpVerificationActivity.putExtra("userId", userId);
                                            otpVerificationActivity.putExtra("phoneNumber", mobileNo);
                                            otpVerificationActivity.putExtra("email_id", finalLoginId);
                                            otpVerificationActivity.putExtra("goal", selectedGoal);
                                            otpVerificationActivity.putExtra("verification_email", emailId);
                                            getActivity().startActivity(otpVerificationActivity);
                                        } else {
                                            showAlertDialog(getString(R.string.no_mobile_number_associated));
                                        }
                                    } else {
                                        // Other types: an email id gets a verification link
                                        // instead of an OTP, and the spinner stays up until the
                                        // link task finishes.
                                        if (isEmail(finalLoginId)) {
                                            sendVerificationLink(finalLoginId);
                                        } else if (mobileNo != null && mobileNo.length() >= 10) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Intent otpVerificationActivity = new Intent(getActivity(), OTPVerificationActivity.class);
                                            otpVerificationActivity.putExtra("userId", userId);
                                            otpVerificationActivity.putExtra("phoneNumber", mobileNo);
                                            otpVerificationActivity.putExtra("email_id", "email");
                                            otpVerificationActivity.putExtra("goal", selectedGoal);
                                            otpVerificationActivity.putExtra("verification_email", emailId);
                                            otpVerificationActivity.putExtra("coming_from", "FORGOT_PASSWORD");
                                            getActivity().startActivity(otpVerificationActivity);
                                        } else {
                                            showAlertDialog(getString(R.string.no_mobile_number_associated));
                                        }
                                    }
                                } else {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    String message = null;
                                    if (jsonObject.getString("message") != null) {
                                        message = jsonObject.getString("message").replace("_", " ").toUpperCase();
                                    } else {
                                        message = getString(R.string.failed_to_get_user_info) + getString(R.string.invalid_username_password);
                                    }
                                    // Server messages are normalised for display, so not_found
                                    // becomes NOT FOUND, which is swapped for the localised
                                    // not-found text. Any other message, such as bad_request as
                                    // BAD REQUEST, is shown as it is. These onError calls go to
                                    // this callback's own onError below.
                                    if (message.equals("NOT FOUND"))
                                        onError(getString(R.string.login_error_message_not_found));
                                    else
                                        onError(message);
                                }
                            } catch (JSONException ex) {
                                Log.e(TAG, "Get User Exception", ex);
                                progressBar.setVisibility(View.INVISIBLE);
                                // A null message makes onError fall back to the generic problem
                                // text.
                                onError(null);
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // NTA shows a toast for a null message or one mentioning exception, and a
                        // dialog for anything else. Other types always use a dialog, with the
                        // generic text standing in for null.
                        if (isAdded()) {
                            if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
                                if (message != null && message.toLowerCase().contains("exception")) {
                                    message = getString(R.string.there_seems_some_problem);
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                } else if (message == null) {
                                    message = getString(R.string.there_seems_some_problem);
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                } else
                                    showAlertDialog(message);
                            } else {
                                if (message == null) {
                                    message = getString(R.string.there_seems_some_problem);
                                }
                                showAlertDialog(message);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Matches the whole string against Android's EMAIL_ADDRESS pattern; a valid address inside a
     * longer string does not count.
     */
    private boolean isEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    /**
     * Android's PHONE pattern is loose: it accepts digit runs with spaces, dots or hyphens and an
     * optional leading +. For example 98765 43210 passes as a phone and never reaches onClick's
     * no-space message.
     */
    private boolean isPhone(String phone) {
        Pattern pattern = Patterns.PHONE;
        return pattern.matcher(phone).matches();
    }

    /**
     * Posts the id and password as form fields to new_login_url. On success it replaces the stored
     * profile with the reply's user data, then the first goal and its first exam. The login button
     * is disabled and greyed for the whole request and restored in the finally block or the error
     * listener. The full reply text goes to GetPackDataService.
     */
    private void loginWithNewApi() {
        // Blocking clicks stops onClick from posting a second login while this one is pending.
        loginButton.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);
        loginButton.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_disabled));
        String enteredUsername = loginIdInput.getText().toString().trim();
        final String username;
        if (AppConfig.getAppType() == AppConfig.AppType.ANTHE && !enteredUsername.contains("@")) {
            username = enteredUsername.trim() + "@institute.example";
        } else {
            username = enteredUsername;
        }
        final String password = passwordInput.getText().toString().trim();

        String url = AppConfig.getStringSetting("new_login_url");
        final String finalUrl = url;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("success")) {
                            String user_id = jsonObject.getString("user_id");
                            String emailId = jsonObject.getString("email");
                            String mobileNo = jsonObject.getString("mobile");

                            String accountType = "";
                            String districtName = "";
                            String cityName = "";
                            String stateName = "";
                            Boolean isVerified = false;
                            // Only NTA replies are read for account type, state, district, city
                            // and the verified flag; for other types these keep their empty
                            // defaults and are never stored.
                            if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
                                accountType = jsonObject.getString(PreferenceStore.KEY_ACCOUNT_TYPE);
                                stateName = jsonObject.getString(PreferenceStore.KEY_STATE);
                                districtName = jsonObject.getString(PreferenceStore.KEY_DISTRICT);
                                isVerified = jsonObject.getBoolean(PreferenceStore.KEY_IS_VERIFIED);
                                cityName = jsonObject.getString(PreferenceStore.KEY_CITY);
                            }

                            JSONArray goalsOpened = jsonObject.getJSONArray("goals_opened");

                            // With no opened goal there is no first goal or exam to store, so
                            // login stops with the generic error after the event is tracked.
                            if (goalsOpened.length() == 0) {
                                EventExtras extras = new EventExtras();
                                extras.setUser_id(user_id);
                                EventTracker.getInstance(App.getAppContext()).trackExtras("account_window", "login_AW_no_goals", "login_window", extras);
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText(getString(R.string.login_error));
                            } else {
                                // Nothing is stored when goals_opened is empty. That branch stops
                                // above with login_error. The first opened goal's first exam is
                                // looked up here first, so a reply without it stores nothing either.
                                String exam = jsonObject.getJSONObject("goal_based_exams").getJSONArray(goalsOpened.get(0).toString()).getString(0).trim();
                                // login_id is set to the reply's email, not the typed id, and
                                // GoalUploadReceiver later reads it to look the user up again.
                                prefs.clear();
                                prefs.putBoolean("logged_in", true);
                                prefs.setString("login_id", emailId);
                                prefs.setString("email", emailId);
                                prefs.setString("user_id", user_id);
                                prefs.setString("mobile", mobileNo);

                                if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
                                    prefs.setString(PreferenceStore.KEY_ACCOUNT_TYPE, accountType);
                                    prefs.setString(PreferenceStore.KEY_STATE, stateName);
                                    prefs.setString(PreferenceStore.KEY_DISTRICT, districtName);
                                    prefs.putBoolean(PreferenceStore.KEY_IS_VERIFIED, isVerified);
                                    prefs.setString(PreferenceStore.KEY_CITY, cityName);
                                    // getString returns a JSON null as the text null, so the
                                    // account counts as linked only when both account type and
                                    // state hold real values. A null state, for example, leaves
                                    // the flag unset.
                                    if (!accountType.equals("null") && !stateName.equals("null")) {
                                        prefs.putBoolean(PreferenceStore.KEY_ACCOUNT_LINKED, true);
                                    }
                                }

                                prefs.apply();
                                // Upload Firebase key to the server
                                new FirebaseMessageTask(App.getAppContext())
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                // Goal, exam and session id go into a second batch, which is
                                // applied after the session id check.
                                prefs.clear();
                                // The first opened goal becomes the stored goal; it is the same
                                // key the exam lookup above used.
                                String goal = goalsOpened.get(0).toString();
                                prefs.setString("goal", goal);
                                prefs.setString("goal", goalsOpened.get(0).toString());

                                // The first exam in the first goal, looked up above
                                prefs.setString("exam", exam);


                                // Create Session Id only if it is not set
                                if (prefs.getString("client_session_id", null) == null) {
                                    // Get App Info
                                    AppProperties.getInstance(App.getAppContext());
                                    // The id joins app_id, user_id and the current time in
                                    // milliseconds with hyphens, so app a1 and user 77 give a1-77-
                                    // followed by the millis.
                                    String sessionId = AppConfig.getStringSetting("app_id") + "-" + user_id + "-" + System.currentTimeMillis();
                                    prefs.setString("client_session_id", sessionId);
                                }
                                prefs.apply();

                                if (isAdded()) {
                                    // The analytics client is told this user_id with the typed
                                    // username as a trait, before the login event below is tracked
                                    // under it.
                                    com.segment.analytics.Analytics.with(App.getAppContext()).identify(user_id, new com.segment.analytics.Traits().putUsername(username), null);
                                }

                                EventExtras extras = new EventExtras();
                                extras.setUser_id(user_id);
                                EventTracker.getInstance(App.getAppContext()).trackExtras("account_window", "login AW", "login_window", extras);

                                // The raw reply, not the parsed fields, goes to the pack data
                                // service. Nothing here opens HomeActivity; that waits for the
                                // goal_upload_completed broadcast.
                                startPackDataService(response);
                            }
                        } else {
                            if (!jsonObject.getBoolean("success")) {
                               // not_paid_user sends B2B users to PurchaseGoalActivity and shows
                               // the generic login error for every other type.
                               if (jsonObject.get("message").equals("not_paid_user")) {
                                   if (AppConfig.getAppType() == AppConfig.AppType.B2B) {
                                       if (isAdded()) {
                                           Intent packPurchaseActivity = new Intent(getActivity(), PurchaseGoalActivity.class);
                                           startActivity(packPurchaseActivity);
                                       }
                                   } else {
                                       errorText.setVisibility(View.VISIBLE);
                                       errorText.setText(getString(R.string.login_error));
                                   }
                               } else {

                                   // Every other refusal is tracked with its raw message before
                                   // any text is chosen.
                                   EventExtras extras = new EventExtras();
                                   extras.setError(jsonObject.get("message").toString());
                                   EventTracker.getInstance(App.getAppContext()).trackExtras("account_window", "login failed AW", "login_window", extras);

                                   if (isAdded()) {
                                       errorText.setVisibility(View.VISIBLE);
                                       String message = jsonObject.getString("message");
                                       // Messages mentioning inactive are shown word for word.
                                       // NTA, ANTHE and B2G map user does not exist and Invalid
                                       // password to their own texts. Other types show the
                                       // password text or fall back to invalid username or
                                       // password.
                                       if (message.contains("inactive"))
                                           errorText.setText(message);
                                       else if (AppConfig.getAppType() == AppConfig.AppType.NTA
                                                ||AppConfig.getAppType() == AppConfig.AppType.ANTHE ||AppConfig.getAppType() == AppConfig.AppType.B2G ) {
                                           if (message.contains("user does not exist")) {
                                               errorText.setText(getString(R.string.error_login_id_does_not_exist));
                                           } else if (message.contains("Invalid password")) {
                                               errorText.setText(getString(R.string.invalid_password));
                                           }
                                       } else {
                                           if (message.contains("Invalid password")) {
                                               errorText.setText(getString(R.string.invalid_password));
                                           } else
                                               errorText.setText(getString(R.string.invalid_username_password));
                                       }
                                   }

                               }
                            }


                        }
                    } catch (JSONException | NullPointerException ex) {
                        // NullPointerException is caught together with JSON errors, so a reply of
                        // any unexpected shape ends in the invalid username or password text.
                        AppApi.logApiFailure(finalUrl,ex.getMessage(),getContext());
                        ex.printStackTrace();
                        if (isAdded()) {
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(getString(R.string.invalid_username_password));
                        }

                    } finally {
                        // finally runs after every parsed reply, success included, so the button
                        // is usable again once the reply has been handled.
                        if (isAdded()) {
                            loginButton.setClickable(true);
                            progressBar.setVisibility(View.INVISIBLE);
                            loginButton.setBackground(ContextCompat.getDrawable(App.getAppContext(),
                                    R.drawable.background_button_capsule_primary));
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppApi.logApiFailure(finalUrl,error.getMessage(),getContext());
                Log.e(TAG, error.toString());
                if (isAdded()) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.failed_to_login));
                    loginButton.setClickable(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    loginButton.setBackground(
                            ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user[login]", username);
                params.put("user[password]", password);
                params.put("pack_type", AppConfig.getStringSetting("pack_type"));
                params.put("app_id", AppConfig.getStringSetting("app_id"));
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Store the session token sent back in the response headers
                for (Header header : response.allHeaders) {
                    // The name comparison is exact and case-sensitive, and break keeps only the
                    // first matching header.
                    if (header.getName().equals("zalnonia-token")) {
                        prefs.setString("zalnonia-token", header.getValue());
                        break;
                    }
                }
                // Runs on Volley's network thread before onResponse receives the body; super keeps
                // StringRequest's usual body decoding.
                return super.parseNetworkResponse(response);
            }
        };

        // A 60 second timeout with zero retries: the login POST is sent once, and a server that
        // never answers reaches the error listener after a minute rather than receiving the POST
        // again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        VolleyQueue.getInstance().add(stringRequest);
    }

    /**
     * Shows the error and puts the login button back into its enabled look, undoing what
     * loginWithNewApi set. Does nothing once the fragment is detached.
     */
    private void showLoginError(String error) {
        if (isAdded()) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(error);
            loginButton.setClickable(true);
            progressBar.setVisibility(View.INVISIBLE);
            loginButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_button_capsule_primary));
        }
    }

    /**
     * Rebuilds the set-password form on a new view while loginMode is false. The id field is
     * hidden, the confirm field joins, and the password is emptied. The keyboard action moves from
     * password to confirm, then finishes. The forgot button is hidden.
     */
    private void showSetPasswordFields() {
        loginIdLayout.setVisibility(View.GONE);
        if (getActivity() != null)
            loginButton.setText(getActivity().getString(R.string.set_password));
        confirmPasswordInput.setVisibility(View.VISIBLE);
        confirmPasswordInput.setEnabled(true);
        confirmPasswordInput.setFocusableInTouchMode(true);
        passwordInput.setText("");
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordInput.setNextFocusForwardId(R.id.editConfirmPassword);
        confirmPasswordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        forgotPasswordButton.setVisibility(View.GONE);
    }

    /**
     * Builds a sentence with clickable privacy policy and terms links and sets it on the given
     * view. B2B opens fixed links only when some app can handle them. Other types read the links
     * from AppConfig and open them through a chooser.
     */
    private void setupTermsText(TextView tos) {
        if (AppConfig.getAppType() == AppConfig.AppType.B2B) {
            SpannableStringBuilder link = new SpannableStringBuilder(
                    getString(R.string.terms_and_conditions_text_1));
            link.append(getString(R.string.privacy_policy));

            // Each span is set right after its text is appended and covers the last part-length
            // characters. If text_1 has 30 characters and privacy_policy has 14, this span covers
            // 30 to 44.
            link.setSpan(new ClickableSpan() {
                             @Override
                             public void onClick(View widget) {
                                 // policy_url gets a fixed page name appended, with its space
                                 // written as %20: Learning Portal becomes Learning%20Portal.
                                 String url = getString(R.string.policy_url) + "Learning Portal".replaceAll(" ", "%20");
                                 Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                 // resolveActivity is null when no installed app can show the
                                 // link, and starting the intent then would throw
                                 // ActivityNotFoundException, so the tap does nothing instead.
                                 if (getActivity() != null && termsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                     startActivity(termsIntent);
                                 }
                             }
                         }, link.length() - getString(R.string.privacy_policy).length(), link.length(),
                    0);

            link.append(getString(R.string.terms_and_conditions_text_3));
            link.append(getString(R.string.tos));

            link.setSpan(new ClickableSpan() {
                             @Override
                             public void onClick(View widget) {
                                 String url = "https://files.example/mobile-application-files/terms-and-conditions/mobile_app_toc.html";
                                 Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                 if (getActivity() != null && termsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                     startActivity(termsIntent);
                                 }
                             }
                         }, link.length() - getString(R.string.tos).length(), link.length(),
                    0);

            tos.setMovementMethod(LinkMovementMethod.getInstance());
            tos.setText(link, TextView.BufferType.SPANNABLE);
        } else {

            SpannableStringBuilder link = new SpannableStringBuilder(
                    getString(R.string.terms_and_conditions_text_1));
            link.append(getString(R.string.privacy_policy));

            link.setSpan(new ClickableSpan() {
                             @Override
                             public void onClick(View widget) {
                                 String url = AppConfig.getStringSetting("privacy_policy");
                                 Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                 startActivity(Intent.createChooser(termsIntent, ""));
                             }
                         }, link.length() - getString(R.string.privacy_policy).length(), link.length(),
                    0);

            // With language hi, a fixed string held as Unicode escapes comes before the terms link
            // and text_3 follows it, so the parts appear in a different order from the default
            // branch.
            if (prefs.getString("language", "en").equals("hi")) {
                link.append("\u092a\u095d \u0932\u0940 \u0939\u0948 \u0914\u0930 \u0906\u092a \u0939\u092e\u093e\u0930\u0947 \u0938\u092d\u0940");
                link.append(getString(R.string.tos));

                link.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(View widget) {
                                     String url = AppConfig.getStringSetting("tos");
                                     Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                     startActivity(Intent.createChooser(termsIntent, ""));
                                 }
                             }, link.length() - getString(R.string.tos).length(), link.length(),
                        0);

                link.append(getString(R.string.terms_and_conditions_text_3));
            } else {
                link.append(getString(R.string.terms_and_conditions_text_3));
                link.append(getString(R.string.tos));

                link.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(View widget) {
                                     String url = AppConfig.getStringSetting("tos");
                                     Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                     startActivity(Intent.createChooser(termsIntent, ""));
                                 }
                             }, link.length() - getString(R.string.tos).length(), link.length(),
                        0);
            }
            // LinkMovementMethod is what makes the ClickableSpans react to taps; setText alone
            // would only draw them.
            tos.setMovementMethod(LinkMovementMethod.getInstance());
            tos.setText(link, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Posts the id, the new password and app_id to the set-password URL. On success the form
     * returns to login mode: the id field shows again, the password is emptied and the confirm
     * field is hidden. A refusal, unreadable JSON or a network error goes through showLoginError.
     */
    private void setNewPassword() {
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        String enteredEmail = loginIdInput.getText().toString().trim();
        final String email;
        if (AppConfig.getAppType() == AppConfig.AppType.ANTHE && !enteredEmail.contains("@")) {
            email = enteredEmail.trim() + "@institute.example";
        } else {
            email = enteredEmail;
        }

        final String password = passwordInput.getText().toString().trim();
        String url = AppConfig.getStringSetting("base_service_url") + AppConfig.getStringSetting("set_password_url");
        Log.e(TAG, "URL" + url);
        final String finalUrl = url;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                // Returns early once the fragment is detached, since every branch below touches
                // views or resources.
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(getActivity(), getString(R.string.password_set_successfully), Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        loginIdLayout.setVisibility(View.VISIBLE);
                        loginButton.setText(getString(R.string.login));
                        loginMode = true;
                        passwordInput.getText().clear();
                        confirmPasswordInput.setVisibility(View.GONE);
                        confirmPasswordInput.setFocusable(false);
                        // The forgot button comes back only when the generate password feature is
                        // off, matching the start-up layout in onCreateView.
                        if (generatePasswordFlag)
                            forgotPasswordButton.setVisibility(View.GONE);
                        else
                            forgotPasswordButton.setVisibility(View.VISIBLE);
                    } else {
                        String message = null;
                        if (jsonObject.getString("message") != null) {
                            // A message such as weak_password is shown as WEAK PASSWORD.
                            message = jsonObject.getString("message").replace("_", " ").toUpperCase();
                        } else {
                            message = getString(R.string.password_set_failed);
                        }
                        showLoginError(message);
                    }
                } catch (JSONException ex) {
                    Log.e(TAG, ex.toString());
                    AppApi.logApiFailure(finalUrl,ex.getMessage(),getContext());
                    showLoginError(getString(R.string.password_set_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppApi.logApiFailure(finalUrl, error.getMessage(), getContext());
                Log.e(TAG, error.toString());
                showLoginError(getString(R.string.password_set_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                params.put("app_id", AppConfig.getStringSetting("app_id"));
                // Only the parameter names are logged, not their values.
                Log.d(TAG, params.keySet().toString());
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        VolleyQueue.getInstance().add(stringRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceStore.getInstance(LibApp.getAppContext());
        // This inject call has to run before clearUserData can use dataManager.
        App.getSharedInstance().getComponent().inject(this);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        titleText = rootView.findViewById(R.id.textTitle);
        loginIdLayout = rootView.findViewById(R.id.textInputUserId);
        loginIdInput = rootView.findViewById(R.id.editLoginId);
        passwordInput = rootView.findViewById(R.id.editPassword);
        passwordLayout = rootView.findViewById(R.id.textInputEditPassword);
        confirmPasswordInput = rootView.findViewById(R.id.editConfirmPassword);
        loginButton = rootView.findViewById(R.id.buttonLogin);
        nextButton = rootView.findViewById(R.id.buttonNext);
        forgotPasswordButton = rootView.findViewById(R.id.btForgotPassword);
        progressBar = rootView.findViewById(R.id.progressBar);
        errorText = rootView.findViewById(R.id.textError);
        generatePasswordButton = rootView.findViewById(R.id.buttonGeneratePassowrd);
        privacyPolicyText = rootView.findViewById(R.id.tvPrivacyPolicy);
        passwordInput.setHint(R.string.password_without_mak);

        // The cast means a host other than LoginActivity throws ClassCastException here.
        LoginActivity parentActivity = (LoginActivity) getActivity();
        parentActivity.setupUI(rootView);

        generatePasswordEnabled = AppConfig.isFeatureEnabled("feature_generate_password");
        // Both flags come from one feature: the first picks the layout below, the second drives
        // the generate and forgot buttons.
        generatePasswordFlag = AppConfig.isFeatureEnabled("feature_generate_password");
        forgotPasswordEnabled = AppConfig.isFeatureEnabled("forgot_password");
        challanEnabled = AppConfig.isFeatureEnabled("challan");
        // Two-step layout: only the id and Next show at first, and checkUserExists reveals the
        // password field later. Otherwise the password field is ready from the start and the
        // confirm field stays hidden.
        if (generatePasswordEnabled) {
            loginButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            passwordLayout.setFocusable(false);
            confirmPasswordInput.setVisibility(View.GONE);
            confirmPasswordInput.setFocusable(false);

        } else {
            loginButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            passwordLayout.setEnabled(true);
            passwordLayout.setFocusableInTouchMode(true);
            confirmPasswordInput.setVisibility(View.GONE);
            confirmPasswordInput.setEnabled(true);
            confirmPasswordInput.setFocusableInTouchMode(true);

        }

        generatePasswordButton.setVisibility(generatePasswordFlag ? View.VISIBLE : View.GONE);
        Log.d("isGenerate", generatePasswordFlag + "");
        // The forgot button shows only when generate password is off and forgot_password is on;
        // with both features on it stays hidden.
        if (!generatePasswordFlag) {
            forgotPasswordButton.setVisibility(forgotPasswordEnabled ? View.VISIBLE : View.GONE);
        } else {
            forgotPasswordButton.setVisibility(View.GONE);
        }

        // A retained instance that was in set-password mode gets its set-password fields back on
        // the new view.
        if (!loginMode)
            showSetPasswordFields();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field lets getInstance build a new fragment next time.
        instance = null;
        // Unregisters the OTP receiver held since onStart. The goal receiver was already
        // unregistered in onPause, so only its field is cleared here.
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(otpReceiver);
        }
        otpReceiver = null;
        goalUploadReceiver = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 map to engineering and medical. Any other position sets null, which
        // onClick rejects with the choose-goal text.
        if (position == 0) {
            selectedGoal = "engineering";
        } else if (position == 1) {
            selectedGoal = "medical";
        } else {
            selectedGoal = null;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, which registers a fresh receiver each time.
        if (goalUploadReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(goalUploadReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver on each resume, so the one unregistered in onPause is never reused.
        goalUploadReceiver = new GoalUploadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("goal_upload_completed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(goalUploadReceiver, filter);

        // The terms text is rebuilt on every resume when tos is on, so it picks up a language
        // changed in prefs while the screen was paused.
        if (AppConfig.isFeatureEnabled("tos")) {
            if (privacyPolicyText != null) {
                setupTermsText(privacyPolicyText);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This receiver is registered in onStart. An earlier one is unregistered first, and the
        // last one is unregistered in onDestroy.
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(otpReceiver);
        }
        otpReceiver = new OtpValidReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("valid_otp");
        // From here until onDestroy, even while the fragment is stopped, a valid_otp broadcast
        // switches the form.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(otpReceiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Wires the click, focus and keyboard-back listeners once the views from onCreateView
        // exist. B2B always shows the terms text; other types show it only with the tos feature.
        loginButton.setOnClickListener(this);

        if (AppConfig.getAppType() != AppConfig.AppType.B2B) {
            if (AppConfig.isFeatureEnabled("tos")) setupTermsText(privacyPolicyText);
        } else {
            setupTermsText(privacyPolicyText);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next only checks that the id is non-empty; full email or phone validation waits
                // for the login button. The spinner is shown after the request is queued, which
                // works because Volley delivers the reply later on the main thread.
                errorText.setVisibility(View.GONE);
                String userId = loginIdInput.getText().toString();
                if (AppConfig.getAppType() == AppConfig.AppType.ANTHE && !userId.contains("@")) {
                    userId = loginIdInput.getText().toString().trim() + "@institute.example";
                }
                if (userId != null && !userId.isEmpty()) {
                    checkUserExists();
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.error_user_id_cannot_be_empty));
                }
            }
        });
        loginIdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any of the three fields gaining focus collapses the activity's app bar.
                if (hasFocus) {
                    if (getActivity() != null) {
                        ((LoginActivity) getActivity()).collapseAppBar();
                    }
                }
            }
        });
        loginIdInput.setKeyImeChangeListener(new ListenerEditText.KeyImeChangeListener() {
            @Override
            public void onImeKeyEvent(int code, KeyEvent event) {
                // On back, setFocusable(false) drops focus from the id field and
                // setFocusableInTouchMode(true) makes it tappable again.
                if (event.getAction() == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_BACK) {
                    loginIdInput.setFocusable(false);
                    loginIdInput.setFocusableInTouchMode(true);
                }
            }
        });


        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((LoginActivity) getActivity()).collapseAppBar();
                } else if (!loginMode) {
                    String password = passwordInput.getText().toString().trim();
                    if (!AppUtils.isPasswordStrong(password)) {
                        errorText.setText(R.string.password_validation_message);
                        errorText.setVisibility(View.VISIBLE);
                    } else {
                        errorText.setText("");
                        errorText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        passwordInput.setKeyImeChangeListener(new ListenerEditText.KeyImeChangeListener() {
            @Override
            public void onImeKeyEvent(int code, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_BACK) {
                    loginIdInput.setFocusable(false);
                    loginIdInput.setFocusableInTouchMode(true);
                }
            }
        });

        confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((LoginActivity) getActivity()).collapseAppBar();
                }
            }
        });

        confirmPasswordInput.setKeyImeChangeListener(new ListenerEditText.KeyImeChangeListener() {
            @Override
            public void onImeKeyEvent(int code, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_BACK) {
                    loginIdInput.setFocusable(false);
                    loginIdInput.setFocusableInTouchMode(true);
                }
            }
        });

        // GoalSpinnerAdapter leaves the last goal entry out of the list it offers.
        goalOptions = Arrays.asList(getResources().getStringArray(R.array.goal_options));
        ArrayAdapter<String> adapter = new GoalSpinnerAdapter(App.getAppContext(), R.layout.simple_spinner_item, goalOptions);

        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    errorText.setVisibility(View.GONE);
                    // The confirm field is emptied so an old confirmation does not carry into the
                    // recovery flow.
                    confirmPasswordInput.setText("");
                    sendForgotPasswordOtp();
                }
            }
        });
        // Generate password: the id's owner gets an OTP, then sets a password (OtpValidReceiver).
        generatePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendForgotPasswordOtp();
            }
        });


    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden first so the error text and dialogs are not covered by it.
        AppUtils.hideKeyboard(getActivity());

        // Cancel if network is unavailable
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // Login mode: the id must be non-empty and match email or phone, the password must be
        // non-empty and a goal must be chosen. Otherwise the branch below checks that the password
        // is strong and matches its confirmation before setNewPassword runs.
        if (loginMode) {
            String loginId = loginIdInput.getText().toString().trim();
            if (AppConfig.getAppType() == AppConfig.AppType.ANTHE && !loginId.contains("@")) {
                loginId = loginIdInput.getText().toString().trim() + "@institute.example";
            }
            String password = passwordInput.getText().toString().trim();

            // The id was trimmed, so any space is inside it. An id with an inner space that is not
            // a valid phone gets the no-space text; empty and other invalid ids get their own
            // texts.
            if (loginId == null || loginId.isEmpty() || !(isEmail(loginId) || isPhone(loginId))) {
                errorText.setVisibility(View.VISIBLE);
                if (loginId.isEmpty()) {
                    if (AppConfig.getAppType() == AppConfig.AppType.ANTHE)
                        errorText.setText(getString(R.string.email_phone_cannot_be_empty_anthe));
                    else
                        errorText.setText(getString(R.string.email_phone_cannot_be_empty));
                } else if (loginId.contains(" ")) {
                    errorText.setText(getString(R.string.no_space_allowed));
                } else if (AppConfig.getAppType() == AppConfig.AppType.ANTHE) {
                    errorText.setText(getString(R.string.invalid_email_id_anthe));
                } else {
                    errorText.setText(getString(R.string.invalid_email_id));
                }
                return;
            } else if (password == null || password.isEmpty()) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.password_cannot_be_empty));
                return;
            }
            boolean noGoalSelected = selectedGoal == null;
            if (noGoalSelected) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.choose_goal));
            } else {
                String savedLoginId = prefs.getString("login_id", null);
                String savedMobileNumber = prefs.getString("mobile", null);
                // With stored login_id X and mobile M, typing X or M logs in at once, and any
                // other id opens confirmLoginDialog. With nothing stored, the login runs directly.
                if (savedLoginId != null && !loginId.equals(savedLoginId) && !(loginId.equals(savedMobileNumber))) {
                    confirmLoginDialog();
                } else {
                    if (isAdded()) {
                        // challanEnabled picks the same path here as in confirmLoginDialog.
                        if (challanEnabled) {
                            loginWithPassword();
                        } else {
                            loginWithNewApi();
                        }
                    }
                }
            }
        } else {
            String loginId = loginIdInput.getText().toString().trim();
            if (AppConfig.getAppType() == AppConfig.AppType.ANTHE && !loginId.contains("@")) {
                loginId = loginIdInput.getText().toString().trim() + "@institute.example";
            }
            String password = passwordInput.getText().toString().trim();
            String confirmPassword = confirmPasswordInput.getText().toString().trim();
            if (loginId == null || loginId.isEmpty() || !(isEmail(loginId) || isPhone(loginId))) {
                errorText.setVisibility(View.VISIBLE);
                if (loginId.isEmpty()) {
                    if (AppConfig.getAppType() == AppConfig.AppType.ANTHE)
                        errorText.setText(getString(R.string.email_phone_cannot_be_empty_anthe));
                    else
                        errorText.setText(getString(R.string.email_phone_cannot_be_empty));
                } else if (loginId.contains(" ")) {
                    errorText.setText(getString(R.string.no_space_allowed));
                } else if (AppConfig.getAppType() == AppConfig.AppType.ANTHE) {
                    errorText.setText(getString(R.string.invalid_email_id_anthe));
                } else {
                    errorText.setText(getString(R.string.invalid_email_id));
                }
                return;
            } else if (password.isEmpty()) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.password_cannot_be_empty));
                return;
            } else if (!AppUtils.isPasswordStrong(password)) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.password_validation_message));
                return;
            } else if (!(password.equals(confirmPassword))) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.password_does_not_match));
                return;
            } else {
                if (isAdded()) {
                    setNewPassword();
                }
            }
        }
    }

    /**
     * Queues GetPackDataService through the application context, passing the whole login reply as
     * the pack_response extra.
     */
    private void startPackDataService(String response) {
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), GetPackDataService.class);
            intent.putExtra("pack_response", response);
            GetPackDataService.enqueue(getActivity().getApplicationContext(), intent);
        }
    }

    /**
     * Resets the home screen state to zeros, re-enables the download services' flags and stores
     * db_version. It then opens HomeActivity and finishes LoginActivity, so back does not return
     * to the login screen. NTA takes db_version from its setting; other types store the fixed
     * value 7.
     */
    private void navigateToHome() {
        ((LibApp) LibApp.getAppContext()).setInstanceState(new HomeInstanceState(0, 0, 0));
        // Enable the download services
        DownloadPracticeService.running = true;
        DownloadTestService.running = true;
        FeedbackDownloaderService.enabled = true;

        PracticeFeedbackDownloaderService.enabled = true;
        AssignmentFeedbackDownloaderService.enabled = true;
        // Start Home Activity
        if (isAdded()) {
            if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
                int version = AppConfig.getIntSetting("db_version");
                PreferenceStore.getInstance(getActivity().getApplicationContext()).putInt("db_version", version);
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
            } else {
                PreferenceStore.getInstance(getActivity().getApplicationContext()).putInt("db_version", 7);
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
            }

        }
    }

    /**
     * Wipes the preferences and every local store for a change of account, keeping only language,
     * assets_version and db_version. commit() clears synchronously, so the three values written
     * back afterwards are not lost to a pending clear. A missing language is written back as null,
     * and missing versions as 0.
     */
    private void clearUserData() {

        String language = prefs.getString("language", null);
        int assetsVersion = prefs.getInt("assets_version", 0);
        int dbVersion = prefs.getInt("db_version", 0);

        prefs.preferences.edit().clear().commit();
        prefs.setString("language", language);
        prefs.putInt("assets_version", assetsVersion);
        prefs.putInt("db_version", dbVersion);
        dataManager.getTestStore().clearTests();
        dataManager.getPackStore().clearPacks();
        dataManager.getPackStore().clearPractices();
        dataManager.getPackStore().clearChapters();
        dataManager.getPackStore().clearBookmarks();
        dataManager.getTestStore().clearTestResults();
        dataManager.getPackStore().clearAssignments();
        dataManager.getSectionStore().clearSections();
        dataManager.getSectionStore().clearQuestions();
        dataManager.getPackStore().clearPracticeResults();
        dataManager.getPackStore().clearAssignmentResults();
        SessionManager.getInstance().reset();
    }

    @Override
    public void onDialogConfirmed() {

        if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            verificationDialog.dismiss();
        }
        loginButton.performClick();
    }

    /**
     * Stops the spinner even when no dialog can be shown, then shows a non-cancelable dialog that
     * only OK closes.
     */
    private void showAlertDialog(String message) {
        progressBar.setVisibility(View.INVISIBLE);
        if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    /**
     * Same as showAlertDialog but leaves the progress bar alone; sendVerificationLink hides it
     * before calling.
     */
    private void showMessageDialog(String message) {

        if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Sends a verification email through VerificationLinkTask. onPostExecute runs on the main
     * thread, hides the spinner and reports the result. Success sets loginMode back to true, so
     * the button submits a login again.
     */
    private void sendVerificationLink(String email) {

        progressBar.setVisibility(View.VISIBLE);
        new VerificationLinkTask(getActivity(), email) {

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    if (isSuccess) {
                        loginMode = true;
                        showMessageDialog(getString(R.string.verfication_link_has_been_sent));
                    } else {
                        showMessageDialog(getString(R.string.there_seems_some_problem));
                    }
                }
            }
        }.execute();
    }

    /**
     * Opens the OTP dialog with the id as its email argument and this fragment as its listener,
     * keeping a reference for onDialogConfirmed.
     */
    private void showVerificationDialog(String email) {
        if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            verificationDialog = OtpVerificationFragment.newInstance(this);
            Bundle args = new Bundle();
            args.putString("email", email);
            verificationDialog.setArguments(args);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            verificationDialog.show(ft, OtpVerificationFragment.TAG);
        }
    }

    private class OtpValidReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets loginMode false, hides the id field, shows and empties the password and confirm
            // fields, hides Next and generate, and relabels the button. The hidden id keeps its
            // text, which onClick validates and setNewPassword sends as the email.
            if (intent.getAction().equals("valid_otp")) {
                loginMode = false;
                loginIdLayout.setVisibility(View.GONE);
                // After Generate password the first step's fields give way to the password's.
                passwordLayout.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                generatePasswordButton.setVisibility(View.GONE);
                if (getActivity() != null)
                    loginButton.setText(getActivity().getString(R.string.set_password));
                confirmPasswordInput.setVisibility(View.VISIBLE);
                confirmPasswordInput.setEnabled(true);
                confirmPasswordInput.setFocusableInTouchMode(true);
                passwordInput.setText("");

                AppConfig.getAppType();
                passwordInput.setHint(null);
                passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                passwordInput.setNextFocusForwardId(R.id.editConfirmPassword);
                confirmPasswordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                forgotPasswordButton.setVisibility(View.GONE);
            }
        }
    }

    private class GoalUploadReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looks the stored login_id up again and stores the institute, branch, group and batch
            // ids, data path and data version, then opens home. A missing field or unreadable JSON
            // shows the invalid-credentials text instead, and a failed call shows a generic error.
            if (intent.getAction().equals("goal_upload_completed")) {
                if (isAdded()) {
                    progressBar.setVisibility(View.VISIBLE);

                    // loginWithNewApi set login_id to the email from the login reply.
                    String loginId = prefs.readString("login_id");
                    String loginIdQuery;
                    if (isEmail(loginId)) {
                        loginIdQuery = "email";
                        loginIdQuery += "=" + loginId;
                    } else if (isPhone(loginId)) {
                        loginIdQuery = "mobile";
                        loginIdQuery += "=" + loginId;
                    } else {
                        loginIdQuery = "";
                    }
                    AppApi.fetchUserCredentials(getActivity(), loginIdQuery, new ApiCallback() {
                        @Override
                        public void onSuccess(String jsonString) {
                            if (isAdded()) {
                                try {
                                    JSONObject userJson = new JSONObject(jsonString);
                                    Log.d(TAG, jsonString);
                                    // getString throws on any missing field, so all six must be
                                    // present before anything is stored.
                                    String instituteId = userJson.getString("institute_id");
                                    String branchId = userJson.getString("branch_id");
                                    String groupId = userJson.getString("group_id");
                                    String batchId = userJson.getString("batch_id");
                                    String s3BasePath = userJson.getString("s3_base_path");
                                    String appDataVersion = userJson.getString("app_data_version");

                                    // Remove first letter from s3 base path
                                    s3BasePath = s3BasePath.substring(1, s3BasePath.length());

                                    prefs.clear();
                                    prefs.putBoolean("logged_in", true);
                                    prefs.setString("institute_id", instituteId);
                                    prefs.setString("branch_id", branchId);
                                    prefs.setString("group_id", groupId);
                                    prefs.setString("batch_id", batchId);
                                    prefs.setString("s3_base_path", s3BasePath);
                                    prefs.setString("app_data_version", appDataVersion);
                                    prefs.apply();

                                    // Hide progressbar
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // Go to home
                                    navigateToHome();

                                } catch (JSONException ex) {
                                    errorText.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    errorText.setText(getString(R.string.invalid_username_password));
                                }
                            }
                        }

                        @Override
                        public void onError(String message) {
                            if (isAdded()) {
                                errorText.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                errorText.setText(getString(R.string.something_went_wrong));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Reports one item fewer than it holds, hiding the last entry: three goal options show as two,
     * and an empty list stays at zero.
     */
    public class GoalSpinnerAdapter extends ArrayAdapter<String> {

        public GoalSpinnerAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            return count > 0 ? count - 1 : count;
        }
    }

    /**
     * Deletes the Firebase instance id, then requests a new token, on a background thread, since
     * deleteInstanceId blocks and can throw IOException. A failure is only printed.
     */
    private class InstanceIdResetTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
                FirebaseInstanceId.getInstance().getToken();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Uploads the Firebase key off the main thread. Because it is started on THREAD_POOL_EXECUTOR,
     * it does not wait behind other AsyncTasks on the default serial executor.
     */
    private class FirebaseMessageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Application context handed in by loginWithNewApi and passed on to the upload.
         */
        private Context context;

        public FirebaseMessageTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            FirebaseMessageService.uploadFirebaseKey(this.context);
            return null;
        }
    }
}
