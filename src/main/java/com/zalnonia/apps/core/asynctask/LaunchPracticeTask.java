/*
 * Prepares a practice for play under a fresh session id while a non-cancelable dialog is shown.
 * The constructor builds a Dagger component with a TestModule and injects repoProvider, so the
 * field is set before execute is called. doInBackground takes the id from the "next_session_id"
 * preference counter, the same key LaunchTestTask uses, so practices and tests share one sequence.
 * The activity receives only the id and name as extras.
 */
package com.zalnonia.apps.core.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zalnonia.apps.core.activities.PracticeActivity;
import com.zalnonia.apps.core.component.DaggerCoreAppComponent;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.managers.PreferenceManager;

import app.prefs.SessionManager;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.utils.LocaleManager;

import javax.inject.Inject;

/**
 * Loads the practice, gives it a new session id, saves it, starts its SessionManager session, then opens
 * PracticeActivity with the loaded practice.
 */
public class LaunchPracticeTask extends AsyncTask<Void, Void, Practice> {
    private static final String TAG_CLASS_NAME = LaunchPracticeTask.class.getName();
    @Inject
    RepoProvider repoProvider;
    private Context context;
    private ProgressDialog progress;
    private int practiceId;

    public LaunchPracticeTask(Context context, int practiceId) {
        this.context = context;
        this.practiceId = practiceId;
        // Injection must finish here, because doInBackground uses repoProvider without a null
        // check.
        DaggerCoreAppComponent.Builder builder = DaggerCoreAppComponent.builder();
        builder.testModule(new TestModule());
        builder.build().inject(this);
    }

    @Override
    protected void onPreExecute() {
        if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            progress = new ProgressDialog(context);
            progress.setIndeterminate(true);
            progress.setMessage(LocaleManager.getString(context, "Your practice session will be ready shortly..."));
            progress.setCancelable(false);
            progress.show();
        }
    }

    @Override
    protected Practice doInBackground(Void... voids) {

        // practiceId must name a stored practice, since the result is used below without a null
        // check.
        Practice practice = repoProvider.getPracticeRepo().getPracticeByPractiecId(practiceId);
        // With no stored counter the first id is 100001; the counter is then written as 100002, so
        // the next launch reads that value.
        long nextSessionId = PreferenceManager.getInstance(context).getLong("next_session_id", 100001L);

        PreferenceManager.getInstance(context).put("next_session_id", nextSessionId + 1L);
        practice.setSessionId(nextSessionId);
        // addPractice stores the practice with its new session id before the session starts.
        repoProvider.getPracticeRepo().addPractice(practice);

        Log.i(TAG_CLASS_NAME, "Launching practice: " + practice);
        // 2 = practice session; the player reads the session from SessionManager.
        SessionManager.getInstance().startSession(practiceId, 2);

        return practice;
    }

    @Override
    protected void onPostExecute(Practice practice) {
        // progress is null when onPreExecute found the activity gone, so no dismiss is attempted.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
            progress = null;
        }

        // Uses the practice returned by doInBackground rather than the constructor's practiceId.
        Intent intent = new Intent(context, PracticeActivity.class);
        intent.putExtra("practice_id", practice.getPracticeId());
        intent.putExtra("practice_name", practice.getPracticeName());
        context.startActivity(intent);

    }
}
