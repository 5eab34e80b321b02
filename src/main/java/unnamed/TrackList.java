package unnamed;

/**
 * A sized sequence that can be walked with for-each, such as ObjectArray.
 */
public interface TrackList extends LibraryItem, Iterable {
    Object get(long index);

    int Length();
}
