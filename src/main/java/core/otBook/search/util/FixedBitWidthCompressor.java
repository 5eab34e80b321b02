package core.otBook.search.util;

import core.otFoundation.datasource.otIDataSource;

/**
 * The FixedBitWidthCompressor class provides support for writing and reading positive integers values
 * to a byte array. This routine will store numbers with information content of that number of bits,
 * with the most significant bit (MSB) being stored first, down to the least significant bit (LSB). 
 *
 * The indicated number of bits is at most 31 and must be enough to hold the numbers being stored. 
 *   
 */

public class FixedBitWidthCompressor extends PositiveIntegersCompressor {
  
  private int numBitsWidth = 0;          // The numBits used for the compression. If 3, then numbers will be squeezed into 3 bits.

  /**
   * The name of this class.
   * @return The name of this class.
   */
  static public char[] ClassName() { return ("FixedBitWidthCompressor\0").toCharArray(); }

  /**
   * The name of this class.
   * @return The name of this class.
   */
  public char[] GetClassName() { return ("FixedBitWidthCompressor\0").toCharArray(); }
  
  /**
   * Constructor with no parameters.
   */
  public FixedBitWidthCompressor() {
    super();
    // 32 is above the limit, so this width ends up as 31.
    setNumBitsWidth(32);

  }
  
  /**
   * Constructor with only numBitsWidth parameter
   */
  public FixedBitWidthCompressor(int numBitsWidth) {
    super();
    setNumBitsWidth(numBitsWidth);    
  }

  /**
   * Create an empty PositiveIntegersCompressor object of maxNumBits size.
   * @param maxNumBits The maximum size of data to store.
   */
  public FixedBitWidthCompressor(int maxNumBits, int numBitsWidth) {
    super(maxNumBits);
    setNumBitsWidth(numBitsWidth);    
  }
  
  /**
   * Create a PositiveIntegersCompressor object from the supplied bytes and length.
   * @param bytesForBits The bytes in which we're encoding the positive integer values.
   * @param bytesForBitsLength The length of bytesForBits, in bytes.
   */
  public FixedBitWidthCompressor(byte bytesForBits[], int bytesForBitsLength, int numBitsWidth) {
    super(bytesForBits, 0, bytesForBitsLength);
    setNumBitsWidth(numBitsWidth);    
  }
  
  /**
   * Create a PositiveIntegersCompressor object from the supplied bytes, starting offset and length.
   * @param bytesForBits The bytes in which we're encoding the positive integer values.
   * @param bytesForBitsByteOffset The offset into bytesForBits where the data starts.
   * @param bytesForBitsLength The length of bytesForBits, in bytes.
   */
  public FixedBitWidthCompressor(byte bytesForBits[], int bytesForBitsByteOffset, int bytesForBitsLength, int numBitsWidth) {
    super(bytesForBits, bytesForBitsByteOffset, bytesForBitsLength);
    setNumBitsWidth(numBitsWidth);    
  }
  
  /**
   * Create a FixedBitWidthCompressor object from the supplied data source and length.
   * Note that it is assumed that the data source is already in the position where the data to be copied into the newly
   * constructed object starts.
   * 
   * @param ds The data source to construct the object from.
   * @param bytesForBitsLength The length of the data we're to read into the data source.
   */
  public FixedBitWidthCompressor(otIDataSource ds, int bytesForBitsLength, int numBitsWidth) {
    super(ds, bytesForBitsLength);
    setNumBitsWidth(numBitsWidth);    
  }
    
  /**
   * Get the numBitsWidth value.
   * @return The numBitsWidth value.
   */
  public int getNumBitsWidth() {
    return numBitsWidth;
  }

  /**
   * Set the numBitsWidth value. Values above 31 are limited to 31.
   * @param numBitsWidth The new numBitsWidth value. 
   * @return Whether the value was set unchanged.
   */
  public boolean setNumBitsWidth(int numBitsWidth) {
    boolean returnValue = true;
    // Widths above 31 are stored as 31 and reported by returning false; smaller values, including
    // zero, are kept as given.
    if (numBitsWidth <= 31) {
      this.numBitsWidth = numBitsWidth;
      returnValue = true;
    } else {
      this.numBitsWidth = 31;
      returnValue = false;
    }
    return returnValue;
  }

  /**
   * Read the next bits from the byte array, starting at
   * bit currentBitsetIndex. This can contain integer data
   * that was compressed using the writeNextBits() method.
   *
   * @return The value read from the array.
   */
  public int readNextBits() {
    // Reads exactly numBitsWidth bits and moves past them, so consecutive reads walk the slots in
    // order.
    int nextValue = getBinaryValue(currentBitsetIndex, numBitsWidth);
    currentBitsetIndex += numBitsWidth;
    return nextValue;
  }
  
  /**
   * Write the next value to the bit set.
   * 
   * @param value The value to write to the bitset.
   * @param isCleanBitset Whether the rest of the bits for the data source are zeroes.
   * @return Always false.
   */
  public boolean writeNextBits(int value, boolean isCleanBitset) {
    // Unlike the variable-length codes, false here does not mean failure.
    boolean returnValue = false;
    // Most significant bit first; bits of value above the width are dropped, e.g. width 3 stores 9
    // as 001. Clear bits are always written, so isCleanBitset has no effect.
    for (int i = 0; i < numBitsWidth; i++) {
      if ((individualBits[numBitsWidth - i - 1] & value) != 0) {
        setBit(currentBitsetIndex + i, true);
      } else {
        setBit(currentBitsetIndex + i, false);        
      }
    }
    currentBitsetIndex += numBitsWidth;
    return returnValue;
  }
  
  /**
   * Return the value in the indicated position, considering the number of bits for which 
   * this (positive number) is compressed.
   * @param index The index for which to return the value.
   * @return The value at index.
   */
  public int readValue(int index) {
    // Slot i starts at bit numBitsWidth * i. This repositions the shared cursor, so a following
    // writeNextBits continues after slot i.
    currentBitsetIndex = numBitsWidth * index;
    return readNextBits();
  }
    
  /**
   * Is this a valid index?
   * @param index The index to obtain the value for. 
   * @return Whether the index is valid.
   */
  public boolean isIndexValid(int index) {
    boolean returnValue = true;
    // Valid only if the whole slot fits in maxNumBits: width 3 with 20 bits allows index 5, ending
    // at bit 18, but not 6, ending at 21.
    if ((index < 0) || ((index + 1) * numBitsWidth > maxNumBits)) {
      returnValue = false;
    }
    return returnValue;
  }
    
  /**
   * Do a binary search for the supplied key. If the key is found, then its index 
   * in the array is returned. If not, a negative value is returned, which is
   * -(lowIndex+1), where lowIndex is the index at which the key would be inserted.
   * 
   * @param startIndexInclusive The index in our set at which to start looking, inclusive.
   * @param endIndexExclusive The index in our set at which to end looking, exclusive.
   * @param key The value sought.
   *
   * @return Either the index of the key, or if the key is not found, -(lowIndex+1), where lowIndex is the insertion point of the key sought.
   */
  public int binarySearch(int startIndexInclusive, int endIndexExclusive, int key) {
    // Requires the slots in [start, end) to be in ascending order; with duplicates any matching
    // index may be returned.
    int lowIndex = startIndexInclusive;
    int highIndex = endIndexExclusive - 1;
    int returnValue = 0;

    boolean matchFound = false;
    while (lowIndex <= highIndex && !matchFound) {
      int midIndex = (lowIndex + highIndex) >> 1;
      // Each probe moves the cursor, as readValue does.
      int comparisonValue = readValue(midIndex);
      if (comparisonValue < key) {
        lowIndex = midIndex + 1;
      } else if (comparisonValue > key) {
        highIndex = midIndex - 1;
      } else {
        returnValue = midIndex;
        matchFound = true;
      }
    }

    if (!matchFound) {
      // Empty ranges land here too: start 4, end 4 gives -5. For slots 2, 5, 9 and key 6, lowIndex
      // ends at 2, giving -3.
      returnValue = -(lowIndex + 1);
    }
    return returnValue;    
  }
  
}
