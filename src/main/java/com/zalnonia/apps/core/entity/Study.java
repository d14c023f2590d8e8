/*
 * Holds one study record of six free-text fields plus the box id, filled from a models.Study, the
 * full-field constructor or the setters. With no equals override, two Study objects with the same
 * text are still distinct in collections.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.annotation.Entity;

/*
    This is what the entity will be mapped on to and persisted to disk
*/
@Entity
public class Study {

    /**
     * Box id; 0 means not yet stored, and StudyCursor.put replaces it with the id the store
     * assigns.
     */
    public long id;

    public String goal;
    public String exam;
    public String subject;
    public String unit;
    public String chapterName;
    public String topicName;

    public Study() {
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getExam() {
        return exam;
    }

    public String getGoal() {
        return goal;
    }

    public String getSubject() {
        return subject;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getUnit() {
        return unit;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Copies the six text fields but leaves id at 0, so storing the copy adds a new object instead
     * of updating an existing one.
     */
    public Study(com.zalnonia.apps.core.models.Study study) {
        goal = study.goal;
        exam = study.exam;
        subject = study.subject;
        unit = study.unit;
        chapterName = study.chapterName;
        topicName = study.topicName;
    }

    public Study(String goal, String exam, String subject, String unit, String chapterName, String topicName) {
        this.goal = goal;
        this.exam = exam;
        this.subject = subject;
        this.unit = unit;
        this.chapterName = chapterName;
        this.topicName = topicName;
    }

}
