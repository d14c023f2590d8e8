/*
 * Shows the signed-in user's profile and handles sign-out. onCreate binds views and strings,
 * injects dependencies, wires the close and logout buttons, then starts ProfileLoadTask. That task
 * reads profile values from PreferenceStore and packs from the DataManager database on a pool
 * thread, then fills the views back on the main thread. The logout button first asks
 * getUnsyncedTests for tests with unsynced load events; if any exist, only a warning listing them
 * is shown. Otherwise showLogoutDialog confirms, and logout wipes preferences, the database,
 * service flags and notifications before launching the logout action in a cleared task. The
 * profile fields are shared between the task's two halves, and prefs and language must be set
 * before the task starts.
 */
package com.zalnonia.apps.core.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.analytics.EventTracker;
import com.zalnonia.apps.core.activities.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.enums.LocaleEnum;
import app.prefs.PreferenceStore;
import com.abhyas.nta.com.R;
import resources.R2;
import app.api.AppUtils;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.Pack;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import com.zalnonia.apps.core.services.NotificationService;
import com.zalnonia.apps.core.services.PracticeFeedbackDownloaderService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ProfileActivityNTA extends BaseActivity {

    @BindView(R2.id.text_name)
    TextView textName;
    @BindView(R2.id.text_goal)
    TextView textGoal;
    @BindView(R2.id.text_email_id)
    TextView textEmailId;
    @BindView(R2.id.text_phone_number)
    TextView textPhoneNumber;
    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.button_logout)
    Button buttonLogout;
    @BindView(R2.id.layout_powered_by)
    LinearLayout layoutPoweredBy;
    @BindView(R2.id.text_help_n_support)
    TextView textHelpAndSupport;
    @BindView(R2.id.text_powered_by_english)
    TextView textPoweredByEnglish;
    @BindView(R2.id.text_powered_by_hindi)
    TextView textPoweredByHindi;
    @BindView(R2.id.toolbar_text_subtitle)
    TextView toolbarTextSubTitle;
    @BindView(R2.id.toolbar_text_title)
    TextView toolbarTextTitle;
    @BindView(R2.id.label_gender)
    TextView labelGender;
    @BindView(R2.id.edit_gender)
    TextView editGender;
    @BindView(R2.id.label_enrolled)
    TextView labelEnrolled;
    @BindView(R2.id.edit_enrolled)
    TextView editEnrolled;
    @BindView(R2.id.label_institute_name)
    TextView labelInstituteName;
    @BindView(R2.id.edit_institute_name)
    TextView editInstituteName;
    @BindView(R2.id.label_city)
    TextView labelCity;
    @BindView(R2.id.edit_city)
    TextView editCity;
    @BindString(R2.string.logout_warning_title)
    String logoutWarningTitle;
    @BindString(R2.string.logout_warning_message)
    String logoutWarningMessage;
    @BindString(R2.string.no_goals_available)
    String noGoalsAvailable;
    @BindString(R2.string.are_you_sure_want_to_logout)
    String profileActivityDialog;

    @BindString(R2.string.yes)
    String yes;

    @BindString(R2.string.no)
    String no;
    /**
     * Profile values written by ProfileLoadTask.doInBackground on a worker thread and read by its
     * onPostExecute on the main thread; they are unset until the task has run.
     */
    private String email;
    private List<Pack> packs;
    private String mobile;
    private String city;
    private String gender;
    /**
     * Boxed, but its only assignment is from getBoolean with a false default, and onPostExecute
     * unboxes it directly.
     */
    private Boolean enrolled;
    private String instituteName;
    private String loginId;

    /**
     * Locale code chosen in onCreate; onPostExecute compares it with "hi" to pick Hindi goal
     * names, so it must be set before the load task starts.
     */
    private String language;

    DataManager dataStore;

    /** Set by the core component's injector (ProfileActivityNTA_MembersInjector); the activity reads DataManager. */

    RepoProvider repoProvider;

    /**
     * Assigned in onCreate before ProfileLoadTask runs; logout and the task both read the same
     * store, and logout also removes keys from it.
     */
    private PreferenceStore prefs;

    /**
     * Returns false for null instead of passing it to the platform email pattern; any other string
     * must match the whole pattern.
     */
    private boolean isValidEmail(String email) {
        if (email != null) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
        return false;
    }

    /**
     * Clears the session in a fixed order: record the event, drop session preferences, wipe the
     * database, reset service flags, cancel notifications, then launch the logout action and close
     * this screen.
     */
    private void logout() {
        // Logged first, while the session is intact; user_id itself is not among the keys removed
        // below.
        trackLogout(PreferenceStore.getInstance(getApplicationContext())
                .getString("user_id"));
        prefs.remove("logged_in");
        // These two keys embed the current goal, so they must be removed before "goal" itself;
        // with goal "medical" they are practice_feedback_downloaded_medical and count_medical.
        prefs.remove("practice_feedback_downloaded_" + prefs.getString("goal"));
        prefs.remove("count_" + prefs.getString("goal"));
        prefs.remove("goal");
        prefs.remove("assignment_metadata_available");
        prefs.remove("test_metadata_available");
        prefs.remove("practice_sitemap_available");
        prefs.remove("practice_metadata_available");
        prefs.remove("practice_sections_available");
        prefs.remove("sections_available");
        prefs.remove("formats_available");
        prefs.remove("instructions_available");
        prefs.remove("practice_feedback_downloaded_assignment");
        dataStore.getDatabase().clearAll();

        // Resets static flags held on the download and feedback service classes so their run state
        // does not carry over into the next session.
        DownloadPracticeService.running = false;
        DownloadTestService.running = false;
        FeedbackDownloaderService.enabled = false;
        PracticeFeedbackDownloaderService.enabled = false;
        AssignmentFeedbackDownloaderService.enabled = false;

        // Clear all notifications on sign out
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // The category limits the action to this package; NEW_TASK with CLEAR_TASK starts it in a
        // fresh task and removes the old task's activities from the back stack.
        Intent intentLogout = new Intent("com.zalnonia.action.LOGOUT");
        intentLogout.addCategory(getPackageName());
        intentLogout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentLogout);
        // Local broadcast for in-process receivers registered for action_destroy, sent before this
        // activity finishes itself.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_destroy"));
        finish();
    }

    /**
     * Sends one analytics event with the given user id in its extras; a null id is passed on
     * unchanged.
     */
    private void trackLogout(String userId){
        EventExtras eventExtras = new EventExtras();
        eventExtras.setUser_id(userId);
        EventTracker.getInstance(getApplicationContext()).trackExtras( "profile_window", "logout PW", "profile_window", eventExtras);
    }

    /**
     * Fetches the Test for each load_paper event that getEvents returns with false, keeps those
     * whose synced flag is false, and returns an empty list when there are no events.
     */
    private ArrayList<Test> getUnsyncedTests() {
        ArrayList<Test> tests = new ArrayList<>();
        List<Event> events = dataStore.getDatabase().getEvents("load_paper", false);
        if (events != null && events.size() > 0) {
            for (Event event : events) {
                if (event != null) {
                    Test test = dataStore.getTestStore().getTest(event.testId);
                    if (!test.synced) {
                        tests.add(test);
                    }
                }
            }
            // Drop duplicate tests
            HashSet<Test> testHashSet = new HashSet<>(tests);
            tests.clear();
            tests.addAll(testHashSet);
        }
        return tests;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransitionExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up each annotated view in it
        // and fails if one is missing.
        setContentView(R.layout.activity_profile_nta);
        ButterKnife.bind(this);
        // Injection runs after binding and before anything reads dataStore, which the load task
        // and logout use.
        LibApp.getInstance().getAppComponent().inject(this);
        prefs = PreferenceStore.getInstance(this);

        setSupportActionBar(toolbar);
        toolbarTextTitle.setText(getString(R.string.view_profile));
        toolbarTextSubTitle.setVisibility(View.GONE);
        // The close icon sits inside the toolbar layout, so it is found through the toolbar and
        // routed to onBackPressed.
        toolbar.findViewById(R.id.toolbar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: unsynced tests named A and B build "\n\n *  A\n *  B", which is
                // appended to the warning message; each click re-checks, so logout is offered only
                // once none remain.
                ArrayList<Test> tests = getUnsyncedTests();
                if (tests != null && tests.size() > 0) {
                    String testNames = "\n";
                    for (Test test : tests) {
                        testNames += ("\n" + " *  " + test.testName);
                    }
                    showUnsyncedTestsDialog(testNames);
                } else {
                    showLogoutDialog();
                }
            }
        });

        // A stored language wins; otherwise the default option goes through LocaleEnum.valueOf,
        // which throws IllegalArgumentException if it is not a constant name.
        language = PreferenceStore.getInstance(this).getString("language", LocaleEnum.valueOf(AppUtils.getDefaultOption(this)).toString());

        // Shows or hides the powered-by block according to the profile_branding flag and the
        // chosen language.
        AppUtils.setVisibilityWithLanguage(AppConfig.isFeatureEnabled("profile_branding"), layoutPoweredBy, language, textPoweredByEnglish, textPoweredByHindi);

        // Runs on the shared thread pool rather than the serial default executor, so it is not
        // queued behind other AsyncTasks.
        new ProfileLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The help text is hidden unless contact_institute_enabled is on, in which case a fixed
        // support line is shown.
        if (!AppConfig.isFeatureEnabled("contact_institute_enabled")) {
            textHelpAndSupport.setVisibility(View.GONE);
        } else {
            textHelpAndSupport.setText("For Support Contact -support@company.example, 1800-555-0100");
        }
    }

    /**
     * Reads in the background and writes to views in onPostExecute, which AsyncTask runs on the
     * main thread.
     */
    private class ProfileLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Missing string values default to "--" and enrolled to false, which onPostExecute
            // treats as blank markers.
            loginId = prefs.getString("login_id", "--");
            email = prefs.getString("email", "--");
            packs = dataStore.getDatabase().getPacks(true);
            mobile = prefs.getString("mobile", "--");
            city = prefs.getString(PreferenceStore.CITY, "--");
            gender = prefs.getString(PreferenceStore.GENDER, "--");
            enrolled = prefs.getBoolean(PreferenceStore.ENROLLED, false);
            instituteName = prefs.getString(PreferenceStore.INSTITUTE_NAME, "--");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Strip the placeholder domain from the login id
            if (loginId.contains("@mobile.example")) {
                loginId = loginId.substring(0, loginId.indexOf("@mobile.example"));
            }
            // The institute row is visible only for enrolled users; otherwise both its label and
            // value are hidden.
            if (enrolled) {
                editInstituteName.setText(instituteName);
            } else {
                labelInstituteName.setVisibility(View.GONE);
                editInstituteName.setVisibility(View.GONE);
            }

            // A stored literal "null" string is shown as "--".
            editCity.setText((city.equals("null")) ? "--" : city);

            editEnrolled.setText(enrolled ? getString(R.string.yes) : getString(R.string.no));

            // Any stored gender other than "Male", "null" or "--" shows the female label.
            editGender.setText((gender.equals("null") || gender.equals("--")) ? "--" : (gender.equals("Male") ? getString(R.string.male) : getString(R.string.female)));

            // Removing the key listener keeps the gender field from accepting typed input.
            editGender.setKeyListener(null);
            // When the login id is an email, it becomes the name and the stored mobile fills the
            // phone row. Otherwise the id is treated as a phone number and fills both the name and
            // phone rows.
            if (loginId != null) {
                if (isValidEmail(loginId)) {
                    textName.setText(loginId);
                    if (loginId.contains("@mobile.example")) {
                        textEmailId.setText(getString(R.string.email_id));
                    } else {
                        textEmailId.setText(email);
                    }

                    // A literal "null" in any letter case falls back to the mobile number label.
                    if (mobile != null && !mobile.equalsIgnoreCase("null")) {
                        textPhoneNumber.setText(mobile);
                    } else {
                        textPhoneNumber.setText(getString(R.string.mobile_number));
                    }
                } else {
                    textName.setText(loginId);
                    textPhoneNumber.setText(loginId);
                    if (email != null) {
                        if (email.contains("@mobile.example")) {
                            textEmailId.setText(getString(R.string.email_id));
                        } else {
                            textEmailId.setText(email);
                        }
                    } else {
                        textEmailId.setText(getString(R.string.email_id));
                    }
                }
            }
            // A stored full name replaces whatever the login id put in the name row; for example,
            // "aBC dEF" becomes "Abc def".
            String fullName = prefs.getString(PreferenceStore.FULL_NAME, "null");
            if (fullName != null && !fullName.equals("null")) {
                textName.setText(fullName.substring(0, 1).toUpperCase() + fullName.substring(1).toLowerCase());
            }
            // Each goal is appended as ", name", and the Hindi branch skips codes outside its five
            // known ones, so the string can stay empty even when packs exist.
            if (packs.size() > 0) {
                String goalString = "";
                if (language.equals("hi")) {
                    // Goal names in Hindi
                    for (Pack pack : packs) {
                        String goalName = null;
                        if (pack.getGoalCode().equals("engineering")){
                            goalName = "इंजीनियरिंग";
                        } else if (pack.getGoalCode().equals("medical")) {
                            goalName = "मेडिकल";
                        } else if (pack.getGoalCode().equals("pharmacy")) {
                            goalName = "औषधि विज्ञान";
                        }else if (pack.getGoalCode().equals("management")) {
                            goalName = "प्रबंधन";
                        } else if (pack.getGoalCode().equals("lectureship")) {
                            goalName = "प्राध्यापक-पद";
                        }

                        if (goalName != null) {
                            goalString += ", " + goalName;
                        }
                    }
                } else {
                    for (Pack pack : packs) {
                        goalString += ", " + pack.getGoalCode();
                    }
                }
                if (goalString.isEmpty()) {
                    textGoal.setText(noGoalsAvailable);
                } else {
                    // Only the first comma is dropped: codes engineering and medical give ",
                    // engineering, medical", then " engineering, medical", which is shown
                    // upper-cased.
                    goalString = goalString.substring(1);
                    textGoal.setText(goalString.toUpperCase());
                }
            } else {
                textGoal.setText(noGoalsAvailable);
            }
        }
    }

    /**
     * Shows nothing once the activity is finishing or destroyed, because a dialog cannot be
     * attached to a dead window.
     */
    public void showLogoutDialog() {
        if (!isDestroyed() && !this.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(profileActivityDialog).setCancelable(true).setPositiveButton(yes, (dialog, id) -> {
                dialog.dismiss();
                // NotificationService is stopped before logout clears preferences and data.
                Intent notificationService = new Intent(this, NotificationService.class);
                stopService(notificationService);
                logout();
            }).setNegativeButton(no, (dialog, id) -> dialog.dismiss());

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Warning-only dialog: its single button just dismisses it, so logout stays blocked while
     * unsynced tests exist.
     */
    public void showUnsyncedTestsDialog(String testNames) {
        if (!isDestroyed() && !this.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(logoutWarningTitle)
                    .setMessage(logoutWarningMessage + testNames)
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.ok), (dialog, id) -> dialog.dismiss());

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

}
