/*
 * Scores a numerical answer against the first stored answer, parsing both as floats. A correct
 * answer with more than two decimals is rounded to two and accepts a window 0.01 wide; any other
 * needs exact equality.
 */
package app.scoring;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumericScorer extends AttemptScorer {


    public NumericScorer(Question question, Attempt attempt) {
        super(question, attempt);
    }


    @Override
    public int score(String selectedanswer) {
        String correctAnswer = question.answers.get(0).body;
        // Locale.ROOT keeps the dot as the decimal separator, so the formatted text parses back
        // with Float.parseFloat.
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        df.setMaximumFractionDigits(2);
        try {
            float correctAnswerFLoat = Float.parseFloat(correctAnswer);
            float selectedAnswerFLoat = Float.parseFloat(selectedanswer);
            System.out.println("correctAnswerFLoat " + correctAnswerFLoat);
            System.out.println("selectedAnswerFLoat " + selectedAnswerFLoat);
            String[] decVal = correctAnswer.split("\\.");
            // Example: a correct answer of "3.14159" rounds to 3.14, so any selection from 3.14 to
            // 3.15 scores 1, while "2.5" needs exactly 2.5.
            if (decVal.length > 1 && decVal[1].length() > 2) {
                float roundedAnswer = Float.parseFloat(df.format(correctAnswerFLoat));
                float upperBound = roundedAnswer + 0.01f;
                if (selectedAnswerFLoat >= roundedAnswer && selectedAnswerFLoat <= upperBound) {
                    return 1;
                }
            } else {
                if (selectedAnswerFLoat == correctAnswerFLoat) {
                    return 1;
                }
            }
            return -1;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Unparseable input on either side scores 0 rather than -1.
        return 0;
    }
}
