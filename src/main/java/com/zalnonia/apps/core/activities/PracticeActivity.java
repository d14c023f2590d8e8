/*
 * Runs a practice session in one activity that hosts three fragments: the practice, the navigation
 * drawer and the solution. The practice and solution containers are swapped by visibility, not by
 * replacing fragments. onCreate binds views, reads the practice id and title from the intent,
 * clears the matching notification, reuses or adds the fragments by tag, and wires the finish
 * button and a hidden developer-options tap counter. Finishing goes through a dialog filled from
 * SessionManager's practice summary. A "date_time_changed" flag in PreferenceStore forces a submit
 * dialog on resume. Fragments call the public methods to show solutions, update the drawer and
 * jump to questions.
 */
package com.zalnonia.apps.core.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.fragments.PracticeFragment;
import com.zalnonia.apps.core.fragments.PracticeNavDrawerFragment;
import com.zalnonia.apps.core.fragments.SolutionFragment;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.PracticeSummary;

import app.analytics.EventTracker;
import com.zalnonia.apps.core.activities.BaseActivity;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.abhyas.nta.com.R;

public class PracticeActivity extends BaseActivity {

    private static final String TAG = PracticeActivity.class.getName();
    @BindView(R.id.container_practice)
    FrameLayout containerPractice;
    @BindView(R.id.container_solution)
    FrameLayout containerSolution;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.button_finish)
    Button buttonFinish;
    DataManager practiceRepository;

    /** Set by the core component's injector (PracticeActivity_MembersInjector); the activity reads DataManager. */
    RepoProvider repoProvider;
    @BindView(R.id.text_title)
    TextView textTitle;
    /**
     * Mirrors the stored "dev_option_state" preference; it is loaded in onCreate and flipped on
     * the tenth quick tap on the developer-options icon.
     */
    private boolean devOptionEnabled;
    @BindString(R.string.notification_message_title_practice)
    String notificationMessageTitlePractice;
    @BindString(R.string.dialog_message_practice)
    String dialogMessagePractice;
    @BindString(R.string.dialog_ok)
    String dialogOk;
    /**
     * Start of the current tap window for the developer-options icon, in System.currentTimeMillis
     * milliseconds; 0 means no tap has been seen yet.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;
    private PracticeFragment practiceFragment;
    private PracticeNavDrawerFragment navDrawerFragment;
    private SolutionFragment solutionFragment;
    private Dialog dialog;
    private AlertDialog dateChangeDialog;
    /**
     * Taken from the "practice_id" extra, and Bundle.getInt gives 0 when that extra is absent. It
     * is also the id of the notification to cancel, and it is passed to the solution loads and the
     * question lookup.
     */
    private int practiceId;
    /**
     * Time of the last accepted finish-button click, in elapsedRealtime milliseconds; rejected
     * clicks leave it unchanged.
     */
    private long lastFinishClickTime = 0;
    /**
     * Read once in onCreate from SessionManager's not-allowed flag; here it only chooses the AWP
     * or PW label for tracked events.
     */
    private Boolean isAwp;

    /**
     * Cancels the notification whose id equals the practice id; getSystemService can return null,
     * hence the guard.
     */
    private void cancelNotification(int notificationId) {

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != manager) {
            manager.cancel(notificationId);
        }
    }


    /**
     * Must run after ButterKnife binding because it writes into textTitle; a missing name leaves
     * the layout's title text as it is.
     */
    private void readIntentExtras() {

        Bundle extras = getIntent().getExtras();

        if (null != extras) {

            practiceId = extras.getInt("practice_id");

            String name = extras.getString("practice_name");

            if (null != name) {

                textTitle.setText(name);
            }
        }
    }

    /**
     * Only in portrait does the toolbar icon get a listener, so in landscape tapping it does
     * nothing. onCreate locks the drawer closed against swipes, but calling openDrawer from code
     * still works under that lock.
     */
    private void setupDrawerToggle() {

        int orientation = getResources().getConfiguration().orientation;

        ImageView drawerToggle = toolbar.findViewById(R.id.image_drawer_toggle);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            drawerToggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (drawer.isDrawerOpen(GravityCompat.START)) {

                        drawer.closeDrawer(GravityCompat.START);

                    } else {

                        drawer.openDrawer(GravityCompat.START);
                    }
                }
            });
        }
    }

    /**
     * Debounces the finish button: a click less than 200 ms after the last accepted one is
     * rejected. The timestamp only moves on acceptance, so clicks at 1000, 1150 and 1250 ms are
     * accepted, rejected (150 ms) and accepted (250 ms after 1000).
     */
    private boolean isClickAllowed() {
        if (SystemClock.elapsedRealtime() - lastFinishClickTime < 200) {
            Log.d(TAG, "Clicked within 200 milli-secs");
            return false;
        } else {
            lastFinishClickTime = SystemClock.elapsedRealtime();
            Log.d(TAG, "Normal click");
            return true;
        }
    }

    private void setupListeners() {

        buttonFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isClickAllowed()) {
                    // With no practice in session, a finish click tracks nothing and shows no
                    // dialog.
                    Practice practice = SessionManager.getInstance().getPractice();
                    if (null != practice) {
                        EventTracker tracker = EventTracker.getInstance(PracticeActivity.this.getApplicationContext());
                        EventExtras extras = new EventExtras();
                        extras.setXpath(practice.getxPath());
                        extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                        tracker.trackExtras("practice_window", isAwp ? "finish practice window AWP" : "finish practice window PW", "header", extras);
                        showExitDialog();
                    }
                }
            }
        });

        // Each tap flips the title between selected-and-focusable and neither, using focusability
        // as the stored toggle state.
        textTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!textTitle.isFocusable()) {

                    textTitle.setSelected(true);
                    textTitle.setFocusable(true);

                } else {

                    textTitle.setSelected(false);
                    textTitle.setFocusable(false);
                }
            }
        });
    }

    /**
     * Loads a single question by passing questionNumber as both ends of the range, then swaps the
     * containers; the practice fragment stays attached but hidden.
     */
    public void showSolution(String questionCode, int sectionIndex, int questionNumber) {
        solutionFragment.loadSolution(0, practiceId, questionCode, sectionIndex, questionNumber, questionNumber);

        containerPractice.setVisibility(View.INVISIBLE);
        containerSolution.setVisibility(View.VISIBLE);
        // hideSolution sets this back to false when the practice view returns.
        solutionFragment.setWebViewActive(true);
    }

    /**
     * Same flow as showSolution, except that lastQuestionNumber is passed as the range end instead
     * of repeating questionNumber.
     */
    public void showSolutionWithRange(String questionCode, int sectionIndex, int questionNumber, int lastQuestionNumber) {
        solutionFragment.loadSolution(0, practiceId, questionCode, sectionIndex, questionNumber, lastQuestionNumber);

        containerPractice.setVisibility(View.INVISIBLE);
        containerSolution.setVisibility(View.VISIBLE);
        solutionFragment.setWebViewActive(true);
    }

    public void showPracticeTitle(String name) {

        practiceFragment.showAttemptBadge(name);
    }

    /**
     * Back first closes an open drawer, then leaves the solution view, and otherwise opens the
     * finish dialog. super is never called, so back alone never closes this activity.
     */
    @Override
    public void onBackPressed() {

        if (null != drawer && drawer.isDrawerOpen(GravityCompat.START)) {

            drawer.closeDrawer(GravityCompat.START);

        } else if (containerSolution.getVisibility() == View.VISIBLE) {

            hideSolution();
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        // isAwp must be set before any finish-button or dialog listener can fire, since each one
        // unboxes it to pick an event label.
        isAwp = SessionManager.getInstance().getNotAllowedFlag();
        // Binding must come before every use below of the annotated views and strings.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setupDrawerToggle();
        readIntentExtras();
        // Depends on readIntentExtras having set practiceId; with no extras it cancels
        // notification id 0.
        cancelNotification(practiceId);
        setupListeners();
        LibApp.getInstance().getAppComponent().inject(this);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // disable drawer gesture

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // After recreation the fragment manager already holds the fragments under these tags, and
        // reusing them avoids adding duplicates. If a tag belongs to another fragment type, a new
        // instance is added under the same tag.
        Fragment fragment = manager.findFragmentByTag("practice_fragment");

        if (null != fragment) {

            if (fragment instanceof PracticeFragment) {

                practiceFragment = (PracticeFragment) fragment;

            } else {

                practiceFragment = PracticeFragment.getInstance();
                transaction.add(R.id.container_practice, practiceFragment, "practice_fragment");
            }
        } else {
            practiceFragment = PracticeFragment.getInstance();
            transaction.add(R.id.container_practice, practiceFragment, "practice_fragment");
        }

        fragment = manager.findFragmentByTag("drawer_fragment");

        if (null != fragment) {

            if (fragment instanceof PracticeNavDrawerFragment) {

                navDrawerFragment = (PracticeNavDrawerFragment) fragment;

            } else {

                navDrawerFragment = PracticeNavDrawerFragment.newInstance();
                transaction.add(R.id.container_drawer, navDrawerFragment, "drawer_fragment");
            }
        } else {

            navDrawerFragment = PracticeNavDrawerFragment.newInstance();
            transaction.add(R.id.container_drawer, navDrawerFragment, "drawer_fragment");
        }

        fragment = manager.findFragmentByTag("solution_fragment");

        if (null != fragment) {

            if (fragment instanceof SolutionFragment) {

                solutionFragment = (SolutionFragment) fragment;

            } else {

                solutionFragment = SolutionFragment.getInstance();
                transaction.add(R.id.container_solution, solutionFragment, "solution_fragment");
            }
        } else {
            solutionFragment = SolutionFragment.getInstance();
            transaction.add(R.id.container_solution, solutionFragment, "solution_fragment");
        }

        // All adds go into this one transaction. commit is asynchronous, so when onCreate returns
        // the fragment fields are set but the fragments' views may not exist yet.
        transaction.commit();

        PreferenceStore preferenceStore = PreferenceStore.forContext(this);
        // Restores the developer-option flag only; the practice fragment is told about visibility
        // only when a toggle happens.
        devOptionEnabled = preferenceStore.getBoolean("dev_option_state", false);

        // ten taps within three seconds toggle the developer options
        ImageView devOptionsIcon = toolbar.findViewById(R.id.image_dev_options);
        devOptionsIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The window is measured from the first tap, not the latest one, because
                // lastClickTime changes only on a reset. Ten taps at 0, 300, … 2700 ms toggle the
                // option, while a tap more than 3000 ms after the first restarts the count at 1.
                long now = System.currentTimeMillis();

                if (lastClickTime == 0 || now - lastClickTime > 3000) {
                    lastClickTime = now;
                    clickCount = 1;
                } else {
                    clickCount++;
                }

                Log.d(TAG, "CLICKS" + clickCount);

                // On the tenth tap the field, the stored preference and the fragment's option
                // visibility flip together. The count then restarts at 0, so the next tap inside
                // the same window counts as 1.
                if (clickCount == 10) {
                    if (devOptionEnabled) {
                        devOptionEnabled = false;
                        preferenceStore.putBoolean("dev_option_state", false);
                        practiceFragment.setDeveloperOptionVisible(false);
                        clickCount = 0;
                    } else {
                        devOptionEnabled = true;
                        preferenceStore.putBoolean("dev_option_state", true);
                        practiceFragment.setDeveloperOptionVisible(true);
                        clickCount = 0;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The exit dialog and the date-change dialog from onResume are both held in fields and
        // cancelled here.
        if (null != dialog && dialog.isShowing()) {
            dialog.cancel();
        }
        if (null != dateChangeDialog && dateChangeDialog.isShowing()) {
            dateChangeDialog.cancel();
        }
    }

    /** A popup's finish: logged and submitted only while a practice is in session. */
    private void submitFromPopup() {
        // Shared by the exit dialog's finish button and the date-change dialog's OK button; the
        // event is tracked before the fragment is asked to submit.
        Practice practice = SessionManager.getInstance().getPractice();
        if (null != practice) {
            EventTracker tracker = EventTracker.getInstance(getApplicationContext());
            EventExtras extras = new EventExtras();
            extras.setXpath(practice.getxPath());
            extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
            tracker.trackExtras("practice_window", isAwp ? "finish practice popup AWP" : "finish practice popup PW", "popup", extras);
            practiceFragment.submitPractice();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // The button listener below captures this store, so it clears the flag through the same
        // instance.
        PreferenceStore preferenceStore = PreferenceStore.forContext(this);

        // While the flag is set, each resume shows a non-cancelable dialog whose only button
        // submits the practice, unless that dialog is already showing.
        if (preferenceStore.isFlagSet("date_time_changed") && !isFinishing()
                && (null == dateChangeDialog || !dateChangeDialog.isShowing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(notificationMessageTitlePractice);
            builder.setMessage(dialogMessagePractice);/* initialized in onCreate */

            builder.setPositiveButton(dialogOk, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();

                    // Clearing the flag before submitting keeps the next resume from showing this
                    // dialog again.
                    preferenceStore.putBoolean("date_time_changed", false);

                    submitFromPopup();

                }
            });

            AlertDialog alertDialog = builder.create();
            // Kept in a field so that the showing check above and onDestroy can reach it.
            dateChangeDialog = alertDialog;
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Delegates to the practice fragment, so it works only after onCreate has assigned
     * practiceFragment.
     */
    public SessionManager.SectionBucket getPracticeSummaryState() {

        return practiceFragment.getCurrentSectionData();
    }

    public PracticeFragment getPracticeFragment() {

        return practiceFragment;
    }

    public void hideSolution() {

        containerSolution.setVisibility(View.INVISIBLE);
        containerPractice.setVisibility(View.VISIBLE);
        solutionFragment.setWebViewActive(false);
    }

    /**
     * This and refreshDrawer forward to navDrawerFragment, which onCreate sets.
     */
    public void highlightDrawerItem(String questionCode) {
        navDrawerFragment.notifyQuestionChanged(questionCode);
    }

    public void refreshDrawer() {
        navDrawerFragment.reloadQuestions();
    }

    public void selectPractice(String questionCode) {

        // An unknown code shows a toast and leaves the drawer and the current question unchanged.
        if (null == practiceRepository.getRepository().findQuestion(practiceId, questionCode)) {

            Toast.makeText(this, getString(R.string.message_question_not_found), Toast.LENGTH_SHORT).show();
            return;
        }

        if (null != drawer) {

            drawer.closeDrawer(Gravity.LEFT);
        }

        practiceFragment.jumpToQuestion(questionCode);
    }

    /**
     * Returns early once the activity is finishing or destroyed, so no dialog window is opened for
     * it. Each call stores a new dialog in the shared field, so onDestroy can cancel only the most
     * recent one.
     */
    public void showExitDialog() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_finish_practice).create();
        // show() has to come first because an AlertDialog builds its custom view only when shown;
        // findViewById called before it would find nothing.
        dialog.show();
        Button closeButton = dialog.findViewById(R.id.button_dialog_close);
        Button finishButton = dialog.findViewById(R.id.button_dialog_finish);
        TextView correctText = dialog.findViewById(R.id.text_correct);
        TextView incorrectText = dialog.findViewById(R.id.text_incorrect);
        TextView perfectText = dialog.findViewById(R.id.text_perfect);
        TextView wastedText = dialog.findViewById(R.id.text_wasted);
        TextView overtimeCorrectText = dialog.findViewById(R.id.text_overtime_correct);
        TextView overtimeIncorrectText = dialog.findViewById(R.id.text_overtime_incorrect);

        SessionManager sessionManager = SessionManager.getInstance();
        Integer id = sessionManager.getPracticeId();
        // The counts come from SessionManager's summary for its own practice id, not from this
        // activity's practiceId.
        PracticeSummary practiceSummary = sessionManager.getPracticeSummary(id);
        correctText.setText(String.valueOf(practiceSummary.correct));
        incorrectText.setText(String.valueOf(practiceSummary.incorrect));
        perfectText.setText(String.valueOf(practiceSummary.perfect));
        wastedText.setText(String.valueOf(practiceSummary.wasted));
        overtimeCorrectText.setText(String.valueOf(practiceSummary.overtimeCorrect));
        overtimeIncorrectText.setText(String.valueOf(practiceSummary.overtimeIncorrect));
        // Finish dismisses the dialog and submits through submitFromPopup. Close only dismisses
        // it, and tracks a close event when a practice exists.
        if (finishButton != null) {
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    submitFromPopup();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Practice practice = SessionManager.getInstance().getPractice();
                    if (null != practice) {
                        EventTracker tracker = EventTracker.getInstance(PracticeActivity.this.getApplicationContext());
                        EventExtras extras = new EventExtras();
                        extras.setXpath(practice.getxPath());
                        extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                        tracker.trackExtras("practice_window", isAwp ? "close finish practice popup AWP" : "close finish practice popup PW", "popup", extras);
                    }
                }
            });
        }
    }
}
