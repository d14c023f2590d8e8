package records;

import ollie.annotation.Table;

/**
 * A concept row of the old SQLite store.
 */
@Table("concepts")
public class ConceptRecord extends data.ConceptRecord {

    public ConceptRecord() {
    }

    public ConceptRecord(com.zalnonia.apps.core.models.Concept concept) {
        super(concept);
    }
}
