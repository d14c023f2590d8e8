/*
 * Declares the storage operations a practice repository offers over assignments, practices and
 * chapters: adds, existence checks, lookups by id, name, xpath, exam and goal, an update, and bulk
 * deletes. It declares signatures only, so what a lookup yields on a miss depends on the
 * implementing class.
 */
package com.zalnonia.apps.core.interfaces;

import com.zalnonia.apps.core.entity.Assignment;
import com.zalnonia.apps.core.entity.Chapter;
import com.zalnonia.apps.core.entity.Practice;
import java.util.List;

/**
 * What PracticeRepo offers its callers.
 */
public interface PracticeStore {
    /**
     * Takes a whole list, while addPractice takes one Practice.
     */
    void addAssignment(List<Assignment> assignmentList);

    void addPractice(Practice practice);

    Boolean checkAssignmentByPracticeId(int practiceId);

    Boolean checkAssignmentByPracticeXpath(String xpath);

    void deleteAllChapters();

    void deleteAllPractice();

    /**
     * Returns Practice objects, although addAssignment takes Assignment objects.
     */
    List<Practice> getAllAssignment();

    List<Practice> getAllPractice();

    List<Chapter> getChapterByExamAndGoal(String exam, String goal);

    /**
     * The chapter id is a boxed Long; the other five filters are strings.
     */
    Chapter getChapterByGoalAndExamAndSubjectAndUnitANdChapterIdAndChapterXpath(String goal, String exam, String subject, String unit, Long chapterId, String chapterXpath);

    List<Chapter> getChaptersBySubjectAndExamAndGaol(String subject, String exam, String goal);

    Chapter getChaptersByXpath(String xpath);

    List<Practice> getPracticeByExam(String exam);

    List<Practice> getPracticeByGoal(String goal);

    Practice getPracticeByPracticeName(String practicename);

    Practice getPracticeByPracticeXPath(String xPath);

    Practice getPracticeByPractiecId(int practiceId);

    Practice getPracticeByXpathAndExamAndGoalAndisHidden(String xpath, String Exam, String goal, boolean isPracticeHidden);

    void initializeBoxStore();

    void saveChapter(Chapter chapter);

    void updatePractice(Practice practice);
}
