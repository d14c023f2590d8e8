/*
 * Shows a non-cancelable loading dialog while SessionManager starts the practice's session off the
 * main thread, then passes the practice id and name to PracticeSummaryActivity. The session start
 * completes before the activity opens, because onPostExecute runs only after doInBackground
 * returns. The context must be an Activity, since onPreExecute casts it.
 */
package com.zalnonia.apps.core.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.activities.PracticeSummaryActivity;
import com.zalnonia.apps.core.entity.Practice;

import app.prefs.SessionManager;

/**
 * Practice counterpart of LaunchFeedbackTask. It starts a mode-2 session and opens
 * PracticeSummaryActivity.
 */
public class LaunchPracticeFeedbackTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private Practice practice;
    private ProgressDialog progress;

    public LaunchPracticeFeedbackTask(Context context, Practice practice) {
        this.context = context;
        this.practice = practice;
    }

    @Override
    protected void onPreExecute() {
        // When the activity is destroyed or finishing, no dialog is created and progress stays
        // null, which the null check in onPostExecute relies on.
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
        // 2 = practice session
        SessionManager.getInstance().startSession(practice.getPracticeId(), 2);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Dismisses only a dialog that onPreExecute actually showed; the summary activity is
        // started either way.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
            progress = null;
        }

        Intent intent = new Intent(context, PracticeSummaryActivity.class);
        intent.putExtra("practice_id", practice.getPracticeId());
        intent.putExtra("practice_name", practice.getPracticeName());
        context.startActivity(intent);
    }
}
