/*
 * Chapter record kept in ObjectBox and filled from JSON through Gson. The SerializedName keys map
 * the wire names chapter_id, name and xpath onto fields, and the other annotated fields keep their
 * own names. A Chapter can also be built from a ChapterResponse or from the seven values directly;
 * neither path sets id or topics. TopicConverter turns a topic list into JSON text and back.
 */
package com.zalnonia.apps.core.entity;

import com.zalnonia.apps.core.models.Topic;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;

import java.util.List;

import data.ChapterResponse;

@Entity
public class Chapter {

    /**
     * ObjectBox object id. It is 0 until the store assigns one on put, and ChapterCursor writes
     * the assigned value back here.
     */
    public long id;

    private List<Topic> topics;

    @Expose
    public String goal;
    @Expose
    public String exam;
    @Expose
    public String subject;
    @Expose
    public String unit;

    @SerializedName("chapter_id")
    public Long chapterId = 0L;

    @SerializedName("name")
    public String chapterName;
    @SerializedName("xpath")
    public String chapterXPath;

    public Chapter() {
    }

    public Long getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterXPath() {
        return chapterXPath;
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

    public List<Topic> getTopics() {
        return topics;
    }

    public String getUnit() {
        return unit;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterXPath(String chapterXPath) {
        this.chapterXPath = chapterXPath;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    /**
     * Copies the seven scalar fields from the response. id stays 0, so a put stores the object as
     * new.
     */
    public Chapter(ChapterResponse chapterResponse) {
        this.goal = chapterResponse.goal;
        this.exam = chapterResponse.exam;
        this.subject = chapterResponse.subject;
        this.unit = chapterResponse.unit;
        this.chapterId = chapterResponse.chapterId;
        this.chapterName = chapterResponse.chapterName;
        this.chapterXPath = chapterResponse.chapterXPath;
    }

    public Chapter(String goal, String exam, String subject, String unit, Long chapterId, String chapterName, String chapterXPath) {
        this.goal = goal;
        this.exam = exam;
        this.subject = subject;
        this.unit = unit;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterXPath = chapterXPath;
    }

    public static class TopicConverter implements PropertyConverter<List<Topic>, String> {

        @Override
        public List<Topic> convertToEntityProperty(String databaseValue) {
            // A null column gives a null list rather than an empty one. The anonymous TypeToken
            // subclass keeps List<Topic> as the target type, so Gson builds Topic objects rather
            // than generic maps.
            return databaseValue == null ? null : new Gson().fromJson(databaseValue, new TypeToken<List<Topic>>() {
            }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<Topic> entityProperty) {
            // Null stays null, so an absent list is not written as the text "null", which Gson
            // would otherwise produce.
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

}
