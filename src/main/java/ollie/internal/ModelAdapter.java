/*
 * Per-model contract for mapping a Model to a table: load fills an entity from a Cursor row, while
 * save and delete go through a SQLiteDatabase.
 */
package ollie.internal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ollie.Model;

public abstract class ModelAdapter<T extends Model> {

	public abstract void load(T entity, Cursor cursor);

	public abstract Long save(T entity, SQLiteDatabase db);

	public abstract void delete(T entity, SQLiteDatabase db);

	public abstract String getTableName();

}
