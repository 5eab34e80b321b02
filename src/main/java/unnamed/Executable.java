/*
 * Marker interface: a LibraryItem subtype that adds no members.
 */
package unnamed;

public interface Executable extends LibraryItem {
}
