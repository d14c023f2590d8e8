/*
 * Marker type for queries that yield rows of T; it adds nothing to Query.
 */
package ollie.query;

import ollie.Model;

public interface ResultQuery<T extends Model> extends Query {
}
