/*
 * Grades a matrix question by computing its marks and counting it correct only when those marks
 * equal the question's full positive marks.
 */
package com.zalnonia.apps.core.handlers;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.utils.MarksCalculator;

public class MatrixQuestionHandler extends QuestionHandler {

    public MatrixQuestionHandler(Question question, Attempt attempt) {
        super(question, attempt);
    }

    @Override
    public int isCorrect(String selectedAnswerCode) {
        try {
            MarksCalculator calc = new MarksCalculator();
            // With no current test the session counts as practice and partial marking is 0.
            // Otherwise the test's own partial-marking value is passed to the calculator.
            Boolean isPractice = TestManager.getInstance().getTest() == null;
            int partialMarking = isPractice ? 0 : TestManager.getInstance().getTest().partialMarking;
            double marks = calc.getMarks(question, attempt, partialMarking);
            return (marks == question.getPmarks() ? 1 : -1);
        }catch (NumberFormatException | ArrayIndexOutOfBoundsException ex){
            ex.printStackTrace();
        }
        return 0;
    }
}
