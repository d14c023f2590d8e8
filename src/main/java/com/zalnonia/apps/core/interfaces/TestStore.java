/*
 * Declares the storage operations a test repository offers over tests, their instructions and
 * summaries: adds, updates, lookups by id, name, xpath and combinations of goal, exam, category,
 * subject, locale and hidden filters, and bulk deletes. It declares signatures only, so what a
 * lookup yields on a miss depends on the implementing class.
 */
package com.zalnonia.apps.core.interfaces;

import com.zalnonia.apps.core.entity.Instructions;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Test;
import java.util.List;

/**
 * What TestRepo offers its callers.
 */
public interface TestStore {
    void addInstruction(Instructions instructions);

    void addSummary(Summary summary);

    void addTest(Test test);

    void deleteAllInstruction();

    void deleteAllTest();

    List<Test> getAllTest();

    Instructions getInstructionByInstructionId(int instructionId);

    String[] getLocaleList();

    Summary getSummaryByTestId(int testId);

    Summary getSummaryByTestXPath(String xpath);

    /**
     * The name says Section, but the fourth parameter is named subject.
     */
    List<Test> getTestByExamAndCategoryAndGoalAndSectionAndisHiddenAndLocale(String exam, String category, String goal, String subject, boolean isHidden, String locale);

    /**
     * Same parameters in the same order as the variant above; only the method name differs.
     */
    List<Test> getTestByExamAndCategoryAndGoalAndSectionAndisHiddenAndLocaleHindi(String exam, String category, String goal, String subject, boolean isHidden, String locale);

    List<Test> getTestByFinishedAndSynced(Boolean finished, Boolean synced);

    List<Test> getTestByGoal(String goal);

    List<Test> getTestByGoalAndCategoryAndLocaleAndExamAndIsHidden(String goal, String category, String locale, String exam, boolean isHidden);

    List<Test> getTestByGoalAndCategoryAndLocaleAndExamAndIsHiddenHindi(String goal, String category, String locale, String exam, boolean isHidden);

    List<Test> getTestByGoalAndLocale(String goal, String locale);

    /**
     * Parameters come as goal, exam, locale, not in the order the name lists them.
     */
    List<Test> getTestByGoalAndLocaleAndExam(String goal, String exam, String locale);

    List<Test> getTestByGoalAndLocaleAndExamAndIsHidden(String goal, String locale, String exam, boolean isHidden);

    /**
     * Finished and synced are boxed Booleans while the id is a primitive int.
     */
    Test getTestByIdAndFinishedAndSynced(int testId, Boolean finished, Boolean synced);

    Test getTestByTestId(int testId);

    Test getTestByTestName(String testName);

    Test getTestByTestXPath(String xpath);

    void initializeBoxStore();

    void updateSummary(Summary summary);

    void updateTest(Test test);
}
