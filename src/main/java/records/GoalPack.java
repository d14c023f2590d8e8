package records;

import com.zalnonia.apps.core.db.Pack;

/**
 * A pack row of the old SQLite store.
 */
public class GoalPack extends Pack {
}
