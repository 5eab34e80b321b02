package unnamed;

import java.util.Comparator;

public interface ObjectComparator2
extends LibraryItem,
Comparator {

    /**
     * Comparator calls route to compareItems, so implementers supply only that.
     */
    @Override
    public default int compare(Object first, Object second) {
        return compareItems(first, second);
    }

    public int compareItems(Object first, Object second);
}
