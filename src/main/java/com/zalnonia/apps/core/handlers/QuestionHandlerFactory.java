/*
 * Chooses the grading handler for a question from its category string, using exact, case-sensitive
 * matches. Several categories share SCQHandler or MCQHandler, and an unrecognised category yields
 * null, which callers must handle.
 */
package com.zalnonia.apps.core.handlers;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

public class QuestionHandlerFactory {

    /**
     * The question and its category must be non-null, because equals is called on the category.
     */
    public static QuestionHandler getHandler(Question question,Attempt attempt) {
        String questionType = question.category;
        if (questionType.equals("Single Choice") || questionType.equals("Assertion") ||
                questionType.equals("Linked Comprehension") || questionType.equals("True-False")) {
            return new SCQHandler(question,attempt);
        } else if (questionType.equals("Matrix")) {
            return new MatrixQuestionHandler(question,attempt);
        } else if (questionType.equals("Multiple Choice") ||
                questionType.equals("Linked Comprehension Multiple Choice")) {
            return new MCQHandler(question,attempt);
        } else if (questionType.equals("Integer")) {
            return new IntegerQuestionHandler(question,attempt);
        }else if (questionType.equals("Subjective Numerical")) {
            return new SubjectiveNumericalQuestionHandler(question,attempt);
        }
        else if (questionType.equals("Matrix Single Choice")) {
            // "Matrix Single Choice" is graded as a single choice, not by MatrixQuestionHandler.
            return new SCQHandler(question,attempt);
        }
        return null;
    }


}
