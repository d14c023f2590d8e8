/*
 * Loads the bundled remote-config defaults through Firebase Remote Config under Robolectric,
 * parses the Full_config JSON into the SequenceConfig singleton and checks two of its layouts. The
 * rank-and-solution layout must list its items and its allowed sub-items in exactly the configured
 * order. The layout with neither rank nor solutions must leave out solution_wise, both as an item
 * and as a sub-sequence.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.abhyas.nta.com.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalnonia.apps.core.context.LibApp;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The result screen lays out its parts in the order the settings give for the test's kind (rank or not, solutions or not). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SequenceConfigTest {

    @Test
    public void resultLayoutsComeFromTheSettings() {
        // FirebaseRemoteConfig.getInstance needs a default FirebaseApp, so one is initialised on
        // the Robolectric application first.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Values come from the bundled XML defaults, and nothing is fetched.
        remoteConfig.setDefaultsAsync(R.xml.default_config_full);
        LibApp.remoteConfig = remoteConfig;
        // parseAll fills the singleton's layout lists, which are read below as plain fields.
        SequenceConfig.getInstance().parseAll(LibApp.getConfigJson("Full_config"));

        SequenceList rankSolution = SequenceConfig.getInstance().airRankSolution;
        // assertEquals on lists also compares order, so the sequence itself is under test, not
        // just membership.
        assertEquals(Arrays.asList("tool_bar", "sync_banner", "feedback_summary", "air_container", "subject_summary",
                "attempt_summary", "score_time_analyze", "test_strategy", "solution_wise"), rankSolution.getItems());
        assertEquals(Arrays.asList("subject_wise_score", "subject_wise_time_spent", "feedback_attempt_effective",
                "feedback_first_look", "feedback_attempt_management", "questionwise_analysis", "chapterwise_analysis"),
                rankSolution.getAllowedItems());

        SequenceList plain = SequenceConfig.getInstance().airNoRankNoSolution;
        assertFalse(plain.getItems().contains("solution_wise"));
        // A missing sub-sequence comes back as null.
        assertNull(plain.getSubSequence("solution_wise"));
    }
}
