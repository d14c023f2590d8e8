/*
 * Scores a matrix question through MarksCalculator: the attempt counts as correct only when its
 * computed marks equal question.getPmarks(), so any lower or higher marks score -1.
 */
package app.scoring;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

import app.api.MarksCalculator;
import app.prefs.SessionManager;

public class MatrixScorer extends AttemptScorer{


    public MatrixScorer(Question question, Attempt attempt) {
        super(question, attempt);
    }

    @Override
    public int score(String selectedanswer) {

        try {
            MarksCalculator marksCalculator = new MarksCalculator();
            // The selection argument is not used; marks come from the attempt itself, and partial
            // marking falls back to 0 when the session has no test.
            Boolean noTest = (SessionManager.getInstance().getTest() == null);
            double marks = marksCalculator.calculate(
                    question,
                    attempt,
                    noTest ? 0 : SessionManager.getInstance().getTest().partialMarking);
            double pmarks = question.getPmarks();
            if (marks == pmarks) {
                return 1;
            }else{
                return -1;
            }

        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return 0;
    }

    

}
