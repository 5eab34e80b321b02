/*
 * Orders two lexicon word IDs by the bytes of their dictionary words, after rotating each word so
 * it starts at its first byte equal to any character in languageIndicators. compare fetches both
 * words into reusable buffers and grows a buffer when the lexicon reports it too small. It then
 * rotates each copy and compares the rotated bytes in order, with a shorter prefix sorting first.
 * The buffers are fields, so calls on one instance share them and keep any growth for later calls.
 */
package core.otBook.search.util;

import core.otBook.search.Lexicon;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

public class MorphologyThenLexemeFromWordIDComparator extends otObject {
    public static char[] ClassName() { return "MorphologyThenLexemeFromWordIDComparator\0".toCharArray(); }
    public char[] GetClassName() { return "MorphologyThenLexemeFromWordIDComparator\0".toCharArray(); }
    
    
    private Lexicon lexicon;
    private otString languageIndicators;
    private int tempUTF8Bytes1Length;
    private int tempUTF8Bytes2Length;
    /**
     * Raw word bytes for the first and second ID, sized by the length fields above; each Rotated
     * buffer is always allocated at the same length as its raw buffer.
     */
    private byte[] tempUTF8Bytes1;
    private byte[] tempUTF8Bytes2;
    private byte[] tempUTF8Bytes1Rotated;
    private byte[] tempUTF8Bytes2Rotated;


    public MorphologyThenLexemeFromWordIDComparator(Lexicon lexicon, otString languageIndicators) {
        this.lexicon = lexicon;
        this.languageIndicators = languageIndicators;

        // Starting size of 256 bytes each; compare swaps in larger buffers when a word needs them.
        tempUTF8Bytes1Length = 256;
        tempUTF8Bytes2Length = 256;
        tempUTF8Bytes1 = new byte[tempUTF8Bytes1Length];
        tempUTF8Bytes2 = new byte[tempUTF8Bytes2Length];
        tempUTF8Bytes1Rotated = new byte[tempUTF8Bytes1Length];
        tempUTF8Bytes2Rotated = new byte[tempUTF8Bytes2Length];
    }


    public int compare(int wordID1, int wordID2) {
        int returnValue = 0;

        int numBytes1;
        numBytes1 = lexicon.getDictionaryWord(wordID1, tempUTF8Bytes1, tempUTF8Bytes1Length);
        if (numBytes1 < 0) {
            // A negative result gives the size the buffer needs; grow it and read again
            tempUTF8Bytes1 = null;
            tempUTF8Bytes1Rotated = null;
            // Example: a result of -300 gives new buffers of 301 bytes before the word is read
            // again.
            tempUTF8Bytes1Length = -numBytes1 + 1;
            tempUTF8Bytes1 = new byte[tempUTF8Bytes1Length];
            tempUTF8Bytes1Rotated = new byte[tempUTF8Bytes1Length];
            numBytes1 = lexicon.getDictionaryWord(wordID1, tempUTF8Bytes1, tempUTF8Bytes1Length);
        }
        int numBytes2;
        numBytes2 = lexicon.getDictionaryWord(wordID2, tempUTF8Bytes2, tempUTF8Bytes2Length);
        if (numBytes2 < 0) {
            tempUTF8Bytes2 = null;
            tempUTF8Bytes2Rotated = null;
            tempUTF8Bytes2Length = -numBytes2 + 1;
            tempUTF8Bytes2 = new byte[tempUTF8Bytes2Length];
            tempUTF8Bytes2Rotated = new byte[tempUTF8Bytes2Length];
            numBytes2 = lexicon.getDictionaryWord(wordID2, tempUTF8Bytes2, tempUTF8Bytes2Length);
        }

        int index = 0;
        boolean languageIndicatorFound = false;
        // Scans word 1 for the first byte equal to any indicator character; on exit index holds
        // that position, or numBytes1 when nothing matches. Each byte is widened to int before the
        // test, so bytes of 0x80 and up are negative and never equal a char.
        while (!languageIndicatorFound && index < numBytes1) {
            int languageIndicatorsIndex = 0;
            while (!languageIndicatorFound && languageIndicatorsIndex < languageIndicators.Length()) {
                if (tempUTF8Bytes1[index] == languageIndicators.CharAt(languageIndicatorsIndex)) {
                    languageIndicatorFound = true;
                } else {
                    languageIndicatorsIndex++;
                }
            }
            if (!languageIndicatorFound) { index++; }
        }
        // Example: bytes "abHcd" with indicator "H" found at index 2 become "Hcdab"; the tail from
        // the indicator is copied first, then the bytes before it.
        if (languageIndicatorFound) {
            // Rotate so the word starts at the language indicator
            int tempUTF8Bytes1RotatedIndex = 0;
            for (int i = index; i < numBytes1; i++) {
                tempUTF8Bytes1Rotated[tempUTF8Bytes1RotatedIndex] = tempUTF8Bytes1[i];
                tempUTF8Bytes1RotatedIndex++;
            }
            for (int i = 0; i < index; i++) {
                tempUTF8Bytes1Rotated[tempUTF8Bytes1RotatedIndex] = tempUTF8Bytes1[i];
                tempUTF8Bytes1RotatedIndex++;
            }
        } else {
            // With no indicator the word is copied unchanged, so both words reach the comparison
            // below through the Rotated buffers.
            for (int i = 0; i < numBytes1; i++) {
                tempUTF8Bytes1Rotated[i] = tempUTF8Bytes1[i];
            }
        }


        // Same scan and rotation for word 2; index and the found flag are reused, so both must be
        // reset here.
        index = 0;
        languageIndicatorFound = false;
        while (!languageIndicatorFound && index < numBytes2) {
            int languageIndicatorsIndex = 0;
            while (!languageIndicatorFound && languageIndicatorsIndex < languageIndicators.Length()) {
                if (tempUTF8Bytes2[index] == languageIndicators.CharAt(languageIndicatorsIndex)) {
                    languageIndicatorFound = true;
                } else {
                    languageIndicatorsIndex++;
                }
            }
            if (!languageIndicatorFound) { index++; }
        }
        if (languageIndicatorFound) {
            int tempUTF8Bytes2RotatedIndex = 0;
            for (int i = index; i < numBytes2; i++) {
                tempUTF8Bytes2Rotated[tempUTF8Bytes2RotatedIndex] = tempUTF8Bytes2[i];
                tempUTF8Bytes2RotatedIndex++;
            }
            for (int i = 0; i < index; i++) {
                tempUTF8Bytes2Rotated[tempUTF8Bytes2RotatedIndex] = tempUTF8Bytes2[i];
                tempUTF8Bytes2RotatedIndex++;
            }
        } else {
            for (int i = 0; i < numBytes2; i++) {
                tempUTF8Bytes2Rotated[i] = tempUTF8Bytes2[i];
            }
        }


        // Length checks come before each byte read, so no index reaches past either word.
        int currentIndexToCompare = 0;

        boolean done = false;
        while (!done) {
            done = true;

            if (numBytes1 == currentIndexToCompare && numBytes2 == currentIndexToCompare) {
                returnValue = 0;
            } else if (numBytes1 == currentIndexToCompare) {
                returnValue = -1;
            } else if (numBytes2 == currentIndexToCompare) {
                returnValue = 1;
            } else if (tempUTF8Bytes1Rotated[currentIndexToCompare] < tempUTF8Bytes2Rotated[currentIndexToCompare]) {
                returnValue = -1;
            } else if (tempUTF8Bytes1Rotated[currentIndexToCompare] == tempUTF8Bytes2Rotated[currentIndexToCompare]) {
                currentIndexToCompare++;
                done = false;
            } else {
                returnValue = 1;
            }
        }


        // Returns -1, 0 or 1; 0 only when both rotated words have the same length and bytes.
        return returnValue;
    }
}
