/*
 * Marker interface: a LibraryItem subtype that adds no members of its own.
 */
package unnamed;

public interface TextSource extends LibraryItem {
}
