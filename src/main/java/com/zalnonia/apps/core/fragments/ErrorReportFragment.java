/*
 * Shows a form where the user writes a subject and details, optionally tied to the current
 * question, and posts them as a form-encoded error report with Volley. onCreateView inflates and
 * binds the views, and onViewCreated wires the submit button, sets the branding row and calls
 * bindQuestionInfo, which reads the question, section and chapter from the host
 * ErrorReportActivity and the current test or practice from SessionManager. A tap checks the
 * network and that both fields are non-empty, then submitReport disables the button, shows a
 * progress dialog and queues a POST whose getParams adds user, device and question data. The
 * response listeners re-enable the button, dismiss the progress dialog and show a result dialog,
 * and OK on the success dialog finishes the activity.
 */
package com.zalnonia.apps.core.fragments;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnonia.apps.core.activities.ErrorReportActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Test;

import app.api.AppApi;
import app.api.AppUtils;
import app.api.NetworkUtils;

import com.abhyas.nta.com.R;

import app.prefs.PreferenceStore;
import app.prefs.SessionManager;

import com.zalnonia.apps.core.enums.LocaleEnum;
import network.VolleyQueue;
import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportFragment extends Fragment{

    /**
     * Full class name, used as the tag for every Log call in this class.
     */
    private static final String logTag = ErrorReportFragment.class.getName();

    /**
     * Shared instance handed out by getInstance and reset to null in onDestroy, so the first
     * getInstance after a destroy builds a new fragment.
     */
    private static ErrorReportFragment instance;
    /**
     * Section and question of the reported item. bindQuestionInfo sets them when the activity
     * gives a positive question number, and getParams reads them; zero means no question, so no
     * test, practice or question fields are sent.
     */
    private int sectionId;
    private int questionNumber;
    /**
     * Created by submitReport only while the activity is alive; both listeners check it for null
     * before dismissing because creation can be skipped.
     */
    private ProgressDialog progressDialog;

    /**
     * Views below are assigned by ErrorReportFragment_ViewBinding through ButterKnife.bind in
     * onCreateView, so they are null until that call has run.
     */
    @BindView(R.id.textQuestionNumber)
    TextView textQuestionNumber;
    @BindView(R.id.textTestTitle)
    TextView textTestTitle;

    @BindView(R.id.errorTypeLayout)
    RelativeLayout errorTypeLayout;

    @BindView(R.id.layoutPoweredBy)
    LinearLayout layoutPoweredBy;
    @BindView(R.id.textPoweredByEnglish)
    TextView textPoweredByEnglish;
    @BindView(R.id.textPoweredByHindi)
    TextView textPoweredByHindi;

    @BindView(R.id.editTitle)
    EditText editTitle;
    @BindView(R.id.editDetails)
    EditText editDetails;
    @BindView(R.id.buttonSubmit)
    Button buttonSubmit;
    @BindView(R.id.spinnerType)
    Spinner spinnerType;

    /**
     * Strings below are read from resources once, at bind time.
     */
    @BindString(R.string.errorReportTextQuestionNumber)
    String errorReportTextQuestionNumber;
    @BindString(R.string.errorReportOnSubmitError)
    String errorReportOnSubmitError;
    @BindString(R.string.networkConnectionMessage)
    String networkConnectionMessage;
    @BindString(R.string.errorReportReporting)
    String errorReportReporting;
    @BindString(R.string.errorReportSubmitSuccessfully)
    String errorReportSubmitSuccessfully;
    @BindString(R.string.errorReportSubmitFailed)
    String errorReportSubmitFailed;

    /**
     * Double-checked locking: the outer null test skips the lock on the common path, and the inner
     * test under the class lock stops two threads that both saw null from each creating a
     * fragment.
     */
    public static ErrorReportFragment getInstance() {
        if (instance == null) {

            // Check if instance already exists
            synchronized (ErrorReportFragment.class) {
                if (instance == null) {
                    instance = new ErrorReportFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragmentErrorReport, container, false);
        // Binding must happen here, before onViewCreated, which uses the bound views and strings.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference makes getInstance return a fresh fragment instead of this
        // destroyed one.
        instance = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSubmitListener();
        // Question views start hidden and the ids start at zero; bindQuestionInfo, run last, shows
        // them again only when the activity supplies a question or a chapter.
        textQuestionNumber.setVisibility(View.GONE);
        textTestTitle.setVisibility(View.GONE);
        sectionId = 0;
        questionNumber = 0;

        // The default language comes from AppUtils.getDefaultOption passed through
        // LocaleEnum.valueOf, which throws IllegalArgumentException when that string is not a
        // constant name. A stored "language" preference then overrides it.
        String lang = LocaleEnum.valueOf(AppUtils.getDefaultOption(getActivity())).toString();
        lang = PreferenceStore.getInstance(LibApp.getAppContext())
                .getString("language", lang);
        // AppUtils receives the user_feedback_branding flag, the branding row, the language and
        // both text views, and sets their visibility from these.
        AppUtils.setVisibilityWithLanguage(AppConfig.isFeatureEnabled("user_feedback_branding"),
                layoutPoweredBy, lang, textPoweredByEnglish, textPoweredByHindi);
        bindQuestionInfo();
    }

    /**
     * Requires the host activity to be an ErrorReportActivity; each cast throws ClassCastException
     * otherwise.
     */
    private void bindQuestionInfo(){
        int number = ((ErrorReportActivity)getActivity()).getQuestionNumber();
        // The error-type picker is hidden when the report comes from a solution screen.
        errorTypeLayout.setVisibility(((ErrorReportActivity)getActivity()).getFromSolution()?View.GONE:View.VISIBLE);
        // Only a positive number ties the report to a question, and it also records sectionId and
        // questionNumber for getParams. For number 5 the label reads the question-number string, a
        // space, then 5.
        if (number > 0){
            sectionId = ((ErrorReportActivity)getActivity()).getSectionId();
            questionNumber = number;
            textQuestionNumber.setVisibility(View.VISIBLE);
            textQuestionNumber.setText(new StringBuilder(errorReportTextQuestionNumber).append(" ").append(questionNumber));
            Test test = SessionManager.getInstance().getTest();
            Practice practice = SessionManager.getInstance().getPractice();
            // A current test takes priority over a practice for the title; with neither, the title
            // stays hidden.
            if (test != null) {
                textTestTitle.setText(test.getTestName());
                textTestTitle.setVisibility(View.VISIBLE);
            }
            else if (practice != null){
                textTestTitle.setText(practice.getPracticeName());
                textTestTitle.setVisibility(View.VISIBLE);
            }
        }
        else{
            textQuestionNumber.setVisibility(View.GONE);
            textTestTitle.setVisibility(View.GONE);
        }
        // A non-empty chapter name replaces any test or practice title and shows the title even
        // when no question number was given.
        String chapterName = ((ErrorReportActivity)getActivity()).getChapterName();
        if (null!=chapterName && !chapterName.isEmpty()){
            textTestTitle.setText(chapterName);
            textTestTitle.setVisibility(View.VISIBLE);
        }
    }

    private void setupSubmitListener() {

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: network first, then both fields non-empty. Each failure
                // shows its own error dialog, and nothing is sent.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    String subject = editTitle.getText().toString();
                    String details = editDetails.getText().toString();

                    if (subject != null && !subject.isEmpty() && details != null && !details.isEmpty()) {
                        submitReport();
                    } else {
                        showErrorDialog(errorReportOnSubmitError);
                    }
                } else {
                    showErrorDialog(networkConnectionMessage);
                }
            }
        });
    }

    private void submitReport(){
        // The button stays unclickable until a response or error listener re-enables it, so
        // repeated taps cannot queue duplicate reports.
        buttonSubmit.setClickable(false);
        //Show loading
        if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(errorReportReporting);
            progressDialog.show();
        }

        // User, goal and trimmed text are captured now as finals, so the listeners and getParams
        // use the values from the moment of submit.
        PreferenceStore prefs = PreferenceStore.getInstance(getActivity());
        final String userId = prefs.getString("user_id", null);
        final String goal = prefs.getString("goal", null);
        final String subject = editTitle.getText().toString().trim();
        final String details = editDetails.getText().toString().trim();
        final Test test = SessionManager.getInstance().getTest();
        final Practice practice = SessionManager.getInstance().getPractice();
        // The endpoint is the base service URL joined directly with the report path; no separator
        // is added.
        String url = AppConfig.getStringSetting("base_service_url")
                + AppConfig.getStringSetting("report_error_url");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resObj = new JSONObject(response);
                    // The server reports success with a boolean "status" field. A body without it
                    // throws JSONException, and then the failure dialog is shown.
                    boolean status = resObj.getBoolean("status");
                    if (status) {
                        Log.i(logTag, "success");
                        showSuccessDialog(errorReportSubmitSuccessfully);

                    } else {
                        Log.i(logTag,"Failed");
                        showErrorDialog(errorReportSubmitFailed);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    showErrorDialog(errorReportSubmitFailed);
                } finally {
                    // The finally block re-enables the button and dismisses the progress dialog
                    // for success, server failure and unparseable bodies alike.
                    buttonSubmit.setClickable(true);
                    //Dismiss loading
                    if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The failure is logged through AppApi only while the fragment still has an activity,
            // because it needs the application context.
            if(getActivity() != null) {
                AppApi.logApiFailure(url, error.getMessage(), getActivity().getApplicationContext());
            }
            Log.e(logTag, error.toString());
            buttonSubmit.setClickable(true);
            //Dismiss loading
            if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The error path repeats the cleanup of the response path before telling the user that
            // the report failed.
            showErrorDialog(errorReportSubmitFailed);
        }
    }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final String version = prefs.getValue("app_data_version");
                Map<String, String> params = new HashMap<>();
                params.put("report_mobile_app_error[user_id]",userId);
                params.put("report_mobile_app_error[app_id]", AppConfig.getStringSetting("app_id"));
                params.put("report_mobile_app_error[app_version]", version);
                params.put("report_mobile_app_error[goal]", goal);
                params.put("report_mobile_app_error[error_subject]", subject);
                params.put("report_mobile_app_error[error_details]", details);
                params.put("report_mobile_app_error[app_version]", AppUtils.getAppVersion(LibApp.getAppContext()));
                params.put("report_mobile_app_error[mobileNumber]", prefs.getString("mobile", ""));
                params.put("report_mobile_app_error[email]", prefs.getString("email", ""));
                params.put("report_mobile_app_error[os]", android.os.Build.VERSION.RELEASE);
                // Manufacturer and model are joined with no separator.
                params.put("report_mobile_app_error[device]", Build.MANUFACTURER + Build.MODEL);
                // RAM is sent as readable text such as "5.59 GB" from getTotalRamText.
                params.put("report_mobile_app_error[RAM]", getTotalRamText());

                // Positions 1 to 3 map to their labels. Position 0 and any other value, including
                // -1 when nothing is selected, fall to the default "Question/Solution".
                int selectionIndex = spinnerType.getSelectedItemPosition();
                String typeText;
                switch (selectionIndex){
                    default:
                        typeText = "Question/Solution";
                        break;
                    case 1:
                        typeText = "Technical";
                        break;
                    case 2:
                        typeText = "Request";
                        break;
                    case 3:
                        typeText = "Others";
                        break;
                }
                params.put("report_mobile_app_error[type]", typeText);

                // Question context is added only when bindQuestionInfo recorded a positive
                // question number. A missing test or practice id is sent as "0", and the xpath
                // comes from the test first, then the practice, else empty.
                if (questionNumber > 0){
                    params.put("report_mobile_app_error[test_id]", test != null ? String.valueOf(test.getTestId()) : "0");
                    params.put("report_mobile_app_error[practice_id]", practice != null ? String.valueOf(practice.getPracticeId()) : "0");
                    params.put("report_mobile_app_error[xpath]", test != null ? test.getxPath() : practice != null ? practice.getxPath() : "");

                    // The code comes from SessionManager by section and question number; when it
                    // is null, question_code and selectedAnswers are left out. A null answer is
                    // sent as an empty string.
                    String questionCode = SessionManager.getInstance().getQuestionCode(sectionId, questionNumber);
                    if (questionCode != null) {
                        Attempt attempt = SessionManager.getInstance().getAttempt(questionCode);
                        params.put("report_mobile_app_error[question_code]", questionCode);
                        final String answer = attempt.getAnswer() != null ? attempt.getAnswer() : "";
                        params.put("report_mobile_app_error[selectedAnswers]", answer);
                    }
                }
                return params;
            }
        };

        // A 60000 ms socket timeout, zero retries and a backoff multiplier of 1: the POST is sent
        // once and fails after a minute without a reply instead of being resent.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(60000, 0, 1f);
        request.setRetryPolicy(policy);

        // Queued on the shared VolleyQueue; submitReport returns at once, and the result arrives
        // through the listeners.
        VolleyQueue.getInstance().addToRequestQueue(request);
    }


    /**
     * Shown only while the fragment is added and its activity is neither destroyed nor finishing;
     * otherwise the message is dropped. OK only cancels the dialog and leaves the form as it was
     * for another try.
     */
    private void showErrorDialog (String message){
        if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(
                            getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            Dialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * OK dismisses the dialog and finishes the host activity. Taps outside do not close it, but
     * setCancelable(true) still lets the back key close it without finishing the activity.
     */
    private void showSuccessDialog (String message){
        if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(
                            getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            });

            Dialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    /**
     * Reads total device memory from ActivityManager.MemoryInfo.totalMem and picks the largest
     * binary unit in which the amount exceeds 1, formatted with at most two decimals. For
     * 6,000,000,000 bytes, TB is about 0.0055 and GB about 5.588, so the result is "5.59 GB".
     */
    public String getTotalRamText(){
        ActivityManager actManager = (ActivityManager) LibApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        DecimalFormat amountFormat = new DecimalFormat("#.##");
        double mbDiv     		= 1024f * 1024f;
        double totalMemorySize  = memInfo.totalMem;
        double MB = totalMemorySize / mbDiv;
        double GB = totalMemorySize / (1024f * 1024f * 1024f);
        double TB = totalMemorySize / (1024f * 1024f * 1024f * 1024f);

        if(TB > 1) {
            String tmp = amountFormat.format(TB);
            return tmp.concat(" TB");
        } else if(GB > 1){
            String tmp = amountFormat.format(GB);
            return tmp.concat(" GB");
        } else if(MB > 1) {
            String tmp = amountFormat.format(MB);
            return tmp.concat(" MB");
        } else if (totalMemorySize/1024f>1){
            String tmp = amountFormat.format(MB);
            return tmp.concat(" KB");
        } else {
            String tmp = amountFormat.format(totalMemorySize);
            return tmp.concat(" Bytes");
        }
    }
}
