/*
 * Marker type that extends LibraryItem without adding members.
 */
package unnamed;

public interface Navigable extends LibraryItem
{
}
