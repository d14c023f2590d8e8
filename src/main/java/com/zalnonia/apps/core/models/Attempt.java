/*
 * Ollie model for the "attempts" table. Each row ties one question to a test or a practice and
 * holds its answer, status, visit count, timing, marks and badge. The full constructor seeds a
 * fresh row from a Question plus a Test or, when the test is null, a Practice. The row starts as
 * notVisited with zero visits, marks and time, no answer, not answered in any pass, and not marked
 * for review. The constants give the values that the type, answeredIn, correctness, status and
 * badge columns take. equals and hashCode use only test id, practice id and question code, so rows
 * from different sessions or versions of the same question compare equal.
 */
package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Test;

import java.util.Objects;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("attempts")
public class Attempt extends Model {

    /**
     * These are the values for the type column. The constructor copies its type argument as given
     * rather than deriving it from which of test or practice is non-null, so callers must keep the
     * two consistent.
     */
    public static final String TYPE_TEST = "test";
    public static final String TYPE_PRACTICE = "practice";

    /**
     * These are the values for answeredIn, and a new attempt starts at ANSWERED_IN_NOT_VISITED.
     */
    public static final int ANSWERED_IN_NOT_VISITED = 0;
    public static final int ANSWERED_IN_FIRST_LOOK = 1;
    public static final int ANSWERED_IN_REVISION = 2;

    /**
     * These are the values for correctness. NO_ANSWER and ANSWERED_IN_NOT_VISITED are both 0, so a
     * 0 only has meaning together with its column.
     */
    public static final int NO_ANSWER = 0;
    public static final int CORRECT = 1;
    public static final int INCORRECT = -1;

    /**
     * These are the values for the status column. "answered" and "notAnswered" are the same
     * literals TestQuestionFragment passes to SessionManager.
     */
    public static final String STATUS_NOT_VISITED = "notVisited";
    public static final String STATUS_MARKED_FOR_REVIEW = "marked-for-review";
    public static final String STATUS_ANSWERED = "answered";
    public static final String STATUS_NOT_ANSWERED = "notAnswered";
    public static final String STATUS_FINALIZED = "finalized";
    public static final String STATUS_ALL = "all";

    public static final String SECTION_PRACTICE = "practice";

    /**
     * These are the values for the badge column, which the constructor leaves null.
     */
    public static final String BADGE_NON_ATTEMPT = "non-attempt";
    public static final String BADGE_WASTED_ATTEMPT = "wasted-attempt";
    public static final String BADGE_PERFECT_ATTEMPT = "perfect-attempt";
    public static final String BADGE_OVERTIME_ATTEMPT = "overtime-attempt";

    @Column("type")
    public String type;
    /**
     * Copied from the test or the practice by the constructor.
     */
    @Column("xpath")
    public String xPath;
    /**
     * The constructor sets only one of testId and practiceId and leaves the other null. equals
     * compares both, so a test row never equals a practice row for the same question.
     */
    @Column("test_id")
    public Integer testId;
    @Column("practice_id")
    public Integer practiceId;
    @Column("session_id")
    public Long sessionId;
    @Column("question_code")
    public String questionCode;
    @Column("question_version")
    public Integer questionVersion;
    @Column("section_id")
    public Integer sectionId;
    @Column("section_name")
    public String sectionName;
    @Column("question_sequence")
    public Integer questionSequence;
    @Column("locale")
    public String locale;
    @Column("section_sequence")
    public Integer sectionSequence;
    @Column("answer")
    public String answer;
    @Column("status")
    public String status;
    @Column("visit_count")
    public Integer visitCount;
    @Column("answered_in")
    public Integer answeredIn;
    @Column("correctness")
    public Integer correctness;
    /**
     * The constructor sets this and marks to the same 0.0; the no-argument constructor leaves both
     * null.
     */
    @Column("time_spent")
    public Double timeSpent;
    @Column("marks")
    public Double marks;
    @Column("difficulty_level")
    public Integer difficultyLevel;
    @Column("ideal_time")
    public Integer idealTime;
    @Column("fastness")
    public Integer fastness;
    @Column("timeliness")
    public Integer timeliness;
    @Column("skill_type")
    public String skillType;
    @Column("badge")
    public String badge;
    @Column("session_sequence")
    public Integer sessionSequence;
    /**
     * This is a Boolean that is false for constructed attempts and null for ones built with the
     * no-argument constructor.
     */
    @Column("marked_for_review")
    public Boolean markedForReview;
    /**
     * Neither constructor sets this or updatedAt.
     */
    @Column("create_at")
    public String createAt;
    @Column("updated_at")
    public String updatedAt;
    @Column("test_practice_version")
    public Integer testPracticeVersion;
    /**
     * fLook, lLook, fSave and lSave are not set by either constructor and start null.
     */
    @Column("f_look")
    public Double fLook;
    @Column("l_look")
    public Double lLook;
    @Column("f_save")
    public Double fSave;
    @Column("l_save")
    public Double lSave;

    /**
     * Leaves every field null, including status and markedForReview.
     */
    public Attempt() {
    }
    /**
     * question must be non-null. practice must be non-null whenever test is null, or the else
     * branch throws NullPointerException. The difficultyLevel int is boxed into the Integer field.
     */
    public Attempt(String type, Test test, Practice practice, Question question, String sectionName, String locale, Integer sectionSequence, Integer idealTime, int difficultyLevel, Long sessionId) {
        this.type = type;
        this.questionCode = question.getQuestionCode();
        this.questionVersion = question.getVersion();
        this.sectionId = question.getSectionId();
        this.sectionName = sectionName;
        this.questionSequence = question.getSequenceNumber();
        // This value never survives. Both branches below overwrite locale with the test's or
        // practice's locale.
        this.locale = locale;
        this.sectionSequence = sectionSequence;
        this.status = STATUS_NOT_VISITED;
        this.visitCount = 0;
        this.answeredIn = ANSWERED_IN_NOT_VISITED;
        this.correctness = NO_ANSWER;
        this.marks = this.timeSpent = 0D;
        this.difficultyLevel = difficultyLevel;
        this.idealTime = idealTime;
        this.sessionId = sessionId;
        this.markedForReview = false;
        // The test wins when both are given. The practice fields, including practiceId, are only
        // read when test is null.
        if (test != null) {
            this.xPath = test.getxPath();
            this.testId = test.getTestId();
            this.locale = test.getLocale();
            this.testPracticeVersion = test.getTestVersion();
        } else {
            this.xPath = practice.getxPath();
            this.practiceId = practice.getPracticeId();
            this.locale = practice.getLocale();
            this.testPracticeVersion = practice.getPracticeVersion();
        }
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Integer getAnsweredIn() {
        return answeredIn;
    }

    public void setAnsweredIn(Integer answeredIn) {
        this.answeredIn = answeredIn;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public Integer getCorrectness() {
        return correctness;
    }

    public void setCorrectness(Integer correctness) {
        this.correctness = correctness;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public Integer getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(Integer difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public Integer getFastness() {
        return fastness;
    }

    public void setFastness(Integer fastness) {
        this.fastness = fastness;
    }

    public Integer getIdealTime() {
        return idealTime;
    }

    public void setIdealTime(Integer idealTime) {
        this.idealTime = idealTime;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public Boolean getMarkedForReview() {
        return markedForReview;
    }

    public void setMarkedForReview(Boolean markedForReview) {
        this.markedForReview = markedForReview;
    }

    public Integer getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(Integer practiceId) {
        this.practiceId = practiceId;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
    }

    public Integer getQuestionSequence() {
        return questionSequence;
    }

    public void setQuestionSequence(Integer questionSequence) {
        this.questionSequence = questionSequence;
    }

    public Integer getQuestionVersion() {
        return questionVersion;
    }

    public void setQuestionVersion(Integer questionVersion) {
        this.questionVersion = questionVersion;
    }

    public Integer getSectionId() {
        return sectionId;
    }

    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public Integer getSectionSequence() {
        return sectionSequence;
    }

    public void setSectionSequence(Integer sectionSequence) {
        this.sectionSequence = sectionSequence;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getSessionSequence() {
        return sessionSequence;
    }

    public void setSessionSequence(Integer sessionSequence) {
        this.sessionSequence = sessionSequence;
    }

    public String getSkillType() {
        return skillType;
    }

    public void setSkillType(String skillType) {
        this.skillType = skillType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getTestId() {
        return testId;
    }

    public void setTestId(Integer testId) {
        this.testId = testId;
    }

    public Integer getTestPracticeVersion() {
        return testPracticeVersion;
    }

    public void setTestPracticeVersion(Integer testPracticeVersion) {
        this.testPracticeVersion = testPracticeVersion;
    }

    public Double getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(Double timeSpent) {
        this.timeSpent = timeSpent;
    }

    public Integer getTimeliness() {
        return timeliness;
    }

    public void setTimeliness(Integer timeliness) {
        this.timeliness = timeliness;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Double getfLook() {
        return fLook;
    }

    public void setfLook(Double fLook) {
        this.fLook = fLook;
    }

    public Double getfSave() {
        return fSave;
    }

    public void setfSave(Double fSave) {
        this.fSave = fSave;
    }

    public Double getlLook() {
        return lLook;
    }

    public void setlLook(Double lLook) {
        this.lLook = lLook;
    }

    public Double getlSave() {
        return lSave;
    }

    public void setlSave(Double lSave) {
        this.lSave = lSave;
    }

    public String getxPath() {
        return xPath;
    }

    public void setxPath(String xPath) {
        this.xPath = xPath;
    }

    @Override
    public boolean equals(Object o) {
        // The comparison ignores session, version, locale and status. A null id matches a null id
        // through Objects.equals, so two practice rows with null testId are compared on practiceId
        // and questionCode.
        return o instanceof Attempt &&
                Objects.equals(this.testId, ((Attempt) o).testId) &&
                Objects.equals(this.practiceId, ((Attempt) o).practiceId) &&
                Objects.equals(this.questionCode, ((Attempt) o).questionCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal attempts land in the same hash bucket.
        return Objects.hash(testId, practiceId, questionCode);
    }
}
