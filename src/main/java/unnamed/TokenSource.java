package unnamed;

/**
 * The common type of the listener interfaces that a WeakListenerList holds (library, customer, view and
 * parse listeners, versioned tasks): it lets one list keep any of them.
 */
public interface TokenSource extends LibraryItem {
}
