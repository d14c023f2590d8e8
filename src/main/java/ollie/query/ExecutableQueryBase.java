package ollie.query;

import ollie.Model;
import ollie.util.QueryUtils;

/**
 * A query that is run for its effect: execute() runs its SQL with its arguments.
 */
public abstract class ExecutableQueryBase<T extends Model> extends QueryBase<T> implements ExecutableQuery {
	public ExecutableQueryBase(Query previous, Class<T> table) {
		super(previous, table);
	}

	public void execute() {
		QueryUtils.execSQL(getSql(), getArgs());
	}
}
