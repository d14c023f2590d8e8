/*
 * Displays the signed-in user's profile details, goal list and a help-and-support line, and runs
 * the logout flow from the same screen. onCreate binds views, injects dependencies, sets up the
 * toolbar and help text, then starts LoadProfileTask. That task reads stored preferences and packs
 * off the main thread and fills the labels in onPostExecute. Pressing logout first checks for
 * unsynced tests through the event and test DAOs; if any exist it only shows a warning listing
 * them, otherwise a confirmation dialog leads to logout. Logout records an analytics event, clears
 * stored keys and user tables, lowers the service classes' static flags and relaunches through a
 * logout intent.
 */
package com.zalnonia.apps.core.activities;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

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

import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.analytics.EventTracker;
import app.api.AppUtils;
import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.activities.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zalnonia.apps.core.enums.LocaleEnum;
import app.prefs.PreferenceStore;

/**
 * Shows the logged-in user's profile and handles logout.
 */
public class ProfileActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTextTitle)
    TextView toolbarTextTitle;
    @BindView(R.id.toolbarTextSubTitle)
    TextView toolbarTextSubTitle;
    @BindView(R.id.textName)
    TextView textName;
    @BindView(R.id.textEmailId)
    TextView textEmailId;
    @BindView(R.id.textPhoneNumber)
    TextView textPhoneNumber;
    @BindView(R.id.textGoal)
    TextView textGoal;
    @BindView(R.id.buttonLogout)
    Button buttonLogout;
    @BindView(R.id.textPoweredByEnglish)
    TextView textPoweredByEnglish;
    @BindView(R.id.textPoweredByHindi)
    TextView textPoweredByHindi;
    @BindView(R.id.layoutPoweredBy)
    LinearLayout layoutPoweredBy;
    /**
     * Injected in onCreate; it must be set before LoadProfileTask runs or the logout button is
     * pressed, since both use its user and test DAOs.
     */
    DataManager dataManager;
    /** Set by the core component's injector (ProfileActivity_MembersInjector); the activity reads DataManager. */
    RepoProvider repoProvider;
    @BindString(R.string.noGoalsAvailable)
    String noGoalsAvailable;
    @BindString(R.string.profileActivityDialog)
    String profileActivityDialog;
    @BindString(R.string.no)
    String no;
    @BindString(R.string.yes)
    String yes;
    @BindString(R.string.logoutWarningTitle)
    String logoutWarningTitle;
    @BindString(R.string.logoutWarningMessage)
    String logoutWarningMessage;
    @BindView(R.id.textHelpAndSupport)
    TextView textHelpAndSupport;
    /**
     * These fields are filled by LoadProfileTask.doInBackground and read only in its
     * onPostExecute; until then they hold null.
     */
    private String loginId;
    private String email;
    private String mobile;
    private List<Pack> packs;
    /**
     * Chosen in onCreate before the task starts; onPostExecute compares it with "hi" to pick the
     * goal labels.
     */
    private String language;
    /**
     * Assigned in onCreate before LoadProfileTask is started, because the task reads login id,
     * email and mobile from it.
     */
    private PreferenceStore preferences;

    /**
     * Builds the list of tests the user opened that have not yet synced. Every "load_paper" event
     * fetched with the false flag gives a test id; each test is loaded from the test DAO and kept
     * only if its synced flag is false. Null events are skipped, and a null or empty event list
     * yields an empty list.
     */
    private ArrayList<Test> getUnsyncedTests() {
        ArrayList<Test> testsList = new ArrayList<>();
        List<Event> events = dataManager.getUserDao().getEvents("load_paper", false);
        if (events != null && events.size() > 0) {
            for (Event event : events) {
                if (event != null) {
                    Test test = dataManager.getTestDao().getTest(event.testId);

                    if (!test.synced) testsList.add(test);
                }
            }
            // Several events can point to the same test, so the list goes through a HashSet to
            // drop duplicates by Test's equals and hashCode; the original order is lost.
            HashSet<Test> uniqueTests = new HashSet<>(testsList);
            testsList.clear();
            testsList.addAll(uniqueTests);
        }
        return testsList;
    }

    /**
     * True only when the whole string matches Android's email pattern; null gives false. The
     * profile task uses it to decide whether the login id is an email or a phone number.
     */
    private boolean isValidEmail(String inputEmail) {
        if (inputEmail != null)
            return Patterns.EMAIL_ADDRESS
                    .matcher(inputEmail)
                    .matches();
        return false;
    }

    /**
     * The logout event is sent first, while the user's id is still stored. The preference keys and
     * user tables are cleared only after that; the data flags go with the tables, so the next
     * sign-in downloads the data again.
     */
    private void logout() {
        trackLogout(PreferenceStore.getInstance(getApplicationContext()).getString("user_id"));

        preferences.remove("logged_in");
        preferences.remove("goal");
        preferences.remove("assignment_metadata_available");
        preferences.remove("test_metadata_available");
        preferences.remove("practice_sitemap_available");
        preferences.remove("practice_metadata_available");
        preferences.remove("practice_sections_available");
        preferences.remove("sections_available");
        preferences.remove("formats_available");
        preferences.remove("instructions_available");
        preferences.remove("practice_feedback_downloaded_assignment");
        dataManager.getUserDao().clearAll();

        // These static flags live on the service classes and outlive this activity, so they are
        // set to false here rather than left on for the next session.
        DownloadPracticeService.running = false;
        DownloadTestService.running = false;
        FeedbackDownloaderService.enabled = false;
        PracticeFeedbackDownloaderService.enabled = false;
        AssignmentFeedbackDownloaderService.enabled = false;

        // Removes every notification this app has posted, so none from the old session stays
        // visible after sign-out.
        final NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();
        // An implicit intent, resolved by whichever activity declares the LOGOUT action with this
        // package name as its category. NEW_TASK with CLEAR_TASK empties the back stack, so Back
        // cannot return to screens of the old session.
        Intent intent = new Intent("com.zalnonia.action.LOGOUT");
        intent.addCategory(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Tells components registered for "action_destroy" on the local broadcast manager to
        // close, then finish ends this screen.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_destroy"));
        finish();
    }

    /**
     * Sends a "logout PW" analytics event for the profile window, carrying only the given user id
     * in its extras.
     */
    private void trackLogout(String userId) {
        EventExtras eventExtras;
        eventExtras = new EventExtras();
        eventExtras.setUser_id(userId);
        EventTracker.getInstance(getApplicationContext()).trackExtras("profile_window", "logout PW", "profile_window", eventExtras);
    }

    /**
     * Overridden so that every close of this screen, whether by back or by logout, plays the exit
     * transition after super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransitionExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityProfile);
        // Views and string resources are bound before any of them is touched below. Injection
        // follows, so dataManager is ready before the task starts.
        ButterKnife.bind(this);
        LibApp.getInstance().getAppComponent().inject(this);
        preferences = PreferenceStore.getInstance(this);

        setSupportActionBar(toolbar);
        toolbarTextTitle.setText(getString(R.string.profileTitle));
        toolbarTextSubTitle.setVisibility(View.GONE);

        toolbar.findViewById(R.id.toolbarBackButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        // Logout is gated on unsynced tests. With any pending, the user only sees the warning
        // listing them; with none, the confirmation dialog appears.
        buttonLogout.setOnClickListener(v -> {
            ArrayList<Test> unsyncedTests = getUnsyncedTests();

            if (unsyncedTests != null && unsyncedTests.size() > 0) {
                // The message starts with a newline and each name adds another plus a bullet, so
                // two tests A and B give "\n\n *  A\n *  B": a blank line, then one test per line
                // under the warning text.
                String testNames = "\n";
                for (Test test : unsyncedTests)
                    testNames += "\n *  " + test.testName;

                showPendingTestsWarning(testNames);
            } else showLogoutConfirmation();
        });

        // The fallback is computed even when a language is stored, since Java evaluates arguments
        // first. LocaleEnum.valueOf throws IllegalArgumentException if the default language is not
        // an enum constant name.
        language = PreferenceStore.getInstance(this).getStringOrDefault("language", LocaleEnum.valueOf(AppUtils.getDefaultLanguage(this)).toString());
        AppUtils.setupPoweredBy(AppConfig.getBoolean("profile_branding"), layoutPoweredBy, language, textPoweredByEnglish, textPoweredByHindi);
        new LoadProfileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Help text depends on the app type and the contact flag. B2G either shows a fixed line or
        // hides it. Other types show configured contact details when the flag is on; otherwise
        // they hide the line for B2B, build a clickable line for ANTHE, or show a fixed line.
        boolean contactInstituteEnabled = AppConfig.getBoolean("contact_institute_enabled");
        if (AppConfig.getAppType() == AppConfig.AppType.B2G) {
            if (!contactInstituteEnabled) {
                textHelpAndSupport.setVisibility(View.GONE);
            } else {
                textHelpAndSupport.setText(getString(R.string.helpAndSupport) + "If you don't have login credentials contact \nsupport@company.example, 1800-555-0100");
            }
        } else {
            if (contactInstituteEnabled) {
                try {
                    // With neither email nor phone configured, the method ends here and the view
                    // keeps its layout text. Any exception while reading the config falls through
                    // to the fixed contact line in the catch.
                    if (TextUtils.isEmpty(AppConfig.getString("email")) && TextUtils.isEmpty(AppConfig.getString("phone"))) {
                        return;
                    }
                    String contactText = getString(R.string.helpAndSupport) + " " + AppConfig.getString("email") + " " + AppConfig.getString("phone");
                    textHelpAndSupport.setText(contactText);
                } catch (Exception e) {
                    textHelpAndSupport.setText(getString(R.string.helpAndSupport) + "support@company.example, 1800-555-0100");
                }
            } else if (AppConfig.getAppType() == AppConfig.AppType.B2B) {
                textHelpAndSupport.setVisibility(View.GONE);
            } else if (AppConfig.getAppType() == AppConfig.AppType.ANTHE) {

                SpannableStringBuilder builder = new SpannableStringBuilder("For Help & Support Contact ");
                builder.append(AppConfig.getString("email") + " or " + AppConfig.getString("phone"));
                builder.append(" or Click Here ");
                // Opens the configured support link through a chooser dialog, so the user picks
                // the app that handles it.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        String webUrl = AppConfig.getString("support_link");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                        startActivity(Intent.createChooser(intent, ""));
                    }
                };

                // Only the trailing "Click Here " part is clickable
                builder.setSpan(clickableSpan, builder.length() - 12, builder.length(), 0);
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
                textHelpAndSupport.setMovementMethod(LinkMovementMethod.getInstance());
                ForegroundColorSpan foreGroundColour = new ForegroundColorSpan(Color.WHITE);
                // The white colour covers the whole text, including the clickable part.
                builder.setSpan(foreGroundColour, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textHelpAndSupport.setText(builder, TextView.BufferType.SPANNABLE);
            } else {
                textHelpAndSupport.setText(getString(R.string.helpAndSupport) + "support@company.example, 1800-555-0100");
            }
        }

    }

    /**
     * Asks the user to confirm logout. On yes it stops NotificationService before calling logout;
     * on no it only dismisses the dialog. The guard skips the dialog once the activity is
     * finishing or destroyed, since a dialog cannot be shown on a window that is going away.
     */
    public void showLogoutConfirmation() {
        if (isDestroyed() || isFinishing()) return;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(profileActivityDialog).setCancelable(true)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(ProfileActivity.this, NotificationService.class);
                        stopService(intent);
                        logout();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the pending-test list under the warning title and message. Its only button dismisses
     * the dialog, so logout does not proceed from here.
     */
    public void showPendingTestsWarning(String message) {
        if (isDestroyed() || isFinishing()) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(logoutWarningTitle).setMessage(logoutWarningMessage + message).setCancelable(true)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Runs on the thread pool, so the preference and database reads stay off the main thread.
     * doInBackground stores results in the activity's fields, and onPostExecute, on the main
     * thread, writes them to the views.
     */
    private class LoadProfileTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... input) {
            // Missing preference values fall back to "--", which is then shown as-is.
            loginId = preferences.getStringOrDefault("login_id", "--");
            email = preferences.getStringOrDefault("email", "--");
            packs = dataManager.getUserDao().getPacks(true);
            mobile = preferences.getStringOrDefault("mobile", "--");
            return null;
        }

        @Override
        protected void onPostExecute(Void val) {

            // B2G ids may carry the fixed domain suffix, which is cut off first, so an id of
            // digits plus the suffix shows as just the digits. After that, an id that is an email
            // fills the name and email fields from stored values; any other id is treated as the
            // phone number.
            if (AppConfig.getAppType() == AppConfig.AppType.B2G) {
                if (loginId.contains("@mobile.example")) {
                    loginId = loginId.substring(0, loginId.indexOf("@mobile.example"));
                }
                if (loginId != null) {
                    if (isValidEmail(loginId)) {
                        textName.setText(loginId);
                        if (loginId.contains("@mobile.example")) {
                            textEmailId.setText(getString(R.string.emailNotAvailable));
                        } else {
                            textEmailId.setText(email);
                        }
                        // Both null and the literal text "null" count as having no phone number.
                        if (mobile != null && !mobile.equalsIgnoreCase("null"))
                            textPhoneNumber.setText(mobile);
                        else textPhoneNumber.setText(getString(R.string.phoneNotAvailable));
                    } else {
                        textName.setText(loginId);
                        textPhoneNumber.setText(loginId);

                        if (email != null) {
                            if (email.contains("@mobile.example")) {
                                textEmailId.setText(getString(R.string.emailNotAvailable));
                            } else {
                                textEmailId.setText(email);
                            }
                        } else {
                            textEmailId.setText(getString(R.string.emailNotAvailable));
                        }
                    }
                }
                // Goal codes are joined with a leading ", " and substring(1) drops only the comma.
                // For example, codes "engineering" and "medical" give " ENGINEERING, MEDICAL",
                // with a leading space.
                if (packs.size() > 0) {
                    String goalName = "";
                    // Only an exact "hi" selects the Hindi labels. "engineering" maps to one fixed
                    // label and every other code to the other; toUpperCase leaves Devanagari text
                    // unchanged.
                    if (language.equals("hi")) {

                        for (Pack pack : packs)
                            goalName += ", " + (pack.getGoalCode().equals("engineering") ? "इंजीनियरिंग" : "मेडिकल");
                    } else
                        for (Pack pack : packs)
                            goalName += ", " + pack.getGoalCode();
                    textGoal.setText(goalName.substring(1).toUpperCase());
                } else {
                    textGoal.setText(noGoalsAvailable);
                }
            } else {
                // Outside B2G, an email-shaped id is shown as both name and email. Any other id is
                // shown as name and phone, and the email view is set only when the stored email is
                // non-null.
                if (loginId != null) {
                    if (isValidEmail(loginId)) {
                        textName.setText(loginId);
                        textEmailId.setText(loginId);
                        if (mobile != null && !mobile.equalsIgnoreCase("null"))
                            textPhoneNumber.setText(mobile);
                        else textPhoneNumber.setText(getString(R.string.phoneNotAvailable));
                    } else {
                        textName.setText(loginId);
                        textPhoneNumber.setText(loginId);

                        if (email != null) {
                            textEmailId.setText(email);
                        }
                    }
                }
                // Same joining as in the B2G branch, but without the Hindi mapping.
                if (packs.size() > 0) {
                    String goalName = "";
                    for (Pack pack : packs)
                        goalName += ", " + pack.getGoalCode();
                    textGoal.setText(goalName.substring(1).toUpperCase());
                } else {
                    textGoal.setText(noGoalsAvailable);
                }
            }
        }
    }
}
