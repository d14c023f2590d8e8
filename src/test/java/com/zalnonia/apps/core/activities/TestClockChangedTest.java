/*
 * Checks that a clock change noticed during a test is cleared once that test is submitted. The
 * test is opened through TestTimeUpTest's helpers and TestActivity is built from the intent the
 * row starts. A time-changed broadcast sets the date_time_changed preference, and finishing and
 * confirming the test must clear it. The teardown closes and deletes the shared store.
 */
package com.zalnonia.apps.core.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.zalnonia.apps.core.context.LibApp;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import start.InstalledApp;

/**
 * The clock is set during a test, which the user then submits: the change must not carry over to
 * the next test, whose screen would open on a dialog that only submits it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class TestClockChangedTest {

    @After
    public void deleteStore() {
        LibApp.boxStore.close();
        LibApp.boxStore.deleteAllFiles();
        LibApp.boxStore = null;
    }

    @org.junit.Test
    public void submittingAfterAClockChangeClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestTimeUpTest.testOpened(60_000L);
        TestTimeUpTest.testRowAction().performClick();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class,
                TestJobsTest.nextActivity(TestActivity.class)).setup().get();
        // Runs seven seconds of looper time after the test screen opens, before the clock changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        // Sending the system's time-changed broadcast is what must set the flag, as the assertion
        // checks.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceStore.forContext(app).isFlagSet("date_time_changed"));
        // Finish and then the dialog's positive button submit the test. Waiting for the feedback
        // screen to start shows that the submit has completed before the flag is checked.
        activity.findViewById(R.id.buttonFinish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestJobsTest.nextActivity(FeedbackDashboardActivity.class);
        assertFalse(PreferenceStore.forContext(app).isFlagSet("date_time_changed"));
    }
}
