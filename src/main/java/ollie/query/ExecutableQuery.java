/*
 * Marker type for queries run for their effect; it adds nothing to Query.
 */
package ollie.query;

public interface ExecutableQuery extends Query {
}
