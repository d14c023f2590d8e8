/*
 * Holds one stored ObjectBox record of how a question was attempted in a test or a practice: the
 * question and section it belongs to, the answer and its scoring, timing figures and visit
 * counters. Four constructors build it: empty, from a com.zalnonia.apps.core.models.Attempt, from
 * a Test or Practice plus a Question, or from every value directly. AttemptCursor reads the public
 * fields straight off the object when storing it. equals and hashCode rest on testId, practiceId
 * and questionCode only, so the store id, session, status and answer play no part in comparisons.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.annotation.Entity;

import java.util.Objects;

/**
 * Every public field below becomes a stored property, and AttemptCursor.put writes each one.
 */
@Entity
public class Attempt {
    /**
     * Store id, 0 until the first put; AttemptCursor.put then writes the assigned id back here. No
     * constructor sets it, so a copy starts out as a new record.
     */
    public long id;
    public String type;
    public String xPath;
    /**
     * The Test/Practice constructor fills only one of testId and practiceId and leaves the other
     * null, yet equals still compares both.
     */
    public Integer testId;
    public Integer practiceId;
    public Integer testPracticeVersion;
    public String questionCode;
    public Integer questionVersion;
    public String locale;
    public Integer sectionId;
    public String sectionName;
    public Integer questionSequence;
    public Integer sectionSequence;
    /**
     * The Test/Practice constructor starts this at "notVisited".
     */
    public String status;
    public String answer;
    /**
     * Boxed, so it may be null; AttemptCursor.put then stores it as an absent property.
     */
    public Boolean markedForReview;
    public Integer correctness;
    public Double marks;
    public Double timeSpent;
    public Integer idealTime;
    public Integer fastness;
    public Integer timeliness;
    public String badge;
    public Integer difficultyLevel;
    public String skillType;
    public Long sessionId;
    public Integer sessionSequence;
    /**
     * This initializer and the four 0.0 time initializers below hold for the no-arg and
     * Test/Practice constructors. The copy and all-values constructors overwrite them with
     * whatever they are given, null included.
     */
    public Integer visitCount = 0;
    public Integer answeredIn;
    public Double fLook = 0.0; // firstLookTime
    public Double lLook = 0.0; // lastLookTime
    public Double fSave = 0.0; // firstSaveTime
    public Double lSave = 0.0; // lastSaveTime
    public String createAt;
    public String updatedAt;

    /**
     * Copies every property of the model object except id, which stays 0, so a put stores the
     * result as a new record unless id is set first. The argument must not be null.
     */
    public Attempt(com.zalnonia.apps.core.models.Attempt attempt) {
        this.type = attempt.type;
        this.xPath = attempt.xPath;
        this.testId = attempt.testId;
        this.practiceId = attempt.practiceId;
        this.testPracticeVersion = attempt.testPracticeVersion;
        this.questionCode = attempt.questionCode;
        this.questionVersion = attempt.questionVersion;
        this.locale = attempt.locale;
        this.sectionId = attempt.sectionId;
        this.sectionName = attempt.sectionName;
        this.questionSequence = attempt.questionSequence;
        this.sectionSequence = attempt.sectionSequence;
        this.status = attempt.status;
        this.answer = attempt.answer;
        this.markedForReview = attempt.markedForReview;
        this.correctness = attempt.correctness;
        this.marks = attempt.marks;
        this.timeSpent = attempt.timeSpent;
        this.idealTime = attempt.idealTime;
        this.fastness = attempt.fastness;
        this.timeliness = attempt.timeliness;
        this.badge = attempt.badge;
        this.difficultyLevel = attempt.difficultyLevel;
        this.skillType = attempt.skillType;
        this.sessionId = attempt.sessionId;
        this.sessionSequence = attempt.sessionSequence;
        this.visitCount = attempt.visitCount;
        this.answeredIn = attempt.answeredIn;
        this.fLook = attempt.fLook;
        this.lLook = attempt.lLook;
        this.fSave = attempt.fSave;
        this.lSave = attempt.lSave;
        this.createAt = attempt.createAt;
        this.updatedAt = attempt.updatedAt;
    }

    @Override
    public boolean equals(Object object) {
        // Two attempts are equal when their testIds, practiceIds and question codes all match.
        if (object instanceof Attempt) {
            Attempt currentAttempt = (Attempt) object;
            // Objects.equals treats two nulls as equal. Two practice attempts, both with a null
            // testId, the same practiceId and the same questionCode, are therefore equal even if
            // they come from different sessions or have different answers.
            return (Objects.equals(this.testId, currentAttempt.testId) &&
                    (Objects.equals(this.practiceId, currentAttempt.practiceId)) && Objects.equals(this.questionCode, currentAttempt.questionCode));
        }
        // Reached for null and for any object that is not an Attempt or a subclass.
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so the two agree. Changing any of
        // them while the object is in a HashSet, or is a HashMap key, makes it unreachable there.
        return Objects.hash(testId, practiceId, questionCode);
    }

    /**
     * Leaves id at 0, visitCount at 0 and the four look/save times at 0.0; every other field stays
     * null.
     */
    public Attempt() {
    }

    /**
     * question must be non-null, while test and practice may be null. The locale argument survives
     * only when both are null, because either branch below overwrites it. answer, fastness,
     * timeliness, badge, skillType, sessionSequence, createAt and updatedAt stay null.
     */
    public Attempt(String type, Test test, Practice practice, Question question, String sectionName, String locale, Integer sectionSequence, Integer idealTime, int difficultyLevel, Long sessionId) {
        this.type = type;
        this.questionCode = question.getQuestionCode();
        this.questionVersion = question.getVersion();
        this.sectionId = question.getSectionId();
        this.sectionName = sectionName;
        this.questionSequence = question.getSequenceNumber();
        this.locale = locale;
        this.sectionSequence = sectionSequence;
        // A fresh attempt is unvisited, unanswered and not marked, with zero correctness, marks
        // and time spent.
        this.status = "notVisited";
        this.visitCount = 0;
        this.answeredIn = 0;
        this.correctness = 0;
        this.marks = 0.0;
        this.timeSpent = 0.0;
        this.difficultyLevel = difficultyLevel;
        this.idealTime = idealTime;
        this.sessionId = sessionId;
        this.markedForReview = false;

        // Test wins when both are given and practiceId then stays null. Example: passing a test
        // with id 5 together with a practice gives testId 5, practiceId null, and the test's
        // xPath, locale and version.
        if (test != null) {
            this.xPath = test.getxPath();
            this.testId = test.getTestId();
            this.locale = test.getLocale();
            this.testPracticeVersion = test.getTestVersion();
        } else if (practice != null) {
            this.xPath = practice.getxPath();
            this.practiceId = practice.getPracticeId();
            this.locale = practice.getLocale();
            this.testPracticeVersion = practice.getPracticeVersion();
        }
    }


    /**
     * Sets every stored property except id, in field declaration order. Null arguments are
     * accepted and replace the field initializers.
     */
    public Attempt(String type, String xPath, Integer testId, Integer practiceId, Integer testPracticeVersion, String questionCode, Integer questionVersion, String locale, Integer sectionId, String sectionName, Integer questionSequence, Integer sectionSequence, String status, String answer, Boolean markedForReview, Integer correctness, Double marks, Double timeSpent, Integer idealTime, Integer fastness, Integer timeliness, String badge, Integer difficultyLevel, String skillType, Long sessionId, Integer sessionSequence, Integer visitCount, Integer answeredIn, Double fLook, Double lLook, Double fSave, Double lSave, String createAt, String updatedAt) {
        this.type = type;
        this.xPath = xPath;
        this.testId = testId;
        this.practiceId = practiceId;
        this.testPracticeVersion = testPracticeVersion;
        this.questionCode = questionCode;
        this.questionVersion = questionVersion;
        this.locale = locale;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.questionSequence = questionSequence;
        this.sectionSequence = sectionSequence;
        this.status = status;
        this.answer = answer;
        this.markedForReview = markedForReview;
        this.correctness = correctness;
        this.marks = marks;
        this.timeSpent = timeSpent;
        this.idealTime = idealTime;
        this.fastness = fastness;
        this.timeliness = timeliness;
        this.badge = badge;
        this.difficultyLevel = difficultyLevel;
        this.skillType = skillType;
        this.sessionId = sessionId;
        this.sessionSequence = sessionSequence;
        this.visitCount = visitCount;
        this.answeredIn = answeredIn;
        this.fLook = fLook;
        this.lLook = lLook;
        this.fSave = fSave;
        this.lSave = lSave;
        this.createAt = createAt;
        this.updatedAt = updatedAt;
    }


    public String getAnswer() {
        return answer;
    }

    public Integer getAnsweredIn() {
        return answeredIn;
    }

    public String getBadge() {
        return badge;
    }

    public Integer getCorrectness() {
        return correctness;
    }

    public String getCreateAt() {
        return createAt;
    }

    public Integer getDifficultyLevel() {
        return difficultyLevel;
    }

    public Integer getFastness() {
        return fastness;
    }

    public Integer getIdealTime() {
        // The only getter that substitutes a default: a null idealTime reads as 0, so callers can
        // unbox it directly. After setIdealTime(null) this returns 0 while the field itself stays
        // null.
        return idealTime != null ? idealTime : 0;
    }

    public String getLocale() {
        return locale;
    }

    public Boolean getMarkedForReview() {
        // May return null, for example after the no-arg constructor; unboxing that to boolean
        // throws NullPointerException.
        return markedForReview;
    }

    public Double getMarks() {
        return marks;
    }

    public Integer getPracticeId() {
        return practiceId;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public Integer getQuestionSequence() {
        return questionSequence;
    }

    public Integer getQuestionVersion() {
        return questionVersion;
    }

    public Integer getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public Integer getSectionSequence() {
        return sectionSequence;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public Integer getSessionSequence() {
        return sessionSequence;
    }

    public String getSkillType() {
        return skillType;
    }

    public String getStatus() {
        return status;
    }

    public Integer getTestId() {
        return testId;
    }

    public Integer getTestPracticeVersion() {
        return testPracticeVersion;
    }

    public Double getTimeSpent() {
        return timeSpent;
    }

    public Integer getTimeliness() {
        return timeliness;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Integer getVisitCount() {
        return visitCount;
    }

    public Double getfLook() {
        return fLook;
    }

    public Double getfSave() {
        return fSave;
    }

    public Double getlLook() {
        return lLook;
    }

    public Double getlSave() {
        return lSave;
    }

    public String getxPath() {
        return xPath;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnsweredIn(Integer answeredIn) {
        this.answeredIn = answeredIn;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setCorrectness(Integer correctness) {
        this.correctness = correctness;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDifficultyLevel(Integer difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public void setFastness(Integer fastness) {
        this.fastness = fastness;
    }

    public void setIdealTime(Integer idealTime) {
        // Null is accepted; getIdealTime then reports 0.
        this.idealTime = idealTime;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMarkedForReview(Boolean markedForReview) {
        this.markedForReview = markedForReview;
    }

    public void setMarks(Double marks) {
        this.marks = marks;
    }

    public void setPracticeId(Integer practiceId) {
        // testId, practiceId and questionCode feed equals and hashCode, so change them only on
        // objects not currently held in a hash-based collection.
        this.practiceId = practiceId;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
    }

    public void setQuestionSequence(Integer questionSequence) {
        this.questionSequence = questionSequence;
    }

    public void setQuestionVersion(Integer questionVersion) {
        this.questionVersion = questionVersion;
    }

    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSectionSequence(Integer sectionSequence) {
        this.sectionSequence = sectionSequence;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionSequence(Integer sessionSequence) {
        this.sessionSequence = sessionSequence;
    }

    public void setSkillType(String skillType) {
        this.skillType = skillType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTestId(Integer testId) {
        // Same hashing caveat as setPracticeId.
        this.testId = testId;
    }

    public void setTestPracticeVersion(Integer testPracticeVersion) {
        this.testPracticeVersion = testPracticeVersion;
    }

    public void setTimeSpent(Double timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setTimeliness(Integer timeliness) {
        this.timeliness = timeliness;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setVisitCount(Integer visitCount) {
        // Null is allowed and AttemptCursor.put stores it as absent, which differs from the 0 the
        // field initializer gives.
        this.visitCount = visitCount;
    }

    public void setfLook(Double fLook) {
        this.fLook = fLook;
    }

    public void setfSave(Double fSave) {
        this.fSave = fSave;
    }

    public void setlLook(Double lLook) {
        this.lLook = lLook;
    }

    public void setlSave(Double lSave) {
        this.lSave = lSave;
    }

    public void setxPath(String xPath) {
        this.xPath = xPath;
    }
}
