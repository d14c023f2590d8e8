package records;

import com.zalnonia.apps.core.db.Question;

/**
 * A question row of the old SQLite store.
 */
public class QuestionRecord extends Question {

    public QuestionRecord() {
    }

    public QuestionRecord(com.zalnonia.apps.core.models.Question question) {
        super(question);
    }
}
