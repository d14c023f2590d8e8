package app.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zalnonia.apps.core.activities.FeedbackDashboardActivity;
import com.zalnonia.apps.core.entity.Test;

import app.objectbox.schema.StringIds;
import app.prefs.SessionManager;

/**
 * The app copy of LaunchFeedbackTask: loads the test's session into SessionManager behind a
 * progress dialog, then opens the result dashboard.
 */
public class FeedbackTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG_CLASS_NAME = FeedbackTask.class.getName();
    private final Context context;
    private final Test test;
    private ProgressDialog progress;

    public FeedbackTask(Context context, Test test) {
        this.context = context;
        this.test = test;
    }

    @Override
    protected void onPreExecute() {
        if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            progress = new ProgressDialog(context);
            progress.setIndeterminate(true);
            progress.setMessage(context.getString(StringIds.loading_feedback));
            progress.setCancelable(false);
            progress.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Log.i(TAG_CLASS_NAME, "Launching feedback: " + test.getTestId());
        // 1 = test paper
        SessionManager.getInstance().startSession(test.getTestId(), 1);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (progress != null && progress.isShowing() && !((Activity) context).isFinishing()) {
            progress.dismiss();
            progress = null;
        }
        Intent intent = new Intent(context, FeedbackDashboardActivity.class);
        intent.putExtra("test_id", test.getTestId());
        intent.putExtra("test", test.getTestName());
        context.startActivity(intent);
    }
}
