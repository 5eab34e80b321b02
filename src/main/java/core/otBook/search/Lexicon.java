package core.otBook.search;

import core.otBook.search.util.ArrayIndexer;
import core.otBook.search.util.DeltaCode;
import core.otBook.search.util.FixedBitWidthCompressor;
import core.otBook.search.util.FixedBitWidthCompressorTwoDimensionalArray;
import core.otBook.search.util.PositiveIntegersCompressor;
import core.otBook.search.util.UnsignedByteArrayComparator;
import core.otBook.search.util.Utilities;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * This class is the base lexicon class, combining the 
 * conjunction of both actual words found in the book and 
 * morphological variations.
 */
public class Lexicon extends otObject {

	private Utilities utilities= new Utilities();
	
	private UnsignedByteArrayComparator unsignedByteArrayComparator=new UnsignedByteArrayComparator();

	/**
	 * Must be ASCII, since it is written into the UTF8 words as a single byte.
	 */
	private char endOfWordMarker='$';

	
	private byte[] tempBytes=new byte[256];
	private int tempBytesLength=256;


    /** Returns <code>"Lexicon\0"</code>. */
    public static char[] ClassName() { return "Lexicon\0".toCharArray(); }

    /** Returns the class name of this object or any sub-class thereof. */
    @Override
    public char[] GetClassName() { return "Lexicon\0".toCharArray(); }
    
    
    public char getEndOfWordMarker() {
    	return endOfWordMarker;
    }
    
    /**
	 * This is the number of entries in the actual lexicon, which does 
	 * not have morphological expansions.
	 */
	private int numEntriesInLexicon=0;
    
    public int getNumEntriesInLexicon() {
    	return numEntriesInLexicon;
    }
	
	private int numEntriesInExpandedLexicon=0;
	
	private int[][] numOccurrences=null;
	private int numOccurrencesFirstDimensionLength=0;
	private int numOccurrencesSecondDimensionLength=2048;
	
	
	// The lexicon can hold many words, since the original words are preserved along with their morphological 
	// variations, so the words are stored in fixed-size segments.
	private byte[][] dictionaryWords=null;
	private int dictionaryWordsSecondDimensionLength=8192;
	private int dictionaryWordsFirstDimensionLength=0;
	
	private FixedBitWidthCompressorTwoDimensionalArray dictionaryWordIDs=null;
	
	// These ARE limited to the original lexicon (i.e. not what comes back after morphology, where there will be more entries with the same dictionaryWordID value).
	private ArrayIndexer dictionaryWordsIndexer=null;
	
	private FixedBitWidthCompressorTwoDimensionalArray numRotations=null;
	
	
	public int getDictionaryWordID(int expandedIndex) {
		return dictionaryWordIDs.readValue(expandedIndex);
	}
	
	/**
	 * This method is meant for uses such as a concordance, where the results are merged by dictionary word.
	 * @param index The index, corresponding to the <i>dictionaryWordID</i>ing of the <i>dictionaryWords</i>.
	 * @return An <i>otString</i> containing the dictionary word.
	 */
	public otString getDictionaryWord(int index) {
		otString returnValue;
		
        int startIndex=dictionaryWordsIndexer.getIndexValue(index);
        int endIndexExclusive=dictionaryWordsIndexer.getIndexValue(index+1);   // Note that this is EXCLUSIVE, so see comment in last statement below.	
        
        int firstDimensionStartIndex=startIndex/dictionaryWordsSecondDimensionLength;
        int firstDimensionEndIndexInclusive=(endIndexExclusive-1)/dictionaryWordsSecondDimensionLength;   // -1 because if this points to the last character of the segment in the first dimension, then don't want to add 1 to then reference there in the next step.
        
        // The first check is so don't do allocation if can avoid it.
        if (firstDimensionStartIndex==firstDimensionEndIndexInclusive) {
        	int numWCharsNeeded=utilities.utf8ToUnicodeNumWideCharsNeeded(dictionaryWords[firstDimensionStartIndex], (startIndex%dictionaryWordsSecondDimensionLength), (endIndexExclusive-startIndex));
        	char[] wchars=new char[numWCharsNeeded+1];
        	utilities.utf8ToUnicode(dictionaryWords[firstDimensionStartIndex], (startIndex%dictionaryWordsSecondDimensionLength), (endIndexExclusive-startIndex), wchars, 0);
        	wchars[numWCharsNeeded]=0;
        	returnValue=new otString(wchars);
        }
        else {
        	/*
        	 * This section is for when the subArray goes across the imaginary border in the dictionary words.
        	 * Because of this, must also gather the subarrays together, and then convert it to a WCHAR* object.
        	 */
	    	byte[] utf8Bytes=new byte[endIndexExclusive-startIndex];
	    	int i;
	    	for (i=startIndex%dictionaryWordsSecondDimensionLength; i<dictionaryWordsSecondDimensionLength; i++) {
	    		utf8Bytes[i-startIndex%dictionaryWordsSecondDimensionLength]=dictionaryWords[firstDimensionStartIndex][i];
	    	}
	    	for (i=0; i<endIndexExclusive%dictionaryWordsSecondDimensionLength; i++) {
	    		utf8Bytes[dictionaryWordsSecondDimensionLength+i-startIndex%dictionaryWordsSecondDimensionLength]=dictionaryWords[firstDimensionStartIndex+1][i];
	    	}
	    	
	    	int numWCharsNeeded=utilities.utf8ToUnicodeNumWideCharsNeeded(utf8Bytes, 0, (endIndexExclusive-startIndex));
	    	char[] wchars=new char[numWCharsNeeded+1];
	    	utilities.utf8ToUnicode(utf8Bytes, 0, (endIndexExclusive-startIndex), wchars, 0);
	    	wchars[numWCharsNeeded]=0;
	    	returnValue=new otString(wchars);
        }

		return returnValue;
	}


	/**
	 * This writes in the dictionary word, <i>NOT</i> the full expanded word taking into account the rotations.
	 * Resides at the front of the bytes that go into <i>wordUTF8Out</i>.
	 * @param index [in]
	 * @param wordUTF8Out [out]
	 * @param wordUTF8OutLength [in]
	 * @return A negative return value if had to pass too many bytes for <i>wordUTF8Out</i> (in which case the absolute value of the return value can be used to 
	 * know how large to make <i>wordUTF8Out</i> when next pass it in).
	 */
	public int getDictionaryWord(int index, byte[] wordUTF8Out, int wordUTF8OutLength) {
        int startIndex=dictionaryWordsIndexer.getIndexValue(index);
        int endIndex=dictionaryWordsIndexer.getIndexValue(index+1);
        
        int lengthOfContentToWrite=endIndex-startIndex;
        
        int returnValue;
        if (wordUTF8OutLength>lengthOfContentToWrite) {
	        int i;
	        for (i=0; i<lengthOfContentToWrite; i++)
	            wordUTF8Out[i]=dictionaryWords[(startIndex+i)/dictionaryWordsSecondDimensionLength][(startIndex+i)%dictionaryWordsSecondDimensionLength];
	        wordUTF8Out[lengthOfContentToWrite]=0;
	        returnValue=lengthOfContentToWrite;
        }
        else {
        	returnValue=-lengthOfContentToWrite;
        }
        
        return returnValue;
	}
	
	
	/**
	 * Note that this is the expanded lexicon that comes back with all morphological variations included.
	 * @param expandedIndex The index (<i>expandedIndex</i>), <i>NOT</i> the <i>dictionaryWordID</i>.
	 * @return The rotated word, including the end-of-word marker.
	 */
	public byte[] getDictionaryWordUTF8(int expandedIndex) {
		int requiredLength=dictionaryWordsIndexer.getLengthInArray(dictionaryWordIDs.readValue(expandedIndex))+1;   // +1 because it has the end of word marker.
		byte[] utf8DictionaryWord=new byte[requiredLength];
        getDictionaryWordUTF8(expandedIndex, utf8DictionaryWord, requiredLength);
        return utf8DictionaryWord;
	}
	
	/**
	 * Note that this is the expanded lexicon that comes back with all morphological variations included.
	 * @param expandedIndex [in] This is the index (<i>expandedIndex</i>), <i>NOT</i> the <i>dictionaryWordID</i>.
	 * @param dictionaryWordUTF8 [out]
	 * @param dictionaryWordUTF8Length [in]
	 * @return The length of the word including the end-of-word marker.  If <i>dictionaryWordUTF8</i> is null or too short, then the negative of this will be returned (so still can know how large to make <i>dictionaryWordUTF8</i>).
	 */
	public int getDictionaryWordUTF8(int expandedIndex, byte[] dictionaryWordUTF8, int dictionaryWordUTF8Length) {
		int requiredLength=dictionaryWordsIndexer.getLengthInArray(dictionaryWordIDs.readValue(expandedIndex))+1;   // +1 because it has the end of word marker.
        int returnValue;
        if (dictionaryWordUTF8==null  ||  requiredLength>dictionaryWordUTF8Length) {
            returnValue=-requiredLength;
        }
        else {
            returnValue=requiredLength;
            
            // Construct the word.
            int currentIndex=0;
            int dictionaryWordID=dictionaryWordIDs.readValue(expandedIndex);
            int numRotationsThisWord=numRotations.readValue(expandedIndex);
            int rotationStartIndex;
            int i;

            int dictionaryWordsStartIndex=dictionaryWordsIndexer.getIndexValue(dictionaryWordID);
            int dictionaryWordLength_Indexer=requiredLength-1;  // -1 because requiredLength includes the end-of-word marker.
            
            /*
             * Need to get the start point for rotating before
             * copying the word, because characters might take
             * more than one byte in UTF8.
             */
            rotationStartIndex=0;
            int characterNum;
            for (characterNum=0; characterNum<numRotationsThisWord; characterNum++) {
            	byte b=dictionaryWords[(dictionaryWordsStartIndex+rotationStartIndex)/dictionaryWordsSecondDimensionLength][(dictionaryWordsStartIndex+rotationStartIndex)%dictionaryWordsSecondDimensionLength];
            	if ((b&0x80)==0)
            		rotationStartIndex++;
            	else if ((b&0xF0)==0xC0  ||  (b&0xF0)==0xD0)
            		rotationStartIndex+=2;
            	else 
            		rotationStartIndex+=3;
            }

            /*
             * Move this into the dictionaryWordUTF8: first the part after the
             * rotated characters, then the end-of-word marker, then the
             * rotated characters.
             */
            for (i=rotationStartIndex; i<dictionaryWordLength_Indexer; i++) {
                dictionaryWordUTF8[currentIndex]=dictionaryWords[(dictionaryWordsStartIndex+i)/dictionaryWordsSecondDimensionLength][(dictionaryWordsStartIndex+i)%dictionaryWordsSecondDimensionLength];
                currentIndex++;
            }

            dictionaryWordUTF8[currentIndex]=(byte)endOfWordMarker;
            currentIndex++;
            
            for (i=0; i<rotationStartIndex; i++) {
                dictionaryWordUTF8[currentIndex]=dictionaryWords[(dictionaryWordsStartIndex+i)/dictionaryWordsSecondDimensionLength][(dictionaryWordsStartIndex+i)%dictionaryWordsSecondDimensionLength];
                currentIndex++;
            }
        }
        return returnValue;
	}
	
	
	/**
	 * This correctly returns the number of <i>otCharacters</i> (Unicode, can be more than one byte, and can include UTF8 extension bytes for that).
	 * @param expandedIndex The index (<i>expandedIndex</i>), <i>NOT</i> the <i>dictionaryWordID</i>.
	 * @return The number of characters in the dictionary word.
	 */
	public int getDictionaryWordCharacterLength(int expandedIndex) {
		int requiredLength=dictionaryWordsIndexer.getLengthInArray(dictionaryWordIDs.readValue(expandedIndex))+1;   // +1 because has the end-of-word marker
		byte[] utf8DictionaryWord=new byte[requiredLength];
        
        int dictionaryWordID=dictionaryWordIDs.readValue(expandedIndex);

        int dictionaryWordsStartIndex=dictionaryWordsIndexer.getIndexValue(dictionaryWordID);
        
        int dictionaryWordLength=requiredLength-1;  // -1 because requiredLength includes the end-of-word marker.
        
        int currentIndex=dictionaryWordsStartIndex;
        int characterCount=0;  // Needed because with UTF8, might have one character use multiple bytes.
        while (currentIndex<dictionaryWordsStartIndex+dictionaryWordLength) {
        	byte b=dictionaryWords[currentIndex/dictionaryWordsSecondDimensionLength][currentIndex%dictionaryWordsSecondDimensionLength];
        	if ((b&0x80)==0)
        		currentIndex++;
        	else if ((b&0xF0)==0xC0  ||  (b&0xF0)==0xD0)
        		currentIndex+=2;
        	else
        		currentIndex+=3;
        	
        	characterCount++;
        }
        
		return characterCount;
	}
	
	
	
	/**
	 * @param index The <i>dictionaryWordID</i>.
	 */
	public int getNumOccurrences(int index) {
		return numOccurrences[index/numOccurrencesSecondDimensionLength][index%numOccurrencesSecondDimensionLength];
	}

	
	/**
	 * This returns the indices into the dictionary words that match that word or set of words, taking into account the
	 * expanded lexicon.
	 * <p>
	 * One common assumption that shouldn't be made is that a prefix's index is less than or equal to the target word's index, and the suffix's index greater.  The
	 * following shows an example where that isn't the case:
	 * door
	 * <p>
	 * doored  [suffix]
	 * doormat
	 * doors
	 * doorstep
	 * downstairs
	 * downtown
	 * 
	 * @param sequence [in]  When neither prefixes nor suffixes are allowed, the end-of-word marker is appended to it.
	 * @return If the <i>sequence</i> matches, returns a list.  The first element is the num elements in the list, including the first element.  The following elements are indices into the dictionary 
	 * (which can be used with the <code>getDictionaryWord</code> method to look up the dictionary word).  Returns null if no words match.
	 */
	public int[] getDictionaryWordIndicesForSequence(otString sequence, boolean allowPrefixes, boolean allowSuffixes, boolean imposeLengthRestrictions, int minLength, int maxLength) {
		int[] returnValue=null;
		if (allowPrefixes==false  &&  allowSuffixes==false) {
			// Exact match only.
			sequence.Append(endOfWordMarker);
			int index=binarySearchForWordInExpandedLexicon(sequence);
			if (index>=0  &&  (imposeLengthRestrictions==false  ||  (sequence.Length()-1>=minLength  &&  sequence.Length()-1<=maxLength)))
				returnValue=new int[] {2, index};
		}
		else {
			int startIndex, endIndex;
			int index;

			endIndex=-1;

			otString findStartIndexWord;
			otString findEndIndexWord=null;
			
			
			/*
			 * A string with a prefix added to it can sort BEFORE the string without it, so the start and end
			 * of the matching range are each found with their own binary search.  See the example in the method comments.
			 */
			if (allowSuffixes==false) {  // That is, if DO allow prefixes.
				findStartIndexWord=new otString(sequence);
				findStartIndexWord.Append(endOfWordMarker);
				
				findEndIndexWord=new otString(sequence);
				findEndIndexWord.Append((char)(endOfWordMarker+1));
			}
			else {
				int sequenceCharacterIndexToModify;
				if (allowPrefixes==false) {  // That is, if DO allow suffixes.
					findStartIndexWord=new otString(sequence.Length()+1);
					
					findStartIndexWord.Append(endOfWordMarker);
					findStartIndexWord.Append(sequence);
				}
				else {
					findStartIndexWord=new otString(sequence);
				}

				
				/*
				 * The end word is the start word with its last character that is not WCHAR_MAX incremented, so that it
				 * sorts just after every word beginning with the start word.
				 */
				sequenceCharacterIndexToModify=findStartIndexWord.Length()-1;   
				while (findStartIndexWord.CharAt(sequenceCharacterIndexToModify)==Character.MAX_VALUE  &&  sequenceCharacterIndexToModify>=0) {  // WCHAR_MAX can be used to keep from overflowing.
					sequenceCharacterIndexToModify--;  // If overflow occurs, then sequenceCharacterIndexToModify will go negative, and will exit this loop.
				}
				// If sequenceCharacterIndexToModify<0, then all characters are maxed out, so the range runs to the end of the expanded lexicon.
				if (sequenceCharacterIndexToModify<0) {
					findEndIndexWord=null;
					endIndex=numEntriesInExpandedLexicon-1;
				}
				else {
					findEndIndexWord=new otString(findStartIndexWord);
					findEndIndexWord.GetWCHARPtr()[sequenceCharacterIndexToModify]++;
				}
			}
			// Find the start index.
			index=binarySearchForWordInExpandedLexicon(findStartIndexWord);
			if (index>=0)
				startIndex=index;
			else
				startIndex=-index-1;

			if (findEndIndexWord!=null) {
				// Find the end index.
				index=binarySearchForWordInExpandedLexicon(findEndIndexWord);
				if (index>=0)
					endIndex=index-1;
				else
					endIndex=-index-2;
			}

			// Gather the valid indices.
			if (endIndex>=startIndex) {
				int returnValueLength;
				if (imposeLengthRestrictions==false) {  // If don't have to match length restrictions, then take all of them.
					returnValueLength=endIndex-startIndex+2;  // The +2 is for the space for the length of the array, +1 for it to be one greater.
					returnValue=new int[returnValueLength];
					
					returnValue[0]=returnValueLength;
					for (int i2=1; i2<returnValueLength; i2++)
						returnValue[i2]=startIndex+i2-1;
				}
				else {  // If DO have to match length restrictions.
					boolean[] meetsLengthRestrictions=new boolean[endIndex-startIndex+1];
					int numMeetingLengthRestrictions=0;
					int wordLength;

					for (int i2=startIndex; i2<=endIndex; i2++) {
						wordLength=getDictionaryWordCharacterLength(i2);
						if (wordLength>=minLength  &&  wordLength<=maxLength) {
							meetsLengthRestrictions[i2-startIndex]=true;
							numMeetingLengthRestrictions++;
						}
						else
							meetsLengthRestrictions[i2-startIndex]=false;
					}
					
					returnValue=new int[numMeetingLengthRestrictions+1];
					returnValue[0]=numMeetingLengthRestrictions+1;
					
					for (int i2=0, i3=1; i2<endIndex-startIndex+1; i2++) {
						if (meetsLengthRestrictions[i2]) {
							returnValue[i3]=startIndex+i2;
							i3++;
						}
					}					
				}
			}
		}

		/*
		 * Convert the positionInExpandedDictionary to the dictionaryWordID.
		 */
		if (returnValue!=null) {
			for (int i2=1; i2<returnValue[0]; i2++) {
				returnValue[i2]=getDictionaryWordID(returnValue[i2]);
			}
		}

		return returnValue;  // The first element contains the number of elements in the rest of the array, except inclusive of the first element.
	}

	/**
	 * Binary search over the rotated UTF8 words of the expanded lexicon.
	 * @param sequence
	 * @return The expanded index if found, otherwise -(insertion point+1).
	 */
    public int binarySearchForWordInExpandedLexicon(otString sequence) {
    	int returnValue=0;
    	
        int sequenceBytesLength=utilities.unicodeToUTF8NumBytesNeeded(sequence.GetWCHARPtr(), sequence.Length());
        byte[] sequenceBytes=new byte[sequenceBytesLength];
        utilities.unicodeToUTF8(sequence.GetWCHARPtr(), sequence.Length(), sequenceBytes);
    	
        int lowIndex=0, highIndex=numEntriesInExpandedLexicon-1;
        int midIndex;
    
        boolean matchFound=false;
        while (lowIndex<=highIndex  &&  matchFound==false) {
            midIndex=(lowIndex+highIndex)>>1;
            
            int numBytesWritten = getDictionaryWordUTF8(midIndex, tempBytes, tempBytesLength);
            if (numBytesWritten<0) {
                tempBytes=null; 
                tempBytes=new byte[-numBytesWritten];
                tempBytesLength=-numBytesWritten;

                numBytesWritten=getDictionaryWordUTF8(midIndex, tempBytes, tempBytesLength);
            }
            int comparisonValue=unsignedByteArrayComparator.compare(tempBytes, 0, numBytesWritten, sequenceBytes, 0, sequenceBytesLength);
            if (comparisonValue<0) {
            	lowIndex=midIndex+1;
            }
            else if (comparisonValue>0) {
            	highIndex=midIndex-1;
            }
            else {
            	returnValue=midIndex;
            	matchFound=true;
            }
        }
        
        if (matchFound==false) {
        	returnValue=-(lowIndex+1);
        }
            
        return returnValue;
    }	
	
	
	public void read(otIDataSource ds) {
		byte[] tempBytes=new byte[4];
		int neededBitsetSize;
		int i;
		
		numEntriesInLexicon=utilities.readIntBigEndian(ds, tempBytes, 0);
		numEntriesInExpandedLexicon=utilities.readIntBigEndian(ds, tempBytes, 0);
		
        int compressedBytesLength=utilities.readIntBigEndian(ds, tempBytes, 0);
        PositiveIntegersCompressor compressor=new DeltaCode(ds, compressedBytesLength);
        
        
        // Get the the occurrences of all dictionary words.
        // Get the first dimension size before reading the values.
        numOccurrencesFirstDimensionLength=utilities.ceiling((double)numEntriesInLexicon/(double)numOccurrencesSecondDimensionLength);
        numOccurrences=new int[numOccurrencesFirstDimensionLength][];
        for (i=0; i<numOccurrencesFirstDimensionLength-1; i++) {
        	numOccurrences[i]=new int[numOccurrencesSecondDimensionLength];
            compressor.readNextBits(numOccurrences[i], numOccurrencesSecondDimensionLength);
        }
        // Make the last one's size correct to "fit".
        int lastOneSize=numEntriesInLexicon % numOccurrencesSecondDimensionLength;
        if (lastOneSize==0  &&  numEntriesInLexicon>0)
        	lastOneSize=numOccurrencesSecondDimensionLength;
        numOccurrences[numOccurrencesFirstDimensionLength-1]=new int[lastOneSize];
        compressor.readNextBits(numOccurrences[numOccurrencesFirstDimensionLength-1], lastOneSize);
        
        
        
        /*
         * Fixed bit-width compressor for the dictionaryWordIDs (these correspond to the word IDs 0 to number of 
         * entries in lexicon).
         */
        int dictionaryWordIDsNumBitsEach=utilities.logBase2Ceiling(numEntriesInLexicon);   // IDs 0 to n-1 take ceil(log2 n) bits, as the index builder writes them.
        int dictionaryWordIDsNumBytes=utilities.ceiling(numEntriesInExpandedLexicon*dictionaryWordIDsNumBitsEach/8.0);  // 8 bits per byte
		dictionaryWordIDs=new FixedBitWidthCompressorTwoDimensionalArray(ds, dictionaryWordIDsNumBytes, dictionaryWordIDsNumBitsEach);
		dictionaryWordIDs.setNeedToCleanUpBytesForBits(true);

		/*
         * Fixed bit-width compressor for the number of bytes in common 
         * with the previous word in the dictionary.
		 */
        int numBitsForFixedWidthCompressor=utilities.readIntBigEndian(ds, tempBytes, 0);
        neededBitsetSize=numEntriesInLexicon*numBitsForFixedWidthCompressor;
        int numBytesForCompressedSameBytesAsPreviousWord=utilities.ceiling((double)neededBitsetSize/(double)8);
        FixedBitWidthCompressor compressorForSameBytesAsPreviousWord=new FixedBitWidthCompressor(ds, numBytesForCompressedSameBytesAsPreviousWord, numBitsForFixedWidthCompressor);

        /*
         * Fixed bit-width compressor for the remaining number 
         * of bytes of each word after the bytes in common.
         */
        numBitsForFixedWidthCompressor=utilities.readIntBigEndian(ds, tempBytes, 0);
        int numBytesForCompressedRemainingBytes=utilities.ceiling(numEntriesInLexicon*numBitsForFixedWidthCompressor/8.0);
        FixedBitWidthCompressor compressorForRemainingBytes=new FixedBitWidthCompressor(ds, numBytesForCompressedRemainingBytes, numBitsForFixedWidthCompressor);
		
		
		// Fixed bit-width compressor for the rotations.
		int numBitsForFixedWidthCompressorForRotations=utilities.readIntBigEndian(ds, tempBytes, 0);
		int numBytesForCompressedRotations=utilities.ceiling(numEntriesInExpandedLexicon*numBitsForFixedWidthCompressorForRotations/8.0);
        numRotations=new FixedBitWidthCompressorTwoDimensionalArray(ds, numBytesForCompressedRotations, numBitsForFixedWidthCompressorForRotations);

        /*
		 * Rebuild the front-coded dictionary words.
		 */
		int deflatedDictionaryWordsSize=utilities.readIntBigEndian(ds, tempBytes, 0);
		// Get the first dimension size before reading the values.
        dictionaryWordsFirstDimensionLength=utilities.ceiling((double)deflatedDictionaryWordsSize/(double)dictionaryWordsSecondDimensionLength);
		if (dictionaryWordsFirstDimensionLength>0) {
			int numBytesRemaining;
	        int currentDictionaryWordsIndex, previousDictionaryWordsIndex;
	        int j;
	        int dictionaryWordsFirstDimensionIndex;
	        
	        dictionaryWords=new byte[dictionaryWordsFirstDimensionLength][];
	        for (i=0; i<dictionaryWordsFirstDimensionLength-1; i++)
	        	dictionaryWords[i]=new byte[dictionaryWordsSecondDimensionLength];
	        // Make the last one's size correct to "fit".
	        lastOneSize=deflatedDictionaryWordsSize % dictionaryWordsSecondDimensionLength;
	        if (lastOneSize==0  &&  deflatedDictionaryWordsSize>0)
	        	lastOneSize=dictionaryWordsSecondDimensionLength;
	        dictionaryWords[dictionaryWordsFirstDimensionLength-1]=new byte[lastOneSize];
	        
	        // The common bytes for the first word which can always be assumed to be 0.
	        compressorForSameBytesAsPreviousWord.readNextBits();  // No need to use value.
	        numBytesRemaining=compressorForRemainingBytes.readNextBits();
	        ds.otRead(dictionaryWords[0], numBytesRemaining);  // Since the first one will have the same number as the number of "remaining" too.
	        
	        /*
	    	 * Set the word indexer, for looking up words 
	    	 * based on their dictionary word ID index.
	    	 */
	        int powerOfTwoToUse=4;
	    	dictionaryWordsIndexer=new ArrayIndexer(numEntriesInLexicon+1, powerOfTwoToUse, numBitsForFixedWidthCompressorForRotations+powerOfTwoToUse);   // +1 since one longer than the last actual dictionary word index.
	    	
	    	previousDictionaryWordsIndex=0;
        	currentDictionaryWordsIndex=numBytesRemaining;  // This way it is where will need to be for the next word.
        	
        	dictionaryWordsIndexer.addArrayIndex(0, 0);   // The first mapping is for the very beginning of the first word.
        	dictionaryWordsIndexer.addArrayIndex(1, currentDictionaryWordsIndex);	
            for (i=1; i<numEntriesInLexicon; i++) {
                int numBytesSameAsPreviousWord=compressorForSameBytesAsPreviousWord.readNextBits();
                numBytesRemaining=compressorForRemainingBytes.readNextBits();

                for (j=0; j<numBytesSameAsPreviousWord; j++)
                	dictionaryWords[(currentDictionaryWordsIndex+j)/dictionaryWordsSecondDimensionLength][(currentDictionaryWordsIndex+j)%dictionaryWordsSecondDimensionLength]=dictionaryWords[(previousDictionaryWordsIndex+j)/dictionaryWordsSecondDimensionLength][(previousDictionaryWordsIndex+j)%dictionaryWordsSecondDimensionLength];  // copy in value from previous word
                
                /*
                 * Account for the remaining bytes spanning two segments.
                 */
                dictionaryWordsFirstDimensionIndex=(currentDictionaryWordsIndex+numBytesSameAsPreviousWord)/dictionaryWordsSecondDimensionLength;
                if ( ((currentDictionaryWordsIndex+numBytesSameAsPreviousWord)%dictionaryWordsSecondDimensionLength)+numBytesRemaining>dictionaryWordsSecondDimensionLength) {
                    ds.otRead(dictionaryWords[dictionaryWordsFirstDimensionIndex], (currentDictionaryWordsIndex+numBytesSameAsPreviousWord)%dictionaryWordsSecondDimensionLength, dictionaryWordsSecondDimensionLength-((currentDictionaryWordsIndex+numBytesSameAsPreviousWord)%dictionaryWordsSecondDimensionLength));
                    ds.otRead(dictionaryWords[dictionaryWordsFirstDimensionIndex+1], 0, numBytesRemaining-(dictionaryWordsSecondDimensionLength-((currentDictionaryWordsIndex+numBytesSameAsPreviousWord)%dictionaryWordsSecondDimensionLength)));
                }
                else {
                    ds.otRead(dictionaryWords[dictionaryWordsFirstDimensionIndex], (currentDictionaryWordsIndex+numBytesSameAsPreviousWord)%dictionaryWordsSecondDimensionLength, numBytesRemaining);
                }

                previousDictionaryWordsIndex=currentDictionaryWordsIndex;
                currentDictionaryWordsIndex+=numBytesSameAsPreviousWord+numBytesRemaining;
    	    	dictionaryWordsIndexer.addArrayIndex(i+1, currentDictionaryWordsIndex);	
            }
        }		
	}
	

	/**
	 * Reads past the lexicon in the data source, leaving it positioned where <code>read</code> would,
	 * without building the in-memory data that <code>read</code> builds.
	 * @param ds
	 */
	public void seekPast(otIDataSource ds) {
        byte[] tempBytes=new byte[4];
        int neededBitsetSize;
	
        numEntriesInLexicon=utilities.readIntBigEndian(ds, tempBytes, 0);
		numEntriesInExpandedLexicon=utilities.readIntBigEndian(ds, tempBytes, 0);
		
        int compressedBytesLength=utilities.readIntBigEndian(ds, tempBytes, 0);
        int currentPosition=ds.otTell();
        ds.otSeek(currentPosition+compressedBytesLength);
        
        
        int dictionaryWordIDsNumBitsEach=utilities.logBase2Ceiling(numEntriesInLexicon);   // IDs 0 to n-1 take ceil(log2 n) bits, as the index builder writes them.
        int dictionaryWordIDsNumBytes=utilities.ceiling(numEntriesInExpandedLexicon*dictionaryWordIDsNumBitsEach/8.0);  // 8 bits per byte
        ds.otSeek(ds.otTell()+dictionaryWordIDsNumBytes);

        /*
         * Fixed bit-width compressor for the number of bytes in common 
         * with the previous word in the dictionary.
		 */
        int numBitsForFixedWidthCompressor=utilities.readIntBigEndian(ds, tempBytes, 0);
        neededBitsetSize=numEntriesInLexicon*numBitsForFixedWidthCompressor;
        int numBytesForCompressedSameBytesAsPreviousWord=utilities.ceiling((double)neededBitsetSize/(double)8);
        ds.otSeek(ds.otTell()+numBytesForCompressedSameBytesAsPreviousWord);

        /*
         * Fixed bit-width compressor for the remaining number 
         * of bytes of each word after the bytes in common.
         */
        numBitsForFixedWidthCompressor=utilities.readIntBigEndian(ds, tempBytes, 0);
        int numBytesForCompressedRemainingBytes=utilities.ceiling(numEntriesInLexicon*numBitsForFixedWidthCompressor/8.0);
        FixedBitWidthCompressor compressorForRemainingBytes=new FixedBitWidthCompressor(ds, numBytesForCompressedRemainingBytes, numBitsForFixedWidthCompressor);
		
		
		// Fixed bit-width compressor for the rotations.
		int numBitsForFixedWidthCompressorForRotations=utilities.readIntBigEndian(ds, tempBytes, 0);
		int numBytesForCompressedRotations=utilities.ceiling(numEntriesInExpandedLexicon*numBitsForFixedWidthCompressorForRotations/8.0);
		ds.otSeek(ds.otTell()+numBytesForCompressedRotations);

		// The size of the dictionary words is not needed here.
		utilities.readIntBigEndian(ds, tempBytes, 0);

		/*
		 * The dictionary words take up the sum of the
		 * remaining bytes of every word.
		 */
		int totalNumBytesRemaining=0;
		for (int i=0; i<numEntriesInLexicon; i++) {
			totalNumBytesRemaining+=compressorForRemainingBytes.readNextBits();
		}
		
		ds.otSeek(ds.otTell()+totalNumBytesRemaining);
	}

}
