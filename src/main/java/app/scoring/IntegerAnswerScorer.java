/*
 * Scores an integer answer by comparing the first stored answer's text with the selection as
 * trimmed strings, so " 7 " matches "7" but "07" does not.
 */
package app.scoring;

import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

public class IntegerAnswerScorer extends AttemptScorer {
    public IntegerAnswerScorer(Question question, Attempt attempt) {
        super(question, attempt);
    }

    @Override
    public int score(String selectedanswer) {
        try {
            Answer correctAnswer = question.getAnswers().get(0);
            if (correctAnswer != null && correctAnswer.getBody().trim().equals(selectedanswer.trim())) {
                return 1;
            }else {
					return -1;
				}
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
