/*
 * Checks resuming a test whose time ran out while the app was closed. The row offers Resume, the
 * test is submitted without any timer firing, and the result screen opens with zero marks. Two
 * static helpers are also used by the other activity tests: testOpened signs a user in offline and
 * stores the test with a load_paper event dated a chosen time back. testRowAction opens that
 * test's category list and returns the first row's action view. testOpened must run before
 * testRowAction so the list finds the stored test.
 */
package com.zalnonia.apps.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.zalnonia.app.activities.TestListActivity;
import com.zalnonia.apps.core.context.DownloadLabels;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Test;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.prefs.PreferenceStore;
import app.testdata.DataManager;
import start.InstalledApp;

/**
 * Resuming a test whose time ran out while it was closed: the row offers Resume, which skips the
 * instructions, and the test is submitted at once and its result opens (the timer never fires for
 * a time already past).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class TestTimeUpTest {

    @After
    public void deleteStore() {
        LibApp.boxStore.close();
        LibApp.boxStore.deleteAllFiles();
        LibApp.boxStore = null;
    }

    /** Signed in and offline, with the stored test's paper opened the given time ago. */
    static DataManager testOpened(long openedMsAgo) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        // These preferences match the goal, exam and locale extras that testRowAction passes to
        // the list.
        prefs.putString("user_id", "42");
        prefs.putString("goal", "engineering");
        prefs.putString("exam", "JEE Main");
        prefs.putString("language", "en");
        prefs.putBoolean("logged_in", true);
        // Clearing the active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DataManager data = TestJobsTest.storeTest();
        Test test = data.getTestDao().getTest(42);
        // The same session id 100001 goes on the test and on the event, which ties the load_paper
        // event to this test's session.
        test.sessionId = 100001L;
        data.getTestDao().saveTest(test);
        Event opened = Event.newInstance(test, null, 100001L, "load_paper");
        // happenedAt is a string of epoch milliseconds, now minus openedMsAgo. For example, 181 *
        // 60_000 = 10,860,000 ms puts the opening 181 minutes back, past the 180-minute test.
        opened.happenedAt = String.valueOf(System.currentTimeMillis() - openedMsAgo);
        data.getSessionDao().saveEvent(opened);
        return data;
    }

    /** The action of the stored test's row, in the list of its category. */
    static View testRowAction() {
        // The extras choose the list that holds the stored test: Full Syllabus Test, all sections,
        // for the goal, exam and locale set in testOpened.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TestListActivity.class)
                .putExtra("category", "Full Syllabus Test").putExtra("section", "All")
                .putExtra("goal", "engineering").putExtra("exam", "JEE Main").putExtra("locale", "en");
        TestListActivity list = Robolectric.buildActivity(TestListActivity.class, open).setup().get();
        // Runs two seconds of posted main-thread work so the list's rows are in its adapter before
        // layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Without measure and layout the RecyclerView has no child rows. With them, child 0 is the
        // stored test's row.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        return rows.getChildAt(0).findViewById(R.id.actionLayout);
    }

    @org.junit.Test
    public void resumingAfterTheTimeIsUpSubmitsTheTest() throws Exception {
        // The paper was opened 181 minutes ago; the test lasts 180.
        DataManager data = testOpened(181 * 60_000L);
        View action = testRowAction();
        // The action's tag holds its label; it is Resume rather than a start label because the
        // paper already has a load_paper event.
        assertEquals(DownloadLabels.resumeLabel, action.getTag());
        action.performClick();

        Intent testIntent = TestJobsTest.nextActivity(TestActivity.class);
        // setup takes the activity through create, start and resume; the time already past makes
        // it submit then.
        Robolectric.buildActivity(TestActivity.class, testIntent).setup();
        Intent result = TestJobsTest.nextActivity(FeedbackDashboardActivity.class);
        // The result screen is opened for test 42, the stored test's id.
        assertEquals(42, result.getIntExtra("test_id", 0));
        TestJobsTest.waitFor(() -> !LibApp.boxStore.boxFor(Summary.class).getAll().isEmpty());
        assertTrue(data.getTestDao().getTest(42).getFinished());
        // With nothing answered, the one Summary's marks are exactly 0.0.
        assertEquals(0.0, LibApp.boxStore.boxFor(Summary.class).getAll().get(0).marks, 0);
    }
}
