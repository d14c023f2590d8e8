package records;

import ollie.annotation.Table;

/**
 * A pack row of the old SQLite store.
 */
@Table("packs")
public class GoalPack extends goals.GoalPack {
}
