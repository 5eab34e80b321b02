/*
 * Loads one selected search database (lexicon, inverted index and occurrence-to-verse converter)
 * from a data source and answers text queries against it. A query first goes through
 * formatSearchString, which normalizes operators, parentheses and quoted phrases.
 * parseAndPerformSearch then settles the result ordering, and performSearch splits each level with
 * getSearchElements, looks words up in the inverted index and merges the per-element results with
 * the combiner's AND or OR. doSearch stores the merged hits in lastSearchResultsLocations, drops
 * hits outside the book limits and may regroup them; the accessor methods then turn stored word
 * occurrence numbers into book locations. Parsing helpers report problems through the shared
 * lastSearchHadSyntaxError flag, which only doSearch resets, and the lookup methods read the
 * per-database arrays at searchDatabaseIndex, so initialize must have loaded that slot first.
 */
package core.otBook.search;

import core.otBook.search.util.LastEntryIntArrayComparator;
import core.otBook.search.util.MorphologyThenLexemeFromWordIDComparator;
import core.otBook.search.util.OccurrenceNumbersAndBookChapterVerseConvertor;
import core.otBook.search.util.SearchElements;
import core.otBook.search.util.Utilities;
import core.otBook.search.util.WordAndNumOccurrences;
import core.otBook.util.otBookLocation;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

public class SearchInvertedIndex extends otObject {
    /**
     * Results of the last search as a jagged array whose row 0 is a header: [0][0] is the row
     * count including the header (hits + 1) and [0][i] is how many word occurrence numbers row i
     * holds; rows 1 and up list each hit's occurrence numbers. Example: {{3,1,2},{500},{700,703}}
     * holds two hits, one at 500 and one at 700 and 703. Null before any search and after a search
     * that produced no array.
     */
    protected int[][] lastSearchResultsLocations = null;
    /**
     * Set true only in parseAndPerformSearch, when sort method 2 or 3 was requested but the query
     * contains an AND and is switched to method 1; the marking pass then groups rows by first
     * location alone, and sortLastSearchResultsByVerseOfFirstThenVerseOfLast skips its sort.
     */
    protected boolean lastSearchResultsEachResultDefinitelyHasExactlyOneLocation;
    /**
     * Sort method actually applied to the last search, after parseAndPerformSearch has mapped the
     * request: 0 and 1 take the by-location path of performSearch, 2 and 3 take the word-ID path,
     * and method 1 also triggers the regrouping in doSearch.
     */
    protected int lastSearchResultsSortMethod;

    public static char[] ClassName() { return "SearchInvertedIndex\0".toCharArray(); }
    public char[] GetClassName() { return "SearchInvertedIndex\0".toCharArray(); }

    /**
     * Negative codes returned by the hit accessors in place of a count, so callers can tell them
     * apart from any real count of zero or more; ERROR_INVALID_SEARCH_SYNTAX is also stored as
     * lastSearchErrorNumber by the quotation and parenthesis checks.
     */
    public int ERROR_NO_SEARCH_PERFORMED_WITH_RESULTS = -1;
    public int ERROR_INVALID_INDEX_REQUESTED = -2;
    public int ERROR_INVALID_SEARCH_SYNTAX = -3;

    public boolean GetLastSearchHadSyntaxError() {return lastSearchHadSyntaxError;}
    public int GetLastSearchErrorNumber() {return lastSearchErrorNumber;}

    /**
     * One slot per database, indexed like searchDatabaseTypes; after initialize only the slot at
     * searchDatabaseIndex can be non-null, and only if loading it succeeded.
     */
    protected InvertedIndex[] invertedIndex = null;
    protected OccurrenceNumbersAndBookChapterVerseConvertor[] occurrenceNumbersAndBookChapterVerseConvertor = null;
    protected CombineSearchResults[] combiner = null;

    /**
     * Shared error flag: formatSearchString, getSearchElements, findEndOfDoubleQuotationMarks and
     * isInTopLevelOfDoubleQuotationSection set it, later steps test it to stop early, and only
     * doSearch clears it, so calling parseAndPerformSearch directly after a failed search keeps
     * returning null.
     */
    protected boolean lastSearchHadSyntaxError = false;
    /**
     * Detail code for the last syntax error: 300 for an empty query or an unmatched quotation mark
     * or parenthesis inside quotes, 301 for an unmatched parenthesis, 306 for a misplaced operator
     * or a query that is only a proximity operator, or ERROR_INVALID_SEARCH_SYNTAX from the
     * quotation checks; doSearch resets it to 0.
     */
    protected int lastSearchErrorNumber = 0;

    /**
     * One flag per hit, filled by markConsecutiveSearchResultsWithSameEndpoints: entry i-1 belongs
     * to row i and is true when row i+1 starts and ends in the same verses as row i.
     */
    protected boolean[] lastSearchResultsNextResultHasSameVerseEndpoints = null;
    /**
     * Cleared by each doSearch because the flags depend on the final filtered and regrouped rows;
     * getConsecutiveSearchResultsWithSameEndpoints runs the marking pass whenever it is false.
     */
    protected boolean lastSearchResultsNextResultHasSameVerseEndpointsHasBeenSet = false;

    /**
     * Index into the per-database arrays, chosen by setSearchDatabaseType; it keeps its previous
     * value (0 initially) when a requested type is not listed.
     */
    protected int searchDatabaseIndex = 0;
    /**
     * Defaults to 1; initialize overwrites it from the header.
     */
    protected int numSearchDatabases = 1;
    /**
     * Book numbers a hit must fall in to survive filterSearchResultsForSearchLimits; only the
     * first searchLimitsBookNumbersLength entries count, and they are kept sorted so the filter
     * can binary-search them.
     */
    protected int[] searchLimitsBookNumbers = null;
    protected int searchLimitsBookNumbersLength = 0;
    protected Utilities utilities = new Utilities();

    /**
     * Both comparators are created on first use and then reused.
     */
    protected LastEntryIntArrayComparator lastEntryIntArrayComparator = null;
    protected MorphologyThenLexemeFromWordIDComparator morphologyThenLexemeFromWordIDComparator = null;
    /**
     * Indicator string handed to the morphology comparator when it is built.
     */
    protected otString languageIndicators = null;

    /**
     * Database type codes from the header; position i here is position i in invertedIndex, the
     * converter array and combiner. Type 1 is treated specially: formatting keeps its case and it
     * is the only type that keeps sort method 3.
     */
    protected int[] searchDatabaseTypes = null;

    /**
     * Selects the requested type, which changes searchDatabaseIndex as a side effect when the type
     * is listed, and reports whether that slot is fully loaded: all three arrays exist and the
     * selected inverted index, converter and combiner are non-null. When the type is not listed,
     * the check runs on whichever index was already selected.
     */
    public boolean isAppropriateSearchDatabaseInitialized(int searchDatabaseType) {
        boolean returnValue = true;
        setSearchDatabaseType(searchDatabaseType);

        if (invertedIndex == null || occurrenceNumbersAndBookChapterVerseConvertor == null || combiner == null) {returnValue = false;}
        else if (invertedIndex[searchDatabaseIndex] == null || occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex] == null || combiner[searchDatabaseIndex] == null) {returnValue = false;}

        return returnValue;
    }

    /**
     * Reads the search databases from the data source. Only the database of the requested type is loaded into
     * memory; the others are skipped.
     */
    public boolean initialize(otIDataSource ds, int searchDatabaseType) {
        // Returns false for a version below 1 or when a converter reports an error; the
        // per-database loop stops at the first failure and leaves later slots null.
        boolean returnValue = true;
        byte[] tempBytes = new byte[4];
        // The header is a run of big-endian ints padded to a fixed size: version 2 and up stores
        // version, database count, one type per database and then 8 minus count unused ints, while
        // version 1 stores the version and 9 unused ints. Either way ten ints are consumed when
        // the count is at most 8, e.g. version 2 with 3 databases reads 1 + 1 + 3 + 5 = 10.
        int invertedIndexSearchVersion = utilities.readIntBigEndian(ds, tempBytes, 0);
        int numUnusedInts = 0;
        if (invertedIndexSearchVersion >= 2) {
            // A negative count falls back to one database with one type read; a count above 8
            // makes numUnusedInts negative, so the skip loop reads nothing.
            numSearchDatabases = utilities.readIntBigEndian(ds, tempBytes, 0); if (numSearchDatabases < 0) {numSearchDatabases = 1;}
            searchDatabaseTypes = new int[numSearchDatabases];
            for (int i = 0; i < numSearchDatabases; i++) {searchDatabaseTypes[i] = utilities.readIntBigEndian(ds, tempBytes, 0);}
            numUnusedInts = 8 - numSearchDatabases;
        } else if (invertedIndexSearchVersion >= 1) {
            numSearchDatabases = 1; searchDatabaseTypes = new int[1]; searchDatabaseTypes[0] = 0;
            numUnusedInts = 9;
        } else {returnValue = false;}

        if (returnValue) {
            // Selection happens once the type list is known, because the load loop below decides
            // per slot whether to read or skip by comparing with searchDatabaseIndex.
            setSearchDatabaseType(searchDatabaseType);
            for (int i = 0; i < numUnusedInts; i++) {utilities.readIntBigEndian(ds, tempBytes, 0);} //skip unused header ints

            invertedIndex = new InvertedIndex[numSearchDatabases];
            occurrenceNumbersAndBookChapterVerseConvertor = new OccurrenceNumbersAndBookChapterVerseConvertor[numSearchDatabases];
            combiner = new CombineSearchResults[numSearchDatabases];
            for (int i = 0; i < numSearchDatabases; i++) {
                combiner[i] = null;
                occurrenceNumbersAndBookChapterVerseConvertor[i] = null;
                invertedIndex[i] = null;
            }

            // Both flags are fixed here, so every database other than the selected one is skipped,
            // and the inverted index is told not to read compressed occurrences during
            // initialization.
            boolean onlyBringIntoMemoryForThisSearch = true;
            boolean readCompressedOccurrencesFromDiskWhenInitializing = false;

            Lexicon lexicon;
            // Databases sit back to back in the stream as lexicon, inverted index and converter,
            // so each unselected one must still be seeked past in that order to reach the ones
            // after it.
            for (int i = 0; returnValue && i < numSearchDatabases; i++) {
                if (i != searchDatabaseIndex && onlyBringIntoMemoryForThisSearch) {
                    lexicon = new Lexicon();
                    lexicon.seekPast(ds); //just pass by it...
                        invertedIndex[i] = new InvertedIndex();
                        invertedIndex[i].seekPast(ds); //just pass by it...
                    occurrenceNumbersAndBookChapterVerseConvertor[i] = new OccurrenceNumbersAndBookChapterVerseConvertor();
                    if (occurrenceNumbersAndBookChapterVerseConvertor[i].hasError()) {returnValue = false;}
                    else {
                        occurrenceNumbersAndBookChapterVerseConvertor[i].seekPast(ds); //seekPast
                        if (occurrenceNumbersAndBookChapterVerseConvertor[i].hasError()) {returnValue = false;}
                        //don't initialize combiner...
                    }
                    // Unselected slots end up null and their combiner is never built, so only the
                    // selected database can be searched until initialize runs again.
                    invertedIndex[i] = null; //FREE MEMORY!
                    occurrenceNumbersAndBookChapterVerseConvertor[i] = null; //FREE MEMORY!
                } else { //else of if (i != searchDatabaseIndex && onlyBringIntoMemoryForThisSearch)
                                // The lexicon is read first and attached to the inverted index
                                // before the index reads its own data, and the combiner is built
                                // only after its converter reads without error.
                                lexicon = new Lexicon();
                                lexicon.read(ds);
                        invertedIndex[i] = new InvertedIndex();
                        invertedIndex[i].setLexicon(lexicon);
                        invertedIndex[i].setCompressedOccurrencesReadFromDiskWhenInitializing(readCompressedOccurrencesFromDiskWhenInitializing);
                    invertedIndex[i].read(ds);
                    occurrenceNumbersAndBookChapterVerseConvertor[i] = new OccurrenceNumbersAndBookChapterVerseConvertor();
                    // The converter is checked for an error right after construction and again
                    // after reading; either failure ends the loop with false.
                    if (occurrenceNumbersAndBookChapterVerseConvertor[i].hasError()) {returnValue = false;}
                    else {
                        occurrenceNumbersAndBookChapterVerseConvertor[i].read(ds);
                        if (occurrenceNumbersAndBookChapterVerseConvertor[i].hasError()) {returnValue = false;} else {
                        combiner[i] = new CombineSearchResults(occurrenceNumbersAndBookChapterVerseConvertor[i]);}
                    }
                } //end of if (i != searchDatabaseIndex && onlyBringIntoMemoryForThisSearch)
            } //end of for (int i = 0; returnValue && i < numSearchDatabases; i++)
        } //end of if (returnValue)

        System.gc(); //FREE MEMORY
        return returnValue;
    } //end of initialize

    /**
     * Stores the caller's array itself rather than a copy and sorts its first
     * searchLimitsBookNumbersLength entries; passing null or a length of 0 turns filtering off.
     * The limits take effect inside doSearch, so set them before searching.
     */
    public void setSearchLimitsBookNumbers(int[] searchLimitsBookNumbers, int searchLimitsBookNumbersLength) {
        this.searchLimitsBookNumbers = searchLimitsBookNumbers;
        this.searchLimitsBookNumbersLength = searchLimitsBookNumbersLength;

        utilities.sort(this.searchLimitsBookNumbers, 0, this.searchLimitsBookNumbersLength);
    }

    public int getSearchLimitsBookNumbersLength() {return searchLimitsBookNumbersLength;}
    public int[] getSearchLimitsBookNumbers() {return searchLimitsBookNumbers;}

    /**
     * Looks up one expression in the selected inverted index, passing the database type and
     * ordering flag; performSearch hands the returned array to
     * combiner.increaseDimensionOfIntArrayWithLengthInformation to get the header-row layout.
     */
    public int[] search(otString word, boolean sortByLocation) {
        return invertedIndex[searchDatabaseIndex].getOccurrences(word, searchDatabaseTypes[searchDatabaseIndex], sortByLocation);
    }

    /**
     * Runs a full search and rebuilds all result state: discards the old rows, parses and runs the
     * query, drops hits outside the book limits, regroups for sort method 1 and invalidates the
     * endpoint flags. Returns the hit count, 0 when no rows came back, or
     * ERROR_INVALID_SEARCH_SYNTAX after a syntax error.
     */
    public int doSearch(otString searchString, boolean allowWithinVerseOption, int searchResultsSortingMethod) {
        // The only place the error state is cleared, so each search starts without a previous
        // failure.
        lastSearchHadSyntaxError = false; lastSearchErrorNumber = 0;
        if (lastSearchResultsLocations != null) {
            // [0][0] is read before the loop nulls row 0, since it is the row count the loop
            // needs.
            int lastSearchResultsLocationsLength = lastSearchResultsLocations[0][0];
            for (int i = 0; i < lastSearchResultsLocationsLength; i++) {lastSearchResultsLocations[i] = null; lastSearchResultsLocations[i] = null;} lastSearchResultsLocations = null; lastSearchResultsLocations = null;
        }
        System.gc();

        // May return null after a syntax error or when a lookup returned no array; the filtering,
        // sorting and counting steps below all accept null.
        lastSearchResultsLocations = parseAndPerformSearch(searchString, allowWithinVerseOption, searchResultsSortingMethod);
        // Filtering runs first, so the regrouping only touches surviving rows.
        filterSearchResultsForSearchLimits();

        // Reads the method as adjusted by parseAndPerformSearch, so a request for 2 or 3 that was
        // switched to 1 is regrouped too.
        if (lastSearchResultsSortMethod == 1) {sortLastSearchResultsByVerseOfFirstThenVerseOfLast();}
        lastSearchResultsNextResultHasSameVerseEndpointsHasBeenSet = false; //can only set this when we know all the locations

        return getLastSearchResultsNumHits();
    } //end of doSearch

    /**
     * Removes the results that have a location outside the books of the search limits.
     */
    public void filterSearchResultsForSearchLimits() {
        // A hit survives only if every one of its locations lies in a listed book; with limits {1,
        // 2}, a hit with locations in books 1 and 3 is dropped at its second location, while one
        // wholly in book 2 is kept.
        if (lastSearchResultsLocations != null && searchLimitsBookNumbers != null && searchLimitsBookNumbersLength > 0) {
            // meetsFilter[i-1] belongs to row i, since row 0 is the header.
            boolean[] meetsFilter = new boolean[lastSearchResultsLocations[0][0]-1];
            otBookLocation tempLogicalLocation = new otBookLocation();
            int i;
            for (i = 1; i < lastSearchResultsLocations[0][0]; i++) {
                meetsFilter[i-1] = true;
                // Stops checking a hit at its first location outside the limits.
                for (int j = 0; meetsFilter[i-1] && j < lastSearchResultsLocations[0][i]; j++) {
                    occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLogicalLocationOfWordOccurrenceNumber(lastSearchResultsLocations[i][j], tempLogicalLocation);
                    int index = utilities.binarySearch(searchLimitsBookNumbers, 0, searchLimitsBookNumbersLength, tempLogicalLocation.GetBook());
                    if (index < 0) {meetsFilter[i-1] = false;} //not found, so filter
                }
            }
            int numMeetingFilter = 0;
            for (i = 0; i < lastSearchResultsLocations[0][0]-1; i++) {if (meetsFilter[i]) {numMeetingFilter++;}}
            // The new array keeps the same layout: a header row of numMeetingFilter+1 entries
            // whose [0][0] is that size and whose other entries are the kept rows' lengths.
            int newSearchResultsLocationsLength = numMeetingFilter+1;
            int[][] newSearchResultsLocations = new int[newSearchResultsLocationsLength][];
            newSearchResultsLocations[0] = new int[newSearchResultsLocationsLength]; newSearchResultsLocations[0][0] = newSearchResultsLocationsLength;
            int currentNewSearchResultsLocationsIndex = 1;
            for (i = 1; i < lastSearchResultsLocations[0][0]; i++) {
                if (meetsFilter[i-1]) {
                    // Surviving rows are moved by reference and keep their original order.
                    newSearchResultsLocations[currentNewSearchResultsLocationsIndex] = lastSearchResultsLocations[i];
                    newSearchResultsLocations[0][currentNewSearchResultsLocationsIndex] = lastSearchResultsLocations[0][i];
                    currentNewSearchResultsLocationsIndex++;
                } else {
                    lastSearchResultsLocations[i] = null; lastSearchResultsLocations[i] = null; //to free memory before call to gc
                }
            }
            lastSearchResultsLocations[0] = null; lastSearchResultsLocations[0] = null;
            lastSearchResultsLocations = null; lastSearchResultsLocations = null;

            System.gc(); //FREE MEMORY
            lastSearchResultsLocations = newSearchResultsLocations;
        }
    }

    /**
     * Derives the count from the header: {{3,1,2},...} gives 3 - 1 = 2 hits. With no rows it
     * returns ERROR_INVALID_SEARCH_SYNTAX after a syntax error and 0 otherwise.
     */
    public int getLastSearchResultsNumHits() {
        int returnValue = 0;
        if (lastSearchResultsLocations != null) {returnValue = lastSearchResultsLocations[0][0]-1;} //First element in array is always numHits+1
        else if (lastSearchHadSyntaxError) {returnValue = ERROR_INVALID_SEARCH_SYNTAX;}
        else {returnValue = 0;}
        return returnValue;
    }

    /**
     * Takes a zero-based hit index and reads header entry index+1; with [0][0] = 3, indices 0 and
     * 1 are valid and 2 yields ERROR_INVALID_INDEX_REQUESTED. Without rows it returns the syntax
     * or no-results code instead.
     */
    public int getLastSearchResultsNumElementsInHit(int index) { //in the case of multiword searches, there can be multiple elements in a hit
        int returnValue = 0;
        if (lastSearchResultsLocations != null) {
            if (lastSearchResultsLocations[0][0] > index+1) {returnValue = lastSearchResultsLocations[0][index+1];} //the first entry will be length of hits array
            else {returnValue = ERROR_INVALID_INDEX_REQUESTED;} //invalid index
        } else if (lastSearchHadSyntaxError) {returnValue = ERROR_INVALID_SEARCH_SYNTAX;} else {returnValue = ERROR_NO_SEARCH_PERFORMED_WITH_RESULTS;}
        return returnValue;
    }

    /**
     * Copies the hit's occurrence numbers into the caller's array, which must hold at least that
     * many entries; when the count call returns a negative code, nothing is copied and the code is
     * passed back.
     */
    public int getLastSearchResultsWordOccurrenceNumbers(int index, int[] wordOccurrenceNumbersOut) { //the return value may be an error code instead of the number of elements in the hit
        int returnValue = getLastSearchResultsNumElementsInHit(index);
        for (int i = 0; i < returnValue; i++) {wordOccurrenceNumbersOut[i] = lastSearchResultsLocations[index+1][i];} //first element in that array is the number of hits, so have to go to index+1
        return returnValue;
    }

    /**
     * Fills locations starting at position 0 of the array.
     */
    public int getLastSearchResultsLogicalLocations(int index, otBookLocation[] logicalLocations) {return this.getLastSearchResultsLogicalLocations(index, logicalLocations, 0);}

    /**
     * Converts each occurrence number of the hit through the selected converter into the caller's
     * preallocated otBookLocation objects from logicalLocationsStartIndex onward, so the array
     * needs room for the hit's element count past that start. Error codes skip the loop and are
     * returned unchanged.
     */
    public int getLastSearchResultsLogicalLocations(int lastSearchResultsindex, otBookLocation[] logicalLocations, int logicalLocationsStartIndex) { //must call getLastSearchResultsNumElementsInHit(index) to get accurate number of elements, because if 0 is returned, logicalLocation will not have been set!
        int returnValue = getLastSearchResultsNumElementsInHit(lastSearchResultsindex);
        for (int i = 0; i < returnValue; i++) {
            occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLogicalLocationOfWordOccurrenceNumber(lastSearchResultsLocations[lastSearchResultsindex+1][i], logicalLocations[i+logicalLocationsStartIndex]);
        } //first element in that array is the number of hits, so have to go to index+1
        return returnValue;
    }

    /**
     * A one-location hit sets startLocation from the converter and copies its book, chapter,
     * verse, record offset and word index into endLocation, so both endpoints match; two or more
     * locations convert the first and last occurrence numbers. Zero or an error code leaves both
     * arguments untouched.
     */
    public int getLastSearchResultsLogicalLocationsEndpoints(int index, otBookLocation startLocation, otBookLocation endLocation) { //must call getLastSearchResultsNumElementsInHit(index) to get accurate number of elements, because if 0 is returned, logicalLocation will not have been set!
        int returnValue = getLastSearchResultsNumElementsInHit(index);
        if (returnValue == 1) {occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLogicalLocationOfWordOccurrenceNumber(lastSearchResultsLocations[index+1][0], startLocation); endLocation.SetVerse(startLocation.GetBook(),startLocation.GetChapter(),startLocation.GetVerse()); endLocation.SetRecordOffsetFromLocation(startLocation); endLocation.SetWordIndexInVerse(startLocation.GetWordIndexInVerse());}
        else if (returnValue >= 2) {
            occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLogicalLocationOfWordOccurrenceNumber(lastSearchResultsLocations[index+1][0], startLocation);
            occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLogicalLocationOfWordOccurrenceNumber(lastSearchResultsLocations[index+1][returnValue-1], endLocation);
        }
        return returnValue;
    }

    /**
     * Array form: element 0 receives the start and element 1 the end, so the array needs at least
     * two entries.
     */
    public int getLastSearchResultsLogicalLocationsEndpoints(int index, otBookLocation[] logicalLocations) {return getLastSearchResultsLogicalLocationsEndpoints(index, logicalLocations[0], logicalLocations[1]);}

    /**
     * Runs the marking pass whenever the has-been-set flag is false, then returns the flag array,
     * which is null when the last search has no hits.
     */
    public boolean[] getConsecutiveSearchResultsWithSameEndpoints() {
        if (!lastSearchResultsNextResultHasSameVerseEndpointsHasBeenSet) {markConsecutiveSearchResultsWithSameEndpoints();}
        return lastSearchResultsNextResultHasSameVerseEndpoints;
    }

    /**
     * Marks each result whose next result has the same verse endpoints (the verse of its first location and the
     * verse of its last location) after deleting the previous array.
     */
    public void markConsecutiveSearchResultsWithSameEndpoints() {
        if (lastSearchResultsNextResultHasSameVerseEndpoints != null) {lastSearchResultsNextResultHasSameVerseEndpoints = null; lastSearchResultsNextResultHasSameVerseEndpoints = null;} //free memory
        System.gc();

        // With zero hits or an error code the flag array stays null; a sort method outside 0 to 3
        // leaves every flag false.
        int lastSearchResultsNumHits = getLastSearchResultsNumHits();
        if (lastSearchResultsNumHits > 0) {
            lastSearchResultsNextResultHasSameVerseEndpoints = new boolean[lastSearchResultsNumHits];
            // Method 1: a run is row index plus the following rows whose first occurrence number
            // is no larger than the last word number of row index's first verse; the test has no
            // lower bound, so it relies on rows being ordered by first location.
            if (lastSearchResultsSortMethod == 1) {
                for (int index = 1; index < lastSearchResultsLocations[0][0]; index++) {
                    int absoluteFirstVerseNumber = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getAbsoluteVerseNumber(lastSearchResultsLocations[index][0]);
                    int maxWordNumberInFirstVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLastWordOccurrenceNumber(absoluteFirstVerseNumber);
                    int lastIndexStartingWithSameVerse = index;
                    // Extends the run while the next row's first occurrence number stays within
                    // the current first verse.
                    while (lastIndexStartingWithSameVerse+1 < lastSearchResultsLocations[0][0] && lastSearchResultsLocations[lastIndexStartingWithSameVerse + 1][0] <= maxWordNumberInFirstVerse) {lastIndexStartingWithSameVerse++;}
                    if (lastIndexStartingWithSameVerse > index) {
                        // With single-location rows, sharing the first verse means sharing both
                        // endpoints, so every row of the run but its last is marked true.
                        if (lastSearchResultsEachResultDefinitelyHasExactlyOneLocation) {
                            for (int i = index; i < lastIndexStartingWithSameVerse; i++) {lastSearchResultsNextResultHasSameVerseEndpoints[i-1] = true;}
                            lastSearchResultsNextResultHasSameVerseEndpoints[lastIndexStartingWithSameVerse-1] = false; //this is the final verse
                            // Jumps to the run's end; the for increment then starts the next run.
                            index = lastIndexStartingWithSameVerse; //increases by one in for loop
                        } else {
                            // Example, with verses A = words 100-110, B = 111-120, C = 121-130 and
                            // rows {101,112}, {105,115}, {109,125}: all three start in A, so one
                            // run covers them; the first row ends in B (bound 120), 115 is within
                            // it so flag 0 is true, 125 is not so flag 1 is false and the bound
                            // moves to C's 130, and flag 2 is false as the run's end.
                            int maxWordNumberInLastVerse;
                            if (lastSearchResultsLocations[0][index] > 1) { //the result has more than one location
                                int absoluteLastVerseNumber = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getAbsoluteVerseNumber(lastSearchResultsLocations[index][lastSearchResultsLocations[0][index] - 1]);
                                maxWordNumberInLastVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLastWordOccurrenceNumber(absoluteLastVerseNumber);
                            } else {maxWordNumberInLastVerse = maxWordNumberInFirstVerse;} //they are the same
                            for (; index < lastIndexStartingWithSameVerse; index++) {
                                // Compares the next row's last occurrence number with the last
                                // word number of the verse where the current comparison row ends;
                                // on a mismatch the bound moves to the next row's last verse, so
                                // the following pair is compared against that row.
                                if (lastSearchResultsLocations[index+1][lastSearchResultsLocations[0][index+1]-1] <= maxWordNumberInLastVerse) {
                                    lastSearchResultsNextResultHasSameVerseEndpoints[index - 1] = true;
                                } else {
                                    lastSearchResultsNextResultHasSameVerseEndpoints[index - 1] = false;
                                    int absoluteLastVerseNumber = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getAbsoluteVerseNumber(lastSearchResultsLocations[index + 1][lastSearchResultsLocations[0][index + 1] - 1]);
                                    maxWordNumberInLastVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLastWordOccurrenceNumber(absoluteLastVerseNumber);
                                }
                            }
                            lastSearchResultsNextResultHasSameVerseEndpoints[lastIndexStartingWithSameVerse - 1] = false; //this is the final verse
                            index = lastIndexStartingWithSameVerse; //increases by one
                        } //end of else of if (lastSearchResultsEachResultDefinitelyHasExactlyOneLocation)
                    } else {lastSearchResultsNextResultHasSameVerseEndpoints[index-1] = false;}
                } //end of main for loop
            } //end of if (lastSearchResultsSortMethod == 1)
            else if (lastSearchResultsSortMethod == 0) {
                // Method 0 uses the same runs as method 1 but, without the regrouping, checks the
                // next row's last location against both the first and last word numbers of the
                // comparison verse.
                for (int index = 1; index < lastSearchResultsLocations[0][0]; index++) {
                    int absoluteFirstVerseNumber = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getAbsoluteVerseNumber(lastSearchResultsLocations[index][0]);
                    int maxWordNumberInFirstVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLastWordOccurrenceNumber(absoluteFirstVerseNumber);
                    int lastIndexStartingWithSameVerse = index;
                    while (lastIndexStartingWithSameVerse+1 < lastSearchResultsLocations[0][0] && lastSearchResultsLocations[lastIndexStartingWithSameVerse + 1][0] <= maxWordNumberInFirstVerse) {lastIndexStartingWithSameVerse++;}
                    if (lastIndexStartingWithSameVerse > index) {
                        if (lastSearchResultsEachResultDefinitelyHasExactlyOneLocation) {
                            for (int i = index; i < lastIndexStartingWithSameVerse; i++) {lastSearchResultsNextResultHasSameVerseEndpoints[i-1] = true;}
                            lastSearchResultsNextResultHasSameVerseEndpoints[lastIndexStartingWithSameVerse-1] = false; //this is the final verse
                            index = lastIndexStartingWithSameVerse; //increases by one in for loop
                        } else {
                            int absoluteLastVerseNumber; int maxWordNumberInLastVerse; int minWordNumberInLastVerse;
                            if (lastSearchResultsLocations[0][index] > 1) { //the result has more than one location
                                absoluteLastVerseNumber = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getAbsoluteVerseNumber(lastSearchResultsLocations[index][lastSearchResultsLocations[0][index] - 1]);
                                maxWordNumberInLastVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLastWordOccurrenceNumber(absoluteLastVerseNumber);
                            } else {absoluteLastVerseNumber = absoluteFirstVerseNumber; maxWordNumberInLastVerse = maxWordNumberInFirstVerse;} //they are the same
                            // The lower bound is the first word number of the verse holding the
                            // comparison row's last location.
                            minWordNumberInLastVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getFirstWordOccurrenceNumber(absoluteLastVerseNumber);

                            int wordNumber;
                            for (; index < lastIndexStartingWithSameVerse; index++) {
                                wordNumber = lastSearchResultsLocations[index + 1][lastSearchResultsLocations[0][index + 1] - 1];
                                if (wordNumber >= minWordNumberInLastVerse && wordNumber <= maxWordNumberInLastVerse) {
                                    lastSearchResultsNextResultHasSameVerseEndpoints[index - 1] = true;
                                } else {
                                    lastSearchResultsNextResultHasSameVerseEndpoints[index - 1] = false;
                                    absoluteLastVerseNumber = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getAbsoluteVerseNumber(lastSearchResultsLocations[index + 1][lastSearchResultsLocations[0][index + 1] - 1]);
                                    maxWordNumberInLastVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLastWordOccurrenceNumber(absoluteLastVerseNumber);
                                    minWordNumberInLastVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getFirstWordOccurrenceNumber(absoluteLastVerseNumber);
                                }
                            }
                            lastSearchResultsNextResultHasSameVerseEndpoints[lastIndexStartingWithSameVerse-1] = false; //this is the final verse
                            index = lastIndexStartingWithSameVerse; //increases by one
                        } //end of else of if (lastSearchResultsEachResultDefinitelyHasExactlyOneLocation)
                    } else {lastSearchResultsNextResultHasSameVerseEndpoints[index-1] = false;}
                } //end of main for loop
            } //end of else if (lastSearchResultsSortMethod == 0)
            else if (lastSearchResultsSortMethod == 2
                    || lastSearchResultsSortMethod == 3) {
                // Methods 2 and 3 fetched rows by word ID rather than location, so here even the
                // run test bounds the next first location on both sides of row index's first
                // verse.
                for (int index = 1; index < lastSearchResultsLocations[0][0]; index++) {
                    int absoluteFirstVerseNumber = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getAbsoluteVerseNumber(lastSearchResultsLocations[index][0]);
                    int maxWordNumberInFirstVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLastWordOccurrenceNumber(absoluteFirstVerseNumber);
                    int minWordNumberInFirstVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getFirstWordOccurrenceNumber(absoluteFirstVerseNumber);
                    int lastIndexStartingWithSameVerse = index;
                    // A run ends at the first row that starts outside row index's first verse,
                    // even if a later row starts inside it again.
                    while (lastIndexStartingWithSameVerse+1 < lastSearchResultsLocations[0][0] && lastSearchResultsLocations[lastIndexStartingWithSameVerse + 1][0] <= maxWordNumberInFirstVerse && lastSearchResultsLocations[lastIndexStartingWithSameVerse + 1][0] >= minWordNumberInFirstVerse) {lastIndexStartingWithSameVerse++;}
                    if (lastIndexStartingWithSameVerse > index) {
                        if (lastSearchResultsEachResultDefinitelyHasExactlyOneLocation) {
                            for (int i = index; i < lastIndexStartingWithSameVerse; i++) {lastSearchResultsNextResultHasSameVerseEndpoints[i-1] = true;}
                            lastSearchResultsNextResultHasSameVerseEndpoints[lastIndexStartingWithSameVerse-1] = false; //this is the final verse
                            index = lastIndexStartingWithSameVerse; //increases by one in for loop
                        } else {
                            int maxWordNumberInLastVerse; int minWordNumberInLastVerse;
                            if (lastSearchResultsLocations[0][index] > 1) { //the result has more than one location
                                int absoluteLastVerseNumber = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getAbsoluteVerseNumber(lastSearchResultsLocations[index][lastSearchResultsLocations[0][index] - 1]);
                                maxWordNumberInLastVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLastWordOccurrenceNumber(absoluteLastVerseNumber);
                                minWordNumberInLastVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getFirstWordOccurrenceNumber(absoluteLastVerseNumber);
                            } else {maxWordNumberInLastVerse = maxWordNumberInFirstVerse; minWordNumberInLastVerse = minWordNumberInFirstVerse;} //they are the same

                            int wordNumber;
                            for (; index < lastIndexStartingWithSameVerse; index++) {
                                wordNumber = lastSearchResultsLocations[index + 1][lastSearchResultsLocations[0][index + 1] - 1];
                                if (wordNumber >= minWordNumberInLastVerse && wordNumber <= maxWordNumberInLastVerse) {
                                    lastSearchResultsNextResultHasSameVerseEndpoints[index - 1] = true;
                                } else {
                                    lastSearchResultsNextResultHasSameVerseEndpoints[index - 1] = false;
                                    int absoluteLastVerseNumber = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getAbsoluteVerseNumber(lastSearchResultsLocations[index + 1][lastSearchResultsLocations[0][index + 1] - 1]);
                                    maxWordNumberInLastVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLastWordOccurrenceNumber(absoluteLastVerseNumber);
                                    minWordNumberInLastVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getFirstWordOccurrenceNumber(absoluteLastVerseNumber);
                                }
                            }
                            lastSearchResultsNextResultHasSameVerseEndpoints[lastIndexStartingWithSameVerse-1] = false; //this is the final verse
                            index = lastIndexStartingWithSameVerse; //increases by one
                        }
                    } else {lastSearchResultsNextResultHasSameVerseEndpoints[index-1] = false;}
                } //end of main for loop
            }
        } //end of if (lastSearchResultsNumHits > 0)
    } //end of markConsecutiveSearchResultsWithSameEndpoints

    /**
     * Within each run of rows whose first occurrence number lies no higher than the last word
     * number of the run's first verse, hands rows index through lastIndexStartingWithSameVerse to
     * utilities.sort together with the header row and LastEntryIntArrayComparator, with
     * lastIndexStartingWithSameVerse+1 as the end bound. Nothing happens when there are no hits,
     * when rows are flagged as single-location, or when no row has three or more locations.
     */
    public void sortLastSearchResultsByVerseOfFirstThenVerseOfLast() {
            if (getLastSearchResultsNumHits() > 0 && !lastSearchResultsEachResultDefinitelyHasExactlyOneLocation) {
                boolean atLeastOneResultHasThreeOrMoreLocations = false;
                for (int index = 1; !atLeastOneResultHasThreeOrMoreLocations && index < lastSearchResultsLocations[0][0]; index++) {if (lastSearchResultsLocations[0][index] >= 3) {atLeastOneResultHasThreeOrMoreLocations = true;}}
                if (atLeastOneResultHasThreeOrMoreLocations) { //only then do we need to worry about sorting by second verse...
                if (lastEntryIntArrayComparator == null) {lastEntryIntArrayComparator = new LastEntryIntArrayComparator();}
                for (int index = 1; index < lastSearchResultsLocations[0][0]; index++) {
                    int absoluteVerseNumber = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getAbsoluteVerseNumber(lastSearchResultsLocations[index][0]);
                    int maxWordNumberInVerse = occurrenceNumbersAndBookChapterVerseConvertor[searchDatabaseIndex].getLastWordOccurrenceNumber(absoluteVerseNumber);
                    int lastIndexStartingWithSameVerse = index;
                    while (lastIndexStartingWithSameVerse+1 < lastSearchResultsLocations[0][0] && lastSearchResultsLocations[lastIndexStartingWithSameVerse + 1][0] <= maxWordNumberInVerse) {lastIndexStartingWithSameVerse++;}
                    if (lastIndexStartingWithSameVerse > index) {
                        utilities.sort(lastSearchResultsLocations, lastSearchResultsLocations[0], index, lastIndexStartingWithSameVerse+1, lastEntryIntArrayComparator);
                        // Skips to the run's end; the for increment then starts the next run.
                        index = lastIndexStartingWithSameVerse; //increases by one
                    }
                }
            }
        } //end of if (!lastSearchResultsEachResultDefinitelyHasExactlyOneLocation)
    } //end of sortLastSearchResultsByVerseOfFirstThenVerseOfLast

    /**
     * Formats the query, settles the sort method and ordering, stores the method in
     * lastSearchResultsSortMethod and runs performSearch unless formatting flagged a syntax error,
     * in which case it returns null.
     */
    public int[][] parseAndPerformSearch(otString searchString, boolean allowWithinVerseOption, int searchResultsSortingMethod) {
        int[][] returnValue = null;
        otString formattedSearchString = new otString(searchString);
        formatSearchString(formattedSearchString, allowWithinVerseOption, false);
            lastSearchResultsEachResultDefinitelyHasExactlyOneLocation = false;
            boolean sortByLocation;
            // Methods 0 and 1 keep their number and fetch by location. For any other value: an AND
            // anywhere forces method 1 and marks rows as single-location; method 3 on a database
            // whose type is not 1 falls back to 1; methods 2 and 3 otherwise fetch by word ID; any
            // remaining value, such as 4 or -1, becomes 1.
            if (searchResultsSortingMethod == 0 || searchResultsSortingMethod == 1) { sortByLocation = true;
        } else {
            // Checks the formatted copy. A one-word query also counts as
            // an AND search because AND is the default type, so methods 2 and 3 only survive a
            // query with no AND at any level.
            boolean containsANDSearch = containsANDSearch(formattedSearchString);
            if (containsANDSearch) {searchResultsSortingMethod = 1; sortByLocation = true; lastSearchResultsEachResultDefinitelyHasExactlyOneLocation = true;}
            else if (searchResultsSortingMethod == 3 && searchDatabaseTypes[searchDatabaseIndex] != 1) {searchResultsSortingMethod = 1; sortByLocation = true;}
            else if (searchResultsSortingMethod == 3 || searchResultsSortingMethod == 2) {sortByLocation = false;}
            else {searchResultsSortingMethod = 1; sortByLocation = true;}
        }
        // Stored before the search runs because performSearch reads it to choose between the
        // morphology comparator and a plain numeric sort.
        lastSearchResultsSortMethod = searchResultsSortingMethod;
        if (!lastSearchHadSyntaxError) {
            returnValue = performSearch(formattedSearchString, sortByLocation, allowWithinVerseOption);
        }

        return returnValue;
    }

    /**
     * Recursive worker that returns the header-row layout of lastSearchResultsLocations. On the
     * word-ID path (sortByLocation false) it pools the dictionary word IDs of every element into
     * one occurrence lookup; on the location path it searches each element, recursing into
     * parenthesized ones, and merges the per-element results with combineAND or combineOR. Returns
     * null after a syntax error or when a lone element's lookup returns null.
     */
    public int[][] performSearch(otString searchString, boolean sortByLocation, boolean allowWithinVerseOption) {
        int[][] returnValue = null;

        SearchElements searchElements = new SearchElements();
            // Skipped when an error is already flagged; the empty SearchElements then yields no
            // expressions and the method ends with null.
            if (!lastSearchHadSyntaxError) {getSearchElements(searchString, searchElements, allowWithinVerseOption);}

        otArray<otObject> expressions = searchElements.getElements();
        // Search type and proximity are not consulted on this path; parseAndPerformSearch only
        // takes it for queries with no AND at any level, so each element is an OR alternative.
        if (!sortByLocation) {
            if (!lastSearchHadSyntaxError && expressions != null && expressions.Length() > 0) {
                int[] wordIDs;
                if (expressions.Length() > 1) { //the 0,0 location is the length, so +1
                    int wordIDsLength = expressions.Length()+1;
                    // wordIDs2 uses the same header layout: wordIDs2[0][i] copies the length word
                    // of element i's ID list, whose own index 0 is its length including itself,
                    // and a missing list becomes {1}, an empty list.
                    int[][] wordIDs2 = new int[wordIDsLength][];
                    wordIDs2[0] = new int[wordIDsLength]; wordIDs2[0][0] = wordIDsLength;
                    for (int i = 0; i < expressions.Length(); i++) {
                        wordIDs2[i + 1] = invertedIndex[searchDatabaseIndex].getWordIDs((otString)expressions.GetAt(i), searchDatabaseTypes[searchDatabaseIndex]);
                        if (wordIDs2[i + 1] == null) {wordIDs2[0][i + 1] = 1; wordIDs2[i + 1] = new int[1]; wordIDs2[i + 1][0] = 1;} else {wordIDs2[0][i + 1] = wordIDs2[i + 1][0];}
                    }
                    // Sums the ID counts without their length words. Example: lists {3,7,9} and
                    // {2,9} give 1 + 2 + 1 = 4, and the merge below yields {4,7,9,9}.
                    int combinedWordIDsWithDuplicatesLength = 1;
                    for (int i = 1; i < wordIDs2[0][0]; i++) {
                        combinedWordIDsWithDuplicatesLength += wordIDs2[i][0] - 1;
                    }
                    wordIDs = new int[combinedWordIDsWithDuplicatesLength]; wordIDs[0] = combinedWordIDsWithDuplicatesLength;
                    int index = 1;
                    for (int i = 1; i < wordIDs2[0][0]; i++) {
                        for (int j = 1; j < wordIDs2[i][0]; j++) {
                            wordIDs[index] = wordIDs2[i][j];
                            index++;
                        }
                    }
                    for (int i = 1; i < wordIDs2[0][0]; i++) {wordIDs2[i] = null; wordIDs2[i] = null;} wordIDs2[0] = null; wordIDs2 = null; wordIDs2 = null;
                    System.gc();
                } else {
                    wordIDs = invertedIndex[searchDatabaseIndex].getWordIDs((otString)expressions.GetAt(0), searchDatabaseTypes[searchDatabaseIndex]);
                    if (wordIDs == null) {wordIDs = new int[1]; wordIDs[0] = 1;}
                }
                if (lastSearchResultsSortMethod == 3) {
                    // The comparator is built once, from the lexicon of the database selected at
                    // that moment.
                    if (morphologyThenLexemeFromWordIDComparator == null) {languageIndicators = new otString("@%\0".toCharArray()); morphologyThenLexemeFromWordIDComparator = new MorphologyThenLexemeFromWordIDComparator(invertedIndex[searchDatabaseIndex].getLexicon(), languageIndicators);}
                    // Sorting starts at index 1 to leave the length word in place and is skipped
                    // with fewer than two IDs.
                    if (wordIDs != null && wordIDs[0] >= 3) {utilities.sort(wordIDs, 1, wordIDs[0], morphologyThenLexemeFromWordIDComparator);} //SORT INDEX=1 because first element is # elements in wordIDs
                } //end of if (lastSearchResultsSortMethod == 3)
                else {if (wordIDs != null && wordIDs[0] >= 3) {utilities.sort(wordIDs, 1, wordIDs[0]);}} //SORT INDEX=1 because first element is # elements in wordIDs

                //eliminate duplicates
                int numDuplicates = 0;
                // Walks down from the end and overwrites each ID equal to its left neighbour with
                // -10000 instead of removing it, so the length word stays valid; {4,7,9,9} becomes
                // {4,7,9,-10000}. Stopping at index 2 keeps the length word out of the comparison.
                for (int i = wordIDs[0]-1; i >= 2; i--) {if (wordIDs[i] == wordIDs[i-1]) {wordIDs[i] = -10000; numDuplicates++;}}

                //get raw search results
                int[] occurrences = invertedIndex[searchDatabaseIndex].getOccurrencesOfDictionaryWordIDs(wordIDs, false, sortByLocation);

                //combine raw search results to get two-dimensional array
                returnValue = combiner[searchDatabaseIndex].increaseDimensionOfIntArrayWithLengthInformation(occurrences);
            } else {returnValue = null; returnValue = null;}
        } //end of if (!sortByLocation)
        else {
            if (searchElements.getElements().Length() == 1) { //without this, there would be infinite recursion
                otString expression = (otString)searchElements.getElements().GetAt(0);
                // A lone element wrapped in parentheses is unwrapped and searched one level down;
                // a plain element goes straight to the index.
                if (expression.CharAt(0) == '(' && expression.Length() >= 2 && expression.CharAt(expression.Length()-1) == ')') {
                    // SetToSubstring takes a start and a length: "(a b)" of length 5 becomes the 3
                    // characters from index 1, "a b".
                    expression.SetToSubstring(1, expression.Length()-2);
                    returnValue = performSearch(expression, sortByLocation, allowWithinVerseOption);
                } else {
                    int[] locations = search(expression, sortByLocation);
                    if (locations != null) {returnValue = combiner[searchDatabaseIndex].increaseDimensionOfIntArrayWithLengthInformation(locations);}
                }
            }
            else {
                // Per-element results are regrouped into a three-level array: [0][0][0] is the
                // slot count (elements + 1), [0][0][i] is element i's hit count, [0][i][j] is the
                // location count of its hit j, and [i][j] holds that hit's occurrence numbers,
                // with rows starting at 0 rather than after a header. Example: an element
                // returning {{3,1,2},{500},{700,703}} fills [1] = {{500},{700,703}}, [0][1] =
                // {1,2} and [0][0][1] = 2.
                int resultsToCombineLength = expressions.Length()+1; //+1 because first index is length
                int[][][] resultsToCombine = new int[resultsToCombineLength][][];
                resultsToCombine[0] = new int[resultsToCombineLength][];
                resultsToCombine[0][0] = new int[resultsToCombineLength];
                resultsToCombine[0][0][0] = resultsToCombineLength;
                // Stops at the first element whose nested search flags a syntax error.
                for (int i = 1; i < resultsToCombineLength && !lastSearchHadSyntaxError; i++) {
                    int[][] resultsThisOne;
                    otString expression = (otString)expressions.GetAt(i-1);
                    if (expression.CharAt(0) == '(' && expression.Length() >= 2 && expression.CharAt(expression.Length()-1) == ')') {
                        expression.SetToSubstring(1, expression.Length()-2);
                        // The nested call returns null after a syntax error or an empty lookup.
                        resultsThisOne = performSearch(expression, sortByLocation, allowWithinVerseOption);
                    } else {
                        int[] preliminaryResultsThisOne = search(expression, sortByLocation);
                        if (preliminaryResultsThisOne != null) {resultsThisOne = combiner[searchDatabaseIndex].increaseDimensionOfIntArrayWithLengthInformation(preliminaryResultsThisOne);} else {resultsThisOne = null;}
                    }
                    if (resultsThisOne != null) {
                        int resultsThisOneLength = resultsThisOne[0][0]-1;
                        resultsToCombine[0][i] = new int[resultsThisOneLength];
                        resultsToCombine[0][0][i] = resultsThisOneLength;
                        resultsToCombine[i] = new int[resultsThisOneLength][];
                        for (int j = 0; j < resultsThisOne[0][0]-1; j++) { //the +1 is because resultsThisOne's first index is its length
                            resultsToCombine[i][j] = resultsThisOne[j+1];
                            resultsToCombine[0][i][j] = resultsThisOne[0][j+1];
                        }
                        resultsThisOne[0] = null; resultsThisOne[0] = null; resultsThisOne = null; resultsThisOne = null;
                    } else {
                        // An element with no result keeps a null slot and a hit count of 0.
                        resultsToCombine[i] = null; resultsToCombine[0][i] = null; resultsToCombine[0][0][i] = 0;}
                    if (lastSearchHadSyntaxError) {
                        for (int j = i+1; j < resultsToCombineLength; j++) {
                            resultsToCombine[i] = null; resultsToCombine[0][i] = null; resultsToCombine[0][0][i] = 0;}
                    }
                }
                System.gc();

                if (!lastSearchHadSyntaxError) {
                    // Search type 0 (AND, the default) merges with the proximity, proximity type
                    // and ordering read from this level's operator or its defaults; any other type
                    // uses combineOR.
                    if (searchElements.getSearchType() == 0) {
                        returnValue = combiner[searchDatabaseIndex].combineAND(resultsToCombine, searchElements.getProximity(), searchElements.getProximityType(), searchElements.getIsOrdered());
                        // Releases the per-element inputs once combineAND has returned.
                        for (int i = 1; i < resultsToCombineLength; i++) {
                            if (resultsToCombine[i] != null) {
                                for (int j = 0; j < resultsToCombine[0][0][i]; j++) {resultsToCombine[i][j] = null; resultsToCombine[i][j] = null;}
                                resultsToCombine[i] = null; resultsToCombine[i] = null;
                                if (resultsToCombine[0][i] != null) {resultsToCombine[0][i] = null; resultsToCombine[0][i] = null;} //the [0][0] will be set to null below...
                            }
                        }
                        resultsToCombine[0][0] = null; resultsToCombine[0][0] = null; resultsToCombine[0] = null; resultsToCombine[0] = null; resultsToCombine = null; resultsToCombine = null;
                    } else {returnValue = combiner[searchDatabaseIndex].combineOR(resultsToCombine, true);}
                } else { //the [0][0] will be set to null below...
                    for (int i = 1; i < resultsToCombineLength; i++) {
                        if (resultsToCombine[i] != null) {
                            for (int j = 0; j < resultsToCombine[0][0][i]; j++) {resultsToCombine[i][j] = null; resultsToCombine[i][j] = null;}
                            resultsToCombine[i] = null; resultsToCombine[i] = null;
                            resultsToCombine[0][i] = null; resultsToCombine[0][i] = null;
                        }
                    }
                    resultsToCombine[0][0] = null; resultsToCombine[0][0] = null; resultsToCombine[0] = null; resultsToCombine[0] = null; resultsToCombine = null;
                }
            }
        }

        System.gc();
        return returnValue;
    } //end of performSearch

    /**
     * Matches parentheses by stepping the next ')' and the next '(' forward together from
     * openParenthesisIndex: the first ')' that comes before the next '(' (or with no '(' left)
     * closes the group, so in "((a) b)" the ')' at 3 is passed over because of the '(' at 1 and
     * the ')' at 6 matches. Returns the character before the next space at or after that ')',
     * which is the ')' itself when a space follows; with no space, the character before the next
     * ')' or the string's last index. Returns -1 when ')' runs out.
     */
    public int findEndOfParenthesisExpression(otString searchString, int openParenthesisIndex) { //returns -1 if there is no closing parenthesis
        int returnValue = -1;
        int currentOpenParenthesisIndex = openParenthesisIndex; int currentCloseParenthesisIndex = openParenthesisIndex;
        boolean done = false;
        while (!done) {
            currentCloseParenthesisIndex = searchString.IndexOf(currentCloseParenthesisIndex+1, ')');
            currentOpenParenthesisIndex = searchString.IndexOf(currentOpenParenthesisIndex+1, '(');

            if (currentCloseParenthesisIndex < 0) {returnValue = -1; done = true;}
            else if (currentCloseParenthesisIndex < currentOpenParenthesisIndex || currentOpenParenthesisIndex < 0) {
                // The space search starts at the matched ')', so in "(a) b" the result is index 2,
                // the ')' itself.
                int nextWhiteSpaceIndex = searchString.IndexOf(currentCloseParenthesisIndex, ' ');
                if (nextWhiteSpaceIndex < 0) {
                    int nextCloseParenthesis = searchString.IndexOf(currentCloseParenthesisIndex+1, ')');
                    if (nextCloseParenthesis < 0) {returnValue = searchString.Length() -1;}
                    else {returnValue = nextCloseParenthesis-1;}
                } else {returnValue = nextWhiteSpaceIndex-1;} //nextWhiteSpaceIndex-2+1
                done = true;
            }
        }
        return returnValue;
    }

    //auto sets lastSearchHadSyntaxError to true if syntax is incorrect
    //also note that this only checks opening "  ... ", if there is a second ", it may not be the corresponding one
    public int findEndOfDoubleQuotationMarks(otString searchString, int openDoubleQuotationMarksIndex) { //returns -1 on error
        int returnValue;
        int currentIndex = openDoubleQuotationMarksIndex+1; //first quotation mark
        int nextDoubleQuotationMark = searchString.IndexOf(currentIndex, '"');
            if (nextDoubleQuotationMark < 0) {lastSearchHadSyntaxError = true; lastSearchErrorNumber = 300;} //the closing quotation mark must be here
            //if there is an intervening (), then we have to make sure it is closed before moving on!
        int nextOpenParenthesisMark = searchString.IndexOf(currentIndex, '(');
        while (!lastSearchHadSyntaxError && nextOpenParenthesisMark >= 0 && nextOpenParenthesisMark < nextDoubleQuotationMark) {
            int correspondingCloseParenthesisMark = findEndOfParenthesisExpression(searchString, nextOpenParenthesisMark);
            if (correspondingCloseParenthesisMark > 0) {
                if (correspondingCloseParenthesisMark > nextDoubleQuotationMark) { //the quotation mark found was inside the parentheses, so look for one after them
                    nextDoubleQuotationMark = searchString.IndexOf(correspondingCloseParenthesisMark+1, '"');
                    if (nextDoubleQuotationMark > 0) {currentIndex = nextDoubleQuotationMark+1;}
                    else {lastSearchHadSyntaxError = true; lastSearchErrorNumber = 300;}
                } else { //we have to keep searching for quotation marks
                    currentIndex = correspondingCloseParenthesisMark+1;
                }
            } else {lastSearchHadSyntaxError = true; lastSearchErrorNumber = 300;}
            if (!lastSearchHadSyntaxError) {nextOpenParenthesisMark = searchString.IndexOf(currentIndex, '(');}
        }
        if (lastSearchHadSyntaxError) {returnValue = -1;} else {returnValue = nextDoubleQuotationMark;}
        return returnValue;
    }

    /**
     * Selects the first database whose type matches and returns true; with no match, or before
     * initialize has read the types, it returns false and leaves searchDatabaseIndex unchanged.
     */
    public boolean setSearchDatabaseType(int searchDatabaseType) {
        boolean found;
        if (searchDatabaseTypes == null) {found = false;}
        else {
            found = false; int currentIndex = 0;
            while (!found && currentIndex < numSearchDatabases) {
                if (searchDatabaseTypes[currentIndex] == searchDatabaseType) {
                    searchDatabaseIndex = currentIndex;
                    found = true;
                } else {currentIndex++;}
            }
        }
        return found;
    }

    /**
     * Same scan as setSearchDatabaseType but without changing the selection; it reads
     * searchDatabaseTypes, so initialize must have run.
     */
    public boolean hasSearchDatabaseType(int searchDatabaseType) {
        boolean found = false; int currentIndex = 0;
        while (!found && currentIndex < numSearchDatabases) {
            if (searchDatabaseTypes[currentIndex] == searchDatabaseType) {
                found = true;
            } else {currentIndex++;}
        }
        return found;
    }

    /**
     * Type code of the selected database; needs the types read by initialize.
     */
    public int getSearchDatabaseType() {return searchDatabaseTypes[searchDatabaseIndex];}

    /**
     * Changes only the count used by the type scans; initialize overwrites it when it reads the
     * header.
     */
    public void setNumSearchDatabases(int numSearchDatabases) {this.numSearchDatabases = numSearchDatabases;}
    public int getNumSearchDatabases() {return numSearchDatabases;}

    /**
     * Splits one level of a formatted query into elements and reads the level's operators into
     * searchElementsOut: a parenthesized group is kept whole with its parentheses, any '|' makes
     * the whole level OR (type 1), and a token of digits followed by v, w or c and an optional o
     * sets proximity type 1, 0 or 2, the distance and the ordering. Defaults are AND, unordered,
     * and either proximity type 1 with distance 0 (within a verse) or type 0 with distance 20.
     * Example: "a b 5wo" gives elements a and b, type 0, distance 5, ordered.
     */
    public void getSearchElements(otString searchString, SearchElements searchElementsOut, boolean allowWithinVerseOption) {
        searchElementsOut.setSearchType(0);
        if (allowWithinVerseOption) {searchElementsOut.setProximityType(1); searchElementsOut.setProximity(0);}
        else {searchElementsOut.setProximityType(0); searchElementsOut.setProximity(20);}
        searchElementsOut.setIsOrdered(false);
        boolean done = false; int currentIndex = 0;
        while (!done && currentIndex < searchString.Length()) {
            if (searchString.CharAt(currentIndex) == '(') {
                int endParenthesisExpressionIndex = findEndOfParenthesisExpression(searchString, currentIndex);
                otString element = new otString(searchString); element.SetToSubstring(currentIndex,endParenthesisExpressionIndex-currentIndex+1);
                searchElementsOut.addElement(element);
                currentIndex = endParenthesisExpressionIndex + 2; //endParenthesisExpressionIndex+1 is the space, and +2 is the next character
            } else if (searchString.CharAt(currentIndex) == '|') {
                searchElementsOut.setSearchType(1);
                currentIndex += 2; //skip the | and the space after it
            } else {
                boolean isProximityOperator = false;
                int index = currentIndex;
                if (searchString.CharAt(index) >= '0' && searchString.CharAt(index) <= '9') {
                    int number = 0;
                    // The digit loop stops one short of the string's end, so a number that ends
                    // the string is never read as an operator; in "a 12" the "12" stays a word.
                    for (; index < searchString.Length()-1 && searchString.CharAt(index) >= '0' && searchString.CharAt(index) <= '9'; index++) {
                        number *= 10; number += (searchString.CharAt(index) - '0');
                    }
                    if (index < searchString.Length()) {
                        int proximity = number; int proximityType = -1; boolean ordered = false;
                        if (searchString.CharAt(index) == 'v') {proximityType = 1; isProximityOperator = true; index++;}
                        else if (searchString.CharAt(index) == 'w') {proximityType = 0; isProximityOperator = true; index++;}
                        else if (searchString.CharAt(index) == 'c') {proximityType = 2; isProximityOperator = true; index++;}
                        if (isProximityOperator) {int searchStringLength = searchString.Length(); if (searchStringLength > index && searchString.CharAt(index) == 'o') {ordered = true; index++;}}
                        // An operator that ends the string finishes the scan; it is error 306 only
                        // when no element came before it.
                        if (index == searchString.Length()) {
                            done = true;
                            if (searchElementsOut.getElements().Length() == 0) {
                                lastSearchHadSyntaxError = true;
                                lastSearchErrorNumber = 306; //search string must contain more than proximity operator
                            } else {searchElementsOut.setProximity(proximity); searchElementsOut.setProximityType(proximityType); searchElementsOut.setIsOrdered(ordered); currentIndex = index;}
                        } else if (isProximityOperator) {
                            if (searchString.CharAt(index) != ' ') {isProximityOperator = false;} //not followed by a space, so it is not a proximity operator
                            else {searchElementsOut.setProximity(proximity); searchElementsOut.setProximityType(proximityType); searchElementsOut.setIsOrdered(ordered); currentIndex = index;} //index is index of space after proximity
                        }
                    }
                }
                // For an operator followed by a space, currentIndex sits on that space, so
                // nextSpaceIndex finds it and scanning resumes just after it.
                int nextSpaceIndex = searchString.IndexOf(currentIndex, ' ');
                if (!isProximityOperator) {
                    // Elements are cut at single spaces, which the outermost formatSearchString
                    // call has collapsed.
                    if (nextSpaceIndex > 0) {
                        otString element = new otString(searchString); element.SetToSubstring(currentIndex, nextSpaceIndex - currentIndex);
                        searchElementsOut.addElement(element);
                        currentIndex = nextSpaceIndex + 1;
                    }
                    else {
                        otString element = new otString(searchString); element.SetToSubstring(currentIndex, searchString.Length() - currentIndex);
                        searchElementsOut.addElement(element);
                        done = true;
                    }
                } else {
                    if (nextSpaceIndex < 0) {done = true;} else {currentIndex = nextSpaceIndex+1;} //should not be reached, because proximityOperators are capable of independently setting done=true
                }
            }
        } //end of while loop
    } //end of getSearchElements

    /**
     * Normalizes the search string and checks its syntax: removes extra whitespace, replaces AND and OR words with
     * their operators, wraps AND groups that are mixed with OR in parentheses and converts double quotation
     * sections into ordered proximity expressions. Sets lastSearchHadSyntaxError on a syntax error.
     */
    public void formatSearchString(otString searchStringToModify, boolean allowWithinVerseOption, boolean isRecursiveCall) {
        searchStringToModify.TrimWhitespace(); //just for prettyness

        // Character-level cleanup runs only on the outermost call; nested calls receive substrings
        // of text that was already cleaned.
        if (!isRecursiveCall) {
            //special cases
            searchStringToModify.RemoveAllOccurancesOfCharactersInList("\t\r\n\0".toCharArray()); //remove non-space whitespace
            boolean wasChanged = searchStringToModify.Replace("  \0".toCharArray(), " \0".toCharArray()); while (wasChanged) {wasChanged = searchStringToModify.Replace("  \0".toCharArray(), " \0".toCharArray());} //remove extra spaces
            // Word operators are swapped only when surrounded by spaces, so AND or OR at either
            // end of the query stays a word; an implicit AND is just the space left behind.
            searchStringToModify.Replace(" AND \0".toCharArray(), " \0".toCharArray(), true); //remove ANDs
            searchStringToModify.Replace(" ANd \0".toCharArray(), " \0".toCharArray(), true);
            searchStringToModify.Replace(" And \0".toCharArray(), " \0".toCharArray(), true);
            searchStringToModify.Replace(" & \0".toCharArray(), " \0".toCharArray(), true);
            // OR becomes " | " so later stages only deal with the '|' symbol.
            searchStringToModify.Replace(" OR \0".toCharArray(), " | \0".toCharArray(), true);
            searchStringToModify.Replace(" Or \0".toCharArray(), " | \0".toCharArray(), true);

            char[] curlyDoubleQuotationMarks = new char[2];
            curlyDoubleQuotationMarks[0] = (char)8220; curlyDoubleQuotationMarks[1] = '\0';
            searchStringToModify.Replace(curlyDoubleQuotationMarks, "\"\0".toCharArray()); //replace curly open quotation marks
            curlyDoubleQuotationMarks[0] = (char)8221;
            searchStringToModify.Replace(curlyDoubleQuotationMarks, "\"\0".toCharArray()); //replace curly close quotation marks
            // For database type 1 the query keeps the case it was typed in.
            if (searchDatabaseTypes[searchDatabaseIndex] != 1) {searchStringToModify.ToLowerCase();}

        //eliminate blank parentheses
            searchStringToModify.Replace("()\0".toCharArray(), "\0".toCharArray());
        }

        int currentIndex;
        if (searchStringToModify.Length() == 0) {lastSearchHadSyntaxError = true; lastSearchErrorNumber = 300;} //syntax error, empty search
        else {
            boolean done = false; currentIndex = 0;
            // The flags track the operator between the terms seen so far at this level: whether an
            // implicit AND or an OR has been seen, and whether the last token was '|'.
            boolean andSearchHasBeenSpecified = false;
            boolean orSearchHasBeenSpecified = false;
            boolean orSearchHasJustBeenSpecified = false;
            boolean isFirstExpression = true;
            while (!done && currentIndex < searchStringToModify.Length()) {
                if (searchStringToModify.CharAt(currentIndex) == '(') {
                    int endParenthesisExpressionIndex = findEndOfParenthesisExpression(searchStringToModify, currentIndex);
                    if (endParenthesisExpressionIndex < 0) {lastSearchHadSyntaxError = true; lastSearchErrorNumber = 301; done = true;}
                    else {
                        // A group spanning the whole string loses its outer parentheses and the
                        // scan continues from index 0 on the unwrapped text, so "((a b))" is
                        // reduced step by step to "a b".
                        if (currentIndex == 0 && endParenthesisExpressionIndex == searchStringToModify.Length() -1) {searchStringToModify.RemoveCharAt(endParenthesisExpressionIndex); searchStringToModify.RemoveCharAt(0);}
                        else {
                            // Any other group has its contents formatted by a recursive call and
                            // spliced back, and the scan resumes two characters past the closing
                            // parenthesis.
                            otString withinParentheses = new otString(searchStringToModify);
                            withinParentheses.SetToSubstring(currentIndex+1, (endParenthesisExpressionIndex-1)-(currentIndex+1)+1); //endParenthesisExpressionIndex-1 is last non paren char, then -(currentIndex+1) length of substring, then currentIndex+1 is the start
                            formatSearchString(withinParentheses, allowWithinVerseOption, true);
                            searchStringToModify.RemoveSubString(currentIndex+1, (endParenthesisExpressionIndex-1)-(currentIndex+1)+1);
                            searchStringToModify.InsertAt(currentIndex+1, withinParentheses.GetWCHARPtr());
                            currentIndex = currentIndex+1+withinParentheses.Length(); //index of the closing parenthesis
                            currentIndex += 2; isFirstExpression = false;
                        }
                    }
                } else if (searchStringToModify.CharAt(currentIndex) == '|') {
                    if (andSearchHasBeenSpecified) { //the terms before the OR are ANDed, so group them in parentheses
                        // Example: "a b | c" becomes "(a b) | c", and currentIndex moves by 4 to
                        // land on c, 2 for the inserted characters and 2 for "| ".
                        if (currentIndex > 0) {searchStringToModify.InsertAt(currentIndex-1, ")\0".toCharArray()); searchStringToModify.InsertAt(0, "(\0".toCharArray()); currentIndex += 4;}
                        else {lastSearchHadSyntaxError = true; lastSearchErrorNumber = 306; done = true;} //syntax error, don't START ONLY WITH |
                    } else {currentIndex += 2;} //| and space
                    orSearchHasBeenSpecified = true; orSearchHasJustBeenSpecified = true; andSearchHasBeenSpecified = false;
                } else if (!(searchStringToModify.CharAt(currentIndex) == '"' || searchStringToModify.CharAt(currentIndex) == ' ')) { //quotation marks are handled below, spaces in the last else
                    if (searchStringToModify.CharAt(currentIndex) == '*' && isInTopLevelOfDoubleQuotationSection(searchStringToModify, currentIndex)) {
                        currentIndex += 2; //skip asterisks at top level inside double quotations (remove these later)
                    } else {
                    boolean isProximityOperator = false;

                    int i = currentIndex;
                    // Digits only start a proximity operator once an implicit AND has been seen at
                    // this level; otherwise they are an ordinary term.
                    if (searchStringToModify.CharAt(i) >= '0' && searchStringToModify.CharAt(i) <= '9' && andSearchHasBeenSpecified) {
                        for (; i < searchStringToModify.Length()-1 && searchStringToModify.CharAt(i) >= '0' && searchStringToModify.CharAt(i) <= '9'; i++) {}
                        if (i < searchStringToModify.Length() && (searchStringToModify.CharAt(i) == 'v' || searchStringToModify.CharAt(i) == 'w' || searchStringToModify.CharAt(i) == 'c')) {
                            isProximityOperator = true; //just need to succesfully search past these
                            if (currentIndex == 0 && searchStringToModify.Length() == i+1) { //needs (nothing before) and (proximity info) and (nothing after)
                                lastSearchHadSyntaxError = true; lastSearchErrorNumber = 306; done = true; //search string must contain more than proximity operator
                            }
                            else {
                                currentIndex = i + 1;
                                // An operator followed by more text ends the scan of this level,
                                // so tokens after it are not checked here.
                                if (searchStringToModify.IndexOf(currentIndex, ' ') > 0) {
                                    done = true;
                                }
                            }
                        }
                    }
                    if (!isProximityOperator) {
                        if (!isFirstExpression && orSearchHasBeenSpecified && !orSearchHasJustBeenSpecified) { //a previous OR followed by an implicit AND, so convert to parentheses
                            // Example: "a | b c" becomes "(a | b) c", and currentIndex moves by
                            // the 2 inserted characters to stay on c.
                            if  (currentIndex > 0) {searchStringToModify.InsertAt(currentIndex-1, ")\0".toCharArray()); searchStringToModify.InsertAt(0, "(\0".toCharArray()); currentIndex += 2;
                                        orSearchHasBeenSpecified = false; orSearchHasJustBeenSpecified = false; andSearchHasBeenSpecified = true;
                            }
                            else {lastSearchHadSyntaxError = true; lastSearchErrorNumber = 306; done = true;}
                        }
                        int nextSpaceIndex = searchStringToModify.IndexOf(currentIndex, ' ');
                        if (!done) {
                            if (nextSpaceIndex > 0) {currentIndex = nextSpaceIndex + 1;} else {done = true;}
                            if (orSearchHasJustBeenSpecified || isFirstExpression) { //no change in AND specification...
                            } else { //last expression was ANDed
                                orSearchHasBeenSpecified = false; andSearchHasBeenSpecified = true;}
                            orSearchHasJustBeenSpecified = false;
                        }
                        isFirstExpression = false;
                    }
                    }
                } else {currentIndex++;} //skip the quotation mark or space
            }
        }

        if (!isRecursiveCall) { //double quotation sections are only converted on the top-level search string
            currentIndex = 0;

            // Each pass converts the first quotation section and restarts from 0, because the
            // conversion removes both quotation marks and inserts operator text, shifting every
            // later index.
            int nextDoubleQuotationMark = searchStringToModify.IndexOf(currentIndex, '"');
            while (nextDoubleQuotationMark >= 0 && !lastSearchHadSyntaxError) {
                int endDoubleQuotationMark = findEndOfDoubleQuotationMarks(searchStringToModify, nextDoubleQuotationMark);
                // This path overwrites the 300 stored by findEndOfDoubleQuotationMarks with
                // ERROR_INVALID_SEARCH_SYNTAX.
                if (endDoubleQuotationMark < 0) {lastSearchHadSyntaxError = true; lastSearchErrorNumber = ERROR_INVALID_SEARCH_SYNTAX;}
                else {
                    int interveningDoubleQuotationMark = searchStringToModify.IndexOf(nextDoubleQuotationMark+1, '"');
                    // A quotation mark between the two ends lies inside parentheses, so scanning
                    // resumes from it instead of converting this section.
                    if (interveningDoubleQuotationMark > 0 && interveningDoubleQuotationMark < endDoubleQuotationMark) {currentIndex = interveningDoubleQuotationMark;}
                    else {
                    int charForProximityIndex = endDoubleQuotationMark+2; //endDoubleQuotationMark+1 is space right after ", +2 is character after
                    boolean hasProximityInformation = false;
                    // Digits after the closing mark and its space are a user-given distance, as in
                    // "a b" 5w; charForProximityIndex ends on the first non-digit, the operator
                    // letter.
                    while (charForProximityIndex < searchStringToModify.Length() && searchStringToModify.CharAt(charForProximityIndex) >= '0' && searchStringToModify.CharAt(charForProximityIndex) <= '9') {
                        charForProximityIndex++; hasProximityInformation = true;
                    }

                    //note that charForProximityIndex now has a non-digit
                    int endProximityIndex = charForProximityIndex;
                    handleDoubleQuotationSection(searchStringToModify, nextDoubleQuotationMark, endDoubleQuotationMark, hasProximityInformation, endProximityIndex, allowWithinVerseOption);
                    currentIndex = 0; //NECESSARY because of conversion of proximity
                    } //end of else of if (interveningDoubleQuotationMark > 0)
                }
                nextDoubleQuotationMark = searchStringToModify.IndexOf(currentIndex, '"');
            } //end of while loop to check for double quotation sections
        } //end of if (!isRecursiveCall)
    } //end of formatSearchString

    //converts a double quotation section into an ordered proximity expression
    public void handleDoubleQuotationSection(otString searchStringToModify, int beginDoubleQuotationMarkIndex, int endDoubleQuotationMarkIndex, boolean hasProximityInformation, int endProximityIndex, boolean allowWithinVerseOption) {
        // Without a user-given distance the section becomes an ordered group whose distance is one
        // less than the most words it can match: "a b c" becomes (a b c 2wo), with w when the
        // minimum equals the maximum and c otherwise. With a user-given distance an o is inserted
        // after the operator letter and only the quotation marks are removed, so "a b" 5w becomes
        // a b 5wo. Every insertion is followed by manual index shifts.
        int minNumberOfResults = 0;
        int maxNumberOfResults = 0;
        boolean hasAWildcardAtTopLevel = false;
        int numTopLevelElements = 0;
        int numTopLevelElementsSinceLastWildcardAtTopLevel = 0; int beginningOfTopLevelElementSinceLastWildcardIndex = 0;

        boolean done = false;
        int currentIndex = beginDoubleQuotationMarkIndex + 1;
        while (!lastSearchHadSyntaxError && !done && currentIndex < endDoubleQuotationMarkIndex) {
            // A parenthesized element adds the minimum and maximum word counts from
            // findMinAndMaxNumberOfResults, which are gathered only while no distance was given
            // and no wildcard has been seen.
            if (searchStringToModify.CharAt(currentIndex) == '(') {
                int endParenthesisExpressionIndex = findEndOfParenthesisExpression(searchStringToModify, currentIndex);
                if (!hasProximityInformation && !hasAWildcardAtTopLevel) {
                    otString subSearchString = new otString(searchStringToModify);
                    int[] minAndMaxNumberOfResults = new int[2];
                    subSearchString.SetToSubstring(currentIndex+1, endParenthesisExpressionIndex-(currentIndex+1)); //currentIndex+1 to skip the (, endParenthesisExpressionIndex is the )
                    findMinAndMaxNumberOfResults(subSearchString, minAndMaxNumberOfResults , allowWithinVerseOption);
                    minNumberOfResults += minAndMaxNumberOfResults[0];
                    maxNumberOfResults += minAndMaxNumberOfResults[1];
                }
                currentIndex = endParenthesisExpressionIndex + 2; //skip to index after " "
                numTopLevelElements++;
                if (numTopLevelElementsSinceLastWildcardAtTopLevel == 0) {beginningOfTopLevelElementSinceLastWildcardIndex = currentIndex;}
                numTopLevelElementsSinceLastWildcardAtTopLevel++;
            } else if (searchStringToModify.CharAt(currentIndex) == '|') {
                // An OR or a proximity digit inside a quotation is a syntax error.
                lastSearchHadSyntaxError = true; lastSearchErrorNumber = ERROR_INVALID_SEARCH_SYNTAX;
            } else if (searchStringToModify.CharAt(currentIndex) >= '0' && searchStringToModify.CharAt(currentIndex) <= '9') {
                lastSearchHadSyntaxError = true;
                lastSearchErrorNumber = ERROR_INVALID_SEARCH_SYNTAX; //proximity operators are not allowed inside a quotation
            } else if (searchStringToModify.CharAt(currentIndex) == '*' && searchStringToModify.CharAt(currentIndex+1) == ' ') {
                // Each top-level '*' closes the current group: when more than one element came
                // since the previous '*', they get their own ordered distance, and the counters
                // restart after the "* ".
                hasAWildcardAtTopLevel = true;
                if (numTopLevelElementsSinceLastWildcardAtTopLevel > 1) { // EX: "a b * c" -> "(a b # w o) * c"
                    otString toAppend = new otString(" \0".toCharArray());
                    toAppend.AppendInt(maxNumberOfResults-1);
                    if (minNumberOfResults == maxNumberOfResults) {toAppend.Append('w');} else {toAppend.Append('c');}
                    toAppend.Append("o)\0".toCharArray());
                    searchStringToModify.InsertAt(currentIndex, toAppend);
                    searchStringToModify.InsertAt(beginningOfTopLevelElementSinceLastWildcardIndex, "(\0".toCharArray());
                    currentIndex += toAppend.Length()+1; endDoubleQuotationMarkIndex += toAppend.Length()+1; endProximityIndex += toAppend.Length()+1;
                }
                currentIndex += 2; beginningOfTopLevelElementSinceLastWildcardIndex = currentIndex; numTopLevelElementsSinceLastWildcardAtTopLevel = 0;
            } else {
                int nextSpaceIndex = searchStringToModify.IndexOf(currentIndex, ' ');
                numTopLevelElements++;
                if (numTopLevelElementsSinceLastWildcardAtTopLevel == 0) {beginningOfTopLevelElementSinceLastWildcardIndex = currentIndex;}
                numTopLevelElementsSinceLastWildcardAtTopLevel++;
                minNumberOfResults++; maxNumberOfResults++;

                if (nextSpaceIndex > 0) {currentIndex = nextSpaceIndex + 1;} else {currentIndex = endProximityIndex; done = true;}
            }
        }
        // Elements after the last '*' get the same wrapping once the loop ends.
        if (!lastSearchHadSyntaxError && numTopLevelElementsSinceLastWildcardAtTopLevel > 1 && hasAWildcardAtTopLevel) {
            otString toAppend = new otString(" \0".toCharArray()); toAppend.AppendInt(maxNumberOfResults-1);
            if (minNumberOfResults == maxNumberOfResults) {toAppend.Append('w');} else {toAppend.Append('c');}
            toAppend.Append("o)\0".toCharArray());
            searchStringToModify.InsertAt(currentIndex, toAppend); searchStringToModify.InsertAt(beginningOfTopLevelElementSinceLastWildcardIndex, "(\0".toCharArray());
            endDoubleQuotationMarkIndex++; //currentIndex does not matter after this point
            endProximityIndex += toAppend.Length()+1;
        }

        if (!lastSearchHadSyntaxError && !hasProximityInformation) {
            if (hasAWildcardAtTopLevel) {
                // With a wildcard the whole section is wrapped with " 0vo)", ordered within one
                // verse, whichever value allowWithinVerseOption has.
                if (allowWithinVerseOption) {searchStringToModify.InsertAt(endDoubleQuotationMarkIndex+1, " 0vo)\0".toCharArray());}
                else {searchStringToModify.InsertAt(endDoubleQuotationMarkIndex+1, " 0vo)\0".toCharArray());}
                int i = beginDoubleQuotationMarkIndex+1; searchStringToModify.InsertAt(i, "(\0".toCharArray());
                endDoubleQuotationMarkIndex++; //currentIndex does not matter after this point
                endProximityIndex += 6;
            } else {
                otString toAppend = new otString(" \0".toCharArray()); toAppend.AppendInt(maxNumberOfResults-1);
                if (minNumberOfResults == maxNumberOfResults) {toAppend.Append('w');} else {toAppend.Append('c');}
                toAppend.Append("o)\0".toCharArray());
                searchStringToModify.InsertAt(endDoubleQuotationMarkIndex+1, toAppend);
                searchStringToModify.InsertAt(beginDoubleQuotationMarkIndex+1, "(\0".toCharArray());
                endDoubleQuotationMarkIndex++; //currentIndex does not matter after this point
                endProximityIndex += toAppend.Length()+1;
            }
        } else if (hasProximityInformation){
            searchStringToModify.InsertAt(endProximityIndex+1, "o\0".toCharArray());
        }

        if (!lastSearchHadSyntaxError) {
            // The closing mark is removed first so the opening mark's index is still valid.
            searchStringToModify.RemoveCharAt(endDoubleQuotationMarkIndex); searchStringToModify.RemoveCharAt(beginDoubleQuotationMarkIndex);

            char[] spaceAsteriskSpace = new char[4]; spaceAsteriskSpace[0] = ' '; spaceAsteriskSpace[1] = '*'; spaceAsteriskSpace[2] = ' '; spaceAsteriskSpace[3] = '\0';
            // Within the section each " * " loses its first two characters, leaving one space
            // between the neighbouring terms.
            for (int indexOfSpaceAsteriskSpace = searchStringToModify.IndexOfSubstring(beginDoubleQuotationMarkIndex+1, spaceAsteriskSpace); //this is the string " * "
                    indexOfSpaceAsteriskSpace >= 0 && indexOfSpaceAsteriskSpace < endDoubleQuotationMarkIndex;
                indexOfSpaceAsteriskSpace = searchStringToModify.IndexOfSubstring(indexOfSpaceAsteriskSpace+1, spaceAsteriskSpace)) {
                searchStringToModify.RemoveCharAt(indexOfSpaceAsteriskSpace); searchStringToModify.RemoveCharAt(indexOfSpaceAsteriskSpace);
                endDoubleQuotationMarkIndex -= 2; endProximityIndex -= 2;
            }
        }
    }

    //will set lastSearchHadSyntaxError to true if there's an error
    public boolean isInTopLevelOfDoubleQuotationSection(otString searchString, int index) {
        // True only when index lies inside a quotation section and inside no parenthesized group:
        // any group opening before index that ends at or after it gives false, then it looks for a
        // section opening before index whose closing mark is at or after it. Failures from the
        // matching helpers set the shared flag and give false.
        boolean returnValue = true;

        int nextOpenParenthesis = searchString.IndexOf(0, '(');
        while (returnValue && !lastSearchHadSyntaxError && nextOpenParenthesis >= 0 && nextOpenParenthesis < index) {
            int endParenthesis = findEndOfParenthesisExpression(searchString, nextOpenParenthesis);
            if (endParenthesis < 0) {lastSearchHadSyntaxError = true; lastSearchErrorNumber = ERROR_INVALID_SEARCH_SYNTAX; returnValue = false;} //error, there should be a close parenthesis
            else if (endParenthesis >= index) {returnValue = false;}
            else {nextOpenParenthesis = searchString.IndexOf(nextOpenParenthesis+1, '(');}
        }

        if (returnValue) {
            returnValue = false;
            int nextOpenDoubleQuotationMark = searchString.IndexOf(0, '"');
            while (!returnValue && !lastSearchHadSyntaxError && nextOpenDoubleQuotationMark >= 0 && nextOpenDoubleQuotationMark < index) {
                int closeDoubleQuotationMark = findEndOfDoubleQuotationMarks(searchString, nextOpenDoubleQuotationMark);
                if (closeDoubleQuotationMark < 0) {lastSearchHadSyntaxError = true; lastSearchErrorNumber = ERROR_INVALID_SEARCH_SYNTAX; returnValue = false;} //error, there should be a close quotation mark
                else if (closeDoubleQuotationMark >= index) {returnValue = true;}
                else {nextOpenDoubleQuotationMark = searchString.IndexOf(nextOpenDoubleQuotationMark+1, '"');}
            }
        }

        return returnValue;
    }

    //minAndMaxNumberOfResultsOut must have two elements: [0] = min, [1] = max
    public void findMinAndMaxNumberOfResults(otString searchString, int[] minAndMaxNumberOfResultsOut, boolean allowWithinVerseOption) {
        // Computes the fewest and most words an expression can match: AND adds its elements'
        // counts, OR keeps the smallest minimum and largest maximum, and an AND level with
        // proximity type 0 uses its distance as the maximum. Example with allowWithinVerseOption
        // true: "(a b) | c" gives {2,2} from the group, then c sets the minimum to 1, ending at
        // {1,2}.
        minAndMaxNumberOfResultsOut[0] = 0; minAndMaxNumberOfResultsOut[1] = 0;

        SearchElements searchElements = new SearchElements();
        getSearchElements(searchString, searchElements, allowWithinVerseOption);

        boolean maxIsDone = false;

        // With allowWithinVerseOption false the default proximity type is 0 with distance 20, so
        // an AND level without its own operator reports a maximum of 20.
        if (searchElements.getSearchType() == 0 && searchElements.getProximityType() == 0) {
            minAndMaxNumberOfResultsOut[1] = searchElements.getProximity();
            maxIsDone = true;
        }

        otArray<otObject> elements = searchElements.getElements();
        for (int i = 0; i < elements.Length(); i++) {
            otString subSearchString = (otString)elements.GetAt(i);
            if (subSearchString.CharAt(0) == '(') {
                // Strips the group's outer parentheses before recursing.
                subSearchString.RemoveCharAt(subSearchString.Length()-1);
                subSearchString.RemoveCharAt(0);
                int[] minAndMaxNumberOfResultsSubstring = new int[2];
                findMinAndMaxNumberOfResults(subSearchString, minAndMaxNumberOfResultsSubstring, allowWithinVerseOption);
                if (searchElements.getSearchType() == 0) {
                    minAndMaxNumberOfResultsOut[0] += minAndMaxNumberOfResultsSubstring[0];
                    if (!maxIsDone) {minAndMaxNumberOfResultsOut[1] += minAndMaxNumberOfResultsSubstring[1];}
                } else if (searchElements.getSearchType() == 1) {
                    if (i == 0) {
                        minAndMaxNumberOfResultsOut[0] = minAndMaxNumberOfResultsSubstring[0];
                        if (!maxIsDone) {minAndMaxNumberOfResultsOut[1] = minAndMaxNumberOfResultsSubstring[1];}
                    }
                    else {
                        if (minAndMaxNumberOfResultsOut[0] > minAndMaxNumberOfResultsSubstring[0]) {minAndMaxNumberOfResultsOut[0] = minAndMaxNumberOfResultsSubstring[0];}
                        if (!maxIsDone && minAndMaxNumberOfResultsOut[1] < minAndMaxNumberOfResultsSubstring[1]) {minAndMaxNumberOfResultsOut[1] = minAndMaxNumberOfResultsSubstring[1];}
                    }
                }
            } else {
                if (searchElements.getSearchType() == 0) {
                    minAndMaxNumberOfResultsOut[0]++;
                    if (!maxIsDone) {minAndMaxNumberOfResultsOut[1]++;}
                } else if (searchElements.getSearchType() == 1) {
                    // A plain word in an OR level sets the minimum to 1 outright and raises the
                    // maximum to at least 1.
                    minAndMaxNumberOfResultsOut[0] = 1;
                    if (!maxIsDone && minAndMaxNumberOfResultsOut[1] < 1) {minAndMaxNumberOfResultsOut[1] = 1;}
                }
            }
        }
    }

    /**
     * True when this level is AND, or when a parenthesized element of an OR level contains an AND:
     * "a | (b c)" is true through the recursion and "a | b" is false. Parsing with
     * allowWithinVerseOption true only changes the proximity defaults, not the search type.
     */
    public boolean containsANDSearch(otString searchString) {
        boolean containsAND = false;

        SearchElements searchElements = new SearchElements();
        getSearchElements(searchString, searchElements, true);

        if (searchElements.getSearchType() == 0) {containsAND = true;}
        else {
            int index = 0;
            otArray<otObject> elements = searchElements.getElements();
            while (!containsAND && index < elements.Length()) {
                otString element = (otString)elements.GetAt(index);
                if (element.CharAt(0) == '(') {
                    element.RemoveCharAt(element.Length()-1);
                    element.RemoveCharAt(0);
                    containsAND = containsANDSearch(element);
                }
                index++;
            }
        }

        return containsAND;
    }

    /**
     * True when the selected index returns at least one word ID; index 0 of the returned array is
     * its length including itself, so a value above 1 means one or more IDs.
     */
    public boolean doesWordExist(otString searchString) {
        int[] wordIDs = invertedIndex[searchDatabaseIndex].getWordIDs(searchString, searchDatabaseTypes[searchDatabaseIndex]);
        return (wordIDs != null && wordIDs[0] > 1);
    }

    /**
     * Replaces the contents of autoCompleteInfoOut with one entry per matching word ID, holding
     * the word's display form from the lexicon and its occurrence count, in the order getWordIDs
     * returns them; with no IDs it returns false and leaves the array as it was.
     */
    public boolean getAutoCompleteInfo(otString searchString, otMutableArray<WordAndNumOccurrences> autoCompleteInfoOut) {
        boolean returnValue;
        int[] wordIDs = invertedIndex[searchDatabaseIndex].getWordIDs(searchString, searchDatabaseTypes[searchDatabaseIndex]);
        if (wordIDs != null && wordIDs[0] > 1) { //index 0 is length of wordIDs, the word IDs follow
            autoCompleteInfoOut.Clear();
            int currentSize = autoCompleteInfoOut.GetSize();
            // Example: with 50 IDs (wordIDs[0] = 51), a size of 0 and an increment of 10, 50
            // exceeds 10, so the increment becomes 50.
            if (wordIDs[0]-1 > autoCompleteInfoOut.GetSizeIncrement() + currentSize) {autoCompleteInfoOut.SetSizeIncrement(wordIDs[0]-1-currentSize);} //this may help avoid some memory reallocations
            Lexicon lexicon = invertedIndex[searchDatabaseIndex].getLexicon();
            for (int i = 1; i < wordIDs[0]; i++) {
                int numOccurrences = lexicon.getNumOccurrences(wordIDs[i]);
                otString word = lexicon.getDictionaryWord(wordIDs[i]);
                word.ConvertToDisplayForm();
                WordAndNumOccurrences wn = new WordAndNumOccurrences(word, numOccurrences);
                autoCompleteInfoOut.Append(wn);
            }
            returnValue = true;
        } else {returnValue = false;}

        System.gc();
        return returnValue;
    }

    /**
     * Empties an array filled by getAutoCompleteInfo; null is accepted and only leads to the
     * collection request.
     */
    public void cleanUpAutoCompleteInfo(otMutableArray<WordAndNumOccurrences> autoCompleteInfo) {
        if (autoCompleteInfo != null) {
            for (int i = 0; i < autoCompleteInfo.Length(); i++) {WordAndNumOccurrences element = autoCompleteInfo.GetAt(i); element.getWord();}
            autoCompleteInfo.Clear();
        }
        System.gc();
    }
}
