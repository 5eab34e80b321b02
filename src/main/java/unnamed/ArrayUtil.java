package unnamed;

import java.util.Arrays;
import java.util.Comparator;

/** Sorting helpers for IntArray and object arrays. */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /** Sorts the ints of array in place, in the order ordering.compareInts gives (negative: left first). */
    public static void sort(IntStorage array, IntOrdering ordering) {
        int length = array.Length();
        int[] values = array.getData();
        Integer[] boxed = new Integer[length];
        for (int i = 0; i < length; i++) {
            boxed[i] = values[i];
        }
        Arrays.sort(boxed, (left, right) -> ordering.compareInts(left, right));
        for (int i = 0; i < length; i++) {
            values[i] = boxed[i];
        }
    }

    /** The ints of array are sort keys: same as sort. */
    public static void sortByKey(IntArray array, IntOrdering ordering) {
        sort(array, ordering);
    }

    /** Sorts count elements of items from start on. */
    public static void sortRange(Object[] items, int start, int count, Comparator comparator) {
        Arrays.sort(items, start, start + count, comparator);
    }
}
