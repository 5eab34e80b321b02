/*
 * Orders two int arrays lexicographically over their given lengths. An array that is a prefix of
 * the other sorts first, and a null array sorts after any non-null one.
 */
package core.otBook.search.util;

import core.otFoundation.object.otObject;

public class IntArrayComparator extends otObject {
    public static char[] ClassName() { return "IntArrayComparator\0".toCharArray(); }
    public char[] GetClassName() { return "IntArrayComparator\0".toCharArray(); }
    
    /**
     * Only the first intArray1Length and intArray2Length entries are read, so each length must not
     * exceed its array's size. Example: {1,2} against {1,2,5}, lengths 2 and 3, matches at indexes
     * 0 and 1, then array 1 runs out at index 2, giving -1.
     */
    public int compare(int[] intArray1, int intArray1Length, int[] intArray2, int intArray2Length) {
        int returnValue = 0;

        if (intArray1 == null && intArray2 == null) {
            returnValue = 0;
        } else if (intArray1 == null) {
            returnValue = 1;
        } else if (intArray2 == null) {
            returnValue = -1;
        } else {
            int currentIndexToCompare = 0;

            boolean done = false;
            while (!done) {
                done = true;

                // Length checks come before element reads, so no read goes past either given
                // length.
                if (intArray1Length == currentIndexToCompare && intArray2Length == currentIndexToCompare) {
                    returnValue = 0;
                } else if (intArray1Length == currentIndexToCompare) {
                    returnValue = -1;
                } else if (intArray2Length == currentIndexToCompare) {
                    returnValue = 1;
                } else if (intArray1[currentIndexToCompare] < intArray2[currentIndexToCompare]) {
                    returnValue = -1;
                } else if (intArray1[currentIndexToCompare] == intArray2[currentIndexToCompare]) {
                    currentIndexToCompare++;
                    done = false;
                } else {
                    returnValue = 1;
                }
            }
        }
        return returnValue;
    }
}
