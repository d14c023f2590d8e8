/*
 * Runs a sign-up form that takes a name, one field holding either a phone number or an email, a
 * password, gender, institute enrolment and a pin code, then creates the account and logs the user
 * in. Text watchers and radio listeners copy each value into one-element array mirrors and re-run
 * enableButton, so the sign-up button is dimmed until the required values are present. A
 * six-character pin code starts a lookup that fills city and state, and a dialog lets the user
 * pick a city from a list downloaded when the view is created. On click the form is checked in a
 * fixed order; then local data is wiped, signup posts JSON and, on success, login posts the same
 * credentials, stores the profile and starts GetPackDataService. A goal_upload_completed local
 * broadcast, received only while the fragment is resumed, fetches user info, stores it and opens
 * HomeActivity.
 */
package com.zalnonia.app.fragments;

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
import com.zalnonia.apps.core.views.ListenerEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is both the sign-up button's click listener and the focus listener for several text
 * fields. onFocusChange casts the host activity to LoginActivity, so it must be hosted by that
 * activity while those fields can take focus.
 */
public class SignUpFragmentNTA extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Shared instance handed out by getInstance. onDestroy clears it only if it still points at
     * this object, so a newer instance is not dropped when an older one is destroyed.
     */
    private static SignUpFragmentNTA instance;
    private static final String TAG_CLASS_NAME = SignUpFragmentNTA.class.getName();
    private EditText editEmailId;
    private EditText editPhoneNumber;
    private EditText editPassword;
    private EditText editConfirmPassword;
    private EditText editName;
    private Button buttonSignUp;
    private ProgressBar progressBar;
    private TextView textError;
    private TextView tos;
    private GoalSavedBroadcastReceiver saveGoalMessageReceiver;
    private Spinner goalsSpinner;
    /**
     * Field keys enabled for the form, read from the form_app_signup configuration in
     * setViewConfig. It is null until then, and enableButton treats null as meaning the name is
     * required.
     */
    private ArrayList<String> signUpFeatureArray;
    private LinearLayout institute_info_layout;
    private RadioGroup radioGroupInstitute;
    private RadioGroup genderRadioGroup;
    private RadioButton radioYes, radioMale, radioFemale, radioOther, radioNo;

    private ListenerEditText editInstituteName;
    private ListenerEditText editState;
    private View maskState;
    private ListenerEditText editPincode;
    private ListenerEditText editCity;
    private ProgressBar progressBarPinCode;
    private EditText editCandidateId;
    private Dialog cityDialog;

    /**
     * selectedCity and selectedState are set by a pin code lookup or, for the city, by the picker
     * dialog, and are set back to null by setCityAndState(null, null). pinCode is only assigned
     * when a lookup returns data. onClick will not submit while city or pinCode is null.
     */
    private String selectedCity;
    private String selectedState;
    private String pinCode;
    private TextView citySpinner;

    /**
     * One-element holders let the anonymous listeners in onCreateView change the current form
     * values and pass them to enableButton. The watchers store raw, untrimmed text; onClick
     * re-reads and trims the views itself instead of using these.
     */
    final String[] name = new String[1];

    final String[] phone = new String[1];
    final String[] password = new String[1];
    final String[] confirmPassword = new String[1];
    final String[] gender = new String[1];
    final String[] city = new String[1];
    final String[] state = new String[1];
    /**
     * Holds "true" or "false" once the institute radio group changes and "" before that.
     * enableButton treats only null as unanswered, so the initial "" does not block the button by
     * itself.
     */
    final String[] enrolledEnabled = new String[1];
    final String[] instituteName = new String[1];
    /**
     * Filled by Dagger injection in onCreate. wipeData uses it to clear the test, practice and
     * common repositories, so injection must happen before any sign-up starts.
     */
    RepoProvider repoProvider;


    public SignUpFragmentNTA() {
        Log.d(TAG_CLASS_NAME, "new instance");
    }

    /**
     * Dims the button to half opacity and makes it unclickable at the first missing value, in this
     * order: name (only when the feature list is unset or includes name), phone, password, confirm
     * password, gender, enrolment answer, institute name when enrolled, city, then state.
     * Otherwise it restores full opacity. Only emptiness is checked here; format rules are applied
     * in onClick. Example: enrolment "true" with institute name "" stops at the institute check
     * even when city and state are filled.
     */
    private void enableButton(Button buttonSignUp, String name, String phone, String password, String confirmPassword,
                              String gender, String city, String isEnroll, String instituteName, String state) {
        if (name.isEmpty() && (signUpFeatureArray == null || signUpFeatureArray.contains("name"))) {
            buttonSignUp.setAlpha(0.5f);
            buttonSignUp.setClickable(false);
        } else if (phone.isEmpty()) {
            buttonSignUp.setAlpha(0.5f);
            buttonSignUp.setClickable(false);
        } else if (password.isEmpty()) {
            buttonSignUp.setAlpha(0.5f);
            buttonSignUp.setClickable(false);
        } else if (confirmPassword.isEmpty()) {
            buttonSignUp.setAlpha(0.5f);
            buttonSignUp.setClickable(false);
        } else if (gender == null) {
            buttonSignUp.setAlpha(0.5f);
            buttonSignUp.setClickable(false);
        } else if (isEnroll == null) {
            buttonSignUp.setAlpha(0.5f);
            buttonSignUp.setClickable(false);
        } else if (isEnroll.equals("true") && (instituteName == null || instituteName.isEmpty())) {
            buttonSignUp.setAlpha(0.5f);
            buttonSignUp.setClickable(false);
        } else if (city == null || city.isEmpty()) {
            buttonSignUp.setAlpha(0.5f);
            buttonSignUp.setClickable(false);
        } else if (state == null || state.isEmpty()) {
            buttonSignUp.setAlpha(0.5f);
            buttonSignUp.setClickable(false);
        } else {
            buttonSignUp.setAlpha(1f);
            buttonSignUp.setClickable(true);
        }
    }

    /**
     * Fetches the city catalogue asynchronously and appends every city name to the caller's list.
     * That list is the same object the city dialog's adapter wraps, so cities appear only after
     * the response has arrived. The response must hold a cities object whose keys each map to an
     * array of objects with a name field; keys are read in the JSONObject's iteration order. A
     * parse error is only printed and leaves the names already added.
     */
    private void getData(ArrayList<String> cityList) {
        ApiUtil.getCityInfo(getContext(), new OnAPIResponseListener() {
            @Override
            public void onError(String error) {
                // The callback can arrive after the screen is gone, so the toast is shown only
                // while the host activity is still alive.
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    Toast.makeText(getContext(), getString(R.string.something_went_wrong_please_try_after_sometime), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject citiesObject = object.getJSONObject("cities");
                    Iterator<String> itr = citiesObject.keys();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        JSONArray jsonArray = citiesObject.getJSONArray(key);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject cityObject = jsonArray.getJSONObject(i);
                            String cityName = cityObject.getString("name");
                            cityList.add(cityName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Creates the shared instance lazily under the class lock and checks again inside the lock, so
     * two callers racing on the first call get the same object.
     */
    public static SignUpFragmentNTA getInstance() {
        if (instance == null) {
            synchronized (SignUpFragmentNTA.class) {
                if (instance == null) {
                    instance = new SignUpFragmentNTA();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the small loader and asks the pin code service about the given code. If the data array
     * is not empty, the first entry's district becomes the city, its state becomes the state, and
     * the code is remembered as pinCode. An empty array leaves the earlier city, state and pinCode
     * as they were. A malformed response clears city and state through setCityAndState(null, null)
     * but leaves pinCode alone.
     */
    private void getPinCodeDetails(String tempPinCode) {
        showPinCodeLoader();
        ApiUtil.getPinCodeDetails(getContext(), tempPinCode, new OnAPIResponseListener() {
            @Override
            public void onError(String error) {
                // The loader is hidden on both outcomes before anything else, so a failed lookup
                // does not leave the spinner running.
                hidePinCodeLoader();
                Log.d("TAG getPinCodeDetails", "onError: ");
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    Toast.makeText(getContext(), getString(R.string.pin_code_not_found), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                hidePinCodeLoader();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("data");
                    // Only the first match is used, even when the service returns several entries
                    // for the code.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        pinCode = tempPinCode;
                        selectedCity = jsonObject.getString("district");
                        selectedState = jsonObject.getString("state");
                        setCityAndState(selectedCity, selectedState);
                    }
                } catch (JSONException e) {
                    setCityAndState(null, null);
                }
            }
        });
    }

    private void hidePinCodeLoader() {
        progressBarPinCode.setVisibility(View.GONE);
    }

    private boolean isValidEmailId(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isValidMobile(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Requires both the platform phone pattern and a length of exactly ten. onClick calls it only
     * after the input matched [0-9]+, so there it means ten digits that also fit the phone
     * pattern.
     */
    private boolean isValidPhoneNumber(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches() && phone.length() == 10;
    }

    /**
     * Posts the credentials as form parameters to the configured login URL. On success it stores
     * the returned profile in preferences and starts the Firebase token upload on the thread pool.
     * It then needs at least one opened goal before it marks the user logged in and hands the
     * whole response to GetPackDataService. signup calls it right after the account is created.
     * Retries are off and the timeout is 60 seconds, so a slow server produces one error callback,
     * never a repeated login.
     */
    private void login(final String email, final String password) {
        progressBar.setVisibility(View.VISIBLE);
        textError.setText("");
        textError.setVisibility(View.INVISIBLE);
        final PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
        final String url = Configuration.getPropertyString("new_login_url");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Responses can arrive after the fragment is detached. getString and the views
                // used below need the fragment to be added.
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        // getString and getBoolean throw JSONException when any of these keys is
                        // missing, which sends the whole response to the catch block and shows the
                        // invalid-credentials text.
                        String userId = jsonObject.getString("user_id");
                        String userEmail = jsonObject.getString("email");
                        String mobile = jsonObject.getString("mobile");
                        String userCity = jsonObject.getString(PreferenceManager.PREF_USER_CITY);
                        String gender = jsonObject.getString(PreferenceManager.PREF_GENDER);
                        String userInstituteName = jsonObject.getString(PreferenceManager.PREF_INSTITUTE_NAME);
                        Boolean enrolledInInstitute = jsonObject.getBoolean(PreferenceManager.PREF_ENROLLED_IN_INSTITUTE);
                        String firstName = jsonObject.getString(PreferenceManager.PREF_NEW_USER_INFO_FIRST_NAME);
                        JSONArray goals = jsonObject.getJSONArray("goals_opened");

                        preferenceManager.edit();
                        preferenceManager.put("login_id", email);
                        preferenceManager.put("email", userEmail);
                        preferenceManager.put("user_id", userId);
                        preferenceManager.put("mobile", mobile);
                        preferenceManager.put(PreferenceManager.PREF_USER_CITY, userCity);
                        preferenceManager.put(PreferenceManager.PREF_GENDER, gender);
                        preferenceManager.put(PreferenceManager.PREF_INSTITUTE_NAME, userInstituteName);
                        preferenceManager.put(PreferenceManager.PREF_NEW_USER_INFO_FIRST_NAME, firstName);
                        preferenceManager.put(PreferenceManager.PREF_ENROLLED_IN_INSTITUTE, enrolledInInstitute.booleanValue());
                        // The new-user-info flag is set only when both city and gender came back
                        // with values. Android's org.json returns the text "null" for a JSON null,
                        // which is why the comparison is against that string.
                        if (!userCity.equals("null") && !gender.equals("null")) {
                            preferenceManager.put(PreferenceManager.PREF_NEW_USER_INFO_UPDATED, true);
                        }
                        preferenceManager.commit();
                        // The token upload runs on AsyncTask's thread pool with the application
                        // context, so it does not depend on this fragment staying attached.
                        new UpdateFirebaseRegistrationTokenTask(App.getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        // The first opened goal becomes the current goal. The first exam listed
                        // for it under goal_based_exams, trimmed and upper-cased, becomes the
                        // current exam. Example: goals_opened ["g1"] with goal_based_exams {"g1":
                        // [" abc "]} stores goal g1 and exam ABC. A goal missing from
                        // goal_based_exams throws and lands in the catch block.
                        if (goals.length() != 0) {
                            preferenceManager.edit();
                            preferenceManager.put("logged_in", true);
                            String goal = goals.get(0).toString();
                            preferenceManager.put("goal", goal);
                            preferenceManager.put("goal", goals.get(0).toString());

                            JSONObject goalBasedExams = jsonObject.getJSONObject("goal_based_exams");
                            JSONArray exams = goalBasedExams.getJSONArray(goal);

                            preferenceManager.put("exam", exams.getString(0).trim().toUpperCase());

                            // Create client session Id if not already initialized
                            if (preferenceManager.getString("client_session_id", null) == null) {
                                Config.getInstance(App.getContext());
                                // The session id is built as app_id, user id and current epoch
                                // milliseconds joined by hyphens, in the form
                                // <app_id>-<user_id>-<millis>. It is created only when none is
                                // stored, which after wipeData is the case for a fresh sign-up.
                                String clientSessionId = Configuration.getPropertyString("app_id") + "-" + userId + "-" + System.currentTimeMillis();
                                preferenceManager.put("client_session_id", clientSessionId);
                            }

                            preferenceManager.commit();
                            // Identifies the user to Segment Analytics. The login value given to
                            // this method, which may be a phone number, is sent as the email
                            // trait.
                            if (isAdded()) Analytics.with(App.getContext()).identify(userId, new Traits().putEmail(email), null);
                            EventExtras extras = new EventExtras();
                            extras.setUser_id(userId);
                            EventTracker.getInstance(App.getContext()).track("account_window", "login AW", "login_window", extras);

                            // The login response goes to GetPackDataService unchanged. This
                            // fragment moves on to HomeActivity only when a goal_upload_completed
                            // broadcast reaches GoalSavedBroadcastReceiver.
                            startGetPackDataService(response);
                        } else {
                            EventExtras extras = new EventExtras();
                            extras.setUser_id(userId);
                            EventTracker.getInstance(App.getContext()).track("account_window", "login_AW_no_goals", "login_window", extras);

                            textError.setVisibility(View.VISIBLE);
                            textError.setText(getString(R.string.signup_error));
                            resetSignupButton();
                        }
                    } else if (!jsonObject.getBoolean("success") && jsonObject.get("message").equals("not_paid_user")) {
                        if (isAdded()) {
                            textError.setVisibility(View.VISIBLE);
                            textError.setText(getString(R.string.signup_error));
                        }
                        resetSignupButton();
                    } else {
                        EventExtras extras = new EventExtras();
                        extras.setError(jsonObject.get("message").toString());
                        EventTracker.getInstance(App.getContext()).track("account_window", "login failed AW", "login_window", extras);
                        if (isAdded()) {
                            textError.setVisibility(View.VISIBLE);
                            String errorMessage = jsonObject.getString("message");
                            // A server message containing "inactive" is shown word for word; any
                            // other failure shows the generic invalid-credentials text.
                            if (errorMessage.contains("inactive")) {
                                textError.setText(errorMessage);
                            } else {
                                textError.setText(getString(R.string.invalid_username_password));
                            }
                        }
                        resetSignupButton();
                    }
                } catch (JSONException e) {
                    ApiUtil.sendEvent(url, e.getMessage(), getContext());
                    e.printStackTrace();
                    if (isAdded()) {
                        textError.setVisibility(View.VISIBLE);
                        textError.setText(getString(R.string.invalid_username_password));
                    }
                    resetSignupButton();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                Map<String, String> params = new HashMap<>();
                params.put("user[login]", email);
                params.put("user[password]", password);
                params.put("pack_type", Configuration.getPropertyString("pack_type"));
                params.put("app_id", Configuration.getPropertyString("app_id"));
                return params;
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                for (Header header : response.allHeaders) {
                    if (header.getName().equals("zalnonia-token")) {
                        preferenceManager.put("zalnonia-token", header.getValue());
                        break;
                    }
                }
                return super.parseNetworkResponse(response);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        VolleyController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds the legal notice as one spannable: intro text, a clickable privacy-policy string,
     * then a clickable terms string, with the joining text placed differently by language. Each
     * span covers exactly the string just appended, from builder length minus that string's length
     * to the end. Both links open their configured URL in a viewer only when some activity can
     * handle the intent; otherwise the tap does nothing.
     */
    private void privacyPolicyToc(TextView textView) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.terms_and_conditions_text_1));
        ssb.append(getString(R.string.privacy_policy));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String privacy = Configuration.getPropertyString("privacy_policy");
                Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacy));
                if (getActivity() != null && privacyPolicyIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(privacyPolicyIntent);
                }
            }

        };
        // Worked example: a 30-character intro followed by a 14-character privacy string gives a
        // clickable span from 30 to 44.
        ssb.setSpan(clickableSpan, ssb.length() - getString(R.string.privacy_policy).length(), ssb.length(), 0);
        // When the stored language is "hi", a fixed literal phrase comes before the terms link and
        // terms_and_conditions_text_3 follows it. For every other language, text_3 comes before
        // the link.
        if (PreferenceManager.getInstance(getContext()).getString("language", "en").equals("hi")) {
            ssb.append("\u092a\u095d \u0932\u0940 \u0939\u0948 \u0914\u0930 \u0906\u092a \u0939\u092e\u093e\u0930\u0947 \u0938\u092d\u0940");
            ssb.append(getString(R.string.tos));
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent tosIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.getPropertyString("tos")));
                    if (getActivity() != null && tosIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(tosIntent);
                    }
                }
            };
            ssb.setSpan(clickableSpan1, ssb.length() - getString(R.string.tos).length(), ssb.length(), 0);
            ssb.append(getString(R.string.terms_and_conditions_text_3));
        } else {
            ssb.append(getString(R.string.terms_and_conditions_text_3));
            ssb.append(getString(R.string.tos));
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent tosIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.getPropertyString("tos")));
                    if (getActivity() != null && tosIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(tosIntent);
                    }
                }
            };
            ssb.setSpan(clickableSpan1, ssb.length() - getString(R.string.tos).length(), ssb.length(), 0);
        }
        // LinkMovementMethod sends taps on the TextView to the ClickableSpans. Without it the text
        // renders, but the links do not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Puts the form back to its idle state after a failed attempt: hides the spinner, makes the
     * button clickable and restores the primary background. When the fragment is detached it does
     * nothing, because getString and the views are tied to an attached fragment.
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
     * Updates city and state from the pin code flow in one place: the fields, the listener mirrors
     * and both text boxes. Null inputs are kept as null in the fields and mirrors but passed to
     * enableButton as "", so the button is disabled either way. TextView treats a null text as
     * empty, so both boxes show blank.
     */
    private void setCityAndState(String cityName, String stateName) {
        this.selectedCity = cityName;
        this.selectedState = stateName;
        city[0] = cityName;
        state[0] = stateName;
        if (cityName == null) {
            cityName = "";
        }
        if (stateName == null) {
            stateName = "";
        }
        enableButton(buttonSignUp, name[0], phone[0], password[0], confirmPassword[0], gender[0], cityName, enrolledEnabled[0], instituteName[0], stateName);
        editCity.setText(this.selectedCity);
        editState.setText(this.selectedState);
    }

    /**
     * Reads the enabled-field list from configuration and hides every input that is not listed.
     * When goals are enabled, it fills the spinner from the configured goals for the stored
     * language, falling back to the enum name of the device locale. Gson maps the goal JSON into
     * Goal objects, and their toString gives the spinner labels. The email-format check in onClick
     * does not consult this list.
     */
    private void setViewConfig() {
        signUpFeatureArray = Configuration.getPropertyArray("form_app_signup");
        if (!signUpFeatureArray.contains("name")) {
            editName.setVisibility(View.GONE);
        }
        if (!signUpFeatureArray.contains("candidate_id")) {
            editCandidateId.setVisibility(View.GONE);
        }
        if (!signUpFeatureArray.contains("phone")) {
            editPhoneNumber.setVisibility(View.GONE);
            editPhoneNumber.setFocusable(false);
        }
        if (!signUpFeatureArray.contains("password")) {
            editPassword.setVisibility(View.GONE);
            editConfirmPassword.setVisibility(View.GONE);
            editConfirmPassword.setFocusable(false);
        }
        if (signUpFeatureArray.contains("goals")) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
            JSONArray goalsList = Configuration.getGoals(preferenceManager.getString("language", LocaleEnum.valueOf(AppUtils.getLocale(getActivity())).toString()));
            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the generic ArrayList<Goal> type at runtime,
            // so Gson builds Goal elements instead of generic maps.
            Type type = new TypeToken<ArrayList<Goal>>() {
            }.getType();
            ArrayList<Goal> goals = gson.fromJson(goalsList.toString(), type);
            ArrayAdapter<Goal> goalsArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner, goals);
            goalsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            goalsSpinner.setAdapter(goalsArrayAdapter);
        } else {
            goalsSpinner.setVisibility(View.GONE);
        }
    }

    private void showPinCodeLoader() {
        progressBarPinCode.setVisibility(View.VISIBLE);
    }

    /**
     * Clears locally stored user data, disables the button with the disabled background, then
     * posts a JSON body to the configured signup URL. The body holds login, name, the password
     * (also sent as password_confirmation), the selected goal id, a fixed org_id and source, and
     * the location and institute values. On success it calls login with the same login and
     * password. Any failure makes the button usable again and shows the sign-up error.
     */
    private void signup(final String phone, final String email, final String password, final String name,
                        final String candidateId, final String city, final String gender, final boolean enrollInInstitute,
                        final String instituteName, final String state, final String pinCode) throws JSONException {
        // wipeData runs before the request is sent, so local data is already gone even if signup
        // then fails.
        wipeData();
        buttonSignUp.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        textError.setText("");
        textError.setVisibility(View.INVISIBLE);
        buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_disabled));
        final String url = Configuration.getPropertyString("new_signup_url");

        // getSelectedItem returns null when the spinner has no adapter, as when goals are not
        // enabled. org.json's put removes the key for a null value, so a null goal, institute name
        // or state leaves that key out of the body.
        Goal goal = (Goal) goalsSpinner.getSelectedItem();

        JSONObject body = new JSONObject();

        body.put("login", email);
        body.put("name", name);
        body.put("password", password);
        body.put("password_confirmation", password);
        body.put("goal_code", goal != null ? goal.id : null);
        body.put("org_id", 961);
        body.put("source", "b2b-app");
        body.put("city", city);
        body.put("gender", gender);
        body.put("institute_name", instituteName);
        body.put("enrolled_in_institute", enrollInInstitute);
        body.put("state", state);
        body.put("pincode", pinCode);

        final String requestBody = body.toString();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                try {
                    Log.d(TAG_CLASS_NAME, response);
                    JSONObject jsonObject = new JSONObject(response);
                    // success true means the account exists. login then runs with the trimmed
                    // phone-or-email input and the same password, and the button stays disabled
                    // until login finishes or fails.
                    if (jsonObject.getBoolean("success")) {
                        login(email, password);
                    } else {
                        EventExtras extras = new EventExtras();
                        // The tracked error text is fixed; it is not taken from the server's
                        // response.
                        extras.setError("Email or Phone number already exist. Please use another one");
                        EventTracker.getInstance(App.getContext()).track("account_window", "signup failed AW", "login_window", extras);
                        buttonSignUp.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
                        textError.setVisibility(View.VISIBLE);
                        textError.setText(getString(R.string.failed_to_sign_up) + " " + getString(R.string.signin_error));
                    }
                } catch (JSONException e) {
                    ApiUtil.sendEvent(url, e.getMessage(), getContext());
                    e.printStackTrace();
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
                Log.e(TAG_CLASS_NAME, error.toString());
                ApiUtil.sendEvent(url, error.getMessage(), getContext());
                if (!isAdded()) return;
                textError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.failed_to_sign_up) + " " + getString(R.string.signin_error));
                buttonSignUp.setClickable(true);
                progressBar.setVisibility(View.INVISIBLE);
                buttonSignUp.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_primary));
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
                return "application/json; charset=utf-8";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        VolleyController.getInstance().addToRequestQueue(request);
    }

    /**
     * Hands the login response to GetPackDataService through its enqueue helper with the
     * application context, so the work is not bound to this fragment's activity. It does nothing
     * once the fragment is detached, because getActivity would then be null.
     */
    private void startGetPackDataService(String response) {
        if (isAdded()) {
            Intent packDataIntent = new Intent(getActivity(), GetPackDataService.class);
            packDataIntent.putExtra("pack_response", response);
            GetPackDataService.enqueue(getActivity().getApplicationContext(), packDataIntent);
        }
    }

    /**
     * Resets the home screen state and turns the static switches on the download and feedback
     * services back on; those switches are set even when the fragment is detached. When attached,
     * it saves the configured db_version, opens HomeActivity and finishes the current activity, so
     * Back does not return to the sign-up screen.
     */
    private void startHomeActivity() {
        ((LibApp) LibApp.getContext()).setHomeInstanceState(new HomeInstanceState(0, 0, 0));
        DownloadPracticeService.running = true;
        DownloadTestService.running = true;
        FeedbackDownloaderService.enabled = true;
        PracticeFeedbackDownloaderService.enabled = true;
        AssignmentFeedbackDownloaderService.enabled = true;
        if (isAdded()) {
            int dbVersion = Configuration.getPropertyInt("db_version");
            PreferenceManager preferenceManager = PreferenceManager.getInstance(getActivity().getApplicationContext());
            preferenceManager.put("db_version", dbVersion);
            startActivity(new Intent(getActivity(), HomeActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Clears every shared preference except language, assets_version and db_version, which are
     * read first and written back, and marks new-user info as not updated. It then empties each
     * repository table and resets the test manager. Example: language "hi", assets_version 3 and
     * db_version 7 survive, while user_id, login_id and the saved token are removed.
     */
    private void wipeData() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
        String lang = preferenceManager.getString("language", null);
        int assetsVer = preferenceManager.getInt("assets_version", 0);
        int dbVersion = preferenceManager.getInt("db_version", 0);
        // The raw SharedPreferences editor is cleared with a synchronous commit, so the values
        // kept above are written into an empty store.
        preferenceManager.sharedPreferences.edit().clear().commit();
        preferenceManager.put("language", lang);
        preferenceManager.put("assets_version", assetsVer);
        preferenceManager.put("db_version", dbVersion);
        preferenceManager.put(PreferenceManager.PREF_NEW_USER_INFO_UPDATED, false);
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

    /**
     * Checks the form in a fixed order and shows only the first message that fails; signup is
     * called only when every check passes. The phone field doubles as the email field. Input of
     * digits only must be ten digits when phone is enabled, and anything else must be a valid
     * email. For example, "98765" fails as a phone number and "a@b" fails as an email because the
     * pattern needs a dotted domain.
     */
    @Override
    public void onClick(View v) {
        // Connectivity is checked first, so nothing is validated or wiped while offline.
        if (!NetworkUtils.isNetworkAvailable(App.getContext())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isEnrolledInTheInstitute = false;

        String name = editName.getText().toString().trim();
        String phone = editPhoneNumber.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        String confirmPassword = editConfirmPassword.getText().toString().trim();
        String candidateId = editCandidateId.getText().toString().trim();


        String gender = null;
        if (radioFemale.isChecked()) {
            gender = "Female";
        } else if (radioMale.isChecked()) {
            gender = "Male";
        } else if (radioOther.isChecked()) {
            gender = "Other";
        }

        // City, state and pin code come from the lookup and the picker, not from the text boxes,
        // so typing in those boxes has no effect here.
        String city = selectedCity != null ? selectedCity : null;
        String state = selectedState != null ? selectedState : null;
        String pinCode = this.pinCode != null ? this.pinCode : null;

        String enrollInInstitute = null;

        if (radioYes.isChecked()) {
            isEnrolledInTheInstitute = true;
            enrollInInstitute = "true";
        } else if (radioNo.isChecked()) {
            enrollInInstitute = "false";
        }

        String instituteName = null;
        if (isEnrolledInTheInstitute) {
            instituteName = editInstituteName.getText().toString();
        }

        if (name.isEmpty() && signUpFeatureArray.contains("name")) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.name_cannot_be_empty));
        } else if (signUpFeatureArray.contains("name") && !name.matches("[a-zA-Z- ]+")) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.invalid_name));
        } else if (phone.isEmpty() && signUpFeatureArray.contains("phone")) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.invalid_email_signup));
        } else if (phone.matches("[0-9]+") && !isValidPhoneNumber(phone) && signUpFeatureArray.contains("phone")) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.invalid_phone_number));
        } else if (!phone.matches("[0-9]+") && !isValidEmailId(phone)) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.invalid_email_id));
        } else if (password.isEmpty() && signUpFeatureArray.contains("password")) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.password_cannot_be_empty));
        } else if (!password.equals(confirmPassword) && signUpFeatureArray.contains("password")) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.password_mismatch));
        } else if (password.length() < 8 && signUpFeatureArray.contains("password")) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.password_limit));
        } else if (gender == null) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.invalid_gender));
        } else if (enrollInInstitute == null) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.invalid_enrolled));
        } else if (isEnrolledInTheInstitute && (instituteName == null || instituteName.isEmpty())) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.invalid_institute_name));
        } else if (city == null) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.invalid_city));
        } else if (pinCode == null) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(getString(R.string.invalid_pin_code));
        } else {
            textError.setVisibility(View.GONE);
            try {
                // The same trimmed input is passed as both phone and email, and signup sends it as
                // the login.
                signup(phone, phone, password, name, candidateId, city, gender, isEnrolledInTheInstitute, instituteName, state, pinCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the Dagger component with a new TestModule and injects this fragment, which supplies
     * repoProvider before onCreateView and any sign-up run.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
        builder.testModule(new TestModule());
        builder.build().inject(this);
    }

    /**
     * Starts the city catalogue download, binds every view, seeds the mirrors and sets the
     * button's starting state. It then attaches listeners, each of which updates one mirror and
     * re-runs enableButton on every change. The pin code watcher starts a lookup at exactly six
     * characters and clears city and state otherwise. setViewConfig runs last, after all views are
     * bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_up_nta, container, false);


        // getData fills this list asynchronously, and every city dialog's adapter shares it. A
        // dialog opened before the response arrives finds it empty.
        ArrayList<String> cityList = new ArrayList<>();
        getData(cityList);

        TextView textTitle = view.findViewById(R.id.textTitle);

        editEmailId = view.findViewById(R.id.editEmailId);
        editPhoneNumber = view.findViewById(R.id.editPhoneNumber);
        editPassword = view.findViewById(R.id.editPassword);
        editConfirmPassword = view.findViewById(R.id.editConfirmPassword);
        editCandidateId = view.findViewById(R.id.editCandidateID);
        editName = view.findViewById(R.id.editName);
        buttonSignUp = view.findViewById(R.id.buttonSignUp);
        progressBar = view.findViewById(R.id.progressBar);
        textError = view.findViewById(R.id.textError);
        tos = view.findViewById(R.id.textTC);
        goalsSpinner = view.findViewById(R.id.goals_spinner);

        institute_info_layout = view.findViewById(R.id.institute_info_layout);
        radioGroupInstitute = view.findViewById(R.id.coaching_radio_group);
        genderRadioGroup = view.findViewById(R.id.genderRadioGroup);

        radioYes = view.findViewById(R.id.radio_yes);
        radioMale = view.findViewById(R.id.radio_male);
        radioFemale = view.findViewById(R.id.radio_female);
        radioOther = view.findViewById(R.id.radio_other);
        radioNo = view.findViewById(R.id.radio_no);
        editInstituteName = view.findViewById(R.id.editInstituteName);
        editPincode = view.findViewById(R.id.et_pincode);
        progressBarPinCode = view.findViewById(R.id.pb_loading);
        editCity = view.findViewById(R.id.et_city);
        editState = view.findViewById(R.id.et_state);
        maskState = view.findViewById(R.id.mask_state);

        //setting signup button to enable false initially


        name[0] = editName.getText().toString().trim();
        phone[0] = editPhoneNumber.getText().toString().trim();
        password[0] = editPassword.getText().toString().trim();
        confirmPassword[0] = editConfirmPassword.getText().toString().trim();
        editCandidateId.getText().toString().trim();
        // Gender, city, state, enrolment and institute start as empty strings, not null. The null
        // checks for gender and enrolment in enableButton therefore pass at first, and the empty
        // city still keeps the button disabled.
        gender[0] = "";
        city[0] = "";
        state[0] = "";
        enrolledEnabled[0] = "";
        instituteName[0] = "";

        enableButton(buttonSignUp, name[0], phone[0], password[0], confirmPassword[0],
                gender[0], city[0], enrolledEnabled[0], instituteName[0], state[0]);

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw text is stored untrimmed, so a name made only of spaces enables the
                // button; onClick trims it and rejects it as empty.
                name[0] = s.toString();
                enableButton(buttonSignUp, name[0], phone[0], password[0], confirmPassword[0],
                        gender[0], city[0], enrolledEnabled[0], instituteName[0], state[0]);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone[0] = s.toString();
                enableButton(buttonSignUp, name[0], phone[0], password[0], confirmPassword[0],
                        gender[0], city[0], enrolledEnabled[0], instituteName[0], state[0]);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Female and Other are tested directly. Any other state, including a cleared
                // group, is recorded as Male in the mirror. onClick reads the radio buttons
                // itself, so this mirror only affects the button state.
                RadioButton femaleRadioButton = group.findViewById(R.id.radio_female);
                RadioButton othersRadioButton = group.findViewById(R.id.radio_other);
                if (femaleRadioButton.isChecked()) {
                    gender[0] = "Female";
                } else if (othersRadioButton.isChecked()) {
                    gender[0] = "Other";
                } else {
                    gender[0] = "Male";
                }

                enableButton(buttonSignUp, name[0], phone[0], password[0], confirmPassword[0],
                        gender[0], city[0], enrolledEnabled[0], instituteName[0], state[0]);
            }
        });

        radioGroupInstitute.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The institute-name section is shown only for Yes, and "true" or "false" is
                // recorded so enableButton can require an institute name when enrolled.
                RadioButton yesRadioButton = group.findViewById(R.id.radio_yes);
                if (yesRadioButton.isChecked()) {
                    institute_info_layout.setVisibility(View.VISIBLE);
                } else {
                    institute_info_layout.setVisibility(View.GONE);
                }
                enrolledEnabled[0] = yesRadioButton.isChecked() ? "true" : "false";
                enableButton(buttonSignUp, name[0], phone[0], password[0], confirmPassword[0],
                        gender[0], city[0], enrolledEnabled[0], instituteName[0], state[0]);
            }
        });

        editInstituteName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                instituteName[0] = s.toString();
                enableButton(buttonSignUp, name[0], phone[0], password[0], confirmPassword[0],
                        gender[0], city[0], enrolledEnabled[0], instituteName[0], state[0]);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password[0] = s.toString();
                enableButton(buttonSignUp, name[0], phone[0], password[0], confirmPassword[0],
                        gender[0], city[0], enrolledEnabled[0], instituteName[0], state[0]);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmPassword[0] = s.toString();
                enableButton(buttonSignUp, name[0], phone[0], password[0], confirmPassword[0],
                        gender[0], city[0], enrolledEnabled[0], instituteName[0], state[0]);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        citySpinner = view.findViewById(R.id.city_spinner);

        citySpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // custom dialog
                final Context mContext = getContext();
                // A new dialog is built on every tap and kept in cityDialog, so the item and close
                // handlers can dismiss it.
                cityDialog = new Dialog(mContext);
                cityDialog.setContentView(R.layout.searchable_city_dialog);
                cityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                cityDialog.show();

                EditText editText = cityDialog.findViewById(R.id.search_city);
                ListView listView = cityDialog.findViewById(R.id.city_list);
                ImageView closeBtn = cityDialog.findViewById(R.id.btn_close);

                // The adapter wraps cityList directly. ArrayAdapter filters into its own list, so
                // typing in the search box narrows the rows shown without changing cityList, and
                // getItem(position) refers to the filtered rows.
                ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
                        getActivity(), android.R.layout.simple_list_item_1, cityList);


                // An empty list means the catalogue has not arrived yet or failed to parse; the
                // dialog still opens, with no rows.
                if (cityList != null && cityList.size() > 0) {
                    listView.setAdapter(cityAdapter);
                } else {
                    Toast.makeText(getActivity(), "Problem loading cities list!", Toast.LENGTH_SHORT).show();
                }

                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        cityAdapter.getFilter().filter(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a city updates only the city, in the label, the mirror and
                        // selectedCity; state and pinCode stay as the last lookup left them.
                        citySpinner.setText(cityAdapter.getItem(position));
                        city[0] = cityAdapter.getItem(position);
                        selectedCity = cityAdapter.getItem(position);
                        enableButton(buttonSignUp, name[0], phone[0], password[0], confirmPassword[0],
                                gender[0], city[0], enrolledEnabled[0], instituteName[0], state[0]);
                        if (getContext() != null && cityDialog != null) {
                            cityDialog.dismiss();
                        }
                    }
                });

                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() != null && cityDialog != null) {
                            cityDialog.dismiss();
                        }
                    }
                });
            }
        });

        //Consume the keyboard next action
        editPincode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for the Next action consumes it, so the editor does not move
                // focus on its own; other actions are passed on.
                return actionId == EditorInfo.IME_ACTION_NEXT;
            }
        });

        //Call for pincode
        editPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempPinCode = s.toString();
                // Exactly six characters start a lookup. Any other length, such as deleting one
                // digit from 123456, clears city and state.
                if (tempPinCode.length() == 6) {
                    getPinCodeDetails(tempPinCode);
                } else {
                    setCityAndState(null, null);
                }
            }
        });

        // Setting a listener makes the mask view clickable, so it consumes taps that land on it.
        maskState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // setViewConfig needs the views bound above and uses getActivity to build the goals
        // adapter.
        setViewConfig();
        return view;
    }

    /**
     * Collapses the host's app bar whenever a registered field gains or loses focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ((LoginActivity) getActivity()).collapseAppBar();
    }

    /**
     * Unregisters the receiver added in onResume, so goal broadcasts are handled only while this
     * screen is in the foreground.
     */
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

        // A new receiver is created on every resume, matching the unregister in onPause.
        saveGoalMessageReceiver = new GoalSavedBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("goal_upload_completed");
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(saveGoalMessageReceiver, intentFilter);
        // When the tos flag is set, the legal text is rebuilt on each resume as well as in
        // onViewCreated.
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
    public void onDestroy() {
        super.onDestroy();
        synchronized (SignUpFragmentNTA.class) {
            // The shared instance is cleared only when it is this object, under the same lock that
            // getInstance uses.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Attaches the button's click handler, which is this fragment's onClick, and the focus
     * listener that collapses the app bar. The empty listener on the phone field only makes the
     * field clickable.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        buttonSignUp.setOnClickListener(this);
        editPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (Configuration.getPropertyBoolean("tos")) {
            privacyPolicyToc(tos);
        }
        editName.setOnFocusChangeListener(this);
        editCandidateId.setOnFocusChangeListener(this);
        editEmailId.setOnFocusChangeListener(this);
        editPassword.setOnFocusChangeListener(this);
        editConfirmPassword.setOnFocusChangeListener(this);
    }

    /**
     * Uploads the Firebase messaging key in the background using the context it was given; the
     * task returns no result.
     */
    private class UpdateFirebaseRegistrationTokenTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public UpdateFirebaseRegistrationTokenTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            FirebaseMessageService.uploadFirebaseKey(context);
            return null;
        }
    }

    /**
     * On goal_upload_completed, looks up the user by the stored login_id, sending it as email= or
     * mobile= depending on its format. It then stores logged_in with the institute, branch, group
     * and batch ids, the base path and the data version, and opens HomeActivity. When login_id
     * matches neither format, loginKey stays "" and the request is still made with it.
     */
    private class GoalSavedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
            if (intent.getAction().equals("goal_upload_completed") && isAdded()) {
                progressBar.setVisibility(View.VISIBLE);
                String emailOrMobile = preferenceManager.getString("login_id");
                String loginKey = "";
                if (AppUtils.isValidMail(emailOrMobile)) {
                    loginKey = "email=" + emailOrMobile;
                } else if (isValidMobile(emailOrMobile)) {
                    loginKey = "mobile=" + emailOrMobile;
                }
                ApiUtil.getUserInfo(getActivity(), loginKey, new OnAPIResponseListener() {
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
                                JSONObject userInfo = new JSONObject(response);
                                Log.d(TAG_CLASS_NAME, response);

                                String instituteId = userInfo.getString("institute_id");
                                String branchId = userInfo.getString("branch_id");
                                String groupId = userInfo.getString("group_id");
                                String batchId = userInfo.getString("batch_id");
                                String s3BasePath = userInfo.getString("s3_base_path");
                                String appDataVersion = userInfo.getString("app_data_version");
                                // Drops the first character of the base path, so "/data/x" is
                                // stored as "data/x".
                                s3BasePath = s3BasePath.substring(1, s3BasePath.length());

                                preferenceManager.edit();
                                preferenceManager.put("logged_in", true);
                                preferenceManager.put("institute_id", instituteId);
                                preferenceManager.put("branch_id", branchId);
                                preferenceManager.put("group_id", groupId);
                                preferenceManager.put("batch_id", batchId);
                                preferenceManager.put("s3_base_path", s3BasePath);
                                preferenceManager.put("app_data_version", appDataVersion);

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

    /**
     * Gson fills this from the configured goals. id is sent as goal_code, and name is what the
     * spinner shows through toString.
     */
    private class Goal {
        public String id;
        public String name;

        @Override
        public String toString() {
            return name;
        }
    }
}
