package core.otBook.search.util;

import core.otBook.util.otBookLocation;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.object.otObject;

/**
 * Maps word occurrence numbers to verse locations through a table of numLocations verses. Each
 * verse holds its first occurrence number, book, chapter, verse, record and offset at fixed bit
 * widths. read() must succeed before any lookup.
 */
public class OccurrenceNumbersAndBookChapterVerseConvertor extends otObject {
    public static char[] ClassName() { return "OccurrenceNumbersAndBookChapterVerseConvertor\0".toCharArray(); }
    public char[] GetClassName() { return "OccurrenceNumbersAndBookChapterVerseConvertor\0".toCharArray(); }
    

    private FixedBitWidthCompressorTwoDimensionalArray wordOccurrenceNumbers = null; // Array contents that need cleanup
    private FixedBitWidthCompressorTwoDimensionalArray books = null; // Array contents that need cleanup
    private FixedBitWidthCompressorTwoDimensionalArray chapters = null; // Array contents that need cleanup
    private FixedBitWidthCompressorTwoDimensionalArray verses = null; // Array contents that need cleanup
    private FixedBitWidthCompressorTwoDimensionalArray records = null; // Array contents that need cleanup
    private FixedBitWidthCompressorTwoDimensionalArray offsets = null; // Array contents that need cleanup
    private int numLocations = 0;
    private int maxOccurrenceNumber = 0;
    private boolean formatError = false;
    
    private Utilities utilities = new Utilities();
    
    public int getAbsoluteVerseNumber(int wordOccurrenceNumber) {

        // Entries 0 to numLocations-1 hold each verse's first occurrence number. They must ascend
        // for the search to work. The end is exclusive, so all of them, the last verse too, are
        // searched.
        int index = wordOccurrenceNumbers.binarySearch(0, numLocations, wordOccurrenceNumber);
        // For example, a miss returning -3 gives verse 1.
        if (index < 0) { index = -index - 2; }  // Not found: use the verse starting before the word
        return index;
    }
    
    public void getLogicalLocationOfWordOccurrenceNumber(int wordOccurrenceNumber, otBookLocation logicalLocationOut) {

        int absoluteVerse = getAbsoluteVerseNumber(wordOccurrenceNumber);
        getLogicalLocationOfAbsoluteVerse(absoluteVerse, logicalLocationOut);
        // The word index is counted from the verse's first occurrence, so occurrence 12 in a verse
        // starting at 10 is word 2.
        logicalLocationOut.SetWordIndexInVerse(wordOccurrenceNumber -
                getFirstWordOccurrenceNumber(absoluteVerse));
    }
    
    public void getLogicalLocationOfAbsoluteVerse(int absoluteVerse, otBookLocation logicalLocationOut) {

        logicalLocationOut.SetVerse(books.readValue(absoluteVerse), chapters.readValue(absoluteVerse),
                        verses.readValue(absoluteVerse));
        logicalLocationOut.SetRelativeRecordOffset(records.readValue(absoluteVerse),
                offsets.readValue(absoluteVerse),
                logicalLocationOut.GetDocId() );
    }
    
    public int getFirstWordOccurrenceNumber(int absoluteVerse) {

        return wordOccurrenceNumbers.readValue(absoluteVerse);
    }
    
    public int getLastWordOccurrenceNumber(int absoluteVerse) {

        int returnValue;

        // The last verse has no following start, so maxOccurrenceNumber closes it. Any other verse
        // ends one before the next start, so a next start of 25 gives 24.
        if (absoluteVerse >= numLocations - 1) {
            returnValue = maxOccurrenceNumber;
        } else {
            returnValue = wordOccurrenceNumbers.readValue(absoluteVerse + 1) - 1;
        }
        return returnValue;
    }

    /**
     * Widths above 32 cannot fit an int. The total bit count must also fit in an int because the
     * callers multiply in int. The long cast keeps this check itself from overflowing, since
     * 100,000,000 locations at 32 bits is 3.2 billion.
     */
    private boolean isValidBitWidth(int numBitsWidth) {
        return numBitsWidth >= 0 && numBitsWidth <= 32
                && (long) numLocations * numBitsWidth <= Integer.MAX_VALUE;
    }

    /**
     * All header ints are big-endian. The layout is: numLocations, maxOccurrenceNumber, Golomb
     * parameter, Golomb byte count and Golomb data, then a width and packed bytes for each of
     * books, chapters, verses, records and offsets. On a bad value this sets formatError and
     * returns early, leaving the later tables as they were, so callers check hasError().
     */
    public void read(otIDataSource ds) {

        byte[] tempBytes = new byte[4];
        formatError = false;

        numLocations = utilities.readIntBigEndian(ds, tempBytes, 0);
        maxOccurrenceNumber = utilities.readIntBigEndian(ds, tempBytes, 0);
        // Negative counts are rejected before they size any table.
        if (numLocations < 0 || maxOccurrenceNumber < 0) {
            formatError = true;
            return;
        }

        int golombB = utilities.readIntBigEndian(ds, tempBytes, 0);

        // Read fixed length integer containing number of bytes for
        // GolombTwoDimensionalArray word occurrence numbers
        int numBytesForCompressedGolombWordOccurrenceNumbers = utilities.readIntBigEndian(ds, tempBytes, 0);
        if (numBytesForCompressedGolombWordOccurrenceNumbers < 0) {
            formatError = true;
            return;
        }

        GolombTwoDimensionalArray compressedGolombWordOccurrenceNumbers =
                new GolombTwoDimensionalArray(ds, numBytesForCompressedGolombWordOccurrenceNumbers);
        compressedGolombWordOccurrenceNumbers.setB(golombB);
        int currentValue;
        // The Golomb values are gaps that are added to the previous start, which begins at -1.
        // Gaps 1, 10, 15 therefore decode to starts 0, 10, 25.
        int lastValue = -1;
        int numBitsWidth = utilities.logBase2Ceiling(maxOccurrenceNumber);
        if (!isValidBitWidth(numBitsWidth)) {
            formatError = true;
            return;
        }
        // This table is built empty and filled by decoding, while the five tables below are read
        // as stored.
        wordOccurrenceNumbers = new FixedBitWidthCompressorTwoDimensionalArray(
                numLocations * numBitsWidth,
                numBitsWidth);
        wordOccurrenceNumbers.setNeedToCleanUpBytesForBits(true); // Byte array contents that need to be cleaned up
        for (int i = 0; i < numLocations; i++) {
            currentValue = compressedGolombWordOccurrenceNumbers.readNextBits() + lastValue;
            // writeNextBits appends in order, so the starts must be written in verse order.
            wordOccurrenceNumbers.writeNextBits(currentValue, false);
            lastValue = currentValue;
        }

        // Read fixed width integer using number of bits in
        // FixedBitWidthCompressorTwoDimensionalArray books
        numBitsWidth = utilities.readIntBigEndian(ds, tempBytes, 0);
        // The width is checked before it is multiplied by numLocations below.
        if (!isValidBitWidth(numBitsWidth)) {
            formatError = true;
            return;
        }
        // The packed bits are rounded up to whole bytes. 1000 locations at 7 bits is exactly 875
        // bytes, while 1001 locations need 876.
        int numBytesForBooks = utilities.ceiling((numLocations * numBitsWidth) / 8.0);
        books = new FixedBitWidthCompressorTwoDimensionalArray(ds, numBytesForBooks, numBitsWidth);
        books.setNeedToCleanUpBytesForBits(true); // Byte array contents that need to be cleaned up

        // Read fixed width integer using number of bits in
        // FixedBitWidthCompressorTwoDimensionalArray chapters
        numBitsWidth = utilities.readIntBigEndian(ds, tempBytes, 0);
        if (!isValidBitWidth(numBitsWidth)) {
            formatError = true;
            return;
        }
        int numBytesForChapters = utilities.ceiling((numLocations * numBitsWidth) / 8.0);
        chapters = new FixedBitWidthCompressorTwoDimensionalArray(ds, numBytesForChapters, numBitsWidth);
        chapters.setNeedToCleanUpBytesForBits(true); // Byte array contents that need to be cleaned up

        // Read fixed width integer using number of bits in
        // FixedBitWidthCompressorTwoDimensionalArray verses
        numBitsWidth = utilities.readIntBigEndian(ds, tempBytes, 0);
        if (!isValidBitWidth(numBitsWidth)) {
            formatError = true;
            return;
        }
        int numBytesForVerses = utilities.ceiling((numLocations * numBitsWidth) / 8.0);
        verses = new FixedBitWidthCompressorTwoDimensionalArray(ds, numBytesForVerses, numBitsWidth);
        verses.setNeedToCleanUpBytesForBits(true); // Byte array contents that need to be cleaned up

        // Read fixed width integer using number of bits in
        // FixedBitWidthCompressorTwoDimensionalArray records
        numBitsWidth = utilities.readIntBigEndian(ds, tempBytes, 0);
        if (!isValidBitWidth(numBitsWidth)) {
            formatError = true;
            return;
        }
        int numBytesForRecords = utilities.ceiling((numLocations * numBitsWidth) / 8.0);
        records = new FixedBitWidthCompressorTwoDimensionalArray(ds, numBytesForRecords, numBitsWidth);
        records.setNeedToCleanUpBytesForBits(true); // Byte array contents that need to be cleaned up

        // Read fixed width integer using number of bits in
        // FixedBitWidthCompressorTwoDimensionalArray offsets
        numBitsWidth = utilities.readIntBigEndian(ds, tempBytes, 0);
        if (!isValidBitWidth(numBitsWidth)) {
            formatError = true;
            return;
        }
        int numBytesForOffsets = utilities.ceiling((numLocations * numBitsWidth) / 8.0);
        offsets = new FixedBitWidthCompressorTwoDimensionalArray(ds, numBytesForOffsets, numBitsWidth);
        offsets.setNeedToCleanUpBytesForBits(true); // Byte array contents that need to be cleaned up
    }


    public boolean hasError() {
        // Reports header problems found by read() as well as any error flagged by the verses
        // table.
        return formatError || (verses != null && verses.hasError());
    }


    /**
     * Must consume exactly the bytes read() consumes, in the same order, so that ds ends just past
     * this section. Nothing is validated here, and numLocations and maxOccurrenceNumber are
     * overwritten with the skipped section's values.
     */
    public void seekPast(otIDataSource ds) {

        byte[] tempBytes = new byte[4];

        numLocations = utilities.readIntBigEndian(ds, tempBytes, 0);
        maxOccurrenceNumber = utilities.readIntBigEndian(ds, tempBytes, 0);

        // Skip the Golomb parameter
        utilities.readIntBigEndian(ds, tempBytes, 0);

        // Read fixed length integer containing number of bytes for
        // GolombTwoDimensionalArray word occurrence numbers
        int numBytesForCompressedGolombWordOccurrenceNumbers = utilities.readIntBigEndian(ds, tempBytes, 0);

        int currentPosition = ds.otTell();
        // The Golomb data is skipped by its stored byte count rather than decoded.
        ds.otSeek(currentPosition + numBytesForCompressedGolombWordOccurrenceNumbers);

        // Read fixed width integer using number of bits in
        // FixedBitWidthCompressorTwoDimensionalArray books
        int numBitsWidth = utilities.readIntBigEndian(ds, tempBytes, 0);
        int numBytesForBooks = utilities.ceiling((numLocations * numBitsWidth) / 8.0);
        ds.otSeek(ds.otTell() + numBytesForBooks);

        // Read fixed width integer using number of bits in
        // FixedBitWidthCompressorTwoDimensionalArray chapters
        numBitsWidth = utilities.readIntBigEndian(ds, tempBytes, 0);
        int numBytesForChapters = utilities.ceiling((numLocations * numBitsWidth) / 8.0);
        ds.otSeek(ds.otTell() + numBytesForChapters);

        // Read fixed width integer using number of bits in
        // FixedBitWidthCompressorTwoDimensionalArray verses
        numBitsWidth = utilities.readIntBigEndian(ds, tempBytes, 0);
        int numBytesForVerses = utilities.ceiling((numLocations * numBitsWidth) / 8.0);
        ds.otSeek(ds.otTell() + numBytesForVerses);

        // Read fixed width integer using number of bits in
        // FixedBitWidthCompressorTwoDimensionalArray records
        numBitsWidth = utilities.readIntBigEndian(ds, tempBytes, 0);
        int numBytesForRecords = utilities.ceiling((numLocations * numBitsWidth) / 8.0);
        ds.otSeek(ds.otTell() + numBytesForRecords);

        // Read fixed width integer using number of bits in
        // FixedBitWidthCompressorTwoDimensionalArray offsets
        numBitsWidth = utilities.readIntBigEndian(ds, tempBytes, 0);
        int numBytesForOffsets = utilities.ceiling((numLocations * numBitsWidth) / 8.0);
        ds.otSeek(ds.otTell() + numBytesForOffsets);
    }
}
