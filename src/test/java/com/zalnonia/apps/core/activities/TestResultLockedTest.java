/*
 * Checks that a test submitted as soon as it is resumed still reaches its result screen when its
 * solutions are only published a day later. It sets up the same signed-in, offline store as
 * TestTimeUpTest and moves the solution time into the future. It then follows the started intents
 * from the list row to TestActivity and on to FeedbackDashboardActivity. The dashboard is built
 * only once the submission's Summary exists.
 */
package com.zalnonia.apps.core.activities;

import android.content.Intent;
import android.widget.TextView;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Test;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.abhyas.nta.com.R;
import app.testdata.DataManager;
import start.InstalledApp;

/** A submitted test whose solutions are not out yet, as a live test's: its result screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class TestResultLockedTest {

    /**
     * After each test the shared store is closed first, then its files are deleted, and the static
     * field is cleared.
     */
    @After
    public void deleteStore() {
        LibApp.boxStore.close();
        LibApp.boxStore.deleteAllFiles();
        LibApp.boxStore = null;
    }

    @org.junit.Test
    public void theResultShowsBeforeTheSolutionsAreOut() throws Exception {
        // Submitted at once: its time ran out while it was closed.
        DataManager data = TestTimeUpTest.testOpened(181 * 60_000L);
        Test test = data.getTestDao().getTest(42);
        // solutionPublicAt is in seconds: current millis divided by 1000, plus 86400 seconds, one
        // day ahead; if now is 1,000,000 s it becomes 1,086,400.
        test.solutionPublicAt = System.currentTimeMillis() / 1000 + 86400;
        // Saved before the row is clicked, so the screens opened next read the later solution
        // time.
        data.getTestDao().saveTest(test);
        TestTimeUpTest.testRowAction().performClick();
        // With the paper opened 181 minutes ago, this TestActivity submits at once and starts the
        // result screen, so it need not be kept.
        Robolectric.buildActivity(TestActivity.class, TestJobsTest.nextActivity(TestActivity.class)).setup();
        Intent result = TestJobsTest.nextActivity(FeedbackDashboardActivity.class);
        TestJobsTest.waitFor(() -> !LibApp.boxStore.boxFor(Summary.class).getAll().isEmpty());

        FeedbackDashboardActivity dashboard = Robolectric.buildActivity(FeedbackDashboardActivity.class, result).setup().get();
        // The wait ends only when the l3 view exists and its text is exactly "0/".
        TestJobsTest.waitFor(() -> dashboard.findViewById(R.id.l3) != null
                && "0/".equals(((TextView) dashboard.findViewById(R.id.l3)).getText().toString()));
    }
}
