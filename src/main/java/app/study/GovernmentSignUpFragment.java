/*
 * Drives a sign-up form whose visible fields and spinners come from the form_app_signup feature
 * list, and carries a new account from validation through OTP, registration and login to the home
 * screen. A tap on the button validates the text fields and looks up the unique number in a stored
 * map. It then checks the phone with the server, then the email, before it opens the OTP screen.
 * The typed values stay in fields until a valid_otp_for_signup local broadcast makes OtpReceiver
 * call signUp, and a successful sign-up calls loginUser with the same credentials. Login stores
 * identity and goal data and enqueues the pack data service; a later goal_upload_completed
 * broadcast lets GoalUploadReceiver fetch institute details and open the home activity.
 */
package app.study;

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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalnonia.app.App;
import com.zalnonia.app.activities.HomeActivity;
import com.zalnonia.app.activities.LoginActivity;
import com.zalnonia.app.activities.OTPVerificationActivityB2G;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.AppProperties;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.ExamCode;
import com.zalnonia.apps.core.models.Goals;
import com.zalnonia.apps.core.models.Grade;
import com.zalnonia.apps.core.models.HomeInstanceState;
import com.zalnonia.apps.core.models.TargetYear;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import com.zalnonia.apps.core.services.FirebaseMessageService;
import com.zalnonia.apps.core.services.GetPackDataService;
import com.zalnonia.apps.core.services.GetSubOrgIdService;
import com.zalnonia.apps.core.services.PracticeFeedbackDownloaderService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ApiCallback;
import app.testdata.DataManager;
import app.analytics.EventTracker;
import com.zalnonia.apps.core.enums.LocaleEnum;
import network.VolleyQueue;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.api.AppApi;
import app.api.AppUtils;
import app.api.NetworkUtils;

/**
 * Hosts the form and listens to its own button clicks and field focus changes. Most of its state
 * is plain fields: onClick fills them, and the OTP broadcast receiver reads them later.
 */
public class GovernmentSignUpFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Log tag built from the fully qualified class name.
     */
    private static final String TAG = GovernmentSignUpFragment.class.getName();

    private TextView textTitle;
    private EditText editEmailId;
    private EditText editPhoneNumber;
    private EditText editPassword;
    private EditText editConfirmPassword;
    private EditText editCandidateId;
    private EditText editFName;
    private EditText editLName;
    private Button buttonSignUp;
    private ProgressBar progressBar;
    private TextView textError;
    private TextView textTc;
    private Spinner goalsSpinner;
    private Spinner primaryExamCodeSpinner;
    private Spinner gradeSpinner;
    private Spinner targetYearSpinner;
    private EditText editUniqueNumber;

    /**
     * Trimmed copies of the form inputs, captured on each click. OtpReceiver reads them later,
     * after the OTP screen reports success, so they must outlive that screen.
     */
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String emailId;
    private String password;
    private String confirmPassword;
    private String candidateId;
    private String uniqueNumber;
    /**
     * Assigned in onClick. It is never used before a click has happened.
     */
    private PreferenceStore prefs;
    private ArrayList<Goals> goalList;
    /**
     * Names of the form elements enabled by config. setupFormFields fills it, and the validation
     * in onClick and the spinner loaders test membership against it, so it must be set before
     * either runs.
     */
    private ArrayList<String> formElementsArray;
    /**
     * The value mapped to the entered unique number in the stored map. It stays null until a
     * lookup matches, is sent to the server as sub_org_id, and OtpReceiver will not sign up while
     * it is null.
     */
    private String uniqueNumberValue = null;
    /**
     * Registered in onStart and unregistered in onDestroy, so it keeps listening while the OTP
     * activity covers this fragment.
     */
    private OtpReceiver otpReceiver;
    /**
     * Backing field for getInstance. onDestroy clears it only when it still points at the fragment
     * being destroyed.
     */
    private static GovernmentSignUpFragment instance;

    /**
     * Filled by the injection call in onCreate. clearCache depends on it to reach the pack, test
     * and section stores.
     */
    @Inject
    DataManager dataManager;
    /**
     * Registered in onResume and unregistered in onPause, so the goal upload broadcast is handled
     * only while this fragment is in the foreground.
     */
    private GoalUploadReceiver goalReceiver;


    /**
     * Fragments need a public no-argument constructor so the system can recreate them; this one
     * only logs.
     */
    public GovernmentSignUpFragment() {

        Log.d(TAG, "new instance");

    }

    /**
     * One lazily created instance is shared through a static field until that fragment is destroyed.
     */
    public static GovernmentSignUpFragment getInstance() {
        if (GovernmentSignUpFragment.instance == null) {
            synchronized (GovernmentSignUpFragment.class) {
                if (GovernmentSignUpFragment.instance == null) {
                    GovernmentSignUpFragment.instance = new GovernmentSignUpFragment();
                }
            }
        }
        return GovernmentSignUpFragment.instance;
    }

    /**
     * Uses the platform's email pattern over the whole string, so an empty string fails.
     */
    private boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Whole-string match against the platform's loose phone pattern. It accepts separators and a
     * leading plus sign, and it does not limit length.
     */
    private boolean isValidPhone(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Adds an exact length check to the phone pattern. For example, "9876543210" passes, while
     * "+919876543210" has 13 characters and fails. onClick also requires digits only.
     */
    private boolean isTenDigitPhone(String phone) {
        return Patterns.PHONE.matcher(phone).matches() && phone.length() == 10;
    }


    /**
     * Hides each input whose key is missing from the config list, and fills the goal, grade and
     * target year spinners from config. Password and confirm password share one key, so they are
     * shown or hidden together.
     */
    private void setupFormFields() {
        // The config list must be non-null; every later contains call depends on it.
        formElementsArray = AppConfig.getFeatureList("form_app_signup");
        if (!formElementsArray.contains("email_id")) {
            editEmailId.setVisibility(View.GONE);
        }
        if (!formElementsArray.contains("candidate_id")) {
            editCandidateId.setVisibility(View.GONE);
        }
        if (!formElementsArray.contains("phone")) {
            editPhoneNumber.setVisibility(View.GONE);
        }

        if (!formElementsArray.contains("password")) {
            editPassword.setVisibility(View.GONE);
            editConfirmPassword.setVisibility(View.GONE);
        }
        // Goals are read in the stored language, falling back to the locale named by the app's
        // default option. The JSON array is turned into Goals objects through Gson so the adapter
        // can show them.
        if (formElementsArray.contains("goals")) {
            PreferenceStore prefs = PreferenceStore.getInstance(LibApp.getAppContext());
            String lang = prefs.getString("language", LocaleEnum.valueOf(AppUtils.getDefaultOption(getActivity())).toString());
            JSONArray goals = AppConfig.getGoals(lang);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Goals>>() {
            }.getType();
            // The TypeToken keeps the generic element type, so Gson builds Goals objects rather
            // than plain maps.
            ArrayList<Goals> array = gson.fromJson(goals.toString(), type);
            ArrayAdapter<Goals> dataAdapter = new ArrayAdapter<Goals>(getActivity(), R.layout.spinner, array);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            goalsSpinner.setAdapter(dataAdapter);

            // A spinner calls this listener for its first selection once it is laid out, so the
            // exam code list is filled on first display and rebuilt whenever the goal changes.
            goalsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    loadExamCodes();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            // With no goals spinner, signUp reads a null goal, so goal_code and afa_goals carry no
            // value.
            goalsSpinner.setVisibility(View.GONE);
        }
        // Grades and target years do not depend on the goal, so they load once here.
        loadGrades();
        loadTargetYears();
    }

    /**
     * Rebuilds the exam code spinner for the current goal from the exam code config. A missing
     * config key or an unmatched goal position leaves the list null, and the spinner is hidden.
     */
    private void loadExamCodes() {
        // When examcode is not a form element, the spinner keeps its layout state and never gets
        // an adapter, so signUp reads a null exam code.
        if (formElementsArray.contains("examcode")) {

            JSONArray examCodes = null;
            JSONObject jsonObj = AppConfig.getExamCodeConfig();

            // The exam code list depends on the selected goal
            if (goalsSpinner.getSelectedItemPosition() == 0) {
                try {
                    examCodes = jsonObj.getJSONArray("medical");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (goalsSpinner.getSelectedItemPosition() == 1) {
                try {
                    examCodes = jsonObj.getJSONArray("engineering");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // For example, goal position 1 with an engineering array of two entries gives an
            // adapter of two ExamCode items, and the spinner is made visible again.
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ExamCode>>() {
            }.getType();

            if (examCodes != null) {
                ArrayList<ExamCode> arrayList = gson.fromJson(examCodes.toString(), type);

                ArrayAdapter<ExamCode> dataAdapter = new ArrayAdapter<ExamCode>(getActivity(), R.layout.spinner, arrayList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                primaryExamCodeSpinner.setVisibility(View.VISIBLE);
                primaryExamCodeSpinner.setAdapter(dataAdapter);

                primaryExamCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // Hidden when the selected goal has no exam code list, for example a goal at
                // position 2 or later.
                primaryExamCodeSpinner.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the grade spinner from config when grade is enabled, and hides it otherwise. The
     * listener does nothing, because signUp reads the selection directly.
     */
    private void loadGrades() {
        if (formElementsArray.contains("grade")) {
            JSONArray grades = AppConfig.getGrade();
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Grade>>() {
            }.getType();

            // Gson maps each JSON entry to a Grade. signUp later sends that Grade's name as
            // current_grade.
            ArrayList<Grade> arrayList = gson.fromJson(grades.toString(), type);

            ArrayAdapter<Grade> gradeAdapter = new ArrayAdapter<Grade>(getActivity(), R.layout.spinner, arrayList);
            gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gradeSpinner.setAdapter(gradeAdapter);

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
     * Same pattern as loadGrades, for the target year spinner. The selected item's name becomes
     * target_year in the sign-up body.
     */
    private void loadTargetYears() {
        if (formElementsArray.contains("targetyear")) {
            JSONArray targetYears = AppConfig.getTargetYears();
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<TargetYear>>() {
            }.getType();

            // If the config array is empty, the spinner has no item, and signUp reads a null
            // target year.
            ArrayList<TargetYear> arrayList = gson.fromJson(targetYears.toString(), type);

            ArrayAdapter<TargetYear> targetYearAdapter = new ArrayAdapter<TargetYear>(getActivity(), R.layout.spinner, arrayList);
            targetYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            targetYearSpinner.setAdapter(targetYearAdapter);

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
     * Runs after the OTP has been confirmed. It first wipes the stored user state, so a session
     * left over from an earlier account cannot mix with the new one. A spinner turned off by the
     * form config has no selected item, and its value is left out of the body. On success the same email
     * and password are used to log in at once.
     */
    private void signUp(final String email, final String phone, final String password, final String firstName, final String lastName, final String suborgId) throws JSONException {
        // Runs before any view or request work, so a failed sign-up still leaves the earlier user
        // data wiped.
        clearCache();
        // Blocks double submission until a response or error puts the button back.
        buttonSignUp.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        textError.setText("");
        textError.setVisibility(View.INVISIBLE);
        buttonSignUp.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_disabled));
        AppConfig.getStringSetting("base_otp_url");
        AppConfig.getStringSetting("signup_url");
        // The organisation id comes from config and is sent as org_id.
        String organizationId = (AppConfig.getStringSetting("organisation_id"));
        String url = AppConfig.getStringSetting("new_signup_url");
        // Each selection may be null when its spinner was hidden or never given items, so every
        // later use is null-guarded.
        final Goals goals = (Goals) goalsSpinner.getSelectedItem();
        ExamCode primaryExamCode = (ExamCode) primaryExamCodeSpinner.getSelectedItem();
        Grade grade = (Grade) gradeSpinner.getSelectedItem();
        TargetYear targetYear = (TargetYear) targetYearSpinner.getSelectedItem();

        Log.e(TAG, "SIGNUP BODY PARAMS: " + email + " " + phone + " " + (goals != null ? goals.value : null) + " " + organizationId + " " + goalList + " " + firstName + " " + lastName);

        ArrayList<String> afaGoals = new ArrayList<>();
        afaGoals.clear();
        if (goals != null)
            afaGoals.add(goals.value);
        // Built as JSON with org.json. Both password fields get the same value because the form
        // has already checked that they match.
        JSONObject json = new JSONObject();
        json.put("email", email);
        json.put("mobile", phone);
        json.put("password", password);
        json.put("password_confirmation", password);
        json.put("goal_code", goals != null ? goals.value : null);
        json.put("org_id", organizationId);
        // The sub_org_id key is added only for a non-null id; OtpReceiver only calls this method
        // with a non-null one.
        if (suborgId != null)
            json.put("sub_org_id", suborgId);
        // A fixed source tag that marks this request as coming from this app's sign-up flow.
        json.put("source", "b2g-app");
        // afa_goals holds the selected goal, when there is one.
        if (afaGoals.size() > 0)
            json.put("afa_goals", new JSONArray(afaGoals));

        Log.e(TAG, "signup: " + afaGoals);
        json.put("first_name", firstName);
        json.put("last_name", lastName);
        json.put("primary_exam_code", primaryExamCode != null ? primaryExamCode.value : null);
        json.put("current_grade", grade != null ? grade.name : null);
        json.put("target_year", targetYear != null ? targetYear.name : null);

        // Serialized once here; getBody sends exactly these bytes.
        final String body = json.toString();

        // Volley delivers both listeners on the main thread. The success listener checks the JSON
        // success flag, not only the HTTP status.
        Request<String> postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    Log.d(TAG, response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing success key throws JSONException, which falls into the catch
                    // below, not into the failure branch.
                    if (jsonObject.getBoolean("success")) {
                        loginUser(email, password);
                    } else {
                        // The tracked error text is fixed, and the server's own message is not
                        // read.
                        EventExtras extras = new EventExtras();
                        extras.setError("Email or Phone number already exist. Please use another one");
                        EventTracker.getInstance(App.getAppContext()).trackExtras("account_window", "signup failed AW", "login_window", extras);
                        // getString needs an attached fragment, so view updates are skipped after
                        // detach.
                        if (isAdded()) {
                            buttonSignUp.setClickable(true);
                            progressBar.setVisibility(View.INVISIBLE);
                            buttonSignUp.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
                            textError.setVisibility(View.VISIBLE);
                            textError.setText(getString(R.string.failed_to_sign_up) + " " + getString(R.string.signin_error));
                        }
                    }
                } catch (JSONException e) {
                    AppApi.logApiFailure(url, e.getMessage(), GovernmentSignUpFragment.this.getContext());
                    e.printStackTrace();
                    if (isAdded()) {
                        textError.setVisibility(View.VISIBLE);
                        textError.setText(getString(R.string.something_went_wrong_please_try_again));
                        buttonSignUp.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        buttonSignUp.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                AppApi.logApiFailure(url, error.getMessage(), GovernmentSignUpFragment.this.getContext());
                if (isAdded()) {
                    textError.setVisibility(View.VISIBLE);
                    textError.setText(getString(R.string.failed_to_sign_up) + " " + getString(R.string.signin_error));
                    buttonSignUp.setClickable(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    buttonSignUp.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
                }

            }
        }) {
            // Overrides the default form encoding so the serialized JSON is the raw request body.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return body.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    Log.w(TAG, "Unsupported Encoding while trying to get the bytes.");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json;";
            }
        };

        // One attempt with a 60-second socket timeout. Zero retries means the 1.0 backoff
        // multiplier never applies.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);

        postRequest.setRetryPolicy(policy);
        VolleyQueue.getInstance().add(postRequest);
    }

    /**
     * Logs in with the given credentials by form POST. A success with at least one opened goal
     * stores the session and starts the pack download, which later leads to GoalUploadReceiver.
     */
    private void loginUser(final String emailId, final String password) {
        progressBar.setVisibility(View.VISIBLE);
        textError.setText("");
        textError.setVisibility(View.INVISIBLE);
        PreferenceStore prefs = PreferenceStore.getInstance(LibApp.getAppContext());
        AppConfig.getStringSetting("base_service_url");
        // The login endpoint comes from config.
        final String url = AppConfig.getStringSetting("new_login_url");

        // The whole response handling is wrapped in isAdded, so a reply after detach is dropped
        // silently, with no error shown.
        Request<String> postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                if (GovernmentSignUpFragment.this.isAdded()) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        // On success the user id, email and mobile must all be present; a missing
                        // key throws, and the catch reports invalid credentials.
                        if (jsonObject.getBoolean("success")) {
                            final String userId = jsonObject.getString("user_id");
                            final String email = jsonObject.getString("email");
                            final String mobile = jsonObject.getString("mobile");
                            JSONArray goalsOpened = jsonObject.getJSONArray("goals_opened");
                            // Identity is saved before the goal check, so it stays stored even
                            // when the no-goals branch rejects the login.
                            prefs.beginEdit();
                            prefs.putString("login_id", email);
                            prefs.putString("email", email);
                            prefs.putString("user_id", userId);
                            prefs.putString("mobile", mobile);
                            prefs.apply();

                            // Runs the push key upload on the shared thread pool, off the main
                            // thread.
                            new MessageServiceTask(App.getAppContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            // An account with no opened goals is treated as a failed login and
                            // is not signed in.
                            if (goalsOpened.length() != 0) {
                                prefs.beginEdit();
                                prefs.putBoolean("logged_in", true);
                                // Only the first opened goal is used, and it also selects which
                                // exam list to read.
                                String goalCode = goalsOpened.get(0).toString();
                                prefs.putString("goal", goalCode);
                                prefs.putString("goal", goalsOpened.get(0).toString());
                                // goal_based_exams must hold an array for the chosen goal. Its
                                // first entry, trimmed, becomes the stored exam. For example,
                                // goals_opened ["g1"] with {"g1":[" e1 "]} stores goal g1 and exam
                                // e1.
                                JSONObject goalBasedExams = jsonObject.getJSONObject("goal_based_exams");
                                JSONArray exams = goalBasedExams.getJSONArray(goalCode);
                                prefs.putString("exam", exams.getString(0).trim());
                                // A session id already stored is kept; otherwise one is built as
                                // app id, user id and current millis joined by hyphens, for
                                // example "a1-42-1000".
                                if (prefs.getString("client_session_id", null) == null) {
                                    AppProperties.getInstance(App.getAppContext());
                                    // AppProperties.getInstance on the line above is called before
                                    // this read of the app id setting.
                                    String clientSessionId = AppConfig.getStringSetting("app_id") + "-" + userId + "-" + System.currentTimeMillis();
                                    prefs.putString("client_session_id", clientSessionId);
                                }
                                prefs.apply();
                                // Identifies the user in analytics by user id, with the typed
                                // email as a trait.
                                if (GovernmentSignUpFragment.this.isAdded()) {
                                    Analytics.with(App.getAppContext()).identify(userId, new Traits().putEmail(emailId), null);
                                }
                                EventExtras extras = new EventExtras();
                                extras.setUser_id(userId);
                                EventTracker.getInstance(App.getAppContext()).trackExtras("account_window", "login AW", "login_window", extras);
                                // The raw login response is handed on to the pack data service.
                                startPackDataService(response);
                            } else {
                                EventExtras extras = new EventExtras();
                                extras.setUser_id(userId);
                                EventTracker.getInstance(App.getAppContext()).trackExtras("account_window", "login_AW_no_goals", "login_window", extras);
                                textError.setVisibility(View.VISIBLE);
                                textError.setText(getString(R.string.signup_error));
                                hideProgress();
                            }
                        } else if (!jsonObject.getBoolean("success") && jsonObject.get("message").equals("not_paid_user")) {
                            if (GovernmentSignUpFragment.this.isAdded()) {
                                textError.setVisibility(View.VISIBLE);
                                textError.setText(getString(R.string.signup_error));
                            }
                            hideProgress();
                        } else {
                            EventExtras extras = new EventExtras();
                            extras.setError(jsonObject.get("message").toString());
                            EventTracker.getInstance(App.getAppContext()).trackExtras("account_window", "login failed AW", "login_window", extras);
                            if (GovernmentSignUpFragment.this.isAdded()) {
                                textError.setVisibility(View.VISIBLE);
                                String message = jsonObject.getString("message");
                                if (message.contains("inactive")) {
                                    textError.setText(message);
                                } else {
                                    textError.setText(getString(R.string.invalid_username_password));
                                }
                            }
                            hideProgress();
                        }
                    } catch (JSONException e) {
                        AppApi.logApiFailure(url, e.getMessage(), GovernmentSignUpFragment.this.getContext());
                        e.printStackTrace();
                        if (GovernmentSignUpFragment.this.isAdded()) {
                            textError.setVisibility(View.VISIBLE);
                            textError.setText(getString(R.string.invalid_username_password));
                        }
                        hideProgress();
                    }
                }

            }
        }, new Response.ErrorListener() {

            // Network or HTTP failures show their own message. hideProgress runs even when the
            // fragment is detached, because it checks isAdded itself.
            @Override
            public void onErrorResponse(VolleyError error) {
                AppApi.logApiFailure(url, error.getMessage(), GovernmentSignUpFragment.this.getContext());
                Log.e(TAG, error.toString());
                if (GovernmentSignUpFragment.this.isAdded()) {
                    textError.setVisibility(View.VISIBLE);
                    textError.setText(getString(R.string.signup_error_1));
                    progressBar.setVisibility(View.INVISIBLE);
                }
                hideProgress();
            }
        }) {

            // StringRequest form-encodes these parameters as the body by default, unlike signUp,
            // which overrides getBody with JSON.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user[login]", emailId);
                params.put("user[password]", password);
                // pack_type and app_id come from config on every request build.
                String packType = AppConfig.getStringSetting("pack_type");
                params.put("pack_type", packType);
                params.put("app_id", AppConfig.getStringSetting("app_id"));
                return params;
            }

            // Stores the auth token sent back in the response headers
            @Override
            protected Response<String> parseNetworkResponse(final NetworkResponse response) {
                for (final Header header : response.allHeaders) {
                    if (header.getName().equals("zalnonia-token")) {
                        prefs.putString("zalnonia-token", header.getValue());
                        break;
                    }
                }
                // Volley calls this on its worker thread before it delivers onResponse, so the
                // token is already stored when the success handling runs.
                return super.parseNetworkResponse(response);
            }
        };

        // Same single-attempt, 60-second policy as signUp.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);

        postRequest.setRetryPolicy(policy);
        VolleyQueue.getInstance().add(postRequest);
    }

    /**
     * Uploads the messaging key in the background. It holds the application context passed in, not
     * the activity.
     */
    private class MessageServiceTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public MessageServiceTask(Context context) {
            this.context = context;
        }

        /**
         * Runs on the executor given at execute time; the result is unused.
         */
        @Override
        protected Void doInBackground(Void... params) {
            FirebaseMessageService.uploadFirebaseKey(context);
            return null;
        }
    }

    /**
     * Enqueues the pack data work with the raw login response as the pack_response extra. The
     * application context lets the work outlive this activity.
     */
    private void startPackDataService(final String response) {
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), GetPackDataService.class);
            intent.putExtra("pack_response", response);
            // getActivity is non-null here because isAdded was checked above.
            GetPackDataService.enqueue(getActivity().getApplicationContext(), intent);
        }
    }

    /**
     * Resets home state and re-enables the download services before it opens the home screen. The
     * host activity is finished, so back does not return to sign-up.
     */
    private void goToHome() {
        LibApp lapp = (LibApp) LibApp.getAppContext();
        // Home state starts from zeroed positions.
        lapp.setInstanceState(new HomeInstanceState(0, 0, 0));

        // Static switches on the download and feedback services.
        DownloadPracticeService.running = true;
        DownloadTestService.running = true;
        FeedbackDownloaderService.enabled = true;
        PracticeFeedbackDownloaderService.enabled = true;
        AssignmentFeedbackDownloaderService.enabled = true;


        if (isAdded()) {
            // Records database version 7 before home starts.
            PreferenceStore.getInstance(getActivity().getApplicationContext()).putInt("db_version", 7);
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            startActivity(intent);
            // Closing the sign-up host removes it from the back stack.
            getActivity().finish();

        }
    }

    /**
     * Validates the form in a fixed order and shows the first error only. Only a matched unique
     * number reaches the server checks, through checkPhoneAndProceed.
     */
    @Override
    public void onClick(View v) {
        // Offline taps show a toast and keep the previous field values.
        if (!NetworkUtils.isOnline(App.getAppContext())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            // All inputs are trimmed, so surrounding spaces never count toward length, pattern or
            // password comparison.
            prefs = PreferenceStore.getInstance(LibApp.getAppContext());
            firstName = editFName.getText().toString().trim();
            lastName = editLName.getText().toString().trim();
            phoneNumber = editPhoneNumber.getText().toString().trim();
            emailId = editEmailId.getText().toString().trim();
            password = editPassword.getText().toString().trim();
            confirmPassword = editConfirmPassword.getText().toString().trim();
            candidateId = editCandidateId.getText().toString().trim();
            uniqueNumber = editUniqueNumber.getText().toString().trim();

            // Name checks allow only ASCII letters, hyphens and spaces. For example, "Mary-Ann"
            // passes, while "O'Neil" and "José" fail.
            if (firstName.isEmpty() && formElementsArray.contains("firstname")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.fname_cannot_be_empty));
            } else if (!firstName.matches("[a-zA-Z- ]+")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.invalid_name));
            } else if (lastName.isEmpty() && formElementsArray.contains("lastname")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.lname_cannot_be_empty));
            } else if (!lastName.matches("[a-zA-Z- ]+")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.invalid_name));
            } else if (phoneNumber.isEmpty() && formElementsArray.contains("phone")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText("Phone number cannot be empty");
            } else if ((!phoneNumber.matches("[0-9]+") || !isTenDigitPhone(phoneNumber)) && formElementsArray.contains("phone")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.invalid_phone_number));
            } else if (emailId.isEmpty() && formElementsArray.contains("email_id")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText("EmailID number cannot be empty");
            } else if (!isValidEmail(emailId) && formElementsArray.contains("email_id")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.invalid_email_id));
            } else if (password.isEmpty() && formElementsArray.contains("password")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.password_cannot_be_empty));
            } else if (!(password.equals(confirmPassword)) && formElementsArray.contains("password")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.password_mismatch));
            } else if (uniqueNumber.length() <= 0 && formElementsArray.contains("unique_number")) {
                textError.setVisibility(View.VISIBLE);
                textError.setText("Unique Number cannot be empty");
            } else if (uniqueNumber.length() > 0 && formElementsArray.contains("unique_number")) {
                // The map is read twice: once for the key test and once for the value.
                if (PreferenceStore.getMap(PreferenceStore.uniqueNumbersKey).containsKey(uniqueNumber)) {
                    uniqueNumberValue = PreferenceStore.getMap(PreferenceStore.uniqueNumbersKey).get(uniqueNumber);
                    textError.setVisibility(View.GONE);
                    checkPhoneAndProceed(phoneNumber, emailId);
                } else {
                    textError.setVisibility(View.VISIBLE);
                    textError.setText("Invalid Unique Number");
                }
            } else {
                textError.setVisibility(View.VISIBLE);
                textError.setText(R.string.something_went_wrong);
            }
        }
    }

    /**
     * Asks the server whether the email already has a profile. If not, it opens the OTP screen for
     * the phone number held in the field, with SIGNUP as coming_from, so the OTP result comes back
     * as the valid_otp_for_signup broadcast.
     */
    private void checkEmailAndSendOtp(final String emailId) {
        if (NetworkUtils.isOnline(LibApp.getAppContext())) {
            // Runs only after checkPhoneAndProceed found the phone free, so both must be unused
            // before an OTP is sent.
            AppApi.checkProfileExists(getActivity(), emailId, new ApiCallback() {
                @Override
                public void onSuccess(String result) {
                    if (!isAdded()) return;
                    try {
                        Log.d(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        boolean userExists = jsonObject.getBoolean("user_exists");
                        // A reply without user_exists throws JSONException and shows the generic
                        // problem message.
                        if (!userExists) {
                            Intent intent = new Intent(getActivity(), OTPVerificationActivityB2G.class);
                            intent.putExtra("phoneNumber", phoneNumber);
                            intent.putExtra("coming_from", "SIGNUP");
                            getActivity().startActivity(intent);
                        } else {
                            buttonSignUp.setClickable(true);
                            progressBar.setVisibility(View.INVISIBLE);
                            buttonSignUp.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
                            textError.setVisibility(View.VISIBLE);
                            textError.setText("This Email Id is already registered with us.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        textError.setVisibility(View.VISIBLE);
                        textError.setText(R.string.there_seems_some_problem);
                        buttonSignUp.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        buttonSignUp.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
                    }
                }

                @Override
                public void onError(String result) {
                    Log.e(TAG, result.toString());
                    if (!isAdded()) return;
                    textError.setVisibility(View.VISIBLE);
                    textError.setText(getString(R.string.failed_to_sign_up));
                    buttonSignUp.setClickable(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    buttonSignUp.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
                }
            });

        } else {
            Log.w(TAG, "Failed to validate email. No internet connection.");
            Toast.makeText(getActivity(), "Failed to validate email, No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First of the two server checks. A free phone number leads to the email check, and a taken
     * one shows an error and re-enables the button.
     */
    private void checkPhoneAndProceed(final String phoneNumber, final String emailId) {
        if (NetworkUtils.isOnline(LibApp.getAppContext())) {
            // The same profile lookup endpoint is queried with the phone number in place of an
            // email.
            AppApi.checkProfileExists(getActivity(), phoneNumber, new ApiCallback() {
                @Override
                public void onSuccess(String result) {
                    if (!isAdded()) return;
                    try {
                        Log.d(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        boolean userExists = jsonObject.getBoolean("user_exists");
                        // Only a phone with no existing profile moves on to the email check.
                        if (!userExists) {
                            checkEmailAndSendOtp(emailId);
                        } else {
                            buttonSignUp.setClickable(true);
                            progressBar.setVisibility(View.INVISIBLE);
                            buttonSignUp.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
                            textError.setVisibility(View.VISIBLE);
                            textError.setText("This Mobile Number is already registered with us.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        textError.setVisibility(View.VISIBLE);
                        textError.setText("This Mobile Number is already registered with us.");
                        buttonSignUp.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        buttonSignUp.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
                    }
                }

                @Override
                public void onError(String result) {
                    Log.e(TAG, result.toString());
                    if (!isAdded()) return;
                    textError.setVisibility(View.VISIBLE);
                    textError.setText(getString(R.string.failed_to_sign_up));
                    buttonSignUp.setClickable(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    buttonSignUp.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
                }
            });
        } else {
            Log.w(TAG, "Failed to validate mobile. No internet connection.");
            Toast.makeText(getActivity(), "Failed to validate mobile. No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wipes stored preferences and every local data store so a new account starts empty. The
     * language, asset version and database version survive because they are read first and written
     * back.
     */
    private void clearCache() {
        // clear user prefs
        PreferenceStore prefs = PreferenceStore.getInstance(LibApp.getAppContext());
        // Read before the clear below; a missing language is restored as null, and the versions
        // default to 0.
        String language = prefs.getString("language", null);
        int assets_version = prefs.getInt("assets_version", 0);
        int db_version = prefs.getInt("db_version", 0);
        // commit writes the clear synchronously, so it cannot overwrite the values put back on the
        // next lines.
        prefs.preferences.edit().clear().commit();
        prefs.putString("language", language);
        prefs.putInt("assets_version", assets_version);
        prefs.putInt("db_version", db_version);

        // clear user packs datastore
        dataManager.getPackStore().clearAll();

        // clear user tests datastore
        dataManager.getTestStore().clearTests();
        dataManager.getTestStore().clearSections();
        dataManager.getTestStore().clearQuestions();
        dataManager.getTestStore().clearAnswers();
        dataManager.getPackStore().clearCache();
        dataManager.getTestStore().clearAttempts();
        dataManager.getSectionStore().clearFeedback();
        dataManager.getSectionStore().clearSummaries();
        dataManager.getTestStore().clearImages();
        dataManager.getTestStore().clearMedia();

        // Resets the in-memory session after the stores are emptied.
        SessionManager.getInstance().reset();
    }

    /**
     * Stops the progress bar and brings back the enabled button style. It does nothing when the
     * fragment is detached.
     */
    private void hideProgress() {
        if (isAdded()) {
            progressBar.setVisibility(View.INVISIBLE);
            buttonSignUp.setClickable(true);
            progressBar.setVisibility(View.INVISIBLE);
            buttonSignUp.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
        }
    }

    /**
     * Binds every view first, then calls setupFormFields, because the setup changes those views'
     * visibility and adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_government, container, false);
        textTitle = view.findViewById(R.id.textTitle);
        editEmailId = view.findViewById(R.id.editEmailId);
        editPhoneNumber = view.findViewById(R.id.editPhoneNumber);
        editPassword = view.findViewById(R.id.editPassword);
        editConfirmPassword = view.findViewById(R.id.editConfirmPassword);
        editCandidateId = view.findViewById(R.id.editCandidateID);
        editFName = view.findViewById(R.id.editFName);
        editLName = view.findViewById(R.id.editLName);
        buttonSignUp = view.findViewById(R.id.buttonSignUp);
        progressBar = view.findViewById(R.id.progressBar);
        textError = view.findViewById(R.id.textError);
        textTc = view.findViewById(R.id.textTC);
        goalsSpinner = view.findViewById(R.id.goals_spinner);
        primaryExamCodeSpinner = view.findViewById(R.id.primary_exam_code_spinner);
        gradeSpinner = view.findViewById(R.id.grade_spinner);

        targetYearSpinner = view.findViewById(R.id.target_year_spinner);
        editUniqueNumber = view.findViewById(R.id.editUniqueNumber);

        // Must run after all the findViewById calls, or the field references are still null.
        setupFormFields();
        return view;
    }

    /**
     * Wires listeners after the view exists. The terms text is built only when the tos feature is
     * on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The fragment itself handles the button through onClick.
        buttonSignUp.setOnClickListener(this);
        editPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The terms text is built here and again in onResume.
        if (AppConfig.isFeatureEnabled("tos")) {
            setTermsText(textTc);
        }
        // Focus on any text field collapses the host's app bar.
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
     * Replaces any earlier OTP receiver before it registers a new one, so one start after another
     * never leaves two listeners active.
     */
    @Override
    public void onStart() {
        super.onStart();

        // onStart can run many times over the fragment's life, for example after the OTP screen
        // closes.
        if (otpReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(otpReceiver);
        otpReceiver = new OtpReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("valid_otp_for_signup");
        // Local broadcasts stay inside this app process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(otpReceiver, intentFilter);
    }

    /**
     * Builds the terms line with clickable privacy and terms links whose URLs come from config.
     * Expects a stored language value, since its equals call runs on what getString returns.
     */
    private void setTermsText(TextView textTc) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.terms_and_conditions_text_1));
        ssb.append(getString(R.string.privacy_policy));
        // Each span covers only the text just appended, from length minus that text's length to
        // the end. For example, a 20-character lead and a 14-character link give the range 20 to
        // 34.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String url = AppConfig.getStringSetting("privacy_policy");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The link opens only when some installed app can handle the URL, which avoids an
                // unhandled activity lookup failure.
                if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }, ssb.length() - getString(R.string.privacy_policy).length(), ssb.length(), 0);

        // Hindi text puts the terms link before the third text block; other languages put the
        // third text block before the link.
        if (PreferenceStore.getInstance(getContext()).getString("language", null).equals("hi")) {

            // Fixed Hindi connecting text placed between the privacy link and the terms link.
            ssb.append("\u092a\u095d \u0932\u0940 \u0939\u0948 \u0914\u0930 \u0906\u092a \u0939\u092e\u093e\u0930\u0947 \u0938\u092d\u0940");
            ssb.append(getString(R.string.tos));

            // Same span rule as above, applied to the terms link just appended.
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    String url = AppConfig.getStringSetting("tos");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }, ssb.length() - getString(R.string.tos).length(), ssb.length(), 0);

            ssb.append(getString(R.string.terms_and_conditions_text_3));
        } else {
            ssb.append(getString(R.string.terms_and_conditions_text_3));
            ssb.append(getString(R.string.tos));

            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    String url = AppConfig.getStringSetting("tos");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }, ssb.length() - getString(R.string.tos).length(), ssb.length(), 0);
        }


        // LinkMovementMethod is what makes the clickable spans respond to taps.
        textTc.setMovementMethod(LinkMovementMethod.getInstance());
        textTc.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Casts the host to LoginActivity, so this fragment must be hosted there, or a focus change
     * throws ClassCastException.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ((LoginActivity) getActivity()).collapseAppBar();
    }

    /**
     * Unregisters the goal receiver registered in onResume, so goal uploads are not handled while
     * the fragment is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Null only if onResume never ran.
        if (goalReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(goalReceiver);
    }


    /**
     * Registers a new goal upload receiver on each resume, paired with the unregister in onPause.
     * It also rebuilds the terms text.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A new instance each time; the old one was already unregistered in onPause.
        goalReceiver = new GoalUploadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("goal_upload_completed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(goalReceiver, intentFilter);
        // textTc is set in onCreateView, which always runs before onResume, so the null check is
        // defensive.
        if (AppConfig.isFeatureEnabled("tos") && textTc != null) {
            setTermsText(textTc);
        }
    }

    /**
     * Injects dependencies and enqueues the sub-org id lookup once per fragment creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before clearCache uses dataManager.
        App.getSharedInstance().getComponent().inject(this);
        // Uses the activity context that the fragment is already attached to during onCreate.
        Intent intent = new Intent(getActivity(), GetSubOrgIdService.class);
        GetSubOrgIdService.enqueue(getActivity(), intent);

    }

    /**
     * Removes the OTP receiver. LocalBroadcastManager is keyed to the application context, so the
     * one used here matches the activity context used at registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (otpReceiver != null)
            LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(otpReceiver);
        // Compared by identity, so destroying an older fragment cannot clear a newer shared
        // instance.
        if (GovernmentSignUpFragment.instance == this)
            GovernmentSignUpFragment.instance = null;
    }

    /**
     * Handles the broadcast sent after OTP verification. It signs up with the values captured by
     * the last onClick, and only when all of them, including the unique number's mapped value, are
     * non-null.
     */
    private class OtpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("valid_otp_for_signup")) {
                try {
                    // uniqueNumberValue is set only on a unique number match, so a form without
                    // that element never signs up from here.
                    if (emailId != null && phoneNumber != null && password != null && firstName != null && lastName != null && uniqueNumberValue != null) {
                        // Checked again because time may have passed on the OTP screen.
                        if (NetworkUtils.isOnline(LibApp.getAppContext())) {
                            signUp(emailId, phoneNumber, password, firstName, lastName, uniqueNumberValue);
                        } else {
                            Log.w(TAG, "Failed to Signup. No internet connection.");
                            Toast.makeText(getActivity(), "Failed to Signup, No internet connection.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e(TAG, "onReceive: SIGN UP UNSUCCESSFUL ");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finishes login once the goal upload completes. It fetches institute, branch, group and batch
     * ids plus storage details for the stored login id, marks the user logged in, and opens home.
     */
    private class GoalUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The login id was stored by loginUser before this broadcast can arrive.
            PreferenceStore prefs = PreferenceStore.getInstance(LibApp.getAppContext());
            if (intent.getAction().equals("goal_upload_completed")) {
                if (isAdded()) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The query key follows the format of the login id: email for an email, mobile
                    // for a phone. An id matching neither gives an empty query.
                    String loginId = prefs.getString("login_id");
                    String paramsQuery = "";
                    // Email is tested first, because a phone pattern test might also accept some
                    // other strings.
                    if (AppUtils.isEmailValid(loginId)) {
                        paramsQuery = "email=" + loginId;
                    } else if (isValidPhone(loginId)) {
                        paramsQuery = "mobile=" + loginId;
                    }
                    // All six keys must be present, or JSONException shows the invalid credentials
                    // message and home is not opened.
                    AppApi.fetchUserCredentials(getActivity(), paramsQuery, new ApiCallback() {
                        @Override
                        public void onSuccess(String result) {
                            if (isAdded()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    Log.d(TAG, result);
                                    String instituteId = jsonObject.getString("institute_id");
                                    String branchId = jsonObject.getString("branch_id");
                                    String groupId = jsonObject.getString("group_id");
                                    String batchId = jsonObject.getString("batch_id");
                                    String s3BasePath = jsonObject.getString("s3_base_path");
                                    String appDataVersion = jsonObject.getString("app_data_version");
                                    // Drops the first character, for example "/base/path" becomes
                                    // "base/path". The value needs at least one character for this
                                    // substring call.
                                    s3BasePath = s3BasePath.substring(1, s3BasePath.length());
                                    // logged_in is set again here, together with the institute
                                    // details, in one batch.
                                    prefs.beginEdit();
                                    prefs.putBoolean("logged_in", true);
                                    prefs.putString("institute_id", instituteId);
                                    prefs.putString("branch_id", branchId);
                                    prefs.putString("group_id", groupId);
                                    prefs.putString("batch_id", batchId);
                                    prefs.putString("s3_base_path", s3BasePath);
                                    prefs.putString("app_data_version", appDataVersion);
                                    prefs.apply();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // Home opens only after these values are stored.
                                    goToHome();
                                } catch (JSONException e) {
                                    textError.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    textError.setText(getString(R.string.invalid_username_password));
                                }
                            }
                        }

                        // A failed credential fetch leaves the user on this screen with the
                        // invalid credentials message.
                        @Override
                        public void onError(String result) {
                            if (isAdded()) {
                                textError.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                textError.setText(getString(R.string.invalid_username_password));
                            }
                        }
                    });

                }
            }
        }
    }
}
