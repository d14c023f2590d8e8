/*
 * Runs SessionManager against the ObjectBox store the InstalledApp application opens, seeding
 * Test, Practice, Section and Question rows straight into boxes. The first test takes a JEE Main
 * test: it saves answers and checks scoring, the per-section limit on numerical answers, section
 * summaries, clearing an answer and an offline manual submit. The second takes a practice and
 * checks the badge each answer gets from its correctness and time. After each test the store is
 * closed, its files deleted and the static reset, so the next test starts empty.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Test;

import java.util.List;

import start.InstalledApp;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Taking a test or a practice (x86 only, opens the store): answers are saved, scored, summed and badged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class SessionManagerTest {

    @After
    public void deleteStore() {
        // BoxStore.deleteAllFiles requires a closed store, so closing comes first.
        LibApp.boxStore.close();
        LibApp.boxStore.deleteAllFiles();
        // Nulling the static keeps anything from reusing the closed store.
        LibApp.boxStore = null;
    }

    /**
     * Every question shares one marking, +4 right and -1 wrong, in section 1 with difficulty 1 and
     * a 120-second ideal time; sequence sets its jumbled order.
     */
    private static Question question(String code, String category, int sequence, Answer... answers) {
        Question q = new Question();
        q.questionCode = code;
        q.category = category;
        q.sectionId = 1;
        q.jumbledSequence = sequence;
        q.pmarks = 4.0;
        q.nmarks = -1.0;
        q.difficulty = 1;
        q.idealTime = 120;
        for (Answer a : answers) {
            q.answers.add(a);
        }
        return q;
    }

    /**
     * Stores test testId with max marks 28, one section with id 1 named Physics, and the given
     * questions tagged with that test id.
     */
    private static void storeTest(int testId, String exam, Question... questions) {
        Test test = new Test();
        test.testId = testId;
        test.testName = "Mock 1";
        test.formatId = 3;
        test.exam = exam;
        test.locale = "en";
        test.maxMarks = 28.0;
        test.partialMarking = 0;
        test.sessionId = 1L;
        LibApp.boxStore.boxFor(Test.class).put(test);
        LibApp.boxStore.boxFor(Section.class).put(new Section(1, "Physics", 3, 1));
        for (Question q : questions) {
            // Question rows carry their test id, so it is set before they are put.
            q.testId = testId;
        }
        LibApp.boxStore.boxFor(Question.class).put(questions);
    }

    @org.junit.Test
    public void aTestIsScoredLimitedSummedAndSubmitted() {
        // Eight questions: Q1 single choice with A right, Q2 multiple choice with A and C right,
        // and N1 to N6 numerical with key 2.5.
        Question[] questions = new Question[8];
        questions[0] = question("Q1", "Single Choice", 1, new Answer("A", true, 1, "", ""), new Answer("B", false, 2, "", ""));
        questions[1] = question("Q2", "Multiple Choice", 2, new Answer("A", true, 1, "", ""),
                new Answer("B", false, 2, "", ""), new Answer("C", true, 3, "", ""));
        for (int i = 1; i <= 6; i++) {
            // Slots 2 to 7 hold N1 to N6, and sequence i+2 continues after Q1 and Q2.
            questions[i + 1] = question("N" + i, "Subjective Numerical", i + 2, new Answer("A", true, 1, "2.5", ""));
        }
        storeTest(7, "JEE Main", questions);

        SessionManager session = SessionManager.getInstance();
        // The arguments match the stored test's id 7 and its sessionId 1.
        session.startSession(7, 1);
        session.saveAttempt("Q1", "A", "answered", 0, false, false);
        // Only A is selected while A and C are right, so Q2 scores wrong; the fifth argument, true
        // only here, marks it for review.
        session.saveAttempt("Q2", "A", "answered", 0, true, false);
        for (String code : new String[] {"N1", "N2", "N3", "N4", "N5"}) {
            assertTrue(session.checkQuestionAllowed(code));
            // "2.50" equals the key 2.5, so each of N1 to N5 is right.
            session.saveAttempt(code, "2.50", "answered", 0, false, false);
        }

        Attempt right = session.getAttempt("Q1");
        Attempt wrong = session.getAttempt("Q2");
        // Right takes pmarks, +4; wrong takes nmarks, -1.
        assertEquals(Integer.valueOf(1), right.getCorrectness());
        assertEquals(4.0, right.getMarks(), 0);
        assertEquals(Integer.valueOf(-1), wrong.getCorrectness());
        assertEquals(-1.0, wrong.getMarks(), 0);

        // JEE Main takes five numerical answers a section: a sixth is refused, an answered one may change.
        assertFalse(session.checkQuestionAllowed("N6"));
        assertTrue(session.checkQuestionAllowed("N3"));

        // The five numerical answers also make the section's maximum: 4 + 4 + 5 x 4.
        List<Summary> sections = session.getSummaries();
        assertEquals(1, sections.size());
        Summary physics = sections.get(0);
        // Marks 23 = 4 for Q1, -1 for Q2 and 5 x 4 for N1 to N5.
        assertEquals(23.0, physics.marks, 0);
        assertEquals(28.0, physics.outOf, 0);
        // Seven answered (Q1, Q2, N1 to N5), N6 never visited, six correct, and Q2 the only one
        // both answered and marked.
        assertEquals(Integer.valueOf(7), physics.answered);
        assertEquals(Integer.valueOf(1), physics.notVisited);
        assertEquals(Integer.valueOf(6), physics.correct);
        assertEquals(Integer.valueOf(1), physics.answeredAndMarkedForReview);

        // Clearing a numerical answer frees its place for another.
        session.clearAnswer("N5");
        // Clearing sets the status back to notAnswered rather than deleting the attempt.
        assertEquals("notAnswered", session.getAttempt("N5").getStatus());
        assertTrue(session.checkQuestionAllowed("N6"));

        // Submitted offline: the summary is stored and the test marked finished (uploads wait for a network).
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        session.submitTestManually(RuntimeEnvironment.getApplication(), "SUBMIT");
        // After clearing N5: marks 19 = 4 - 1 + 4 x 4, correct 5 (Q1, N1 to N4), answered 6; outOf
        // stays 28.
        Summary whole = LibApp.boxStore.boxFor(Summary.class).getAll().get(0);
        assertEquals(19.0, whole.marks, 0);
        assertEquals(28.0, whole.outOf, 0);
        assertEquals(Integer.valueOf(5), whole.correct);
        assertEquals(Integer.valueOf(6), whole.answered);
        // The test is marked finished even though no upload could run.
        assertTrue(LibApp.boxStore.boxFor(Test.class).getAll().get(0).getFinished());
    }

    @org.junit.Test
    public void practiceAnswersGetTheirBadgeFromCorrectnessAndTime() {
        // Practice 5 with sessionId 2, one Physics section and five single-choice questions, each
        // with A right and a 120-second ideal time.
        Practice practice = new Practice();
        practice.practiceId = 5;
        practice.formatId = 3;
        practice.locale = "en";
        practice.sessionId = 2L;
        LibApp.boxStore.boxFor(Practice.class).put(practice);
        LibApp.boxStore.boxFor(Section.class).put(new Section(1, "Physics", 3, 1));
        String[] codes = {"P1", "P2", "P3", "P4", "P5"};
        for (int i = 0; i < codes.length; i++) {
            Question q = question(codes[i], "Single Choice", i + 1, new Answer("A", true, 1, "", ""),
                    new Answer("B", false, 2, "", ""));
            // Practice questions are linked by practiceId, with no test id.
            q.practiceId = 5;
            LibApp.boxStore.boxFor(Question.class).put(q);
        }

        SessionManager session = SessionManager.getInstance();
        session.startSession(5, 2);
        // Ideal time 120 s: up to 120 is timely, up to 30 is fast.
        session.saveAttempt("P1", "A", "answered", 60, false, false);
        // Wrong in 20 s, inside the fast limit of 30, so the badge is wasted-attempt.
        session.saveAttempt("P2", "B", "answered", 20, false, false);
        // Right but 200 s is over the 120-second ideal, so the badge is overtime-attempt.
        session.saveAttempt("P3", "A", "answered", 200, false, false);
        // A null selection with status notAnswered gives non-attempt and correctness 0.
        session.saveAttempt("P4", null, "notAnswered", 10, false, false);
        // Wrong in 100 s, neither fast nor over time, so no badge and correctness -1.
        session.saveAttempt("P5", "B", "answered", 100, false, false);

        assertEquals("perfect-attempt", session.getAttempt("P1").getBadge());
        assertEquals("wasted-attempt", session.getAttempt("P2").getBadge());
        assertEquals("overtime-attempt", session.getAttempt("P3").getBadge());
        assertEquals("non-attempt", session.getAttempt("P4").getBadge());
        assertEquals(Integer.valueOf(0), session.getAttempt("P4").getCorrectness());
        assertNull(session.getAttempt("P5").getBadge());
        assertEquals(Integer.valueOf(-1), session.getAttempt("P5").getCorrectness());
    }
}
