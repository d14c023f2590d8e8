/*
 * Holds a set of test statistics as an ObjectBox entity: question counts by answer state, marks
 * and out-of, rank status, rank and medal, tagged with testId, xPath and sectionName. Fields start
 * at 0, 0.0 or an empty string, so an object built with the no-arg or three-argument constructor
 * has no null field, and every property reaches storage. Objects can also be copied from a
 * models.Summary or built from every field at once.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.annotation.Entity;

@Entity
public class Summary {

    /**
     * Box id; it is 0 until SummaryCursor.put stores the object and writes the assigned id back.
     */
    public long id;

    /**
     * These defaults matter for storage: SummaryCursor skips any null field, so each property
     * keeps being written unless a caller sets it to null.
     */
    public Integer testId = 0;
    public String xPath = "";
    public String sectionName = "";
    public Integer questions = 0;
    public Integer answered = 0;
    /**
     * marks and outOf are the only fractional fields, and SummaryCursor sends them through the
     * double slot of its collect calls.
     */
    public Double marks = 0D;
    public Double outOf = 0D;
    public Integer markedForReview = 0;
    public Integer answeredAndMarkedForReview = 0;
    public Integer notAnswered = 0;
    public Integer notVisited = 0;
    public Integer correct = 0;
    public String airStatus = "";
    public Integer airRank = 0;
    public String medal = "";


    public Summary() {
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

    /**
     * Sets only the three tag fields, so the counts, marks and rank fields keep their defaults;
     * for example questions stays 0 and medal stays empty.
     */
    public Summary(Integer testId, String xPath, String sectionName) {
        this.testId = testId;
        this.xPath = xPath;
        this.sectionName = sectionName;
    }

    /**
     * Assigns every field; a null argument replaces its default, and that property is then skipped
     * on put.
     */
    public Summary(Integer testId, String xPath, String sectionName, Integer questions, Integer answered, Double marks, Double outOf, Integer markedForReview, Integer answeredAndMarkedForReview, Integer notAnswered, Integer notVisited, Integer correct, String airStatus, Integer airRank, String medal) {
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
        this.airStatus = airStatus;
        this.airRank = airRank;
        this.medal = medal;
    }

    /**
     * Copies all fifteen data fields but not id, so a put of the copy inserts a new object. Each
     * model value replaces its default as is, including null.
     */
    public Summary(com.zalnonia.apps.core.models.Summary summary) {
        testId = summary.testId;
        xPath = summary.xPath;
        sectionName = summary.sectionName;
        questions = summary.questions;
        answered = summary.answered;
        marks = summary.marks;
        outOf = summary.outOf;
        markedForReview = summary.markedForReview;
        answeredAndMarkedForReview = summary.answeredAndMarkedForReview;
        notAnswered = summary.notAnswered;
        notVisited = summary.notVisited;
        correct = summary.correct;
        airStatus = summary.airStatus;
        airRank = summary.airRank;
        medal = summary.medal;
    }

}
