package ollie.query;

import java.util.List;

import ollie.Model;
import ollie.util.QueryUtils;

/**
 * Base class for queries that return a list of results.
 *
 * @param <T> The database model type.
 */

public abstract class ResultQueryBase<T extends Model> extends QueryBase<T> implements ResultQuery<T> {
	public ResultQueryBase(Query previous, Class<T> table) {
		super(previous, table);
	}

	public List<T> fetch() {
		return QueryUtils.rawQuery(mTable, this.getSql(), this.getArgs());
	}

	/**
	 * Runs the whole query and keeps only the first row. Returns null when nothing matches.
	 */
	public T fetchSingle() {
		List<T> result = QueryUtils.rawQuery(mTable, this.getSql(), this.getArgs());

		if (!result.isEmpty()) {
			return result.get(0);
		}

		return null;
	}
}
