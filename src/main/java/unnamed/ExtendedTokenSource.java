/*
 * Adds no members of its own; it only extends LibraryItem.
 */
package unnamed;

public interface ExtendedTokenSource extends LibraryItem {}
