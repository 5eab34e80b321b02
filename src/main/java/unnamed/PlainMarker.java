/*
 * Library item interface that adds no members of its own.
 */
package unnamed;

public interface PlainMarker extends LibraryItem {
}
