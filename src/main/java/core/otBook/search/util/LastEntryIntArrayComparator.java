/*
 * Orders two int arrays by their last counted entry alone, ignoring earlier entries and with no
 * null check, so each array must be non-null with length at least 1. Example: {9,3} against {1,4}
 * compares 3 with 4, giving -1.
 */
package core.otBook.search.util;

public class LastEntryIntArrayComparator extends IntArrayComparator {
    public static char[] ClassName() { return "LastEntryIntArrayComparator\0".toCharArray(); }
    public char[] GetClassName() { return "LastEntryIntArrayComparator\0".toCharArray(); }
    

    public int compare(int[] intArray1, int intArray1Length, int[] intArray2, int intArray2Length) {
        int returnValue;

        if (intArray1[intArray1Length - 1] < intArray2[intArray2Length - 1]) {
            returnValue = -1;
        } else if (intArray1[intArray1Length - 1] > intArray2[intArray2Length - 1]) {
            returnValue = +1;
        } else {
            returnValue = 0;
        }
        return returnValue;
    }
}
