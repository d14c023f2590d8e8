package com.zalnonia.apps.core.db;

import com.google.gson.annotations.SerializedName;

import ollie.Model;

public class Question extends Model {

    /**
     * The JSON field "id" is read into questionId, not into the Model's own id.
     */
    @SerializedName("id")
    public Integer questionId;

    @SerializedName("purpose")
    public String purpose;

    @SerializedName("question_code")
    public String questionCode;

    /**
     * Wrapper types throughout let values missing from the JSON stay null instead of defaulting to
     * 0.
     */
    @SerializedName("pmarks")
    public Double pmarks;

    @SerializedName("tips")
    public String tips;

    @SerializedName("chapter")
    public String chapter;

    @SerializedName("difficulty")
    public Integer difficulty;

    @SerializedName("nmarks")
    public Double nmarks;

    @SerializedName("explanation")
    public String explanation;

    @SerializedName("body")
    public String body;

    @SerializedName("locale")
    public String locale;

    @SerializedName("ideal_time")
    public Integer idealTime;

    @SerializedName("category")
    public String category;

    @SerializedName("version")
    public Integer version;

    @SerializedName("answers")
    public String answers;

    @SerializedName("hints")
    public String hints;

    @SerializedName("video_url")
    public String videoUrl;

    public Integer practiceId;
    public Integer testId;

    public Question() {
    }


    public Question(com.zalnonia.apps.core.models.Question question) {
    }
}
