/*
 * Query result type that adds nothing to Iterable, so results are read by iterating them.
 */
package unnamed;

public interface QueryResult extends Iterable {
}
