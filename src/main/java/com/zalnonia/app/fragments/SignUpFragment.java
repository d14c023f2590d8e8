/*
 * Drives a sign-up screen that checks a name, a login that may be a phone number or an email, and
 * a matching password, then creates the account and logs in at once with the same credentials. A
 * tap runs onClick's checks. Then signup wipes the previous user's preferences and local data and
 * posts the new account. On success, login saves the profile and the first opened goal and exam,
 * and hands the raw login reply to GetPackDataService. Home opens only after a local
 * "goal_upload_completed" broadcast, which the fragment listens for only while resumed, fetches
 * institute details. Which fields show and which checks apply follow the "form_app_signup" feature
 * list from Configuration.
 */
package com.zalnonia.app.fragments;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import com.zalnonia.app.component.DaggerAppComponent;
import com.zalnonia.apps.core.context.Config;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.controller.VolleyController;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.zalnonia.apps.core.interfaces.OnAPIResponseListener;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Log tag; it holds the fully qualified class name, not the simple name.
     */
    private static final String TAG_CLASS_NAME = SignUpFragment.class.getName();
    /**
     * The single shared fragment handed out by getInstance; onDestroy clears it so a destroyed
     * fragment is not handed out again.
     */
    private static SignUpFragment instance = null;
    /**
     * Injected by Dagger in onCreate; wipeData needs it, so no sign-up can run before onCreate.
     */
    RepoProvider repoProvider;
    private Button buttonSignUp;
    private EditText editConfirmPassword, editEmailId, editName, editPassword, editPhoneNumber;
    private ProgressBar progressBar;
    private TextView textError, tos;
    /**
     * Made anew in each onResume and unregistered in onPause, so at most one receiver from this
     * fragment listens while it is resumed.
     */
    private GoalSavedBroadcastReceiver saveGoalMessageReceiver;
    /**
     * Filled by setViewConfig from the "form_app_signup" config array and read again in onClick,
     * so it stays null until onCreateView has run.
     */
    private ArrayList<String> signUpFeatureArray;


    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment; it only
     * logs.
     */
    public SignUpFragment() {
        Log.d(TAG_CLASS_NAME, "new instance");
    }


    /**
     * Greys the button to half opacity and makes it unclickable while any of the four values is
     * empty, and restores full opacity and clickability only when all four hold text. For example,
     * name "Asha", login "" and passwords "x" and "x" stop at the second check and disable the
     * button. The email parameter receives the phone field's text from the watchers in
     * onCreateView.
     */
    private void enableButton(Button buttonSignUp, String name, String email, String password, String rePassword) {

        if (name.isEmpty()) {
            buttonSignUp.setAlpha((float) 0.5);
            buttonSignUp.setClickable(false);
        } else if (email.isEmpty()) {
            buttonSignUp.setAlpha((float) 0.5);
            buttonSignUp.setClickable(false);

        } else if (password.isEmpty()) {
            buttonSignUp.setAlpha((float) 0.5);
            buttonSignUp.setClickable(false);

        } else if (rePassword.isEmpty()) {
            buttonSignUp.setAlpha((float) 0.5);
            buttonSignUp.setClickable(false);
        } else {

            buttonSignUp.setAlpha((float) 1.0);
            buttonSignUp.setClickable(true);
        }
    }

    /**
     * @return instance of SignUpFragment
     */

    public static SignUpFragment getInstance() {

        // Double-checked locking: the outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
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
        // Clears the shared reference only while it still points at this fragment, so a newer
        // instance made by getInstance is not dropped when an older one is destroyed.
        if (instance == this) instance = null;
    }

    /**
     * @param emailId email id of the user
     * @return true if the email id is a valid email id.
     */

    private boolean isValidEmailId(String emailId) {
        // Uses the platform email pattern and requires the whole string to match, not just part of
        // it.
        return Patterns.EMAIL_ADDRESS.matcher(emailId).matches();
    }


    private boolean isValidMobile(String mobile) {
        // Accepts any string the platform phone pattern matches in full, with no length rule; the
        // goal receiver uses it to decide whether the saved login id is a mobile number.
        return Patterns.PHONE.matcher(mobile).matches();
    }

    /**
     * @param phoneNumber Entered phone number
     * @return true if the entered phone number is valid
     */

    private boolean isValidPhoneNumber(String phoneNumber) {
        // Adds an exact length of ten characters to the phone pattern, so "9876543210" passes
        // while "+919876543210" (13 characters) or "98765" fails.
        return Patterns.PHONE.matcher(phoneNumber).matches() && (phoneNumber.length() == 10);
    }

    /**
     * @param userName loginId of the user
     * @param password password of the user
     *                 <p>
     *                 Authenticates the user and saves the user credentials in shared preferences
     *                 This will start the GetPackDataService to get all the data required for the pack
     */

    private void login(final String userName, final String password) {
        // Shows progress and clears any earlier error before the request; each failure branch
        // below ends in resetSignupButton, which hides the progress bar again while the fragment
        // is attached.
        progressBar.setVisibility(View.VISIBLE);
        textError.setText("");
        textError.setVisibility(View.INVISIBLE);
        // The success listener and parseNetworkResponse both write through this same preferences
        // object.
        final PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
        final String url = Configuration.getPropertyString("new_login_url");
        // POSTs the form pairs from getParams; Volley runs parseNetworkResponse first, then
        // delivers the decoded body to onResponse.
        StringRequest loginRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Does nothing once the fragment has left its activity, since getString
                        // and the views need it attached; the profile is then not saved either.
                        if (isAdded()) {
                            try {
                                // Each field below is read with getString, getBoolean or
                                // getJSONArray, which throw JSONException when the key is missing,
                                // so a reply that lacks any one of them ends in the catch and
                                // shows the invalid-credentials text.
                                JSONObject json = new JSONObject(response);
                                boolean success = json.getBoolean("success");
                                if (success) {
                                    String userId = json.getString("user_id");
                                    String email = json.getString("email");
                                    String mobile = json.getString("mobile");
                                    String userCity = json.getString(PreferenceManager.PREF_USER_CITY);
                                    String userGender = json.getString(PreferenceManager.PREF_GENDER);
                                    String userInstituteName = json.getString(PreferenceManager.PREF_INSTITUTE_NAME);
                                    Boolean enrolledInInstitute = json.getBoolean(PreferenceManager.PREF_ENROLLED_IN_INSTITUTE);
                                    String userFirstName = json.getString(PreferenceManager.PREF_NEW_USER_INFO_FIRST_NAME);
                                    JSONArray goalArray = json.getJSONArray("goals_opened");
                                    // Groups the profile writes between edit and commit; login_id
                                    // stores what the user typed, which may be a phone number or
                                    // an email.
                                    preferenceManager.edit();
                                    preferenceManager.put("login_id", userName);
                                    preferenceManager.put("email", email);
                                    preferenceManager.put("user_id", userId);
                                    preferenceManager.put("mobile", mobile);
                                    preferenceManager.put(PreferenceManager.PREF_USER_CITY, userCity);
                                    preferenceManager.put(PreferenceManager.PREF_GENDER, userGender);
                                    preferenceManager.put(PreferenceManager.PREF_INSTITUTE_NAME, userInstituteName);
                                    preferenceManager.put(PreferenceManager.PREF_NEW_USER_INFO_FIRST_NAME, userFirstName);
                                    preferenceManager.put(PreferenceManager.PREF_ENROLLED_IN_INSTITUTE, enrolledInInstitute.booleanValue());

                                    // org.json returns a JSON null as the text "null", so the
                                    // extra profile info is marked as filled only when the server
                                    // sent a real city and a real gender.
                                    if (!userCity.equals("null") && !userGender.equals("null")) {
                                        preferenceManager.put(PreferenceManager.PREF_NEW_USER_INFO_UPDATED, true);
                                    }
                                    preferenceManager.commit();
                                    // Uploads the push token on the shared thread pool so the
                                    // network call stays off the main thread; it starts whether or
                                    // not the account has goals.
                                    new UpdateFirebaseRegistrationTokenTask(App.getContext())
                                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                    // An account with no opened goals is never marked as logged in
                                    // here; the user sees the sign-up error and the form is
                                    // re-enabled.
                                    if (goalArray.length() != 0) {
                                        preferenceManager.edit();
                                        preferenceManager.put("logged_in", true);
                                        // Only the first opened goal is used, and its exam is the
                                        // first entry listed for that goal under goal_based_exams,
                                        // trimmed and upper-cased, so " abc " becomes "ABC".
                                        String goal = goalArray.get(0).toString();
                                        preferenceManager.put("goal", goal);
                                        preferenceManager.put("goal", goalArray.get(0).toString());
                                        JSONObject goalsBasedExams = json.getJSONObject("goal_based_exams");
                                        JSONArray goalBasedExams = goalsBasedExams.getJSONArray(goal);
                                        String exam = goalBasedExams.getString(0).trim().toUpperCase();
                                        preferenceManager.put("exam", exam);
                                        // Makes a session id only when none is saved, joining the
                                        // app id, the user id and the current epoch milliseconds
                                        // with hyphens, for example "app-42-1234567890123".
                                        if (preferenceManager.getString("client_session_id", null) == null) {
                                            Config config = Config.getInstance(App.getContext());
                                            String app_id = Configuration.getPropertyString("app_id");
                                            StringBuilder builder = new StringBuilder();
                                            builder.append(app_id);
                                            builder.append("-");
                                            builder.append(userId);
                                            builder.append("-");
                                            builder.append(System.currentTimeMillis());
                                            String client_session_id = builder.toString();
                                            preferenceManager.put("client_session_id", client_session_id);
                                        }
                                        preferenceManager.commit();
                                        // Identifies the user to Segment analytics, with the typed
                                        // login stored as the email trait.
                                        if (isAdded()) {
                                            Analytics.with(App.getContext()).identify(userId, new Traits().putEmail(userName), null);
                                        }
                                        EventExtras eventExtras = new EventExtras();
                                        eventExtras.setUser_id(userId);
                                        EventTracker.getInstance(App.getContext()).track("account_window", "login AW", "login_window", eventExtras);
                                        // Hands over the untouched login JSON; the progress bar
                                        // stays visible, and the home screen opens only from
                                        // GoalSavedBroadcastReceiver.
                                        startGetPackDataService(response);

                                    } else {
                                        EventExtras eventExtras = new EventExtras();
                                        eventExtras.setUser_id(userId);
                                        EventTracker.getInstance(App.getContext()).track("account_window", "login_AW_no_goals", "login_window", eventExtras);
                                        textError.setVisibility(View.VISIBLE);
                                        textError.setText(getString(R.string.signup_error));
                                        resetSignupButton();
                                    }
                                } else if (!json.getBoolean("success") && json.get("message").equals("not_paid_user")) {
                                    if (isAdded()) {
                                        textError.setVisibility(View.VISIBLE);
                                        textError.setText(getString(R.string.signup_error));
                                    }
                                    resetSignupButton();
                                } else {
                                    // Other failures are tracked with the server message; a
                                    // message containing "inactive" is shown as sent, and every
                                    // other message becomes the invalid username or password text.
                                    EventExtras eventExtras = new EventExtras();
                                    eventExtras.setError(json.get("message").toString());
                                    EventTracker.getInstance(App.getContext()).track("account_window", "login failed AW", "login_window", eventExtras);
                                    if (isAdded()) {
                                        textError.setVisibility(View.VISIBLE);
                                        String message = json.getString("message");
                                        if (message.contains("inactive")) {
                                            textError.setText(message);
                                        } else {
                                            textError.setText(getString(R.string.invalid_username_password));
                                        }

                                    }
                                    resetSignupButton();
                                }
                            } catch (JSONException e) {
                                // Reports the parse failure against the login URL before the
                                // invalid-credentials text is shown.
                                ApiUtil.sendEvent(url, e.getMessage(), getContext());
                                e.printStackTrace();
                                if (isAdded()) {
                                    textError.setVisibility(View.VISIBLE);
                                    textError.setText(getString(R.string.invalid_username_password));
                                }
                                resetSignupButton();
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, lost connections and HTTP error statuses all arrive here; the progress
                // bar is hidden here and again inside resetSignupButton.
                ApiUtil.sendEvent(url, error.getMessage(), getContext());
                Log.e(TAG_CLASS_NAME, error.toString());
                if (isAdded()) {
                    textError.setVisibility(View.VISIBLE);
                    textError.setText(getString(R.string.signup_error_1));
                    progressBar.setVisibility(View.INVISIBLE);
                }
                resetSignupButton();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these pairs as the POST body, sending the login and password
                // under bracketed "user" keys.
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("user[login]", userName);
                parameters.put("user[password]", password);
                // pack_type and app_id are read from Configuration each time the body is built.
                String packType = Configuration.getPropertyString("pack_type");
                parameters.put("pack_type", packType);
                String appId = Configuration.getPropertyString("app_id");
                parameters.put("app_id", appId);
                return parameters;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's network thread before onResponse; it stores the value of the
                // first header named exactly "zalnonia-token", a case-sensitive match, and stops
                // looking.
                for (Header header : response.allHeaders) {
                    if (header.getName().equals("zalnonia-token")) {
                        preferenceManager.put("zalnonia-token", header.getValue());
                        break;
                    }
                }
                // Leaves decoding of the body to StringRequest, which takes the charset from the
                // response headers.
                return super.parseNetworkResponse(response);
            }
        };
        // A 60-second timeout, zero retries and a backoff multiplier of 1, so a login is tried
        // once and fails after a minute with no reply.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        // Added to the app-wide Volley queue, so the request can finish after this fragment is
        // gone; hence the isAdded checks in both callbacks.
        VolleyController.getInstance().addToRequestQueue(loginRequest);
    }


    /**
     * Builds the consent line as one spannable text: the lead-in, a clickable privacy link, and a
     * clickable terms link whose place depends on the saved language. Each span is set right after
     * its text is appended and runs from the current length minus the link's length to the end, so
     * it covers exactly that link text.
     */
    private void privacyPolicyToc(TextView termsText) {

        SpannableStringBuilder ss = new SpannableStringBuilder(getString(R.string.terms_and_conditions_text_1));
        ss.append(getString(R.string.privacy_policy));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Opens the "privacy_policy" config URL in any app that can view it; the
                // resolveActivity check matters because with no such app startActivity would throw
                // ActivityNotFoundException.
                String url = Configuration.getPropertyString("privacy_policy");
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (getActivity() != null && linkIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(linkIntent);
                }
            }
        };

        // Example: with a 20-character lead-in and a 14-character link, the span runs from 20 to
        // 34 and covers only the link.
        ss.setSpan(clickableSpan, ss.length() - getString(R.string.privacy_policy).length(), ss.length(), 0);
        // Falls back to "en" when no language is saved, which takes the else branch.
        String lang = PreferenceManager.getInstance(getContext()).getString("language", "en");
        // For "hi", a fixed Hindi phrase follows the privacy link, then the terms link, then
        // terms_and_conditions_text_3; every other language puts text_3 before the terms link.
        if (lang.equals("hi")) {
            ss.append("पढ़ ली है और आप हमारे सभी");
            ss.append(getString(R.string.tos));
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    String url = Configuration.getPropertyString("tos");
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (getActivity() != null && linkIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(linkIntent);
                    }
                }
            };
            ss.setSpan(clickableSpan2, ss.length() - getString(R.string.tos).length(), ss.length(), 0);
            ss.append(getString(R.string.terms_and_conditions_text_3));
        } else {
            ss.append(getString(R.string.terms_and_conditions_text_3));
            ss.append(getString(R.string.tos));
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    String url = Configuration.getPropertyString("tos");
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (getActivity() != null && linkIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(linkIntent);
                    }
                }
            };
            ss.setSpan(clickableSpan2, ss.length() - getString(R.string.tos).length(), ss.length(), 0);
        }
        // Without LinkMovementMethod the spans would still draw, but taps on them would never
        // reach their onClick.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Undoes signup's disabled look: it hides progress, makes the button clickable and puts back
     * the primary capsule background. It does nothing once the fragment is detached.
     */
    private void resetSignupButton() {
        if (isAdded()) {
            progressBar.setVisibility(View.INVISIBLE);
            buttonSignUp.setClickable(true);
            progressBar.setVisibility(View.INVISIBLE);
            buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
        }
    }

    /**
     * Feature flags are applied in this method
     */

    private void setViewConfig() {
        // Reads which form parts are on; onClick also tests this list to decide which checks
        // apply.
        signUpFeatureArray = Configuration.getPropertyArray("form_app_signup");
        if (!signUpFeatureArray.contains("name")) {
            editEmailId.setVisibility(View.GONE);
        }

        // Hides the phone field only when the list has neither "candidate_id" nor "phone".
        if (!signUpFeatureArray.contains("candidate_id")) {
            if (!signUpFeatureArray.contains("phone")) {
                editPhoneNumber.setVisibility(View.GONE);
                editPhoneNumber.setFocusable(false);

            }
        }
        // Without "password" both password fields are hidden, and the onClick checks tied to that
        // flag are skipped.
        if (!signUpFeatureArray.contains("password")) {
            editPassword.setVisibility(View.GONE);
            editConfirmPassword.setVisibility(View.GONE);
            editConfirmPassword.setFocusable(false);

        }

        if (signUpFeatureArray.contains("goals")) {
            // The fallback language comes from the device locale through LocaleEnum.valueOf, which
            // Java evaluates even when a language is saved; valueOf throws
            // IllegalArgumentException unless the locale string exactly names an enum constant.
            JSONArray goalsJsonArray = Configuration.getGoals(PreferenceManager.getInstance(LibApp.getContext()).getString("language", LocaleEnum.valueOf(AppUtils.getLocale(getActivity())).toString()));
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Object>>() {
            }.getType();
            // Gson turns the config goals into a plain list, where JSON objects become maps and
            // strings stay strings, so the adapter can show them.
            ArrayList<Object> goals = gson.fromJson(goalsJsonArray.toString(), type);
            ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(), R.layout.spinner, goals);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        }

    }

    /**
     * @param email    email id of the user
     * @param phone    phone number of the  user
     * @param password password entered by the user
     * @param name     name of the user
     * @throws JSONException thrown when json is in improper format
     */

    private void signup(final String email, final String phone, final String password, final String name) throws JSONException {
        // Wipes the previous user's preferences and local data first, so even a failed sign-up
        // leaves no earlier account's data behind.
        wipeData();
        // Disables and greys the button and clears any error, so a second tap cannot queue another
        // request while this one runs.
        buttonSignUp.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        textError.setText("");
        textError.setVisibility(View.INVISIBLE);
        buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_disabled));
        final String url = Configuration.getPropertyString("new_signup_url");
        int org_id = Configuration.getPropertyInt("org_id");
        JSONObject signUpParams = new JSONObject();
        // The login key gets the phone argument, which onClick fills with whatever the user typed,
        // phone number or email; the password is also sent as its own confirmation.
        signUpParams.put("login", phone);
        signUpParams.put("name", name);
        signUpParams.put("password", password);
        signUpParams.put("password_confirmation", password);
        signUpParams.put("org_id", org_id);
        signUpParams.put("source", "b2b-app");
        // Serialized once here; getBody sends exactly this string.
        final String requestBody = signUpParams.toString();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike the login callbacks, these handlers check isAdded only just
                        // before touching views.
                        try {
                            Log.d(TAG_CLASS_NAME, response);
                            JSONObject json = new JSONObject(response);
                            boolean success = json.getBoolean("success");
                            if (success) {
                                // A successful sign-up goes straight into login with the same
                                // credentials, which keeps the progress bar up and carries the
                                // flow on from there.
                                login(phone, password);
                            } else {
                                EventExtras eventExtras = new EventExtras();
                                // Each rejected sign-up is tracked with this fixed text, not the
                                // server's message.
                                eventExtras.setError("Email or Phone number already exist. Please use another one");
                                EventTracker.getInstance(App.getContext()).track("account_window", "signup failed AW", "login_window", eventExtras);
                                if (!isAdded()) return;
                                buttonSignUp.setClickable(true);
                                progressBar.setVisibility(View.INVISIBLE);
                                buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                                textError.setVisibility(View.VISIBLE);
                                String sigin_error = getString(R.string.failed_to_sign_up);
                                String sigin_error1 = getString(R.string.signin_error);
                                textError.setText(sigin_error + " " + sigin_error1);
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or has no "success" ends here; it is
                            // reported against the sign-up URL before the form is re-enabled.
                            ApiUtil.sendEvent(url, e.getMessage(), getContext());
                            e.printStackTrace();
                            if (!isAdded()) return;
                            textError.setVisibility(View.VISIBLE);
                            textError.setText(getString(R.string.something_went_wrong_please_try_again));
                            buttonSignUp.setClickable(true);
                            progressBar.setVisibility(View.INVISIBLE);
                            buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, lost connections and HTTP error statuses get the same two-part message
                // as a rejected sign-up, its parts joined by a space.
                Log.e(TAG_CLASS_NAME, error.toString());
                ApiUtil.sendEvent(url, error.getMessage(), getContext());
                if (!isAdded()) return;
                textError.setVisibility(View.VISIBLE);
                String sigin_error = getString(R.string.failed_to_sign_up);
                String sigin_error1 = getString(R.string.signin_error);
                textError.setText(sigin_error + " " + sigin_error1);
                buttonSignUp.setClickable(true);
                progressBar.setVisibility(View.INVISIBLE);
                buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Replaces Volley's default form-encoded type so the server reads the body as
                // JSON.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch only meets
                    // the checked exception declared by getBytes(String).
                    return requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    Log.w(TAG_CLASS_NAME, "Unsupported Encoding while trying to get the bytes.");
                    return null;
                }
            }
        };
        // The same single-try, 60-second policy as login.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        VolleyController.getInstance().addToRequestQueue(request);
    }

    /**
     * @param response json string response returned by login api;
     */

    private void startGetPackDataService(String response) {
        // Needs the fragment attached, because the intent and the application context both come
        // from getActivity, which is null after detach. The service gets the whole login JSON
        // under "pack_response", and the application context lets the queued work outlive the
        // activity.
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), GetPackDataService.class);
            intent.putExtra("pack_response", response);
            GetPackDataService.enqueue(this.getActivity().getApplicationContext(), intent);
        }
    }

    /**
     * This method starts the home page of the app
     */

    private void startHomeActivity() {
        ((LibApp) LibApp.getContext()).setHomeInstanceState(new HomeInstanceState(0, 0, 0));
        // Home navigation state is reset, and these static flags on the download services are
        // switched on, before the attached check, so they change even if the fragment has already
        // detached.
        DownloadPracticeService.running = true;
        DownloadTestService.running = true;
        FeedbackDownloaderService.enabled = true;
        PracticeFeedbackDownloaderService.enabled = true;
        AssignmentFeedbackDownloaderService.enabled = true;
        if (isAdded()) {
            // Records db_version as 7 for the signed-in user, then finishes the login activity so
            // Back from home does not return to this form.
            PreferenceManager.getInstance(getActivity().getApplicationContext()).put("db_version", 7);
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * This method deletes all the data of the existing user and clears the shared preferences,
     * keeping the language, assets version and db version
     */

    private void wipeData() {
        // Saves the three kept values before the clear; language may be null, and the two versions
        // default to 0 when absent.
        PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
        String language = preferenceManager.getString("language", null);
        int assets_version = preferenceManager.getInt("assets_version", 0);
        int db_version = preferenceManager.getInt("db_version", 0);
        // Clears the underlying SharedPreferences directly and waits for it with commit, so the
        // clear has finished before the kept values are written back.
        preferenceManager.sharedPreferences.edit().clear().commit();
        preferenceManager.put("language", language);
        preferenceManager.put("assets_version", assets_version);
        preferenceManager.put("db_version", db_version);
        // Marks the extra profile info as not filled, so only a later login that reports a city
        // and a gender sets it again.
        preferenceManager.put(PreferenceManager.PREF_NEW_USER_INFO_UPDATED, false);
        // Deletes all stored tests, questions, concepts, packs, attempts, instructions, sections,
        // practices, chapters, events and formats, then resets TestManager's in-memory state.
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
    public void onClick(View view) {
        // Checks connectivity first; while offline only a short toast appears and no field is
        // checked.
        if (!NetworkUtils.isNetworkAvailable(App.getContext())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // All four values are trimmed here, unlike in the text watchers, so a name of only spaces
        // can enable the button but still fails below.
        String name = editName.getText().toString().trim();
        String userName = editPhoneNumber.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        String confirmPassword = editConfirmPassword.getText().toString().trim();

        // Checks run in order, only the first failure is shown, and then nothing is sent. Example:
        // name "Asha", login "98765" and "secret12" in both password fields; the name passes, the
        // login is all digits but not ten long, and with "phone" on the invalid-phone message
        // appears.
        if (name.isEmpty() && signUpFeatureArray.contains("name")) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.name_cannot_be_empty));
        } else {
            // Allows only ASCII letters, hyphens and spaces and needs at least one character, so
            // an empty name fails here when the "name" flag is off, and names with accents or
            // digits are rejected.
            if (!name.matches("[a-zA-Z- ]+")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.invalid_name));
            } else if (userName.isEmpty() && signUpFeatureArray.contains("phone")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.invalid_email_signup));
            } else if (userName.matches("[0-9]+") && (!isValidPhoneNumber(userName)) && signUpFeatureArray.contains("phone")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.invalid_phone_number));
            } else if (!userName.matches("[0-9]+") && !(isValidEmailId(userName))) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.invalid_email_id));
            } else if (password.isEmpty() && signUpFeatureArray.contains("password")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.password_cannot_be_empty));
            } else if (!(password.equals(confirmPassword)) && signUpFeatureArray.contains("password")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.password_mismatch));
            } else if (password.length() < 8 && signUpFeatureArray.contains("password")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.password_limit));
            } else {
                textError.setVisibility(View.GONE);
                try {
                    // The same login string fills both the email and phone arguments; signup sends
                    // it as the login.
                    signup(userName, userName, password, name);
                } catch (JSONException e) {
                    // A failure while building the request body is only printed; no message is
                    // shown.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Builds the Dagger component with a new TestModule and injects repoProvider; this must
        // run before any sign-up, since wipeData uses it.
        DaggerAppComponent.builder().testModule(new TestModule()).build().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_sign_up, container, false);
        ArrayList<String> goals = new ArrayList<>();
        TextView textTitle = view.findViewById(R.id.textTitle);
        editEmailId = view.findViewById(R.id.editEmailId);
        editPhoneNumber = view.findViewById(R.id.editPhoneNumber);
        editPassword = view.findViewById(R.id.editPassword);
        editConfirmPassword = view.findViewById(R.id.editConfirmPassword);
        editName = view.findViewById(R.id.editName);
        buttonSignUp = view.findViewById(R.id.buttonSignUp);
        progressBar = view.findViewById(R.id.progressBar);
        textError = view.findViewById(R.id.textError);
        tos = view.findViewById(R.id.textTC);
        // Captured locals must be effectively final, so these one-element arrays let the anonymous
        // watchers below share and update the current text; each watcher writes its own slot and
        // re-runs enableButton with all four.
        String[] name = new String[1], userName = new String[1], password = new String[1], confirmPassword = new String[1];
        name[0] = editName.getText().toString().trim();
        userName[0] = editPhoneNumber.getText().toString().trim();
        password[0] = editPassword.getText().toString().trim();
        confirmPassword[0] = editConfirmPassword.getText().toString().trim();
        // Sets the button's starting state from whatever the fields hold at inflation.
        enableButton(buttonSignUp, name[0], userName[0], password[0], confirmPassword[0]);

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stores the raw, untrimmed text, so a lone space counts as non-empty for enabling
                // the button.
                name[0] = charSequence.toString();
                enableButton(buttonSignUp, name[0], userName[0], password[0], confirmPassword[0]);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The phone field's text fills the slot that enableButton gets as its email
                // argument.
                userName[0] = charSequence.toString();
                enableButton(buttonSignUp, name[0], userName[0], password[0], confirmPassword[0]);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke in either password field re-checks all four slots, so clearing
                // either one disables the button again.
                password[0] = charSequence.toString();
                enableButton(buttonSignUp, name[0], userName[0], password[0], confirmPassword[0]);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });
        editConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                confirmPassword[0] = charSequence.toString();
                enableButton(buttonSignUp, name[0], userName[0], password[0], confirmPassword[0]);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });


        // Runs after the views are bound, because it hides some of them, and fills
        // signUpFeatureArray before any tap can reach onClick.
        setViewConfig();

        return view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Assumes the host is LoginActivity; any other host makes this cast throw
        // ClassCastException. The app bar collapses both when a field gains focus and when it
        // loses it.
        LoginActivity loginActivity = (LoginActivity) getActivity();
        loginActivity.collapseAppBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver made in the matching onResume, so a broadcast sent while paused
        // is not handled by this fragment.
        if (saveGoalMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(saveGoalMessageReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver on each resume, paired with onPause's unregister; a goal_upload_completed
        // broadcast that arrives while paused is missed.
        saveGoalMessageReceiver = new GoalSavedBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("goal_upload_completed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(saveGoalMessageReceiver, intentFilter);
        // Rebuilds the consent text on every resume while the "tos" flag is on, reading the saved
        // language again; setText replaces the earlier text rather than adding to it.
        if (Configuration.getPropertyBoolean("tos")) {
            if (tos != null) {
                privacyPolicyToc(tos);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the sign-up button is routed to this fragment's onClick and its checks.
        buttonSignUp.setOnClickListener(this);
        editPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The consent text is also built in onResume, so on first display it is built twice with
        // the same result.
        if (Configuration.getPropertyBoolean("tos")) {
            privacyPolicyToc(tos);
        }
        // Focus changes on these four fields collapse the host's app bar; the phone field is not
        // registered.
        editName.setOnFocusChangeListener(this);
        editEmailId.setOnFocusChangeListener(this);
        editPassword.setOnFocusChangeListener(this);
        editConfirmPassword.setOnFocusChangeListener(this);
    }

    /**
     * Finishes the flow started by login: when the goal upload completes, it fetches the user's
     * institute details, saves them and opens the home screen.
     */
    private class GoalSavedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
            if (intent.getAction().equals("goal_upload_completed")) {
                if (isAdded()) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Uses the login id saved by login to pick the query: "email=" when it looks
                    // like an email, "mobile=" when it matches the phone pattern, else an empty
                    // string.
                    String loginId = preferenceManager.getString("login_id");
                    String userProfileType;
                    if (AppUtils.isValidMail(loginId)) {
                        userProfileType = "email=" + loginId;
                    } else if (isValidMobile(loginId)) {
                        userProfileType = "mobile=" + loginId;
                    } else {
                        userProfileType = "";
                    }

                    // Both callbacks re-check isAdded, since the fragment may have gone while the
                    // request ran.
                    ApiUtil.getUserInfo(getActivity(), userProfileType, new OnAPIResponseListener() {
                        @Override
                        public void onError(String error) {
                            if (isAdded()) {
                                textError.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                textError.setText(getString(R.string.invalid_username_password));
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            if (isAdded()) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    Log.d(TAG_CLASS_NAME, response);

                                    String institute_id = json.getString("institute_id");
                                    String branch_id = json.getString("branch_id");
                                    String group_id = json.getString("group_id");
                                    String batch_id = json.getString("batch_id");
                                    String s3_base_path = json.getString("s3_base_path");
                                    String app_data_version = json.getString("app_data_version");
                                    // Drops the first character of the path, so "/packs/abc" is
                                    // saved as "packs/abc".
                                    String s3BasePath = s3_base_path.substring(1, s3_base_path.length());
                                    preferenceManager.edit();
                                    // Writes the logged-in flag, the institute, branch, group and
                                    // batch ids, the path and the data version in one batch before
                                    // opening home.
                                    preferenceManager.put("logged_in", true);
                                    preferenceManager.put("institute_id", institute_id);
                                    preferenceManager.put("branch_id", branch_id);
                                    preferenceManager.put("group_id", group_id);
                                    preferenceManager.put("batch_id", batch_id);
                                    preferenceManager.put("s3_base_path", s3BasePath);
                                    preferenceManager.put("app_data_version", app_data_version);
                                    preferenceManager.commit();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    startHomeActivity();
                                } catch (JSONException e) {
                                    textError.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    textError.setText(getString(R.string.invalid_username_password));
                                }
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Runs the push token upload on a background thread, keeping the context it is given; login
     * passes the app context.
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
