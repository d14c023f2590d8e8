package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Test;

import db.ModelBase;

public class Event extends ModelBase {

    public String eventType;
    public String eventInfo;
    public String eventDetailInfo;
    public String xPath;
    public Integer testId;
    public Integer practiceId;
    public String locale;
    public Long sessionId;
    public Integer sectionId;
    public String sectionName;
    public Integer sequenceNumber;
    public Long questionSetItemId;
    public Integer questionSetItemVersion;
    public String questionCode;
    public Integer questionVersion;
    public Integer questionSequence;
    public String happenedAt;
    public Integer testPracticeVersion;
    public Boolean synced;

    public Event() {
    }
    /**
     * Event tied to one question. question and qsi must be non-null, and practice must be non-null
     * when test is null.
     */
    public static Event newInstance(Test test, Practice practice, Long sessionId, Question question, QuestionSetItem qsi, String sectionName, String eventType, String eventInfo) {
        Event event = new Event();

        event.eventType = eventType;

        event.questionSetItemId = qsi.getItemId();
        event.questionSetItemVersion = qsi.getQuestionVersion();
        event.questionCode = question.getQuestionCode();
        event.questionVersion = question.getVersion();
        event.eventInfo = eventInfo;
        event.sessionId = sessionId;
        // Section id and sequence are read from the question set item, not the question.
        // sequenceNumber is never set here.
        event.sectionId = qsi.getSectionId();
        event.sectionName = sectionName;
        event.questionSequence = qsi.getSequenceNumber();
        // happenedAt is epoch milliseconds as a decimal string, for example "1700000000000".
        event.happenedAt = String.valueOf(System.currentTimeMillis());
        // Every new event starts unsynced.
        event.synced = false;
        if (test != null) {
            event.xPath = test.getxPath();
            event.testId = test.getTestId();
            event.locale = test.getLocale();
            event.testPracticeVersion = test.getTestVersion();
        } else {
            event.xPath = practice.getxPath();
            event.practiceId = practice.getPracticeId();
            event.locale = practice.getLocale();
            event.testPracticeVersion = practice.getPracticeVersion();
        }

        return event;
    }

    /**
     * Event for the session as a whole. Question, section and question set item fields stay null.
     */
    public static Event newInstance(Test test, Practice practice, Long sessionId, String eventType) {
        Event event = new Event();

        event.eventType = eventType;
        event.sessionId = sessionId;
        event.happenedAt = String.valueOf(System.currentTimeMillis());
        event.synced = false;

        if (test != null) {
            event.xPath = test.getxPath();
            event.testId = test.getTestId();
            event.locale = test.getLocale();
            event.testPracticeVersion = test.getTestVersion();
        } else {
            event.xPath = practice.getxPath();
            event.practiceId = practice.getPracticeId();
            event.locale = practice.getLocale();
            event.testPracticeVersion = practice.getPracticeVersion();
        }
        return event;
    }
}
