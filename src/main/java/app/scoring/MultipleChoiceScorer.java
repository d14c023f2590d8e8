/*
 * Scores a multiple-choice answer given as a comma-separated list of answer codes. It counts as
 * correct only when, after sorting, it equals exactly the codes of the answers flagged correct.
 */
package app.scoring;

import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MultipleChoiceScorer extends AttemptScorer {
    public MultipleChoiceScorer(Question question, Attempt attempt) {
        super(question, attempt);
    }

    @Override
    public int score(String selectedanswers) {
        try {
            // Nothing is trimmed, so "A, B" yields " B" and fails to match; an empty selection
            // splits into a single empty code.
            String[] selectedcodes = selectedanswers.split(",");
            if (selectedcodes != null && selectedcodes.length != 0) {
                List<String> selectedCodeList = Arrays.asList(selectedcodes);
                List<String> correctCodes = new ArrayList<>();
                for (Answer a : question.getAnswers()) {
                    // Answers with no correctness flag are treated as not correct.
                    if (a.getCorrect() != null)
                    if (a.getCorrect()) {
                        correctCodes.add(a.getCode());
                    }
                }
                // Sorting makes order irrelevant: "B,A" equals the correct codes [A, B], but a
                // duplicate such as "A,A,B" does not.
                Collections.sort(selectedCodeList);
                Collections.sort(correctCodes);
                if (selectedCodeList.equals(correctCodes)){
                    return 1;
                } else {
                    return -1;
                }
            }
            return -1;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
