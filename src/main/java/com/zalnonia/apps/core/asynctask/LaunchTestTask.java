/*
 * Prepares a test for launch behind a non-cancelable dialog, then sends the user to the right
 * starting screen. doInBackground assigns a session id from the shared "next_session_id"
 * preference counter if the test has none, records tracking and a TEST_LAUNCH upload event, and
 * initialises TestManager in mode 1. onPostExecute then chooses instructions, dos and don'ts, or
 * resume, depending on whether a "load_paper" event exists for the test. The RepoProvider comes
 * from the caller rather than from injection.
 */
package com.zalnonia.apps.core.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.models.EventInfoV2;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.utils.TestActionUtils;

public class LaunchTestTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG_CLASS_NAME = LaunchTestTask.class.getName();
    private Context context;
    private Test test;
    private ProgressDialog progress;
    private RepoProvider repoProvider;

    public LaunchTestTask(Context context, Test test, RepoProvider repoProvider) {
        this.context = context;
        this.test = test;
        this.repoProvider = repoProvider;
    }

    /**
     * A stored "load_paper" event marks a test already begun, so it is resumed; without one, the
     * internet_allowed property decides which pre-test screen opens.
     */
    protected void startTestContinued() {

        Event event = repoProvider.getCommonRepo().getEventByTestIdAndEventType(test.getTestId(), "load_paper");

        if (event == null) {
            if (Configuration.getPropertyBoolean("internet_allowed")) {
                TestActionUtils.showDosAndDonts(test, context);
            } else {
                TestActionUtils.showInstructions(test, context);
            }

        } else {
            TestActionUtils.actionResume(context, test);
        }
    }

    @Override
    protected void onPreExecute() {
        if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            progress = new ProgressDialog(context);
            progress.setIndeterminate(true);
            progress.setMessage(context.getString(R.string.your_test_will_be_ready));
            progress.setCancelable(false);
            if (progress != null && !progress.isShowing() && !((Activity) context).isFinishing()) {
                progress.show();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Both null and 0 count as no session, so a resumed test keeps its id. Example: with the
        // counter at 100005, a new test gets 100005 and the counter becomes 100006.
        if (test.getSessionId() == null || test.getSessionId() == 0) {
            long nextSessionId = PreferenceManager.getInstance(context).getLong("next_session_id", 100001L);
            PreferenceManager.getInstance(context).put("next_session_id", nextSessionId + 1L);

            test.setSessionId(nextSessionId);
            // The new id is saved at once, so a later launch of the same test finds it and skips
            // this block.
            repoProvider.getTestRepo().updateTest(test);
        }
        TestActionUtils.track(test, "start test TLW");
        // The event carries the test's xPath and is built with the application context rather than
        // the activity.
        LibApp.eventUploadManager.add(new EventV2(LibApp.getContext(), "TEST_LAUNCH", new EventInfoV2(test.getxPath())));
        Log.i(TAG_CLASS_NAME, "Launching test: " + test.getTestId());
        // 1 = test paper
        TestManager.getInstance().init(test.getTestId(), 1);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The dialog is dismissed first. If the activity is finishing, the task then stops here
        // and nothing opens.
        if (progress != null && progress.isShowing() && !((Activity) context).isDestroyed()) {
            progress.dismiss();
        }
        if (((Activity) context).isFinishing()) return;
        startTestContinued();
    }
}
