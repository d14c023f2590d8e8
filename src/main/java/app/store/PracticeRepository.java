/*
 * Stores and looks up practices, chapters and assignments in an ObjectBox store through three box
 * fields. The constructor only keeps the store, and initBoxes must run before any other method,
 * since the boxes stay null until then. Lookups return the first match or null, or a list that is
 * empty when nothing matches, and every string condition is case sensitive. Assignments relate to
 * practices through their xPath, which findPracticesForAssignments uses, and through a typeId
 * compared with practice ids. The lower half forwards alternative names to these queries and reads
 * push notifications through an ExamRepository on the same store.
 */
package app.store;

import com.zalnonia.apps.core.entity.Assignment;
import com.zalnonia.apps.core.entity.Assignment_;
import com.zalnonia.apps.core.entity.Chapter;
import com.zalnonia.apps.core.entity.Chapter_;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Practice_;
import com.zalnonia.apps.core.entity.PushNotification;

import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class PracticeRepository {

    /**
     * Shared with the ExamRepository that getNotifications builds.
     */
    BoxStore store;

    /**
     * All three box fields stay null until initBoxes runs.
     */
    private io.objectbox.Box<Assignment> assignmentBox;
    private io.objectbox.Box<Practice> practiceBox;
    private io.objectbox.Box<Chapter> chapterBox;

    public PracticeRepository(BoxStore store) {
        this.store = store;
    }

    public void putAssignments(List<Assignment> assignmentList) {
        // Puts the whole list in one call; each element is inserted or overwritten by its id, as
        // with a single put.
        assignmentBox.put(assignmentList);
    }

    public void putPractice(Practice practice) {
        practiceBox.put(practice);
    }

    public Boolean hasAssignmentWithTypeId(int practiceId) {
        // The practice id is compared with the assignment's typeId, and the method returns true
        // when at least one assignment carries it. isAssignment and isDemo both forward here.
        Assignment assignment = assignmentBox.query().equal(Assignment_.typeId, practiceId).build().findFirst();
        return assignment != null;
    }

    public Boolean hasAssignmentWithXPath(String xPath) {
        // Returns true when some assignment has exactly this xPath; isUserPath forwards here.
        Assignment assignment = assignmentBox.query()
                .equal(Assignment_.xPath, xPath, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        return assignment != null;
    }

    public void clearChapters(){
        chapterBox.removeAll();
    }

    public void clearPractices(){
        practiceBox.removeAll();
    }

    // practices whose xPath matches one of the stored assignments
    public List<Practice> findPracticesForAssignments() {
        // Collects the xPath of every stored assignment into an array of the same length, in
        // getAll order.
        List<Assignment> assignmentList = this.assignmentBox.getAll();
        String[] xPathValues = new String[assignmentList.size()];
        int i = 0;
        for(Assignment assignment : assignmentList) {
            xPathValues[i] = assignment.getxPath();
            i++;
        }
        // Selects the practices whose xPath equals any collected value. For example, assignments
        // with xPaths "a" and "b" yield the practices stored under "a" or "b", and a practice
        // under "c" is left out.
        return practiceBox.query()
                .in(Practice_.xPath, xPathValues, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().find();
    }

    public List<Practice> findAllPractices()
    {
        return practiceBox.getAll();
    }

    public Practice findPracticeByXPath(String xPath) {
        // Returns the first practice with exactly this xPath, or null; getPracticeByXpath forwards
        // here.
        return practiceBox.query()
                .equal(Practice_.xPath, xPath, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
    }

    public List<Chapter> findChaptersByExamAndGoal(String exam, String goal) {
        // Exam and goal must both match. getChapters(exam, goal) forwards here, while the
        // three-argument getChapters adds subject and takes its arguments in a different order.
        return chapterBox.query().equal(Chapter_.exam, exam, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Chapter_.goal, goal, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
    }

    public Chapter findChapter(String goal, String exam, String subject, String unit,
                               Long chapterId, String chapterXPath) {
        // All six fields must match; chapterId is a Long, and a null value fails on unboxing.
        return chapterBox.query().equal(Chapter_.goal, goal, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Chapter_.exam, exam, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Chapter_.subject, subject, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Chapter_.unit, unit, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Chapter_.chapterId, chapterId).and()
                .equal(Chapter_.chapterXPath, chapterXPath, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    public List<Chapter> findChaptersBySubjectExamGoal(String subject, String exam, String goal) {
        return chapterBox.query().equal(Chapter_.subject, subject, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Chapter_.exam, exam, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Chapter_.goal, goal, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
    }

    public Chapter findChapterByXPath(String xPath) {
        return chapterBox.query()
                .equal(Chapter_.chapterXPath, xPath, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
    }

    public List<Practice> findPracticesByExam(String exam) {
        return practiceBox.query().equal(Practice_.exam, exam, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().find();
    }

    public List<Practice> findPracticesByGoal(String goal) {
        // An IllegalArgumentException raised while building or running the query becomes an empty,
        // modifiable list instead of reaching the caller.
        try {
            return practiceBox.query().equal(Practice_.goal, goal, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().find();
        }
        catch (IllegalArgumentException exception) {
            return new ArrayList<>();
        }
    }

    public Practice findPracticeByName(String name) {
        // ExamRepository.findPractice reaches this through a repository it builds itself.
        return practiceBox.query().equal(Practice_.practiceName, name, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    public Practice findPracticeById(int practiceId) {
        // Matches the practiceId property; getPractice(int), findPractice and isPracticeCompleted
        // use it.
        return practiceBox.query().equal(Practice_.practiceId, practiceId).build().findFirst();
    }

    public Practice findPracticeByXPathExamGoalHidden(String xPath, String exam,
                                                      String goal, boolean isPracticeHidden) {
        // xPath, exam and goal must match exactly and isPracticeHidden must equal the flag, so a
        // hidden and a visible practice with the same xPath are told apart.
        return practiceBox.query().equal(Practice_.xPath, xPath, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Practice_.exam, exam, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Practice_.goal, goal, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Practice_.isPracticeHidden, isPracticeHidden).build().findFirst();
    }

    /**
     * Opens the practice, assignment and chapter boxes. Callers such as
     * ExamRepository.findPractice call it right after construction.
     */
    public void initBoxes() {
        practiceBox = store.boxFor(Practice.class);
        assignmentBox = store.boxFor(Assignment.class);
        chapterBox = store.boxFor(Chapter.class);
    }

    public void putChapter(Chapter chapter) {
        chapterBox.put(chapter);
    }

    /**
     * Performs the same put as putPractice and savePractice.
     */
    public void updatePractice(Practice practice) { practiceBox.put(practice); }

    // The names the DataManager's callers use for the queries above.

    public Practice getPractice(int practiceId) { return findPracticeById(practiceId); }

    public Practice findPractice(int practiceId) { return findPracticeById(practiceId); }

    public Practice getPracticeByXpath(String xPath) { return findPracticeByXPath(xPath); }

    /**
     * Overloads getPractice to look up by xPath, exam, goal and hidden flag instead of by id.
     */
    public Practice getPractice(String xPath, String exam, String goal, boolean isPracticeHidden) {
        return findPracticeByXPathExamGoalHidden(xPath, exam, goal, isPracticeHidden);
    }

    public List<Practice> getPractices() { return findAllPractices(); }

    public List<Practice> getAll() { return findAllPractices(); }

    public List<Practice> getPracticesByExam(String exam) { return findPracticesByExam(exam); }

    public List<Practice> getAssignmentPractices() { return findPracticesForAssignments(); }

    public void savePractice(Practice practice) { putPractice(practice); }

    /**
     * True when the stored practice is marked finished.
     */
    public boolean isPracticeCompleted(int practiceId) {
        // findPracticeById returns null for an unknown id, which the next line handles.
        Practice practice = findPracticeById(practiceId);
        // Boolean.TRUE.equals treats a null finished flag as false. For example, finished true
        // gives true, while false, null or no stored practice gives false.
        return practice != null && Boolean.TRUE.equals(practice.getFinished());
    }

    public boolean isAssignment(int practiceId) { return hasAssignmentWithTypeId(practiceId); }

    /**
     * Performs the same typeId check as isAssignment.
     */
    public boolean isDemo(int practiceId) { return hasAssignmentWithTypeId(practiceId); }

    public boolean isUserPath(String xPath) { return hasAssignmentWithXPath(xPath); }

    public void saveAssignments(List<Assignment> assignments) { putAssignments(assignments); }

    public void insertAssignments(List<Assignment> assignments) { putAssignments(assignments); }

    public Chapter getChapter(String goal, String exam, String subject, String unit,
                              Long chapterId, String chapterXPath) {
        return findChapter(goal, exam, subject, unit, chapterId, chapterXPath);
    }

    public List<Chapter> getChapters(String exam, String goal) { return findChaptersByExamAndGoal(exam, goal); }

    public List<Chapter> getChapters(String subject, String exam, String goal) { return findChaptersBySubjectExamGoal(subject, exam, goal); }

    public void insertChapter(Chapter chapter) { putChapter(chapter); }

    public void saveChapter(Chapter chapter) { putChapter(chapter); }

    /**
     * The push notifications, oldest first, through the exam repository on the same store.
     */
    public List<PushNotification> getNotifications() {
        // Builds an ExamRepository on the same store and opens all twelve of its boxes for this
        // one read; without openBoxes its notification box would be null.
        ExamRepository exams = new ExamRepository(store);
        exams.openBoxes();
        return exams.findAllPushNotificationsSortedByTime();
    }
}
