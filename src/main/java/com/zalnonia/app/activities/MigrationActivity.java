/*
 * Screen shown while local data is migrated. It starts ObjectBoxMigrationService right away when
 * app_data_version is stored. Otherwise it first fetches the user's credentials, saves them to
 * preferences and then starts the service. Failures come back as a local "migration_not_completed"
 * broadcast, and the receiver, registered from onStart to onStop, turns it into a Retry/Cancel
 * dialog. A preference listener waits for db_version to reach the expected value, shows completion
 * and opens HomeActivity two seconds later.
 */
package com.zalnonia.app.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.AppApi;
import app.api.AppUtils;
import app.prefs.PreferenceStore;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;

import com.abhyas.nta.com.R;
import com.zalnonia.app.App;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.services.ObjectBoxMigrationService;

import com.zalnonia.apps.core.activities.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zalnonia.apps.core.enums.LocaleEnum;
import app.callback.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MigrationActivity extends BaseActivity {

    private static final String TAG = MigrationActivity.class.getName();
    private TextView titleText;
    private TextView subtitleText;
    private ProgressBar progressBar;
    /**
     * Kept as a field so onDestroy can unregister the same listener instance that onCreate
     * registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    private Button launchButton;
    private ImageView imageView;
    private PreferenceStore prefs;
    DataManager dataManager;
    /** Set by the core component's injector (MigrationActivity_MembersInjector); the activity reads DataManager. */
    RepoProvider repoProvider;
    private MigrationReceiver migrationReceiver;

    private TextView poweredByText;
    private TextView poweredByHindiText;

    private class MigrationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            // Only the "migration_not_completed" action is handled. Its message extra becomes the
            // dialog text.
            if(intent.getAction().equals("migration_not_completed")) {
                String migrationMessage = intent.getStringExtra("migration_message");
                showMigrationError(migrationMessage);
            }
        }
    }
    /**
     * The query is "email=<id>" or "mobile=<id>", and it stays empty when login_id matches
     * neither. A failed fetch is broadcast as "migration_not_completed", which offers Retry/Cancel.
     */
    private void fetchUserInfo(){
        String loginQuery = "";
        String loginId = prefs.getString("login_id");
        if (AppUtils.isEmailValid(loginId)) {
            loginQuery = "email=" + loginId;
        } else if (AppUtils.isPhoneValid(loginId)) {
            loginQuery = "mobile=" + loginId;
        }
        AppApi.fetchUserCredentials(this, loginQuery, new ApiCallback() {
            @Override
            public void onSuccess(String message) {


                try {
                    // Any missing key makes getString throw JSONException, which sends the same
                    // failure broadcast as a network failure.
                    JSONObject resultObject = new JSONObject(message);
                    Log.d(TAG, message);

                    String institute_id = resultObject.getString("institute_id");
                    String branch_id = resultObject.getString("branch_id");
                    String group_id = resultObject.getString("group_id");
                    String batch_id = resultObject.getString("batch_id");
                    String s3BasePath = resultObject.getString("s3_base_path");
                    String appDataVersion = resultObject.getString("app_data_version");
                    // The first character of s3_base_path is removed before the value is stored.
                    s3BasePath = s3BasePath.substring(1,s3BasePath.length());


                    // All fields, including logged_in set to true, are written between edit() and
                    // commit() before the service starts, so a later Retry sees app_data_version
                    // and takes the service path.
                    prefs.edit();
                    prefs.putBoolean("logged_in", true);
                    prefs.putString("institute_id", institute_id);
                    prefs.putString("branch_id", branch_id);
                    prefs.putString("group_id", group_id);
                    prefs.putString("batch_id", batch_id);
                    prefs.putString("s3_base_path",s3BasePath);
                    prefs.putString("app_data_version",appDataVersion);
                    prefs.commit();
                    startMigrationService();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent failure = new Intent("migration_not_completed");
                    failure.putExtra("migration_message", getString(R.string.migration_failure_message));
                    // The failure is sent as a broadcast instead of a direct call, so the dialog
                    // appears only while the receiver is registered, between onStart and onStop.
                    LocalBroadcastManager.getInstance(MigrationActivity.this).sendBroadcast(failure);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.i(TAG,"error message for get user info : " + errorMessage);
                Intent failure = new Intent("migration_not_completed");
                failure.putExtra("migration_message", getString(R.string.migration_failure_message));
                LocalBroadcastManager.getInstance(MigrationActivity.this).sendBroadcast(failure);
            }
        });
    }
    /**
     * Showing a dialog on a destroyed or finishing activity fails, hence the early return. Retry
     * fetches user info again when none is stored, else restarts the service; Cancel closes the screen.
     */
    private void showMigrationError(String message) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(true)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (prefs.getString("app_data_version") == null) {
                            fetchUserInfo();
                            return;
                        }
                        Intent migrationServiceIntent = new Intent(MigrationActivity.this, ObjectBoxMigrationService.class);
                        startService(migrationServiceIntent);
                    }
                });

        Dialog dialog = builder.create();
        // On the dialog the builder's setCancelable(true) is overridden, so only the two buttons
        // close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void startMigrationService(){
        Log.i(TAG, "started migration service");
        //start upgrade service
        Intent migrationServiceIntent = new Intent(this, ObjectBoxMigrationService.class);
        startService(migrationServiceIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");

        setContentView(R.layout.activity_upgrade);

        titleText = findViewById(R.id.textTitle);
        subtitleText = findViewById(R.id.textSubTitle);
        launchButton = findViewById(R.id.buttonLaunch);
        imageView = findViewById(R.id.image);
        progressBar = findViewById(R.id.progressBar);
        poweredByText = findViewById(R.id.text_powered_by);
        poweredByHindiText = findViewById(R.id.text_powered_by_hindi);

        // Injection must happen before prefs and the migration path are used below.
        App.getSharedInstance().getComponent().injectMigrationActivity(this);

        prefs = PreferenceStore.getInstance(this);

        // A missing app_data_version means the credential fetch has not succeeded yet, so it runs
        // first.
        if(prefs.getString("app_data_version") == null) {
            fetchUserInfo();
        }else{
            startMigrationService();
        }

        //Start - DB Version listener
        final Handler handler = new Handler();
        prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                Log.i(TAG, "SharedPreferences Changed. Key: "+ key);
                // For NTA apps the target version comes from the db_version setting. For other
                // apps it is the fixed value 7.
                if(AppConfig.getAppType() == AppConfig.AppType.NTA) {
                    int dbVersion = AppConfig.getIntSetting("db_version");
                    // Only a change to the db_version key that matches the target triggers the
                    // completion UI.
                    if(key.equals("db_version") && prefs.getInt("db_version", 0) == dbVersion) {
                        Log.i(TAG, "SharedPreferences Changed. DB Version: "+ prefs.getInt("db_version", 0));
                        progressBar.setVisibility(View.GONE);
                        titleText.setText(getString(R.string.update_completed));
                        subtitleText.setText(getString(R.string.app_will_be_launched_in_a_moment));
                        imageView.setImageResource(R.drawable.ic_tick);
                        // The two-second delay leaves the completion message on screen before
                        // HomeActivity opens with from_migration set to true.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(MigrationActivity.this, HomeActivity.class);
                                intent.putExtra("from_migration", true);
                                startActivity(intent);
                                finish();
                            }
                        }, 2000);
                    }
                } else {
                    if(key.equals("db_version") && prefs.getInt("db_version", 0) == 7) {
                        Log.i(TAG, "SharedPreferences Changed. DB Version: "+ prefs.getInt("db_version", 0));
                        progressBar.setVisibility(View.GONE);
                        titleText.setText(getString(R.string.update_completed));
                        subtitleText.setText(getString(R.string.app_will_be_launched_in_a_moment));
                        imageView.setImageResource(R.drawable.ic_tick);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(MigrationActivity.this, HomeActivity.class);
                                intent.putExtra("from_migration", true);
                                startActivity(intent);
                                finish();
                            }
                        }, 2000);
                    }
                }
            }
        };
        prefs.sharedPreferences.registerOnSharedPreferenceChangeListener(prefsListener);
        //End - DB Version listener

        PreferenceStore prefStore = PreferenceStore.getInstance(this);
        String language = prefStore.getStringOrDefault("language", LocaleEnum.valueOf( AppUtils.getDefaultOption(this) ).toString() );
        AppUtils.setVisibilityWithLanguage( AppConfig.isFeatureEnabled("branding"), findViewById(R.id.layout_powered_by), language, poweredByText, poweredByHindiText );
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the listener from acting on a destroyed activity's views.
        prefs.sharedPreferences.unregisterOnSharedPreferenceChangeListener(prefsListener);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Register the migration receiver to receive messages.
        migrationReceiver = new MigrationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("migration_not_completed");
        // Registration is paired with onStop, so failure broadcasts are only handled while the
        // screen is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(migrationReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregister the migration receiver.
        if (migrationReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(migrationReceiver);
    }

}
