package base;

import ollie.Model;

/**
 * The base of the models kept in the old SQLite store (Ollie's Model).
 */
public abstract class ModelBase extends Model {
}
