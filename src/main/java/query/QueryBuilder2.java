package query;

import java.util.List;

import ollie.Model;
import ollie.query.Select;

/**
 * All rows of one table of the old SQLite store, through Ollie's Select.
 */
public final class QueryBuilder2<T extends Model> {
    private final Class<T> table;

    private QueryBuilder2(Class<T> table) {
        this.table = table;
    }

    public static <T extends Model> QueryBuilder2<T> query(Class<T> table) {
        return new QueryBuilder2<>(table);
    }

    public static <T extends Model> QueryBuilder2<T> select(Class<T> table) {
        return new QueryBuilder2<>(table);
    }

    public List<T> find() {
        return Select.from(table).fetch();
    }

    public List<T> list() {
        return find();
    }
}
