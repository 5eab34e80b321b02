package core.otBook.search.util;

import core.otFoundation.object.otObject;

/**
 * The ArrayIndexer class provides for packed storage of ascending indexes into an
 * array in order to save space in a static data structure.
 * 
 * The trick by which we save space is that every index whose position is a multiple
 * of 2^powerOfTwoForFullIndices gets saved in its entirety, while any one of the other
 * array items maintained by the ArrayIndexer only stores an offset from the latest full
 * index, packed at a fixed bit width. The following example makes it clearer:
 * 
 * Assume powerOfTwoForFullIndices = 2
 * numBitsWidth for storing offsets = 4.
 * 
 *   0 1 2 3 4 5  6  7
 * [ 0 1 2 3 4 8 12 16 ]
 * 
 * The structure required is of the following format:
 * 
 *                      Data                       Meaning
 * [ 0 ]          fullIndices[ 0 ]             0            (index 0 of original array)
 * [ 1 ]        offsetsFromFullIndices[ 0 ]    1-0 = 0001b   
 * [ 2 ]        offsetsFromFullIndices[ 1 ]    2-0 = 0010b   
 * [ 3 ]        offsetsFromFullIndices[ 2 ]    3-0 = 0011b   
 * [ 4 ]          fullIndices[ 1 ]             4            (index 4 of original array)
 * [ 5 ]        offsetsFromFullIndices[ 3 ]    8-4 = 0100b
 * [ 6 ]        offsetsFromFullIndices[ 4 ]    12-4 = 1000b
 * [ 7 ]        offsetsFromFullIndices[ 5 ]    16-4 = 1100b
 * 
 * For the 8 element original array, the fullIndices array length will be
 * the number of elements divided by 4, i.e., 2. The offsets from the full
 * indices are the remaining 6 elements, each stored in the supplied number of bits.
 *   
 * @see PositiveIntegersCompressor
 */

public class ArrayIndexer extends otObject {
 
  /**
   * The number of elements in the original array.  
   */
  private int numElementsToIndex;
  /**
   * The difference between consecutive indices from the original array to store
   * in regular, non-packed form is a power of 2. Intermediary indices are
   * stored in packed form as differences between them and the previous non-packed
   * index stored.
   */
  private int powerOfTwoForFullIndices;
  /**
   * This is always equal to (2^powerOfTwoForFullIndices)-1
   */
  private int powerOfTwoMinusOne;
  /**
   * The indexes between a start non-packed index to an end non-packed one,
   * excluding them, are stored as packed bits whose form depends on the
   * value of numBitsWidth.
   */
  private FixedBitWidthCompressor offsetsFromFullIndices;
  /**
   * Save full indices as regular int values.
   */
  private int fullIndices[];
  
  /**
   * The name of this class.
   * @return The name of this class.
   */
  static public char[] ClassName() { return ("ArrayIndexer\0").toCharArray(); }

  /**
   * The name of this class.
   * @return The name of this class.
   */
  public char[] GetClassName() { return ("ArrayIndexer\0").toCharArray(); }
  
  /**
   * Reads only make sense once addArrayIndex has been called for every position.
   */
  public ArrayIndexer(int numElementsToIndex, int powerOfTwoForFullIndices, int bitWidthForOffsetsFromFullIndices) {
    
    // Set the instance's variables.
    //
    setNumElementsToIndex(numElementsToIndex);
    setPowerOfTwoForFullIndices(powerOfTwoForFullIndices);
    // Mask for the position within a group; a power of 2 gives 3, so positions 0, 4, 8 hold full
    // values.
    powerOfTwoMinusOne = (1 << this.powerOfTwoForFullIndices) - 1;
    
    // Create a FixedBitWidthCompressor which will store all non-full indices,
    // offset from the previous full one.
    //
    Utilities utilities = new Utilities();
    // One offset per element, rounded up to whole bytes; 10 elements at 3 bits are 30 bits, so 4
    // bytes.
    int numBytesNeededForOffsetsFromFullIndices = utilities.ceiling(((double)(numElementsToIndex * bitWidthForOffsetsFromFullIndices)/8.0)); 
    byte bytesForOffsetsFromFullIndices[] = new byte[numBytesNeededForOffsetsFromFullIndices];
    offsetsFromFullIndices = new FixedBitWidthCompressor(bytesForOffsetsFromFullIndices, numBytesNeededForOffsetsFromFullIndices, bitWidthForOffsetsFromFullIndices);
    offsetsFromFullIndices.setNeedToCleanUpBytesForBits(true);
    
    // Create the array of integers for storing full indexes.
    //
    int numFullIndices = (numElementsToIndex >> powerOfTwoForFullIndices); 
    if ((powerOfTwoMinusOne & numElementsToIndex) != 0) {
      numFullIndices++;
    }
    fullIndices = new int[numFullIndices]; 
    
  }  

  /**
   * Get the numElementsToIndex value.
   * @return The numElementsToIndex value.
   */
  public int getNumElementsToIndex() {
    return numElementsToIndex;
  }

  /**
   * Set the numElementsToIndex value.
   * @param numElementsToIndex The new numElementsToIndex value. 
   */
  public void setNumElementsToIndex(int numElementsToIndex) {
    this.numElementsToIndex = numElementsToIndex;
  
  }

  /**
   * Get the powerOfTwoForFullIndices value.
   * @return The powerOfTwoForFullIndices value.
   */
  public int getPowerOfTwoForFullIndices() {
    return powerOfTwoForFullIndices;
  }

  /**
   * Set the powerOfTwoForFullIndices value.
   * @param powerOfTwoForFullIndices The new powerOfTwoForFullIndices value. 
   */
  public void setPowerOfTwoForFullIndices(int powerOfTwoForFullIndices) {
    this.powerOfTwoForFullIndices = powerOfTwoForFullIndices;    
  }

  /**
   * This is the only method called for adding index values.
   * The population starts with index = 0 and must proceed in ascending indeces, so that when an index
   * is a multiple of 2^powerOfTwoForFullIndices, its value is stored in the fullIndices array.
   *
   * @param indexOfIndex The index to store the index value.
   * @param index The value of the index.
   */
  public void addArrayIndex(int indexOfIndex, int index) {
    // Offsets are appended at the compressor's cursor, not at a computed slot, so positions must
    // be added as 0, 1, 2, ... with none skipped, each full position before its offsets.
    int fullIndex = (indexOfIndex >> powerOfTwoForFullIndices);
    if ((powerOfTwoMinusOne & indexOfIndex) == 0) {
      fullIndices[fullIndex] = index;
    } else {
      // The difference must be non-negative and fit the offset bit width; higher bits are dropped
      // by the fixed-width writer.
      offsetsFromFullIndices.writeNextBits(index - fullIndices[fullIndex], false);
    }
  }
  
  /**
   * Retrieve the value of the index represented by the supplied index value.
   * There is no checking of the validity of the index value. Is is assumed
   * to be a valid index into the astract array of indexes represented by the
   * ArrayIndexer class.
   * 
   * @param index The index value for which to return the index array index.
   * @return The value of the array index that the supplied index stores.
   */
  public int getIndexValue(int index) {
    // Slot = powerOfTwoMinusOne * group + position in group - 1; with power 2, position 6 reads
    // slot 4 and returns 4 + 8 = 12. readValue moves the cursor that addArrayIndex writes at.
    int fullIndex = (index >> powerOfTwoForFullIndices);
    int offsetIndexFromFullIndex = (index & powerOfTwoMinusOne);    
    int returnValue = fullIndices[fullIndex];
    if (offsetIndexFromFullIndex != 0) {
      returnValue += offsetsFromFullIndices.readValue((powerOfTwoMinusOne * fullIndex) + offsetIndexFromFullIndex - 1);
    }
    return returnValue;
  }
  
  /**
   * Retrieve the length in the array of the index represented by the supplied index value,
   * i.e. the difference between the next index value and this one.
   * 
   * @param index The index value for which to return the index array index.
   * @return The length of the array index that the supplied index stores.
   */
  public int getLengthInArray(int index) {
    // Returns value(index + 1) - value(index), so index must not be the last position.
    int fullIndex = (index >> powerOfTwoForFullIndices);
    int offsetIndexFromFullIndex = (index & powerOfTwoMinusOne);    
    int returnValue;
    if (offsetIndexFromFullIndex == 0) {
      // First in its group: the successor's offset is already the length; position 4 reads slot 3,
      // 8 - 4 = 4.
      returnValue = offsetsFromFullIndices.readValue(((powerOfTwoMinusOne * fullIndex)));
    } else if (offsetIndexFromFullIndex != powerOfTwoMinusOne) {
      // Inside a group the shared full value cancels; position 5 gives slot 4 - slot 3 = 8 - 4 =
      // 4.
      returnValue = offsetsFromFullIndices.readValue(powerOfTwoMinusOne * fullIndex + offsetIndexFromFullIndex) -
                    offsetsFromFullIndices.readValue(powerOfTwoMinusOne * fullIndex + offsetIndexFromFullIndex - 1);      
    } else {
      // Last in its group: the successor is the next full value; position 3 gives 4 - 0 - 3 = 1.
      returnValue = fullIndices[fullIndex+1] - fullIndices[fullIndex] - offsetsFromFullIndices.readValue(((fullIndex + 1) * powerOfTwoMinusOne - 1));
    }
    return returnValue;
  }

}
