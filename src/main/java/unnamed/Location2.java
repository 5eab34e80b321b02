package unnamed;

/**
 * A place in a book that a record can point at (BookLocation, LocatorPair); holders use it only
 * as a type.
 */
public interface Location2 extends LibraryItem {
}
