package data;

import com.zalnonia.apps.core.db.Concept;

/**
 * A concept row of the old SQLite store.
 */
public class ConceptRecord extends Concept {
}
