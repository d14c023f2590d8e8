/*
 * Pairs an entity Question with its Attempt and the section and question number they belong to,
 * through plain getters and setters.
 */
package com.zalnonia.apps.core.models;

public class QuestionJson {

    /**
     * The zero defaults never show, since the only constructor overwrites both numbers.
     */
    private int sectionId = 0;
    private int questionNumber = 0;
    /**
     * The entity types are written out in full because the simple name Question already refers to
     * the model class in this package.
     */
    private com.zalnonia.apps.core.entity.Question question;
    private com.zalnonia.apps.core.entity.Attempt attempt;

    public QuestionJson(int questionNumber, int sectionId, com.zalnonia.apps.core.entity.Question question,
                        com.zalnonia.apps.core.entity.Attempt attempt) {
        this.questionNumber = questionNumber;
        this.sectionId = sectionId;
        this.question = question;
        this.attempt = attempt;
    }

    public com.zalnonia.apps.core.entity.Attempt getAttempt() {
        return attempt;
    }

    public com.zalnonia.apps.core.entity.Question getQuestion() {
        return question;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public int getSectionId() {

        return sectionId;
    }

    public void setAttempt(com.zalnonia.apps.core.entity.Attempt attempt) {
        this.attempt = attempt;
    }

    public void setQuestion(com.zalnonia.apps.core.entity.Question question) {
        this.question = question;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

}
