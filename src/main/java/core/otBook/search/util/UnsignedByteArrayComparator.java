/*
 * Orders two byte ranges byte by byte, reading each byte as an unsigned value 0..255, and returns
 * -1, 0 or 1. A null array sorts after any non-null one. Each range stops at the array's last
 * index. When one range runs out while the other still has bytes, the shorter range sorts first.
 */
package core.otBook.search.util;

import core.otFoundation.object.otObject;

/**
 * Compares byte array ranges treating each byte as an unsigned value.
 */
public class UnsignedByteArrayComparator  extends otObject {

	
	
	public static char[] ClassName() {
        return "UnsignedByteArrayComparator\0".toCharArray();
    }
    @Override
    public char[] GetClassName() {
        return "UnsignedByteArrayComparator\0".toCharArray();
    }

    private Utilities utilities = new Utilities();

    public int compare(byte[] byteArray1, int offsetByteArray1, int lengthByteArray1, byte[] byteArray2, int offsetByteArray2, int lengthByteArray2) {
        int returnValue=0;

        // Two null arrays count as equal. If only the first is null the result is 1, so nulls sort
        // last.
        if ((byteArray1==null) && (byteArray2==null)) {
            returnValue= 0;
        } else if (byteArray1==null) {
            returnValue=1;
        } else if (byteArray2==null) {
            returnValue=-1;
        } else {
            // The last index each range may reach is computed from offset+length-1 and the array's
            // last index. With a length of zero or less, this falls below the offset, so the range
            // is treated as empty from the first step.
            int maxIndexToCompare1=utilities.minimum(offsetByteArray1+lengthByteArray1-1, byteArray1.length-1);
            int maxIndexToCompare2=utilities.minimum(offsetByteArray2+lengthByteArray2-1, byteArray2.length-1);
            int currentAdditionIndex=0;
            boolean done=false;

            // Each pass compares one position. Only equal bytes clear done and advance the index;
            // every other branch sets returnValue and ends the loop.
            while (!done) {
                done=true;

                // Both ranges ran out at the same step after matching throughout, so they are
                // equal.
                if ((maxIndexToCompare1 < offsetByteArray1+currentAdditionIndex) &&
                    (maxIndexToCompare2 < offsetByteArray2+currentAdditionIndex)){
                    returnValue=0;
                } else if (offsetByteArray1+currentAdditionIndex > maxIndexToCompare1) {
                    returnValue=-1;
                } else if (offsetByteArray2+currentAdditionIndex > maxIndexToCompare2) {
                    returnValue=1;
                } else {
                    int unsignedByte1 = byteArray1[offsetByteArray1+currentAdditionIndex];
                    // Java bytes are signed, so adding 256 maps -128..-1 to 128..255. For example,
                    // 0xFF reads as -1 and becomes 255, which sorts above 0x7F (127).
                    if (unsignedByte1<0) { unsignedByte1=unsignedByte1+256; }
                    int unsignedByte2 = byteArray2[offsetByteArray2+currentAdditionIndex];
                    if (unsignedByte2<0) { unsignedByte2=unsignedByte2+256; }
                    if (unsignedByte1 < unsignedByte2) {
                        returnValue=-1;
                    } else if (unsignedByte1 == unsignedByte2) {
                        done=false;
                        currentAdditionIndex = currentAdditionIndex+1;
                    } else {
                        returnValue=1;
                    }
                }
            }
        }

        return returnValue;
    }


}
