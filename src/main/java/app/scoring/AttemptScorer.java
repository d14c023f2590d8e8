/*
 * Base for per-question scorers: each subclass's score returns 1 for a correct answer, -1 for a
 * wrong one and 0 when scoring fails. updateAttempt writes that result into the shared Attempt,
 * together with marks, accumulated time and timestamps. Its behaviour branches on the session mode
 * from SessionManager. In mode 1 it marks using the test's partial-marking setting. In any other
 * mode it marks with 0 and also grades speed and assigns a badge.
 */
package app.scoring;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

import app.api.DateUtils;
import app.api.MarksCalculator;
import app.prefs.SessionManager;

public abstract class AttemptScorer {

    protected Question question;
    protected Attempt attempt;

    public AttemptScorer(Question question, Attempt attempt) {
        this.question = question;
        this.attempt = attempt;
    }

    public abstract int score(String selectedanswer);

    public void updateAttempt(Long sessionId, String selectedanswer, String status, int timeSpent,
                              boolean isMarkedForReview) {

        final String currentDateTime = DateUtils.currentTimestamp();
        if (attempt != null) {
            attempt.setStatus(status);
            // The answer is stored before score is called, so a scorer that reads the attempt
            // rather than its argument, such as MatrixScorer, sees the new answer.
            attempt.setAnswer(selectedanswer != null ? selectedanswer : "");
            attempt.setMarkedForReview(isMarkedForReview);
            // Time accumulates across visits rather than being replaced.
            attempt.setTimeSpent(attempt.getTimeSpent() + timeSpent);
            if (SessionManager.getInstance().getMode() == 1) {
                if (attempt.getStatus().equals("answered")) {
                    attempt.setCorrectness(score(selectedanswer));
                    MarksCalculator marksCalculator = new MarksCalculator();
                    attempt.setMarks(marksCalculator.calculate(question, attempt, SessionManager.getInstance().getTest().getPartialMarking()));
                }else {
                    attempt.setCorrectness(0);
                    attempt.setMarks(0.0);
                }
            } else {
                if (attempt.getStatus().equals("answered")) {
                    attempt.setCorrectness(score(selectedanswer));
                    MarksCalculator marksCalculator = new MarksCalculator();
                    attempt.setMarks(marksCalculator.calculate(question, attempt, 0));
                    // Example with an ideal time of 60: 12 spent gives timeliness 1 and fastness 1
                    // (12 ≤ 15); 40 gives timeliness 1 but fastness -1; 70 gives both -1.
                    attempt.setTimeliness(attempt.getTimeSpent() <= attempt.getIdealTime() ? 1 : -1);
                    attempt.setFastness(attempt.getTimeSpent() <= attempt.getIdealTime() * 0.25 ? 1 : -1);
                    if (attempt.getCorrectness() == 1 && attempt.getTimeliness() == 1) {
                        attempt.setBadge("perfect-attempt");
                    } else if (attempt.getCorrectness() == -1 && attempt.getFastness() == 1) {
                        attempt.setBadge("wasted-attempt");
                    } else if(attempt.getTimeliness() == -1 && (attempt.getCorrectness() == 1 || attempt.getCorrectness() == -1)){
                        attempt.setBadge("overtime-attempt");
                    }else{
                        attempt.setBadge(null);
                    }
                } else {
                    attempt.setCorrectness(0);
                    attempt.setMarks(0.0);
                    attempt.setBadge("non-attempt");
                    attempt.setTimeliness(null);
                    attempt.setFastness(null);
                }
            }
            attempt.setUpdatedAt(currentDateTime);
            // The creation time is set only once, on the first update.
            if(attempt.getCreateAt() == null)
                attempt.setCreateAt(currentDateTime);
        }
    }

}
