/*
 * Identifies a question by its code plus its section and position, with a flag for the current
 * question; equality uses the code alone.
 */
package com.zalnonia.apps.core.models;

public class QuestionIdentifierModel {

    public String questionCode;
    public int sectionId;
    public int questionNumber;
    public boolean isCurrentQuestion;

    public QuestionIdentifierModel(String questionCode, int sectionId, int questionNumber) {
        this.questionCode = questionCode;
        this.sectionId = sectionId;
        this.questionNumber = questionNumber;
    }

    public QuestionIdentifierModel(String questionCode) {
        this.questionCode = questionCode;
    }

    @Override
    public boolean equals(Object o) {
        // The code of the object passed in must be non-null, otherwise this throws
        // NullPointerException.
        if (o instanceof QuestionIdentifierModel) {
            return ((QuestionIdentifierModel) o).questionCode.equals(questionCode);
        } else {
            return false;
        }
    }
}
