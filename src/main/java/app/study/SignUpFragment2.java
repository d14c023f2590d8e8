/*
 * Collects a new user's sign-up details (name, a phone number or email used as the login,
 * password, gender, coaching enrolment, city, state, pin code and an optional goal). It keeps the
 * sign-up button dimmed until the required inputs are filled, validates them on click and posts a
 * JSON sign-up request. Text watchers and radio listeners copy each input into one-element String
 * arrays and re-run updateSignUpButton with all of them, so those arrays are the shared form
 * state. A successful sign-up chains into login, which stores the returned profile in
 * PreferenceStore, uploads the push key in the background and, when a goal is opened, hands the
 * response to GetPackDataService. GoalUploadReceiver, live between onResume and onPause, finishes
 * sign-in after a "goal_upload_completed" broadcast by storing the account's institute details and
 * opening HomeActivity; onCreate must inject dataManager before signUp runs.
 */
package app.study;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.zalnonia.apps.core.models.Gaols;
import com.zalnonia.apps.core.models.HomeInstanceState;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import com.zalnonia.apps.core.services.FirebaseMessageService;
import com.zalnonia.apps.core.services.GetPackDataService;
import com.zalnonia.apps.core.services.PracticeFeedbackDownloaderService;
import com.zalnonia.apps.core.views.ListenerEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.EventTracker;
import app.api.AppApi;
import app.api.AppUtils;
import app.api.NetworkUtils;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.testdata.DataManager;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import network.VolleyQueue;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.toolbox.StringRequest;
import app.callback.ApiCallback;

public class SignUpFragment2 extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = SignUpFragment2.class.getName();
    private long lastTime = 0;
    /**
     * citySpinner is a plain TextView, not a Spinner: tapping it opens the searchable city dialog
     * built in onCreateView, and it then shows the picked city name.
     */
    private TextView titleText, errorText, termsText, citySpinner;
    private EditText emailEdit, passwordEdit, confirmPasswordEdit, phoneEdit, candidateIdEdit, nameEdit;

    private ListenerEditText instituteNameEdit , pinCodeEdit;
    private Button signUpButton;
    private ProgressBar progressBar,loadingProgress;

    /**
     * Recreated and registered in every onResume and unregistered in onPause, so broadcasts are
     * handled only while the fragment is resumed.
     */
    private GoalUploadReceiver goalUploadReceiver;
    /**
     * Set from the "form_app_signup" feature list in applyFormFields, which runs at the end of
     * onCreateView; until then it is null, and updateSignUpButton treats null as meaning the name
     * is required. onClick calls contains on it directly, so it must be set before the button's
     * click listener is attached in onViewCreated.
     */
    private ArrayList<String> formFields;
    private Spinner goalsSpinner;


    private RadioGroup coachingRadioGroup, genderRadioGroup;
    private RadioButton radioYes, radioNo, radioMale, radioFemale, radioOther;
    private LinearLayout instituteInfoLayout;

    /**
     * Slot 0 of each array holds the latest value of one input. Listeners in onCreateView write
     * their slot and then pass all nine slots to updateSignUpButton, so these arrays are only the
     * button's view of the form; onClick reads the widgets and the location fields again instead
     * of these.
     */
    final String[] nameValues = new String[1];
    final String[] phoneValues = new String[1];;
    final String[] passwordValues = new String[1];;
    final String[] confirmValues = new String[1];;
    final String[] genderValues = new String[1];;
    final String[] cityValues = new String[1];;
    final String[] stateValues = new String[1];
    final String[] enrolledValues = new String[1];
    final String[] pinCodeValues = new String[1];


    /**
     * A new dialog is built on each tap of citySpinner; the list and close handlers dismiss
     * whichever dialog this field refers to when they run.
     */
    private Dialog cityDialog;
    private ListenerEditText stateEdit;
    private ListenerEditText cityEdit;
    /**
     * pinCode, state and district are written by lookupPinCode and setLocation, and district also
     * by a city pick. onClick sends these fields, not the visible text boxes, so city, state and
     * pin code reach signUp only through them. pinCode is assigned only after a lookup returns at
     * least one entry and is never cleared afterwards.
     */
    private String pinCode;
    private String state;
    private String district;
    /**
     * Its click listener does nothing, but setting one makes the view clickable, so taps on its
     * area are absorbed there.
     */
    private View maskView;

    /**
     * Injected through the app component in onCreate; clearLocalData dereferences it for every
     * store it clears.
     */
    DataManager dataManager;


    //Used to update SignUp Button enabled/disabled state
    private void updateSignUpButton(Button signUpButton , String name, String phone, String password, String confirmPassword, String gender, String cityValue, String isEnrolled, String pinCode, String state) {

        // Checks run in a fixed order and the first missing input dims the button to half alpha
        // and makes it unclickable; only when every check passes is it restored to full alpha and
        // clickable. Phone, password and confirmation only need to be non-empty here; format,
        // strength and matching are checked in onClick. Gender and the enrolled flag count as
        // missing only when null, not when empty.
        if(name.isEmpty() && (formFields == null || formFields.contains("name"))){
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);
            return;
        }

        if(phone.isEmpty()){
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);
            return;
        }

        if(password.isEmpty()){
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);
            return;
        }

        if(confirmPassword.isEmpty()){
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);
            return;
        }

        if(gender==null){
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);
            return;
        }

        if(isEnrolled == null){
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);
            return;
        }


        // The pin check applies only when the enrolled flag is the exact string "true", as written
        // by the coaching radio group. For example, enrolled "true" with an empty pinCode stops
        // here even when city and state are already filled.
        if(isEnrolled.equals("true") && (pinCode==null || pinCode.isEmpty())){
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);
            return;
        }

        // cityValue and state are filled by setLocation after a pin code lookup, and cityValue
        // also by a pick from the city dialog; setLocation(null, null) empties both again.
        if(cityValue == null || cityValue.isEmpty()){
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);
            return;
        }

        if(state == null || state.isEmpty()){
            signUpButton.setAlpha(0.5f);
            signUpButton.setClickable(false);
            return;
        }

        signUpButton.setAlpha(1.0f);
        signUpButton.setClickable(true);
        return ;

    }

    /**
     * Fills the caller's list in place from the response's "cities" object, where every key maps
     * to an array of objects: each object's "name" is appended, key after key in the order keys()
     * yields them, so all keys end up in one flat list. For example
     * {"cities":{"A":[{"name":"X"},{"name":"Y"}],"B":[{"name":"Z"}]}} adds X, Y and Z. A JSON
     * error stops the loop and keeps names already added.
     */
    private void loadCities(ArrayList<String> cities) {

        AppApi.fetchCityInfo(getContext(), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject citiesObject = obj.getJSONObject("cities");
                    Iterator<String> it = citiesObject.keys();
                    while (it.hasNext()) {
                        JSONArray citArray = citiesObject.getJSONArray(it.next());
                        for (int i = 0; i < citArray.length(); i++) {
                            JSONObject object = citArray.getJSONObject(i);
                            String name = object.getString("name");
                            cities.add(name);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                }

            @Override
            public void onError(String error) {
                    // The toast is shown only while the host activity is alive, because getString
                    // needs an attached fragment and the callback can arrive after the screen has
                    // closed.
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        Toast.makeText(getContext(), getString(R.string.something_went_wrong_please_try_after_sometime), Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }


    public static SignUpFragment2 newInstance() {
        return new SignUpFragment2();
    }

    public SignUpFragment2() {
        Log.d(TAG,"new instance");
    }

    /**
     * Shows the small loader, requests the pin code's details and hides the loader on either
     * outcome. On success only the first entry of "data" is used: it records the pin code,
     * district and state and pushes them into the form through setLocation. An empty "data" array
     * changes nothing, so the previous location stays, while malformed JSON clears city and state
     * through setLocation(null, null). This is the only place the pinCode field is set, which
     * onClick needs for its pin check.
     */
    private void lookupPinCode(String pinCode) {
        showProgress();
        AppApi.fetchPinCodeInfo(getContext(), pinCode, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                hideProgress();
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray data = obj.getJSONArray("data");

                    if (data.length() > 0) {
                        JSONObject entry = data.getJSONObject(0);

                        // Qualified with SignUpFragment2.this because the parameter of the same
                        // name shadows the field.
                        SignUpFragment2.this.pinCode = pinCode;
                        district = entry.getString("district");
                        state = entry.getString("state");
                        setLocation(district, state);
                    }
                } catch (JSONException e1) {
                    setLocation(null, null);

                }
            }

            @Override
            public void onError(String error) {
                hideProgress();
                Log.d("TAG getPinCodeDetails", "onError: ");
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    Toast.makeText(getContext(), getString(R.string.pin_code_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void hideProgress(){
        loadingProgress.setVisibility(View.GONE);
    }


    private boolean isValidEmail(String email){
      return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    private boolean isValidPhone(String phone){
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Requires both the platform phone pattern and exactly ten characters: "9876543210" passes,
     * while "98765 43210" has eleven characters and fails.
     */
    private boolean isValidTenDigitPhone(String phone){
        return Patterns.PHONE.matcher(phone).matches() && phone.length() == 10 ;
    }

    /**
     * Collapses the LoginActivity app bar on every focus change, so the host must be a
     * LoginActivity for the cast to succeed. When the password field loses focus it shows the
     * strength message if AppUtils rejects the trimmed password, and otherwise clears the error
     * line, which also clears an error shown earlier by onClick for another field.
     */
    private void validatePasswordFocus(View view, boolean focused) {

        ((LoginActivity)getActivity()).collapseAppBar();

        if(!focused) {
            String password = passwordEdit.getText().toString().trim();
            if(!AppUtils.isPasswordStrong(password)){
                errorText.setText(R.string.password_validation_message);
                errorText.setVisibility(View.VISIBLE);
            }
            else {
                errorText.setText("");
                errorText.setVisibility(View.INVISIBLE);
            }
        }
    }



    /**
     * Posts the login form to the "new_login_url" setting and, on success, stores the profile,
     * starts the push-key upload and, if at least one goal is opened, stores goal, exam and a
     * session id and starts the pack download. Without a goal, or on failure, it shows an error
     * and re-enables the button. It does not navigate; navigateHome runs only from
     * GoalUploadReceiver once a "goal_upload_completed" broadcast arrives.
     */
    private void login(String username, String password){
        progressBar.setVisibility(View.VISIBLE);
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);

        // Captured by the anonymous request, so parseNetworkResponse can store the token header
        // without touching the fragment.
        final PreferenceStore prefs = PreferenceStore.getInstance(LibApp.getAppContext());

        String url  = AppConfig.getStringSetting("new_login_url");
        Request<String> loginRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Responses arriving after the fragment is detached are dropped entirely,
                        // so none of the profile or goal data is stored for them.
                        if (isAdded()) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Three outcomes: success true goes through profile storage;
                                // success false with the message "not_paid_user" shows the generic
                                // sign-up error; any other failure is tracked with the server
                                // message and shown to the user.
                                if (obj.getBoolean("success")) {
                                    String user_id = obj.getString("user_id");
                                    String email = obj.getString("email");
                                    String mobile = obj.getString("mobile");
                                    String firstName = obj.getString(PreferenceStore.KEY_FIRST_NAME);
                                    String lastName = obj.getString(PreferenceStore.KEY_LAST_NAME);
                                    String avatar_url = obj.getString(PreferenceStore.KEY_AVATAR_URL);
                                    Boolean profile_complete = obj.getBoolean(PreferenceStore.KEY_PROFILE_COMPLETE);
                                    String enrollment_id = obj.getString(PreferenceStore.KEY_ENROLLMENT_ID);
                                    JSONArray goals = obj.getJSONArray("goals_opened");



                                    // All profile writes are bracketed by edit() and save(), and
                                    // they happen before the goals check below; the signed-in flag
                                    // is set only there, with an opened goal.
                                    prefs.edit();
                                    prefs.putString("login_id", username);
                                    prefs.putString("email", email);
                                    prefs.putString("user_id", user_id);
                                    prefs.putString("mobile", mobile);
                                    prefs.putString(PreferenceStore.KEY_FIRST_NAME, firstName);
                                    prefs.putString(PreferenceStore.KEY_LAST_NAME, lastName);
                                    prefs.putString(PreferenceStore.KEY_AVATAR_URL, avatar_url);
                                    prefs.putString(PreferenceStore.KEY_ENROLLMENT_ID, enrollment_id);
                                    prefs.putBoolean(PreferenceStore.KEY_PROFILE_COMPLETE, profile_complete);

                                    // Names equal to the literal text "null" count as absent.
                                    // KEY_PROFILE_SET is written true only when both names differ
                                    // from it; otherwise it keeps its previous value, which is
                                    // false after clearLocalData.
                                    if (!firstName.equals("null") && !lastName.equals("null")) {
                                        prefs.putBoolean(PreferenceStore.KEY_PROFILE_SET, true);
                                    }
                                    prefs.save();


                                    // Uploads the push messaging key on the thread pool, off the
                                    // main thread, after every successful login, whether or not a
                                    // goal is opened.
                                    FirebaseRegistrationTask firebaseRegistrationTask = new FirebaseRegistrationTask(App.getAppContext());
                                    firebaseRegistrationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                    if (goals.length() != 0) {
                                        prefs.edit();
                                        prefs.putBoolean("logged_in", true);
                                        // The first opened goal is the key into
                                        // "goal_based_exams", and the first exam listed under it,
                                        // trimmed, is stored as "exam". For example goals_opened
                                        // ["g1"] with goal_based_exams {"g1":[" Exam A ","Exam
                                        // B"]} stores goal "g1" and exam "Exam A".
                                        String goal = goals.get(0).toString();
                                        prefs.putString("goal", goal);
                                        prefs.putString("goal", goals.get(0).toString());
                                        JSONObject goal_based_exams = obj.getJSONObject("goal_based_exams");
                                        JSONArray exams = goal_based_exams.getJSONArray(goal);
                                        String main_exam = exams.getString(0);
                                        main_exam = main_exam.trim();
                                        prefs.putString("exam", main_exam);

                                        //generate session id
                                        if (prefs.getString("client_session_id", null) == null) {
                                            // An existing session id is kept. A new one joins the
                                            // app_id setting, the user id and the current epoch
                                            // milliseconds with hyphens, so app_id "a1", user "42"
                                            // and time 1000 give "a1-42-1000".
                                            String session_id;
                                            AppProperties p = AppProperties.getInstance(App.getAppContext());
                                            session_id = AppConfig.getStringSetting("app_id") + "-" + user_id + "-" + System.currentTimeMillis();
                                            prefs.putString("client_session_id", session_id);
                                        }
                                        prefs.save();

                                    if (isAdded()) {
                                        //identify the user with Segment
                                        Analytics.with(App.getAppContext()).identify(user_id, new Traits().putUsername(username), null);
                                    }

                                        com.zalnonia.apps.core.models.EventExtras eventExtras = new com.zalnonia.apps.core.models.EventExtras();
                                        eventExtras.setUser_id(user_id);
                                        EventTracker.getInstance(App.getAppContext()).trackExtras("account_window", "login AW", "login_window", eventExtras);


                                        // Passes the whole login response to the pack service;
                                        // only accounts with an opened goal reach this call.
                                        startPackDownload(response);

                                    } else {
                                        // Login worked but no goal is opened: the event is tracked
                                        // and the user stays on the form with the generic sign-up
                                        // error and an active button. The profile was already
                                        // saved above, but logged_in is not set in this branch.
                                        com.zalnonia.apps.core.models.EventExtras eventExtras = new com.zalnonia.apps.core.models.EventExtras();
                                        eventExtras.setUser_id(user_id);
                                        EventTracker.getInstance(App.getAppContext()).trackExtras("account_window", "login_AW_no_goals", "login_window", eventExtras);

                                        errorText.setVisibility(View.VISIBLE);
                                        errorText.setText(getString(R.string.signup_error));
                                        resetSignUpButton();
                                    }
                                } else if (!obj.getBoolean("success") && obj.get("message").equals("not_paid_user")) {
                                    if (isAdded()) {
                                        errorText.setVisibility(View.VISIBLE);
                                        errorText.setText(getString(R.string.signup_error));
                                    }
                                    resetSignUpButton();
                                } else {
                                    com.zalnonia.apps.core.models.EventExtras eventExtras = new com.zalnonia.apps.core.models.EventExtras();
                                    eventExtras.setError(obj.get("message").toString());
                                    EventTracker.getInstance(App.getAppContext()).trackExtras("account_window", "login failed AW", "login_window", eventExtras);

                                    if (isAdded()) {
                                        errorText.setVisibility(View.VISIBLE);
                                        String message = obj.getString("message");
                                        // Only messages containing "inactive" are shown verbatim;
                                        // any other failure message becomes the generic
                                        // invalid-credentials text.
                                        if (message.contains("inactive")) {
                                            errorText.setText(message);
                                        } else {
                                            errorText.setText(getString(R.string.invalid_username_password));
                                        }
                                    }

                                    resetSignUpButton();
                                }
                            } catch (JSONException e) {
                                // getString, getBoolean and getJSONArray throw JSONException for
                                // absent keys, so a success body missing any expected field, or a
                                // goal with no exam list, is also reported here as invalid
                                // credentials.
                                AppApi.logApiFailure(url, e.getMessage(), getContext());
                                e.printStackTrace();
                                if (isAdded()) {
                                    errorText.setVisibility(View.VISIBLE);
                                    errorText.setText(getString(R.string.invalid_username_password));
                                }
                                resetSignUpButton();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this for timeouts, connection errors and error status
                        // codes; with zero retries, one failure ends the attempt.
                        AppApi.logApiFailure(url, error.getMessage(), getContext());

                        Log.e(TAG, error.toString());
                        if (isAdded()) {
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(getString(R.string.signup_error_1));
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        resetSignUpButton();
                    }

                })
        {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                // Sent as form fields, because this request does not override getBodyContentType;
                // the credentials use the nested user[login] and user[password] keys.
                Map<String, String> params = new HashMap<>();
                params.put("user[login]", username);
                params.put("user[password]", password);
                params.put("pack_type", AppConfig.getStringSetting("pack_type"));
                params.put("app_id", AppConfig.getStringSetting("app_id"));
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Scans the response headers for the token by exact, case-sensitive name and
                // stores only the first match. This runs on Volley's worker thread while the
                // response is parsed, before onResponse is delivered.
                for (Header item : response.allHeaders) {
                    if (item.getName().equals("zalnonia-token")) {
                        prefs.putString("zalnonia-token", item.getValue());
                        break;
                    }
                }
                return super.parseNetworkResponse(response);
            }

        };

        // 60000 ms timeout, zero retries and a backoff multiplier of 1.0: the request is attempted
        // once, so a timed-out POST is not sent again.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                1.0f));

        VolleyQueue.getInstance().add(loginRequest);

    }

    /**
     * Finishes sign-in after a "goal_upload_completed" local broadcast. It builds a query from the
     * login id stored by login, fetches the account's institute, branch, group, batch, storage
     * path and data version, stores them with logged_in true and opens the home screen. An
     * unreadable response or an error shows the invalid-credentials text and leaves the user on
     * the form.
     */
    private class GoalUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            final PreferenceStore prefs = PreferenceStore.getInstance(LibApp.getAppContext());

            if (intent.getAction().equals("goal_upload_completed")) {
                if (isAdded()) {
                    progressBar.setVisibility(View.VISIBLE);

                    // An email-shaped login id gives "email=<id>", a phone-shaped one such as
                    // "9876543210" gives "mobile=9876543210", and anything else an empty query.
                    // The email check runs first, so an id matching both is sent as email.
                    String loginId = prefs.getString("login_id");
                    String fetchParams;
                    if (AppUtils.isEmailValid(loginId)) {
                        fetchParams = "email=" + loginId;
                    } else if (isValidPhone(loginId)) {
                        fetchParams = "mobile=" + loginId;
                    } else {
                        fetchParams = "";
                    }

                    AppApi.fetchUserCredentials(getActivity(), fetchParams, new ApiCallback() {
                        @Override
                        public void onSuccess(String response) {
                            if (isAdded()) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    Log.d(TAG, response);

                                    String institute_id = obj.getString("institute_id");
                                    String branch_id = obj.getString("branch_id");
                                    String group_id = obj.getString("group_id");
                                    String batch_id = obj.getString("batch_id");
                                    String s3_base_path = obj.getString("s3_base_path");
                                    String app_data_version = obj.getString("app_data_version");

                                    // Drops the first character unconditionally, so "/a/b" becomes
                                    // "a/b".
                                    s3_base_path = s3_base_path.substring(1, s3_base_path.length());

                                    // logged_in is set here, so the account counts as signed in
                                    // only once these institute details are saved.
                                    prefs.edit();
                                    prefs.putBoolean("logged_in", true);
                                    prefs.putString("institute_id", institute_id);
                                    prefs.putString("branch_id", branch_id);
                                    prefs.putString("group_id", group_id);
                                    prefs.putString("batch_id", batch_id);
                                    prefs.putString("s3_base_path", s3_base_path);
                                    prefs.putString("app_data_version", app_data_version);
                                    prefs.save();

                                    progressBar.setVisibility(View.INVISIBLE);
                                    // The progress bar is hidden first because navigateHome
                                    // finishes the activity.
                                    navigateHome();

                                } catch (JSONException e) {
                                    errorText.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    errorText.setText(getString(R.string.invalid_username_password));
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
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
    }

    /**
     * Builds one spannable line: intro text, a clickable privacy-policy label, then the terms
     * label, where each span covers exactly the characters just appended, from the length after
     * the append minus the label's length to the end. For example an intro of 20 characters
     * followed by a 14-character label gives a span from 20 to 34. Each link opens its URL setting
     * only when some activity can handle the view intent.
     */
    private void setTermsText(TextView textView) {
        SpannableStringBuilder str = new SpannableStringBuilder(getString(R.string.terms_and_conditions_text_1));
        str.append(getString(R.string.privacy_policy));
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = AppConfig.getStringSetting("privacy_policy");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                if(getActivity() != null && i.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(i);
                }
            }
        }, str.length() - getString(R.string.privacy_policy).length(), str.length(), 0);

        // For the stored language "hi", a fixed text and the terms link come before
        // terms_and_conditions_text_3. Any other language puts text_3 first and ends with the
        // terms link.
        if(PreferenceStore.getInstance(getContext()).getString("language", "en").equals("hi")) {
            str.append("\u092a\u095d \u0932\u0940 \u0939\u0948 \u0914\u0930 \u0906\u092a \u0939\u092e\u093e\u0930\u0947 \u0938\u092d\u0940");
            str.append(getString(R.string.tos));
            str.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getStringSetting("tos")));

                    if(getActivity() != null && i.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(i);
                    }
                }
            }, str.length()-getString(R.string.tos).length(), str.length(), 0);
            str.append(getString(R.string.terms_and_conditions_text_3));
        } else {
            str.append(getString(R.string.terms_and_conditions_text_3));
            str.append(getString(R.string.tos));
            str.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getStringSetting("tos")));

                    if(getActivity() != null && i.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(i);
                    }
                }
            }, str.length()-getString(R.string.tos).length(), str.length(), 0);
        }
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // render but do not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(str, TextView.BufferType.SPANNABLE);
    }

    /**
     * Makes the button clickable again with the primary background and hides the progress bar,
     * undoing what signUp set. It is skipped when the fragment is detached. Alpha is not touched,
     * so any dimming from updateSignUpButton stays.
     */
    private void resetSignUpButton() {
        if(isAdded()) {
            progressBar.setVisibility(View.INVISIBLE);
            signUpButton.setClickable(true);
            progressBar.setVisibility(View.INVISIBLE);
            signUpButton.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_primary));
        }
    }


    /**
     * Inflates the form, starts the city download, finds every widget, seeds the form-state arrays
     * and evaluates the button once, then wires one listener per input so that each change re-runs
     * updateSignUpButton. applyFormFields runs last because it needs the widgets found here and
     * sets formFields, which the button check reads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_nta, container, false);

        // The same list object is filled asynchronously by loadCities and later handed to the city
        // dialog's adapter, so the dialog lists whatever has arrived by the time it is opened.
        ArrayList<String> cities = new ArrayList<String>();
        loadCities(cities);
        titleText = view.findViewById(R.id.textTitle);
        emailEdit = view.findViewById(R.id.editEmailId);
        phoneEdit = view.findViewById(R.id.editPhoneNumber);
        passwordEdit = view.findViewById(R.id.editPassword);
        confirmPasswordEdit = view.findViewById(R.id.editConfirmPassword);
        candidateIdEdit = view.findViewById(R.id.editCandidateID);
        nameEdit = view.findViewById(R.id.editName);
        signUpButton = view.findViewById(R.id.buttonSignUp);
        progressBar = view.findViewById(R.id.progressBar);
        errorText = view.findViewById(R.id.textError);
        termsText = view.findViewById(R.id.textTC);
        goalsSpinner = view.findViewById(R.id.goals_spinner);

        instituteInfoLayout = view.findViewById(R.id.institute_info_layout);

        coachingRadioGroup = view.findViewById(R.id.coaching_radio_group);
        genderRadioGroup = view.findViewById(R.id.genderRadioGroup);
        radioYes = view.findViewById(R.id.radio_yes);
        radioMale = view.findViewById(R.id.radio_male);
        radioFemale = view.findViewById(R.id.radio_female);
        radioOther = view.findViewById(R.id.radio_other);
        radioNo = view.findViewById(R.id.radio_no);
        instituteNameEdit = view.findViewById(R.id.editInstituteName);
        pinCodeEdit = view.findViewById(R.id.et_pincode);
        loadingProgress = view.findViewById(R.id.pb_loading);
        cityEdit = view.findViewById(R.id.et_city);
        stateEdit = view.findViewById(R.id.et_state);
        maskView = view.findViewById(R.id.mask_state);

        //Setting Sign Up button disabled initial
        nameValues[0] = nameEdit.getText().toString().trim();
        phoneValues[0] = phoneEdit.getText().toString().trim();
        passwordValues[0] = passwordEdit.getText().toString().trim();;
        confirmValues[0] = confirmPasswordEdit.getText().toString().trim();;
        candidateIdEdit.getText().toString().trim();
        // Gender, enrolled, city, state and pin start as empty strings. City and state fail the
        // button check until filled, while gender and enrolled, which are checked only for null,
        // do not.
        genderValues[0] = "";
        cityValues[0] = "";
        stateValues[0] = "";
        enrolledValues[0] = "";
        pinCodeValues[0] = "";
        updateSignUpButton(signUpButton , nameValues[0], phoneValues[0], passwordValues[0], confirmValues[0], genderValues[0], cityValues[0], enrolledValues[0], pinCodeValues[0], stateValues[0]);


        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The raw, untrimmed text is stored; onClick trims its own read of the field
                // before validating.
                nameValues[0] = charSequence.toString();
                updateSignUpButton(signUpButton , nameValues[0], phoneValues[0], passwordValues[0], confirmValues[0], genderValues[0], cityValues[0], enrolledValues[0], pinCodeValues[0], stateValues[0]);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                phoneValues[0] = charSequence.toString();
                updateSignUpButton(signUpButton , nameValues[0], phoneValues[0], passwordValues[0], confirmValues[0], genderValues[0], cityValues[0], enrolledValues[0], pinCodeValues[0], stateValues[0]);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Gender comes from the buttons' checked state rather than checkedId. Any change that
        // leaves neither female nor other checked, including a cleared group, is recorded as
        // "Male".
        genderRadioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            RadioButton femaleButton = group.findViewById(R.id.radio_female);
            RadioButton otherRadioButton = group.findViewById(R.id.radio_other);
            if (femaleButton.isChecked()) {
                genderValues[0] = "Female";
            } else if(otherRadioButton.isChecked()) {
                genderValues[0] = "Other";
            } else {
                genderValues[0] = "Male";
            }

            updateSignUpButton(signUpButton , nameValues[0], phoneValues[0], passwordValues[0], confirmValues[0], genderValues[0], cityValues[0], enrolledValues[0], pinCodeValues[0], stateValues[0]);

        });

        // "Yes" shows the institute fields and records "true"; any other state hides them and
        // records "false". updateSignUpButton compares against these exact strings.
        coachingRadioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            RadioButton yesButton = group.findViewById(R.id.radio_yes);
            if(yesButton.isChecked()) {
                instituteInfoLayout.setVisibility(View.VISIBLE);
                enrolledValues[0] = "true";
            } else {
                instituteInfoLayout.setVisibility(View.GONE);

                enrolledValues[0] = "false";
            }

            updateSignUpButton(signUpButton , nameValues[0], phoneValues[0], passwordValues[0], confirmValues[0], genderValues[0], cityValues[0], enrolledValues[0], pinCodeValues[0], stateValues[0]);

        });

        instituteNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The typed institute name is stored in pinCodeValues, so while enrolled is "true"
                // this text is what fills the pinCode argument checked by updateSignUpButton.
                pinCodeValues[0] = charSequence.toString();
                updateSignUpButton(signUpButton , nameValues[0], phoneValues[0], passwordValues[0], confirmValues[0], genderValues[0], cityValues[0], enrolledValues[0], pinCodeValues[0], stateValues[0]);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                passwordValues[0] = charSequence.toString();
                updateSignUpButton(signUpButton , nameValues[0], phoneValues[0], passwordValues[0], confirmValues[0], genderValues[0], cityValues[0], enrolledValues[0], pinCodeValues[0], stateValues[0]);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The confirmation only has to be non-empty for the button; equality with the
                // password is checked in onClick.
                confirmValues[0] = charSequence.toString();
                updateSignUpButton(signUpButton , nameValues[0], phoneValues[0], passwordValues[0], confirmValues[0], genderValues[0], cityValues[0], enrolledValues[0], pinCodeValues[0], stateValues[0]);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        citySpinner = view.findViewById(R.id.city_spinner);
        // Each tap builds a new dialog with a list over the shared cities list and a search box
        // that filters the adapter as the user types.
        citySpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cityDialog = new Dialog(getContext());
                cityDialog.setContentView(R.layout.searchable_city_dialog);
                cityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cityDialog.show();

                EditText editText = cityDialog.findViewById(R.id.search_city);
                ListView listview = cityDialog.findViewById(R.id.city_list);
                ImageView btnClose = cityDialog.findViewById(R.id.btn_close);

                // Filtering changes what the adapter exposes, so the click handler reads
                // adapter.getItem(pos), the filtered item at the tapped position, rather than
                // indexing cities.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_1, cities);
                // An empty list means the download has not finished or did not succeed; the toast
                // is shown, and the dialog stays open with no list adapter.
                if (cities != null && cities.size() > 0) {
                    listview.setAdapter(adapter);
                } else {
                    Toast.makeText(getActivity(), "Problem loading cities list!", Toast.LENGTH_SHORT).show();
                }
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adapter.getFilter().filter(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos,
                                            long id) {
                        // A picked city is displayed, stored for the button check and written to
                        // district, which onClick sends as the city. State and pinCode keep their
                        // previous values.
                        citySpinner.setText(adapter.getItem(pos));
                        cityValues[0] = adapter.getItem(pos);
                        district = adapter.getItem(pos);
                        updateSignUpButton(signUpButton , nameValues[0], phoneValues[0], passwordValues[0], confirmValues[0], genderValues[0], cityValues[0], enrolledValues[0], pinCodeValues[0], stateValues[0]);
                        if(getContext() != null && cityDialog != null) {
                            cityDialog.dismiss();
                        }
                    }
                });

              btnClose.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      if(getContext() != null && cityDialog != null) {
                          cityDialog.dismiss();
                      }
                  }
              });

            }
        });

        // Returning true for the IME Next action consumes it, so the keyboard does not move focus
        // onward; every other action falls through to default handling.
        pinCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    return true;
                }
                return false;
            }

        });

        pinCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lookup runs only when the text is exactly six characters. Any other length,
                // including deleting one digit, clears city and state, but the pinCode field keeps
                // its last looked-up value. Typing "110001" sends one request on the sixth digit,
                // and each later edit that returns to six characters sends another.
                String pinCode = s.toString();
                if (pinCode.length() == 6) {
                    lookupPinCode(pinCode);
                } else {

                    setLocation(null, null);
                }
            }


        });


        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Runs last because it hides widgets found above and sets formFields for the button check.
        applyFormFields();

        return view;
    }
    /**
     * Writes district and state both to the fields onClick reads and to the arrays the button
     * check reads, re-evaluates the button, then shows them in the city and state boxes. Passing
     * nulls clears the location, which dims the button until a new lookup or city pick.
     */
    private void setLocation(String district, String locationState) {
        this.district = district;
        state = locationState;
        cityValues[0] = district;
        stateValues[0] = locationState;
        updateSignUpButton(signUpButton , nameValues[0], phoneValues[0], passwordValues[0], confirmValues[0], genderValues[0], cityValues[0], enrolledValues[0], pinCodeValues[0], stateValues[0]);


        // Nulls become empty strings only for display; the fields and arrays above were already
        // set and keep null.
        if(district==null){
            district="";
        }

        if(locationState==null){
            locationState="";
        }

        cityEdit.setText(district);
        stateEdit.setText(locationState);
    }

    /**
     * Reads the "form_app_signup" feature list and hides the name, candidate id, phone and
     * password inputs that are not listed in it; phone and confirmation are also made unfocusable.
     * When "goals" is listed, the spinner is filled with the goals for the stored language;
     * otherwise the spinner is hidden and has no adapter, so signUp sends no goal.
     */
    private void applyFormFields() {
        formFields = AppConfig.getFeatureList("form_app_signup");

        if (!formFields.contains("name")) nameEdit.setVisibility(View.GONE);
        if (!formFields.contains("candidate_id")) candidateIdEdit.setVisibility(View.GONE);
        if (!formFields.contains("phone")) {
            phoneEdit.setVisibility(View.GONE);
            phoneEdit.setFocusable(false);
        }
        if (!formFields.contains("password")) {
            passwordEdit.setVisibility(View.GONE);
            confirmPasswordEdit.setVisibility(View.GONE);
            confirmPasswordEdit.setFocusable(false);
        }

        if (formFields.contains("goals")) {
            // The default language is computed on every call, even when one is stored, so
            // LocaleEnum.valueOf must accept whatever getDefaultOption returns, or it throws
            // IllegalArgumentException.
            JSONArray goalsJSONArray = AppConfig.getGoals(PreferenceStore.getInstance(LibApp.getAppContext()).getString("language", LocaleEnum.valueOf(AppUtils.getDefaultOption(getActivity())).toString()));

            Gson googleJson = new Gson();
            // TypeToken keeps the generic ArrayList<Gaols> type at runtime, so Gson builds Gaols
            // objects rather than maps.
            Type type = new TypeToken<ArrayList<Gaols>>(){}.getType();
            ArrayList<Gaols> goallist = googleJson.fromJson(goalsJSONArray.toString(), type);
            // ArrayAdapter renders each item with its toString().
            ArrayAdapter<Gaols> goalDataAdapter = new ArrayAdapter<Gaols>(getActivity(),R.layout.spinner,goallist);
            goalDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            goalsSpinner.setAdapter(goalDataAdapter);
        } else {
            goalsSpinner.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Wipes local preferences and stored data first, disables the button and shows progress, then
     * posts a JSON user object to the "new_signup_url" setting. The password is sent for both
     * password fields. A success response chains into login with the same credentials; a failure
     * or an unreadable body re-enables the button with an error. The JSONException is thrown only
     * while building the body, and onClick catches it.
     */
    private void signUp(String email, final String username, final String password, String fullName, String candidateId,String city,String gender,boolean isEnrolled,String instituteName,String state,String pinCode) throws JSONException {

        //clear any local data before signing up new  user
        clearLocalData();

        signUpButton.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);
        signUpButton.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_disabled));

        String url = AppConfig.getStringSetting("new_signup_url");
        // Null when the spinner was hidden by applyFormFields and so has no adapter.
        Gaols gaols = (Gaols) goalsSpinner.getSelectedItem();

        String goal = gaols != null ? gaols.id : null;
        // In org.json, put with a null value removes the key, so a null goal, institute name,
        // state or pin code is left out of the body rather than sent as null.
        JSONObject user =new JSONObject();
        user.put("login",username);
        user.put("name",fullName);
        user.put("password",password);
        user.put("password_confirmation",password);
        user.put("goal_code",goal);
        user.put("org_id",961);
        user.put("source","b2b-app");
        user.put("city",city);
        user.put("gender",gender);
        user.put("institute_name",instituteName);
        user.put("enrolled_in_institute",isEnrolled);
        user.put("state",state);
        user.put("pincode",pinCode);

        // The body is built once here and captured by getBody, so later edits to the form do not
        // change a queued request.
        final String requestBody = user.toString();

        Request<String> signRequest = new StringRequest(Request.Method.POST,url ,
                      new Response.Listener<String>() {
                          @Override
                          public void onResponse(String response) {
                              try {
                                  Log.d(TAG, response);

                                  JSONObject obj = new JSONObject(response);

                                  if (obj.getBoolean("success")) {
                                      // Success goes straight on to login, which keeps the
                                      // progress bar showing and handles its own errors and its
                                      // own detached check.
                                      login(username, password);
                                  } else {
                                      com.zalnonia.apps.core.models.EventExtras eventExtras = new com.zalnonia.apps.core.models.EventExtras();
                                      eventExtras.setError("Email or Phone number already exist. Please use another one");
                                      EventTracker.getInstance(App.getAppContext()).trackExtras("account_window", "signup failed AW","login_window", eventExtras);
                                      // The failure event is tracked even when the fragment is
                                      // detached; only the UI updates stop.
                                      if (!isAdded()) return;

                                      signUpButton.setClickable(true);
                                      progressBar.setVisibility(View.INVISIBLE);
                                      signUpButton.setBackground(ContextCompat.getDrawable(App.getAppContext(),R.drawable.background_button_capsule_primary));
                                      errorText.setVisibility(View.VISIBLE);
                                      errorText.setText(getString(R.string.failed_to_sign_up) + " " + getString(R.string.signin_error));
                                  }

                              } catch (JSONException e) {
                                  AppApi.logApiFailure(url, e.getMessage(), getContext());
                                  e.printStackTrace();
                                  if (!isAdded()) return;
                                  errorText.setVisibility(View.VISIBLE);
                                  errorText.setText(getString(R.string.something_went_wrong_please_try_again));

                                  signUpButton.setClickable(true);
                                  progressBar.setVisibility(View.INVISIBLE);
                                  signUpButton.setBackground(ContextCompat.getDrawable(App.getAppContext(),R.drawable.background_button_capsule_primary));
                              }
                          }
                      },
                      new Response.ErrorListener() {
                          @Override
                          public void onErrorResponse(VolleyError error) {

                              Log.e(TAG, error.toString());
                              AppApi.logApiFailure(url, error.getMessage(), getContext());
                              if (!isAdded()) return;
                              errorText.setVisibility(View.VISIBLE);
                              errorText.setText(getString(R.string.failed_to_sign_up) + " " + getString(R.string.signin_error));
                              signUpButton.setClickable(true);
                              progressBar.setVisibility(View.INVISIBLE);
                              signUpButton.setBackground(ContextCompat.getDrawable(App.getAppContext(),R.drawable.background_button_capsule_primary));

                          }
                      })
  {

      @Override
      public byte[] getBody() throws AuthFailureError {
          try {
              // The JVM is required to support UTF-8, so the encoding lookup succeeds.
              return requestBody.getBytes("utf-8");
          } catch (UnsupportedEncodingException uee) {
              Log.w(TAG, "Unsupported Encoding while trying to get the bytes." );
              return null;
          }
      }

      // Sends the body as JSON, overriding the form encoding of StringRequest.
      @Override
      public String getBodyContentType() {
        return "application/json; charset=utf-8";
        }
      };

        // The same single-attempt policy as login: a 60 second timeout and no retries.
        signRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                1.0f));

        VolleyQueue.getInstance().add(signRequest);

    }


    /**
     * Hands the raw login response to GetPackDataService as the "pack_response" extra through its
     * enqueue helper, using the application context; nothing happens when the fragment is
     * detached.
     */
    private void startPackDownload(String response) {
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), GetPackDataService.class);
            intent.putExtra("pack_response", response);
            GetPackDataService.enqueue(getActivity().getApplicationContext(), intent);
        }

    }
    /**
     * Resets the home screen state to zeros and switches on the download services' static flags,
     * which happens even when the fragment is detached. Only while attached does it copy
     * db_version from AppConfig into prefs, replacing the value clearLocalData preserved, start
     * HomeActivity and finish this activity.
     */
    private void navigateHome() {
        //Reset the home instance state
        ((LibApp)LibApp.getAppContext()).setInstanceState(new HomeInstanceState(0, 0, 0));

        //Enable all download services
        DownloadPracticeService.running = true;
        DownloadTestService.running = true;
        FeedbackDownloaderService.enabled = true;
        PracticeFeedbackDownloaderService.enabled = true;
        AssignmentFeedbackDownloaderService.enabled = true;

        if (isAdded()) {
            int dbVersion = AppConfig.getIntSetting("db_version");
            PreferenceStore.getInstance(getActivity().getApplicationContext()).putInt("db_version", dbVersion);


            Intent intent = new Intent(getActivity(), HomeActivity.class);
            startActivity(intent);
            // Finishing the host removes the login screen from the back stack, so Back from home
            // does not return to this form.
            getActivity().finish();
        }
    }


    /**
     * Runs FirebaseMessageService.uploadFirebaseKey on a background thread with the application
     * context passed in by login; it returns nothing and reports no completion.
     */
    private class FirebaseRegistrationTask extends AsyncTask<Void, Void, Void> {

        private Context context;

        public FirebaseRegistrationTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FirebaseMessageService.uploadFirebaseKey(this.context);
            return null;
        }
    }


    /**
     * Saves language, assets_version and db_version, wipes every preference, writes those three
     * back with profile-set false, then clears tests, caches, database, images, summaries, logs,
     * packs, assets, sessions and temp files through dataManager and resets the session manager. A
     * missing saved language comes back as null, and missing versions as zero.
     */
    private void clearLocalData() {

        final PreferenceStore prefs = PreferenceStore.getInstance(LibApp.getAppContext());
        String language = prefs.getString("language", null); //Do not reset language
        int assets_version = prefs.getInt("assets_version", 0); //Do not reset assets version
        int db_version = prefs.getInt("db_version", 0); //Do not reset db version
        //Clear all Preferences
        {
            // commit() writes synchronously, here on the main thread, so the wipe is finished
            // before the preserved values are put back.
            prefs.preferences.edit().clear().commit();

            //Write back the preserved values
            prefs.putString("language", language);
            prefs.putInt("assets_version", assets_version);
            prefs.putInt("db_version", db_version);
            prefs.putBoolean(PreferenceStore.KEY_PROFILE_SET, false);
        }

        //Clear all stored data
        {
            // dataManager is not assigned in this class, so these calls rely on the injection in
            // onCreate.
            dataManager.getTestStore().clearTests();
            dataManager.getCacheStore().clearFiles();
            dataManager.getCacheStore().clearDatabase();
            dataManager.getCacheStore().clearPreferences();
            dataManager.getCacheStore().clearImages();
            dataManager.getTestStore().clearSummaries();
            dataManager.getCacheStore().clearLogs();
            dataManager.getPackStore().clearPacks();
            dataManager.getPackStore().clearAssets();
            dataManager.getCacheStore().clearSessions();
        }

        {
            dataManager.getCacheStore().clearTemp();
        }

        // The in-memory session is reset last, after all stored data is gone.
        SessionManager.getInstance().reset();
    }

    /**
     * Checks connectivity, reads and trims the inputs, takes gender and enrolment from the radio
     * buttons and city, state and pin code from the fields set by lookups, then runs a chain of
     * checks in which only the first failure is shown. When every check passes, signUp gets the
     * phone field's text as both email and login.
     */
    @Override
    public void onClick(View view) {
        if(!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        String fullName = nameEdit.getText().toString().trim();
        // The login value is read from the phone field and may be either a phone number or an
        // email; emailEdit is not read here.
        String email = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String confPassword = confirmPasswordEdit.getText().toString().trim();
        String candidateId = candidateIdEdit.getText().toString().trim();

        String gender = null;
        String city = null;
        String locationState = null;
        String pinCode = null;
        boolean isEnrolled = false;
        String isEnrolledString = null;
        boolean isFemale = radioFemale.isChecked();

        if(isFemale) {
            gender = "Female";
        } else if(radioMale.isChecked()) {
            gender = "Male";
        } else if(radioOther.isChecked()) {
            gender = "Other";
        }
        if(district != null){
            city = district;
        }
        if(this.state != null){
            locationState = this.state;
        }
        if(this.pinCode != null){
            pinCode = this.pinCode;
        }
        // isEnrolledString stays null when neither yes nor no is checked, and the check below
        // reports that case.
        if(radioYes.isChecked()) {
            isEnrolled = true;
            isEnrolledString = "true";
        } else if (radioNo.isChecked()) {
            isEnrolled = false;
            isEnrolledString = "false";
        }
        String instituteName = null;

        if(isEnrolled){
            instituteName = instituteNameEdit.getText().toString();
        }

        if (fullName.isEmpty() && formFields.contains("name")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.name_cannot_be_empty));
        }
        else if(formFields.contains("name") && !fullName.matches("[a-zA-Z- ]+")){ // pattern for name is like this alphabets with space and hyphen sign
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_name));
        }

        else if (email.isEmpty() && formFields.contains("phone")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_email_signup));
        }
        //The phone number must contain only 0 to 9 numbers,
        // negative value is not allowed

        //If it's a phone number, it must be 10 digits long
        else if(email.matches("[0-9]+") && (!isValidTenDigitPhone(email) && formFields.contains("phone"))) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_phone_number));
        }

        else if(!email.matches("[0-9]+") && !isValidEmail(email)){ //as it's neither phone no. neither valid mail id
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_email_id));
        }

        else if (password.isEmpty() && formFields.contains("password")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.password_cannot_be_empty));
        } else if(!AppUtils.isPasswordStrong(password) && formFields.contains("password")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.password_validation_message));
        } else if (!password.equals(confPassword) && formFields.contains("password")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.password_mismatch));
        }  else if(gender == null || gender.isEmpty()) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_gender));
        } else if(isEnrolledString == null || isEnrolledString.isEmpty()) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_enrolled));
        } else if ((isEnrolled == true  && (instituteName == null || instituteName.isEmpty()))) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_institute_name));
        } else if (city == null) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_city));
        } else if (pinCode == null) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.invalid_pin_code));
        }
        else {
            errorText.setVisibility(View.GONE);

            try {
                signUp(email, email, password, fullName, candidateId,city,gender,isEnrolled,instituteName,locationState,pinCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any sign-up, since clearLocalData depends on the injected
        // dataManager.
        App.getInstance().getComponent().inject(this);
    }

    /**
     * Shared focus handler for the name, candidate id, email and confirmation fields. It collapses
     * the app bar both when a field gains focus and when it loses it, and needs the host to be a
     * LoginActivity.
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        ((LoginActivity)getActivity()).collapseAppBar();
    }

    /**
     * Pairs with onResume: the receiver registered there is removed here, so a goal upload that
     * finishes while the fragment is paused is not handled by it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(goalUploadReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(goalUploadReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh receiver on each resume; the previous one was unregistered in onPause.
        goalUploadReceiver = new GoalUploadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("goal_upload_completed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(goalUploadReceiver, intentFilter);

        // Rebuilds the terms text on every resume, replacing the text set in onViewCreated; the
        // null check covers a resume before the view has been created.
        if(AppConfig.isFeatureEnabled("tos") && termsText != null) {
            setTermsText(termsText);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs after onCreateView, so every widget field is already set. It makes this fragment the
     * sign-up button's click handler and the focus handler for most inputs, while the password
     * field gets its own handler that also checks strength when focus leaves it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        signUpButton.setOnClickListener(this);
        phoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The terms text is built here and again in each onResume.
        if(AppConfig.isFeatureEnabled("tos")) {
            setTermsText(termsText);
        }

        nameEdit.setOnFocusChangeListener(SignUpFragment2.this);
        candidateIdEdit.setOnFocusChangeListener(SignUpFragment2.this);
        emailEdit.setOnFocusChangeListener(SignUpFragment2.this);
        confirmPasswordEdit.setOnFocusChangeListener(SignUpFragment2.this);
        passwordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            validatePasswordFocus(v, hasFocus);
        });
    }
}
