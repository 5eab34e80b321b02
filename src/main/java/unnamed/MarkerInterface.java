/*
 * A LibraryItem subtype that adds no members of its own.
 */
package unnamed;

public interface MarkerInterface extends LibraryItem {
}
