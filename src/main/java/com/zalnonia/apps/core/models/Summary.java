/*
 * Maps one row of the test_summary table through Ollie, recording for a test id, xpath and section
 * name the question counts by state, the marks against a maximum, and rank, medal and status text.
 * Values are stored exactly as given, and nothing here computes a count, total or rank from the
 * others. The getters and setters read and write the same public fields, all of wrapper types, so
 * null passes through them unchanged.
 */
package com.zalnonia.apps.core.models;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("test_summary")
public class Summary extends Model {

    @Column("test_id")
    public Integer testId;
    /**
     * The field is xPath while the column is xpath; its accessors keep the lowercase x as getxPath
     * and setxPath.
     */
    @Column("xpath")
    public String xPath;
    @Column("section_name")
    public String sectionName;
    @Column("questions")
    public Integer questions;
    @Column("answered")
    public Integer answered;
    /**
     * marks and outOf are doubles, so fractional scores such as 2.5 out of 4.0 are kept as they
     * are, unlike the integer count columns.
     */
    @Column("marks")
    public Double marks;
    @Column("out_of")
    public Double outOf;
    @Column("marked_for_review")
    public Integer markedForReview;
    @Column("answered_and_marked_for_review")
    public Integer answeredAndMarkedForReview;
    @Column("not_answered")
    public Integer notAnswered;
    @Column("not_visited")
    public Integer notVisited;
    @Column("correct")
    public Integer correct;
    /**
     * airRank, medal and airStatus are plain stored values set by the caller.
     */
    @Column("air_rank")
    public Integer airRank;
    @Column("medal")
    public String medal;
    @Column("air_status")
    public String airStatus;

    /**
     * Leaves every field null, so callers of the getters must allow for null until the setters
     * fill them.
     */
    public Summary() {

    }

    /**
     * Takes primitives and boxes them into the wrapper fields, so after this constructor every
     * numeric field is non-null; the strings may still be null.
     */
    public Summary(int testId, String xPath, String sectionName, int questions, int answered,
            double marks, double outOf, int markedForReview,
            int answeredAndMarkedForReview, int notAnswered, int notVisited, int correct,
            int airRank, String medal, String airStatus) {
        super();
        this.testId = testId;
        this.xPath = xPath;
        this.sectionName = sectionName;
        this.questions = questions;
        this.answered = answered;
        this.marks = marks;
        this.outOf = outOf;
        this.markedForReview = markedForReview;
        this.answeredAndMarkedForReview = answeredAndMarkedForReview;
        this.notAnswered = notAnswered;
        this.notVisited = notVisited;
        this.correct = correct;
        this.airRank = airRank;
        this.medal = medal;
        this.airStatus = airStatus;
    }

    public Integer getAirRank() {
        return airRank;
    }

    public String getAirStatus() {
        return airStatus;
    }

    public Integer getAnswered() {
        return answered;
    }

    public Integer getAnsweredAndMarkedForReview() {
        return answeredAndMarkedForReview;
    }

    public Integer getCorrect() {
        return correct;
    }

    public Integer getMarkedForReview() {
        return markedForReview;
    }

    public Double getMarks() {
        return marks;
    }

    public String getMedal() {
        return medal;
    }

    public Integer getNotAnswered() {
        return notAnswered;
    }

    public Integer getNotVisited() {
        return notVisited;
    }

    public Double getOutOf() {
        return outOf;
    }

    public Integer getQuestions() {
        return questions;
    }

    public String getSectionName() {
        return sectionName;
    }

    public Integer getTestId() {
        return testId;
    }

    public String getxPath() {
        return xPath;
    }

    public void setAirRank(Integer airRank) {
        this.airRank = airRank;
    }

    public void setAirStatus(String airStatus) {
        this.airStatus = airStatus;
    }

    public void setAnswered(Integer answered) {
        this.answered = answered;
    }

    public void setAnsweredAndMarkedForReview(Integer answeredAndMarkedForReview) {
        this.answeredAndMarkedForReview = answeredAndMarkedForReview;
    }

    public void setCorrect(Integer correct) {
        this.correct = correct;
    }

    public void setMarkedForReview(Integer markedForReview) {
        this.markedForReview = markedForReview;
    }

    public void setMarks(Double marks) {
        this.marks = marks;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public void setNotAnswered(Integer notAnswered) {
        this.notAnswered = notAnswered;
    }

    public void setNotVisited(Integer notVisited) {
        this.notVisited = notVisited;
    }

    public void setOutOf(Double outOf) {
        this.outOf = outOf;
    }

    public void setQuestions(Integer questions) {
        this.questions = questions;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setTestId(Integer testId) {
        this.testId = testId;
    }

    public void setxPath(String xPath) {
        this.xPath = xPath;
    }
}
