/*
 * A builder type over BaseBuilder that holds position, debug and counter fields but computes
 * nothing. The constructor ignores its arguments and only calls super, so those fields keep Java
 * defaults until a caller assigns them. Every query returns a fixed value whatever its arguments:
 * counts, sizes and lengths give zero, the header and jump-table getters give an empty byte array,
 * and the dictionary, header-info and int16 lookups give null.
 */
package core.otEPubBuilder.docBuilder;

import unnamed.BaseBuilder;
import unnamed.DictionaryHeaderInfo;
import unnamed.EncodedValue;

public class DictionaryBuilder extends BaseBuilder {

    protected BuildMessageLog mMsgLog;

    public int mBook;
    public int mChapter;
    public int mVerse;
    public int mLineNumber;
    public int mDebugLevel;
    public boolean bIgnoreWarningsOnPunctuationInWords;

    // Counters
    public int count_TotalWords;
    public int count_UniqueWords;
    public int count_PotentialUniqueWordsButErrors;

    protected int mCountJumpTableEntries;

    /**
     * None of msgLog, debugLevel, ignoreWarnings or countJumpEntries is stored, so mMsgLog stays
     * null and mDebugLevel and mCountJumpTableEntries stay zero.
     */
    public DictionaryBuilder(BuildMessageLog msgLog, int debugLevel, boolean ignoreWarnings, int countJumpEntries) { super(); }
    public void BuildDictionaryHeader(int dictionaryIndex, String dictionaryName) {}

    public int GetNumberOfDictionaryJumpTableRecords() { return 0; }
    public int GetNumberDictionaries() {
        return 0;
    }
    public byte[] GetDictHeaderAndFirstJumpTable(boolean endianSwap) { return new byte[0]; }
    public int GetDictHeaderAndFirstJumpTableSize(boolean endianSwap) { return 0; }
    public int GetDictionaryJumpTableLength(int dictionaryIndex) { return 0; }
    public DictionaryHeaderInfo GetDictionaryHeaderInfoAtIndex(int dictionaryIndex) { return null; }
    public int GetDictionaryLength_WORD(int dictionaryIndex) { return 0; }
    public byte[] GetDictionaryJumpTable(int dictionaryIndex) { return new byte[0]; }
    public byte[] GetDictionary(int dictionaryIndex) { return null; }
    public EncodedValue GetInt16ForId(int dictionaryId) { return null; }
    /**
     * Returns zero and never writes into isInvalidDictionaryOrWord, so callers read back whatever
     * flags they passed in.
     */
    public int AddWord(String word, int dictionaryId, boolean[] isInvalidDictionaryOrWord) { return 0; }


}
