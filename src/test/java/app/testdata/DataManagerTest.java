/*
 * Opens a fresh ObjectBox store for each test, builds DataManager from the three repositories that
 * AppModule, DataModule and NetworkModule provide for that store, and exercises its DAOs directly.
 * It checks the test-list query, where goal, exam and locale match regardless of case and hidden
 * tests drop out, and lookups of attempts by status, correctness and review mark. It checks
 * assignments as practices an Assignment row names, and that the clear calls made on sign-in empty
 * all eleven entity boxes. After each test the store is closed and its files deleted.
 */
package app.testdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalnonia.apps.core.MyObjectBox;
import com.zalnonia.apps.core.entity.Assignment;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Chapter;
import com.zalnonia.apps.core.entity.Concept;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.Format;
import com.zalnonia.apps.core.entity.Instructions;
import com.zalnonia.apps.core.entity.Pack;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;

import io.objectbox.BoxStore;
import modules.AppModule;
import modules.DataModule;
import modules.NetworkModule;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's store (ObjectBox, x86 only): the test list's query, attempts by state, assignments, and the wipe when another user signs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataManagerTest {

    /**
     * One store per test, opened before it and deleted after it.
     */
    private BoxStore store;
    private DataManager data;

    @Before
    public void openStore() {
        // As LibApp and the DI open and hand out the store.
        store = MyObjectBox.builder().androidContext(RuntimeEnvironment.getApplication()).build();
        // Each provider is handed the same store, so all the DAOs read and write the same boxes.
        data = new DataManager(new AppModule().provideNetworkRepository(store),
                new DataModule().provideExamRepository(store), new NetworkModule().providePracticeRepository(store));
    }

    @After
    public void deleteStore() {
        // deleteAllFiles requires the store to be closed first.
        store.close();
        store.deleteAllFiles();
    }

    private static Test test(int id, String goal, String locale, String exam, boolean hidden) {
        Test t = new Test();
        t.testId = id;
        t.goal = goal;
        t.locale = locale;
        t.exam = exam;
        t.isTestHidden = hidden;
        return t;
    }

    private static Attempt attempt(int testId, String code, String status, int correctness, boolean marked) {
        Attempt a = new Attempt();
        a.testId = testId;
        a.sectionId = 10;
        a.questionCode = code;
        a.status = status;
        a.correctness = correctness;
        a.markedForReview = marked;
        return a;
    }

    @org.junit.Test
    public void testListHoldsTheVisibleTestsOfTheChosenGoalExamAndLanguage() {
        // Each of tests 2 to 4 misses test 1 in one respect: 2 is hidden, 3 is in Hindi, 4 has
        // another goal and exam.
        data.getTestDao().saveTest(test(1, "engineering", "en", "JEE Main", false));
        data.getTestDao().saveTest(test(2, "engineering", "en", "JEE Main", true));
        data.getTestDao().saveTest(test(3, "engineering", "hi", "JEE Main", false));
        data.getTestDao().saveTest(test(4, "medical", "en", "NEET", false));

        // The query strings differ in case from the stored values yet still match only test 1.
        assertEquals(1, data.getTestDao().findTests("Engineering", "EN", "jee main", false).size());
        assertEquals(Integer.valueOf(1), data.getTestDao().findTests("engineering", "en", "JEE Main", false).get(0).testId);
        assertEquals("hi", data.getTestDao().getTest(3).locale);
        // An id with no row gives null.
        assertNull(data.getTestDao().getTest(5));
    }

    @org.junit.Test
    public void attemptsAreFoundByTheirState() {
        // Test 1 holds attempts in four states in section 10, and test 2 reuses code Q1 to show
        // that lookups are scoped by test id.
        data.getSessionDao().putAttempt(attempt(1, "Q1", "answered", 1, false));
        data.getSessionDao().putAttempt(attempt(1, "Q2", "answered", -1, true));
        data.getSessionDao().putAttempt(attempt(1, "Q3", "notAnswered", 0, true));
        data.getSessionDao().putAttempt(attempt(1, "Q4", "notVisited", 0, false));
        data.getSessionDao().putAttempt(attempt(2, "Q1", "answered", -1, false));

        // Correct means answered with correctness 1; Q2 is answered with -1.
        assertNotNull(data.getSessionDao().findCorrectAnsweredAttempt(1, "Q1"));
        assertNull(data.getSessionDao().findCorrectAnsweredAttempt(1, "Q2"));
        assertNotNull(data.getSessionDao().findIncorrectAnsweredAttempt(1, "Q2"));
        // Answered-and-marked needs both, so Q1, answered but unmarked, gives null.
        assertNotNull(data.getSessionDao().findAnsweredMarkedAttempt(1, "Q2"));
        assertNull(data.getSessionDao().findAnsweredMarkedAttempt(1, "Q1"));
        // Q3 is marked and unanswered; Q4 is neither marked nor answered.
        assertNotNull(data.getSessionDao().findMarkedNotAnsweredAttempt(1, "Q3"));
        assertNull(data.getSessionDao().findMarkedNotAnsweredAttempt(1, "Q4"));
        assertNotNull(data.getSessionDao().findNotVisitedAttempt(1, "Q4"));
        // Only Q1 in test 1, section 10, has correctness 1.
        assertEquals(1, data.getSessionDao().findAttemptsByTestSectionCorrectness(1, 10, 1).size());
        // All four of test 1's attempts and none of test 2's.
        assertEquals(4, data.getSessionDao().findAttemptsByTestId(1).size());
    }

    private static Practice practice(int id, String xPath, boolean hidden) {
        Practice p = new Practice();
        p.practiceId = id;
        p.xPath = xPath;
        p.exam = "JEE Main";
        p.goal = "engineering";
        p.isPracticeHidden = hidden;
        return p;
    }

    @org.junit.Test
    public void assignmentsArePracticesThatAnAssignmentNames() {
        // Practice 11's xPath is the one the assignment carries; practice 12's isn't.
        data.getPracticeDao().savePractice(practice(11, "/jee/assignment-1", false));
        data.getPracticeDao().savePractice(practice(12, "/jee/practice-2", false));
        Assignment assignment = new Assignment();
        // The assignment names practice 11 both by typeId and by xPath.
        assignment.typeId = 11;
        assignment.xPath = "/jee/assignment-1";
        data.getPracticeDao().saveAssignments(Arrays.asList(assignment));

        assertEquals(1, data.getPracticeDao().getAssignmentPractices().size());
        assertEquals(Integer.valueOf(11), data.getPracticeDao().getAssignmentPractices().get(0).practiceId);
        assertTrue(data.getPracticeDao().isAssignment(11));
        assertFalse(data.getPracticeDao().isAssignment(12));
        // Found by xPath, exam and goal; with the last argument true, this visible practice isn't
        // found.
        assertNotNull(data.getPracticeDao().getPractice("/jee/practice-2", "JEE Main", "engineering", false));
        assertNull(data.getPracticeDao().getPractice("/jee/practice-2", "JEE Main", "engineering", true));
    }

    @org.junit.Test
    public void signingInAnotherUserWipesEveryBox() {
        // Eleven kinds with one row each, and kinds[i] pairs with rows[i] by index.
        Class<?>[] kinds = {Test.class, Question.class, Concept.class, Pack.class, Attempt.class, Instructions.class,
                Section.class, Practice.class, Chapter.class, Event.class, Format.class};
        Object[] rows = {new Test(), new Question(), new Concept(), new Pack(), new Attempt(), new Instructions(),
                new Section(), new Practice(), new Chapter(), new Event(), new Format()};
        for (int i = 0; i < kinds.length; i++) {
            // The generic helper is needed because a box from a Class<?> won't accept a plain
            // Object.
            put(kinds[i], rows[i]);
        }

        // LoginFragment.clearUserData's sequence.
        data.getTestStore().clearTests();
        data.getPackStore().clearPacks();
        data.getPackStore().clearPractices();
        data.getPackStore().clearChapters();
        data.getPackStore().clearBookmarks();
        data.getTestStore().clearTestResults();
        data.getPackStore().clearAssignments();
        data.getSectionStore().clearSections();
        data.getSectionStore().clearQuestions();
        data.getPackStore().clearPracticeResults();
        data.getPackStore().clearAssignmentResults();

        for (Class<?> kind : kinds) {
            // The simple name labels whichever box failed to empty.
            assertEquals(kind.getSimpleName(), 0, store.boxFor(kind).count());
        }
    }

    /**
     * The unchecked cast holds because each row is an instance of the kind it is paired with.
     */
    @SuppressWarnings("unchecked")
    private <T> void put(Class<T> kind, Object row) {
        store.boxFor(kind).put((T) row);
    }
}
