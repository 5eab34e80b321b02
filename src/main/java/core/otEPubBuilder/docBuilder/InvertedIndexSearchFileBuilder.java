/*
 * Builds an inverted-index search file from the words of a parsed document. Each setNextSearchWord
 * call records one cleaned word with its book, chapter, verse, record and offset, and gives it the
 * next running word number. writeSearchFile then makes two passes over the collected words: in
 * arrival order it emits one location entry per change of location, then it sorts by word and
 * groups equal words into occurrence lists for the lexicon. Finally it writes a 40-byte header,
 * the lexicon and inverted index, and the location table to the output file, optionally encrypted.
 * setOutputFile or the one-argument constructor must run before writeSearchFile.
 */
package core.otEPubBuilder.docBuilder;

import unnamed.ByteBuffer2;
import unnamed.ByteBufferStream;
import unnamed.ByteStream;
import unnamed.AbstractFileAccess;
import unnamed.DatabaseFile;
import unnamed.EncryptedOutputStream;
import unnamed.JsonArray;
import unnamed.LocationInfo;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.PathBuilderUtils;
import unnamed.TextString;

/**
*
The InvertedIndexSearchFileBuilder is responsible for taking the parse results and generating an inverted index of the words related to their location in the IM document. 
 */
public class InvertedIndexSearchFileBuilder extends OTBaseObject {

    /**
     * Holds WordAndLogicalLocation items in arrival order until writeSearchFile sorts them by
     * word; it stays sorted after that call.
     */
    private JsonArray collection;
    /**
     * Receives a copy of the raw word when a footnote marker is cut off; it is appended back after
     * punctuation trimming, and is empty when no marker was found.
     */
    private MutableOTString temp_str;
    private MutableOTString stringToInsert;
    private int lastBook;
    private int lastChapter;
    private int lastVerse;
    /**
     * The number the next word will get; it advances for every call, including calls whose word
     * trims to nothing.
     */
    private int lastWordNumber;
    private BuildMessageLog buildMessageLog;
    private boolean hasWrittenSearchFile;
    private boolean hasGottenNumSearchFileBytes;
    private DatabaseFile outputFile;
    private int numSearchFileBytes;

    /**
     * Leaves the output file null, so setOutputFile must be called before writeSearchFile.
     */
    public InvertedIndexSearchFileBuilder() {
        initialize();
    }

    /**
     * Fills bytes with a version int, a count int and eight int slots, for 40 bytes in all,
     * matching getHeaderNumBytes. For example, numWordSizeIndex 1 writes version 1, count 1, one
     * index and seven zero slots, and returns 40. The version is chosen before the count is
     * clamped, so any count above 1 gives version 2, and 12 is stored as 8. The caller must supply
     * at least 40 bytes.
     */
    public int getHeaderBytes(int numWordSizeIndex, int[] wordSizeIndexes, byte[] bytes) {
        int firstVersion = 1;
        int y;
        if (numWordSizeIndex > 1) {
            firstVersion = 2;
        }

        // at most 8 word size indexes are stored
        if (numWordSizeIndex > 8) {
            numWordSizeIndex = 8;
        }

        int bufferIndex = 0;
        ByteBufferStream.writeInt32To(bytes, bufferIndex, firstVersion);
        bufferIndex += 4;

        ByteBufferStream.writeInt32To(bytes, bufferIndex, numWordSizeIndex);
        bufferIndex += 4;
        for (y = 0; y < numWordSizeIndex; y++) {
            ByteBufferStream.writeInt32To(bytes, bufferIndex, wordSizeIndexes[y]);

            bufferIndex += 4;
        }
        // pad the unused slots with zeros
        for (y = 0; y < (8 - numWordSizeIndex); y++) {
            ByteBufferStream.writeInt32To(bytes, bufferIndex, 0);
            bufferIndex += 4;
        }
        return bufferIndex;
    }

    /**
     * Counts stored entries only, so words skipped for being empty are not included, unlike the
     * running word number.
     */
    public int getNumWords() {
        return collection.items.size();
    }

    public DatabaseFile getOutputFile() {
        return outputFile;
    }

    /**
     * Resets every piece of builder state, including the word counter and the collection, but
     * keeps the build message log.
     */
    public void initialize() {
        temp_str = new MutableOTString();
        stringToInsert = new MutableOTString();
        lastBook = -1;
        lastChapter = -1;
        lastVerse = -1;
        lastWordNumber = 0;
        collection = new JsonArray(10000);
        hasWrittenSearchFile = false;
        outputFile = null;
        hasGottenNumSearchFileBytes = false;
        numSearchFileBytes = 0;
    }

    public void setBuildMessageLog(BuildMessageLog buildMessageLog) {
        this.buildMessageLog = buildMessageLog;
    }

    /**
     * The location fields are taken as given; databaseRecordNumber is narrowed to int when stored.
     */
    public void setNextSearchWord(MutableOTString rawWord, boolean excludeFootnotes, int bookNumber, int chapterNumber, int verseNumber, long databaseRecordNumber, int location, boolean caseSensitive) {
        // The word's location
        lastBook = bookNumber;
        lastChapter = chapterNumber;
        lastVerse = verseNumber;

        // Clear and assign our temp string buffers
        int indexChar;
        temp_str.Clear();
        stringToInsert.Clear();
        stringToInsert.appendBuffer(rawWord);

        // Only the first marker counts, and '%' is looked for only when no '[' occurs. For
        // example, "word[1]" keeps just "word" for trimming.
        if (excludeFootnotes) {
            // Cut the word at the first '[' or, failing that, the first '%'
            if ((indexChar = rawWord.indexOfChar('[', 0)) != -1) {
                stringToInsert.setSubstring(0, indexChar);
                temp_str.appendBuffer(rawWord);

                PathBuilderUtils.reportLength(temp_str.buffer, indexChar, temp_str, indexChar);
            } else if ((indexChar = rawWord.indexOfChar('%', 0)) != -1) {
                stringToInsert.setSubstring(0, indexChar);
                temp_str.appendBuffer(rawWord);
                PathBuilderUtils.reportLength(temp_str.buffer, indexChar, temp_str, indexChar);
            }
        }

        // Only the part before any marker is trimmed; when the trimmed part is empty, the word is
        // dropped even if a footnote tail exists.
        stringToInsert.trimPunctuation();
        if (stringToInsert.buffer.length() > 0) {
            stringToInsert.appendBuffer(temp_str);
            // Lowercasing runs after the tail is appended, so it covers the whole stored string.
            if (caseSensitive == false) {
                stringToInsert.toLowerCaseInPlace();
            }
            WordAndLogicalLocation wordAndLogicalLocationObject = new WordAndLogicalLocation(stringToInsert);
            wordAndLogicalLocationObject.SetLocation(lastBook, lastChapter, lastVerse, lastWordNumber, (int) databaseRecordNumber, location);

            collection.addItem(wordAndLogicalLocationObject);
        }

        // Incremented outside the if, so a dropped word still uses up a number and leaves a gap in
        // the occurrence numbers.
        lastWordNumber++;
    }

    public void setOutputFile(DatabaseFile outputDatabaseFile) {
        outputFile = outputDatabaseFile;
    }

    /**
     * Same as the default constructor, but also sets the output file, so writeSearchFile can be
     * called directly.
     */
    public InvertedIndexSearchFileBuilder(DatabaseFile outputDatabaseFile) {
        initialize();
        setOutputFile(outputDatabaseFile);
    }

    public void writeSearchFile(boolean encrypt, ByteBuffer2 key) {
        // Starting at -1 makes the first word always emit a location entry, as long as its fields
        // are not all -1.
        int lastBookNumberDump = -1;
        int lastChapterNumberDump = -1;
        int lastVerseNumberDump = -1;
        int lastDatabaseRecordNumberDump = -1;
        int lastLocationDump = -1;

        // Numbers for each word
        OccurrenceNumbersAndBookChapterVerseConvertorBuilder wordConvertorTableBuilderObject = new OccurrenceNumbersAndBookChapterVerseConvertorBuilder();
        wordConvertorTableBuilderObject.setBuildMessageLog(buildMessageLog);

        // Runs before sorting, so entries come in document order. For example, words 0, 1 and 2 in
        // one verse and word 3 in the next give two entries, with occurrence numbers 0 and 3.
        for (int i = 0; i < collection.items.size(); i++) {
            WordAndLogicalLocation wordAndLogicalLocationObject = (WordAndLogicalLocation) collection.get(i);

            // Dump our location information in the word/book/chapter/verse block
            if ((lastBookNumberDump != wordAndLogicalLocationObject.GetBook())
                    || (lastChapterNumberDump != wordAndLogicalLocationObject.GetChapter())
                    || (lastVerseNumberDump != wordAndLogicalLocationObject.GetVerse())
                    || (lastDatabaseRecordNumberDump != wordAndLogicalLocationObject.GetRecord())
                    || (lastLocationDump != wordAndLogicalLocationObject.GetOffset())) {
                // Update our tracking id's so we only dump each bcv once
                lastBookNumberDump = wordAndLogicalLocationObject.GetBook();
                lastChapterNumberDump = wordAndLogicalLocationObject.GetChapter();
                lastVerseNumberDump = wordAndLogicalLocationObject.GetVerse();
                lastDatabaseRecordNumberDump = wordAndLogicalLocationObject.GetRecord();
                lastLocationDump = wordAndLogicalLocationObject.GetOffset();

                // Dump occurrence convertor info
                LocationInfo newBcvItem = new LocationInfo();
                newBcvItem.book = lastBookNumberDump;
                newBcvItem.chapter = lastChapterNumberDump;
                newBcvItem.verse = lastVerseNumberDump;
                newBcvItem.record = lastDatabaseRecordNumberDump;
                newBcvItem.offset = lastLocationDump;

                // The second record and offset pair is set to the same values as the first.
                newBcvItem.record2 = lastDatabaseRecordNumberDump;
                newBcvItem.offset2 = lastLocationDump;

                // Records the number of the first word at this location.
                newBcvItem.wordOccurrenceNumber = wordAndLogicalLocationObject.GetWordNumber();

                wordConvertorTableBuilderObject.add(newBcvItem);
                
            }
        }
        // This is the word number of the last stored occurrence, which is -1 when nothing was collected.
        wordConvertorTableBuilderObject.setMaxWordOccurrenceNumber(collection.items.size() > 0 ? ((WordAndLogicalLocation) collection.get(collection.items.size() - 1)).GetWordNumber() : -1);

        // Lexicon and inverted index
        WordAndLogicalLocation.setSortBasedOnWordNotLocation(true);
        // Sets a static flag shared by every WordAndLogicalLocation comparison, then sorts so
        // equal words sit next to each other; the max word number above must be read before this
        // sort.
        collection.sortNatural();

        LexiconAndInvertedIndexBuilder lexiconAndInvertedIndexBuilderObject = new LexiconAndInvertedIndexBuilder();
        lexiconAndInvertedIndexBuilderObject.setBuildMessageLog(buildMessageLog);
        WordAndOccurrences wordAndOccurrencesObject;

        // Loop over each item and divide them out
        int occurrencesStartIndex = -1;
        TextString lastWordUnprocessed = null;
        for (int i = 0; i < collection.items.size(); i++) {

            WordAndLogicalLocation currentWAL = (WordAndLogicalLocation) collection.get(i);
            TextString currentWord = currentWAL.getWord();

            // Did we start a new word?
            if ((lastWordUnprocessed != null) && (lastWordUnprocessed.value.compareTo(currentWord.value) != 0)) {
                // Add to the lexicon and inverted index

                wordAndOccurrencesObject = new WordAndOccurrences();
                wordAndOccurrencesObject.setWord(lastWordUnprocessed);
                // For example, sorted words "a", "a", "b": at i = 2 the start is 0, so "a" gets
                // two occurrences, and the start moves to 2.
                int numOccurrences = i - occurrencesStartIndex;
                wordAndOccurrencesObject.setNumOccurrences(numOccurrences);
                int[] occurrences = new int[numOccurrences];
                for (int j = occurrencesStartIndex; j < i; j++) {
                    WordAndLogicalLocation tempWAL = (WordAndLogicalLocation) collection.get(j);

                    occurrences[j - occurrencesStartIndex] = tempWAL.GetWordNumber();
                }
                wordAndOccurrencesObject.setOccurrences(occurrences);

                lexiconAndInvertedIndexBuilderObject.add(wordAndOccurrencesObject);

                // Clean up our working data
                occurrencesStartIndex = i;
                lastWordUnprocessed = currentWord;
            } else if (lastWordUnprocessed == null) {
                // Must be our first pass through
                occurrencesStartIndex = i;
                lastWordUnprocessed = currentWord;
            }

            // Else fall through and continue
        }

        // Get the last word
        wordAndOccurrencesObject = new WordAndOccurrences();
        wordAndOccurrencesObject.setWord(lastWordUnprocessed);
        // The final group is never closed inside the loop; in the example, "b" gets 3 - 2 = 1
        // occurrence.
        int numOccurrences = collection.items.size() - occurrencesStartIndex;
        wordAndOccurrencesObject.setNumOccurrences(numOccurrences);
        int[] occurrences = new int[numOccurrences];
        // With an empty collection the start index is still -1, so this branch is skipped and no
        // file is opened or written.
        if (occurrencesStartIndex >= 0) {
            for (int j = occurrencesStartIndex; j < collection.items.size(); j++) {
                WordAndLogicalLocation tempWAL = (WordAndLogicalLocation) collection.get(j);

                occurrences[j - occurrencesStartIndex] = tempWAL.GetWordNumber();
            }
            wordAndOccurrencesObject.setOccurrences(occurrences);
            lexiconAndInvertedIndexBuilderObject.add(wordAndOccurrencesObject);

            // Get the final lexicon size for the header
            lexiconAndInvertedIndexBuilderObject.expandLexicon();
            
            
            // Open output stream with or without encryption
            AbstractFileAccess outputFileAccess = null;
            ByteStream outputStream = null;
            try {
                outputFileAccess = AbstractFileAccess.CreateInstance();
                outputFileAccess.SetFileReference(outputFile);

                if (encrypt) {
                    // Wraps the file access, so every write passes through the encrypting stream.
                    outputStream = new EncryptedOutputStream(outputFileAccess, key, 2);
                } else {
                    // When not encrypting, the stream and the file access are the same object, so
                    // both finally blocks dispose it.
                    outputStream = outputFileAccess;
                }

                
                
                // Write out the contents
                try {
                    // Open file for write
                    outputStream.OpenWriteOnly();

                    // Write out search file header block
                    int headerSize = getHeaderNumBytes();
                    byte[] headerPtr = new byte[headerSize];
                    // A one-element zero array, so the header records version 1, one index of
                    // value 0, and seven padding slots.
                    int[] wordSizeIndexes = new int[1];

                    getHeaderBytes(1, wordSizeIndexes, headerPtr);
                    // The header comes first, then the lexicon and inverted index, then the
                    // location table; this order fixes the file layout.
                    outputStream.Write(headerPtr, headerSize);

                    // Append the lexicon inverted index blocks
                    lexiconAndInvertedIndexBuilderObject.writeToFile(outputStream);

                    // Write out the OccurrenceNumbersToBcvConvertor data
                    wordConvertorTableBuilderObject.writeToFile(outputStream);

                } finally {
                    // Runs even if opening or writing throws, before the outer finally disposes
                    // the file access.
                    outputStream.Dispose();
                }
                
            } finally {
                // Guards against CreateInstance failing before the reference is assigned.
                if (outputFileAccess != null) {
                    outputFileAccess.Dispose();
                }
            }

            hasGottenNumSearchFileBytes = false;

        }

    }

    /**
     * Four bytes each for the version, the count and eight index slots.
     */
    public int getHeaderNumBytes() {
        return 10 * 4;
    }

}
