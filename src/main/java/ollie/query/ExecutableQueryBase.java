package ollie.query;

import ollie.Model;

/**
 * Adds nothing to QueryBase beyond the ExecutableQuery marker type.
 */
public abstract class ExecutableQueryBase<T extends Model> extends QueryBase<T> implements ExecutableQuery {
	public ExecutableQueryBase(Query previous, Class<T> table) {
		super(previous, table);
	}
}
