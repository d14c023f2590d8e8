/*
 * Base for per-type grading. Each subclass supplies isCorrect, which returns 1 for correct, -1 for
 * wrong and 0 when grading hits a caught exception. onSubmit records a submission on the shared
 * attempt by storing the answer, status and accumulated time. Only for status "answered" does it
 * set correctness and marks. Outside mode 1 it also rates timeliness and speed and picks a badge.
 */
package com.zalnonia.apps.core.handlers;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.utils.DateTimeUtils;
import com.zalnonia.apps.core.utils.MarksCalculator;

public abstract class QuestionHandler {
    protected Attempt attempt;
    protected Question question;

    public QuestionHandler(Question question,Attempt attempt) {
         this.question = question;
         this.attempt = attempt;
    }
    public abstract int isCorrect(String selectedAnswerCode);


    /**
     * Does nothing when attempt is null, and status must be non-null because it is compared with
     * equals. timeSpent is added to the attempt's running total, so repeated submissions
     * accumulate.
     */
    public void onSubmit(Long sessionId, String selectedOption, String status, int timeSpent, boolean isMarkForReview) {
        String currentDate = DateTimeUtils.getCurrentTimeStamp();
        if (attempt != null) {
            attempt.setStatus(status);
            attempt.setAnswer(selectedOption == null? "":selectedOption);
            attempt.setMarkedForReview(isMarkForReview);
            attempt.setTimeSpent(attempt.getTimeSpent() + timeSpent);
            // mode 1 is test mode: only correctness and marks are recorded
            if (TestManager.getInstance().getMode() == 1) {
                if (attempt.getStatus().equals("answered")) {
                    attempt.setCorrectness(isCorrect(selectedOption));
                    attempt.setMarks(new MarksCalculator().getMarks(question,
                            attempt, TestManager.getInstance().getTest().getPartialMarking()));
                } else {
                    attempt.setCorrectness(0);
                    attempt.setMarks(0.0);
                }
            } else {
                if (attempt.getStatus().equals("answered")) {

                    attempt.setCorrectness(isCorrect(selectedOption));
                    attempt.setMarks(new MarksCalculator().getMarks(question,
                            attempt, 0));
                    // Both ratings use the accumulated total: with an ideal time of 60, a total of
                    // 15 is timely and fast, 40 is timely but not fast, and 70 is neither.
                    attempt.setTimeliness(attempt.getTimeSpent() <= attempt.getIdealTime() ? 1 : -1);
                    attempt.setFastness(attempt.getTimeSpent() <= .25 * attempt.getIdealTime() ? 1 : -1);

                    // Badges are checked in order, so a correct but late answer gets
                    // overtime-attempt. A correctness of 0 from failed grading matches no branch
                    // and gets no badge.
                    if (attempt.getCorrectness() == 1 && attempt.getTimeliness() == 1) {
                        attempt.setBadge("perfect-attempt");
                    } else if (attempt.getCorrectness() == -1 && attempt.getFastness() == 1) {
                        attempt.setBadge("wasted-attempt");
                    } else if (attempt.getTimeliness() == -1 && (attempt.getCorrectness() == 1 || attempt.getCorrectness() == -1)) {
                        attempt.setBadge("overtime-attempt");
                    } else attempt.setBadge(null);
                } else {
                    attempt.setCorrectness(0);
                    attempt.setMarks(0.0);
                    attempt.setBadge("non-attempt");
                    attempt.setTimeliness(null);
                    attempt.setFastness(null);
                }

            }
            attempt.setUpdatedAt(currentDate);
            // The creation time is set only on the first submission and kept after that, while
            // updatedAt changes on every submission.
            if (attempt.getCreateAt() == null)
                attempt.setCreateAt(currentDate);
        }
    }
}
