package unnamed;

/**
 * A reading plan's place in its sequence of assignments (ReaderState: the plan, the assignment and
 * a cursor into the list); T is the kind of record the sequence runs over.
 */
public interface ObjectSequence<T> extends LibraryItem {
}
