package core.otBook.search.util;

import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.object.otObject;

/**
 * The PositiveIntegersCompressorTwoDimensionalArray class is a bitset with helpers
 * to read and write 32-bit integer values at the current bitset index. The variant on
 * PositiveIntegersCompressor is that this class uses a two dimensional array of bytes
 * rather than a one dimensional array.
 */
public class PositiveIntegersCompressorTwoDimensionalArray extends otObject  {
	/**
	 * The returned array ends with a '\0' element, so its length is the name length plus one.
	 */
	public static char[] ClassName() { return "PositiveIntegersCompressorTwoDimensionalArray\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return   ClassName(); }

    /**
     * Storage is split into segments of 1 << bytesForBitsSecondDimensionMaxSizePowerOfTwo bytes.
     * Absolute byte index b lives at [b >> power][b & ((1 << power) - 1)], so every segment but
     * the last must have exactly that length. Bits are most significant first within each byte.
     */
    protected byte[][] bytesForBits; // data array
    protected int bytesForBitsByteOffset; // data array begin offset in bytes
    /**
     * Set only by setMaxNumBits; 0 means it allocated no storage, which hasError reports.
     */
    protected int bytesForBitsFirstDimensionSize;
    /**
     * Byte length of the last segment; when setMaxNumBits allocates, it lies between 1 and the
     * full segment size.
     */
    protected int bytesForBitsSecondDimensionLastEntrySize;
    /**
     * Fixed at 13 by initialize, giving 8192-byte (65536-bit) segments.
     */
    protected int bytesForBitsSecondDimensionMaxSizePowerOfTwo;
    /**
     * Absolute bit index, not relative to the offset; the 32-bit read and write helpers start
     * their field here.
     */
    protected int currentBitsetIndex;
    protected int[] individualBits; // lookup table of single-bit masks: individualBits[i] == 1 << i

    /**
     * Counted from the offset: valid bit indexes are [bytesForBitsByteOffset * 8,
     * bytesForBitsByteOffset * 8 + maxNumBits).
     */
    protected int maxNumBits; // maximum length allocated for the bitset

    protected Utilities utilities;

    /**
     * Set by setMaxNumBits when it allocates; the array constructors clear it because their
     * storage belongs to the caller.
     */
    protected boolean needToCleanUpBytesForBits;
    
    ////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     *Default constructor.
     *
     */
    public PositiveIntegersCompressorTwoDimensionalArray() {
        initialize();
    }

    /**
     * Constructor that allocates bdata for the given number of bits.
     *
     * @param maxNumBits
     */
    public PositiveIntegersCompressorTwoDimensionalArray(int maxNumBits) {
    	// initialize must run first: it creates utilities and sets the segment power, both of
    	// which setMaxNumBits reads.
    	initialize();
    	setMaxNumBits(maxNumBits);
    }

    /**
     * Constructor that takes bytesForBits as bits-storage (ration number of
     * bytes to 8 = maximum number of bits)
     *
     * @param bytesForBits
     * @param bytesForBitsLength
     */
    public PositiveIntegersCompressorTwoDimensionalArray(byte[][] bytesForBits,
            int bytesForBitsLength) {
        initialize();
        setBytesForBits(bytesForBits, 0, bytesForBitsLength);
        // The caller's array is kept by reference and must already follow the 8192-byte segment
        // layout.
        needToCleanUpBytesForBits =   false;
    }
    
    /**
     * Constructor that takes bytesForBits as bits-storage (ration number of
     * bytes to 8 = maximum number of bits)
     *
     * @param bytesForBits
     * @param bytesForBitsByteOffset
     * @param bytesForBitsLength
     */
    public PositiveIntegersCompressorTwoDimensionalArray(byte[][] bytesForBits, int bytesForBitsByteOffset, int bytesForBitsLength) {
        initialize();
        setBytesForBits(bytesForBits, bytesForBitsByteOffset, bytesForBitsLength);
        needToCleanUpBytesForBits =   false;
    }
    
    /**
     * Constructor that allocates bytesForBits and fills it from a data source.
     * 
     * @param ds                  data source to read the bits from
     * @param bytesForBitsLength  number of bytes to read
     */
    public PositiveIntegersCompressorTwoDimensionalArray(otIDataSource ds, int bytesForBitsLength) {
        initialize();
        // this will allocate the necessary space in bytesForBits...
        // bytesForBitsLength is in bytes while setMaxNumBits expects bits,
        // so pass bytesForBitsLength * 8.
        setMaxNumBits(bytesForBitsLength * 8);   
        
        // fill the full-size segments, then the (possibly shorter) last one
        if (bytesForBitsFirstDimensionSize > 0) {
	        // e.g. 10000 bytes give 80000 bits and two segments: 8192 bytes are read into the
	        // first, 1808 into the last. Segments are read in order, so the stream fills absolute
	        // byte 0 onward.
	        for (int i =   0; i < (this.bytesForBitsFirstDimensionSize - 1); i++) {   
	        	ds.otRead(bytesForBits[i], 1 << this.bytesForBitsSecondDimensionMaxSizePowerOfTwo);
	        }	        
	        ds.otRead(bytesForBits[bytesForBitsFirstDimensionSize -1], this.bytesForBitsSecondDimensionLastEntrySize);
	        // With a length of 0 no segment exists, nothing is read and the flag stays false;
	        // hasError then returns true.
	        this.needToCleanUpBytesForBits =   true;
        }
    }
    
    /**
     * Checks whether no storage has been allocated, which indicates an error.
     * 
     * @return 
     * 		true if the first dimension size is zero or less, false otherwise.
     */
    public boolean hasError() {
    	// Looks only at bytesForBitsFirstDimensionSize, which setBytesForBits does not update, so
    	// the result reflects the last setMaxNumBits call.
    	boolean rc = false;
    	
    	if (this.bytesForBitsFirstDimensionSize <= 0) {
    		rc = true;
    	}
    	
    	return rc;    	
    }

    /**
     * A negative count changes nothing. The offset and current index are not reset.
     */
    public void setMaxNumBits(int maxNumBits) {
        if (maxNumBits >=   0) {
            if (needToCleanUpBytesForBits && (bytesForBits != null)) {
            	for (int i = 0; i < bytesForBitsFirstDimensionSize; i++) {
            		bytesForBits[i] = null;
            		bytesForBits[i] = null;
            	}
                bytesForBits =   null;
                bytesForBits =   null;
            }
            this.maxNumBits =   maxNumBits;         

            // number of segments of 2^bytesForBitsSecondDimensionMaxSizePowerOfTwo bytes
            // (2^(power + 3) bits) needed to hold maxNumBits
            bytesForBitsFirstDimensionSize = utilities.ceiling(((double) this.maxNumBits / (1 << (bytesForBitsSecondDimensionMaxSizePowerOfTwo + 3))));
            // e.g. 100000 bits / 65536 = 1.53, which utilities.ceiling turns into the segment
            // count. With 0 bits the count is 0, no array is built and bytesForBits keeps its
            // previous value, null after a cleanup.
            if (bytesForBitsFirstDimensionSize > 0) {
	            bytesForBits = new byte[bytesForBitsFirstDimensionSize][];
	            // All but the last segment get the full size.
	            int maxSize = (bytesForBitsFirstDimensionSize-1);
	            for (int i =   0; i < maxSize; i++) {           
	            	bytesForBits[i] =   new byte[1 << bytesForBitsSecondDimensionMaxSizePowerOfTwo];
	            }
	            
	            // the last segment only holds the remaining bytes
	            bytesForBitsSecondDimensionLastEntrySize =   utilities.ceiling((this.maxNumBits - ((bytesForBitsFirstDimensionSize-1) << (bytesForBitsSecondDimensionMaxSizePowerOfTwo + 3))) / 8.0);
	            
	            // The last segment gets only the remaining bits: for 100000 bits, 100000 - 65536 =
	            // 34464 bits, 34464 / 8.0 = 4308 bytes. The size is computed after the count
	            // because it uses count - 1.
	            bytesForBits[bytesForBitsFirstDimensionSize-1] =   new byte[bytesForBitsSecondDimensionLastEntrySize];
	            // From here the array counts as owned by this object.
	            needToCleanUpBytesForBits =   true;
            }
        }
    }

    public int getMaxNumBits() {
        return this.maxNumBits;
    }

    public void setBytesForBits(byte[][] bytesForBits, int bytesForBitsLength) {
      setBytesForBits(bytesForBits, 0, bytesForBitsLength);
    }

    public void setBytesForBits(byte[][] bytesForBits, int bytesForBitsOffset, int bytesForBitsLength) {
        // Kept by reference. The segment count and last-segment size are not updated here, so the
        // accessors depend on the given array's own layout.
        this.bytesForBits =   bytesForBits;
        this.bytesForBitsByteOffset =   bytesForBitsOffset;
        this.maxNumBits=bytesForBitsLength *8;
        setCurrentBitsetIndexToBeginning(); 
    }

    public byte[][] getBytesForBits() {
    	return bytesForBits;
    }
    
    public int getBytesForBitsByteOffset() {
    	return bytesForBitsByteOffset;
    }
    
    public void setNeedToCleanUpBytesForBits(boolean needToCleanUpBytesForBits) {
    	this.needToCleanUpBytesForBits = needToCleanUpBytesForBits;
    }
    
    /**
     *  Resets the state, initializes the individual bit array with binary values and sets the
     *  second dimension size as a power of two, so the second dimension of bytesForBits is
     *  allocated in segments of 8K bytes.
     */
    public void initialize() {
        maxNumBits =   0;
        bytesForBitsByteOffset =   0;
        currentBitsetIndex =   0;
        bytesForBits =   null;
        // setMaxNumBits and every accessor read this; it has to be set before any of them, and
        // changing it while storage exists remaps every byte index.
        bytesForBitsSecondDimensionMaxSizePowerOfTwo =  13; //8K size...
        individualBits =   new int[32];
        
        for (int i =   0; i < 32; i++) {
            // Index i holds 1 << i. The bit accessors use index 7 - bitWithinByte so bit 0 of a
            // byte maps to 0x80; writeBinaryValue uses indexes up to numBits - 1, which limits
            // numBits to 32.
            individualBits[i] =   1 << (i);
        }
        utilities =   new Utilities();
        needToCleanUpBytesForBits =   false;
    }

    /**
     * Write bits for each item in the input values into the bitset data 
     * array. 
     * 
     * @param values        is an array of int values to write as bits
     * @param valuesLength         length is an int indicating the length of the array
     * @param isCleanBitset - if this is a new empty bitset or not (unused)
     */
    public void writeNextBits(int[] values, int valuesLength, boolean isCleanBitset) {
        writeNextBits(values, 0, valuesLength, isCleanBitset);
    }

    /**
     * Write bits for each item in the input values into the bitset data 
     * array. 
     * 
     * @param values        is an array of int values to write as bits
     * @param beginIndexInValuesInclusive      beginIndexInValuesInclusive indicates the beginning index of values to write as bits 
     * @param endIndexInValuesExclusive
     * @param isCleanBitset - if this is a new empty bitset or not (unused)
     */
    public void writeNextBits(int[] values, int beginIndexInValuesInclusive, int endIndexInValuesExclusive,
        boolean isCleanBitset) {
        for (int i =   beginIndexInValuesInclusive; i < endIndexInValuesExclusive; i++) {
            // The result of each single write is dropped; a value whose 32 bits do not fit is not
            // written and the loop goes on.
            writeNextBits(values[i], isCleanBitset);
        }
    }

    /**
     * Write bits for each item in the input values into the bitset data 
     * array. 
     * 
     * @param values        is an array of byte values to write as bits
     * @param valuesLength         length is an int  to indicate length of the array
     * @param isCleanBitset - if this is a new empty bitset or not (unused)
     */
    public void writeNextBits(byte[] values, int valuesLength, boolean isCleanBitset) {
        writeNextBits(values, 0, valuesLength, isCleanBitset);
    }

    /**
     * Write bits for each item in the input values into the bitset data
     * array. 
     * 
     * @param values        is an array of bytes values to write as bits
     * @param beginIndexInValuesInclusive
     * @param endIndexInValuesExclusive
     * @param isCleanBitset - if this is a new empty bitset or not (unused)
     */
    public void writeNextBits(byte[] values, int beginIndexInValuesInclusive, int endIndexInValuesExclusive,
        boolean isCleanBitset) {
        for (int i =   beginIndexInValuesInclusive; i < endIndexInValuesExclusive; i++) {
            // Each byte is widened to int with sign extension before the 32-bit write, e.g. (byte)
            // 0x80 is written as 0xFFFFFF80.
            writeNextBits(values[i], isCleanBitset);
        }
    }

    /**
     * @param value         Integer value to write
     * @param isCleanBitset - if this is a new empty bitset or not (unused)
     * @return              true if value was written or false if not
     */
    public boolean writeNextBits(int value, boolean isCleanBitset) {
    	// Writes all 32 bits of value, most significant first, from currentBitsetIndex; if any
    	// position is outside the range nothing is written and false is returned.
    	boolean written = writeBinaryValue(value, currentBitsetIndex, 8 * 4); // 4 bytes
    	if (written) {
    		currentBitsetIndex += 8 * 4;
    	}
    	return written;
                                                            // (each 8-bits)
                                                            // => 32-bit
    }

    /**
     * @return Integer value of the variable @see currentBitsetIndex
     */
    public int getCurrentBitsetIndex() {
        return currentBitsetIndex;
    }

    /**
     * Takes in an int value which 
     * sets the value of @see currentBitsetIndex.
     *
     * @param currentBitsetIndex
     */
    public void setCurrentBitsetIndex(int currentBitsetIndex) {
        this.currentBitsetIndex =   currentBitsetIndex;
    }

    /**
     * Sets the current bitset index to the beginning of the data, given by
     * bytesForBitsByteOffset.
     *
     */
    public void setCurrentBitsetIndexToBeginning() {
        // e.g. offset 2 gives absolute bit index 16.
        currentBitsetIndex =   this.bytesForBitsByteOffset * 8;
    }

    /**
     * The parameter currentBitsetIndex is set relative to the 
     * bytesForBitsByteOffset.
     *
     * @param   currentBitsetIndex
     */
    public void setCurrentBitsetIndexRelativeToOffset(int currentBitsetIndex) {
        // e.g. offset 2 and relative index 5 give absolute index 21.
        setCurrentBitsetIndex(this.bytesForBitsByteOffset * 8 + currentBitsetIndex);
    }


    /**
     * Reads successive 32-bit values from the current bitset index into the
     * entries of the byte array "valuesOut".
     *
     * @param valuesOut byte array in which values are output
     * @param numValuesToRead   int value indicating the number of 
     *                          values to read.
     */
    public void readNextBits(byte[] valuesOut, int numValuesToRead) {
        readNextBits(valuesOut, 0, numValuesToRead);
    }

    /**
     * Reads successive 32-bit values from the current bitset index into the
     * entries of the byte array "valuesOut" in the given range.
     *
     * @param valuesOut byte array in which values are output
     * @param beginIndexInValuesOutInclusive   int value indicating the beginning
     *                          index in the byte array.
     * @param endIndexInValuesOutExclusive   int value indicating the end
     *                          index in the byte array.
     */
    public void readNextBits(byte[] valuesOut, int beginIndexInValuesOutInclusive, int endIndexInValuesOutExclusive) {
        for (int i =   beginIndexInValuesOutInclusive; i < endIndexInValuesOutExclusive; i++) {
            // The cast keeps only the low 8 bits of each 32-bit value.
            valuesOut[i] =   (byte) readNextBits();
        }
    }

    /**
     * Reads successive 32-bit values from the current bitset index into the
     * entries of the int array "valuesOut".
     *
     * @param valuesOut int array in which values are output
     * @param numValuesToRead   int value indicating the number of 
     *                          values to read.
     */
    public void readNextBits(int[] valuesOut, int numValuesToRead) {
        readNextBits(valuesOut, 0, numValuesToRead);
    }

    /**
     * Reads successive 32-bit values from the current bitset index into the
     * entries of the int array "valuesOut" in the given range.
     *
     * @param valuesOut int array in which values are output
     * @param beginIndexInValuesOutInclusive   int value indicating the beginning
     *                          index in the int array.
     * @param endIndexInValuesOutExclusive   int value indicating the end
     *                          index in the int array.
     */
    public void readNextBits(int[] valuesOut, int beginIndexInValuesOutInclusive, int endIndexInValuesOutExclusive) {
        for (int i =   beginIndexInValuesOutInclusive; i < endIndexInValuesOutExclusive; i++) {
            valuesOut[i] =   readNextBits();
        }
    }

    public int readNextBits() {
            // Returns -1 when the 32-bit span leaves the valid range.
            int value =   getBinaryValue(currentBitsetIndex, 8 * 4);
            currentBitsetIndex +=   8 * 4;
            return value;
    }

    /**
     * Returns a boolean value corresponding to whether a bit was set
     * at offset into bytesForBits.
     *
     * @param   bitIndex        zero offset to retrieve bit at
     *
     * @return  boolean value of bit at offset into the bytesForBits data array.
     */
    public boolean getBit(int bitIndex) {
        // No range check here: an index past the storage throws ArrayIndexOutOfBoundsException.
        boolean returnValue =   false;
        
        // e.g. bit 80005 gives byte 10000, which is segment 1, position 1808, bit 5 within the
        // byte (mask 0x04).
        int byteIndex =   bitIndex >> 3; // divide by 8 (bits in byte)
        int bitIndexWithinByte =   bitIndex - (byteIndex << 3); // modulo 8
                                        // bits in
                                        // byte
        if ((bytesForBits[byteIndex >> bytesForBitsSecondDimensionMaxSizePowerOfTwo][byteIndex & ((1 << bytesForBitsSecondDimensionMaxSizePowerOfTwo) - 1)] & individualBits[7 - bitIndexWithinByte]) != 0) {
            returnValue =   true;
        }
        return returnValue;
    }
    
    /**
     * Sets the bit identified by bitIndex to value if it's within the
     * allocated range.  Otherwise, returns false.
     *
     * @param bitIndex
     * @param value  is a boolean value (true / false)
     * @return true if the bit set or false if it is not
     */
    public boolean setBit(int bitIndex, boolean value) {
        boolean returnValue;

        // Unlike getBit, writes are limited to the checked window.
        if (checkRange(bitIndex)) {
            int byteIndex =   bitIndex >> 3; // divide by 8 (num bits in byte)
            int bitIndexWithinByte =   bitIndex - (byteIndex << 3); // bits in
            // byte
            if (value) {
                bytesForBits[byteIndex >> bytesForBitsSecondDimensionMaxSizePowerOfTwo][byteIndex & ((1 << bytesForBitsSecondDimensionMaxSizePowerOfTwo) - 1)] |=   (byte) individualBits[7 - bitIndexWithinByte];
            }
            else if ((bytesForBits[byteIndex >> bytesForBitsSecondDimensionMaxSizePowerOfTwo][byteIndex & ((1 << bytesForBitsSecondDimensionMaxSizePowerOfTwo) - 1)] & individualBits[7 - bitIndexWithinByte]) != 0) {
                bytesForBits[byteIndex >> bytesForBitsSecondDimensionMaxSizePowerOfTwo][byteIndex & ((1 << bytesForBitsSecondDimensionMaxSizePowerOfTwo) - 1)] ^=  (byte) individualBits[7 - bitIndexWithinByte];
            }
            returnValue =   true;
        }
        else {
            returnValue =   false;
        }
        
        return returnValue;
    }

    /**
     * Sets the bits in [startBitIndexInclusive, endBitIndexExclusive) to value.
     *
     * @param startBitIndexInclusive defines the beginning bit index which will be set
     * @param endBitIndexExclusive   defines the end bit index
     * @param value             is a boolean value (true / false) to be set
     */
    public void setBits(int startBitIndexInclusive, int endBitIndexExclusive, boolean value) {
        for (int i =   startBitIndexInclusive; i < endBitIndexExclusive; i++) {
            // setBit's result is ignored, so a partly valid range sets only its valid part.
            setBit(i, value);
        }
    }

    /**
     * Returns the index of the next set bit (or unset bit) in the array starting with startBitIndex.
     * @param startBitIndex int value defines the bit index to begin searching
     * @param getBitsSetOrNotSet is the value to be searched for
     * @return  int value that corresponds to the index of the next bit
     *              with the given value, or -1 if none is found.
     */
    public int getNextBitWithValue(int startBitIndex, boolean getBitsSetOrNotSet) {
        int currentBitIndex;

        int returnValue =   -1; // not found

        // A negative start returns -1. A start below the offset window also returns -1 at once,
        // because the loop stops at the first index that fails checkRange.
        if (startBitIndex >=   0) {
            currentBitIndex =   startBitIndex;
            boolean found =   false;
            while (checkRange(currentBitIndex) && !found) {
                if (getBit(currentBitIndex) == getBitsSetOrNotSet) {
                    returnValue =   currentBitIndex;
                    found =   true;
                }
                else {
                    currentBitIndex++;
                }
            }
        }
        return returnValue;
    }

    /**
     * Gets the next clear (unset) bit index beginning at startBitIndex.
     *
     * @param startBitIndex int value defines the bit index to begin searching
     * @return  the next clear bit index, or -1 if none is found.
     */
    public int getNextClearBit(int startBitIndex) {
        return getNextBitWithValue(startBitIndex, false);
    }

    /**
     * Gets the next set bit index beginning at startBitIndex.
     *
     * @param startBitIndex int value defines the bit index to begin searching
     * @return  the next set bit index, or -1 if none is found.
     */
    public int getNextSetBit(int startBitIndex) {
        return getNextBitWithValue(startBitIndex, true);
    }

    /**
     * Returns true if the startBitIndex is within the range of allocated bits
     *
     * @param startBitIndex
     *     The int variable to compare to the maximum number of bits in the index
     * @return
     *     boolean whether or not the startBitIndex is within the range of the
     *     maximum number of bits in the data array
     */
    public boolean checkRange(int startBitIndex) 	{
        boolean returnValue;
        // e.g. offset 2 and maxNumBits 24 give the range [16, 40).
        long min =  bytesForBitsByteOffset << 3;
        long max =  maxNumBits + (bytesForBitsByteOffset << 3);

        if (startBitIndex >=   min && startBitIndex < max) {
            returnValue =   true;
        }
        else {
            returnValue =   false;
        }
        return returnValue;
    }


    /**
     * Returns an int value containing numBits, starting at start.
     *
     * @param startBitIndex         int value of the bit to start at.
     *                              startBitIndex is an 0-based offset into the stored data array.
     * @param numBits               int value of the number of bits to obtain.
     *                              This cannot be more than 32 (ie. one integer)
     * @return int value of bits from offset for length numBits
     */
    public int getBinaryValue(int startBitIndex, int numBits) {

        // Both ends of the span must be in range. Each byte is mapped to its segment separately,
        // so a field may cross a segment boundary. Example: bytes 0xAB 0xCD, start 4, numBits 8
        // give 0xB from the first byte and 0xC from the second, so 0xBC.
        int returnValue =   0;
        // make sure bit positions are valid
        if (checkRange(startBitIndex) && checkRange(startBitIndex + numBits - 1)) {
            int bitsRemaining =   numBits;
            int byteIndex =   startBitIndex >> 3; // divide by 8 (bits in byte)
            int numBitsToLeftInThisByte =   startBitIndex & 7; // gets modulo of 8 bits
                                                            // within byte
            while (bitsRemaining > 0) {
                // determine how many bits to take out of this byte;
                // numBitsToRightInThisByte is the number of bits to push to the
                // right, after getting the bits we need
                int numBitsInThisByte =   8 - numBitsToLeftInThisByte; // e.g., startBit
                                                                    // is 1, we need
                                                                    // to NOT include
                                                                    // the bit from
                                                                    // index zero
                if (bitsRemaining < numBitsInThisByte) {
                    // this byte has more than we need
                    numBitsInThisByte =   bitsRemaining;
                }
                // number of bits in this byte to the right of the desired bits
                int numBitsToRightInThisByte =   8 - numBitsToLeftInThisByte - numBitsInThisByte;
                // After the subtraction bitsRemaining is the shift that puts this chunk above the
                // bits still to come. In the next expression the byte is shifted left, then masked
                // with 0xFF, dropping its sign extension and the bits before the field; >> (left +
                // right) then right-aligns the chunk.
                bitsRemaining -=   numBitsInThisByte;

                // isolate the wanted bits of this byte and shift them into place
                returnValue |=   ((bytesForBits[byteIndex >> bytesForBitsSecondDimensionMaxSizePowerOfTwo][byteIndex & ((1 << bytesForBitsSecondDimensionMaxSizePowerOfTwo) - 1)] << numBitsToLeftInThisByte & 0xFF) >> (numBitsToLeftInThisByte + numBitsToRightInThisByte) << (bitsRemaining));

                // Only the first byte can start mid-byte.
                numBitsToLeftInThisByte =   0; // all other bytes have nothing
                                            // to the left
                ++byteIndex;
            }
        }
        else if (numBits == 0) {
            // numBits 0 always returns 0: either the loop above does not run or this branch is
            // taken.
            returnValue =  0;
        } else {
            // -1 marks a span that leaves the valid range.
            returnValue =   -1;
        }
        return returnValue;
    }

    /**
     * Sets value to startBitIndex and for length numBits.
     *
     * @param   value           int object of bits to set in data array.
     * @param   startBitIndex   0 based offset to where bits should be set
     * @param   numBits         int of number of bits to set.
     * @return  true if the binary value was written to the data array
     */

    public boolean writeBinaryValue(int value, int startBitIndex, int numBits) {
        boolean returnValue;
        // The range check covers bit positions only; numBits above 32 runs past individualBits.
        if (checkRange(startBitIndex) && checkRange(startBitIndex + numBits - 1)) {
            for (int i =   0; i < numBits; i++) {
                // Bit i of the field gets bit numBits - 1 - i of value, e.g. value 5 with numBits
                // 3 writes 1, 0, 1.
                if ((individualBits[numBits - i - 1] & value) != 0) {
                    setBit(startBitIndex + i, true);
                }
                else {
                    setBit(startBitIndex + i, false);
                }
            }
            returnValue =   true;
        }
        else {
            returnValue =   false;
        }
        return returnValue;
    }
}
