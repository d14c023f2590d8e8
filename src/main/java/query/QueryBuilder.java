package query;

import ollie.Model;
import ollie.query.Select;

/**
 * A filtered read of one table of the old SQLite store, through Ollie's Select.
 */
public final class QueryBuilder<T extends Model> {
    private final Class<T> table;
    private String where;
    private Object[] args;

    private QueryBuilder(Class<T> table) {
        this.table = table;
    }

    public static <T extends Model> QueryBuilder<T> from(Class<T> table) {
        return new QueryBuilder<>(table);
    }

    public QueryBuilder<T> where(String where, Object... args) {
        this.where = where;
        this.args = args;
        return this;
    }

    /**
     * The first matching row, or null.
     */
    public T first() {
        Select.From<T> from = Select.from(table);
        return where == null ? from.fetchSingle() : from.where(where, args).fetchSingle();
    }
}
