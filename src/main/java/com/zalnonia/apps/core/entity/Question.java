/*
 * Maps one question between the server's JSON, its ObjectBox row and a record of the older store.
 * Gson matches fields to JSON keys through @SerializedName, or through the field name where there
 * is none. The QuestionRecord constructor decrypts each encrypted column with CryptoHelper, parses
 * the decrypted answers and hints as JSON lists, and wraps the decrypted tip strings in Tips
 * objects. Each nested converter writes its list as one JSON string per column, reads it back, and
 * passes null through as null.
 */
package com.zalnonia.apps.core.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import crypto.CryptoHelper;

import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

import records.QuestionRecord;

/**
 * A question of a test or a practice as ObjectBox stores it. The answers, hints and tips are kept
 * as JSON strings through the converters below.
 */
@Entity
public class Question {

    /**
     * The store's key. Transient keeps it out of JSON, where "id" is the question's id.
     */
    public transient long id;

    /**
     * The question's own id, read from and written to the JSON key "id"; the store key is
     * transient, so Gson only ever sees this one field under "id".
     */
    @SerializedName("id")
    public Integer questionId;

    public Integer testId;

    public Integer practiceId;

    @SerializedName("question_code")
    public String questionCode;

    @SerializedName("locale")
    public String locale;

    @SerializedName("version")
    public Integer version;

    @SerializedName("category")
    public String category;

    @SerializedName("purpose")
    public String purpose;

    @SerializedName("difficulty")
    public Integer difficulty;

    @SerializedName("ideal_time")
    public Integer idealTime;

    /**
     * The record constructor does not copy sectionId, sequenceNumber, skillType or
     * jumbledSequence, so on a migrated question these four stay null until a setter or Gson fills
     * them.
     */
    public Integer sectionId;

    public Integer sequenceNumber;

    public String skillType;

    public Integer jumbledSequence;

    @SerializedName("body")
    public String body;

    /**
     * The initializers give a new Question empty, not null, lists; Gson reading an explicit JSON
     * null, a converter given a null column, or a setter given null can still leave a list null.
     */
    @SerializedName("answers")
    public List<Answer> answers = new ArrayList<>();

    @SerializedName("hints")
    public List<Hint> hints = new ArrayList<>();

    @SerializedName("tips")
    public List<Tips> tips = new ArrayList<>();

    @SerializedName("explanation")
    public String explanation;

    @SerializedName("video_url")
    public String videoURL;

    @SerializedName("pmarks")
    public Double pmarks;

    @SerializedName("nmarks")
    public Double nmarks;

    @SerializedName("chapter")
    public String chapter;

    public Question() {
    }

    /**
     * Copies a question of the old SQLite store, whose body, answers, hints, tips, explanation and
     * video URL are stored encrypted. As in models.Question, a step that throws leaves the fields
     * from that step on at their defaults.
     */
    public Question(QuestionRecord questionRecord) {
        // One try wraps every step and the catch only prints the trace, so the caller always gets
        // an object, possibly partly filled. Example: if decrypting hints throws, testId through
        // chapter, body and answers are set, hints and tips keep their empty default lists, and
        // explanation, videoURL, pmarks and nmarks stay null.
        try {
            Gson gson = new Gson();
            // Fetched once and used for all six decrypt calls below.
            CryptoHelper crypto = CryptoHelper.getInstance();
            this.testId = questionRecord.testId;
            this.practiceId = questionRecord.practiceId;
            this.questionId = questionRecord.questionId;
            this.questionCode = questionRecord.questionCode;
            this.locale = questionRecord.locale;
            this.version = questionRecord.version;
            this.category = questionRecord.category;
            this.purpose = questionRecord.purpose;
            this.difficulty = questionRecord.difficulty;
            this.idealTime = questionRecord.idealTime;
            this.chapter = questionRecord.chapter;
            this.body = crypto.decrypt(questionRecord.body);
            // The decrypted text is a JSON array parsed into a typed list; the anonymous TypeToken
            // subclass carries the element type that a plain List.class would lose. Gson returns
            // null for null or empty text, so answers or hints can end up null here.
            this.answers = gson.fromJson(crypto.decrypt(questionRecord.answers),
                    new TypeToken<List<Answer>>() {
                    }.getType());
            this.hints = gson.fromJson(crypto.decrypt(questionRecord.hints),
                    new TypeToken<List<Hint>>() {
                    }.getType());
            // Tips are stored as an array of plain strings, so they are parsed as strings first
            // and wrapped below.
            List<String> tipTexts = gson.fromJson(crypto.decrypt(questionRecord.tips),
                    new TypeToken<List<String>>() {
                    }.getType());
            // A fresh list replaces the default, so null or empty tip text leaves tips empty
            // rather than null; for example ["a","b"] gives two Tips built from "a" and "b".
            this.tips = new ArrayList<>();
            if (tipTexts != null) {
                for (String tip : tipTexts) {
                    this.tips.add(new Tips(tip));
                }
            }
            this.explanation = crypto.decrypt(questionRecord.explanation);
            this.videoURL = crypto.decrypt(questionRecord.videoUrl);
            // The marks are copied with no decryption, and are set only if every decrypt before
            // them succeeded.
            this.pmarks = questionRecord.pmarks;
            this.nmarks = questionRecord.nmarks;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public Integer getQuestionId() { return questionId; }

    public void setQuestionId(Integer questionId) { this.questionId = questionId; }

    public Integer getTestId() { return testId; }

    public void setTestId(Integer testId) { this.testId = testId; }

    public Integer getPracticeId() { return practiceId; }

    public void setPracticeId(Integer practiceId) { this.practiceId = practiceId; }

    public String getQuestionCode() { return questionCode; }

    public void setQuestionCode(String questionCode) { this.questionCode = questionCode; }

    public String getLocale() { return locale; }

    public void setLocale(String locale) { this.locale = locale; }

    public Integer getVersion() { return version; }

    public void setVersion(Integer version) { this.version = version; }

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }

    public String getPurpose() { return purpose; }

    public void setPurpose(String purpose) { this.purpose = purpose; }

    public Integer getDifficulty() { return difficulty; }

    public void setDifficulty(Integer difficulty) { this.difficulty = difficulty; }

    public Integer getIdealTime() { return idealTime; }

    public void setIdealTime(Integer idealTime) { this.idealTime = idealTime; }

    public Integer getSectionId() { return sectionId; }

    public void setSectionId(Integer sectionId) { this.sectionId = sectionId; }

    public Integer getSequenceNumber() { return sequenceNumber; }

    public void setSequenceNumber(Integer sequenceNumber) { this.sequenceNumber = sequenceNumber; }

    public String getSkillType() { return skillType; }

    public void setSkillType(String skillType) { this.skillType = skillType; }

    public Integer getJumbledSequence() { return jumbledSequence; }

    public void setJumbledSequence(Integer jumbledSequence) { this.jumbledSequence = jumbledSequence; }

    public String getBody() { return body; }

    public void setBody(String body) { this.body = body; }

    public List<Answer> getAnswers() { return answers; }

    public void setAnswers(List<Answer> answers) { this.answers = answers; }

    public List<Hint> getHints() { return hints; }

    public void setHints(List<Hint> hints) { this.hints = hints; }

    public List<Tips> getTips() { return tips; }

    public void setTips(List<Tips> tips) { this.tips = tips; }

    public String getExplanation() { return explanation; }

    public void setExplanation(String explanation) { this.explanation = explanation; }

    public String getVideoURL() { return videoURL; }

    public void setVideoURL(String videoURL) { this.videoURL = videoURL; }

    public Double getPmarks() { return pmarks; }

    public void setPmarks(Double pmarks) { this.pmarks = pmarks; }

    public Double getNmarks() { return nmarks; }

    public void setNmarks(Double nmarks) { this.nmarks = nmarks; }

    public String getChapter() { return chapter; }

    public void setChapter(String chapter) { this.chapter = chapter; }

    /**
     * Each call builds a new Gson. A null column becomes a null list, while an empty list is
     * stored as "[]" and reads back empty, so null and empty stay distinct in the store.
     */
    public static class AnswerConverter implements PropertyConverter<List<Answer>, String> {
        @Override
        public List<Answer> convertToEntityProperty(String databaseValue) {
            return databaseValue == null ? null : new Gson().fromJson(databaseValue,
                    new TypeToken<List<Answer>>() {
                    }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<Answer> entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    /**
     * Same scheme as AnswerConverter; only the TypeToken's element type, Hint, differs.
     */
    public static class HintConverter implements PropertyConverter<List<Hint>, String> {
        @Override
        public List<Hint> convertToEntityProperty(String databaseValue) {
            return databaseValue == null ? null : new Gson().fromJson(databaseValue,
                    new TypeToken<List<Hint>>() {
                    }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<Hint> entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    /**
     * Same scheme again for Tips; the column holds whatever JSON Gson writes for the list of Tips
     * objects.
     */
    public static class TipsConverter implements PropertyConverter<List<Tips>, String> {
        @Override
        public List<Tips> convertToEntityProperty(String databaseValue) {
            return databaseValue == null ? null : new Gson().fromJson(databaseValue,
                    new TypeToken<List<Tips>>() {
                    }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<Tips> entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }
}
