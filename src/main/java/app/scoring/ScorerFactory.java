/*
 * Maps a question's category string to its scorer. The four single-answer categories and Matrix
 * Single Choice share SingleChoiceScorer, and the two multiple-choice categories share
 * MultipleChoiceScorer. Matrix, Integer and Subjective Numerical each get their own scorer.
 */
package app.scoring;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

public class ScorerFactory {
    public static AttemptScorer create(Question question, Attempt attempt) {

        String category = question.category;
        if (category.equals("Single Choice") || category.equals("Assertion") || category.equals("Linked Comprehension") || category.equals("True-False")){
            return new SingleChoiceScorer(question,attempt);
        }else if (category.equals("Matrix")){
            return new MatrixScorer(question,attempt);
        } else if (category.equals("Multiple Choice") || category.equals("Linked Comprehension Multiple Choice")) {
            return new MultipleChoiceScorer(question,attempt);
        } else if (category.equals("Integer")) {
            return new IntegerAnswerScorer(question,attempt);
        } else if (category.equals("Subjective Numerical")) {
            return new NumericScorer(question,attempt);
        } else if (category.equals("Matrix Single Choice")) {
            return new SingleChoiceScorer(question,attempt);
        } else {
            // Unknown categories yield null, so callers must check before scoring; matching is
            // exact and case-sensitive.
            return null;
        }
    }
}
