/*
 * Decides which metadata downloads are still needed and enqueues background work for each, showing
 * one shared blocking progress dialog while they run. The constructor builds the dialog, start
 * checks stored flags and configuration and enqueues up to three jobs, and stop hides the dialog;
 * nothing here dismisses it except stop. A non-null context is cast to Activity in start and stop,
 * so it must be an Activity.
 */
package com.zalnonia.apps.core.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.services.DownloadTestService;

/**
 * Methods here show a progress dialog and start the metadata download services.
 */
public class DownloadMetaData {

    public static String TAG_CLASS_NAME = "com.zalnonia.apps.core.tasks.DownloadMetaData";
    private Context context;
    /**
     * Created only when the constructor gets a non-null context; otherwise it stays null and the
     * show and dismiss steps are skipped.
     */
    private ProgressDialog progressDialog;
    private PreferenceManager preferenceManager;

    public DownloadMetaData(Context context) {
        Log.i(TAG_CLASS_NAME, "inside downloadMetadata");
        this.context = context;
        if (context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.meta_data_download_dialog));
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot back out of the dialog while the downloads are
            // being started.
            progressDialog.setCancelable(false);
        }
    }

    /**
     * The three checks are independent: each one that passes shows the dialog and enqueues its own
     * job. For example, with forceLoad false, test_metadata_available true, practice enabled and
     * practice_sitemap_available false, only the practice job is enqueued. With forceLoad true,
     * every enabled job runs whatever the stored flags say.
     */
    public void start(boolean forceLoad) {
        preferenceManager = PreferenceManager.getInstance(context);

        /*
        * if Test Metadata download is not done or a reload is forced
        * */
        if (!preferenceManager.getBoolean("test_metadata_available", false) || forceLoad) {
            Log.i(TAG_CLASS_NAME, "starting Download test service");

            if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                // The isShowing check keeps a second or third passing block from showing the
                // already visible dialog again.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            Intent intent = new Intent(context, DownloadTestService.class);
            // Passes forceLoad on so the service sees whether this run was forced.
            intent.putExtra("forceLoadMeta", forceLoad);
            DownloadTestService.enqueueWork(context, intent);
        }

        /*
        * if practice is enabled and Practice Metadata download is not done or a reload is forced
        * */
        if (Configuration.getPropertyBoolean("checkpractise") &&
                ((!preferenceManager.getBoolean("practice_sitemap_available", false) || forceLoad))) {
            Log.i(TAG_CLASS_NAME, "starting Download practice service");

            if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            Intent intent = new Intent(context, DownloadPracticeService.class);
            intent.putExtra("forceLoadMeta", forceLoad);
            DownloadPracticeService.enqueueWork(context, intent);
        }

        /*
         * if assignments are enabled and Assignment Metadata download is not done or a reload is forced,
         * then start the Download Practice Service to download assignment meta data
         * */
        if (Configuration.getPropertyBoolean("checkassignment") &&
                ((!preferenceManager.getBoolean("assignment_metadata_available", false) || forceLoad))) {
            Log.i(TAG_CLASS_NAME, "starting Download practice service for assignment");

            if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            // Uses the application context from LibApp rather than the given context. The
            // isAssignment extra marks this job apart from the practice job above, which goes to
            // the same service.
            Intent intent = new Intent(LibApp.getContext(), DownloadPracticeService.class);
            intent.putExtra("forceLoadMeta", forceLoad);
            intent.putExtra("isAssignment", true);
            DownloadPracticeService.enqueueWork(LibApp.getContext(), intent);
        }
    }

    public void stop() {
        // Dismisses only while the activity is still alive, so calling stop once the activity is
        // finishing or destroyed leaves the dialog untouched.
        if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
