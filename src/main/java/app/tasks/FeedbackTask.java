package app.tasks;

import android.content.Context;
import android.util.Log;

import com.zalnonia.apps.core.asynctask.LaunchFeedbackTask;
import com.zalnonia.apps.core.entity.Test;

import app.prefs.SessionManager;

/**
 * The app copy of LaunchFeedbackTask: the same dialog and result dashboard, with the test's session
 * loaded into SessionManager.
 */
public class FeedbackTask extends LaunchFeedbackTask {

    private static final String TAG_CLASS_NAME = FeedbackTask.class.getName();
    private final Test test;

    public FeedbackTask(Context context, Test test) {
        super(context, test);
        this.test = test;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Log.i(TAG_CLASS_NAME, "Launching feedback: " + test.getTestId());
        // 1 = test paper
        SessionManager.getInstance().startSession(test.getTestId(), 1);
        return null;
    }
}
