package app.tasks;

import android.content.Context;
import android.util.Log;

import com.zalnonia.apps.core.asynctask.LaunchTestTask;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.models.EventInfoV2;

import app.api.TestLauncher;
import app.prefs.SessionManager;
import app.testdata.DataManager;

/**
 * The app copy of LaunchTestTask (whose dialog it keeps): gives the test a session id, records the
 * launch, loads the session into SessionManager off the main thread, then resumes the test or shows
 * the do's and don'ts or the instructions.
 */
public class SessionStartTask extends LaunchTestTask {

    private static final String TAG_CLASS_NAME = SessionStartTask.class.getName();
    private final Context context;
    private final Test test;
    private final DataManager dataManager;

    public SessionStartTask(Context context, Test test, DataManager dataManager) {
        super(context, test, null);
        this.context = context;
        this.test = test;
        this.dataManager = dataManager;
    }

    @Override
    protected void startTestContinued() {
        // A stored "load_paper" event means the paper was already opened, so the test resumes.
        Event event = dataManager.getEventDao().getEvent(test.getTestId(), "load_paper");
        if (event == null) {
            if (AppConfig.isFeatureEnabled("internet_allowed")) {
                TestLauncher.showDosAndDonts(test, context);
            } else {
                TestLauncher.showInstructions(test, context);
            }
        } else {
            TestLauncher.launchTest(context, test);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Null or 0 means no session id yet; the counter is shared with practice sessions.
        if (test.getSessionId() == null || test.getSessionId() == 0) {
            long nextSessionId = PreferenceManager.getInstance(context).getLong("next_session_id", 100001L);
            PreferenceManager.getInstance(context).put("next_session_id", nextSessionId + 1L);
            test.setSessionId(nextSessionId);
            dataManager.testDao().saveTest(test);
        }
        TestLauncher.logTestEvent(test, "start test TLW");
        LibApp.preferences.addEvent(new EventV2(LibApp.getAppContext(), "TEST_LAUNCH", new EventInfoV2(test.getxPath())));
        Log.i(TAG_CLASS_NAME, "Launching test: " + test.getTestId());
        // 1 = test paper
        SessionManager.getInstance().startSession(test.getTestId(), 1);
        return null;
    }
}
