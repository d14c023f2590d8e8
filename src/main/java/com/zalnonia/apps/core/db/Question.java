/*
 * Holds one question as a row of the questions table, with a Gson key and an Ollie column on most
 * fields. Answers and hints are kept as Strings rather than nested objects, so the JSON must
 * supply them as strings.
 */
package com.zalnonia.apps.core.db;

import com.google.gson.annotations.SerializedName;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("questions")
public class Question extends Model {

    /**
     * The JSON key "id" fills questionId, which is stored in the column question_id.
     */
    @SerializedName("id")
    @Column("question_id")
    public Integer questionId;

    @SerializedName("purpose")
    @Column("purpose")
    public String purpose;

    @SerializedName("question_code")
    @Column("question_code")
    public String questionCode;

    /**
     * pmarks and nmarks are boxed Doubles, so a question whose JSON lacks them keeps null, not
     * zero.
     */
    @SerializedName("pmarks")
    @Column("pmarks")
    public Double pmarks;

    @SerializedName("tips")
    @Column("tips")
    public String tips;

    @SerializedName("chapter")
    @Column("chapter")
    public String chapter;

    @SerializedName("difficulty")
    @Column("difficulty")
    public Integer difficulty;

    @SerializedName("nmarks")
    @Column("nmarks")
    public Double nmarks;

    @SerializedName("explanation")
    @Column("explanation")
    public String explanation;

    @SerializedName("body")
    @Column("body")
    public String body;

    @SerializedName("locale")
    @Column("locale")
    public String locale;

    @SerializedName("ideal_time")
    @Column("ideal_time")
    public Integer idealTime;

    @SerializedName("category")
    @Column("category")
    public String category;

    @SerializedName("version")
    @Column("version")
    public Integer version;

    @SerializedName("answers")
    @Column("answers")
    public String answers;

    @SerializedName("hints")
    @Column("hints")
    public String hints;

    @SerializedName("video_url")
    @Column("video_url")
    public String videoUrl;

    /**
     * practiceId and testId have no SerializedName, so Gson reads and writes them under their Java
     * field names.
     */
    @Column("practice_id")
    public Integer practiceId;
    @Column("test_id")
    public Integer testId;

    public Question() {
    }


    public Question(com.zalnonia.apps.core.models.Question question) {
    }
}
