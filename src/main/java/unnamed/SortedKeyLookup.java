/*
 * Wraps int keys into one-element IntArray entries and binary searches such arrays with an
 * IntArrayComparator. On a match it steps back to the lowest equal key. Search results are
 * meaningful only when the array is ordered by that comparator.
 */
package unnamed;

public class SortedKeyLookup extends OTBaseObject {
    public final IntComparator keyBuffer;
    public final IntArrayComparator comparator;
    public final IndexedBookTable context;

    public SortedKeyLookup() {
        this(null);
    }

    public SortedKeyLookup(IndexedBookTable context) {
        this.keyBuffer = new IntComparator();
        this.comparator = new IntArrayComparator();
        this.context = context;
    }

    /**
     * Keeps the order of keys exactly as given; no sorting happens here. Each entry is a new
     * one-element IntArray, so entries share no storage with keys.
     */
    public static ObjectArray toSortedArray(IntArray keys) {
        Class<?> elementType = IntStorage.class;
        int count = keys.length;
        ObjectArray result = new ObjectArray(elementType, count);

        for (int i = 0; i < count; i++) {
            IntArray keyEntry = new IntArray(1);
            int key = keys.values[i];
            keyEntry.values[0] = key;
            result.setElement(i, keyEntry);
        }

        return result;
    }

    // Returns the first index holding the key, or the insertion point if it is absent.
    public final int binarySearchKey(int key, ObjectArray array) {
        // The key is wrapped the same way as the array elements, so the comparator compares like
        // with like.
        IntArray probe = new IntArray(1);
        probe.values[0] = key;
        int count = array.length;
        Object[] elements = array.elements;
        int lo = 0;
        // For an empty array hi is -1, so the loop never runs and the result is 0.
        int hi = count - 1;
        int mid;

        while (lo <= hi) {
            // For example, searching [2, 5, 9] for 6: mid 1 holds 5, which is below 6, so lo
            // becomes 2. mid 2 holds 9, which is above, so hi becomes 1. The loop ends and 2 is
            // returned.
            mid = (lo + hi) >> 1;
            Object candidate = elements[mid];
            int cmp = this.comparator.compareItems(candidate, probe);
            if (cmp < 0) {
                lo = mid + 1;
            } else if (cmp > 0) {
                hi = mid - 1;
            } else {
                // The binary search can land on any equal entry, so this walks left to the first
                // one. For example, with [2, 5, 5, 5, 9] and key 5, the search hits index 2, steps
                // to 1, stops at 2 and returns 1.
                while (mid > 0) {
                    // This step expects the elements to be IntStorage, or the cast throws
                    // ClassCastException.
                    IntStorage prevStorage = (IntStorage) elements[mid - 1];
                    if (prevStorage.get(0) != key) {
                        break;
                    }
                    mid--;
                }
                return mid;
            }
        }

        // When the key is absent, lo is where it would be inserted to keep the order. A found
        // index and an insertion point are returned the same way.
        return lo;
    }
}
