/*
 * Grades an integer answer by comparing it as text with the body of the first stored answer,
 * returning 1 on a match, -1 otherwise and 0 after a caught exception.
 */
package com.zalnonia.apps.core.handlers;

import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

public class IntegerQuestionHandler extends QuestionHandler {

    public IntegerQuestionHandler(Question question, Attempt attempt) {
        super(question, attempt);
    }

    @Override
    public int isCorrect(String selectedAnswerCode) {
        try {
            Answer correctAnswerObj = question.getAnswers().get(0);
            // Both sides are trimmed, but the comparison is textual, so " 7 " matches "7" while
            // "07" does not.
            return ((correctAnswerObj != null && correctAnswerObj.getBody().trim().equals(selectedAnswerCode.trim())) ? 1 : -1);
        }catch (NumberFormatException | ArrayIndexOutOfBoundsException ex){
        ex.printStackTrace();
        }
        return 0;
    }
}
