/*
 * Marks a library item that can be checked against another such item, with a string passed to the
 * check.
 */
package unnamed;

public interface ComparableItem extends LibraryItem {
    boolean CanCompare(ComparableItem comparableItem, String str);
}
