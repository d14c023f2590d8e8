/*
 * Stores and queries tests, their summaries and their instructions in three ObjectBox boxes. One
 * of the initializeBoxStore overloads must run first, against either the shared LibApp.boxStore or
 * a store passed in, because every other method dereferences a box. Saves are puts and clears are
 * whole-box removals. Lookups stack equality conditions joined with and, compare strings without
 * regard to case, and return every match or only the first, with null when there is none. Several
 * test lookups come in pairs, where the variant named Hindi adds one more condition on the test
 * name. getLocaleList reads a single column across all stored tests.
 */
package com.zalnonia.apps.core.repository;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Instructions;
import com.zalnonia.apps.core.entity.Instructions_;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Summary_;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.entity.Test_;
import com.zalnonia.apps.core.interfaces.TestStore;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.PropertyQuery;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import io.objectbox.query.QueryBuilder.StringOrder;

public class TestRepo implements TestStore {

    /**
     * These fields are null until one of the initializeBoxStore overloads runs, and every method
     * below relies on that call having happened.
     */
    private Box<Test> testBox;
    private Box<Summary> summaryBox;
    private Box<Instructions> instructionsBox;

    public TestRepo() {
    }

    @Override
    public void addInstruction(Instructions instructions) {
        // put inserts the instructions, or replaces the stored ones that have the same id.
        instructionsBox.put(instructions);
    }

    @Override
    public void addSummary(Summary summary) {
        summaryBox.put(summary);
    }

    @Override
    public void addTest(Test test) {
        testBox.put(test);
    }

    @Override
    public void deleteAllInstruction() {
        instructionsBox.removeAll();
    }

    @Override
    public void deleteAllTest() {
        // Removes every test but leaves summaries and instructions in their boxes.
        testBox.removeAll();
    }

    @Override
    public List<Test> getAllTest() {
        return testBox.getAll();
    }

    @Override
    public Instructions getInstructionByInstructionId(int instructionId) {
        QueryBuilder<Instructions> queryBuilder = instructionsBox.query();
        queryBuilder.equal(Instructions_.instructionId, instructionId);
        Query<Instructions> query = queryBuilder.build();
        return query.findFirst();
    }

    @Override
    public String[] getLocaleList() {
        QueryBuilder<Test> queryBuilder = testBox.query();
        // No conditions are added, so the property query covers every stored test.
        Query<Test> query = queryBuilder.build();
        PropertyQuery pQuery = query.property(Test_.locale);
        // distinct collapses repeated locale values, so ten tests spread over two locales give two
        // strings.
        pQuery.distinct();
        return pQuery.findStrings();
    }

    @Override
    public Summary getSummaryByTestId(int testId) {
        QueryBuilder<Summary> queryBuilder = summaryBox.query();
        // Matches the numeric testId exactly and returns the first summary found, or null.
        queryBuilder.equal(Summary_.testId, testId);
        Query<Summary> query = queryBuilder.build();
        return query.findFirst();
    }

    @Override
    public Summary getSummaryByTestXPath(String xpath) {
        QueryBuilder<Summary> queryBuilder = summaryBox.query();
        queryBuilder.equal(Summary_.xPath, xpath, StringOrder.CASE_INSENSITIVE);
        Query<Summary> query = queryBuilder.build();
        return query.findFirst();
    }

    @Override
    public List<Test> getTestByExamAndCategoryAndGoalAndSectionAndisHiddenAndLocale(String exam, String category, String goal, String subject, boolean isHidden, String locale) {
        QueryBuilder<Test> queryBuilder = testBox.query();
        // The fourth argument is compared against the subject property. All six conditions must
        // hold: the strings ignore case, and isHidden must match exactly.
        queryBuilder.equal(Test_.exam, exam, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.category, category, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.goal, goal, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.subject, subject, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.isTestHidden, isHidden);
        queryBuilder.and();
        queryBuilder.equal(Test_.locale, locale, StringOrder.CASE_INSENSITIVE);
        Query<Test> query = queryBuilder.build();
        return query.find();
    }

    @Override
    public List<Test> getTestByExamAndCategoryAndGoalAndSectionAndisHiddenAndLocaleHindi(String exam, String category, String goal, String subject, boolean isHidden, String locale) {
        QueryBuilder<Test> queryBuilder = testBox.query();
        queryBuilder.equal(Test_.exam, exam, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.category, category, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.goal, goal, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.subject, subject, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.isTestHidden, isHidden);
        queryBuilder.and();
        queryBuilder.equal(Test_.locale, locale, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        // This is the one condition the non-Hindi variant lacks. The test name must contain
        // "Hindi" anywhere and in any case, so "Mock Hindi 1" and "HINDI set" both pass.
        queryBuilder.contains(Test_.testName, "Hindi", StringOrder.CASE_INSENSITIVE);
        Query<Test> query = queryBuilder.build();
        return query.find();
    }

    @Override
    public List<Test> getTestByFinishedAndSynced(Boolean finished, Boolean synced) {
        QueryBuilder<Test> queryBuilder = testBox.query();
        // finished and synced are Boolean objects that get unboxed for the comparison, so passing
        // null throws NullPointerException.
        queryBuilder.equal(Test_.finished, finished);
        queryBuilder.and();
        queryBuilder.equal(Test_.synced, synced);
        Query<Test> query = queryBuilder.build();
        return query.find();
    }

    @Override
    public List<Test> getTestByGoal(String goal) {
        QueryBuilder<Test> queryBuilder = testBox.query();
        queryBuilder.equal(Test_.goal, goal, StringOrder.CASE_INSENSITIVE);
        Query<Test> query = queryBuilder.build();
        return query.find();
    }

    @Override
    public List<Test> getTestByGoalAndCategoryAndLocaleAndExamAndIsHidden(String goal, String category, String locale, String exam, boolean isHidden) {
        QueryBuilder<Test> queryBuilder = testBox.query();
        queryBuilder.equal(Test_.goal, goal, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.category, category, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.locale, locale, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.exam, exam, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.isTestHidden, isHidden);
        Query<Test> query = queryBuilder.build();
        return query.find();
    }

    @Override
    public List<Test> getTestByGoalAndCategoryAndLocaleAndExamAndIsHiddenHindi(String goal, String category, String locale, String exam, boolean isHidden) {
        QueryBuilder<Test> queryBuilder = testBox.query();
        queryBuilder.equal(Test_.goal, goal, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.category, category, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.locale, locale, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.exam, exam, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.isTestHidden, isHidden);
        queryBuilder.and();
        // Adds the same name condition as the other Hindi variant on top of the five conditions
        // above.
        queryBuilder.contains(Test_.testName, "Hindi", StringOrder.CASE_INSENSITIVE);
        Query<Test> query = queryBuilder.build();
        return query.find();
    }

    @Override
    public List<Test> getTestByGoalAndLocale(String goal, String locale) {
        QueryBuilder<Test> queryBuilder = testBox.query();
        queryBuilder.equal(Test_.goal, goal, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Test_.locale, locale, StringOrder.CASE_INSENSITIVE);
        Query<Test> query = queryBuilder.build();
        return query.find();
    }

    @Override
    public List<Test> getTestByGoalAndLocaleAndExam(String goal, String exam, String locale) {
        // All three arguments must be non-null. Otherwise the method returns null rather than an
        // empty list, so callers must check for null.
        if (goal != null && exam != null && locale != null) {
            QueryBuilder<Test> queryBuilder = testBox.query();
            queryBuilder.equal(Test_.goal, goal, StringOrder.CASE_INSENSITIVE);
            queryBuilder.and();
            queryBuilder.equal(Test_.exam, exam, StringOrder.CASE_INSENSITIVE);
            queryBuilder.and();
            queryBuilder.equal(Test_.locale, locale, StringOrder.CASE_INSENSITIVE);
            Query<Test> query = queryBuilder.build();
            return query.find();
        } else {
            return null;
        }
    }

    @Override
    public List<Test> getTestByGoalAndLocaleAndExamAndIsHidden(String goal, String locale, String exam, boolean isHidden) {
        // Starts as an empty list so that a failed query still returns a list, never null.
        List<Test> listTest = new ArrayList<>();
        try {
            QueryBuilder<Test> queryBuilder = testBox.query();
            queryBuilder.equal(Test_.goal, goal, StringOrder.CASE_INSENSITIVE);
            queryBuilder.and();
            queryBuilder.equal(Test_.locale, locale, StringOrder.CASE_INSENSITIVE);
            queryBuilder.and();
            queryBuilder.equal(Test_.exam, exam, StringOrder.CASE_INSENSITIVE);
            queryBuilder.and();
            queryBuilder.equal(Test_.isTestHidden, isHidden);
            Query<Test> query = queryBuilder.build();
            listTest = query.find();
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }
        return listTest;
    }

    @Override
    public Test getTestByIdAndFinishedAndSynced(int testId, Boolean finished, Boolean synced) {
        QueryBuilder<Test> queryBuilder = testBox.query();
        // All three conditions must hold. For example, a test with the given id that is finished
        // but not synced yields null when finished and synced are both asked for.
        queryBuilder.equal(Test_.testId, testId);
        queryBuilder.and();
        queryBuilder.equal(Test_.finished, finished);
        queryBuilder.and();
        queryBuilder.equal(Test_.synced, synced);
        Query<Test> query = queryBuilder.build();
        return query.findFirst();
    }

    @Override
    public Test getTestByTestId(int testId) {
        QueryBuilder<Test> queryBuilder = testBox.query();
        queryBuilder.equal(Test_.testId, testId);
        Query<Test> query = queryBuilder.build();
        return query.findFirst();
    }

    @Override
    public Test getTestByTestName(String testName) {
        QueryBuilder<Test> queryBuilder = testBox.query();
        // The name must match as a whole string, ignoring case; partial name matching appears only
        // in the Hindi variants.
        queryBuilder.equal(Test_.testName, testName, StringOrder.CASE_INSENSITIVE);
        Query<Test> query = queryBuilder.build();
        return query.findFirst();
    }

    @Override
    public Test getTestByTestXPath(String xpath) {
        QueryBuilder<Test> queryBuilder = testBox.query();
        queryBuilder.equal(Test_.xPath, xpath, StringOrder.CASE_INSENSITIVE);
        Query<Test> query = queryBuilder.build();
        return query.findFirst();
    }

    @Override
    public void initializeBoxStore() {
        // Only the first lookup is guarded. A NullPointerException there is printed and testBox
        // keeps its previous value, while the two lookups after it still run without a catch.
        try {
            testBox = LibApp.boxStore.boxFor(Test.class);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
        summaryBox = LibApp.boxStore.boxFor(Summary.class);
        instructionsBox = LibApp.boxStore.boxFor(Instructions.class);
    }

    /**
     * Looks up the three boxes on the given store instead of LibApp.boxStore.
     */
    public void initializeBoxStore(BoxStore store) {
        // Nothing is caught here, so a failure in any lookup propagates to the caller.
        testBox = store.boxFor(Test.class);
        summaryBox = store.boxFor(Summary.class);
        instructionsBox = store.boxFor(Instructions.class);
    }

    @Override
    public void updateSummary(Summary summary) {
        // Uses the same put as addSummary: a summary with a stored id is overwritten, otherwise it
        // is inserted.
        summaryBox.put(summary);
    }

    @Override
    public void updateTest(Test test) {
        // updateTest and addTest both put, so either one inserts a new test or overwrites the
        // stored one with the same id.
        testBox.put(test);
    }
}
