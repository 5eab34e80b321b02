/*
 * Orders entries by ascending index, returning -1, 0 or 1 as the first index is lower than, equal
 * to or higher than the second. A null second entry compares as equal.
 */
package unnamed;

public class PositionComparator2 extends OTBaseObject implements ObjectComparator2 {

    @Override
    public final int compareItems(Object leftObj, Object rightObj) {
        IndexedEntry left  = (IndexedEntry) leftObj;   // first
        IndexedEntry right = (IndexedEntry) rightObj;  // second

        int result = 0;

        if (right != null) {
            int leftPos  = left.index;   // position of first
            int rightPos = right.index;  // position of second

            if (leftPos < rightPos) {
                result = -1;
            } else if (leftPos > rightPos) {
                result = 1;
            }
        }

        return result;
    }
}
