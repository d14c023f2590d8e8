/*
 * Holds one question in memory and moves it between a stored QuestionRecord row and this
 * Gson-mappable model. The record constructor copies plain columns straight across, runs the text
 * columns through CryptoHelper.decrypt, and parses the answers, hints and tips columns from JSON
 * into lists. getAll fetches every QuestionRecord with an Ollie Select and converts each one
 * through that constructor. saveObject goes the other way by wrapping this object in a new
 * QuestionRecord and saving it.
 */
package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Hint;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import crypto.CryptoHelper;

import java.util.ArrayList;
import java.util.List;

import ollie.query.Select;

import records.QuestionRecord;

public class Question {

    public final static String PURPOSE_PRACTICE = "Practice";
    public final static String PURPOSE_TEST = "Test";
    /**
     * The three list fields start as empty lists, so a question built by the no-argument or
     * code-only constructor reports no answers, hints or tips rather than null.
     */
    @SerializedName("answers")
    public List<Answer> answers = new ArrayList<>();
    @SerializedName("hints")
    public List<Hint> hints = new ArrayList<>();
    @SerializedName("tips")
    public List<String> tips = new ArrayList<>();

    /**
     * testId and practiceId carry no SerializedName, so Gson reads and writes them under their own
     * field names.
     */
    public Integer testId;
    public Integer practiceId;

    @SerializedName("id")
    public Integer questionId;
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

    @SerializedName("chapter")
    public String chapter;
    @SerializedName("body")
    public String body;
    @SerializedName("explanation")
    public String explanation;
    @SerializedName("video_url")
    public String videoURL;
    @SerializedName("pmarks")
    public Double pmarks;
    @SerializedName("nmarks")
    public Double nmarks;

    public Question() {

    }

    public Question(String questionCode) {
        this.questionCode = questionCode;
    }

    /**
     * Every step sits in one try block. If any decrypt or parse throws, the stack trace is printed
     * and the object is still returned, with that field and every later one left at its initial
     * value: an empty list for the collections, null otherwise.
     */
    public Question(QuestionRecord questionRecord) {
        try {
            Gson gson = new Gson();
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
            // stored content is encoded and has to be decoded before use
            this.body = CryptoHelper.getInstance().decrypt(questionRecord.body);
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds Answer objects instead of generic maps; hints and tips below use the same
            // idiom.
            this.answers = gson.fromJson(CryptoHelper.getInstance().decrypt(questionRecord.answers),
                    new TypeToken<List<Answer>>() {
                    }.getType());
            this.hints = gson.fromJson(CryptoHelper.getInstance().decrypt(questionRecord.hints),
                    new TypeToken<List<Hint>>() {
                    }.getType());
            this.tips = gson.fromJson(CryptoHelper.getInstance().decrypt(questionRecord.tips),
                    new TypeToken<List<String>>() {
                    }.getType());
            this.explanation = CryptoHelper.getInstance().decrypt(questionRecord.explanation);
            this.videoURL = CryptoHelper.getInstance().decrypt(questionRecord.videoUrl);
            this.pmarks = questionRecord.pmarks;
            this.nmarks = questionRecord.nmarks;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns null if the fetch itself returns null, and an empty list when there are no rows.
     */
    public static List<Question> getAll() {
        List<Question> questions = null;

        List<QuestionRecord> questionRecords = Select.from(QuestionRecord.class)
                                                            .fetch();

        if (questionRecords != null) {
            questions = new ArrayList<>();

            for (QuestionRecord questionRecord : questionRecords) {
                // Only exceptions that escape the constructor land here; that record is dropped
                // and the loop carries on with the next one.
                try {
                    questions.add(new Question(questionRecord));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return questions;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Question) {
            // Needs this question's code to be non-null, or the call throws NullPointerException;
            // a null code on the other side just gives false.
            return questionCode.equals(((Question) o).questionCode);
        }

        return false;
    }

    public Long saveObject() {
        // Starts at 0 so that a failure to build or save the record returns 0 instead of a row id.
        Long rowId = 0L;
        try {
            QuestionRecord questionRecord = new QuestionRecord(this);
            rowId = questionRecord.save();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowId;
    }
}
