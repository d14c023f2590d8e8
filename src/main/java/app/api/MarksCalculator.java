package app.api;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

/**
 * The app's name for the core marks calculator: the same rules, under the method names that the
 * scorers and SessionManager call.
 */
public class MarksCalculator extends com.zalnonia.apps.core.utils.MarksCalculator {

  public double calculate(Question question, Attempt attempt, int partialMarking) {
    return getMarks(question, attempt, partialMarking);
  }

  public double calculateMarks(Question question, Attempt attempt, int partialMarking) {
    return getMarks(question, attempt, partialMarking);
  }
}
