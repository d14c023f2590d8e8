/*
 * Stores one user-activity event for a test or practice session as an ObjectBox entity. Objects
 * are built either by copying a models.Event or through the two newInstance factories. The
 * factories stamp the time, mark the event unsynced, and fill context from whichever of Test or
 * Practice is present. EventCursor.put later writes each boxed field only when it is non-null, so
 * the zeros set by the no-arg constructor are stored as real values rather than left out.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class Event {
    @Id
    public long id;

    /**
     * Starts these six Integer fields at 0 instead of null. A factory-built event therefore stores
     * 0 for whichever of testId or practiceId it does not set, and for the question fields in the
     * session-level overload.
     */
    public Event() {
        testId = 0;
        practiceId = 0;
        testPracticeVersion = 0;
        questionVersion = 0;
        sectionId = 0;
        questionSequence = 0;
    }

    /**
     * Copies every persisted field except id, which keeps the long default of 0, so the first put
     * inserts a new row.
     */
    public Event(final com.zalnonia.apps.core.models.Event event) {
        this.eventType = event.eventType;
        this.xPath = event.xPath;
        this.testId = event.testId;
        this.practiceId = event.practiceId;
        this.testPracticeVersion = event.testPracticeVersion;
        this.questionCode = event.questionCode;
        this.questionVersion = event.questionVersion;
        this.sectionId = event.sectionId;
        this.sectionName = event.sectionName;
        this.questionSequence = event.questionSequence;
        this.locale = event.locale;
        this.eventInfo = event.eventInfo;
        this.eventDetailInfo = event.eventDetailInfo;
        this.sessionId = event.sessionId;
        this.sequenceNumber = event.sequenceNumber;
        this.happenedAt = event.happenedAt;
        this.synced = event.synced;
    }

    public String eventType;
    public String eventDetailInfo;
    public String xPath;
    /**
     * Boxed types let a field be null, which the cursor treats as absent and skips when writing.
     */
    public Integer testId, practiceId, testPracticeVersion;
    public String questionCode;
    public Long sessionId;
    public Integer questionVersion, sectionId ,questionSequence ;

    public Integer getQuestionSequence() {
        return questionSequence;
    }

    public void setQuestionSequence(Integer questionSequence) {
        this.questionSequence = questionSequence;
    }

    public String locale;

    public String getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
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

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public Integer sequenceNumber;

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }



    public Boolean getSynced() {
        return synced;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    public String sectionName;
    public String eventInfo;
    /**
     * The factories fill this with the current time in milliseconds as a decimal string, for
     * example "1700000000000". EventV2 uses seconds instead.
     */
    public String happenedAt;
    public Boolean synced;


    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventDetailInfo() {
        return eventDetailInfo;
    }

    public void setEventDetailInfo(String eventDetailInfo) {
        this.eventDetailInfo = eventDetailInfo;
    }

    public String getxPath() {
        return xPath;
    }

    public void setxPath(String xPath) {
        this.xPath = xPath;
    }

    public Integer getTestId() {
        return testId;
    }

    public void setTestId(Integer testId) {
        this.testId = testId;
    }

    public Integer getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(Integer practiceId) {
        this.practiceId = practiceId;
    }

    public Integer getTestPracticeVersion() {
        return testPracticeVersion;
    }

    public void setTestPracticeVersion(Integer testPracticeVersion) {
        this.testPracticeVersion = testPracticeVersion;
    }

    public String getHappenedAt() {
        return happenedAt;
    }

    public void setHappenedAt(String happenedAt) {
        this.happenedAt = happenedAt;
    }

    /**
     * Builds a question-level event. The question must be non-null, and practice must be non-null
     * whenever test is null, or the getters throw NullPointerException. If both are given, test
     * wins and practice is ignored. sequenceNumber is never set here, so it stays null and is not
     * written.
     */
    public static Event newInstance(Test test, Practice practice, Long sessionId, Question question, String sectionName, String eventType, String eventInfo) {
        Event event = new Event();
        event.eventType = eventType;
        event.questionCode = question.getQuestionCode();
        event.questionVersion = question.getVersion();
        event.eventInfo = eventInfo;
        event.sessionId = sessionId;
        event.sectionId = question.getSectionId();
        event.sectionName = sectionName;
        event.questionSequence = question.getSequenceNumber();
        event.happenedAt = String.valueOf(System.currentTimeMillis());
        event.synced = false;

        // Only one branch runs. For a test event, practiceId keeps the constructor's 0. For a
        // practice event, testId stays 0. Readers tell the two apart by which id is non-zero.
        if (test != null) {
            event.setxPath(test.getxPath());
            event.setTestId(test.getTestId());
            event.setLocale(test.getLocale());
            event.setTestPracticeVersion(test.getTestVersion());
        } else {
            event.setxPath(practice.getxPath());
            event.setPracticeId(practice.getPracticeId());
            event.setLocale(practice.getLocale());
            event.setTestPracticeVersion(practice.getPracticeVersion());
        }

        return event;
    }
    /**
     * Session-level overload with no question. questionCode and sectionName stay null, and
     * questionVersion, sectionId and questionSequence keep the constructor's 0. The same
     * test-over-practice choice and null rules apply.
     */
    public static Event newInstance(Test test, Practice practice, Long sessionId, String eventType) {
        Event event = new Event();
        event.eventType = eventType;
        event.sessionId = sessionId;
        event.happenedAt = String.valueOf(System.currentTimeMillis());
        event.synced = false;

        if (test != null) {
            event.setxPath(test.getxPath());
            event.setTestId(test.getTestId());
            event.setLocale(test.getLocale());
            event.setTestPracticeVersion(test.getTestVersion());
        } else {
            event.setxPath(practice.getxPath());
            event.setPracticeId(practice.getPracticeId());
            event.setLocale(practice.getLocale());
            event.setTestPracticeVersion(practice.getPracticeVersion());
        }

        return event;
    }
}
