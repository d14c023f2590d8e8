/*
 * Hosts one FeedbackDashboardFragment for a test and loads that test, its sections and its
 * attempts on a background thread. The results go into fields that the fragment reads through the
 * FeedbackDataSource methods. When the internet_allowed feature is on, onResume, a 2-second poll
 * and a wifi/airplane receiver show or dismiss a settings dialog while a result is pending sync.
 * Back handling depends on the app type. NTA goes straight to onBackPressed, and other types first
 * set the reload_study preference and go back 200 ms later. onBackPressed sends auto-submitted or
 * notification-resumed sessions home and broadcasts refresh_test_list.
 */
package com.zalnonia.apps.core.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.BaseActivity;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import callbacks.FeedbackDataSource;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import com.abhyas.nta.com.R;
import app.api.AppUtils;
import app.api.NetworkUtils;

import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.fragments.FeedbackDashboardFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackDashboardActivity extends BaseActivity implements FeedbackDataSource {

    /**
     * sections, attempts and test are written by LoadTestDataTask on a worker thread; they stay
     * null until it finishes, or for good if the test id is not found.
     */
    private List<Section> sections;
    private Map<String, Attempt> attempts;
    private Test test;
    @BindView(R.id.toolbarTitle)
    TextView textTitle;
    private Handler handler;
    @BindString(R.string.appTitle)
    String appTitle;
    @BindString(R.string.appSubtitle)
    String appSubtitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private int testId;
    /**
     * With resumedFromNotification, this makes onBackPressed restart the home action in a cleared
     * task instead of returning to the previous screen.
     */
    private boolean autoSubmit;
    private boolean resumedFromNotification;
    private NetworkStateReceiver networkReceiver;
    /**
     * Read in onCreate to decide whether to register the receiver, then re-read on every onResume.
     */
    private boolean internetAllowed;
    /**
     * One dialog shared by onResume, the poll and the receiver; each path checks isShowing before
     * dismissing it.
     */
    private AlertDialog networkDialog;
    private ImageView backButton;
    DataManager dataRepository;
    /** Set by the core component's injector (FeedbackDashboardActivity_MembersInjector); the activity reads DataManager. */
    RepoProvider repoProvider;
    private FeedbackDashboardFragment dashboardFragment;

    /**
     * Runs the check at once, and pollRunnable reposts itself every 2000 ms until the network is
     * back; onPause removes any pending run.
     */
    private void startPolling() {
        pollRunnable.run();
    }

    // Re-checks the network state every 2 seconds until it is available
    Runnable pollRunnable = new Runnable() {
        @Override public void run() {
            if (!checkNetworkRestored()) {
                handler.postDelayed(pollRunnable, 2000);
            }
        }
    };

    /**
     * Called after onCreate sets appTitle, so a test name from the intent replaces it. Missing
     * extras leave testId 0 and both flags false.
     */
    private void readIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String title = extras.getString("test");
            testId = extras.getInt("test_id");
            autoSubmit = extras.getBoolean("auto_submit");
            resumedFromNotification = extras.getBoolean("test_resumed_from_notification");

            if (title != null) {
                textTitle.setText(title);
            }
        }
    }

    /**
     * Replaces the back listener set earlier in onCreate. NTA goes through onBackPressed and then
     * finish; other app types go through reloadStudyAndExit, whose delayed back finishes the activity.
     */
    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.getAppType() == AppConfig.AppType.NTA) {
                    onBackPressed();
                    finish();
                } else {
                    reloadStudyAndExit();
                }
            }
        });
    }

    /**
     * True only when a network is available and airplane mode is off, and the dialog is dismissed
     * only while the activity is still alive. Any exception counts as not restored, so polling
     * continues.
     */
    private boolean checkNetworkRestored() {

        Boolean retVal = false;
        try {
            boolean isAirPlaneMode = AppUtils.isAirplaneModeOn(FeedbackDashboardActivity.this);
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);
            if (isNetworkAvailable && !isAirPlaneMode) {
                retVal = true;

                if (!isDestroyed() && !isFinishing()) {
                    if (networkDialog != null && networkDialog.isShowing()) {
                        networkDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            retVal = false;
        }
        return retVal;
    }

    @Override
    public Test getTest() {
        return test;
    }

    @Override
    public Map<String, Attempt> getAttempts() {
        return attempts;
    }

    /**
     * Every finish, including those from onBackPressed and the NTA back button, applies the exit
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        applyExitTransition();
    }

    @Override
    public List<Section> getSections() {
        return sections;
    }

    /**
     * Returns the session's active test, not the id from this activity's intent.
     */
    public int getCurrentTestId() {
        return SessionManager.getInstance().getActiveTestId();
    }

    /**
     * Stores reload_study = true, then calls onBackPressed after 200 ms if the activity is still
     * alive; the Handler posts to the thread that creates it.
     */
    public void reloadStudyAndExit() {
        PreferenceStore preferences = PreferenceStore.from(LibApp.getAppContext());
        preferences.beginEdit();
        preferences.putBoolean("reload_study", true);
        preferences.apply();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    FeedbackDashboardActivity.this.onBackPressed();
                }
            }
        }, 200L);
    }

    @Override
    public void onBackPressed() {
        // The home redirect and the broadcast are skipped once the activity is finishing, but
        // super.onBackPressed always runs.
        if (!isFinishing() && !isDestroyed()) {
            if (autoSubmit || resumedFromNotification) {
                Intent intent;
                intent = new Intent(getApplicationContext().getPackageName() + ".action.home");
                // NEW_TASK with CLEAR_TASK starts home in a fresh task, removing this task's
                // activities.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
            // Sent on every live back, with or without the home redirect.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_test_list"));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activityFeedbackDashboard);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // Must come before LoadTestDataTask, whose worker reads dataRepository.
        LibApp.getInstance().getAppComponent().inject(this);

        LibApp.updateConfig("Full_config");

        handler = new Handler();
        internetAllowed = AppConfig.isFeatureEnabled("internet_allowed");

        if (!TextUtils.isEmpty(appTitle)) {
            TextView textTitle = toolbar.findViewById(R.id.toolbarTitle);
            textTitle.setText(appTitle);
        }
        readIntentExtras(getIntent());
        if(!TextUtils.isEmpty(appSubtitle)) {
            TextView textSubtitle = toolbar.findViewById(R.id.toolbarSubtitle);
            textSubtitle.setText(appSubtitle);
            textSubtitle.setVisibility(View.VISIBLE);
        }
        toolbar.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(AppConfig.getAppType() == AppConfig.AppType.NTA) {
                    onBackPressed();
                } else {
                    reloadStudyAndExit();
                }
            }
        });
        AppUtils.setVisible(AppConfig.isFeatureEnabled("toolbar_subtitle"), toolbar.findViewById(R.id.toolbarSubtitle));
        backButton = toolbar.findViewById(R.id.backButton);
        setupBackButton();

        // The receiver is registered only when internet is allowed; onDestroy unregisters it only
        // if it was created.
        if(internetAllowed) {
            networkReceiver = new NetworkStateReceiver();
            IntentFilter filter= new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            registerReceiver(networkReceiver, filter);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("test_id", testId);
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already held under this tag is reused. A tagged fragment of another type gets
        // a new dashboard fragment added alongside it under the same tag.
        Fragment fragment = fm.findFragmentByTag("dashboard_fragment");

        if (fragment != null) {
            if (fragment instanceof FeedbackDashboardFragment) {
                dashboardFragment = (FeedbackDashboardFragment) fragment;
            } else {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                dashboardFragment = FeedbackDashboardFragment.getInstance();
                dashboardFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fragmentContainer, dashboardFragment, "dashboard_fragment");
                fragmentTransaction.commit();
            }
        } else {
            dashboardFragment = FeedbackDashboardFragment.getInstance();
            // The isAdded check keeps an instance that is already attached from being added a
            // second time.
            if (!dashboardFragment.isAdded()) {
                //if not already added, add the new instance of fragment to container
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // Only a newly added fragment gets the test_id bundle; a reused one keeps its
                // earlier arguments.
                dashboardFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fragmentContainer, dashboardFragment, "dashboard_fragment");
                fragmentTransaction.commit();
            }
        }

        // Runs on the thread pool so it does not wait behind other AsyncTasks. The task has no
        // onPostExecute, so nothing here refreshes the UI when the data arrives.
        new LoadTestDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected void onDestroy() {
        Log.d("dashboard_fragment", "Destroyed");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that case is only logged.
        if(networkReceiver != null) { try { unregisterReceiver(networkReceiver); } catch (IllegalArgumentException e) { e.printStackTrace(); } }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key always takes the reload_study path, for every app type. Returning
        // true consumes it, so onBackPressed runs only through the 200 ms delayed call.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                reloadStudyAndExit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops polling while the activity is not in the foreground; onResume may start it
            // again.
            handler.removeCallbacks(pollRunnable);
        } catch (Exception ignored) {
        }
    }

    /**
     * For NTA, an active test id of 0 falls back to the id from the intent. The dialog is shown
     * only when that test is pending sync, wifi is disabled and airplane mode is on. It is created
     * once and reused. Other app types create a new dialog unless one is showing, and also start polling.
     */
    @Override
    protected void onResume() {
        final boolean isAirPlaneMode;
        final boolean isWifiDisabled;
        internetAllowed = AppConfig.isFeatureEnabled("internet_allowed");

        if(AppConfig.getAppType() == AppConfig.AppType.NTA) {
            isWifiDisabled = AppUtils.isWifiDisabled(FeedbackDashboardActivity.this);
            isAirPlaneMode = AppUtils.isAirplaneModeOn(FeedbackDashboardActivity.this);
            if(internetAllowed) {
                if(isDestroyed() || isFinishing()) {
                } else {
                    int activeTestId = SessionManager.getInstance().getActiveTestId();
                    // Example: an active id of 0 and an intent test_id of 42 make the pending-sync
                    // check use 42.
                    activeTestId = (activeTestId == 0) ? testId : activeTestId;
                    boolean showDialog = SessionManager.getInstance().isTestPendingSync(activeTestId) &&
                            isWifiDisabled && isAirPlaneMode;
                    if (showDialog) {
                        if (networkDialog == null)
                            networkDialog = AppUtils.showSettingsDialog(FeedbackDashboardActivity.this, false);
                        else if (!networkDialog.isShowing())
                            networkDialog.show();
                    } else if (networkDialog != null && networkDialog.isShowing()) {
                        networkDialog.dismiss();
                    }
                    if (!isWifiDisabled || !isAirPlaneMode) {
                        if (networkDialog != null && networkDialog.isShowing()) {
                            networkDialog.dismiss();
                        }
                    }
                }
            }
        } else {
            if(!internetAllowed || (isDestroyed() || isFinishing())) {
            } else {
                isWifiDisabled = AppUtils.isWifiDisabled(FeedbackDashboardActivity.this);
                isAirPlaneMode = AppUtils.isAirplaneModeOn(FeedbackDashboardActivity.this);
                // Unlike the NTA branch, this uses the session's active id with no fallback to the
                // intent id.
                boolean showDialog = SessionManager.getInstance().isTestPendingSync(SessionManager.getInstance().getActiveTestId()) && isWifiDisabled && isAirPlaneMode;
                if(showDialog) {
                    // A new dialog is made whenever none exists or the current one is hidden, and
                    // polling starts so it can be dismissed once the network returns.
                    if (networkDialog == null || !networkDialog.isShowing())
                        networkDialog = AppUtils.showSettingsDialog(FeedbackDashboardActivity.this, false);
                    startPolling();
                } else if(networkDialog != null && networkDialog.isShowing()) {
                    networkDialog.dismiss();
                }
            }
        }
        // super.onResume runs after the dialog handling.
        super.onResume();
    }

    private class LoadTestDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Keys attempts by question code; if two attempts share a code, the one later in the
         * repository's list wins.
         */
        private Map<String, Attempt> buildAttemptMap(Test test) {
            Map<String, Attempt> attemptMap = new HashMap<>();
            List<Attempt> attempts = dataRepository.getRepository().getAttemptsByTestId(test.getTestId());
            for (Attempt attempt : attempts) {
                attemptMap.put(attempt.questionCode, attempt);
            }
            return attemptMap;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A testId of 0 from missing extras, or any unknown id, leaves sections and attempts
            // null.
            test = dataRepository.getTestRepository().getTestById(testId);

            if (test != null) {
                sections = dataRepository.getRepository().getSectionsByFormatId(test.getFormatId());
                attempts = buildAttemptMap(test);
            }
            return null;
        }
    }

    /**
     * Only ever dismisses the dialog, and only when wifi is enabled, airplane mode is off and the
     * activity is alive; showing it is left to onResume.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED) || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                boolean isAirplaneModeOn = AppUtils.isAirplaneModeOn(context);
                boolean isWifiDisabled = AppUtils.isWifiDisabled(context);
                if((!isWifiDisabled && !isAirplaneModeOn)
                        && !isDestroyed() && !isFinishing() && (networkDialog != null && networkDialog.isShowing())) {
                    networkDialog.dismiss();
                }
            }
        }

    }
}
