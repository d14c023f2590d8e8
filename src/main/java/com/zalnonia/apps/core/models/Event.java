/*
 * Ollie model for the "events" table. Both factories create an event that is not yet synced and is
 * stamped with the current epoch milliseconds as a string. Each copies xPath, id, locale and
 * version from the test or, when the test is null, from the practice. The first factory also
 * records the question and question-set-item details, while the second leaves those columns null.
 * Neither factory sets eventDetailInfo or sequenceNumber.
 */
package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Test;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("events")
public class Event extends Model {

    @Column("event_type")
    public String eventType;
    @Column("event_info")
    public String eventInfo;
    @Column("event_detail_info")
    public String eventDetailInfo;
    @Column("xpath")
    public String xPath;
    @Column("test_id")
    public Integer testId;
    @Column("practice_id")
    public Integer practiceId;
    @Column("locale")
    public String locale;
    @Column("session_id")
    public Long sessionId;
    @Column("section_id")
    public Integer sectionId;
    @Column("section_name")
    public String sectionName;
    @Column("sequence_number")
    public Integer sequenceNumber;
    @Column("question_set_item_id")
    public Long questionSetItemId;
    @Column("question_set_item_version")
    public Integer questionSetItemVersion;
    @Column("question_code")
    public String questionCode;
    @Column("question_version")
    public Integer questionVersion;
    @Column("question_sequence")
    public Integer questionSequence;
    @Column("happened_at")
    public String happenedAt;
    @Column("test_practice_version")
    public Integer testPracticeVersion;
    @Column("synced")
    public Boolean synced;

    public Event() {
    }
    /**
     * question and qsi must be non-null. practice must be non-null when test is null.
     */
    public static Event newInstance(Test test, Practice practice, Long sessionId, Question question, QuestionSetItem qsi, String sectionName, String eventType, String eventInfo) {
        Event event = new Event();

        event.eventType = eventType;

        // Item id, version, section and sequence come from qsi, while questionCode and
        // questionVersion come from question. Two versions are therefore stored side by side.
        event.questionSetItemId = qsi.getItemId();
        event.questionSetItemVersion = qsi.getQuestionVersion();
        event.questionCode = question.getQuestionCode();
        event.questionVersion = question.getVersion();
        event.eventInfo = eventInfo;
        event.sessionId = sessionId;
        event.sectionId = qsi.getSectionId();
        event.sectionName = sectionName;
        event.questionSequence = qsi.getSequenceNumber();
        // Uses System.currentTimeMillis() as a decimal string rather than a formatted date.
        event.happenedAt = String.valueOf(System.currentTimeMillis());
        event.synced = false;
        // When both test and practice are given the test is used, and practiceId stays null.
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
     * Only type, session, time and synced state are set here, plus the test or practice fields.
     * Question, section and item columns stay null, and practice must be non-null when test is
     * null.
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
