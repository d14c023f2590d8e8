/*
 * Presents a registration form, checks its input on the device, posts a JSON sign-up request and,
 * if that succeeds, logs in with the same credentials through a form-encoded request whose reply
 * fills the shared PreferenceStore. Text watchers keep the sign-up button dimmed until the name,
 * phone, password and confirmation fields all hold text, and onClick runs a chain of validation
 * checks before calling registerUser. After a login whose reply lists an opened goal, the raw
 * reply goes to GetPackDataService. While the fragment is resumed, GoalUploadReceiver listens for
 * a local "goal_upload_completed" broadcast; on receipt it fetches institute details, marks the
 * user logged in and opens HomeActivity.
 */
package app.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.abhyas.nta.com.R;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnonia.app.App;
import com.zalnonia.app.activities.HomeActivity;
import com.zalnonia.app.activities.LoginActivity;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import app.analytics.EventTracker;
import app.api.AppApi;
import app.api.AppUtils;
import app.api.NetworkUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callbacks.UserCredentialsCallback;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.zalnonia.apps.core.enums.LocaleEnum;
import network.VolleyQueue;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import com.android.volley.toolbox.StringRequest;
import app.testdata.DataManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both click and focus listeners itself. onViewCreated registers the fragment on the
 * sign-up button and on most text fields, so onClick and onFocusChange run for those views.
 */
public class SignUpFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Shared fragment returned by getInstance. onDestroy clears it only when the fragment being
     * destroyed is the stored one, so a newer fragment that replaced it is not dropped.
     */
    private static SignUpFragment instance;
    private final static  String TAG = SignUpFragment.class.getName();
    /**
     * Loaded from the "form_app_signup" feature list during onCreateView. onClick reads it to
     * decide which checks apply, so it must be set before the button can be clicked.
     */
    private ArrayList<String> formFields;
    private TextView titleView;
    private EditText confirmPasswordField;
    private EditText nameField;
    private EditText emailField;
    private EditText passwordField;
    private EditText phoneField;
    private Button signUpButton;
    private ProgressBar progressBar;
    private TextView errorText;
    private TextView termsText;
    /**
     * A new receiver is created on every onResume and unregistered in onPause, so broadcasts that
     * arrive while the fragment is paused are never seen.
     */
    private GoalUploadReceiver receiver;
    private long pendingTime = 0;

    /**
     * Fragments need a public no-argument constructor so the platform can recreate them after a
     * configuration change. This one only logs.
     */
    public SignUpFragment() {
        Log.d(TAG, "new instance");
    }
    /**
     * Dims the button to half opacity and turns off clicks if any of the four values is empty;
     * otherwise it restores full opacity and clickability. For example, name "A" with an empty
     * phone leaves the button disabled. The watchers pass untrimmed text, so a single space counts
     * as filled here even though onClick trims it. The rest of the validation happens in onClick.
     */
    private void updateButtonState(Button signUpButton,
                                   String name, String phone,
                                   String password, String confirmPassword) {
        if (name.isEmpty()) {
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);

        } else if (phone.isEmpty()) {
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);
        } else if (password.isEmpty()) {
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);
        } else if (confirmPassword.isEmpty()) {
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);
        }
        else {
            signUpButton.setAlpha(1f);
            signUpButton.setClickable(true);

        }
    }



    /**
     * Creates the shared fragment lazily. The null check runs a second time inside a lock on the
     * class, so two threads that both see null still create only one instance.
     */
    public static SignUpFragment getInstance() {

        if (instance == null) {
            synchronized (SignUpFragment.class) {
                if (instance == null) {
                    instance = new SignUpFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }
    /**
     * Uses the platform email pattern on the whole string, so surrounding text makes it fail.
     */
    private boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isValidPhone(String target) {
        return Patterns.PHONE.matcher(target).matches();
    }

    /**
     * Needs both a platform PHONE pattern match and a length of exactly 10 characters.
     * "9876543210" passes and "98765432101" fails on length. onClick only calls this for strings
     * made entirely of digits.
     */
    private boolean isValidTenDigitPhone(String target) {
        return Patterns.PHONE.matcher(target).matches() && target.length() == 10;
    }
    /**
     * Posts the login form to the "new_login_url" setting and acts on the JSON reply. Success with
     * at least one opened goal stores the profile, goal, exam and session id, starts the push-key
     * upload, identifies the user for analytics and hands the raw reply to startPackDownload. In
     * that case the spinner stays visible. Success with no goals, a "not_paid_user" failure, any
     * other failure, a parse error and a network error each show an error and reset the loading
     * state.
     */
    private void loginUser(String email, String password) {

        // Shows the spinner and clears any earlier error before the request is queued.
        progressBar.setVisibility(View.VISIBLE);
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);


        // Both the response listener and parseNetworkResponse below write to this same store.
        PreferenceStore prefs = PreferenceStore.getInstance(LibApp.getAppContext());
                String url = AppConfig.getStringSetting("new_login_url");

                Request<String> request = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // If a reply arrives after the fragment has been detached, it is
                                // dropped entirely. Nothing is written to preferences and the
                                // loading state is not reset.
                                if (isAdded()) {
                                    try {
                                        JSONObject jo = new JSONObject(response);
                                        // getBoolean throws JSONException if "success" is missing.
                                        // That sends control to the catch block, which shows the
                                        // invalid-credentials message.
                                        if (jo.getBoolean("success")) {
                                            String user_id = jo.getString("user_id");
                                            String emailId = jo.getString("email");
                                            String mobileNo = jo.getString("mobile");
                                            String firstName = jo.getString(PreferenceStore.KEY_FIRST_NAME);
                                            String lastName = jo.getString(PreferenceStore.KEY_LAST_NAME);
                                            String status = jo.getString(PreferenceStore.KEY_STATUS);
                                            Boolean isActive = jo.getBoolean(PreferenceStore.KEY_IS_ACTIVE);
                                            String type = jo.getString(PreferenceStore.KEY_TYPE);
                                            JSONArray goalsOpened = jo.getJSONArray("goals_opened");
                                            prefs.startEdit();
                                            // "login_id" keeps exactly what the user typed (a
                                            // phone number or an email address).
                                            // GoalUploadReceiver later reads it to build its
                                            // lookup query.
                                            prefs.putString("login_id", email);
                                            prefs.putString("email", emailId);
                                            prefs.putString("user_id", user_id);
                                            prefs.putString("mobile", mobileNo);
                                            prefs.putString(PreferenceStore.KEY_FIRST_NAME, firstName);
                                            prefs.putString(PreferenceStore.KEY_LAST_NAME, lastName);
                                            prefs.putString(PreferenceStore.KEY_STATUS, status);
                                            prefs.putString(PreferenceStore.KEY_TYPE, type);
                                            prefs.putBoolean(PreferenceStore.KEY_IS_ACTIVE, isActive);
                                            // JSON nulls come back from getString as the text
                                            // "null". The profile is therefore marked complete
                                            // only when the server sent real values for both
                                            // names.
                                            if(!firstName.equals("null") && !lastName.equals("null")){
                                                prefs.putBoolean(PreferenceStore.KEY_PROFILE_COMPLETE, true);
                                            }
                                            prefs.save();

                                            // Runs the push-key upload on the shared thread pool
                                            // so it does not block the UI thread or wait behind
                                            // other serial AsyncTasks.
                                            new FirebaseInitTask(App.getAppContext())
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                            if(goalsOpened.length()!=0) {
                                                prefs.startEdit();
                                                // Signed in only with an opened goal, as LoginFragment does.
                                                prefs.putBoolean("logged_in", true);
                                                // The first opened goal is chosen, and its exam list
                                                // is looked up under that goal's key in
                                                // "goal_based_exams". For example, goals_opened
                                                // ["g1"] with goal_based_exams {"g1":[" e1 "]}
                                                // stores goal "g1" and exam "e1". If that key or
                                                // list is missing, the JSONException goes to the
                                                // catch block.
                                                String goal = goalsOpened.get(0).toString();
                                                prefs.putString("goal", goal);
                                                prefs.putString("goal", goalsOpened.get(0).toString());
                                                JSONArray exams = jo.getJSONObject("goal_based_exams").getJSONArray(goal);

                                                prefs.putString("exam", exams.getString(0).trim());
                                                // A session id is created only once per stored
                                                // preferences, in the form
                                                // "<app_id>-<user_id>-<millis>", for example
                                                // "app-42-<millis>". Later logins keep the existing
                                                // id.
                                                if (prefs.getString("client_session_id", null) == null) {
                                                    AppProperties.getInstance(App.getAppContext());
                                                    String clientSessionID = AppConfig.getStringSetting("app_id") + "-" + user_id + "-" + System.currentTimeMillis();
                                                    prefs.putString("client_session_id", clientSessionID);
                                                }
                                                prefs.save();
                                                if (isAdded()) {
                                                    Analytics.with(App.getAppContext()).identify(user_id, new Traits()
                                                            .putUsername(email), null);
                                                }

                                                EventExtras event = new EventExtras();
                                                event.setUser_id(user_id);
                                                EventTracker.getInstance(App.getAppContext()).trackExtras("account_window",
                                                        "login AW", "login_window", event);
                                                // The whole login reply is forwarded unparsed.
                                                // resetLoadingState is not called on this path, so
                                                // the spinner and the disabled button stay in place
                                                // until GoalUploadReceiver handles the completion
                                                // broadcast.
                                                startPackDownload(response);
                                            }else{
                                                // A successful login with an empty goals_opened
                                                // array is tracked separately and shown as a sign-up
                                                // error. In this case "logged_in" is not set.
                                                EventExtras event = new EventExtras();
                                                event.setUser_id(user_id);
                                                EventTracker.getInstance(App.getAppContext()).trackExtras("account_window",
                                                        "login_AW_no_goals", "login_window", event);
                                                errorText.setVisibility(View.VISIBLE);
                                                errorText.setText(getString(R.string.signup_error));
                                                resetLoadingState();
                                            }

                                        } else if(!jo.getBoolean("success") && jo.get("message").equals("not_paid_user")){
                                            if (isAdded()) {
                                                errorText.setVisibility(View.VISIBLE);
                                                errorText.setText(getString(R.string.signup_error));
                                            }
                                            resetLoadingState();

                                        }
                                        else {
                                            // Every other failure is tracked with the server's
                                            // message attached before the user sees an error.
                                            EventExtras event = new EventExtras();
                                            event.setError(jo.get("message").toString());
                                            EventTracker.getInstance(App.getAppContext()).trackExtras("account_window",
                                                    "login failed AW", "login_window", event);
                                            if (isAdded()) {
                                                errorText.setVisibility(View.VISIBLE);
                                                String message = jo.getString("message");
                                                // Server messages that mention "inactive" are shown
                                                // as sent. Any other failure message is replaced by
                                                // the generic invalid-credentials text.
                                                if (message.contains("inactive")) {
                                                    errorText.setText(message);
                                                } else {
                                                    errorText.setText(getString(R.string.invalid_username_password));
                                                }
                                            }
                                            resetLoadingState();
                                        }
                                    } catch (JSONException ex) {
                                        // A parse error is recorded against the login URL before
                                        // the user sees the generic credentials error.
                                        AppApi.logApiFailure(url, ex.getMessage(), getContext());
                                        ex.printStackTrace();
                                        if (isAdded()) {
                                            errorText.setVisibility(View.VISIBLE);
                                            errorText.setText(getString(R.string.invalid_username_password));
                                        }

                                        resetLoadingState();
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Covers transport failures, including the 60-second timeout set
                                // below, and non-2xx replies.
                                AppApi.logApiFailure(url, error.getMessage(), getContext());
                                Log.e(TAG, error.toString());
                                if (isAdded()) {
                                    errorText.setVisibility(View.VISIBLE);
                                    errorText.setText(getString(R.string.signup_error_1));
                                    progressBar.setVisibility(View.INVISIBLE);
                                }

                                resetLoadingState();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("user" + "[login]", email);
                        params.put("user" + "[password]", password);
                        params.put("pack_type", AppConfig.getStringSetting("pack_type"));
                        params.put("app_id", AppConfig.getStringSetting("app_id"));
                        return params;
                    }

                    // Volley calls this on its network thread before onResponse, so the token is
                    // already stored when the listener runs. Only the first header named exactly
                    // "zalnonia-token" is kept, and the name match is case-sensitive.
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        // Keep the session token sent back in the response headers
                        for (Header h : response.allHeaders) {
                            if (h.getName().equals("zalnonia-token")) {
                                prefs.putString("zalnonia-token", h.getValue());
                                break;
                            }
                        }
                        // The parent turns the body bytes into a String using the charset from the
                        // response headers, and that String is what onResponse receives.
                        return super.parseNetworkResponse(response);
                    }
                };
                // 60-second timeout, zero retries and a backoff multiplier of 1, so a login POST
                // is never sent again automatically.
                request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
        VolleyQueue.getInstance().add(request);
    }

    /**
     * Builds the terms sentence with clickable spans for the privacy policy and the terms of
     * service. Each span covers the last N characters, where N is the length of the label just
     * appended. For example, a 14-character label that ends at length 50 gets a span from 36 to
     * 50. Hindi gets a fixed literal before the terms link and text_3 after it; other languages
     * get text_3 before it. Each call builds a fresh builder, so repeated calls from onResume do
     * not stack links.
     */
    private void applyTermsLinks(TextView textView) {

        SpannableStringBuilder termsBuilder = new SpannableStringBuilder();

        termsBuilder.append(getString(R.string.terms_and_conditions_text_1));
        termsBuilder.append(getString(R.string.privacy_policy));
        termsBuilder.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(View widget) {
                                     String privacy_policy = AppConfig.getStringSetting("privacy_policy");
                                     Intent tosIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacy_policy));
                                     // The activity null check covers a detached fragment.
                                     // resolveActivity avoids ActivityNotFoundException when no
                                     // installed app can open the configured URL.
                                     if ((getActivity() != null) && (tosIntent.resolveActivity(getActivity().getPackageManager()) != null)) {
                                         startActivity(tosIntent);
                                     }
                                 }
                             },
                termsBuilder.length() - getString(R.string.privacy_policy).length(),
                termsBuilder.length(),
                0);
        // Uses "en" when no language has been stored, which selects the non-Hindi ordering.
        if(PreferenceStore.getInstance(getContext()).getString("language", "en").equals("hi")){
            termsBuilder.append("\u092a\u095d \u0932\u0940 \u0939\u0948 \u0914\u0930 \u0906\u092a \u0939\u092e\u093e\u0930\u0947 \u0938\u092d\u0940");
            termsBuilder.append(getString(R.string.tos));
            termsBuilder.setSpan(new ClickableSpan() {
                                     @Override
                                     public void onClick(View widget) {
                                         String tos = AppConfig.getStringSetting("tos");
                                         Intent tosIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tos));
                                         if ((getActivity() != null) && (tosIntent.resolveActivity(getActivity().getPackageManager()) != null)) {
                                             startActivity(tosIntent);
                                         }
                                     }
                                 },
                    termsBuilder.length() - getString(R.string.tos).length(),
                    termsBuilder.length(),
                    0);
            termsBuilder.append(getString(R.string.terms_and_conditions_text_3));
        }
        else{
            termsBuilder.append(getString(R.string.terms_and_conditions_text_3));
            termsBuilder.append(getString(R.string.tos));
            termsBuilder.setSpan(new ClickableSpan() {
                                     @Override
                                     public void onClick(View widget) {
                                         String tos = AppConfig.getStringSetting("tos");
                                         Intent tosIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tos));
                                         if ((getActivity() != null) && (tosIntent.resolveActivity(getActivity().getPackageManager()) != null)) {
                                             startActivity(tosIntent);
                                         }
                                     }
                                 },
                    termsBuilder.length() - getString(R.string.tos).length(),
                    termsBuilder.length(),
                    0);
        }

        // Without LinkMovementMethod, ClickableSpans are drawn but never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(termsBuilder, TextView.BufferType.SPANNABLE);

    }

    /**
     * Undoes the loading state that registerUser sets up: hides the spinner, re-enables clicks and
     * restores the primary background. If the fragment is detached, its views are left untouched.
     */
    private  void resetLoadingState() {
        if (isAdded()) {
            progressBar.setVisibility(View.INVISIBLE);
            signUpButton.setClickable(true);
            progressBar.setVisibility(View.INVISIBLE);
            signUpButton.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
        }
    }

    /**
     * Hides inputs based on the "form_app_signup" feature list. If "candidate_id" is in the list,
     * the phone field stays visible even without "phone". Missing "password" hides both password
     * fields. Must run after the views are bound in onCreateView.
     */
    private void configureFormFields(){
        formFields = AppConfig.getFeatureList("form_app_signup");
        if(!formFields.contains("name")){
            emailField.setVisibility(View.GONE);
        }
        if(!formFields.contains("candidate_id")){
           if(!formFields.contains("phone")){
               phoneField.setVisibility(View.GONE);
               phoneField.setFocusable(false);
           }
        }
        if(!formFields.contains("password")){
            passwordField.setVisibility(View.GONE);
            confirmPasswordField.setVisibility(View.GONE);
            confirmPasswordField.setFocusable(false);
        }
        if(formFields.contains("goals")){
            // The language comes from preferences. If none is stored, it falls back to AppUtils'
            // default option, converted through LocaleEnum.valueOf, which throws
            // IllegalArgumentException if that option is not a constant name.
            JSONArray goals = AppConfig.getGoals(PreferenceStore.getInstance(LibApp.getAppContext()).getString("language", LocaleEnum.valueOf(AppUtils.getDefaultOption(getActivity())).toString()));
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<Object>>() {}.getType();
            // Gson turns the array text into plain Java values: JSON objects become maps, strings
            // stay strings and numbers become doubles.
            ArrayList<Object> goalList = gson.fromJson(goals.toString(), listType);
            ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(), R.layout.spinner, goalList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
    }

    /**
     * Sends the JSON sign-up body and, on success, chains into loginUser with the same login and
     * password. The body uses userName as "login". The password is sent twice because onClick has
     * already checked that the confirmation matches.
     */
    private void registerUser(String email, String userName, String password,String name) throws JSONException {

        // Stored session data and cached stores are wiped before the request is sent, so they are
        // gone even if the sign-up then fails.
        clearLocalData();
        signUpButton.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);
        // Turns off clicks and shows the disabled style so the same request cannot be sent twice
        // while this one is in flight.
        signUpButton.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_disabled));

        String url = AppConfig.getStringSetting("new_signup_url");
        int org_id = AppConfig.getIntSetting("org_id");

        JSONObject jsonBody = new JSONObject();
        jsonBody.put("login", userName);
        jsonBody.put("name", name);
        jsonBody.put("password", password);
        jsonBody.put("password_confirmation", password);
        jsonBody.put("org_id", org_id);
        jsonBody.put("source", "b2b-app");

        final String requestBody = jsonBody.toString();


        Request<String> registerUserRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.d(TAG, response);
                    JSONObject jo = new JSONObject(response);
                    // On success, loginUser takes over the spinner and the error text, and the
                    // button stays disabled.
                    if (jo.getBoolean("success")) {

                        loginUser(userName, password);

                    } else {
                        // Every non-success reply is tracked as a duplicate email or phone number,
                        // whatever the server actually said.
                        EventExtras event = new EventExtras();
                        event.setError("Email or Phone number already exist. Please use another one");
                        EventTracker.getInstance(App.getAppContext()).trackExtras("account_window",
                                "signup failed AW", "login_window", event);
                        signUpButton.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        signUpButton.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
                        if (isAdded()) {
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(getString(R.string.failed_to_sign_up) + " " + getString(R.string.signin_error));
                        }
                    }
                } catch (JSONException e) {
                        // A reply that is not valid JSON is logged and shown as a generic retry
                        // message, and the button becomes usable again.
                        AppApi.logApiFailure(url, e.getMessage(), getContext());
                        e.printStackTrace();
                        if (isAdded()) {
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(getString(R.string.something_went_wrong_please_try_again));
                        }
                    signUpButton.setClickable(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    signUpButton.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts show the sign-up failure text and restore the
                // button so the user can try again.
                Log.e(TAG, error.toString());
                AppApi.logApiFailure(url, error.getMessage(), getContext());
                if (isAdded()) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.failed_to_sign_up) + " " + getString(R.string.signin_error));
                }
                signUpButton.setClickable(true);
                progressBar.setVisibility(View.INVISIBLE);
                signUpButton.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Replaces the form encoding of StringRequest so the body is sent as JSON.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // UTF-8 is a charset every Java platform must support, so this conversion does
                    // not fail in practice.
                    return requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    Log.w(TAG, "Unsupported Encoding while trying to get the bytes.");
                    return null;
                }
            }

        };
        // Same policy as login: a 60-second timeout and no automatic retry, so a sign-up is never
        // submitted twice by Volley.
        registerUserRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
        VolleyQueue.getInstance().add(registerUserRequest);


    }

    /**
     * Passes the raw login reply to GetPackDataService under the "pack_response" extra. The
     * application context is used so the work does not depend on this activity. Nothing happens if
     * the fragment has been detached.
     */
    private void startPackDownload(String jsonResponse) {
        if (isAdded()) {
            Intent downloadPackIntent = new Intent(SignUpFragment.this.getActivity(), GetPackDataService.class);
            downloadPackIntent.putExtra("pack_response", jsonResponse);

            GetPackDataService.enqueue(SignUpFragment.this.getActivity().getApplicationContext(), downloadPackIntent);
        }
    }

    /**
     * Resets the home screen's saved state to zeros and switches on the static running and enabled
     * flags of the download and feedback services. Those flags are set even when the fragment is
     * detached. Then it writes db_version 7, starts HomeActivity and finishes the hosting
     * activity, so Back does not return to sign-up.
     */
    private void openHome() {
        ((LibApp) LibApp.getAppContext()).setInstanceState(new HomeInstanceState(0, 0, 0));
        DownloadPracticeService.running = true;
        DownloadTestService.running = true;
        FeedbackDownloaderService.enabled = true;
        PracticeFeedbackDownloaderService.enabled = true;
        AssignmentFeedbackDownloaderService.enabled = true;
        if (isAdded()) {
            PreferenceStore.getInstance(getActivity().getApplicationContext()).putInt("db_version", 7);
            Intent home = new Intent(getActivity(), HomeActivity.class);
            startActivity(home);
            SignUpFragment.this.getActivity().finish();
        }

    }

    /**
     * Wipes every stored preference except language, assets_version and db_version, which are read
     * first and written back after the clear. Missing values come back as null, 0 and 0. It also
     * marks the profile incomplete, then clears the injected DataManager stores and resets the
     * session. Because dataManager is injected in onCreate, this must not run earlier.
     */
    private void clearLocalData() {

        PreferenceStore prefs = PreferenceStore.getInstance(LibApp.getAppContext());
        String language = prefs.getString("language", null);
        int assets_version = prefs.getInt("assets_version", 0);
        int db_version = prefs.getInt("db_version", 0);
        // The clear is committed before the saved values are put back, so the three kept keys are
        // not lost in the clear.
        prefs.preferences.edit().clear().commit();
        prefs.putString("language", language);
        prefs.putInt("assets_version", assets_version);
        prefs.putInt("db_version", db_version);
        prefs.putBoolean(PreferenceStore.KEY_PROFILE_COMPLETE, false);

        dataManager.getUserStore().clearRecords();
        dataManager.getTestStore().clearCache();
        dataManager.getTestStore().clearIndex();
        dataManager.getTestStore().clearTables();
        dataManager.getTestStore().clearEntries();
        dataManager.getUserStore().clearRows();
        dataManager.getTestStore().clearHistory();
        dataManager.getPackStore().clearEntries();
        dataManager.getPackStore().clearRows();
        dataManager.getTestStore().clearRecords();
        dataManager.getTestStore().clearFiles();

        SessionManager.getInstance().reset();
    }
    @Override public void onClick(View v) {

        if (!NetworkUtils.isConnected(App.getAppContext())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        String name = nameField.getText().toString().trim();
        String email =phoneField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String retypePassword = confirmPasswordField.getText().toString().trim();

        if (name.isEmpty() && formFields.contains("name")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.name_cannot_be_empty));
        }  else if (!name.matches("[a-zA-Z- ]+")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_name));
        } else if (email.isEmpty() && formFields.contains("phone")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_email_signup));
        } else if (email.matches("[0-9]+") && ((!isValidTenDigitPhone(email) && (formFields.contains("phone"))))) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_phone_number));
        } else if (!(email.matches("[0-9]+")) && (!isValidEmail(email))) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_email_id));
        } else if (password.isEmpty() && formFields.contains("password")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.password_cannot_be_empty));
        } else if (!password.equals(retypePassword) && formFields.contains("password")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.password_mismatch));
        } else if (((password.length() < 8) && formFields.contains("password"))) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.password_limit));
        } else {
            errorText.setVisibility(View.GONE);
            try {
                // The same value is passed as both the email and the login name.
                registerUser(email, email, password,name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by the app component's inject call in onCreate. clearLocalData depends on it.
     */
    DataManager dataManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before onCreateView, so dataManager is ready before any click can reach
        // clearLocalData.
        App.getSharedInstance().getComponent().inject(this);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view before the watchers and configureFormFields use them, then sets the
        // button's initial state from the fields' current text.
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);

        ArrayList<Object> yourList = new ArrayList<>();
        titleView = view.findViewById(R.id.textTitle);
        emailField = view.findViewById(R.id.editEmailId);
        phoneField = view.findViewById(R.id.editPhoneNumber);
        passwordField = view.findViewById(R.id.editPassword);
        confirmPasswordField = view.findViewById(R.id.editConfirmPassword);
        nameField = view.findViewById(R.id.editName);
        signUpButton = view.findViewById(R.id.buttonSignUp);
        progressBar = view.findViewById(R.id.progressBar);
        errorText = view.findViewById(R.id.textError);
        termsText = view.findViewById(R.id.textTC);

        // Anonymous watchers can only capture effectively final variables, so each value sits in a
        // one-element array that the watchers overwrite with the latest text.
        final String[] nameValues = {nameField.getText().toString().trim()};
        final String[] phoneValues = {phoneField.getText().toString().trim()};
        final String[] passwordValues = {passwordField.getText().toString().trim()};
        final String[] confirmPasswordValues = {confirmPasswordField.getText().toString().trim()};
        // Sets the initial state from the current text, which is usually empty, so the button
        // starts dimmed.
        updateButtonState(signUpButton, nameValues[0], phoneValues[0],
                passwordValues[0],confirmPasswordValues[0]);

        // Each watcher updates only its own slot and then re-checks all four values, so a change
        // in any field can enable or disable the button.
        nameField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameValues[0] = s.toString();
                updateButtonState(signUpButton, nameValues[0], phoneValues[0],
                        passwordValues[0],confirmPasswordValues[0]);
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneValues[0] = s.toString();
                updateButtonState(signUpButton, nameValues[0], phoneValues[0],
                        passwordValues[0],confirmPasswordValues[0]);
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordValues[0] = s.toString();
                updateButtonState(signUpButton, nameValues[0], phoneValues[0],
                        passwordValues[0],confirmPasswordValues[0]);
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmPasswordValues[0] = s.toString();
                updateButtonState(signUpButton, nameValues[0], phoneValues[0],
                        passwordValues[0],confirmPasswordValues[0]);
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        // Runs last so that every view it hides is already bound.
        configureFormFields();
        return view;
    }

    /**
     * Requires the host to be LoginActivity; any other host makes this cast throw
     * ClassCastException.
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        ((LoginActivity) getActivity()).collapseAppBar();
    }

    /**
     * Attaches the listeners after the view exists. The phone field gets an empty click listener
     * and no focus listener.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        signUpButton.setOnClickListener(this);
        phoneField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Applies the terms links here; onResume applies them again on every resume.
        if (AppConfig.isFeatureEnabled("tos")) {
            applyTermsLinks(termsText);
        }

        nameField.setOnFocusChangeListener(this);
        emailField.setOnFocusChangeListener(this);
        passwordField.setOnFocusChangeListener(this);
        confirmPasswordField.setOnFocusChangeListener(this);
    }

    /**
     * Handles the broadcast that ends the post-login flow. It looks up the user's institute
     * details, stores them, marks the user logged in and opens the home screen. A parse or fetch
     * failure shows the invalid-credentials text and hides the spinner.
     */
    private class GoalUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreferenceStore prefs = PreferenceStore.getInstance(LibApp.getAppContext());
            // The filter registered in onResume admits only this action, so in practice this
            // condition mostly checks whether the fragment is still added.
            if ((intent.getAction().equals("goal_upload_completed")) && isAdded()) {
                progressBar.setVisibility(View.VISIBLE);
                String login = prefs.getString("login_id");
                // Query the user details by e-mail or by mobile number, depending on the login used
                String query = AppUtils.isEmailValid(login) ? "email=" + login : isValidPhone(login) ? "mobile=" + login : "";

                AppApi.fetchUserCredentials(getActivity(), query, new UserCredentialsCallback() {
                    @Override
                    public void onCredentialsFetch(String result) {
                        if (isAdded()) {
                            try {
                                JSONObject jo = new JSONObject(result);
                                Log.d(TAG, result);
                                String instituteId = jo.getString("institute_id");
                                String branchId = jo.getString("branch_id");
                                String groupId = jo.getString("group_id");
                                String batchId = jo.getString("batch_id");
                                String s3BasePath = jo.getString("s3_base_path");
                                String appDataVersion = jo.getString("app_data_version");
                                // Drops the first character of the stored path, so "/data/x/"
                                // becomes "data/x/". An empty path makes substring throw
                                // StringIndexOutOfBoundsException, which this catch does not
                                // handle.
                                String s3BasePathF = s3BasePath.substring(1, s3BasePath.length());

                                prefs.startEdit();
                                // "logged_in" is set again here, together with the institute
                                // fields, just before openHome.
                                prefs.putBoolean("logged_in", true);
                                prefs.putString("institute_id", instituteId);
                                prefs.putString("branch_id", branchId);
                                prefs.putString("group_id", groupId);
                                prefs.putString("batch_id", batchId);
                                prefs.putString("s3_base_path", s3BasePathF);
                                prefs.putString("app_data_version", appDataVersion);
                                prefs.save();
                                progressBar.setVisibility(View.INVISIBLE);

                                openHome();

                            } catch (JSONException e) {
                                errorText.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                errorText.setText(getString(R.string.invalid_username_password));
                            }
                        }
                    }

                    @Override
                    public void onCredentialsFetchFailure(String msg) {
                        if (isAdded()) {
                            errorText.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            errorText.setText(getString(R.string.invalid_username_password));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }
    @Override
    public void onPause() {
        super.onPause();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }


    /**
     * Registers a new receiver on each resume so the completion broadcast is caught only while the
     * fragment is visible. The terms links are rebuilt once termsText exists.
     */
    @Override
    public void onResume(){
        super.onResume();
        receiver = new GoalUploadReceiver();
        IntentFilter completedFilter = new IntentFilter();
        completedFilter.addAction("goal_upload_completed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, completedFilter);
        if (AppConfig.isFeatureEnabled("tos")) {
            if(termsText!=null)
                applyTermsLinks(termsText);
        }
    }
    /**
     * Uploads the push-messaging key on a background thread. It holds the context it was given and
     * returns no result to the UI.
     */
    private class FirebaseInitTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public FirebaseInitTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FirebaseMessageService.uploadFirebaseKey(context);
            return null;
        }
    }
}
