/*
 * Grades a single-choice answer by finding the selected option among the question's answers and
 * returning 1 or -1 from its correct flag. A caught exception gives 0.
 */
package com.zalnonia.apps.core.handlers;

import android.util.Log;

import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

public class SCQHandler extends QuestionHandler {
    private static final String TAG = SCQHandler.class.getName();

    public SCQHandler(Question question, Attempt attempt) {
        super(question, attempt);
    }

    @Override
    public int isCorrect(String selectedAnswerCode) {
        try {
            // List.indexOf matches through Answer.equals against a new Answer built from the
            // selected code, so Answer decides which fields count.
            int indexOfAnswer = question.getAnswers().indexOf(new Answer(selectedAnswerCode));
            if (indexOfAnswer >=0 && indexOfAnswer < question.getAnswers().size() && question.getAnswers().get(indexOfAnswer).getCorrect() != null)
                return (question.getAnswers().get(indexOfAnswer).getCorrect() ? 1 : -1);
            else{
                // An unmatched code, or an option with no correct flag, is logged with the
                // question code and version and scored wrong.
                Log.w(TAG,"question code: " + question.getQuestionCode() + " question version " + question.getVersion() + " Selected ans" + selectedAnswerCode);
                return -1;
            }
        }catch (NumberFormatException | ArrayIndexOutOfBoundsException ex){
            ex.printStackTrace();
        }
        return 0;
    }
}
