/*
 * Stores and queries practice, assignment and chapter records in three ObjectBox boxes taken from
 * the shared LibApp.boxStore. The boxes stay null until initializeBoxStore runs, so that call must
 * come before any other method. Every other method works on a single box. Writes are plain puts or
 * whole-box removals. Lookups join equality conditions with and, comparing strings without regard
 * to case and numbers or booleans exactly, and return either every match or the first one, with
 * null when nothing matches. getAllAssignment is the one method that crosses boxes: it maps stored
 * assignments to practices through their xPath.
 */
package com.zalnonia.apps.core.repository;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Assignment;
import com.zalnonia.apps.core.entity.Assignment_;
import com.zalnonia.apps.core.entity.Chapter;
import com.zalnonia.apps.core.entity.Chapter_;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Practice_;
import com.zalnonia.apps.core.interfaces.PracticeStore;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import io.objectbox.query.QueryBuilder.StringOrder;

public class PracticeRepo implements PracticeStore {

    /**
     * These fields are assigned only in initializeBoxStore, and until then every method that
     * touches them throws NullPointerException.
     */
    private Box<Practice> practiceBox;
    private Box<Assignment> assignmentBox;
    private Box<Chapter> chapterBox;

    public PracticeRepo() {
    }

    @Override
    public void addAssignment(List<Assignment> assignmentList) {
        // Stores the whole list in one put; each assignment is inserted, or it replaces the stored
        // one with the same id.
        assignmentBox.put(assignmentList);
    }

    @Override
    public void addPractice(Practice practice) {
        practiceBox.put(practice);
    }

    @Override
    public Boolean checkAssignmentByPracticeId(int practiceId) {
        QueryBuilder<Assignment> builder = assignmentBox.query();
        // Matches on the assignment's typeId against the given practiceId, and the answer only
        // tells whether at least one such assignment exists.
        builder.equal(Assignment_.typeId, practiceId);
        Query<Assignment> query = builder.build();
        Assignment assignment = query.findFirst();
        return assignment != null;
    }

    @Override
    public Boolean checkAssignmentByPracticeXpath(String xpath) {
        QueryBuilder<Assignment> builder = assignmentBox.query();
        // The xPath comparison ignores case, so "Unit/One" finds an assignment stored as
        // "unit/one".
        builder.equal(Assignment_.xPath, xpath, StringOrder.CASE_INSENSITIVE);
        Query<Assignment> query = builder.build();
        Assignment assignment = query.findFirst();
        return assignment != null;
    }

    @Override
    public void deleteAllChapters() {
        // Removes every chapter without filtering, and leaves assignments and practices untouched.
        chapterBox.removeAll();
    }

    @Override
    public void deleteAllPractice() {
        practiceBox.removeAll();
    }

    @Override
    public List<Practice> getAllAssignment() {
        List<Assignment> assignmentList = assignmentBox.getAll();
        // The array has one slot per assignment, filled in list order; duplicate xPaths simply
        // repeat in it.
        String[] pathArray = new String[assignmentList.size()];
        int i = 0;
        for (Assignment assignment : assignmentList) {
            pathArray[i] = assignment.getxPath();
            i++;
        }
        QueryBuilder<Practice> practiceQueryBuilder = practiceBox.query();
        // Keeps the practices whose xPath equals any collected path, ignoring case. With
        // assignments on "a/b" and "A/C", practices stored under "A/B" and "a/c" are returned,
        // each at most once. Practices with no matching assignment are left out.
        practiceQueryBuilder.in(Practice_.xPath, pathArray, StringOrder.CASE_INSENSITIVE);
        Query<Practice> query = practiceQueryBuilder.build();
        return query.find();
    }

    @Override
    public List<Practice> getAllPractice() {
        return practiceBox.getAll();
    }

    @Override
    public List<Chapter> getChapterByExamAndGoal(String exam, String goal) {
        QueryBuilder<Chapter> queryBuilder = chapterBox.query();
        queryBuilder.equal(Chapter_.exam, exam, StringOrder.CASE_INSENSITIVE);
        // and() joins the two conditions, so a chapter must match both the exam and the goal.
        queryBuilder.and();
        queryBuilder.equal(Chapter_.goal, goal, StringOrder.CASE_INSENSITIVE);
        Query<Chapter> chapterQuery = queryBuilder.build();
        return chapterQuery.find();
    }

    @Override
    public Chapter getChapterByGoalAndExamAndSubjectAndUnitANdChapterIdAndChapterXpath(String goal, String exam, String subject, String unit, Long chapterId, String chapterXpath) {
        QueryBuilder<Chapter> queryBuilder = chapterBox.query();
        queryBuilder.equal(Chapter_.goal, goal, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Chapter_.exam, exam, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Chapter_.subject, subject, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Chapter_.unit, unit, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        // chapterId is unboxed to a long here, so a null Long throws NullPointerException before
        // the query runs.
        queryBuilder.equal(Chapter_.chapterId, chapterId);
        queryBuilder.and();
        queryBuilder.equal(Chapter_.chapterXPath, chapterXpath, StringOrder.CASE_INSENSITIVE);
        Query<Chapter> chapterQuery = queryBuilder.build();
        // Returns the first chapter that meets all six conditions, or null if none does.
        return chapterQuery.findFirst();
    }

    @Override
    public List<Chapter> getChaptersBySubjectAndExamAndGaol(String subject, String exam, String goal) {
        QueryBuilder<Chapter> queryBuilder = chapterBox.query();
        queryBuilder.equal(Chapter_.subject, subject, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Chapter_.exam, exam, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Chapter_.goal, goal, StringOrder.CASE_INSENSITIVE);
        Query<Chapter> chapterQuery = queryBuilder.build();
        return chapterQuery.find();
    }

    @Override
    public Chapter getChaptersByXpath(String xpath) {
        QueryBuilder<Chapter> queryBuilder = chapterBox.query();
        queryBuilder.equal(Chapter_.chapterXPath, xpath, StringOrder.CASE_INSENSITIVE);
        Query<Chapter> chapterQuery = queryBuilder.build();
        return chapterQuery.findFirst();
    }

    @Override
    public List<Practice> getPracticeByExam(String exam) {
        QueryBuilder<Practice> builder = practiceBox.query();
        builder.equal(Practice_.exam, exam, StringOrder.CASE_INSENSITIVE);
        Query<Practice> query = builder.build();
        return query.find();
    }

    @Override
    public List<Practice> getPracticeByGoal(String goal) {
        // Any IllegalArgumentException raised while building or running the query becomes an empty
        // list instead of propagating, unlike the other lookups in this class.
        try {

            QueryBuilder<Practice> builder = practiceBox.query();
            builder.equal(Practice_.goal, goal, StringOrder.CASE_INSENSITIVE);
            Query<Practice> query = builder.build();
            return query.find();
        } catch (IllegalArgumentException exception) {
            return new ArrayList<Practice>();
        }
    }

    @Override
    public Practice getPracticeByPracticeName(String practicename) {
        QueryBuilder<Practice> queryBuilder = practiceBox.query();
        queryBuilder.equal(Practice_.practiceName, practicename, StringOrder.CASE_INSENSITIVE);
        Query<Practice> query = queryBuilder.build();
        return query.findFirst();
    }

    @Override
    public Practice getPracticeByPracticeXPath(String xPath) {
        QueryBuilder<Practice> builder = practiceBox.query();
        builder.equal(Practice_.xPath, xPath, StringOrder.CASE_INSENSITIVE);
        Query<Practice> query = builder.build();
        return query.findFirst();
    }

    @Override
    public Practice getPracticeByPractiecId(int practiceId) {
        QueryBuilder<Practice> queryBuilder = practiceBox.query();
        queryBuilder.equal(Practice_.practiceId, practiceId);
        Query<Practice> query = queryBuilder.build();
        return query.findFirst();
    }

    @Override
    public Practice getPracticeByXpathAndExamAndGoalAndisHidden(String xpath, String exam, String goal, boolean isPracticeHidden) {
        QueryBuilder<Practice> queryBuilder = practiceBox.query();
        queryBuilder.equal(Practice_.xPath, xpath, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Practice_.exam, exam, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Practice_.goal, goal, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        // isPracticeHidden must match exactly, so a hidden and a visible practice with the same
        // xPath, exam and goal are told apart.
        queryBuilder.equal(Practice_.isPracticeHidden, isPracticeHidden);
        Query<Practice> query = queryBuilder.build();
        return query.findFirst();
    }

    @Override
    public void initializeBoxStore() {
        // All three boxes come from the same shared store, so LibApp.boxStore must be set before
        // this runs.
        practiceBox = LibApp.boxStore.boxFor(Practice.class);
        assignmentBox = LibApp.boxStore.boxFor(Assignment.class);
        chapterBox = LibApp.boxStore.boxFor(Chapter.class);
    }

    @Override
    public void saveChapter(Chapter chapter) {
        chapterBox.put(chapter);
    }

    @Override
    public void updatePractice(Practice practice) {
        // Uses the same put as addPractice: a practice whose id is already stored is overwritten,
        // otherwise it is inserted.
        practiceBox.put(practice);
    }
}
