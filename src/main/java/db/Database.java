package db;

import android.database.sqlite.SQLiteDatabase;

import ollie.Ollie;

/**
 * The old SQLite store's database, as Ollie holds it.
 */
public final class Database {
    private Database() {
    }

    public static SQLiteDatabase getDb() {
        return Ollie.getDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        return Ollie.getDatabase();
    }
}
