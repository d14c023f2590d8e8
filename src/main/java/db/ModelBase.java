package db;

/**
 * The old SQLite store's model base under the name some models import.
 */
public abstract class ModelBase extends base.ModelBase {
}
