/*
 * Holds one answer option of a question: text, code, correctness flag, explanation and display
 * position. It is read from JSON through the Gson names and stored as an ObjectBox entity with a
 * generated long id. Equality is by code, and ordering is by position.
 */
package com.zalnonia.apps.core.entity;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class Answer implements Comparable<Answer> {
    @Id
    public long id;
    @SerializedName("body")
    public String body;
    @SerializedName("code")
    public String code;
    /**
     * Defaults to false so an answer built without a flag counts as incorrect. It can still be set
     * to null through setCorrect.
     */
    @SerializedName("correct")
    public Boolean correct = false;
    @SerializedName("explanation")
    public String explanation;
    @SerializedName("position")
    public Integer position;

    public Answer() {
    }

    /**
     * Compares only the code field and ignores id, body and position, so two records with the same
     * code are equal. It throws NullPointerException when this answer's code is null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Answer) {
            return code.equals(((Answer) obj).code);
        }
        return false;
    }

    public String getBody() {
        return this.body;
    }

    public String getCode() {
        return this.code;
    }

    public Boolean getCorrect() {
        return this.correct;
    }

    public String getExplanation() {
        return this.explanation;
    }

    public Integer getPosition() {
        return this.position;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCorrect(Boolean correct) {
        this.correct = correct;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Answer{");
        sb.append("code='");
        sb.append(this.code);
        sb.append('\'');
        sb.append(", correct=");
        sb.append(this.correct);
        sb.append(", position=");
        sb.append(this.position);
        sb.append(", body='");
        sb.append(this.body);
        sb.append('\'');
        sb.append(", explanation='");
        sb.append(this.explanation);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Unboxes both positions, so a null position on either side throws NullPointerException. Sorts
     * ascending: for positions 1 and 3 it returns -1, for 3 and 1 it returns 1, and for equal
     * positions 0.
     */
    public int compareTo(Answer answer) {
        int thisPosition = this.position;
        int otherPosition = answer.position;
        if (thisPosition < otherPosition) {
            return -1;
        }
        return thisPosition > otherPosition ? 1 : 0;
    }

    /**
     * Sets only the code and leaves the other fields at their defaults. This is enough for
     * code-based equality checks.
     */
    public Answer(String code) {
        this.code = code;
    }

    /**
     * Boxes the primitive arguments, so an answer built this way never has a null correct or
     * position value.
     */
    public Answer(String code, boolean correct, int position, String body, String explanation) {
        this.code = code;
        this.correct = Boolean.valueOf(correct);
        this.position = Integer.valueOf(position);
        this.body = body;
        this.explanation = explanation;
    }
}
