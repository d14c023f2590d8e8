/*
 * Checks moving between the two sections of a running test. The stored test is changed so that Q2
 * becomes question 1 of a new section 2. Then Save and Next and the section tabs are clicked, and
 * after each click the code of the current question fragment is read. The shown helper reads that
 * fragment, and clickTab lays the tabs out so there are children to click.
 */
package com.zalnonia.apps.core.activities;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.fragments.TestQuestionFragment;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.abhyas.nta.com.R;
import app.testdata.DataManager;
import start.InstalledApp;

/**
 * A test of two sections, each numbering its questions from 1: Save and Next from the last
 * Physics question shows the Chemistry one, and the section tabs show each section's question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class TestSectionsTest {

    @After
    public void deleteStore() {
        LibApp.boxStore.close();
        LibApp.boxStore.deleteAllFiles();
        LibApp.boxStore = null;
    }

    private static String shown(TestActivity activity) {
        // Returns null until a fragment with the current-question tag is attached, so the waits
        // can poll before the first question loads.
        TestQuestionFragment question = (TestQuestionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("test_question_fragment_current");
        return question == null ? null : question.getQuestionCode();
    }

    /** Lays the section tabs out as the screen does, then clicks one. */
    private static void clickTab(TestActivity activity, int position) {
        RecyclerView tabs = activity.findViewById(R.id.RECYCLER_VIEW_SECTIONS);
        // A RecyclerView creates its child views only during layout; without measure and layout,
        // getChildAt returns null, and position counts the laid-out tabs in order.
        tabs.measure(1080, 1920);
        tabs.layout(0, 0, 1080, 200);
        tabs.getChildAt(position).performClick();
    }

    @org.junit.Test
    public void saveAndNextGoesOnIntoTheNextSection() throws Exception {
        DataManager data = TestTimeUpTest.testOpened(60_000L);
        Question chemistry = data.contentDao().getQuestion(42, "Q2");
        // Q2 moves to section 2, with sequence number and jumbled order both 1, so each section
        // numbers its questions from 1.
        chemistry.sectionId = 2;
        chemistry.sequenceNumber = 1;
        chemistry.jumbledSequence = 1;
        data.contentDao().saveQuestion(chemistry);
        // Section 2 must exist alongside its question before the test opens, or there would be no
        // second tab to click.
        data.contentDao().saveSection(new Section(2, "Chemistry", 3, 2));
        TestTimeUpTest.testRowAction().performClick();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class,
                TestJobsTest.nextActivity(TestActivity.class)).setup().get();
        TestJobsTest.waitFor(() -> "Q1".equals(shown(activity)));

        // Save and Next from Q1, the last question of section 1, goes on to Q2 in the next
        // section.
        activity.findViewById(R.id.textSave).performClick();
        TestJobsTest.waitFor(() -> "Q2".equals(shown(activity)));
        clickTab(activity, 0);
        TestJobsTest.waitFor(() -> "Q1".equals(shown(activity)));
        clickTab(activity, 1);
        TestJobsTest.waitFor(() -> "Q2".equals(shown(activity)));
    }
}
