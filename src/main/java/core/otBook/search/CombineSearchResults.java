package core.otBook.search;

import core.otBook.search.util.OccurrenceNumbersAndBookChapterVerseConvertor;
import core.otBook.search.util.Utilities;
import core.otFoundation.object.otObject;

/**
 * Combines per-word search results held in one shared layout. Row 0 holds lengths: [0][0] is the
 * row count including row 0, and [0][i] is the length of row i. Each other row holds occurrence
 * numbers.
 */
public class CombineSearchResults extends otObject {
	public static char[] ClassName() { return "CombineSearchResults\0".toCharArray(); }
	public @Override char[] GetClassName() { return "CombineSearchResults\0".toCharArray(); }

	private Utilities utilities;
	private OccurrenceNumbersAndBookChapterVerseConvertor occurrenceNumbersAndBookChapterVerseConvertor;

	public CombineSearchResults() {
		utilities = new Utilities();
		// The convertor is used only for verse proximity (proximityType 1), so one must be set
		// before such a call.
		occurrenceNumbersAndBookChapterVerseConvertor = null;
	}

	public CombineSearchResults(OccurrenceNumbersAndBookChapterVerseConvertor occurrenceNumbersAndBookChapterVerseConvertor) {
		setOccurrenceNumbersAndBookChapterVerseConvertor(occurrenceNumbersAndBookChapterVerseConvertor);
		utilities = new Utilities();
	}

	public void setOccurrenceNumbersAndBookChapterVerseConvertor(OccurrenceNumbersAndBookChapterVerseConvertor occurrenceNumbersAndBookChapterVerseConvertor) {
		this.occurrenceNumbersAndBookChapterVerseConvertor = occurrenceNumbersAndBookChapterVerseConvertor;
	}

	/**
	 * Combines a list of search results by ANDing them together.  Locations of
	 * words in verses are used so that ANDing can be based on proximity.
	 *
	 * @param resultsToCombine The results to combine.  resultsToCombine[0] holds
	 * the length information of the other entries.
	 * @param maxProximity The maximum allowed proximity between occurrences
	 * for successful ANDing.
	 * @param proximityType If 1 then the proximity is measured in verses,
	 * otherwise in words.  If 2 then the occurrences must be strictly contiguous.
	 * @param mustRetainOrder TRUE if the search phrase must retain the
	 * order of the individual word occurrences.  FALSE otherwise.
	 * @return The results of ANDing the lists of words in resultsToCombine.
	 */
	public int [][] combineAND(int [][][] resultsToCombine, int maxProximity, int proximityType, boolean mustRetainOrder) {
		// In this three-level input, [0][0][0] is the list count plus one and [0][0][i] is the row
		// count of list i. [0][i][j] is the length of row j. The lists start at index 0 and have
		// no length row of their own.
		int orderInWhichToCombineLength = resultsToCombine[0][0][0] - 1;
		int [] orderInWhichToCombine = new int [orderInWhichToCombineLength];

		// With a single list this array is empty and the list comes back unchanged apart from a
		// new length row. With no lists the size is negative and this throws.
		boolean [] addToFrontNotBack = new boolean [resultsToCombine[0][0][0] - 2];

		// When order matters, the lists join as one contiguous block that grows outward from the
		// smallest list. Each step then combines neighbours in phrase order. Otherwise the lists
		// are taken in ascending size.
		if (mustRetainOrder) {
			int smallestLength = -1;
			int smallestLengthIndex = -1;

			for (int i = 1;i < resultsToCombine[0][0][0];i++) {
				if ((smallestLength < 0) || (resultsToCombine[0][0][i] < smallestLength)) {
					smallestLength = resultsToCombine[0][0][i];
					smallestLengthIndex = i;
				}
			}

			orderInWhichToCombine[0] = smallestLengthIndex;

			int minBlockIndex = orderInWhichToCombine[0];
			int maxBlockIndex = orderInWhichToCombine[0];
			int orderInWhichToCombineIndex = 1;

			// Each step extends the block by the smaller neighbour, the left one on a tie, and
			// records whether it went in front. Example: sizes 5, 2, 9, 4 at indices 1 to 4 give
			// order 2, 1, 3, 4 with flags true, false, false.
			while ((minBlockIndex > 1) || (maxBlockIndex < resultsToCombine[0][0][0] - 1)) {
				if (minBlockIndex == 1) {
					orderInWhichToCombine[orderInWhichToCombineIndex] = maxBlockIndex + 1;
					maxBlockIndex++;
					addToFrontNotBack[orderInWhichToCombineIndex - 1] = false;
				}
				else if (maxBlockIndex == resultsToCombine[0][0][0] - 1) {
					orderInWhichToCombine[orderInWhichToCombineIndex] = minBlockIndex - 1;
					minBlockIndex--;
					addToFrontNotBack[orderInWhichToCombineIndex - 1] = true;
				}
				else if (resultsToCombine[0][0][minBlockIndex - 1] <= resultsToCombine[0][0][maxBlockIndex + 1]) {
					orderInWhichToCombine[orderInWhichToCombineIndex] = minBlockIndex - 1;
					minBlockIndex--;
					addToFrontNotBack[orderInWhichToCombineIndex - 1] = true;
				}
				else {
					orderInWhichToCombine[orderInWhichToCombineIndex] = maxBlockIndex + 1;
					maxBlockIndex++;
					addToFrontNotBack[orderInWhichToCombineIndex - 1] = false;
				}

				orderInWhichToCombineIndex++;
			}
		}
		else {

			boolean [] alreadyAdded = new boolean [resultsToCombine[0][0][0] - 1];
			for (int i = 0;i < resultsToCombine[0][0][0] - 1;i++) {
				alreadyAdded[i] = false;
			}

			// Selection by size, where the lowest index wins among equal sizes. Example: sizes 5,
			// 2, 2 give order 2, 3, 1.
			for (int i = 1;i < resultsToCombine[0][0][0];i++) {
				int smallestLength = -1;
				int smallestLengthIndex = -1;

				for (int j = 1;j < resultsToCombine[0][0][0];j++) {
					if (alreadyAdded[j - 1] == false) {
						if ((smallestLength < 0) || (resultsToCombine[0][0][j] < smallestLength)) {
							smallestLength = resultsToCombine[0][0][j];
							smallestLengthIndex = j;
						}
					}
				}

				orderInWhichToCombine[i - 1] = smallestLengthIndex;
				alreadyAdded[smallestLengthIndex - 1] = true;
			}
		}

		// The first list is rebuilt in the two-level layout. Its rows are shared, and only the
		// length row is new.
		int currentCombinedResultsLength = resultsToCombine[0][0][orderInWhichToCombine[0]] + 1;
		int [][] currentCombinedResults = new int [currentCombinedResultsLength][];
		currentCombinedResults[0] = new int [currentCombinedResultsLength];
		currentCombinedResults[0][0] = currentCombinedResultsLength;

		for (int i = 1;i < currentCombinedResultsLength;i++) {
			currentCombinedResults[i] = resultsToCombine[orderInWhichToCombine[0]][i - 1];
			currentCombinedResults[0][i] = resultsToCombine[0][orderInWhichToCombine[0]][i - 1];
		}

		for (int i = 1;i < orderInWhichToCombineLength;i++) {

			int nextResultsToCombineLength = resultsToCombine[0][0][orderInWhichToCombine[i]] + 1;
			int [][] nextResultsToCombine = new int [nextResultsToCombineLength][];
			nextResultsToCombine[0] = new int [nextResultsToCombineLength];
			nextResultsToCombine[0][0] = nextResultsToCombineLength;

			for (int j = 1;j < nextResultsToCombineLength;j++) {
				nextResultsToCombine[j] = resultsToCombine[orderInWhichToCombine[i]][j - 1];
				nextResultsToCombine[0][j] = resultsToCombine[0][orderInWhichToCombine[i]][j - 1];
			}

			int [][] updatedCombinedResults = null;

			if (mustRetainOrder) {
				// A list added at the front precedes the block in the phrase, so it goes in as
				// results1.
				if (addToFrontNotBack[i - 1]) {
					updatedCombinedResults = combineAND(nextResultsToCombine, currentCombinedResults, maxProximity, proximityType, mustRetainOrder);
				}
				else {
					updatedCombinedResults = combineAND(currentCombinedResults, nextResultsToCombine, maxProximity, proximityType, mustRetainOrder);
				}
			}
			else {
				updatedCombinedResults = combineAND(currentCombinedResults, nextResultsToCombine, maxProximity, proximityType, mustRetainOrder);
			}

			// Only references are dropped here. On the first pass the rows belong to the caller's
			// lists.
			if (i == 1) {
				currentCombinedResults[0] = null;
				currentCombinedResults[0] = null;
				currentCombinedResults = null;
				currentCombinedResults = null;
				currentCombinedResults = null;
			}
			else {
				if (currentCombinedResults != null) {
					if (currentCombinedResults[0] != null) {
						int len = currentCombinedResults[0][0];
						for (int j = 0;j < len;j++) {
							if (currentCombinedResults[j] != null) {
								currentCombinedResults[j] = null;
								currentCombinedResults[j] = null;
							}
						}

						currentCombinedResults = null;
						currentCombinedResults = null;
						currentCombinedResults = null;
					}
				}
			}

			currentCombinedResults = updatedCombinedResults;

			nextResultsToCombine[0] = null;
			nextResultsToCombine[0] = null;
			nextResultsToCombine = null;
			nextResultsToCombine = null;
		}

		System.gc();

		return currentCombinedResults;
	}

	/**
	 * Combine two search results using AND.
	 *
	 * @param results1 The first search results to combine.
	 * @param results2 The second search results to combine.
	 * @param maxProximity The maximum allowed proximity between occurrences
	 * for successful ANDing.
	 * @param proximityType If 1 then the proximity is measured in verses,
	 * otherwise in words.  If 2 then the occurrences must be strictly contiguous.
	 * @param mustRetainOrder TRUE if the search phrase must retain the
	 * order of the individual word occurrences.  FALSE otherwise.
	 * @return The results of ANDing the lists of words in results1 and
	 * results2.
	 */
	public int [][] combineAND(int [][] results1, int [][] results2, int maxProximity, int proximityType, boolean mustRetainOrder) {
		int [][] handleResultsFirst = null;
		int [][] handleResultsSecond = null;
		// This records that results1 is not the one walked, so the phrase-order flag passed to
		// findMatchesAND stays tied to results1 coming first. Equal counts take that branch.
		boolean switchedCombinationOrder = false;

		// handleResultsFirst will take the shorter array and handleResultsSecond
		// the bigger.
		if (results1[0][0] < results2[0][0]) {
			handleResultsFirst = results1;
			handleResultsSecond = results2;
			switchedCombinationOrder = false;
		}
		else {
			handleResultsFirst = results2;
			handleResultsSecond = results1;
			switchedCombinationOrder = true;
		}

		int matchesLength = handleResultsFirst[0][0] - 1;
		int [][] [] matches = new int [matchesLength] [][];

		int numTotalMatches = 0;

		// Find the matches for each of handleResultsFirst.
		for (int i = 1;i < handleResultsFirst[0][0];i++) {
			// Each row of the shorter result is matched against the whole longer one, and null
			// means that row found nothing.
			matches[i - 1] = findMatchesAND(handleResultsFirst[i], handleResultsFirst[0][i], handleResultsSecond, maxProximity, proximityType, mustRetainOrder, !switchedCombinationOrder);

			if (matches[i - 1] != null)
				numTotalMatches += matches[i - 1][0][0] - 1;
		}

		int returnValueLength = numTotalMatches + 1;
		// A result with no matches has only its length row, with [0][0] = 1, and later rounds then
		// stay empty.
		int [][] returnValue = new int [returnValueLength][];
		returnValue[0] = new int [returnValueLength];
		returnValue[0][0] = returnValueLength;

		int currentReturnValueIndex = 1;

		for (int i = 0;i < matchesLength;i++) {
			if (matches[i] != null) {
				// Skip the length information in matches[i][0].
				for (int j = 1;j < matches[i][0][0];j++) {
					returnValue[currentReturnValueIndex] = matches[i][j];
					returnValue[0][currentReturnValueIndex] = matches[i][0][j];
					currentReturnValueIndex++;
				}
			}
		}

		for (int i = 0;i < matchesLength;i++) {
			if (matches[i] != null) {
				matches[i][0] = null;
				matches[i][0] = null;
				matches[i] = null;
				matches[i] = null;
			}
		}

		matches = null;
		matches = null;

		// Sort the combined matches.
		utilities.sort(returnValue, returnValue[0], 1, returnValue[0][0]);

		return returnValue;
	}

	/**
	 * Find the matches for singleResult in potentialMatchingResults, given the
	 * preferences maxProximity and mustRetainOrder.
	 *
	 * @param singleResult The result to match.
	 * @param singleResultLength The number of relevant elements in singleResult.
	 * @param potentialMatchingResults The potential matches.
	 * @param maxProximity The maximum allowed proximity between occurrences
	 * for successful ANDing.
	 * @param proximityType If 1 then the proximity is measured in verses,
	 * otherwise in words.  If 2 then the occurrences must be strictly contiguous.
	 * @param mustRetainOrder TRUE if the search phrase must retain the
	 * order of the individual word occurrences.  FALSE otherwise.
	 * @param singleResultComesFirst If mustRetainOrder is TRUE then IF
	 * singleResultComesFirst is TRUE, singleResult stands for the first element
	 * in the combined array.
	 * @return The matches found, excluding any that share an occurrence with
	 * singleResult, or NULL if there are none.
	 */
	public int [][] findMatchesAND(int [] singleResult, int singleResultLength, int [][] potentialMatchingResults, int maxProximity, int proximityType, boolean mustRetainOrder, boolean singleResultComesFirst) {
		// Returns null when nothing matches. Otherwise each row is singleResult merged with one
		// matching row.
		int [][] returnValue = null;

		boolean proximityInWordsNotVerses = false;

		// Proximity type 1 measures in verses.
		if (proximityType == 1) {
			proximityInWordsNotVerses = false;
		}
		else {
			proximityInWordsNotVerses = true;
		}

		// singleResult must be ascending and hold at least one value, since its first and last
		// entries are taken as min and max.
		int maxInSingleResult = singleResult[singleResultLength - 1];
		int minInSingleResult = singleResult[0];

		// This is only set in ordered word mode, where it is the value of singleResult that a
		// contiguous match must sit next to: its last for a match after it, its first for one
		// before it.
		int contiguousValue = -2;

		int minPossibleMatchingValue = 0;
		int maxPossibleMatchingValue = 0;

		// Set minPossibleMatchingValue and maxPossibleMatchingValue.
		if (mustRetainOrder) {

			if (singleResultComesFirst) {
				// With singleResult first, a match must start after its last value and lie within
				// maxProximity of its first. Example: {100, 101} with maxProximity 3 allows 102 to
				// 103.
				minPossibleMatchingValue = maxInSingleResult + 1;

				if (proximityInWordsNotVerses) {
					maxPossibleMatchingValue = minInSingleResult + maxProximity;
					contiguousValue = maxInSingleResult;
				}
				else {
					// Verse mode widens the bound to the last word of the verse maxProximity
					// verses further on.
					int verseForMinInSingleResult = occurrenceNumbersAndBookChapterVerseConvertor.getAbsoluteVerseNumber(minInSingleResult);
					int verseForMaxPossibleMatchingValue = verseForMinInSingleResult + maxProximity;
					maxPossibleMatchingValue = occurrenceNumbersAndBookChapterVerseConvertor.getLastWordOccurrenceNumber(verseForMaxPossibleMatchingValue);
				}
			}
			else {
				// In the mirror case, a match must end before singleResult's first value and lie
				// within maxProximity of its last.
				maxPossibleMatchingValue = minInSingleResult - 1;

				if (proximityInWordsNotVerses) {
					minPossibleMatchingValue = maxInSingleResult - maxProximity;
					contiguousValue = minInSingleResult;
				}
				else {
					int verseForMaxInSingleResult = occurrenceNumbersAndBookChapterVerseConvertor.getAbsoluteVerseNumber(maxInSingleResult);
					int verseForMinPossibleMatchingValue = verseForMaxInSingleResult - maxProximity;
					minPossibleMatchingValue = occurrenceNumbersAndBookChapterVerseConvertor.getFirstWordOccurrenceNumber(verseForMinPossibleMatchingValue);
				}
			}
		}
		else {
			// When unordered, the whole match must lie within maxProximity of both ends. Example:
			// {100, 104} with maxProximity 5 allows 99 to 105, and with maxProximity 1 the range
			// is empty.
			if (proximityInWordsNotVerses) {
				minPossibleMatchingValue = maxInSingleResult - maxProximity;
				maxPossibleMatchingValue = minInSingleResult + maxProximity;
			}
			else {
				int verseForMinInSingleResult = occurrenceNumbersAndBookChapterVerseConvertor.getAbsoluteVerseNumber(minInSingleResult);
				int verseForMaxPossibleMatchingValue = verseForMinInSingleResult + maxProximity;
				maxPossibleMatchingValue = occurrenceNumbersAndBookChapterVerseConvertor.getLastWordOccurrenceNumber(verseForMaxPossibleMatchingValue);

				int verseForMaxInSingleResult = occurrenceNumbersAndBookChapterVerseConvertor.getAbsoluteVerseNumber(maxInSingleResult);
				int verseForMinPossibleMatchingValue = verseForMaxInSingleResult - maxProximity;
				minPossibleMatchingValue = occurrenceNumbersAndBookChapterVerseConvertor.getFirstWordOccurrenceNumber(verseForMinPossibleMatchingValue);
			}
		}

		// No value can match if the range is empty.
		if (minPossibleMatchingValue > maxPossibleMatchingValue)
			return returnValue;

		// Rows of potentialMatchingResults must be ordered by their first value for the searches
		// below. A negative result encodes insertion point p as -p - 1.
		int [] minSearchFor = new int [1];
		minSearchFor[0] = minPossibleMatchingValue;

		int [] maxSearchFor = new int [1];
		// Searching for max + 1 finds the first row beyond the range.
		maxSearchFor[0] = maxPossibleMatchingValue + 1;

		// Search for the index in potentialMatchingResults, or the closest to this
		// index.
		int potentialMatchingResultsStartIndex = utilities.binarySearch(potentialMatchingResults, potentialMatchingResults[0], 1, potentialMatchingResults[0][0], minSearchFor, 1);

		// If a match wasn't found then take the insertion point.
		if (potentialMatchingResultsStartIndex < 0)
			potentialMatchingResultsStartIndex = -potentialMatchingResultsStartIndex - 1;
		// Get the earliest match, for minPossibleMatchingValue.
		else {
			// Several rows can start with the same value, and the search may land on any of them.
			while ((potentialMatchingResultsStartIndex > 1) && (potentialMatchingResults[potentialMatchingResultsStartIndex - 1][0] == minPossibleMatchingValue))
				potentialMatchingResultsStartIndex--;
		}

		// Search for the index in potentialMatchingResults, or the closest to this
		// index.
		int potentialMatchingResultsEndIndex = utilities.binarySearch(potentialMatchingResults, potentialMatchingResults[0], 1, potentialMatchingResults[0][0], maxSearchFor, 1);

		// If a match wasn't found then take the index just before the insertion
		// point.
		if (potentialMatchingResultsEndIndex < 0)
			potentialMatchingResultsEndIndex = -potentialMatchingResultsEndIndex - 2;
		// Step back before the matches for maxPossibleMatchingValue + 1, so that
		// they are not included.
		else {
			potentialMatchingResultsEndIndex--;

			while ((potentialMatchingResultsEndIndex > 1) && (potentialMatchingResults[potentialMatchingResultsEndIndex - 1][0] == maxPossibleMatchingValue + 1))
				potentialMatchingResultsEndIndex--;
		}

		int [][] potentialMatches = null;

		// This is sized for every row in the index range. The filters below may use fewer, which
		// is why the rows are copied again at the end.
		if (potentialMatchingResultsEndIndex >= potentialMatchingResultsStartIndex) {
			int potentialMatchesLength = potentialMatchingResultsEndIndex - potentialMatchingResultsStartIndex + 2;
			potentialMatches = new int [potentialMatchesLength][];
			potentialMatches[0] = new int [potentialMatchesLength];
			potentialMatches[0][0] = potentialMatchesLength;
		}

		int potentialMatchesIndex = 1;

		boolean duplicateFound = false;
		for (int i = potentialMatchingResultsStartIndex;i <= potentialMatchingResultsEndIndex;i++) {

			// This is the value of the last element in potentialMatchingResults[i].
			int finalElement = potentialMatchingResults[i][potentialMatchingResults[0][i] - 1];

			// The searches only bound first values, so a row that starts in range can still end
			// beyond it.
			if (finalElement <= maxPossibleMatchingValue) {

				// Proximity type 2 requires strictly contiguous occurrences.
				if (proximityType == 2) {
					// The gap from contiguousValue to the row's last value after it, or to its
					// first value before it, must equal the row's length. Example: contiguousValue
					// 100 with row {101} or {98, 99} passes.
					if ((contiguousValue - potentialMatchingResults[i][0] != potentialMatchingResults[0][i]) && (finalElement - contiguousValue != potentialMatchingResults[0][i])) {
						// Move onto next for loop iteration as the elements are not strictly contiguous.
						continue;
					}
				}

				duplicateFound = false;

				// Check not adding a potentialMatchingResult which is a repetition of singleResult,
				// so we should only add something new.
				for (int j = 0;(duplicateFound == false) && (j < potentialMatchingResults[0][i]);j++) {
					for (int k = 0;(duplicateFound == false) && (k < singleResultLength);k++) {
						if (potentialMatchingResults[i][j] == singleResult[k])
							duplicateFound = true;
					}
				}

				if ((duplicateFound == false) && (potentialMatches != null)) {
					int potentialMatchesThisOneLength = potentialMatchingResults[0][i] + singleResultLength;
					potentialMatches[potentialMatchesIndex] = new int [potentialMatchesThisOneLength];
					potentialMatches[0][potentialMatchesIndex] = potentialMatchesThisOneLength;

					for (int j = 0;j < potentialMatchingResults[0][i];j++) {
						potentialMatches[potentialMatchesIndex][j] = potentialMatchingResults[i][j];
					}

					for (int j = 0;j < singleResultLength;j++) {
						potentialMatches[potentialMatchesIndex][potentialMatchingResults[0][i] + j] = singleResult[j];
					}

					// Merged rows stay ascending, as the min and max lookup requires when they are
					// matched in later rounds.
					utilities.sort(potentialMatches[potentialMatchesIndex], 0, potentialMatchesThisOneLength);

					potentialMatchesIndex++;
				}
			}
		}

		if (potentialMatchesIndex > 1) {
			int returnValueLength = potentialMatchesIndex;
			returnValue = new int [returnValueLength][];

			for (int i = 0;i < returnValueLength;i++) {
				// Row 0 keeps the oversized length from potentialMatches, so only [0][0], set
				// below, gives the real row count.
				returnValue[i] = new int [potentialMatches[0][i]];

				for (int j = 0;j < potentialMatches[0][i];j++) {
					returnValue[i][j] = potentialMatches[i][j];
				}
			}

			returnValue[0][0] = returnValueLength;
		}

		if (potentialMatches != null) {
			for (int i = 0;i < potentialMatchesIndex;i++) {
				potentialMatches[i] = null;
				potentialMatches[i] = null;
			}

			potentialMatches = null;
		}

		if (returnValue != null) {
			utilities.sort(returnValue, returnValue[0], 1, returnValue[0][0]);
		}

		return returnValue;
	}

	/**
	 * ORs all the search results in resultsToCombine together.
	 *
	 * @param resultsToCombine The results to combine.  resultsToCombine[0] holds
	 * the length information of the other entries.
	 * @param cleanUpMemoryOfResultsToCombine TRUE if we clean up
	 * resultsToCombine, otherwise FALSE.
	 * @return The results of ORing the lists of words in resultsToCombine,
	 * expressed as an occurrence number.
	 */
	public int [][] combineOR(int [][][] resultsToCombine, boolean cleanUpMemoryOfResultsToCombine) {
		// Null lists are skipped and their counts in [0][0][i] are ignored.
		int numInUnionIncludingDuplicates = 0;

		for (int i = 1;i < resultsToCombine[0][0][0];i++) {
			if (resultsToCombine[i] != null)
				numInUnionIncludingDuplicates += resultsToCombine[0][0][i];
		}

		int lengthOfArrayForTestingCPlusPlusToJavaConvertor = numInUnionIncludingDuplicates + 1;
		// Rows are shared rather than copied, and duplicates are kept; the union is only sorted.
		int [][] unionIncludingDuplicates = new int [lengthOfArrayForTestingCPlusPlusToJavaConvertor][];

		unionIncludingDuplicates[0] = new int [numInUnionIncludingDuplicates + 1];
		unionIncludingDuplicates[0][0] = numInUnionIncludingDuplicates + 1;

		int currentUnionIncludingDuplicatesIndex = 1;

		for (int i = 1;i < resultsToCombine[0][0][0];i++) {
			if (resultsToCombine[i] != null) {
				for (int j = 0;j < resultsToCombine[0][0][i];j++) {
					unionIncludingDuplicates[currentUnionIncludingDuplicatesIndex] = resultsToCombine[i][j];
					unionIncludingDuplicates[0][currentUnionIncludingDuplicatesIndex] = resultsToCombine[0][i][j];
					currentUnionIncludingDuplicatesIndex++;
				}
			}
		}

		// Clearing comes after the copy, so the rows live on in the union while the caller's outer
		// array and its length rows are emptied.
		if (cleanUpMemoryOfResultsToCombine) {
			// The count is read before [0][0] is cleared.
			int resultsToCombineLength = resultsToCombine[0][0][0];

			resultsToCombine[0][0] = null;
			resultsToCombine[0][0] = null;

			for (int i = 1;i < resultsToCombineLength;i++) {
				resultsToCombine[i] = null;
				resultsToCombine[i] = null;
				resultsToCombine[0][i] = null;
				resultsToCombine[0][i] = null;
			}

			resultsToCombine[0] = null;
			resultsToCombine[0] = null;
			resultsToCombine = null;
			resultsToCombine = null;
		}

		System.gc();

		// Sort the union.
		utilities.sort(unionIncludingDuplicates, unionIncludingDuplicates[0], 1, unionIncludingDuplicates[0][0]);

		return unionIncludingDuplicates;
	}

	/**
	 * A helper function.  Just takes values and increases its dimension, with
	 * no changes in its content.
	 *
	 * @param values A one dimensional array of integers, with
	 * values[0] = values.length.
	 * @return values in 2 dimensional form.
	 */
	public int [][] increaseDimensionOfIntArrayWithLengthInformation(int [] values)  {
		// Each value becomes a one-element row. Example: {3, 10, 20} gives rows {10} and {20} with
		// row 0 = {3, 1, 1}.
		int [][] returnValue = new int [values[0]][];
		returnValue[0] = new int [values[0]];
		returnValue[0][0] = values[0];

		for (int i = 1;i < values[0];i++) {
			returnValue[0][i] = 1;
			returnValue[i] = new int [1];
			returnValue[i][0] = values[i];
		}

		return returnValue;
	}
}
