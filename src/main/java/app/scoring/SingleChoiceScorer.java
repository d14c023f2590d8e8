/*
 * Scores a single-choice answer by finding the selected code among the question's answers and
 * returning that answer's correctness flag as 1 or -1.
 */
package app.scoring;

import android.util.Log;

import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

public class SingleChoiceScorer extends AttemptScorer {
    private static final String TAG = "v6.f";

    public SingleChoiceScorer(Question question, Attempt attempt) {
        super(question, attempt);
    }

    @Override
    public int score(String selectedanswer) {

        try {
            // indexOf matches with Answer.equals against a new Answer built from the selection.
            int idx = question.getAnswers().indexOf(new Answer(selectedanswer));
            // An unmatched selection or a missing flag counts as wrong and is logged with the
            // question code and version.
            if (idx < 0 || idx >= question.getAnswers().size() || question.getAnswers().get(idx).getCorrect() == null) {
                Log.w(TAG, "question code: " + question.getQuestionCode() + " question version " + question.getVersion() + " Selected ans" + selectedanswer);
                return -1;
            }
            return question.getAnswers().get(idx).getCorrect() ? 1 : -1;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
