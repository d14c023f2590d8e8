package records;

import ollie.annotation.Table;

/**
 * A chapter row of the old SQLite store.
 */
@Table("chapters")
public class ChapterResponse extends data.ChapterResponse {
}
