/*
 * Runs a signup screen that checks the user's input, confirms the phone and email are not yet
 * registered, and hands off to an OTP activity before creating the account. onClick stores the
 * trimmed inputs in fields, maps the unique number to a sub-org id, and starts the chain
 * validateMobile → validateEmailId → OTPVerificationActivityB2G. When a "valid_otp_for_signup"
 * local broadcast arrives, OTPBroadcastReceiver reads those stored fields and calls signUp. signUp
 * clears all local preferences and repository data, posts a JSON signup and, on success, calls
 * login, which saves the user's ids and session values and enqueues the pack data service. A later
 * "goal_upload_completed" broadcast makes GoalSavedBroadcastReceiver fetch the user's institute
 * details, save them, and open HomeActivity.
 */
package com.zalnonia.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.zalnonia.app.activities.OTPVerificationActivityB2G;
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
import com.zalnonia.apps.core.models.ExamCode;
import com.zalnonia.apps.core.models.Goals;
import com.zalnonia.apps.core.models.Grade;
import com.zalnonia.apps.core.models.HomeInstanceState;
import com.zalnonia.apps.core.models.TargetYear;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import com.zalnonia.apps.core.services.FirebaseMessageService;
import com.zalnonia.apps.core.services.GetPackDataService;
import com.zalnonia.apps.core.services.GetSubOrgIdService;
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

/**
 * The fragment listens for its own signup button clicks and for focus changes on every input
 * field; onViewCreated attaches it to both.
 */
public class SignUpFragmentB2G extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG_CLASS_NAME = SignUpFragmentB2G.class.getName();
    private Button buttonSignUp;
    private EditText editFName;
    private EditText editLName;
    private EditText editPhoneNumber;
    private EditText editEmailId;
    private EditText editPassword;
    private EditText editConfirmPassword;
    private EditText editCandidateId;
    private EditText editUniqueNumber;
    private TextView textError;
    private TextView tos;
    /**
     * These fields, like fName, lName and phone, are filled in onClick and read much later by
     * OTPBroadcastReceiver, so they must keep their values while the OTP activity is on top.
     */
    private String emailId, password, uniqueNumber;
    private String fName;
    private String lName;
    private String phone;
    /**
     * Holds the "form_app_signup" feature keys from Configuration; setViewConfig fills it during
     * onCreateView, and onClick uses it to decide which fields must be validated. It is null until
     * the view has been created.
     */
    private ArrayList<String> signUpFeatureArray;
    /**
     * Cleared in onDestroy only when it still points at the fragment being destroyed.
     */
    private static SignUpFragmentB2G instance;
    private Spinner goalsSpinner;
    private Spinner examCodeSpinner, gradeSpinner, targetYearSpinner;
    private String confirmPassword;
    private ProgressBar progressBar;
    private ArrayList<Goals> goalsArray;
    /**
     * Stays null until onClick finds the entered unique number in the stored sub-org map;
     * OTPBroadcastReceiver does not call signUp while it is null.
     */
    private String subOrgId = null;

    /**
     * Set by the Dagger injection in onCreate; wipeData uses it, so the injection has to happen
     * before any signup runs.
     */
    RepoProvider repoProvider;

    public SignUpFragmentB2G() {
        Log.d(TAG_CLASS_NAME, "new instance");
    }

    /**
     * Returns one shared fragment until that fragment is destroyed. The outer check skips the
     * lock once the instance exists.
     */
    public static SignUpFragmentB2G getInstance() {
        if (instance == null) {
            synchronized (SignUpFragmentB2G.class) {
                // The second check, made inside the lock, stops two threads that both passed the
                // outer check from each creating a fragment.
                if (instance == null)
                    instance = new SignUpFragmentB2G();
            }
        }
        return instance;
    }

    /**
     * Uses the platform EMAIL_ADDRESS pattern and requires the whole string to match, so an empty
     * string fails.
     */
    private boolean isValidEmailId(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Checks only the platform PHONE pattern, with no length rule; the goal receiver uses it to
     * decide whether a stored login id is a mobile number.
     */
    private boolean isValidMobile(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Requires the PHONE pattern and exactly 10 characters. For example, "9876543210" passes,
     * while "+919876543210" (13 characters) and "98765 43210" (11 characters) fail on length.
     */
    private boolean isValidPhoneNumber(String phone) {
        boolean check;
        if (!Patterns.PHONE.matcher(phone).matches() || phone.length() != 10) {
            check = false;
        } else {
            check = true;
        }
        return check;
    }

    /**
     * Sends the login as a form POST. On success it stores the user id, email and mobile, starts
     * the Firebase token upload and, when the account has at least one opened goal, stores the
     * goal, exam and session id and then enqueues the pack data service. Any other outcome shows
     * an error and makes the button usable again.
     */
    private void login(String emailId, String password) {
        // Shows progress and hides any earlier error before the request goes out.
        progressBar.setVisibility(View.VISIBLE);
        textError.setText("");
        textError.setVisibility(View.INVISIBLE);
        // Declared final because the anonymous response listener and parseNetworkResponse both use
        // it.
        final PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
        String baseUrl = Configuration.getPropertyString("base_service_url");
        String url = Configuration.getPropertyString("new_login_url");
        StringRequest loginRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has been detached; getString and the
                // views cannot be used then, so the callback stops here.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        String userId = jsonResponse.getString("user_id");
                        String email = jsonResponse.getString("email");
                        String mobile = jsonResponse.getString("mobile");
                        JSONArray goals = jsonResponse.getJSONArray("goals_opened");
                        // Groups the four credential values into one edit that is written by the
                        // following commit.
                        preferenceManager.edit();
                        preferenceManager.put("login_id", email);
                        preferenceManager.put("email", email);
                        preferenceManager.put("user_id", userId);
                        preferenceManager.put("mobile", mobile);
                        preferenceManager.commit();

                        // executeOnExecutor with THREAD_POOL_EXECUTOR runs the upload in parallel
                        // rather than waiting behind other AsyncTasks on the default serial
                        // executor.
                        new UpdateFirebaseRegistrationTokenTask(App.getContext())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        // Only the first opened goal is used. For example, goals_opened
                        // ["medical","engineering"] stores "medical", then reads
                        // goal_based_exams["medical"][0]; a value of " neet " is stored as "NEET"
                        // after trim and upper-casing.
                        if (goals.length() != 0) {
                            preferenceManager.edit();
                            preferenceManager.put("logged_in", true);
                            String goal = goals.get(0).toString();
                            preferenceManager.put("goal", goal);
                            preferenceManager.put("goal", goals.get(0).toString());
                            JSONObject goalWiseExams = jsonResponse.getJSONObject("goal_based_exams");
                            // getJSONArray throws JSONException when goal_based_exams has no entry
                            // for this goal, and that lands in the catch below with the
                            // invalid-username message.
                            JSONArray examCode = goalWiseExams.getJSONArray(goal);

                            preferenceManager.put("exam", examCode.getString(0).trim().toUpperCase());
                            // The session id is created only once per stored preferences, in the
                            // form "<app_id>-<userId>-<current millis>", for example
                            // "app-42-<millis>". Later logins reuse it until wipeData clears it.
                            String clientSessionId = preferenceManager.getString("client_session_id", null);
                            if (clientSessionId == null) {
                                Config config = Config.getInstance(App.getContext());
                                clientSessionId = Configuration.getPropertyString("app_id") + "-" + userId + "-" + System.currentTimeMillis();
                                preferenceManager.put("client_session_id", clientSessionId);
                            }
                            preferenceManager.commit();

                            // Identify User for Analytics
                            if (isAdded()) {
                                Traits userTraits = new Traits();
                                // emailId here is login's own parameter (the login id that was
                                // sent), not the email read from the response.
                                userTraits.putEmail(emailId);
                                Analytics.with(App.getContext()).identify(userId, userTraits, null);
                            }

                            //track analytics
                            EventExtras analyticsExtras = new EventExtras();
                            analyticsExtras.setUser_id(userId);
                            EventTracker.getInstance(App.getContext()).track("account_window", "login AW", "login_window", analyticsExtras);

                            // Start service to get pack data
                            startGetPackDataService(response);

                        } else {
                            // The account has no opened goal. The credentials saved above remain
                            // stored, but the user sees signup_error and can press the button
                            // again.
                            EventExtras analyticsExtras = new EventExtras();
                            analyticsExtras.setUser_id(userId);
                            EventTracker.getInstance(App.getContext()).track("account_window", "login_AW_no_goals", "login_window", analyticsExtras);
                            textError.setVisibility(View.VISIBLE);
                            textError.setText(getString(R.string.signup_error));
                            resetSignupButton();
                        }
                    } else if (!success && jsonResponse.get("message").equals("not_paid_user")) {
                        if (isAdded()) {
                            textError.setVisibility(View.VISIBLE);
                            textError.setText(getString(R.string.signup_error));
                        }
                        resetSignupButton();
                    } else {
                        // Any other failure is tracked with the server message before the attached
                        // check, so the event is recorded even after the fragment is gone.
                        EventExtras analyticsExtras = new EventExtras();
                        analyticsExtras.setError(jsonResponse.get("message").toString());
                        EventTracker.getInstance(App.getContext()).track("account_window", "login failed AW", "login_window", analyticsExtras);

                        if (!isAdded()) {
                            return;
                        }
                        textError.setVisibility(View.VISIBLE);
                        String message = jsonResponse.getString("message");
                        // Messages that contain "inactive" are shown word for word; every other
                        // failure message is replaced with the generic invalid username/password
                        // text.
                        if (message.contains("inactive"))
                            textError.setText(message);
                        else
                            textError.setText(getString(R.string.invalid_username_password));
                        resetSignupButton();
                    }
                } catch (JSONException je) {
                    // Malformed or incomplete JSON is reported through ApiUtil.sendEvent with the
                    // login URL and then treated as bad credentials.
                    ApiUtil.sendEvent(url, je.getMessage(), getContext());
                    je.printStackTrace();
                    if (!isAdded()) {
                        return;
                    }
                    textError.setVisibility(View.VISIBLE);
                    textError.setText(getString(R.string.invalid_username_password));
                    resetSignupButton();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and HTTP errors are reported before the attached check, then the user
                // sees signup_error_1 and the button is enabled again.
                ApiUtil.sendEvent(url, error.getMessage(), getContext());
                Log.e(TAG_CLASS_NAME, error.toString());
                if (!isAdded()) {
                    return;
                }
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.signup_error_1));
                progressBar.setVisibility(View.INVISIBLE);
                resetSignupButton();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user[login]", emailId);
                params.put("user[password]", password);
                params.put("pack_type", Configuration.getPropertyString("pack_type"));
                params.put("app_id", Configuration.getPropertyString("app_id"));
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                Log.i("response", "headers: " + response.allHeaders.size());
                for (Header header : response.allHeaders) {
                    if (header.getName().equals("zalnonia-token")) {
                        preferenceManager.put("zalnonia-token", header.getValue());
                        break;
                    }
                }
                return super.parseNetworkResponse(response);
            }
        };
        // 60-second timeout with zero retries, so the login POST is never resent automatically.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        VolleyController.getInstance().addToRequestQueue(loginRequest);
    }

    /**
     * Builds the consent line with tappable privacy-policy and terms links. Each span is placed
     * right after its text is appended, from length minus link length to length. For example, a
     * 20-character intro followed by a 14-character link gives a span over 20..34.
     */
    private void privacyPolicyToc(TextView textTC) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(getString(R.string.terms_and_conditions_text_1));
        spannable.append(getString(R.string.privacy_policy));
        ClickableSpan clickableSpanTnC = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = Configuration.getPropertyString("privacy_policy");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // Opens the link only when the fragment is attached and some app can handle the
                // VIEW intent; without the resolveActivity check, startActivity could throw
                // ActivityNotFoundException.
                if (getActivity() != null && i.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(i);
                }
            }
        };
        spannable.setSpan(clickableSpanTnC, spannable.length() - getString(R.string.privacy_policy).length(), spannable.length(), 0);

        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        String locale = preferenceManager.getString("language", null);
        // For the "hi" language the terms link comes after a fixed literal phrase and before
        // text_3. For every other language, text_3 comes first and the terms link ends the line.
        if ("hi".equals(locale)) {
            spannable.append("\u092a\u095d \u0932\u0940 \u0939\u0948 \u0914\u0930 \u0906\u092a \u0939\u092e\u093e\u0930\u0947 \u0938\u092d\u0940");
            spannable.append(getString(R.string.tos));
            ClickableSpan clickableSpanTos = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String url = Configuration.getPropertyString("tos");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    if (getActivity() != null && i.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(i);
                    }
                }
            };
            spannable.setSpan(clickableSpanTos, spannable.length() - getString(R.string.tos).length(), spannable.length(), 0);
            spannable.append(getString(R.string.terms_and_conditions_text_3));
        } else {
            spannable.append(getString(R.string.terms_and_conditions_text_3));
            spannable.append(getString(R.string.tos));
            ClickableSpan clickableSpanTos = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String url = Configuration.getPropertyString("tos");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    if (getActivity() != null && i.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(i);
                    }
                }
            };
            spannable.setSpan(clickableSpanTos, spannable.length() - getString(R.string.tos).length(), spannable.length(), 0);
        }

        // Taps on ClickableSpan text are delivered only when LinkMovementMethod is set on the
        // TextView.
        textTC.setMovementMethod(LinkMovementMethod.getInstance());
        textTC.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Shows the button as active again (clickable, primary background) and hides progress; it does
     * nothing once the fragment is detached.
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
     * Receives the local "valid_otp_for_signup" broadcast after OTP verification. It is registered
     * in onStart and kept until the next onStart or onDestroy, so it is still listening while the
     * OTP activity covers this fragment.
     */
    private class OTPBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("valid_otp_for_signup")) {
                try {
                    // After onClick has run, the text fields hold strings (empty when a field is
                    // hidden), never null. In practice this check stops signup when onClick never
                    // ran or when subOrgId was never found.
                    if (emailId != null && phone != null && password != null && fName != null && lName != null && subOrgId != null) {
                        if (NetworkUtils.isNetworkAvailable(LibApp.getContext())) {
                            signUp(emailId, phone, password, fName, lName, subOrgId);
                        } else {
                            Log.w(TAG_CLASS_NAME, "Failed to Signup. No internet connection.");
                            Toast.makeText(getActivity(), "Failed to Signup, No internet connection.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e(TAG_CLASS_NAME, "onReceive: SIGN UP UNSUCCESSFUL ");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks the exam-code list by the goal spinner's position: 0 reads "medical" and 1 reads
     * "engineering". Any other position leaves the list null and hides the spinner, so the result
     * depends on the order of the goals in configuration.
     */
    private void selectExamCode() {
        if (signUpFeatureArray.contains("examcode")) {
            JSONObject examCodeObject = Configuration.getExamCode();
            JSONArray examCodes = null;
            if (goalsSpinner.getSelectedItemPosition() == 0) {
                try {
                    examCodes = examCodeObject.getJSONArray("medical");
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            } else if (goalsSpinner.getSelectedItemPosition() == 1) {
                try {
                    examCodes = examCodeObject.getJSONArray("engineering");
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<ExamCode>>() {
            }.getType();
            if (examCodes != null) {
                // Gson turns the JSON array into ExamCode objects; the ArrayAdapter shows each
                // item's toString in the spinner.
                ArrayList<ExamCode> examCodeArrayList = gson.fromJson(examCodes.toString(), listType);
                ArrayAdapter<ExamCode> examCodeArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner, examCodeArrayList);
                examCodeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                examCodeSpinner.setVisibility(View.VISIBLE);
                examCodeSpinner.setAdapter(examCodeArrayAdapter);
                examCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // With no list for the selected goal, the spinner is hidden, and signUp then reads
                // whatever item it last held.
                examCodeSpinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the grade spinner from Configuration.getGrade when "grade" is enabled, and otherwise
     * hides it; signUp sends the selected item's name.
     */
    private void selectExamGrade() {
        if (signUpFeatureArray.contains("grade")) {
            JSONArray gradeArray = Configuration.getGrade();
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<Grade>>() {
            }.getType();
            ArrayList<Grade> gradeArrayList = gson.fromJson(gradeArray.toString(), listType);
            ArrayAdapter<Grade> gradeArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner, gradeArrayList);
            gradeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gradeSpinner.setAdapter(gradeArrayAdapter);
            gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            gradeSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the target-year spinner from configuration when "targetyear" is enabled, and otherwise
     * hides it; signUp sends the selected item's name.
     */
    private void selectTargetYear() {
        if (signUpFeatureArray.contains("targetyear")) {
            JSONArray targetYearArray = Configuration.getTargetYear();
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<TargetYear>>() {
            }.getType();
            ArrayList<TargetYear> targetYearArrayList = gson.fromJson(targetYearArray.toString(), listType);
            ArrayAdapter<TargetYear> targetYearArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner, targetYearArrayList);
            targetYearArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            targetYearSpinner.setAdapter(targetYearArrayAdapter);
            targetYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            targetYearSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after the views are bound, because it only hides fields whose keys are missing from
     * the feature list. The first and last name fields are never hidden here.
     */
    private void setViewConfig() {
        signUpFeatureArray = Configuration.getPropertyArray("form_app_signup");
        if (!signUpFeatureArray.contains("email_id")) {
            editEmailId.setVisibility(View.GONE);
        }
        if (!signUpFeatureArray.contains("candidate_id")) {
            editCandidateId.setVisibility(View.GONE);
        }
        if (!signUpFeatureArray.contains("phone")) {
            editPhoneNumber.setVisibility(View.GONE);
        }

        if (!signUpFeatureArray.contains("password")) {
            editPassword.setVisibility(View.GONE);
            editConfirmPassword.setVisibility(View.GONE);

        }

        if (signUpFeatureArray.contains("goals")) {
            JSONArray goalsArrayLocale;

            PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
            // The default is computed even when a language is already stored; LocaleEnum.valueOf
            // throws IllegalArgumentException if the device locale name is not an enum constant.
            String localeString = preferenceManager.getString("language", LocaleEnum.valueOf(AppUtils.getLocale(getActivity())).toString());
            goalsArrayLocale = Configuration.getGoals(localeString);
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<Goals>>() {
            }.getType();
            // Goals are loaded for the chosen language, so the item order, which selectExamCode
            // depends on, comes from that language's list.
            ArrayList<Goals> goalArrayList = gson.fromJson(goalsArrayLocale.toString(), listType);
            ArrayAdapter<Goals> goalsArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner, goalArrayList);
            goalsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            goalsSpinner.setAdapter(goalsArrayAdapter);
            goalsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectExamCode();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            goalsSpinner.setVisibility(View.GONE);

        }
        // Grade and target year are set up whether or not goals are enabled.
        selectExamGrade();
        selectTargetYear();
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(App.getContext())) {
            final PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
            String candidateId;
            // Stored in fields rather than locals because OTPBroadcastReceiver reads them after
            // OTP verification.
            fName = editFName.getText().toString().trim();
            lName = editLName.getText().toString().trim();
            phone = editPhoneNumber.getText().toString().trim();
            emailId = editEmailId.getText().toString().trim();
            password = editPassword.getText().toString().trim();
            confirmPassword = editConfirmPassword.getText().toString().trim();
            candidateId = editCandidateId.getText().toString().trim();
            uniqueNumber = editUniqueNumber.getText().toString().trim();

            if (fName.isEmpty() && signUpFeatureArray.contains("firstname")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.fname_cannot_be_empty));
            } else if (!fName.matches("[a-zA-Z- ]+")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.invalid_name));
            } else if (lName.isEmpty() && signUpFeatureArray.contains("lastname")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.lname_cannot_be_empty));
            } else if (!lName.matches("[a-zA-Z- ]+")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.invalid_name));
            } else if (phone.isEmpty() && signUpFeatureArray.contains("phone")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText("Phone number cannot be empty");
            } else if (!isValidPhoneNumber(phone) && signUpFeatureArray.contains("phone")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.invalid_phone_number));
            } else if (emailId.isEmpty() && signUpFeatureArray.contains("email_id")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText("EmailID number cannot be empty");
            } else if (!isValidEmailId(emailId) && signUpFeatureArray.contains("email_id")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.invalid_email_id));
            } else if (password.isEmpty() && signUpFeatureArray.contains("password")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.password_cannot_be_empty));
            } else if (!password.equals(confirmPassword) && signUpFeatureArray.contains("password")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.password_mismatch));
            } else if (uniqueNumber.length() <= 0 && signUpFeatureArray.contains("unique_number")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText("Unique Number cannot be empty");
            } else if (uniqueNumber.length() > 0 && signUpFeatureArray.contains("unique_number")) {
                // The trimmed unique number must exactly match a key of the stored sub-org map;
                // its value becomes subOrgId for the later signUp call.
                if (PreferenceManager.getHashMap(PreferenceManager.PREF_SUB_ORG_ID_MAP).containsKey(uniqueNumber)) {
                    subOrgId = PreferenceManager.getHashMap(PreferenceManager.PREF_SUB_ORG_ID_MAP).get(uniqueNumber);
                    textError.setVisibility(View.GONE);
                    // Starts the server chain: the mobile is checked first, then the email, then
                    // the OTP activity opens. The button is not disabled at this point.
                    validateMobile(phone, emailId);
                } else {
                    textError.setVisibility(View.VISIBLE);
                    textError.setText("Invalid Unique Number");
                }
            } else {
                textError.setVisibility(View.VISIBLE);
                textError.setText(R.string.something_went_wrong);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dagger injection fills repoProvider and has to finish before wipeData can run.
        DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
        builder.testModule(new TestModule());
        builder.build().inject(this);

        // Asks GetSubOrgIdService for the sub-org data each time the fragment is created.
        Intent subOrgIdIntent = new Intent(getActivity(), GetSubOrgIdService.class);
        GetSubOrgIdService.enqueue(getActivity(), subOrgIdIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view to a field before setViewConfig, which reads those fields.
        View rootView = inflater.inflate(R.layout.fragment_sign_up_government, container, false);
        TextView textTitle = rootView.findViewById(R.id.textTitle);
        editEmailId = rootView.findViewById(R.id.editEmailId);
        editPhoneNumber = rootView.findViewById(R.id.editPhoneNumber);
        editPassword = rootView.findViewById(R.id.editPassword);
        editConfirmPassword = rootView.findViewById(R.id.editConfirmPassword);
        editCandidateId = rootView.findViewById(R.id.editCandidateID);
        editFName = rootView.findViewById(R.id.editFName);
        editLName = rootView.findViewById(R.id.editLName);
        buttonSignUp = rootView.findViewById(R.id.buttonSignUp);
        progressBar = rootView.findViewById(R.id.progressBar);
        textError = rootView.findViewById(R.id.textError);
        tos = rootView.findViewById(R.id.textTC);
        goalsSpinner = rootView.findViewById(R.id.goals_spinner);
        examCodeSpinner = rootView.findViewById(R.id.primary_exam_code_spinner);
        gradeSpinner = rootView.findViewById(R.id.grade_spinner);
        targetYearSpinner = rootView.findViewById(R.id.target_year_spinner);
        editUniqueNumber = rootView.findViewById(R.id.editUniqueNumber);
        setViewConfig();
        return rootView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ((LoginActivity) getActivity()).collapseAppBar();
    }

    /**
     * On the local "goal_upload_completed" broadcast, looks up user info by the stored login id,
     * saves the institute, branch, group and batch ids, and opens HomeActivity.
     */
    private class GoalSavedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
            if (intent.getAction().equals("goal_upload_completed")) {
                if (isAdded()) {
                    progressBar.setVisibility(View.VISIBLE);
                    String loginId = preferenceManager.getString("login_id");
                    String queryString = "";
                    // The query is "email=<id>" for a mail-like id and "mobile=<id>" for a
                    // phone-like id; for anything else the query string stays empty.
                    if (AppUtils.isValidMail(loginId)) {
                        queryString = "email=" + loginId;
                    } else if (isValidMobile(loginId)) {
                        queryString = "mobile=" + loginId;
                    }
                    ApiUtil.getUserInfo(getActivity(), queryString, new OnAPIResponseListener() {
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
                                    JSONObject userInfoObject = new JSONObject(response);
                                    Log.d(TAG_CLASS_NAME, response);
                                    String instituteId = userInfoObject.getString("institute_id");
                                    String branchId = userInfoObject.getString("branch_id");
                                    String groupId = userInfoObject.getString("group_id");
                                    String batchId = userInfoObject.getString("batch_id");
                                    String s3BasePath = userInfoObject.getString("s3_base_path");
                                    String appDataVersion = userInfoObject.getString("app_data_version");
                                    // Drops the first character of the path; for example,
                                    // "/bucket/app" is stored as "bucket/app".
                                    String newS3BasePath = s3BasePath.substring(1, s3BasePath.length());

                                    preferenceManager.edit();
                                    // logged_in is also written here, together with the institute
                                    // details, just before the home screen starts.
                                    preferenceManager.put("logged_in", true);
                                    preferenceManager.put("institute_id", instituteId);
                                    preferenceManager.put("branch_id", branchId);
                                    preferenceManager.put("group_id", groupId);
                                    preferenceManager.put("batch_id", batchId);
                                    preferenceManager.put("s3_base_path", newS3BasePath);
                                    preferenceManager.put("app_data_version", appDataVersion);
                                    preferenceManager.commit();

                                    progressBar.setVisibility(View.INVISIBLE);

                                    startHomeActivity();

                                } catch (JSONException je) {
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
     * Pairs with onResume: the goal receiver is active only while the fragment is resumed, so goal
     * broadcasts sent while it is paused are not received.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (saveGoalMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(saveGoalMessageReceiver);
        }
    }

    private GoalSavedBroadcastReceiver saveGoalMessageReceiver;

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created on every resume; the earlier one was removed in onPause.
        saveGoalMessageReceiver = new GoalSavedBroadcastReceiver();
        IntentFilter messageFilter = new IntentFilter();
        messageFilter.addAction("goal_upload_completed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(saveGoalMessageReceiver, messageFilter);

        // The consent text is rebuilt on resume so it follows the current language preference.
        if (Configuration.getPropertyBoolean("tos")) {
            if (tos != null) {
                privacyPolicyToc(tos);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unregisters the previous OTP receiver before registering a new one, so repeated starts
        // never leave two receivers calling signUp.
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        }
        messageReceiver = new OTPBroadcastReceiver();
        IntentFilter messageFilter = new IntentFilter();
        messageFilter.addAction("valid_otp_for_signup");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, messageFilter);
    }

    private OTPBroadcastReceiver messageReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the application context because the activity may already be gone; the OTP receiver
        // lives until this point.
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(LibApp.getContext()).unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        synchronized (SignUpFragmentB2G.class) {
            // Only clears the shared instance when it is this fragment, so a newer instance stays
            // in place.
            if (instance == this)
                instance = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Also adds the consent links and sets the fragment as focus listener on each input so the
        // app bar collapses.
        buttonSignUp.setOnClickListener(this);
        editPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (Configuration.getPropertyBoolean("tos")) {
            privacyPolicyToc(tos);
        }
        editFName.setOnFocusChangeListener(this);
        editLName.setOnFocusChangeListener(this);
        editCandidateId.setOnFocusChangeListener(this);
        editEmailId.setOnFocusChangeListener(this);
        editPhoneNumber.setOnFocusChangeListener(this);
        editPassword.setOnFocusChangeListener(this);
        editConfirmPassword.setOnFocusChangeListener(this);
        editUniqueNumber.setOnFocusChangeListener(this);
    }

    /**
     * Final signup step, reached only from OTPBroadcastReceiver after OTP verification. Goal, exam
     * code, grade and target year are sent only when selected. On success it logs in with the same email and
     * password.
     */
    private void signUp(String email, String mobile, String password, String firstName, String lastName, String subOrgId) throws JSONException {
        // Local preferences and repository data are wiped before the request is sent, so they are
        // already cleared even if the signup then fails.
        wipeData();
        buttonSignUp.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        textError.setText("");
        textError.setVisibility(View.INVISIBLE);
        // Disables the button so the signup cannot be sent twice while the request is running.
        buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_disabled));
        String baseOtpUrl = Configuration.getPropertyString("base_otp_url");
        String signupUrl = Configuration.getPropertyString("signup_url");
        String organisationId = Configuration.getPropertyString("organisation_id");

        String newSignupUrl = Configuration.getPropertyString("new_signup_url");
        // getSelectedItem returns null when a spinner has no adapter or no items; each null value
        // is either left out or passed on as null below.
        Goals mGoal = (Goals) goalsSpinner.getSelectedItem();
        ExamCode mExamCode = (ExamCode) examCodeSpinner.getSelectedItem();
        Grade mGrade = (Grade) gradeSpinner.getSelectedItem();
        TargetYear mTargetYear = (TargetYear) targetYearSpinner.getSelectedItem();
        Log.e(TAG_CLASS_NAME, "SIGNUP BODY PARAMS: " + email + " " +
                mobile + " " +
                (mGoal != null ? mGoal.value : null) + " " +
                organisationId + " " + goalsArray + " " + firstName + " " + lastName);

        ArrayList<String> afaArray = new ArrayList<>();
        afaArray.clear();
        if (mGoal != null)
            afaArray.add(mGoal.value);
        JSONObject parameters = new JSONObject();
        parameters.put("email", email);
        parameters.put("mobile", mobile);
        parameters.put("password", password);
        parameters.put("password_confirmation", password);
        // Android's JSONObject.put with a null value removes the key, so "goal_code" is left out
        // when no goal is selected.
        parameters.put("goal_code", mGoal != null ? mGoal.value : null);
        parameters.put("org_id", organisationId);
        if (subOrgId != null)
            parameters.put("sub_org_id", subOrgId);
        parameters.put("source", "b2g-app");
        if (afaArray.size() > 0) {
            // afaArray holds the selected goal value, when there is one.
            parameters.put("afa_goals", new JSONArray(afaArray));
        }
        // The goal list is added only when a goal exists, so an empty array is never sent.
        Log.e(TAG_CLASS_NAME, "signup: " + afaArray);
        parameters.put("first_name", firstName);
        parameters.put("last_name", lastName);

        if (mExamCode != null)
            parameters.put("primary_exam_code", mExamCode.value);
        if (mGrade != null)
            parameters.put("current_grade", mGrade.name);
        if (mTargetYear != null)
            parameters.put("target_year", mTargetYear.name);

        // Serialised once here and returned by getBody in UTF-8, with a JSON content type, instead
        // of form params.
        final String requestBody = parameters.toString();
        StringRequest signUpRequest = new StringRequest(Request.Method.POST, newSignupUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d(TAG_CLASS_NAME, response);
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    // On success it logs in with the same email and password; the button stays
                    // disabled because login takes over the progress display.
                    if (success) {
                        login(email, password);
                    } else {
                        EventExtras analyticsExtras = new EventExtras();
                        analyticsExtras.setError("Email or Phone number already exist. Please use another one");
                        EventTracker.getInstance(App.getContext()).track("account_window", "signup failed AW", "login_window", analyticsExtras);

                        if (!isAdded()) {
                            return;
                        }
                        buttonSignUp.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                        textError.setVisibility(View.VISIBLE);
                        textError.setText(getString(R.string.failed_to_sign_up) + " " + getString(R.string.signin_error));
                    }
                } catch (JSONException je) {
                    ApiUtil.sendEvent(newSignupUrl, je.getMessage(), getContext());
                    je.printStackTrace();
                    if (isAdded()) {
                        textError.setVisibility(View.VISIBLE);
                        textError.setText(getString(R.string.something_went_wrong_please_try_again));

                        buttonSignUp.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG_CLASS_NAME, error.toString());
                ApiUtil.sendEvent(newSignupUrl, error.getMessage(), getContext());
                if (isAdded()) {
                    textError.setVisibility(View.VISIBLE);
                    textError.setText(getString(R.string.failed_to_sign_up) + " " + getString(R.string.signin_error));

                    buttonSignUp.setClickable(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    Log.w(TAG_CLASS_NAME, "Unsupported Encoding while trying to get the bytes.");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json;";
            }
        };
        // Zero retries, like login, so the account creation POST is sent only once.
        signUpRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        VolleyController.getInstance().addToRequestQueue(signUpRequest);
    }

    /**
     * Hands the raw login response to GetPackDataService through the application context, so the
     * work does not depend on the activity.
     */
    private void startGetPackDataService(String response) {
        if (isAdded()) {
            Intent getPackData = new Intent(getActivity(), GetPackDataService.class);
            getPackData.putExtra("pack_response", response);
            GetPackDataService.enqueue(getActivity().getApplicationContext(), getPackData);
        }
    }

    /**
     * Resets the home screen state to (0, 0, 0) and switches on the five download
     * services before HomeActivity starts. Finishing the host removes the signup screen from the
     * back stack.
     */
    private void startHomeActivity() {
        ((LibApp) LibApp.getContext()).setHomeInstanceState(new HomeInstanceState(0, 0, 0));
        DownloadPracticeService.running = true;
        DownloadTestService.running = true;
        FeedbackDownloaderService.enabled = true;
        PracticeFeedbackDownloaderService.enabled = true;
        AssignmentFeedbackDownloaderService.enabled = true;

        if (isAdded()) {
            // Writes a fixed db_version value into preferences before the home screen opens.
            int DBVersion = 7;
            PreferenceManager preferenceManager = PreferenceManager.getInstance(getActivity().getApplicationContext());
            preferenceManager.put("db_version", DBVersion);
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            startActivity(intent);
            // Finishing the host activity removes the signup screen, so Back does not return to
            // it.
            getActivity().finish();
        }
    }

    /**
     * Second server check, run only after the mobile is free. If the email is also unused, it
     * opens OTPVerificationActivityB2G with the phone field value and coming_from set to "SIGNUP".
     */
    private void validateEmailId(final String emailId) {
        if (NetworkUtils.isNetworkAvailable(LibApp.getContext()))
            ApiUtil.validateUserId(getActivity(), emailId, new OnAPIResponseListener() {
                @Override
                public void onError(String error) {
                    Log.e(TAG_CLASS_NAME, error.toString());
                    if (!isAdded()) {
                        return;
                    }
                    textError.setVisibility(View.VISIBLE);
                    textError.setText(getString(R.string.failed_to_sign_up));

                    buttonSignUp.setClickable(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                }

                @Override
                public void onResponse(String response) {
                    try {
                        Log.d(TAG_CLASS_NAME, response);
                        JSONObject jsonResponse = new JSONObject(response);
                        // getBoolean throws JSONException when "user_exists" is missing, which
                        // shows the generic problem text.
                        boolean userExists = jsonResponse.getBoolean("user_exists");
                        if (!userExists) {
                            if (!isAdded()) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), OTPVerificationActivityB2G.class);
                            intent.putExtra("phoneNumber", phone);
                            intent.putExtra("coming_from", "SIGNUP");
                            getActivity().startActivity(intent);
                        } else {
                            buttonSignUp.setClickable(true);
                            progressBar.setVisibility(View.INVISIBLE);
                            buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                            textError.setVisibility(View.VISIBLE);
                            textError.setText("This Email Id is already registered with us.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        textError.setVisibility(View.VISIBLE);
                        textError.setText(R.string.there_seems_some_problem);

                        buttonSignUp.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                    }
                }
            });
        else {
            Log.w(TAG_CLASS_NAME, "Failed to validate email. No internet connection.");
            Toast.makeText(getActivity(), "Failed to validate email, No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads the Firebase key off the main thread using the context given to it; login passes
     * App.getContext().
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

    /**
     * First server check. A free mobile number leads on to validateEmailId with the email stored
     * in onClick. An existing number or an unreadable reply shows the "already registered" text
     * and enables the button again.
     */
    private void validateMobile(final String mobile, final String email) {
        if (NetworkUtils.isNetworkAvailable(LibApp.getContext())) {
            ApiUtil.validateUserId(getActivity(), mobile, new OnAPIResponseListener() {
                @Override
                public void onError(String error) {
                    Log.e(TAG_CLASS_NAME, error.toString());
                    if (!isAdded()) {
                        return;
                    }
                    textError.setVisibility(View.VISIBLE);
                    textError.setText(getString(R.string.failed_to_sign_up));

                    buttonSignUp.setClickable(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                }

                @Override
                public void onResponse(String response) {
                    try {
                        Log.d(TAG_CLASS_NAME, response);
                        JSONObject jsonResponse = new JSONObject(response);
                        boolean userExists = jsonResponse.getBoolean("user_exists");
                        if (!userExists) {
                            if (!isAdded()) {
                                return;
                            }
                            validateEmailId(email);
                        } else {
                            buttonSignUp.setClickable(true);
                            progressBar.setVisibility(View.INVISIBLE);
                            buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                            textError.setVisibility(View.VISIBLE);
                            textError.setText("This Mobile Number is already registered with us.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        textError.setVisibility(View.VISIBLE);
                        textError.setText("This Mobile Number is already registered with us.");

                        buttonSignUp.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                    }
                }
            });
        } else {
            Log.w(TAG_CLASS_NAME, "Failed to validate mobile. No internet connection.");
            Toast.makeText(getActivity(), "Failed to validate mobile. No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears all shared preferences and local repository data, keeping only language,
     * assets_version and db_version. A missing number is written back as 0.
     */
    private void wipeData() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());

        // keep language, assets and db version across the wipe
        String language = preferenceManager.getString("language", null);
        int assetsVersion = preferenceManager.getInt("assets_version", 0);
        int dbVersion = preferenceManager.getInt("db_version", 0);

        // wiping stored preferences and offline data
        preferenceManager.sharedPreferences.edit().clear().commit();

        preferenceManager.put("language", language);
        preferenceManager.put("assets_version", assetsVersion);
        preferenceManager.put("db_version", dbVersion);

        // Deletes tests, questions, concepts, packs, attempts, instructions, sections, practices,
        // chapters, events and formats through the injected repositories.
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

        // Also resets TestManager's in-memory state, so nothing from the previous user is left
        // after the stores are cleared.
        TestManager.getInstance().reset();
    }
}
