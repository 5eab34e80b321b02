package core.otBook.search.util;

import core.otFoundation.datasource.otIDataSource;

/**
 * The GammaCode class provides support for writing and reading positive
 * integers values to and from a byte array.</p>
 * <p>
 * The GammaCode class provides support for storing integral values
 * using the logarithmic scale encoding method. For a value x whose highest
 * set bit is at position L = floor(logBase2(x)), L one bits are stored,
 * followed by an extra 0 bit. Following this, one appends the L least
 * significant bits of the conventional binary representation of the value.
 * For example, 51 (110011 in binary) has L = 5, and the last five bits are
 * 10011. Putting all that together gives 11111.0.10011.</p>
 * <p>
 * This method of storing integers is used to compress the file which saves
 * the actual book index, which stores the number of text block locators
 * associated with each index word, where each of these numbers is stored as
 * a difference, to save space, rather than the absolute number of locators.
 *   
 * @see PositiveIntegersCompressor
 */

public class GammaCode extends PositiveIntegersCompressor {

  /**
   * The name of this class.
   * @return The name of this class.
   */
  static public char[] ClassName() { return ("GammaCode\0").toCharArray(); }

  /**
   * The name of this class.
   * @return The name of this class.
   */
  public char[] GetClassName() { return ("GammaCode\0").toCharArray(); }
  
  /**
   * Constructor with no parameters.
   */
  public GammaCode() {
    super();
  }
  
  /**
   * Create an empty PositiveIntegersCompressor object of maxNumBits size.
   * @param maxNumBits The maximum size of data to store.
   */
  public GammaCode(int maxNumBits) {
    super(maxNumBits);
  }
  
  /**
   * Create a PositiveIntegersCompressor object from the supplied bytes and length.
   * @param bytesForBits The bytes in which we're encoding the positive integer values.
   * @param bytesForBitsLength The length of bytesForBits, in bytes.
   */
  public GammaCode(byte bytesForBits[], int bytesForBitsLength) {
    super(bytesForBits, 0, bytesForBitsLength);
  }
  
  /**
   * Create a PositiveIntegersCompressor object from the supplied bytes, starting offset and length.
   * @param bytesForBits The bytes in which we're encoding the positive integer values.
   * @param bytesForBitsByteOffset The offset into bytesForBits where the data starts.
   * @param bytesForBitsLength The length of bytesForBits, in bytes.
   */
  public GammaCode(byte bytesForBits[], int bytesForBitsByteOffset, int bytesForBitsLength) {
    super(bytesForBits, bytesForBitsByteOffset, bytesForBitsLength);
  }
  
  /**
   * Create a GammaCode object from the supplied data source and length.
   * Note that it is assumed that the data source is already in the position where the data to be copied into the newly
   * constructed object starts.
   * 
   * @param ds The data source to construct the object from.
   * @param bytesForBitsLength The length of the data we're to read into the data source.
   */
  public GammaCode(otIDataSource ds, int bytesForBitsLength) {
    super(ds, bytesForBitsLength);
  }
    
  /**
   * Write the next (positive) value to the bit set. See the class description for the format.
   * 
   * @param value The value to write to the bitset, in gamma code compression.
   * @param isCleanBitset Whether the next surrounding bits are all clear.
   * @return Whether the call succeeded.
   */
  public boolean writeNextBits(int value, boolean isCleanBitset) {
    boolean returnValue = true;
    // Find the position of the highest set bit. A value of 0 has none, so it
    // cannot be represented in a gamma code.
    //
    
    int startBitValue;
    // Start the scan at a bit at or above the highest set bit: values below 64 fit in bits 0..5,
    // below 1024 in bits 0..9.
    if (value < 64) {
      startBitValue = 5;
    } else if (value < 1024) {
      startBitValue = 9;
    } else {
      startBitValue = 31;
    }
    int logValue = -1, valueOfRemaining = -1;
    boolean found = false;
    for (int i = startBitValue; !found && i >= 0; i--) {
      if ((individualBits[i] & value) != 0) {
        found = true;
        logValue = i;
        valueOfRemaining = value - individualBits[i] ;
      }
    }
    // Zero has no set bit, so nothing is written and the cursor stays put.
    if (!found) {
      returnValue = false;
    } else {
      
      // L unary one bits; the zero that ends them sits at currentBitsetIndex + logValue and is
      // written only when the area may hold old data.
      setBits(currentBitsetIndex, currentBitsetIndex + logValue, true);
      if (!isCleanBitset) {
        setBit(currentBitsetIndex + logValue, false);        
      }      
      // Skip the unary run and its terminator.
      currentBitsetIndex += logValue + 1;
      // Then the L bits below the highest, most significant first; for 51 these are 10011.
      for (int i = 0; i < logValue; i++) {
        if ((individualBits[logValue - i - 1] & valueOfRemaining)!= 0) {
          setBit(currentBitsetIndex + i, true);
        } else if (!isCleanBitset){
          setBit(currentBitsetIndex + i, false);        
        }
      }
      // A value whose highest bit is L always takes 2L + 1 bits; 51 takes 11.
      currentBitsetIndex += logValue;    
    }
    return returnValue;
  }
  
  /**
   * Read the next bits from the byte array, starting at
   * bit currentBitsetIndex. This can contain integer data that was written using
   * writeNextBits().
   * 
   * @return The value read from the array.
   */
  public int readNextBits() {
    // The count of ones before the first clear bit is L; for 11111.0.10011 it is 5.
    int endOfUnaryIndex = getNextClearBit(currentBitsetIndex);
    int logValue = endOfUnaryIndex - currentBitsetIndex;
    // The binary part follows the terminator; its bits are 10011 = 19 for 51. A value of 1 is a
    // lone 0 with no binary part.
    int remainingValue = getBinaryValue(endOfUnaryIndex + 1, logValue);
    // Adds back the highest bit, which is not stored: 19 becomes 51.
    int value = remainingValue | individualBits[logValue];
    currentBitsetIndex = endOfUnaryIndex + 1 + logValue;
    return value;
  }
}
