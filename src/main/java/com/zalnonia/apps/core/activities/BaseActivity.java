/*
 * Shared base for the app's screens. It applies the saved language before the context is attached,
 * keeps one tracked alert dialog, slides screens in and out, and runs Play in-app updates.
 * onCreate creates the AppUpdateManager that every update method uses and registers a receiver
 * that finishes the activity on an "action_destroy" broadcast. From onResume to onPause a second
 * receiver shows sync messages and, on "rc_update_complete", starts an update check. A flexible
 * update registers this activity as install listener, and onStateUpdate completes the install once
 * the download ends.
 */
package com.zalnonia.apps.core.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.utils.LocaleManager;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.Objects;

public abstract class BaseActivity extends AppCompatActivity implements InstallStateUpdatedListener {

    /**
     * The one alert this activity tracks; showAlertDialog replaces it and onDestroy dismisses it
     * if it is still showing.
     */
    AlertDialog dialog;
    /**
     * Null until onCreate runs, so the update methods must not be called before then.
     */
    private AppUpdateManager mAppUpdateManager;
    private BroadcastReceiver messageReceiver, feedBackSyncReceiver;

    public BaseActivity() {

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Entry 0 of language_array is the fallback, passed through LocaleEnum.valueOf, which
        // throws if it matches no constant; a saved "language" preference wins over it.
        String defaultLanguage = base.getResources().getStringArray(R.array.language_array)[0];
        String savedLanguage = PreferenceManager.getInstance(base).getString("language", LocaleEnum.valueOf(defaultLanguage).toString());
        Context context = LocaleManager.setLocale(base, savedLanguage);
        // On API 21 and up the localized configuration is also applied as an override, before the
        // context is handed to super, so resources resolve with the chosen locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            applyOverrideConfiguration(context.getResources().getConfiguration());
        super.attachBaseContext(context);
    }

    /**
     * Asks Play for update info. The listener hears shouldContinue(true) when this type is not
     * allowed, when no update is available, when the flow cannot start, or when the lookup fails.
     * It hears nothing once the flow starts. The listener may be null. For example, an IMMEDIATE
     * request where Play allows only FLEXIBLE returns at the first check with true.
     */
    public void checkForInAppUpdate(Activity activity, int appUpdateType, UpdateListener listener) {
        Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {

                boolean isUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(appUpdateType);
                if (!isUpdateAllowed) {
                    if (listener != null) listener.shouldContinue(true);
                    return;
                }

                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    try {
                        // 1010 is the request code the update flow's result comes back with.
                        mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, appUpdateType, activity, 1010);
                        // Only a flexible update downloads in the background, so only then is
                        // onStateUpdate needed to finish the install.
                        if (appUpdateType == AppUpdateType.FLEXIBLE)
                            mAppUpdateManager.registerListener(BaseActivity.this);
                    } catch (IntentSender.SendIntentException e) {
                        if (listener != null) listener.shouldContinue(true);

                    }
                } else {

                    if (listener != null) listener.shouldContinue(true);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (listener != null) listener.shouldContinue(true);

            }
        });
    }

    /** The launcher's name for {@link #checkForInAppUpdate}. */
    public void checkForUpdate(Activity activity, int appUpdateType, UpdateListener listener) {
        checkForInAppUpdate(activity, appUpdateType, listener);
    }

    /** The launcher's name for {@link #checkForUpdateStatus}. */
    public void resumeUpdateCheck(Activity activity) {
        checkForUpdateStatus(activity);
    }

    /**
     * Restarts the immediate update screen when Play reports an update the app started that is
     * still in progress; any other state, and a failed lookup, do nothing.
     */
    public void checkForUpdateStatus(Activity activity) {
        Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {

                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 1010);
                    } catch (IntentSender.SendIntentException e) {
                        // A failure to relaunch the flow is only logged.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageReceiver = new MyBroadcastReceiver();
        feedBackSyncReceiver = new FeedBackSyncReceiver();

        // This receiver stays registered from here until onDestroy, so an "action_destroy"
        // broadcast finishes each BaseActivity created and not yet destroyed.
        IntentFilter actionDestroyFilter = new IntentFilter();
        actionDestroyFilter.addAction("action_destroy");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, actionDestroyFilter);

        // Created last, so an update call made before onCreate finishes would hit a null manager.
        mAppUpdateManager = AppUpdateManagerFactory.create(this);


    }


    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();

        // Dismissed so a showing alert does not outlive the activity.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        try {

            // Runs even when no flexible update registered this activity; any exception here is
            // ignored.
            mAppUpdateManager.unregisterListener(this);
        } catch (Exception ignore) {
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so sync messages and update triggers reach only
        // the activity in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(feedBackSyncReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("sync_failed");
        intentFilter.addAction("sync_finished");
        intentFilter.addAction("rc_update_complete");
        LocalBroadcastManager.getInstance(this).registerReceiver(feedBackSyncReceiver, intentFilter);
        // Records this activity as the current one each time it returns to the foreground.
        LibApp.getInstance().setCurrentActivity(this);

    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    protected void overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /** The tool_bar as the action bar, showing the given title and a back arrow. */
    protected void setUpTitleBar(String title) {
        // The layout must contain tool_bar with imageBack and textTitle inside it; a missing view
        // fails with a NullPointerException.
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The action bar's own title is hidden so that only textTitle shows.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ImageView imageBack = toolbar.findViewById(R.id.imageBack);
        TextView titleText = toolbar.findViewById(R.id.textTitle);
        titleText.setText(title);
        imageBack.setOnClickListener(v -> onBackPressed());
    }

    /** The result screens' name for {@link #overridePendingTransitionExit()}. */
    protected void applyExitTransition() {
        overridePendingTransitionExit();
    }

    /**
     * The builder is prepared first, but nothing is shown if the activity is finishing or
     * destroyed, so no dialog opens on a window that is going away.
     */
    public void showAlertDialog(String message) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        if (isDestroyed() || isFinishing())
            return;

        // Any earlier alert is dismissed and replaced, so at most one tracked alert is on screen;
        // both branches end the same way.
        if (dialog != null) {
            dialog.dismiss();
            dialog = dialogBuilder.create();
            dialog.show();
        } else {
            dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Each startActivity(Intent) call made through this activity gets the slide-in animation
        // pair.
        super.startActivity(intent);
        overridePendingTransitionEnter();
    }

    @Override
    public void onStateUpdate(InstallState state) {
        try {

            // DOWNLOADED means the flexible download has finished. The listener is removed first,
            // so completeUpdate, which installs the update, is reached once; any exception is
            // dropped.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {

                mAppUpdateManager.unregisterListener(this);

                mAppUpdateManager.completeUpdate();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Callback for checkForInAppUpdate; every call this class makes passes true, meaning the
     * caller may go on.
     */
    public interface UpdateListener {
        void shouldContinue(Boolean result);
    }

    /** The same callback under the launcher's name: onCheckComplete(true) = go on. */
    public interface UpdateCheckListener extends UpdateListener {
        void onCheckComplete(Boolean result);

        /**
         * The default forwards to onCheckComplete, so implementers write only that method.
         */
        @Override
        default void shouldContinue(Boolean result) {
            onCheckComplete(result);
        }
    }

    private class FeedBackSyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // requireNonNull throws on an intent with no action; the filter from onResume admits
            // only three named actions.
            String action = (Objects.requireNonNull(intent.getAction()));

            switch (action) {

                case "sync_failed":
                case "sync_finished":
                    // Both sync results show their "message" extra as an alert; without that extra
                    // nothing is shown.
                    if (intent.getExtras() != null && intent.hasExtra("message")) {
                        showAlertDialog(intent.getExtras().getString("message"));
                    }
                    break;
                case "rc_update_complete":
                    try {

                        // Runs a check of the configured update type with no listener, so no
                        // caller learns the outcome, and any exception is swallowed.
                        checkForInAppUpdate(BaseActivity.this, Configuration.getAppupdateType(), null);
                    } catch (Exception ignore) {
                    }
                    break;
            }
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action_destroy")) {
                finish();
            }
        }
    }
}
