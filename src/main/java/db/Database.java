package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ollie.Ollie;

/**
 * The old SQLite store's database, as Ollie holds it.
 */
public final class Database {
    /** The older version's store file; Ollie made its tables from the models' @Table/@Column. */
    public static final String NAME = "com.zalnonia.db";
    public static final int VERSION = 1;

    private Database() {
    }

    /** Opens the store through Ollie (once a process); a missing store is made with empty tables. */
    public static void open(Context context) {
        Ollie.init(context, NAME, VERSION);
    }

    public static SQLiteDatabase getDb() {
        return Ollie.getDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        return Ollie.getDatabase();
    }
}
