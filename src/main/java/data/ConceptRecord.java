package data;

import com.zalnonia.apps.core.db.Concept;

/**
 * A concept row of the old SQLite store.
 */
public class ConceptRecord extends Concept {

    public ConceptRecord() {
    }

    public ConceptRecord(com.zalnonia.apps.core.models.Concept concept) {
        super(concept);
    }
}
