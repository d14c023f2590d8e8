package records;

import com.zalnonia.apps.core.db.Question;
import ollie.annotation.Table;

/**
 * A question row of the old SQLite store.
 */
@Table("questions")
public class QuestionRecord extends Question {

    public QuestionRecord() {
    }

    public QuestionRecord(com.zalnonia.apps.core.models.Question question) {
        super(question);
    }
}
