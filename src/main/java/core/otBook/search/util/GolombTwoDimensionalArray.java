package core.otBook.search.util;

import core.otFoundation.datasource.otIDataSource;

/**
 * The GolombTwoDimensionalArray class provides support for writing and reading positive
 * integers values to and from a two-dimensional byte array, using Golomb coding.</p>
 * <p>
 * Use of this method assumes that it is possible to get a good estimate of
 * the average of the numbers to be stored. This method is the optimal prefix 
 * code when the probability distribution is a geometric distribution (which some 
 * considered the discrete analog of exponential decay).</p>
 * <p>
 * For a positive integer N, we let q and r denote the quotient and remainder
 * of the Euclidean division of N-1 by M, that is:<br>
 * q = floor[(N-1)/M]<br>
 * r = (N-1) modulo M<br>
 * <br>
 * The code consists of algorithmically encoding q and r separately, 
 * with information content that depends on the value of M.</p> 
 * <p>
 * The value of q is stored using a unary code for q, at q+1 bits and
 * r, using either floor(log2(M)) or ceiling(log2(M)) bits (truncated binary),
 * so M need not be a power of 2. M is set by the setB() method and is 100 by default.
 * If a number cannot be represented because it is not positive, writeNextBits() will
 * return false.</p>
 * <p>
 * This method of storing integers is used to compress the file which saves
 * the actual book index, which stores the number of text block locators
 * associated with each index word, where each of these numbers is stored as
 * a difference, to save space, rather than the absolute number of locators.</p>
 * <p>
 * Note that it is highly inefficient to use this class if the number of chunks
 * or bytes in bytesForBits for super is more than a few.</p>
 *   
 * @see PositiveIntegersCompressorTwoDimensionalArray
 */

public class GolombTwoDimensionalArray extends PositiveIntegersCompressorTwoDimensionalArray {
 
  private int b;                 // The value of 'b' (M) for this compressor. Defaults to 100.
  private int maxNumBitsForR;    // The maximum number of bits for the r value of the compression: used if greater than minNumBitsForR.
  private int minNumBitsForR;    // The minimum number of bits for the r value of the compression.
  private int numRsUsingMinNumBits; // The number of r values that use minNumBitsForR.
  
  /**
   * The name of this class.
   * @return The name of this class.
   */
  static public char[] ClassName() { return ("GolombTwoDimensionalArray\0").toCharArray(); }

  /**
   * The name of this class.
   * @return The name of this class.
   */
  public char[] GetClassName() { return ("GolombTwoDimensionalArray\0").toCharArray(); }
  
  /**
   * Constructor with no parameters.
   */
  public GolombTwoDimensionalArray() {
    super();
  }
  
  /**
   * Create an empty PositiveIntegersCompressor object of maxNumBits size.
   * @param maxNumBits The maximum size of data to store.
   */
  public GolombTwoDimensionalArray(int maxNumBits) {
    super(maxNumBits);
  }
  
  /**
   * Create a PositiveIntegersCompressor object from the supplied bytes and length.
   * @param bytesForBits The bytes in which we're encoding the positive integer values.
   * @param bytesForBitsLength The length of bytesForBits, in bytes.
   */
  public GolombTwoDimensionalArray(byte bytesForBits[][], int bytesForBitsLength) {
    super(bytesForBits, bytesForBitsLength);
  }
  
  /**
   * Create a PositiveIntegersCompressor object from the supplied bytes, starting offset and length.
   * @param bytesForBits The bytes in which we're encoding the positive integer values.
   * @param bytesForBitsByteOffset The offset into bytesForBits where the data starts.
   * @param bytesForBitsLength The length of bytesForBits, in bytes.
   */
  public GolombTwoDimensionalArray(byte bytesForBits[][], int bytesForBitsByteOffset, int bytesForBitsLength) {
    super(bytesForBits, bytesForBitsByteOffset, bytesForBitsLength);
  }
  
  /**
   * Create a GolombTwoDimensionalArray object from the supplied data source and length.
   * Note that it is assumed that the data source is already in the position where the data to be copied into the newly
   * constructed object starts.
   * 
   * @param ds The data source to construct the object from.
   * @param bytesForBitsLength The length of the data we're to read into the data source.
   */
  public GolombTwoDimensionalArray(otIDataSource ds, int bytesForBitsLength) {
    super(ds, bytesForBitsLength);
  }
    
  /**
   * Initialize the values of this object.
   */
  public void initialize() {
    super.initialize();
    setB(100);
  }

  /**
   * Get the value of the 'b' instance variable.
   * @return The value of the 'b' instance variable.
   */
  public int getB() {
    return b;
  }
  
  /**
   * Set the value of the 'b' instance variable. This method also sets
   * the values of maxNumBitsForR, minNumBitsForR and numRsUsingMinNumBits.
   * 
   * @param b The value to set the 'b' instance variable to.
   */
  public void setB(int b) {
    // b must be positive, and reading must use the same b as writing. With b = 3 the widths are 2
    // and 1, and 4 - 3 = 1 remainder, r = 0, uses the short width. For a power of two such as 8
    // both widths are 3 and the count is 0.
    this.b = b;
    maxNumBitsForR = utilities.logBase2Ceiling(b);
    minNumBitsForR = utilities.logBase2Floor(b);
    numRsUsingMinNumBits = (1 << maxNumBitsForR) - this.b;
  }
  
  /**
   * Write the next (positive) value to the bit set. See readNextBits() for a more detailed description.
   * 
   * @param value The value to write to the bitset, in Golomb's code compression.
   * @param isCleanBitset Whether the next surrounding bits are all clear.
   * @return Whether the call succeeded.
   */
  public boolean writeNextBits(int value, boolean isCleanBitset) {
    boolean returnValue = true;
    // Zero and negative values return false with nothing written and the cursor unchanged.
    if (value <= 0) {
      returnValue = false;
    } else {
      
      // With b = 3, 9 gives q = floor(8 / 3) = 2 and r = 9 - 6 - 1 = 2.
      int q = utilities.floor((double)(value - 1)/(double)b);
      int r = value - b * q - 1;
      int i;
      // q one bits, followed by a zero terminator at currentBitsetIndex + q that is written only
      // when old bits may be present.
      for (i = 0; i < q; i++) {
        setBit(currentBitsetIndex + i, true);
      }
      if (!isCleanBitset) {          
        setBit(currentBitsetIndex + q, false);
      }
      
      /* The value to encode can be the regular r, or r + numRsUsingMinNumBits, depending on whether
       * r >= numRsUsingMinNumBits. 
       */
      int numBitsForR;
      int rValueToEncode;
      // Truncated binary with b = 3: r = 0 is stored in 1 bit as 0, while r = 1 and 2 are stored
      // in 2 bits as 10 and 11.
      if (r >= numRsUsingMinNumBits) {
        numBitsForR = maxNumBitsForR;
        rValueToEncode = r + numRsUsingMinNumBits;
      } else {        
        numBitsForR = minNumBitsForR;
        rValueToEncode = r;
      }

      // Most significant bit first, placed right after the terminator.
      for (i = 0; i < numBitsForR; i++) {
        if ((individualBits[numBitsForR - i - 1] & rValueToEncode) != 0) {
          setBit(currentBitsetIndex + q + i + 1, true);
        } else if (!isCleanBitset){
          setBit(currentBitsetIndex + q + i + 1, false);        
        }
      }           
      // 9 with b = 3 takes 2 + 1 + 2 = 5 bits, 110.11.
      currentBitsetIndex += q + 1 + numBitsForR;
    }
    return returnValue;
  }
  
  /**
   * Read the next bits from the byte array, starting at
   * bit currentBitsetIndex.</p>
   * <p>
   * q is read in unary form, as the number of one bits before the next clear bit.
   * Then minNumBitsForR bits are read for r. If the result is at least
   * numRsUsingMinNumBits, r was stored with maxNumBitsForR bits, so one more bit
   * is read and numRsUsingMinNumBits is subtracted. The value is then b*q + r + 1.</p>
   * 
   * @return The value read from the array.
   */
  public int readNextBits() {
    int endOfUnaryIndex = getNextClearBit(currentBitsetIndex);
    int q = endOfUnaryIndex - currentBitsetIndex;
    int r = 0;
    // Read the short width first; every long code starts with a prefix at least
    // numRsUsingMinNumBits, which marks it as long.
    for (int i = 0; i < minNumBitsForR; i++) {
      if (getBit(endOfUnaryIndex + i + 1)) {
        r = r | individualBits[minNumBitsForR - i - 1];
      }
    }

    currentBitsetIndex = minNumBitsForR + endOfUnaryIndex + 1;
    // Now check whether r was stored using minNumBitsForR or maxNumBitsForR
    if (minNumBitsForR != maxNumBitsForR) {
      if (r >= numRsUsingMinNumBits) {
        // For 9 with b = 3 the short read gives 1, which is at least 1; with the next bit it
        // becomes 3, and 3 - 1 = 2.
        r <<= 1;
        currentBitsetIndex++;
        if (getBit(minNumBitsForR + endOfUnaryIndex + 1)) {
          r = r | 1;
        }
        r -= numRsUsingMinNumBits;
      }
    }
    // 3 * 2 + 2 + 1 = 9.
    return b * q + r + 1;
  }
}
