package com.zalnonia.apps.core.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Summary;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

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
        // The paper was opened a minute ago.
        DataManager data = TestTimeUpTest.testOpened(60_000L);
        TestTimeUpTest.testRowAction().performClick();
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
