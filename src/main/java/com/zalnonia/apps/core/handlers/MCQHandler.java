/*
 * Grades a multiple-choice answer given as comma-separated option codes. The selection scores 1
 * only when it equals the full set of codes flagged correct, in any order. Anything else scores
 * -1, and a caught exception gives 0.
 */
package com.zalnonia.apps.core.handlers;

import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MCQHandler extends QuestionHandler {

    public MCQHandler(Question question, Attempt attempt) {
        super(question, attempt);
    }

    @Override
    public int isCorrect(String selectedAnswerCode) {
        try {
        String[] selectedAnswerCodes = selectedAnswerCode.split(",");
        int correctness = -1;
        if (selectedAnswerCodes != null && selectedAnswerCodes.length != 0) {
            List<String> selectedAnsCodeList = Arrays.asList(selectedAnswerCodes);
            List<String> correctAnsCodes = new ArrayList<>();
            for (Answer answer : question.getAnswers()) {
                // An answer whose correct flag is null counts as not correct.
                if (answer.getCorrect() != null && answer.getCorrect()) {
                    correctAnsCodes.add(answer.getCode());
                }
            }
            // Both lists are sorted so that selection order does not matter: "B,A" against correct
            // codes A and B becomes [A, B] on both sides. Codes are not trimmed, so "A, B" fails
            // on " B", and a repeated "A,A" fails against [A].
            Collections.sort(selectedAnsCodeList);
            Collections.sort(correctAnsCodes);

            if (selectedAnsCodeList.equals(correctAnsCodes))
                correctness = 1;
        }
        return correctness;
        }catch (NumberFormatException | ArrayIndexOutOfBoundsException ex){
        ex.printStackTrace();
        }
        return 0;
    }
}
