package unnamed;

/**
 * A place that a table-of-contents entry, chapter, verse or content item points at: BookLocation and its
 * subclasses, or a LocatorPair. Callers ask for the parts they need through VerseLocated, StoreProvider
 * or the concrete location type.
 */
public interface Location2 extends LibraryItem {
}
