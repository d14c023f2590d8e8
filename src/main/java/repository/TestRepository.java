/*
 * Exposes TestRepo's ObjectBox queries for tests, summaries and instructions under extra names,
 * each method passing its arguments unchanged to one TestRepo method. The constructor opens the
 * boxes on the given store, so a repository can be queried as soon as it is built. Many methods
 * are aliases of one another: getTest(int), getTestById, findTestById and findTest all look up by
 * test id, and the summary and instruction get, find, save and insert pairs each share one call.
 */
package repository;

import com.zalnonia.apps.core.entity.Instructions;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.repository.TestRepo;

import io.objectbox.BoxStore;

import java.util.List;

/**
 * The app copy's repository for tests, summaries and instructions: TestRepo's queries under the
 * names the app's callers use. The boxes are opened on the store given to the constructor.
 */
public class TestRepository extends TestRepo {

    public TestRepository(BoxStore store) {
        // Runs before any query method can be called; every other method here relies on the boxes
        // it opens.
        initializeBoxStore(store);
    }

    public Test getTest(int testId) {
        return getTestByTestId(testId);
    }

    public Test getTestById(int testId) {
        return getTestByTestId(testId);
    }

    public Test findTestById(int testId) {
        return getTestByTestId(testId);
    }

    public Test findTest(int testId) {
        return getTestByTestId(testId);
    }

    /**
     * Overloads getTest with the finished and synced filters; both are boxed Booleans, and a null
     * is passed on to TestRepo unchanged.
     */
    public Test getTest(int testId, Boolean finished, Boolean synced) {
        return getTestByIdAndFinishedAndSynced(testId, finished, synced);
    }

    /**
     * Looks up a test by its xPath; findTestByXPath makes the same call.
     */
    public Test getTestByXpath(String xPath) {
        return getTestByTestXPath(xPath);
    }

    public Test findTestByXPath(String xPath) {
        return getTestByTestXPath(xPath);
    }

    public List<Test> getAllTests() {
        return getAllTest();
    }

    public List<Test> getTestsByState(Boolean finished, Boolean synced) {
        return getTestByFinishedAndSynced(finished, synced);
    }

    public List<Test> getTests(String goal, String locale, String exam) {
        return getTestByGoalAndLocaleAndExam(goal, locale, exam);
    }

    /**
     * The subject argument is passed in the position of the query's section filter.
     */
    public List<Test> getTests(String exam, String category, String goal, String subject,
                               boolean isHidden, String locale) {
        return getTestByExamAndCategoryAndGoalAndSectionAndisHiddenAndLocale(exam, category, goal,
                subject, isHidden, locale);
    }

    /**
     * Takes the same arguments as the six-argument getTests but calls TestRepo's Hindi variant of
     * the query.
     */
    public List<Test> getHindiTests(String exam, String category, String goal, String subject,
                                    boolean isHidden, String locale) {
        return getTestByExamAndCategoryAndGoalAndSectionAndisHiddenAndLocaleHindi(exam, category,
                goal, subject, isHidden, locale);
    }

    public List<Test> getAllSubjectTests(String goal, String category, String locale, String exam,
                                         boolean isHidden) {
        return getTestByGoalAndCategoryAndLocaleAndExamAndIsHidden(goal, category, locale, exam,
                isHidden);
    }

    /**
     * Hindi variant of getAllSubjectTests; its argument order (goal, category, locale, exam)
     * differs from getTests.
     */
    public List<Test> getHindiAllSubjectTests(String goal, String category, String locale,
                                              String exam, boolean isHidden) {
        return getTestByGoalAndCategoryAndLocaleAndExamAndIsHiddenHindi(goal, category, locale,
                exam, isHidden);
    }

    /**
     * Like getTests(goal, locale, exam) with the hidden flag added.
     */
    public List<Test> findTests(String goal, String locale, String exam, boolean isHidden) {
        return getTestByGoalAndLocaleAndExamAndIsHidden(goal, locale, exam, isHidden);
    }

    public void saveTest(Test test) {
        addTest(test);
    }

    /**
     * The tests of a pack's goal in the given language: a goal whose pack has content in that
     * language returns a non-empty list.
     */
    public List<Test> getPacksByGoalAndLanguage(String goal, String locale) {
        return getTestByGoalAndLocale(goal, locale);
    }

    public String[] getLanguages() {
        return getLocaleList();
    }

    public Summary getSummary(int testId) {
        return getSummaryByTestId(testId);
    }

    public Summary findSummaryByTestId(int testId) {
        return getSummaryByTestId(testId);
    }

    /**
     * Overload keyed by the test's xPath rather than its numeric id.
     */
    public Summary getSummary(String xPath) {
        return getSummaryByTestXPath(xPath);
    }

    public Summary findSummaryByXPath(String xPath) {
        return getSummaryByTestXPath(xPath);
    }

    public void saveSummary(Summary summary) {
        addSummary(summary);
    }

    public void insertSummary(Summary summary) {
        addSummary(summary);
    }

    public Instructions getInstructions(int instructionId) {
        return getInstructionByInstructionId(instructionId);
    }

    public Instructions findInstructions(int instructionId) {
        return getInstructionByInstructionId(instructionId);
    }

    public void saveInstructions(Instructions instructions) {
        addInstruction(instructions);
    }

    public void insertInstructions(Instructions instructions) {
        addInstruction(instructions);
    }

    public void deleteInstructions() {
        deleteAllInstruction();
    }
}
