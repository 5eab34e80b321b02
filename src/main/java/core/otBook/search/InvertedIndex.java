package core.otBook.search;

import core.otBook.search.util.FixedBitWidthCompressor;
import core.otBook.search.util.Golomb;
import core.otBook.search.util.GolombTwoDimensionalArray;
import core.otBook.search.util.PatternMatcher;
import core.otBook.search.util.Utilities;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

public class InvertedIndex extends otObject 
{
	public static char[]ClassName(){char[] retVal = new char[ 14 ];retVal[ 13 ] = ( char )0;retVal[0] = 'I';retVal[1] = 'n';retVal[2] = 'v';retVal[3] = 'e';retVal[4] = 'r';retVal[5] = 't';retVal[6] = 'e';retVal[7] = 'd';retVal[8] = 'I';retVal[9] = 'n';retVal[10] = 'd';retVal[11] = 'e';retVal[12] = 'x';return retVal;}
	public char[] GetClassName(){char[] retVal = new char[ 14 ];retVal[ 13 ] = ( char )0;retVal[0] = 'I';retVal[1] = 'n';retVal[2] = 'v';retVal[3] = 'e';retVal[4] = 'r';retVal[5] = 't';retVal[6] = 'e';retVal[7] = 'd';retVal[8] = 'I';retVal[9] = 'n';retVal[10] = 'd';retVal[11] = 'e';retVal[12] = 'x';return retVal;}	
	private PatternMatcher patternMatcher;
	private Utilities utilities;
	private Lexicon lexicon;
	
	// start bit of each dictionary word's occurrences, split into blocks of bitArrayIndicesSecondDimensionLength
	private int[][] bitArrayIndices;
	private int bitArrayIndicesFirstDimensionLength;
	private int bitArrayIndicesSecondDimensionLength;
	
	private int[][] bValues;	
	private int bValuesFirstDimensionLength;
	private int bValuesSecondDimensionLength;
	
	private GolombTwoDimensionalArray compressedOccurrences;
	private boolean compressedOccurrencesReadFromDiskWhenInitializing;
	private int compressedOccurrencesByteArrayLength;
	private int compressedOccurrencesStartByteInDataSource;
	private otIDataSource compressedOccurrencesDataSource;
	private byte compressedOccurrencesTempByteValue;
	private int compressedOccurrencesTempByteLocation;
	private boolean compressedOccurrencesTempByteIsSet;

	public InvertedIndex() 
	{
		initialize();
	}

	public InvertedIndex(Lexicon lexicon) 
	{
		initialize();

		setLexicon (lexicon);
	}

	public void initialize() 
	{
		patternMatcher = new PatternMatcher();
		utilities = new Utilities();
		lexicon = null;
		
		bitArrayIndices = null;
		bitArrayIndicesFirstDimensionLength = 0;
		bitArrayIndicesSecondDimensionLength = 2048;

		bValues = null;
		bValuesFirstDimensionLength = 0;
		bValuesSecondDimensionLength = 2048;
		
		compressedOccurrences = null;
		compressedOccurrencesReadFromDiskWhenInitializing = true;
		compressedOccurrencesByteArrayLength = 0;
		compressedOccurrencesStartByteInDataSource = 0;
		compressedOccurrencesDataSource = null;
		compressedOccurrencesTempByteValue = 0;
		compressedOccurrencesTempByteLocation = 0;
		compressedOccurrencesTempByteIsSet = false;
	}

	public boolean getCompressedOccurrencesReadFromDiskWhenInitializing () 
	{
		return compressedOccurrencesReadFromDiskWhenInitializing;
	}

	public void setCompressedOccurrencesReadFromDiskWhenInitializing (boolean compressedOccurrences) 
	{
		compressedOccurrencesReadFromDiskWhenInitializing = compressedOccurrences;
	}
	
	public Lexicon getLexicon()
	{
		return lexicon;
	}

	public void setLexicon (Lexicon lex)
	{
		lexicon = lex;
	}

	// returns array of occurrences for dictionary wordIDs (combined into a single array)
	// element 0 holds the array length
	public int[] getOccurrencesOfDictionaryWordIDs(int[] dictionaryWordIDs, boolean sortWordIDs, boolean sortOccurrences) {

		if (sortWordIDs == true) 
		{
			utilities.sort(dictionaryWordIDs, 1, dictionaryWordIDs[0]);
		}

		int totalNumberOfOccurrences = 0;
		int i;

		for (i = 1; i < dictionaryWordIDs[0]; i++) 
		{
			if (dictionaryWordIDs[i] >= 0) 
			{
				if (i == 1 || dictionaryWordIDs[i] != dictionaryWordIDs[i - 1]) 
				{
					totalNumberOfOccurrences += lexicon.getNumOccurrences(dictionaryWordIDs[i]);
				}
			}
		}

		int[] returnValue = new int[totalNumberOfOccurrences + 1];
		returnValue[0] = totalNumberOfOccurrences + 1;
		int currentOccurrenceNumber = 1;

		for (i = 1; i < dictionaryWordIDs[0]; i++) 
		{
			if (dictionaryWordIDs[i] >= 0) 
			{
				if (i == 1 || dictionaryWordIDs[i] != dictionaryWordIDs[i - 1]) 
				{
					currentOccurrenceNumber += getOccurrences (dictionaryWordIDs[i],returnValue,
																					   currentOccurrenceNumber);
				}
			}
		}

		if (sortOccurrences) 
		{
			utilities.sort(returnValue, 1, returnValue[0]);
		}

		return returnValue;
	}
	
	// returns the number of occurrences of the specified dictionary word
	// stores them into occurrencesOut, starting at the index specified by occurrencesOutStartIndex
	// note, this action is A-OK considering that occurrences are sorted - thus they can be decompressed
	// by adding to occurrencesOut[occurrencesOutStartIndex - 1]
	public int getOccurrences (int dictionaryWordID,int[] occurrencesOut,
										   int occurrencesOutStartIndex) 
	{
		int numToDecompress = lexicon.getNumOccurrences(dictionaryWordID);

		if (compressedOccurrencesReadFromDiskWhenInitializing) 
		{
			compressedOccurrences.setCurrentBitsetIndexRelativeToOffset(
					bitArrayIndices[dictionaryWordID
										/ bitArrayIndicesSecondDimensionLength][dictionaryWordID
																							   % bitArrayIndicesSecondDimensionLength]);
			compressedOccurrences.setB(bValues[dictionaryWordID
												/ bValuesSecondDimensionLength][dictionaryWordID
																					% bValuesSecondDimensionLength]);
			occurrencesOut[occurrencesOutStartIndex] = compressedOccurrences
					.readNextBits() - 1;

			for (int i = 1; i < numToDecompress; i++) 
			{
				occurrencesOut[occurrencesOutStartIndex + i] = compressedOccurrences
						.readNextBits()
						+ occurrencesOut[occurrencesOutStartIndex + i - 1];
			}
		} 
		else 
		{
			// get starting location in bytes
			int startBitIndex = bitArrayIndices[dictionaryWordID
												/ bitArrayIndicesSecondDimensionLength][dictionaryWordID
																						 % bitArrayIndicesSecondDimensionLength];
			int startByteIndex = startBitIndex / 8;

			// get ending location in bytes
			int endByteIndex;

			if (dictionaryWordID == lexicon.getNumEntriesInLexicon() - 1) 
			{
				// last one in lexicon, so ending location is end of occurrence array
				endByteIndex = compressedOccurrencesByteArrayLength - 1;
			} 
			else 
			{
				// find end in bytes by finding next starting location
				int endBitIndexInclusive = bitArrayIndices[(dictionaryWordID + 1)
														   / bitArrayIndicesSecondDimensionLength][(dictionaryWordID + 1)
																								   % bitArrayIndicesSecondDimensionLength] - 1;
				endByteIndex = endBitIndexInclusive / 8;
			}

			int desiredDataSourceLocation = compressedOccurrencesStartByteInDataSource
					+ startByteIndex;
			int currentDataSourceLocation = compressedOccurrencesDataSource
					.otTell();
			Golomb tempCompressedOccurrences;

			if (desiredDataSourceLocation == currentDataSourceLocation - 1
					&& compressedOccurrencesTempByteIsSet
					&& compressedOccurrencesTempByteLocation == desiredDataSourceLocation) 
			{
				// we're asking to read the temp byte and the next bytes

				byte[] bytesForTempCompressedOccurrences = new byte[endByteIndex
																	- startByteIndex + 1];
				bytesForTempCompressedOccurrences[0] = compressedOccurrencesTempByteValue;

				// read bytes past temp byte
				compressedOccurrencesDataSource.otRead(
						bytesForTempCompressedOccurrences, 1, endByteIndex
						- startByteIndex);

				// create datasource based on these bytes
				tempCompressedOccurrences = new Golomb(
						bytesForTempCompressedOccurrences, endByteIndex
						- startByteIndex + 1);
				tempCompressedOccurrences.setNeedToCleanUpBytesForBits(true);
				tempCompressedOccurrences
.setCurrentBitsetIndex (startBitIndex % 8);

				// update the temp byte information
				compressedOccurrencesTempByteValue = bytesForTempCompressedOccurrences[endByteIndex
																					   - startByteIndex];
				compressedOccurrencesTempByteLocation = compressedOccurrencesStartByteInDataSource
						+ endByteIndex;
				compressedOccurrencesTempByteIsSet = true;
			} 
			else 
			{
				if (desiredDataSourceLocation != currentDataSourceLocation) 
				{
					compressedOccurrencesDataSource
							.otSeek(compressedOccurrencesStartByteInDataSource
									+ startByteIndex);
				}

				// create datasource; ask for as many bytes as needed
				tempCompressedOccurrences = new Golomb(
						compressedOccurrencesDataSource, endByteIndex - startByteIndex + 1);
				tempCompressedOccurrences.setNeedToCleanUpBytesForBits(true);
				tempCompressedOccurrences.setCurrentBitsetIndex(startBitIndex % 8);

				compressedOccurrencesTempByteValue = tempCompressedOccurrences
						.getBytesForBits()[endByteIndex - startByteIndex];
				compressedOccurrencesTempByteLocation = compressedOccurrencesStartByteInDataSource
						+ endByteIndex;
				compressedOccurrencesTempByteIsSet = true;
			}

			tempCompressedOccurrences.setB(bValues[dictionaryWordID
													/ bValuesSecondDimensionLength][dictionaryWordID
																					% bValuesSecondDimensionLength]);
			occurrencesOut[occurrencesOutStartIndex] = tempCompressedOccurrences
					.readNextBits() - 1;

			for (int i = 1; i < numToDecompress; i++) 
			{
				occurrencesOut[occurrencesOutStartIndex + i] = tempCompressedOccurrences
						.readNextBits()
						+ occurrencesOut[occurrencesOutStartIndex + i - 1];
			}
		}

		return numToDecompress;
	}

	public int[] getOccurrencesWithSequence(otString sequenceForWhichToSearch, boolean allowPrefixes,
									 		boolean allowSuffixes, boolean sortOccurrences,
									 		boolean imposeLengthRestrictions, int minLength,
									 		int maxLength) 
								     {
		int[] dictionaryIndices = lexicon
				.getDictionaryWordIndicesForSequence(sequenceForWhichToSearch,
						allowPrefixes, allowSuffixes,
						imposeLengthRestrictions, minLength, maxLength);

		int[] returnValue;

		if (dictionaryIndices != null) 
		{
			returnValue = getOccurrencesOfDictionaryWordIDs(dictionaryIndices,
					true, sortOccurrences);
		} 
		else 
		{
			returnValue = null;
		}

		return returnValue;
	}

	// this method will take a user-input word to search for and simplify it,
	// consolidating wildcards and such
	public void modifySearchWordToConformToStandards (otString word, otString modifiedWord,
									    int searchDatabaseType)
	{
		final char wildcardChar = '*';
		final char singleCharacterWildCardChar = '?';
		final char[] toReplace = { wildcardChar, singleCharacterWildCardChar, (char)0 };
		final char[] toReplaceWith = { singleCharacterWildCardChar, wildcardChar, (char)0 };

		// first tack no more than one question mark to an end and use as many asterisks as you want
		modifiedWord.Clear();
		modifiedWord.Strcpy(word);

		boolean changed = true;
		while (changed) 
		{
			changed = modifiedWord.Replace(toReplace, toReplaceWith);
		}

		// now tack no more than one question mark or asterisk to an end
		toReplace[1] = wildcardChar;
		toReplaceWith[0] = wildcardChar;
		toReplaceWith[1] = (char)0;

		changed = true;
		while (changed) 
		{
			changed = modifiedWord.Replace(toReplace, toReplaceWith);
		}

		if (searchDatabaseType == 1) 
		{
			final char[] toProvideLexeme = { wildcardChar, '@', (char)0 };
			final char[] toProvideMorphology = { '@', wildcardChar, (char)0 };

			boolean didPrepend;

			// if the beginning of a word is an English letter, tack on a
			// wildcard to the front
			// but make sure the first character isn't a wildcard in that
			// case
			if (modifiedWord.Length() >= 2) 
			{
				didPrepend = false;

				if (modifiedWord.CharAt(0) <= '\u00ff') 
				{
					// first character is a single-character wildcard and second is English and not a wildcard; tack on wildcard to beginning
					if (modifiedWord.CharAt(0) == singleCharacterWildCardChar
							&& modifiedWord.CharAt(1) <= '\u00ff'
							&& modifiedWord.CharAt(1) != singleCharacterWildCardChar
							&& modifiedWord.CharAt(1) != wildcardChar) 
					{
						didPrepend = true;
						modifiedWord.Prepend(toProvideLexeme);
					} 
					// first character is English and not a question mark or asterisk; tack on wildcard to beginning
					else if (modifiedWord.CharAt(0) != singleCharacterWildCardChar
							&& modifiedWord.CharAt(0) != wildcardChar) 
					{
						didPrepend = true;
						modifiedWord.Prepend(toProvideLexeme);
					}
				}

				// if the end of a word is a Greek letter, tack on a wildcard
				// to the end

				// note this isn't an else-if to the above if
				if (!didPrepend
						&& modifiedWord.CharAt(modifiedWord.Length() - 1) > '\u00ff') 
				{
					// final character is Greek; tack on wildcard to end
					modifiedWord.Append(toProvideMorphology);
				} 
				else if (!didPrepend
						&& modifiedWord.CharAt(modifiedWord.Length() - 1) == singleCharacterWildCardChar
						&& modifiedWord.CharAt(modifiedWord.Length() - 2) > '\u00ff') 
				{
					// next to last character is Greek and last character is
					// single char wc; tack on wildcard to end
					modifiedWord.Append(toProvideMorphology);
				}
			} 
			else if (modifiedWord.Length() == 1) 
			{
				// if the character is an English letter, tack on a
				// wildcard to the end
				if (modifiedWord.CharAt(0) <= '\u00ff'
						&& modifiedWord.CharAt(0) != wildcardChar) 
				{
					modifiedWord.Append(toProvideLexeme);
				} 
				else if (modifiedWord.CharAt(0) > '\u00ff') 
				{
					modifiedWord.Append(toProvideMorphology);
				}
			}
		}
	}

	// this program accepts ? and * wildcards
	public int[] getWordIDs(otString word, int searchDatabaseType) 
	{	
		// Normalize the search word
		otString modifiedWord = new otString();
		modifySearchWordToConformToStandards (word,modifiedWord,searchDatabaseType);
	
		// Get locations of wildcards.
		final char wildcardChar = '*';
		final char singleCharacterWildCardChar = '?';
		final char[] allWildcards = { wildcardChar,singleCharacterWildCardChar, (char)0 };
	
		int fromIndex = 0;
	
		boolean doneFindingWildcards = false;
		int numWildcards = 0;
		int maxNumWildcards = 100;
	
		int[] wildcardIndices = new int[maxNumWildcards];
	
		while (!doneFindingWildcards && numWildcards < maxNumWildcards) 
		{
			wildcardIndices[numWildcards] = modifiedWord
					.IndexOfCharInList(fromIndex, allWildcards);
	
			if (wildcardIndices[numWildcards] == -1) 
			{
				doneFindingWildcards = true;
			} 
			else 
			{
				fromIndex = wildcardIndices[numWildcards] + 1;
				numWildcards++;
			}
		}
	
		// start out assuming no pattern matching must be done and then you'll
		// find out if this is false or true
		boolean needPatternMatching = false;
	
		int[] dictionaryWordIndices = null;
		boolean allowPrefixes = true;
		boolean allowSuffixes = true;
	
		switch (numWildcards) 
		{
			// if no wildcards, look for word
			case 0: 
			{
				otString sequenceForWhichToSearch = modifiedWord;
	
				dictionaryWordIndices = lexicon.getDictionaryWordIndicesForSequence(sequenceForWhichToSearch, false, false, false, 0, 0);
	
				break;
			}
	
			// if one wildcard, shift string so wildcard is at end and remove
			// the ? if necessary, then do that search
			// note you must add the end of word marker if needed
			case 1: 
			{	
				otString sequenceForWhichToSearch = new otString(modifiedWord);
	
				if (wildcardIndices[0] == 0) 
				{
					// wildcard is at beginning
					sequenceForWhichToSearch.SetToSubstring(1,sequenceForWhichToSearch.Length() - 1);
					allowSuffixes = false;
				} 
				else if (wildcardIndices[0] == modifiedWord.Length() - 1) 
				{
					// wildcard is at end
					sequenceForWhichToSearch.SetToSubstring(0,sequenceForWhichToSearch.Length() - 1);
					allowPrefixes = false;
				} 
				else 
				{
					// shift to end of string
					sequenceForWhichToSearch.SetToSubstring(wildcardIndices[0] + 1,
															modifiedWord.Length() - (wildcardIndices[0] + 1));
					sequenceForWhichToSearch.Append(lexicon.getEndOfWordMarker());
					sequenceForWhichToSearch.Append(modifiedWord.GetWCHARPtr(), 0, wildcardIndices[0]);
				}
	
				// if single-character wildcard, restrict the word length
				if (modifiedWord.CharAt(wildcardIndices[0]) == singleCharacterWildCardChar) 
				{
					dictionaryWordIndices = lexicon.getDictionaryWordIndicesForSequence(sequenceForWhichToSearch,
																						allowPrefixes,allowSuffixes,true,
																						modifiedWord.Length(),modifiedWord.Length());
				} 
				else 
				{
					dictionaryWordIndices = lexicon.getDictionaryWordIndicesForSequence(sequenceForWhichToSearch,
																						allowPrefixes,allowSuffixes,false,0,0);
				}
				break;
			}
	
			// if two wildcards, check to see if they're both at ends. if so,
			// then do a substring search
			// if not, check to see if they're next to each other. if so, do a
			// length-restricted search
			// in this case asterisk should be interpreted as zero or more
			// characters
			// recall that you must add the end of word marker
			case 2: 
			{	
				// both wildcards at ends?
				if (wildcardIndices[0] == 0
						&& wildcardIndices[1] == modifiedWord.Length() - 1
						&& modifiedWord.CharAt(wildcardIndices[0]) == wildcardChar
						&& modifiedWord.CharAt(wildcardIndices[1]) == wildcardChar) 
				{
					otString sequenceForWhichToSearch = new otString(modifiedWord);
	
					// chop off wildcards
					sequenceForWhichToSearch.SetToSubstring(1,modifiedWord.Length() - 2);
					dictionaryWordIndices = lexicon.getDictionaryWordIndicesForSequence(sequenceForWhichToSearch,true,true,false,0,0);
				} 
				// if wildcards together
				else if (wildcardIndices[1] == wildcardIndices[0] + 1) 
				{
					// interpret length restrictions
					int minLength;
					int maxLength;
	
					if (modifiedWord.CharAt(wildcardIndices[1]) == singleCharacterWildCardChar) 
					{
						minLength = modifiedWord.Length();
						maxLength = modifiedWord.Length();
					} 
					// See comments above - we are interpreting asterisk to mean 0+
					else 
					{
						minLength = modifiedWord.Length() - 1;
						maxLength = Integer.MAX_VALUE;
					}
	
					otString sequenceForWhichToSearch = new otString(modifiedWord);
	
					if (wildcardIndices[0] == 0) 
					{
						// wildcards are together at beginning
						sequenceForWhichToSearch.SetToSubstring(2, 
																sequenceForWhichToSearch.Length() - 2);
						allowSuffixes = false;
					} 
					else if (wildcardIndices[0] == modifiedWord.Length() - 2) 
					{
						// wildcards are together at end
						sequenceForWhichToSearch.SetToSubstring(0,sequenceForWhichToSearch.Length() - 2);
						allowPrefixes = false;
					} 
					else 
					{
						// shift to end of string
						sequenceForWhichToSearch.SetToSubstring(wildcardIndices[0] + 2,
																modifiedWord.Length() - (wildcardIndices[0] + 2));
						sequenceForWhichToSearch.Append(lexicon.getEndOfWordMarker());
						sequenceForWhichToSearch.Append(modifiedWord.GetWCHARPtr(), 0, wildcardIndices[0]);
					}
	
					dictionaryWordIndices = lexicon.getDictionaryWordIndicesForSequence (sequenceForWhichToSearch,
																						 allowPrefixes,allowSuffixes,true,minLength,maxLength);
				} 
				// need to do pattern matching
				else 
				{
					needPatternMatching = true;
				}
	
				break;
			}
	
			// n wildcards
			// note you must add the end of word marker
			default: 
			{
				needPatternMatching = false;
	
				for (int i = 1; !needPatternMatching && i < numWildcards; i++) 
				{
					if (wildcardIndices[i] != wildcardIndices[i - 1] + 1) 
					{
						needPatternMatching = true;
					}
				}
	
				if (!needPatternMatching) 
				{
					int minLength;
					int maxLength;
	
					if (modifiedWord.CharAt(wildcardIndices[numWildcards - 1]) == singleCharacterWildCardChar) 
					{
						minLength = modifiedWord.Length();
						maxLength = modifiedWord.Length();
					} 
					else 
					{
						minLength = modifiedWord.Length() - 1;
						maxLength = Integer.MAX_VALUE;
					}
	
					otString sequenceForWhichToSearch = new otString(modifiedWord);
	
					if (wildcardIndices[0] == 0) 
					{
						// wildcards are together at beginning
						sequenceForWhichToSearch.SetToSubstring(numWildcards,sequenceForWhichToSearch.Length() - numWildcards);
						allowSuffixes = false;
					} 
					else if (wildcardIndices[0] == modifiedWord.Length() - numWildcards) 
					{
						// wildcards are together at end
						sequenceForWhichToSearch.SetToSubstring(0,sequenceForWhichToSearch.Length() - numWildcards);
						allowPrefixes = false;
					} 
					else 
					{
						// shift to end of string
						sequenceForWhichToSearch.SetToSubstring(wildcardIndices[0] + numWildcards,
																modifiedWord.Length() - (wildcardIndices[0] + numWildcards));
						sequenceForWhichToSearch.Append(lexicon.getEndOfWordMarker());
						sequenceForWhichToSearch.Append(modifiedWord.GetWCHARPtr(), 0, wildcardIndices[0]);
					}
	
					dictionaryWordIndices = lexicon.getDictionaryWordIndicesForSequence (sequenceForWhichToSearch,
																						 allowPrefixes,allowSuffixes,true,minLength,maxLength);
				}
	
				break;
			}
		}
	
		if (needPatternMatching) 
		{
			// there are at least two wildcards, and they're not all next to each other
			int numSequences = numWildcards;
	
			// don't count the sequence between the ends if the ends are wildcards
			if (wildcardIndices[0] == 0
					&& wildcardIndices[numWildcards - 1] == modifiedWord.Length() - 1) 
			{
				numSequences--;
			}
	
			otString sequences[] = new otString[numSequences];
	
			// collect the sequences between consecutive wildcards
			for (int i = 1; i < numWildcards; i++) 
			{
				sequences[i - 1] = new otString(modifiedWord);
				sequences[i - 1].SetToSubstring(wildcardIndices[i - 1] + 1,
										        wildcardIndices[i] - (wildcardIndices[i - 1] + 1));
			}
	
			// get sequence from last wildcard to end of modifiedWord, add the
			// end of word marker, then the part before the first wildcard
			// in the case where wildcards are on both ends, don't do this
			if (wildcardIndices[0] != 0
					|| wildcardIndices[numWildcards - 1] != modifiedWord.Length() - 1) 
			{
				sequences[numSequences - 1] = new otString(modifiedWord.Length());
	
				if (wildcardIndices[numWildcards - 1] != modifiedWord.Length() - 1) 
				{
					sequences[numSequences - 1]
							.Append(modifiedWord.GetWCHARPtr(),
									wildcardIndices[numWildcards - 1] + 1,
									modifiedWord.Length()
											- (wildcardIndices[numWildcards - 1] + 1));
				}
	
				sequences[numSequences - 1].Append(lexicon.getEndOfWordMarker());
	
				if (wildcardIndices[0] != 0) 
				{
					sequences[numSequences - 1].Append(modifiedWord.GetWCHARPtr(),
													   0, wildcardIndices[0]);
				}
			}
	
			// find rarest sequence and remember it
			int[] dictionaryEntryIndicesFromRarestSequence = null;
			int _i = 0;
	
			boolean done = false;
	
			while (!done && _i < numSequences) 
			{
				int[] dictionaryEntryIndicesFromThisOne = lexicon
						.getDictionaryWordIndicesForSequence(sequences[_i], true,
						                                     true, false, 0, 0);
	
				if (dictionaryEntryIndicesFromThisOne != null) 
				{
					if (dictionaryEntryIndicesFromRarestSequence == null
							|| dictionaryEntryIndicesFromThisOne[0] < dictionaryEntryIndicesFromRarestSequence[0]) 
					{
						dictionaryEntryIndicesFromRarestSequence = dictionaryEntryIndicesFromThisOne;
					}
	
					_i++;
				} 
				else 
				{
					done = true;
					dictionaryWordIndices = null;
					if (dictionaryEntryIndicesFromRarestSequence != null) 
					{
						dictionaryEntryIndicesFromRarestSequence = null;
					}
				}
			}
	
			// clean up
			for (int j = 0; j < numSequences; j++) 
			{
				if (sequences[j] != null) 
				{
					sequences[j] = null;
					sequences[j] = null;
				}
			}
	
			if (!done) 
			{
				// did we find all sequences? if so, go through the rarest sequence's dictionary entries and check to see if there are matches
				int totalDictionaryEntryMatches = 0;
	
				for (int k = 1; k < dictionaryEntryIndicesFromRarestSequence[0]; k++) 
				{
					otString straightenedOutWord = lexicon
							.getDictionaryWord(dictionaryEntryIndicesFromRarestSequence[k]);
					
					if (patternMatcher.matches(straightenedOutWord, modifiedWord)) 
					{
						totalDictionaryEntryMatches++;
					} 
					else
					{						
						dictionaryEntryIndicesFromRarestSequence[k] = -1;
					}
				}
	
				int[] matchingDictionaryEntries = new int[totalDictionaryEntryMatches + 1];
				matchingDictionaryEntries[0] = totalDictionaryEntryMatches + 1;
				int matchingIndex = 1;
	
				for (int i = 1; i < dictionaryEntryIndicesFromRarestSequence[0]; i++) 
				{
					if (dictionaryEntryIndicesFromRarestSequence[i] >= 0) 
					{
						matchingDictionaryEntries[matchingIndex] = dictionaryEntryIndicesFromRarestSequence[i];
						matchingIndex++;
					}
				}
	
				dictionaryWordIndices = matchingDictionaryEntries;
			}
		}
	
		return dictionaryWordIndices;
	}

	// finds the occurrences of a given string
	public int[] getOccurrences(otString word, int searchDatabaseType,
			boolean sortByLocation) 
	{
		int[] dictionaryWordIDs = getWordIDs (word, searchDatabaseType);

		int[] returnValue;

		if (dictionaryWordIDs != null) 
		{
			returnValue = getOccurrencesOfDictionaryWordIDs(dictionaryWordIDs, true,
					sortByLocation);
		} 
		else 
		{
			returnValue = null;
		}

		return returnValue;
	}

	public void read(otIDataSource ds) 
	{
		if (lexicon != null) 
		{
			byte[] tempBytes = new byte[4];

			//////////////////////////////////// read in bit array indices /////////////////////////////////

			int bForBitArrayIndices = utilities.readIntBigEndian(ds, tempBytes, 0);
			int lengthOfBitArrayIndices = utilities.readIntBigEndian(ds, tempBytes, 0);
			GolombTwoDimensionalArray compressorForBitArrayIndices = new GolombTwoDimensionalArray(ds,
																									 lengthOfBitArrayIndices);
			compressorForBitArrayIndices.setB(bForBitArrayIndices);

			int bitArrayIndicesLength = lexicon.getNumEntriesInLexicon();

			bitArrayIndicesFirstDimensionLength = utilities.ceiling((double) bitArrayIndicesLength / bitArrayIndicesSecondDimensionLength);
			bitArrayIndices = new int[bitArrayIndicesFirstDimensionLength][];

			int i;

			for (i = 0; i < bitArrayIndicesFirstDimensionLength - 1; i++) 
			{
				bitArrayIndices[i] = new int[bitArrayIndicesSecondDimensionLength];
			}

			// special case for last one is to make the second dimension less than bitArrayIndicesSecondDimensionLength
			int lastOneSize = bitArrayIndicesLength % bitArrayIndicesSecondDimensionLength;

			if (lastOneSize == 0 && bitArrayIndicesLength > 0) 
			{
				lastOneSize = bitArrayIndicesSecondDimensionLength;
			}

			bitArrayIndices[bitArrayIndicesFirstDimensionLength - 1] = new int[lastOneSize];

			// the first value is stored offset by one
			bitArrayIndices[0][0] = compressorForBitArrayIndices.readNextBits() - 1;

			// the remaining values are stored as gaps from the previous one
			for (i = 1; i < bitArrayIndicesLength; i++) 
			{
				bitArrayIndices[i / bitArrayIndicesSecondDimensionLength][i
				                             % bitArrayIndicesSecondDimensionLength] = compressorForBitArrayIndices
						.readNextBits()
						+ bitArrayIndices[(i - 1)
						                  / bitArrayIndicesSecondDimensionLength][(i - 1)
						                                                          % bitArrayIndicesSecondDimensionLength];
			}

			////////////////////////////////////// read in b values////////////////////////////////

			int numBValuesAllGiven = utilities.readIntBigEndian(ds, tempBytes, 0);

			int[] firstBValuesAllGiven = new int[numBValuesAllGiven];

			// get b values for the smallest occurrence counts
			for (i = 0; i < numBValuesAllGiven; i++) 
			{
				firstBValuesAllGiven[i] = utilities.readIntBigEndian(ds, tempBytes, 0);
			}

			// get bit length for non-given bvalues
			int numBitsWidth = utilities.readIntBigEndian(ds, tempBytes, 0);

			int numRemainingBValuesBytes = utilities.readIntBigEndian(ds, tempBytes, 0);

			FixedBitWidthCompressor compressorForBValues = new FixedBitWidthCompressor(ds,
																					   numRemainingBValuesBytes, numBitsWidth);

			int bValuesLength = lexicon.getNumEntriesInLexicon();

			bValuesFirstDimensionLength = utilities.ceiling((double) bValuesLength / bValuesSecondDimensionLength);
			bValues = new int[bValuesFirstDimensionLength][];

			for (i = 0; i < bValuesFirstDimensionLength - 1; i++) 
			{
				bValues[i] = new int[bValuesSecondDimensionLength];
			}

			// special case for last one is to make the second dimension less than bValuesSecondDimensionLength
			lastOneSize = bValuesLength % bValuesSecondDimensionLength;

			if (lastOneSize == 0 && bValuesLength > 0)
			{
				lastOneSize = bValuesSecondDimensionLength;
			}

			bValues[bValuesFirstDimensionLength - 1] = new int[lastOneSize];

			for (i = 0; i < lexicon.getNumEntriesInLexicon(); i++) 
			{
				int numOccurrences = lexicon.getNumOccurrences(i);

				if (numOccurrences <= numBValuesAllGiven  && numOccurrences > 0) 
				{
					bValues[i / bValuesSecondDimensionLength][i % bValuesSecondDimensionLength] = firstBValuesAllGiven[numOccurrences - 1];
				} 
				else 
				{
					bValues[i / bValuesSecondDimensionLength][i % bValuesSecondDimensionLength] = compressorForBValues
							.readNextBits();
				}
			}

			////////////////////////////////////// steam in compressed occurrences ////////////////////////////

			compressedOccurrencesByteArrayLength = utilities.readIntBigEndian(ds, tempBytes, 0);

			if (compressedOccurrencesReadFromDiskWhenInitializing) 
			{
				compressedOccurrences = new GolombTwoDimensionalArray(
						ds, compressedOccurrencesByteArrayLength);
			} 
			else 
			{
				compressedOccurrencesDataSource = ds;
				compressedOccurrencesStartByteInDataSource = ds.otTell();
				
				// now seek past this data source or else if there are more inverted indices after
				// this one, the code will fall apart.
				ds.otSeek (compressedOccurrencesStartByteInDataSource + compressedOccurrencesByteArrayLength);
			}
		}
	}

	public void seekPast(otIDataSource ds)
	{
		// like read, but only seeks past the data
		byte[] tempBytes = new byte[4];
		
		// 1. Skip over the bit array indices
		utilities.readIntBigEndian(ds, tempBytes, 0);
		int lengthOfBitArrayIndices = utilities.readIntBigEndian(ds, tempBytes, 0);
		
		int currentPosition = ds.otTell();
		ds.otSeek (currentPosition + lengthOfBitArrayIndices);
		
		// 2. Skip over the B values
		int numBValuesAllGiven = utilities.readIntBigEndian(ds, tempBytes, 0);
		
		currentPosition = ds.otTell();
		ds.otSeek (currentPosition + 4 * numBValuesAllGiven);

		// skip the bit length for non-given bvalues
		utilities.readIntBigEndian(ds, tempBytes, 0);
		int numRemainingBValuesBytes = utilities.readIntBigEndian(ds, tempBytes, 0);
		
		ds.otSeek (ds.otTell() + numRemainingBValuesBytes);
		
		// 3. Skip over the compressed occurrences
	
		compressedOccurrencesByteArrayLength = utilities.readIntBigEndian(ds, tempBytes, 0);
		
		currentPosition = ds.otTell();
		ds.otSeek (currentPosition + compressedOccurrencesByteArrayLength);
	}
}
