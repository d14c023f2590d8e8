/*
 * Adds the home options menu to BaseActivity screens. Profile, feedback, intro video and about
 * each open a screen, and refresh queues three download jobs behind a blocking progress dialog.
 * The dialog is closed by a receiver for "notification_data_synced" and
 * "get-test-meta-data-failed", registered from onCreate until onDestroy.
 */
package com.zalnonia.apps.core.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import com.zalnonia.apps.core.utils.NetworkUtils;

public class MenuEnabledActivity extends BaseActivity {

    /**
     * Set only by the refresh item; a later refresh replaces the reference.
     */
    private ProgressDialog progressDialog;

    /**
     * The refresh dialog closes when the forced metadata load reports back.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The guards keep dismiss away from a dialog that never opened or a window that is
            // closing.
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing() && !isDestroyed()) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("notification_data_synced");
        filter.addAction("get-test-meta-data-failed");
        // Registered after super.onCreate and removed in onDestroy before super, so it lives as
        // long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menu_profile) {
            Intent intent;
            // NTA builds open ProfileActivityNTA; every other app type opens ProfileActivity.
            if (Configuration.getAppType() == Configuration.AppType.NTA )
                intent = new Intent(this, ProfileActivityNTA.class);
            else
                intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);


            return true;
        }


        if (id == R.id.menu_feedback) {

            Intent intent = new Intent(this, ErrorReportActivity.class);
            // The report screen receives the give-feedback string as its "title" extra.
            intent.putExtra("title", getString(R.string.action_give_feedback));
            startActivity(intent);


            return true;
        }


        if (id == R.id.menu_dm) {

            Intent intent = new Intent(MenuEnabledActivity.this, IntroVideoActivity.class);
            // The "comingFrom" extra marks this launch as coming from the menu.
            intent.putExtra("comingFrom", "menu");
            startActivity(intent);


            return true;
        }

        if (id == R.id.menu_refresh) {


            if (!isFinishing()) {


                if (NetworkUtils.isNetworkAvailable(this)) {
                    Intent intent = new Intent(this, DownloadTestService.class);
                    // Only the test download job gets forceLoadMeta set to true; the two feedback
                    // jobs get plain intents.
                    intent.putExtra("forceLoadMeta", true);

                    // Queued with the application context rather than with this activity.
                    DownloadTestService.enqueueWork(this.getApplicationContext(), intent);

                    Intent feedbackIntent = new Intent(this, FeedbackDownloaderService.class);
                    FeedbackDownloaderService.enqueueWork(getApplicationContext(), feedbackIntent);


                    Intent assignmentFeedbackIntent = new Intent(this, AssignmentFeedbackDownloaderService.class);
                    AssignmentFeedbackDownloaderService.enqueueWork(getApplicationContext(), assignmentFeedbackIntent);


                    // Checked again after queueing; the jobs stay queued even when no dialog is
                    // shown.
                    if (isDestroyed() || isFinishing())
                        return true;
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.refreshing_data));
                    // Not cancelable, so only refreshReceiver dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else
                    Toast.makeText(this, getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
            }


            // Refresh counts as handled even when offline or finishing.
            return true;
        }

        if (id == R.id.menu_about_us) {

            startActivity(new Intent(MenuEnabledActivity.this, AboutUsActivity.class));
            return true;
        }


        // Unknown items fall through to the superclass handling.
        return super.onOptionsItemSelected(item);
    }

}
