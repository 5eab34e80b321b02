/*
 * Compares items of a DailyReadingItem by index, ordering their texts after each is rotated to
 * begin at its first character found in startChars. Both source and startChars must be assigned
 * before comparing, since they are read without null checks. compareItems unwraps Integer indexes
 * and defers to compareInts, which fetches the two texts, rotates them and compares them character
 * by character.
 */
package unnamed;

public final class RotatedStringComparator extends OTBaseObject implements ObjectComparator2, IntOrdering {
    public DailyReadingItem source;
    public String startChars;

    /**
     * Finds the first position whose character appears anywhere in startChars and moves everything
     * before it to the end. Example: with startChars "-" the value "ab-cd" becomes "-cdab"; a
     * value with no such character is returned unchanged.
     */
    public final String rotateAtSeparator(String value) {
        int len = value.length();
        int i;
        int k = 0;
        boolean found = false;
        int indexToStartAt = 0;

        int lenStartChars = this.startChars.length();

        // The !found test stops the outer loop after the inner loop breaks, so the earliest match
        // wins.
        for (i = 0; !found && i < len; i++) {
            for (k = 0; k < lenStartChars; k++) {
                if (value.charAt(i) == this.startChars.charAt(k)) {
                    found = true;
                    indexToStartAt = i;
                    break;
                }
            }
        }

        if (!found)
        {
            return value;
        }

        // Walk through the string from indexToStartAt to the end
        char[] resultChars = new char[len];
        int current = 0;
        for (i = indexToStartAt; i < len; i++) resultChars[current++] = value.charAt(i);
        // Then go from 0 up to indexToStartAt
        for (i = 0; i < indexToStartAt; i++) resultChars[current++] = value.charAt(i);
        return new TextString(resultChars, len).value;
    }

    @Override
    public final int compareInts(int index1, int index2) {
        int dummy1 = 0, dummy2 = 0, aLen, bLen;
        DailyReadingItem temp = this.source;
        String a = this.rotateAtSeparator(temp.getTextAt(index1));
        aLen = a.length();
        String b = this.rotateAtSeparator(temp.getTextAt(index2));
        bLen = b.length();
        int k = 0;
        boolean haveRes = false;
        int comp = 0;
        // Each pass compares one character, and the loop repeats only while characters are equal.
        // A text that runs out first sorts earlier, so "ab" comes before "abc", and two texts that
        // end together are equal.
        while (!haveRes) {
            haveRes = true;
            if (aLen == k && bLen == k) {
                comp = 0;
            }
            else if (aLen == k)
                comp = -1;
            else if (bLen == k)
                comp = 1;
            else {
                dummy1 = a.charAt(k);
                dummy2 = b.charAt(k);
                // Characters compare by UTF-16 code unit value, so uppercase letters sort before
                // lowercase ones.
                if (dummy1 < dummy2)
                    comp = -1;
                else if (dummy1 == dummy2) {
                    k++;
                    haveRes = false;
                } else
                    comp = 1;
            }
        }
        return comp;
    }

    @Override
    public final int compareItems(Object obj1, Object obj2) {
        return compareInts(((Integer) obj1).intValue(), ((Integer) obj2).intValue());
    }
}
