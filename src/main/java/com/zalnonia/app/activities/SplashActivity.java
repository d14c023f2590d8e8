/*
 * Splash screen that decides where the app starts. onCreate stops at a blocking dialog on a
 * compromised device. Otherwise it injects dependencies, logs a launch event and runs an update
 * check when updates are enabled, then copies bundled assets through CopyAssetsService when the
 * stored assets version is old. The copy result arrives as a local broadcast that leads to
 * openNextScreen. After a two-second delay, openNextScreen routes to migration, home or login,
 * based on the stored login flag and database version.
 */
package com.zalnonia.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.abhyas.nta.com.R;
import com.zalnonia.app.App;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.services.CopyAssetsService;

import app.analytics.EventTracker;
import app.api.AppUtils;
import app.prefs.PreferenceStore;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.activities.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SplashActivity extends BaseActivity implements BaseActivity.UpdateCheckListener {
    private static final String TAG = SplashActivity.class.getCanonicalName();

    private TextView messageText;
    private LinearLayout progressLayout;
    private BroadcastReceiver assetsReceiver;
    private ProgressBar progressBar;

    DataManager dataManager;

    /** Set by the core component's injector (SplashActivity_MembersInjector); the activity reads DataManager. */

    RepoProvider repoProvider;
    /**
     * When updates are disabled, this goes straight to the asset step. Otherwise, the base class's
     * update check calls back through onCheckComplete.
     */
    private void checkDeviceThenStart() {
        if (AppConfig.isUpdateEnabled()) {
            checkForUpdate(this, AppConfig.getUpdateMode(), this);
        } else {
            copyAssetsIfNeeded();
        }
    }

    @Override
    public void onCheckComplete(Boolean error) {
        // Only an update check that reports an error continues to the asset step from here. A
        // false result does not advance from this method; the flow continues through
        // onActivityResult.
        if (error) {
            copyAssetsIfNeeded();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 restarts the whole device and update check. For 1010, a cancelled result
        // skips ahead to assets, and a result code of 1 restarts the check.
        if (requestCode == 1) {
            checkDeviceThenStart();
        } else if (requestCode == 1010) {
            if (resultCode == Activity.RESULT_CANCELED) {
                copyAssetsIfNeeded();
            } else if (resultCode == 1) {
                checkDeviceThenStart();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        // On a compromised device only the blocking dialog is shown, and none of the views,
        // injection, receiver or update check below are set up.
        if(AppUtils.isCompromised(this)){
            showRootedDeviceDialog();
            return ;
        }

        messageText = findViewById(R.id.copy_assets_progress_message_text_view);
        progressLayout = findViewById(R.id.layout_progress_bar);
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        progressLayout.setVisibility(View.GONE);

        // Must run before any path reaches dataManager or repoProvider, which the component fills
        // in.
        App.getSharedInstance().getComponent().inject(this);
        // Sent on every onCreate that gets past the device check, with the device name and model
        // from Build.
        sendFirstLaunchEvent();

        checkDeviceThenStart();

        // Subscribes to the completed and failed actions that CopyAssetsService results are
        // expected to arrive as.
        registerAssetsReceiver();

        if (AppConfig.getAppType() != AppConfig.AppType.B2B) {
            AppUtils.setInvisible(AppConfig.isFeatureEnabled("home_branding"), findViewById(R.id.layout_powered_by));
            LibApp.fetchRemoteConfig();
        }
    }

    private void copyAssetsIfNeeded() {

        int storedVersion = PreferenceStore.getInstance(this).getInt("assets_version", 0);

        // A stored assets_version below 20, including the default 0 on a first run, triggers a
        // copy. The screen then waits for AssetsCopyReceiver instead of moving on.
        if (storedVersion < 20) {
            messageText.setText(R.string.please_wait_splash_message);
            messageText.setClickable(false);
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            Intent intent = new Intent(this, CopyAssetsService.class);

            CopyAssetsService.enqueue(getApplicationContext(), intent);
        } else {
            openNextScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerAssetsReceiver so the local broadcast manager no longer delivers to a
        // finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(assetsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an update flow interrupted by leaving the app is picked up by
        // the base class again.
        resumeUpdateCheck(this);
    }

    private class AssetsCopyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On completion it moves on to the next screen. On failure it shows an error and stays
            // on the splash, and both outcomes hide the progress layout.
            if (intent.getAction().equals("assets-copy-completed")) {
                Log.i(TAG, "ASSETS COPIED");
                messageText.setText("");
                openNextScreen();
            } else if (intent.getAction().equals("assets-copy-failed")) {
                Log.i(TAG, "ASSETS COPY FAILED");
                messageText.setText(R.string.unexpected_happened_splash_message);
            }
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void registerAssetsReceiver() {

        assetsReceiver = new SplashActivity.AssetsCopyReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("assets-copy-completed");
        intentFilter.addAction("assets-copy-failed");
        LocalBroadcastManager.getInstance(this).registerReceiver(assetsReceiver, intentFilter);
    }

    private void showRootedDeviceDialog(){
        // The dialog cannot be cancelled by back or an outside touch, so the dismiss text is the
        // only way out, and it closes the app screen.
        final Dialog rootDialog = new Dialog(this, android.R.style.ThemeOverlay);
        rootDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootDialog.setCancelable(false);
        rootDialog.setCanceledOnTouchOutside(false);
        rootDialog.setContentView(R.layout.dialog_rooted_device);
        rootDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvDismiss = rootDialog.findViewById(R.id.tvDismiss);
        tvDismiss.setOnClickListener(view -> dismissRootDialogAndExit(rootDialog, view));
        rootDialog.show();
    }

    private void dismissRootDialogAndExit(Dialog rootDialog, View view){
        // The activity finishes first and the dialog is dismissed after, so the screen closes as
        // the dialog goes away.
        finish();
        rootDialog.dismiss();
    }

    private void openNextScreen() {

        String userId = PreferenceStore.getInstance(SplashActivity.this).getString("user_id", null);
        if (userId != null) Log.d(TAG, "User ID: " + userId);

        // The two-second delay keeps the splash visible before routing. Every branch below
        // finishes this activity after starting the next one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isLogged = PreferenceStore.getInstance(SplashActivity.this).getBoolean("logged_in", false);
                if (isLogged) {
                    if(AppConfig.getAppType() == AppConfig.AppType.NTA) {
                        // For NTA builds, the stored db_version (default 7) is compared with the
                        // configured one. For example, a stored 5 against a configured 8 on an
                        // existing install opens MigrationActivity. A fresh install always goes
                        // home because isFreshInstall short-circuits the check.
                        int dbVersion = PreferenceStore.getInstance(SplashActivity.this.getApplicationContext()).getInt("db_version", 7);
                        Log.i(TAG, "dbVersion : " + dbVersion);
                        int currentDbVersion = AppConfig.getIntSetting("db_version");
                        Log.i(TAG, "New dbVersion : " + currentDbVersion);
                        if(!AppUtils.isFreshInstall(getApplicationContext()) && dbVersion < currentDbVersion) {
                            Log.i(TAG, "starting migration service");
                            Intent intent = new Intent(getApplicationContext(), MigrationActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            Log.i(TAG, "starting HomeActivity");

                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }else {

                        int dbVersion = PreferenceStore.getInstance(SplashActivity.this.getApplicationContext()).getInt("db_version", 7);
                        Log.i(TAG, "dbVersion : " + dbVersion);
                        Log.i(TAG, "BuildConfig dbVersion : 7");
                        // Other app types compare against a fixed version of 7, so an existing
                        // install with a stored version below 7 is migrated first.
                        if(!AppUtils.isFreshInstall(getApplicationContext()) && dbVersion < 7) {
                            Log.i(TAG, "starting migration service");
                            Intent intent = new Intent(getApplicationContext(), MigrationActivity.class);
                            startActivity(intent);
                            finish();
                        }else { // Default behavior, either user is on latest version or is a fresh user
                            Log.i(TAG, "starting HomeActivity");

                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                }
                // Users who are not logged in go to LoginActivity, tagged as coming from the
                // splash screen.
                if (!isLogged)  {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    intent.putExtra("comingFrom", "Splash");
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);

    }

    private void sendFirstLaunchEvent() {
        String deviceName = Build.DEVICE;
        String deviceModel = Build.MODEL;

        EventTracker eventTracker = EventTracker.getInstance(getApplicationContext());
        EventExtras extras = new EventExtras();
        extras.setDevice_model(deviceModel);
        extras.setDevice_name(deviceName);
        eventTracker.trackExtras("splash_window", "first launch SW", "splash_window", extras);
    }
}
