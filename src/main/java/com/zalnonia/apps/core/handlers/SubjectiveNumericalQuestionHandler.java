/*
 * Grades a numeric answer by parsing both the stored answer and the selection as floats. A stored
 * answer with more than two decimals accepts a 0.01-wide window above its rounded value. Other
 * stored answers need an exact float match, and text that fails to parse gives 0.
 */
package com.zalnonia.apps.core.handlers;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SubjectiveNumericalQuestionHandler extends QuestionHandler {
    public SubjectiveNumericalQuestionHandler(Question question, Attempt attempt) {
        super(question, attempt);
    }

    @Override
    public int isCorrect(String selectedAnswerCode) {

        String correctAnswer = question.answers.get(0).body;
        // Locale.ROOT keeps the decimal separator a dot whatever the device locale, so the
        // formatted string parses back with Float.parseFloat.
        DecimalFormat decimalFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        decimalFormat.setMaximumFractionDigits(2);
        try
        {
            float correctAnswerFLoat = Float.parseFloat(correctAnswer);
            float selectedAnswerFLoat = Float.parseFloat(selectedAnswerCode);
            System.out.println("correctAnswerFLoat " + correctAnswerFLoat);
            System.out.println("selectedAnswerFLoat " + selectedAnswerFLoat);

            String correctAnswerParts[] = correctAnswer.split("\\.");
            // answers with more than two decimals are rounded and accepted up to 0.01 above
            if (correctAnswerParts.length > 1 && (correctAnswerParts[1].length() > 2)) {
                String floatString = decimalFormat.format(correctAnswerFLoat);
                float roundedCorrectAnswer = Float.parseFloat(floatString);
                float nextValue = roundedCorrectAnswer + 0.01f;
                if ((selectedAnswerFLoat >= roundedCorrectAnswer) && (selectedAnswerFLoat <= nextValue))
                    return 1;
                else
                    return -1;
            } else {
                // Equal parsed values match even when the text differs, so "2.50" is accepted for
                // a stored "2.5".
                if (selectedAnswerFLoat == correctAnswerFLoat) {
                    return 1;

                } else
                    return -1;
            }
        }catch (NumberFormatException | ArrayIndexOutOfBoundsException ex){
            ex.printStackTrace();
        }

        return 0;
    }
}
