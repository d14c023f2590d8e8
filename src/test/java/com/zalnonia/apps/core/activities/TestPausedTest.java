package com.zalnonia.apps.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.abhyas.nta.com.R;
import com.zalnonia.app.activities.TestListActivity;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Test;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import app.objectbox.schema.ViewIds;
import app.prefs.PreferenceStore;
import app.testdata.DataManager;
import start.InstalledApp;

/**
 * Leaving a running test: the paused notification counts down, and a user who stays away past
 * it has the test submitted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class TestPausedTest {

    @After
    public void deleteStore() {
        LibApp.boxStore.close();
        LibApp.boxStore.deleteAllFiles();
        LibApp.boxStore = null;
    }

    @org.junit.Test
    public void leavingATestPastTheCountdownSubmitsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.putString("user_id", "42");
        prefs.putString("goal", "engineering");
        prefs.putString("exam", "JEE Main");
        prefs.putString("language", "en");
        prefs.putBoolean("logged_in", true);
        WorkManager.initialize(app, new Configuration.Builder().build());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DataManager data = TestJobsTest.storeTest();
        // The paper was opened a minute ago.
        Test test = data.getTestDao().getTest(42);
        test.sessionId = 100001L;
        data.getTestDao().saveTest(test);
        Event opened = Event.newInstance(test, null, 100001L, "load_paper");
        opened.happenedAt = String.valueOf(System.currentTimeMillis() - 60_000L);
        data.getSessionDao().saveEvent(opened);

        Intent open = new Intent(app, TestListActivity.class).putExtra("category", "Full Syllabus Test")
                .putExtra("section", "All").putExtra("goal", "engineering").putExtra("exam", "JEE Main")
                .putExtra("locale", "en");
        TestListActivity list = Robolectric.buildActivity(TestListActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(ViewIds.actionLayout).performClick();
        Intent testIntent = TestJobsTest.nextActivity(TestActivity.class);
        ActivityController<TestActivity> running = Robolectric.buildActivity(TestActivity.class, testIntent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Leaving it: the paused notification shows under the test's id.
        running.pause().stop();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        TestJobsTest.waitFor(() -> notifications.getNotification(42) != null);
        assertTrue(data.getTestDao().getTest(42).getFinished() == null || !data.getTestDao().getTest(42).getFinished());

        // Past the minute's countdown the test is submitted and the notification says so.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TestJobsTest.waitFor(() -> !LibApp.boxStore.boxFor(Summary.class).getAll().isEmpty());
        assertTrue(data.getTestDao().getTest(42).getFinished());
        assertNull(notifications.getNotification(42));
        assertNotNull(notifications.getNotification(0));
    }
}
