/*
 * The submitted flag drives the screen's state. It is set by submit, submitInBackground,
 * openFeedback and showTimeUp, and once set, onResume, onStop, onBackPressed and the clock
 * receiver stop treating the test as running. Start-up has two steps: onCreate resolves the Test
 * from the intent and the session, then SessionLoadTask loads the session off the main thread.
 * Only after that does it add TestFragment and the drawer, submit, or open the result. The
 * date_time_changed preference links the clock receiver to onResume, and the unique work
 * PAUSE_WORK links onStop to onResume.
 */
package com.zalnonia.apps.core.activities;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import butterknife.ButterKnife;

import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.fragments.AllQuestionsFragment;
import com.zalnonia.apps.core.fragments.TestFragment;
import com.zalnonia.apps.core.fragments.TestNavDrawerFragment;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.TestPausedListenableWorker;

import app.api.AppUtils;
import app.api.TestLauncher;
import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.testdata.DataManager;
import app.testdata.InstructionLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import notification.NotificationHelper;

/**
 * The test screen. It hosts the test (TestFragment) and the question drawer
 * (TestNavDrawerFragment), shows the timer in the title, opens the all-questions page over the
 * test, and submits the test from the finish button, at time-up or on a changed clock. Leaving the
 * screen during the test starts the paused-test countdown, which submits the test unless the user
 * comes back; while the test runs with the "internet_allowed" feature, a panel lists the
 * connections (Wi-Fi, airplane mode, Bluetooth) that must be changed.
 */
public class TestActivity extends BaseActivity {

    private static final String TAG = TestActivity.class.getName();
    private static final String PAUSE_WORK = "test_paused";

    /**
     * Filled by the app component in onCreate; resolveTest reads testRepository, so the injection
     * must come before it.
     */
    DataManager testRepository;
    RepoProvider repoProvider;

    Toolbar toolbar;
    Button buttonFinish;
    ProgressBar progressBar;
    TextView textTitle;
    DrawerLayout drawer;
    FrameLayout mdm_error;
    LinearLayout wifiLayout;
    LinearLayout airplaneLayout;
    LinearLayout bluetooth_layout;

    String lableInstructions;
    String lableClose;
    String lableTime;
    String lableTimeUp;
    String notificationMessageTitle;
    String dialogMessage;
    String dialogOk;

    private TestFragment testFragment;
    private TestNavDrawerFragment navDrawerFragment;
    private Test test;
    private Dialog dialog;
    private AlertDialog dateChangeDialog;
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver clockReceiver;
    /** Set once the test is submitted or handed to the feedback screen: no pause after that. */
    private boolean submitted;
    /**
     * Time of the last accepted finish tap, on the elapsedRealtime clock, for the one-second
     * debounce.
     */
    private long lastFinishClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        LibApp.getInstance().getAppComponent().inject(this);
        if (drawer != null) {
            // Swiping is locked, so only the toolbar toggle opens the drawer.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // After a recreation the fragments are back before the session check below ends.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("test_fragment");
        if (restored instanceof TestFragment) {
            testFragment = (TestFragment) restored;
        }
        restored = getSupportFragmentManager().findFragmentByTag("drawer_fragment");
        if (restored instanceof TestNavDrawerFragment) {
            navDrawerFragment = (TestNavDrawerFragment) restored;
        }

        test = resolveTest(getIntent());
        // With no test the activity finishes before any receiver is registered, so onDestroy finds
        // both receivers null.
        if (test == null) {
            Log.w(TAG, "No test to open");
            finish();
            return;
        }
        textTitle.setText(test.getTestName());
        // A finished test, or an intent asking for auto-submit, skips the test and goes straight
        // to the result.
        if (Boolean.TRUE.equals(test.getFinished()) || getIntent().getBooleanExtra("auto_submit", false)) {
            openFeedback();
            return;
        }

        setupDrawerToggle();
        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted one are dropped. For example, taps at
                // 5000 and 5600 ms show one dialog, and a third tap at 6100 ms shows another.
                if (SystemClock.elapsedRealtime() - lastFinishClickTime < 1000) {
                    return;
                }
                lastFinishClickTime = SystemClock.elapsedRealtime();
                showSubmitDialog();
            }
        });

        // Runs on the thread pool executor rather than the default serial one, so it does not wait
        // behind other AsyncTasks.
        new SessionLoadTask(this, test.getTestId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // A clock changed during the test is caught here; onResume then asks for the submit.
        clockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!submitted) {
                    // Only the flag is stored here; the dialog needs a visible activity and is
                    // raised by onResume.
                    PreferenceStore.forContext(context).putBoolean("date_time_changed", true);
                }
            }
        };
        registerReceiver(clockReceiver, new IntentFilter(Intent.ACTION_TIME_CHANGED));

        if (AppConfig.isFeatureEnabled("internet_allowed")) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(connectivityReceiver, filter);
            // Called once here so the panel is right from the start, before any broadcast arrives.
            updateConnectivityPanel();
        } else {
            mdm_error.setVisibility(View.GONE);
        }
    }

    /** The test named by "test_id", else the session's, else the one named by "test". */
    private Test resolveTest(Intent intent) {
        // A testId of 0, the default, means no id was given, and the name then decides.
        int testId = intent.getIntExtra("test_id", 0);
        String name = intent.getStringExtra("test");
        Test sessionTest = SessionManager.getInstance().getTest();
        if (testId > 0) {
            // The session's own object is preferred when it holds this test, so the screen and the
            // session share one Test.
            if (sessionTest != null && sessionTest.getTestId() == testId) {
                return sessionTest;
            }
            return testRepository.getTestDao().getTest(testId);
        }
        // Without an id, the session's test is used when no name is given or the names match. With
        // a session on "Y", name "X" is loaded from the store instead.
        if (sessionTest != null && (name == null || name.equals(sessionTest.getTestName()))) {
            return sessionTest;
        }
        // Null when there is neither a matching session test nor a name, or when the store has no
        // test of that name.
        return name != null ? testRepository.getTestStore().getTest(name) : null;
    }

    /** Loads the session off the main thread, then adds the fragments or goes to the result. */
    private static class SessionLoadTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Held weakly so a running load does not keep a closed activity alive.
         */
        private final java.lang.ref.WeakReference<TestActivity> activityRef;
        private final int testId;

        SessionLoadTask(TestActivity activity, int testId) {
            this.activityRef = new java.lang.ref.WeakReference<>(activity);
            this.testId = testId;
        }

        @Override
        protected void onPreExecute() {
            TestActivity activity = activityRef.get();
            if (activity != null) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            SessionManager sessionManager = SessionManager.getInstance();
            // Does nothing when this test's session is already loaded.
            sessionManager.startSession(testId, 1);
            // Read after the session has loaded, so it reflects this test's stored time.
            return sessionManager.isTimeUp();
        }

        @Override
        protected void onPostExecute(Boolean timeUp) {
            TestActivity activity = activityRef.get();
            // The activity may have gone while the session loaded; nothing is touched then.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.progressBar.setVisibility(View.GONE);
            Test sessionTest = SessionManager.getInstance().getTest();
            // The session's copy replaces the one from the intent, and the finished check below
            // reads it.
            if (sessionTest != null) {
                activity.test = sessionTest;
            }
            if (Boolean.TRUE.equals(activity.test.getFinished())) {
                activity.openFeedback();
            } else if (timeUp) {
                // The timer never fires for a time already past, so the test is submitted here.
                activity.submitInBackground("TIME UP");
            } else {
                activity.addFragments();
            }
        }
    }

    /**
     * Fragments already restored are reused by tag, and the rest are added in one transaction.
     * Committing with state loss allowed lets this run from onPostExecute even after the state was
     * saved.
     */
    private void addFragments() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag("test_fragment");
        if (fragment instanceof TestFragment) {
            testFragment = (TestFragment) fragment;
        } else {
            testFragment = TestFragment.getInstance();
            transaction.add(R.id.container_test, testFragment, "test_fragment");
        }
        fragment = manager.findFragmentByTag("drawer_fragment");
        if (fragment instanceof TestNavDrawerFragment) {
            navDrawerFragment = (TestNavDrawerFragment) fragment;
        } else {
            navDrawerFragment = TestNavDrawerFragment.newInstance();
            transaction.add(R.id.container_drawer, navDrawerFragment, "drawer_fragment");
        }
        transaction.commitAllowingStateLoss();
    }

    /** The drawer opens from the toolbar icon (swiping is locked). */
    private void setupDrawerToggle() {
        ImageView toggle = toolbar.findViewById(R.id.image_drawer_toggle);
        // The toggle is optional in the layout; without a drawer it is hidden.
        if (toggle == null) {
            return;
        }
        if (drawer == null) {
            toggle.setVisibility(View.GONE);
            return;
        }
        toggle.setOnClickListener(new View.OnClickListener() {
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

    private void closeDrawer() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    private void showSubmitDialog() {
        // A dialog cannot be shown on a finishing or destroyed activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Kept in a field so onDestroy can dismiss it; showInstructions uses the same field.
        dialog = new AlertDialog.Builder(this)
                .setTitle(test.getTestName())
                .setMessage(getString(R.string.submit_test_confirmation))
                .setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        submit("SUBMIT");
                    }
                })
                .setNegativeButton(lableClose, null)
                .create();
        dialog.show();
    }

    /** Submits through the test fragment (which opens the result), or directly before it exists. */
    private void submit(String action) {
        // Set before submitting, so onStop cannot queue the paused-test countdown while the submit
        // runs. A pending clock flag is cleared as well.
        submitted = true;
        PreferenceStore.forContext(this).putBoolean("date_time_changed", false);
        // Before SessionLoadTask has added the fragment, or once it is no longer added, the test
        // is submitted without it.
        if (testFragment != null && testFragment.isAdded()) {
            testFragment.submitTest(true, action);
        } else {
            submitInBackground(action);
        }
    }

    private void submitInBackground(final String action) {
        submitted = true;
        progressBar.setVisibility(View.VISIBLE);
        // Captured on the main thread so the background submit uses this test even if the field
        // changes.
        final Test toSubmit = test;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance().submitTest(toSubmit, LibApp.getAppContext(), action);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may be destroyed before the submit ends, and then no result
                        // screen is opened from it.
                        if (!isDestroyed()) {
                            openFeedback();
                        }
                    }
                });
            }
        });
    }

    private void openFeedback() {
        // Setting submitted and clearing the clock flag before leaving means no countdown or clock
        // dialog follows. The auto_submit extra is passed on.
        submitted = true;
        PreferenceStore.forContext(this).putBoolean("date_time_changed", false);
        Intent intent = new Intent(this, FeedbackDashboardActivity.class);
        intent.putExtra("test_id", test.getTestId());
        intent.putExtra("test", test.getTestName());
        intent.putExtra("auto_submit", getIntent().getBooleanExtra("auto_submit", false));
        startActivity(intent);
        // Finishing here means back from the result does not return to the test.
        finish();
    }

    public void setToolbarTitle(String time) {
        textTitle.setText(lableTime + " " + time);
    }

    public void showTimeUp() {
        textTitle.setText(lableTimeUp);
        // After time-up the pause countdown must not start in onStop, and the clock flag no longer
        // applies.
        submitted = true;
        PreferenceStore.forContext(this).putBoolean("date_time_changed", false);
    }

    public void refreshDrawer() {
        if (navDrawerFragment != null && navDrawerFragment.isAdded()) {
            navDrawerFragment.refreshQuestions();
        }
    }

    /** Marks the shown question in the drawer. */
    public void showDrawerSection(String questionCode) {
        // A null code skips both the refresh and the scroll.
        if (navDrawerFragment != null && navDrawerFragment.isAdded() && questionCode != null) {
            navDrawerFragment.refreshQuestions();
            navDrawerFragment.scrollToQuestion(questionCode);
        }
    }

    public SessionManager.SectionBucket getTestState() {
        // Null until the test fragment exists.
        return testFragment != null ? testFragment.getCurrentSectionData() : null;
    }

    public void showInstructions() {
        closeDrawer();
        Integer instructionId = test.getInstructionId();
        // A test without an instruction id shows the dialog with no message.
        Spanned text = instructionId != null ? InstructionLoader.getInstance().loadInstruction(instructionId) : null;
        dialog = new AlertDialog.Builder(this)
                .setTitle(lableInstructions)
                .setMessage(text)
                .setPositiveButton(lableClose, null)
                .create();
        dialog.show();
    }

    /** Shows the all-questions page over the test; back (or its close button) returns. */
    public void showAllQuestions() {
        closeDrawer();
        // Added to the back stack, so onBackPressed pops this page before it asks to submit.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_test, AllQuestionsFragment.getInstance(), "all_questions_fragment")
                .addToBackStack("all_questions")
                .commitAllowingStateLoss();
    }

    public void showQuestionInTest(String questionCode) {
        closeDrawer();
        if (testFragment != null) {
            testFragment.jumpToQuestion(questionCode);
        }
    }

    /** A selection changed in the question page (called on the page's thread). */
    public void onSectionChanged(String selectedAnswer) {
        // Posted to the main thread, because the drawer's views must be touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshDrawer();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then pops the all-questions page, then asks to submit a
        // running test. Only once the test is submitted does back leave the activity.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (test != null && !submitted) {
            showSubmitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A relaunch asking for auto-submit while this screen is open goes straight to the result.
        if (intent.getBooleanExtra("auto_submit", false) && test != null) {
            openFeedback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing to resume before a test is resolved or after it is submitted.
        if (test == null || submitted) {
            return;
        }
        // The countdown is cancelled first, so it cannot submit the test while the user is back in
        // it.
        resumeTest();
        Test sessionTest = SessionManager.getInstance().getTest();
        // The paused countdown may have submitted the test meanwhile.
        if (sessionTest != null && sessionTest.getTestId().equals(test.getTestId()) && Boolean.TRUE.equals(sessionTest.getFinished())) {
            openFeedback();
            return;
        }
        // Checked only once the test fragment exists; before that, SessionLoadTask handles a time
        // already up.
        if (testFragment != null && SessionManager.getInstance().isTimeUp()) {
            showTimeUp();
            submit("TIME UP");
            return;
        }

        final PreferenceStore preferenceStore = PreferenceStore.forContext(this);
        // The clock was changed during the test: the only way on is to submit it.
        if (preferenceStore.isFlagSet("date_time_changed") && !isFinishing()
                && (dateChangeDialog == null || !dateChangeDialog.isShowing())) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(notificationMessageTitle)
                    .setMessage(dialogMessage)
                    .setPositiveButton(dialogOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int id) {
                            d.cancel();
                            preferenceStore.putBoolean("date_time_changed", false);
                            submit("DATE_TIME_CHANGED");
                        }
                    })
                    .create();
            alertDialog.setCancelable(false);
            alertDialog.show();
            dateChangeDialog = alertDialog;
        }
    }

    /** Stops a paused-test countdown, if one runs. */
    private void resumeTest() {
        // The static flag and the local broadcast mark the test as running again, and
        // cancelUniqueWork drops a countdown that has not yet run.
        NotificationHelper.testResumed = true;
        WorkManager.getInstance(getApplicationContext()).cancelUniqueWork(PAUSE_WORK);
        Intent resumed = new Intent("test_resumed");
        resumed.putExtra("test_id", test.getTestId());
        resumed.putExtra("test_name", pausedName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(resumed);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving a running test starts the countdown that submits it unless the user returns.
        if (test != null && !submitted && !isFinishing() && !isChangingConfigurations()) {
            NotificationHelper.testResumed = false;
            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(PAUSE_WORK, ExistingWorkPolicy.REPLACE,
                    TestPausedListenableWorker.buildWorkRequest(test.getTestId(), pausedName(), "test_paused"));
        }
    }

    private String pausedName() {
        // Exam, category and test name joined with slashes, as exam/category/name; the resume
        // broadcast sends the same string.
        return test.getExam() + "/" + test.getCategory() + "/" + test.getTestName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is unregistered once. The null checks cover an
        // early finish and the case where the feature is off, so no connectivity receiver was
        // made.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (clockReceiver != null) {
            unregisterReceiver(clockReceiver);
            clockReceiver = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dateChangeDialog != null && dateChangeDialog.isShowing()) {
            dateChangeDialog.dismiss();
        }
        TestLauncher.clearDialogs();
    }

    /** Shows the panel with each connection that is not as the test requires, hides it otherwise. */
    private void updateConnectivityPanel() {
        // Each flag is true when a setting is in the state the test forbids: Wi-Fi on, airplane
        // mode off or Bluetooth on. With Wi-Fi off, airplane mode on and Bluetooth on, the panel
        // shows with only the Bluetooth row.
        boolean wifiOn = !AppUtils.isWifiDisabled(this);
        boolean airplaneOff = !AppUtils.isAirplaneModeOn(this);
        boolean bluetoothOn = !AppUtils.isBluetoothOff();
        wifiLayout.setVisibility(wifiOn ? View.VISIBLE : View.GONE);
        airplaneLayout.setVisibility(airplaneOff ? View.VISIBLE : View.GONE);
        bluetooth_layout.setVisibility(bluetoothOn ? View.VISIBLE : View.GONE);
        mdm_error.setVisibility(wifiOn || airplaneOff || bluetoothOn ? View.VISIBLE : View.GONE);
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast may arrive while the activity is closing, and the panel is then left
            // alone.
            if (!isFinishing() && !isDestroyed()) {
                updateConnectivityPanel();
            }
        }
    }
}
