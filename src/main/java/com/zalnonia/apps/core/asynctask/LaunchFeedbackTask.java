/*
 * Shows a non-cancelable loading dialog, initialises TestManager for the test in mode 1 off the
 * main thread, and then opens FeedbackDashboardActivity for that test. The context is cast to
 * Activity in both UI callbacks, so it must be an Activity.
 */
package com.zalnonia.apps.core.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.activities.FeedbackDashboardActivity;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.managers.TestManager;

public class LaunchFeedbackTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG_CLASS_NAME = LaunchFeedbackTask.class.getName();
    private Context context;
    private Test test;
    private ProgressDialog progress;

    public LaunchFeedbackTask(Context context, Test test) {
        this.context = context;
        this.test = test;
    }

    /**
     * Runs on the main thread from onPostExecute, after TestManager has been initialised for this
     * test.
     */
    private void showFeedback(Test test) {
        Intent intent = new Intent(context, FeedbackDashboardActivity.class);
        intent.putExtra("test_id", test.getTestId());
        intent.putExtra("test", test.getTestName());
        context.startActivity(intent);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is only created for a live activity; otherwise progress stays null and
        // onPostExecute skips the dismiss.
        if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            progress = new ProgressDialog(context);
            progress.setIndeterminate(true);
            progress.setMessage(context.getString(R.string.loading_feedback));
            progress.setCancelable(false);
            progress.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // This runs off the main thread, and onPostExecute waits for it to return, so
        // TestManager.init finishes before the dashboard opens.
        Log.i(TAG_CLASS_NAME, "Launching feedback: " + test.getTestId());
        // 1 = test paper
        TestManager.getInstance().init(test.getTestId(), 1);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The dashboard is still opened when the dialog was never shown or could not be dismissed.
        if (progress != null && progress.isShowing() && !((Activity) context).isFinishing()) {
            progress.dismiss();
            progress = null;
        }
        showFeedback(test);
    }
}
