package core.otBook.search.util;

import core.otFoundation.datasource.otIDataSource;

/**
 * The FixedBitWidthCompressorTwoDimensionalArray class provides support for writing and reading positive integers values
 * to a two dimensional byte array. Note that there should not be too many chunks/bytes in the two dimensional array
 * when this class is used, as otherwise it will be rather slow.
 *
 * This routine will store numbers with information content of that number of bits,
 * with the most significant bit (MSB) being stored first, down to the least significant bit (LSB). 
 *
 * The indicated number of bits is at most 31 and must be enough to hold the numbers being stored. 
 *   
 */

public class FixedBitWidthCompressorTwoDimensionalArray extends PositiveIntegersCompressorTwoDimensionalArray {
  
  private int numBitsWidth = 0;          // The numBits used for the compression. If 3, then numbers will be squeezed into 3 bits.

  /**
   * The name of this class.
   * @return The name of this class.
   */
  static public char[] ClassName() { return ("FixedBitWidthCompressorTwoDimensionalArray\0").toCharArray(); }

  /**
   * The name of this class.
   * @return The name of this class.
   */
  public char[] GetClassName() { return ("FixedBitWidthCompressorTwoDimensionalArray\0").toCharArray(); }
  
  /**
   * Constructor with no parameters.
   */
  public FixedBitWidthCompressorTwoDimensionalArray() {
    super();
    // 32 is above the limit, so this width is clamped to 31 and the setter reports false.
    setNumBitsWidth(32);

  }
  
  /**
   * Constructor with only numBitsWidth parameter
   */
  public FixedBitWidthCompressorTwoDimensionalArray(int numBitsWidth) {
    super();
    setNumBitsWidth(numBitsWidth);    
  }

  /**
   * Create an empty PositiveIntegersCompressor object of maxNumBits size.
   * @param maxNumBits The maximum size of data to store.
   */
  public FixedBitWidthCompressorTwoDimensionalArray(int maxNumBits, int numBitsWidth) {
    super(maxNumBits);
    setNumBitsWidth(numBitsWidth);    
  }
  
  /**
   * Create a PositiveIntegersCompressor object from the supplied bytes and length.
   * @param bytesForBits The bytes in which we're encoding the positive integer values.
   * @param bytesForBitsLength The length of bytesForBits, in bytes.
   */
  public FixedBitWidthCompressorTwoDimensionalArray(byte bytesForBits[][], int bytesForBitsLength, int numBitsWidth) {
    super(bytesForBits, 0, bytesForBitsLength);
    setNumBitsWidth(numBitsWidth);    
  }
  
  /**
   * Create a PositiveIntegersCompressor object from the supplied bytes, starting offset and length.
   * @param bytesForBits The bytes in which we're encoding the positive integer values.
   * @param bytesForBitsByteOffset The offset into bytesForBits where the data starts.
   * @param bytesForBitsLength The length of bytesForBits, in bytes.
   */
  public FixedBitWidthCompressorTwoDimensionalArray(byte bytesForBits[][], int bytesForBitsByteOffset, int bytesForBitsLength, int numBitsWidth) {
    super(bytesForBits, bytesForBitsByteOffset, bytesForBitsLength);
    setNumBitsWidth(numBitsWidth);    
  }
  
  /**
   * Create a FixedBitWidthCompressorTwoDimensionalArray object from the supplied data source and length.
   * Note that it is assumed that the data source is already in the position where the data to be copied into the newly
   * constructed object starts.
   * 
   * @param ds The data source to construct the object from.
   * @param bytesForBitsLength The length of the data we're to read into the data source.
   */
  public FixedBitWidthCompressorTwoDimensionalArray(otIDataSource ds, int bytesForBitsLength, int numBitsWidth) {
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
    // Widths above 31 become 31 and the method returns false; smaller widths, zero included, are
    // kept unchanged.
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
    // Consumes exactly numBitsWidth bits, so repeated calls step through the slots one after
    // another.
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
    // false is the only result and does not signal failure, unlike the variable-length coders.
    boolean returnValue = false;
    // Writes the most significant bit first and drops bits above the width; width 4 stores 18 as
    // 0010. Both set and clear bits are written, so isCleanBitset is ignored.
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
    // Slot i begins at bit numBitsWidth * i. The shared cursor is moved here, so a later
    // writeNextBits resumes after slot i.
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
    // An index is valid only if its whole slot fits in maxNumBits: width 4 with 30 bits allows
    // index 6, ending at bit 28, but not 7, ending at 32.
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
    // The slots in [start, end) must be sorted ascending; if the key occurs more than once, any of
    // its indexes may come back.
    int lowIndex = startIndexInclusive;
    int highIndex = endIndexExclusive - 1;
    int returnValue = 0;

    boolean matchFound = false;
    while (lowIndex <= highIndex && !matchFound) {
      int midIndex = (lowIndex + highIndex) >> 1;
      // Every probe repositions the cursor through readValue.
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
      // An empty range also ends here: start 2, end 2 gives -3. For slots 3, 7, 11 and key 1,
      // lowIndex stays 0, giving -1.
      returnValue = -(lowIndex + 1);
    }
    return returnValue;    
  }
  
}
