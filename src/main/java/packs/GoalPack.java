package packs;

import com.zalnonia.apps.core.db.Pack;

/**
 * A pack row of the old SQLite store, built from a pack to save it there.
 */
public class GoalPack extends Pack {

    public GoalPack(com.zalnonia.apps.core.models.Pack pack) throws Exception {
        super(pack);
    }
}
