package core.otBook.search.util;

import core.otFoundation.datasource.otIDataSource;

/**
 * The DeltaCode class provides support for writing and reading positive
 * integers values to and from a byte array.</p>
 * <p>
 * The DeltaCode class provides support for storing integral values in
 * delta code. For any value x, let L = floor(logBase2(x)), the position of
 * its highest set bit. x's delta code is obtained by encoding L+1 in its
 * gamma code format, then appending the L least significant bits of x.</p>
 * <p>
 * For example, 76 in numeric format is 1001100, so L = 6. 7 in gamma code
 * is 110.11. The 6 least significant bits of 76 are 001100.
 * Putting them altogether, and putting in .s for readability, gives 110.11.001100.
 * 
 * This method of storing integers is used to compress the file which saves
 * the actual book index, which stores the number of text block locators
 * associated with each index word, where each of these numbers is stored as
 * a difference, to save space, rather than the absolute number of locators.
 *   
 * @see PositiveIntegersCompressor
 */

public class DeltaCode extends PositiveIntegersCompressor {
 
  /**
   * One gamma coder is reused by every call; its buffer and cursor are set from this object each
   * time before use.
   */
  private GammaCode gammaCode = new GammaCode();          // Used for storage of the length of a value, in gamma code.

  /**
   * The name of this class.
   * @return The name of this class.
   */
  static public char[] ClassName() { return ("DeltaCode\0").toCharArray(); }

  /**
   * The name of this class.
   * @return The name of this class.
   */
  public char[] GetClassName() { return ("DeltaCode\0").toCharArray(); }
  
  /**
   * Constructor with no parameters.
   */
  public DeltaCode() {
    super();
  }
  
  /**
   * Create an empty PositiveIntegersCompressor object of maxNumBits size.
   * @param maxNumBits The maximum size of data to store.
   */
  public DeltaCode(int maxNumBits) {
    super(maxNumBits);
  }
  
  /**
   * Create a PositiveIntegersCompressor object from the supplied bytes and length.
   * @param bytesForBits The bytes in which we're encoding the positive integer values.
   * @param bytesForBitsLength The length of bytesForBits, in bytes.
   */
  public DeltaCode(byte bytesForBits[], int bytesForBitsLength) {
    super(bytesForBits, 0, bytesForBitsLength);
  }
  
  /**
   * Create a PositiveIntegersCompressor object from the supplied bytes, starting offset and length.
   * @param bytesForBits The bytes in which we're encoding the positive integer values.
   * @param bytesForBitsByteOffset The offset into bytesForBits where the data starts.
   * @param bytesForBitsLength The length of bytesForBits, in bytes.
   */
  public DeltaCode(byte bytesForBits[], int bytesForBitsByteOffset, int bytesForBitsLength) {
    super(bytesForBits, bytesForBitsByteOffset, bytesForBitsLength);
  }
  
  /**
   * Create a DeltaCode object from the supplied data source and length.
   * Note that it is assumed that the data source is already in the position where the data to be copied into the newly
   * constructed object starts.
   * 
   * @param ds The data source to construct the object from.
   * @param bytesForBitsLength The length of the data we're to read into the data source.
   */
  public DeltaCode(otIDataSource ds, int bytesForBitsLength) {
    super(ds, bytesForBitsLength);
  }
    
  /**
   * Read the next bits from the byte array, starting with
   * bytesForBitsByteOffset, starting at bit currentBitsetIndex.
   * This can contain integer data that was written using writeNextBits().
   * 
   * The gamma code value is read first, which gives L+1, where L is the position
   * of the highest set bit of the value. Then the L following bits are read and
   * the highest bit is added to them.
   *
   * @return The value read from the array.
   */
  public int readNextBits() {
    // The gamma coder must see the same buffer; maxNumBits is rounded up to bytes, e.g. 20 bits to
    // 3.
    gammaCode.setBytesForBits(bytesForBits, bytesForBitsByteOffset, utilities.ceiling((double)maxNumBits/8.0));
    // Cursor handoff: the gamma prefix starts at this cursor, and the binary part starts where the
    // prefix ended.
    gammaCode.setCurrentBitsetIndex(currentBitsetIndex);
    // The prefix holds L + 1, since a value of 1 has L = 0 and gamma cannot store 0; 76 gives 7,
    // so L = 6.
    int logValue = gammaCode.readNextBits() - 1;
    currentBitsetIndex = gammaCode.getCurrentBitsetIndex();
    int remainingValue = getBinaryValue(currentBitsetIndex, logValue);
    // Adds the highest bit, which is not stored, to the L stored bits, 001100 for 76.
    int value = remainingValue | individualBits[logValue];
    currentBitsetIndex += logValue;
    return value;
  }
  /**
   * Write the next (positive) value to the bit set. See readNextBits for a more detailed description.
   * 
   * @param value The value to write to the bitset, in delta code compression.
   * @param isCleanBitset Whether the next surrounding bits are all clear.
   * @return Whether the call succeeded.
   */
  public boolean writeNextBits(int value, boolean isCleanBitset) {
    boolean returnValue = true;
    // Find the position of the highest set bit. A value of 0 has none, so it
    // cannot be represented in a delta code.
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
    // Zero has no set bit: nothing is written, the cursor is unchanged and false is returned.
    if (!found) {
      returnValue = false;
    } else {
      
      gammaCode.setBytesForBits(bytesForBits, bytesForBitsByteOffset, utilities.ceiling((double)maxNumBits/8.0));
      gammaCode.setCurrentBitsetIndex(currentBitsetIndex);
      gammaCode.writeNextBits(logValue + 1, isCleanBitset);
      currentBitsetIndex = gammaCode.getCurrentBitsetIndex();
      // The L low bits, most significant first; clear bits are written only when the area may hold
      // old data.
      for (int i = 0; i < logValue; i++) {
        if ((individualBits[logValue - i - 1] & valueOfRemaining)!= 0) {
          setBit(currentBitsetIndex + i, true);
        } else if (!isCleanBitset){
          setBit(currentBitsetIndex + i, false);        
        }
      }
      // 76 takes 5 prefix bits plus 6 binary bits, 11 in all.
      currentBitsetIndex += logValue;    
    }
    return returnValue;
  }
  
}
