package core.otBook.bookDatabase;

import core.otBook.bibleInfo.otBibleInfo;
import core.otBook.bibleInfo.otDocBibleInfo;
import core.otBook.library.drm.DRMManager;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otErrorManager;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.crypto.AbstractSymmetricCrypto;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.file.otByteBuilder;
import core.otFoundation.file.otByteParser;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otByteArray;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.buildIdDiviner.BuildId;
import core.otReader.readerSettings.otReaderSettings;

/**
 * Most members return 0, null or false, or leave outputs untouched, while no datasource is held,
 * which is the state before Open and after Close.
 */
public class Database11 extends IDatabase {

	/**
	 * The trailing '\0' makes the name a null-terminated char array, and each call builds a new
	 * array.
	 */
	public static char[] ClassName() {
		return "Database11\0".toCharArray();
	}

	/**
	 * Returns the same null-terminated name as the static ClassName, for calls made through an
	 * instance.
	 */
	@Override
	public char[] GetClassName(){
		return "Database11\0".toCharArray();
	}
	
    /**
     * Every record read goes through this datasource. It is set by Open and nulled by Close.
     */
    protected otIDataSource mDatasource;

    /**
     * Header of the text dictionaries. Its numDictionaries bounds the loops in Close and
     * GetWordFromDictionary.
     */
    protected DictionaryHeader mDictionaryHeader;
    /**
     * Null until InitializeTOCDictionaries runs, and nulled again by a low-memory notification,
     * which makes GetTOCWord reload it.
     */
    protected DictionaryHeader mDictionaryTOCHeader;

    /**
     * Word range, record number and jump-table index for each TOC dictionary, in 40 slots.
     */
    protected DictionaryHeaderInfo[] mDictionaryTOCHeaderInfo;

    /**
     * Number of records of usage 24, header included, found by the last InitializeTOCDictionaries.
     */
    protected int mNumberTOCJumpTableRecords;
    /**
     * Slot 0 holds the entries from the tail of the TOC header record, and slots 1 onward hold one
     * table per further jump record. There are 20 slots.
     */
    protected int[][] mDictionaryTOCJumpTable;

    /**
     * TOC dictionary records, locked one at a time by GetWordFromDictionary when a word in that
     * dictionary is first requested.
     */
    protected byte[][] mDictionaryTOC;
    /**
     * Byte sizes of the TOC dictionary records, kept parallel to mDictionaryTOC.
     */
    protected int[] mDictionaryTOCLength;

    /**
     * Slot 0 is the size of the TOC header record and slot n is the size of jump record n.
     */
    protected int[] mDictionaryTOCAndJumpHeaderRecordLength;

    /**
     * Created by GetBibleInfo on first use and dropped by Close.
     */
    protected otBibleInfo mBibleInfo;

    /**
     * Text dictionary records, locked lazily. DecryptDictionary overwrites them in place with
     * decrypted bytes.
     */
    protected byte[][] mDictionary;
    /**
     * Byte lengths of the text dictionaries. After decryption they hold the decrypted length.
     */
    protected int[] mDictionaryLength;

    /**
     * Each entry is a word's offset, in 16-bit units, into its dictionary record.
     */
    protected int[][] mDictionaryJumpTable;

    /**
     * Byte sizes of the text header record (slot 0) and of each text jump record.
     */
    protected int[] mDictionaryAndJumpHeaderRecordLength;

    /**
     * Sized to the larger of 20 and the header's dictionary count, matching mDictionary.
     */
    protected DictionaryHeaderInfo[] mDictionaryHeaderInfo;

    /**
     * Count of usage-11 records, header record included.
     */
    protected int mNumberJumpTableRecords;

    /**
     * Null until GetAnchorWord first calls InitializeAnchorDictionaries, and nulled again on low
     * memory.
     */
    protected DictionaryHeader mDictionaryAnchorHeader;

    /**
     * Per-dictionary info for the anchor set, in 40 slots.
     */
    protected DictionaryHeaderInfo[] mDictionaryAnchorHeaderInfo;

    /**
     * Anchor jump tables, laid out like the text ones, in 20 slots.
     */
    protected int[][] mDictionaryAnchorJumpTable;

    /**
     * Byte sizes of the anchor header record and its jump records.
     */
    protected int[] mDictionaryAnchorAndJumpHeaderRecordLength;

    /**
     * Anchor dictionary records, locked lazily and never decrypted.
     */
    protected byte[][] mDictionaryAnchor;
    /**
     * Byte sizes of the locked anchor records.
     */
    protected int[] mDictionaryAnchorLength;

    /**
     * Count of usage-46 records, header included.
     */
    protected int mNumberAnchorJumpTableRecords;

    // Locked raw dictionary header and jump table records
    protected byte[][] mUnparsedDictionaryAndJumpHeaderRecord;

    /**
     * Every word lookup writes into this one 256-char buffer and returns it. The next lookup
     * overwrites it, so callers must copy a word they want to keep.
     */
    protected char[] mLastDictWord;
    /**
     * Usage code that the text-record methods resolve against. It is 12 unless SetSectionUsage
     * changes it.
     */
    protected int mSectionRecordUsage;

    /**
     * One parser is shared by header parsing, word lookups and GetLastLocation. Each caller
     * reinitializes it, so a call restarts any parse in progress.
     */
    protected otByteParser mByteParser;

	/**
	 * The nulling is followed by allocation of the word buffer, the 20 unparsed-record slots and
	 * the parser. Open reallocates the first two if Close has nulled them.
	 */
	public Database11() {
    	mDatasource = null;
    	mDictionaryHeader = null;
    	mDictionaryTOCHeader = null;
    	mDictionaryTOCHeaderInfo = null;
    	mNumberTOCJumpTableRecords = 0;
    	mDictionaryTOCJumpTable = null;
    	mDictionaryTOC = null;
    	mDictionaryTOCLength = null;
    	mDictionaryTOCAndJumpHeaderRecordLength = null;
    	mBibleInfo = null;
    	mDictionary = null;
    	mDictionaryLength = null;
    	mDictionaryJumpTable = null;
    	mDictionaryAndJumpHeaderRecordLength = null;
    	mDictionaryHeaderInfo = null;
    	mNumberJumpTableRecords = 0;
    	mDictionaryAnchorHeader = null;
    	mDictionaryAnchorHeaderInfo = null;
    	mDictionaryAnchorJumpTable = null;
    	mDictionaryAnchorAndJumpHeaderRecordLength = null;
    	mDictionaryAnchor = null;
    	mDictionaryAnchorLength = null;
    	mNumberAnchorJumpTableRecords = 0;
    	mUnparsedDictionaryAndJumpHeaderRecord = null;
    	mLastDictWord = null;
    	mSectionRecordUsage = 0;
    	mByteParser = null;
    	// 20 slots, the same count as the jump-table arrays, because
    	// LockUnparsedDictionaryAndJumpHeaderRecord stores the header or jump record index n in
    	// slot n.
    	mUnparsedDictionaryAndJumpHeaderRecord = new byte[20][];
        for (int i = 0; i < 20; i++)
            mUnparsedDictionaryAndJumpHeaderRecord[i] = null;
        mLastDictWord = new char[256];
        mSectionRecordUsage = 12;
        mByteParser = new otByteParser();
	}

	/**
	 * Returns null for a null datasource, and also when Open fails. In that case the error code is
	 * recorded with the error manager and the partly opened instance is closed first.
	 */
	public static Database11 GetDatabaseForDatasource(otIDataSource ds) {
        Database11 db;
        if (ds == null) {
            db = null;
        } else {
            db = new Database11();
            int err = db.Open(ds);
            if (err != 0) {
                // Close unlocks whatever Open managed to lock and closes the datasource before the
                // instance is discarded.
                db.Close();
                db = null;
                otErrorManager.Instance().SetLastError(err);
            }
        }
        return db;
    }


    /**
     * Returns 203 for a null datasource, otherwise the first failing step's code or 0. Documents
     * that are not user text skip dictionary loading and still return 0, and later GetWord calls
     * then return null because mDictionaryHeader stays null.
     */
    @Override
    public int Open(otIDataSource ds) {
        int result;
        if (ds == null) {
            result = 203;
        } else {
            if (ds != mDatasource) {
                mDatasource = ds;
            }
            result = 0;

            if (mDatasource == null) {
                result = 216;
            } else {
                // Close nulls these buffers, so reallocating them here lets a closed instance be
                // opened again.
                if (mLastDictWord == null) {
                    mLastDictWord = new char[256];
                }
                if (mUnparsedDictionaryAndJumpHeaderRecord == null) {
                    mUnparsedDictionaryAndJumpHeaderRecord = new byte[20][];
                }

                mSectionRecordUsage = 12;
                // A datasource already open in any mode other than 1 is closed and reopened in
                // mode 1. An open failure returns immediately with the error recorded.
                if (!mDatasource.IsOpen() || mDatasource.GetOpenMode() != 1) {
                    if (mDatasource.IsOpen()) {
                        mDatasource.Close();
                    }
                    result = mDatasource.Open(1);
                    if (result != 0) {
                        otErrorManager.Instance().SetLastError(result);
                        return result;
                    }
                }

                //
                // Test DOM file compatibility
                //
                result = CheckFeatureSetVersionNumbers();
                if (result != 0) {
                    otErrorManager.Instance().SetLastError(result);
                } else {
                    // ds is the same object as mDatasource by this point.
                    if (!ds.IsDocumentUserText()) {
                        result = 0;
                     }
                    else {
                        int error = InitializeTextDictionaries();
                        if (error != 0) {
                            result = error;
                        } else {
                            // Registration happens only after the text dictionaries load. Close
                            // always unregisters.
                            otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.LowMemory);
                            result = 0;
                        }
                    }
                }
            }
        }

        return result;
    }

	/*
     * If <code>mDictionaryHeader</code> is null, allocates it, then reads the header of the document text dictionaries into it.
     *
     * Then, it calls InitializeDictionaries() and returns the results.
     */
    public int InitializeTextDictionaries() {
        int result;

        if (mDatasource == null) {
            result = 216;
        } else {
            if (mDictionaryHeader == null) {
                mDictionaryHeader = new DictionaryHeader();
            }

            // A record number of 0 or less means the document has no record of that usage.
            int recordDictionaryHeader = mDatasource.GetFirstRecordNumber(11);
            if (recordDictionaryHeader > 0) {
                byte[] headerRecord = (byte[]) mDatasource.LockRecordPtr(recordDictionaryHeader);
                mByteParser.Initialize(headerRecord);
                mDictionaryHeader.version = (short) mByteParser.NextWord_FromArm();
                mDictionaryHeader.numDictionaries = (short) mByteParser.NextWord_FromArm();
                mDatasource.UnlockRecordPtr(headerRecord);
            }

            if (mDictionaryHeader.numDictionaries == 0) {
                result = 208;
            } else {

                // The slot count is never below 20: a header count of 7 gives 20 slots, and a
                // count of 35 gives 35.
                int numDict = 20;
                if (mDictionaryHeader.numDictionaries > 20) {
                    numDict = mDictionaryHeader.numDictionaries;
                }

                // These arrays are allocated only when null, so an existing array keeps the size
                // from its earlier allocation.
                if (mDictionary == null) {
                    mDictionary = new byte[numDict][];
                }

                if (mDictionaryLength == null) {
                    mDictionaryLength = new int[numDict];
                }

                /*
                 *  If this is the first time we open the dictionary
                 *  we need to perform some initializations.
                 */
                if (mDictionaryJumpTable == null) {
                    // Always 20 jump-table slots whatever the dictionary count.
                    // InitializeDictionaries returns 209 when a document has more jump records
                    // than that.
                    mDictionaryJumpTable = new int[20][];
                    for (int index = 0; index < 20; index++) {
                        mDictionaryJumpTable[index] = null;
                    }
                    mNumberJumpTableRecords = 0;
                }

                if (mDictionaryAndJumpHeaderRecordLength == null) {
                    mDictionaryAndJumpHeaderRecordLength = new int[20];
                }

                if (mDictionaryHeaderInfo == null) {
                    mDictionaryHeaderInfo = new DictionaryHeaderInfo[numDict];
                    for (int index = 0; index < numDict; index++) {
                        mDictionaryHeaderInfo[index] = null;
                    }
                }

                // Slots are cleared without unlocking. With loadAllDictionaries false, each record
                // is then locked only when a word in it is first requested.
                for (int index = 0; index < numDict; index++) {
                    mDictionary[index] = null;
                }

                // The record count comes back through this holder because a Java int argument
                // cannot be written by the callee.
                otDword numJumpTableRecords = new otDword();
                result = InitializeDictionaries(
                        false,
                        10,
                        11,
                        mDictionary,
                        mDictionaryHeader,
                        mDictionaryAndJumpHeaderRecordLength,
                        mDictionaryHeaderInfo,
                        numDict,
                        mDictionaryJumpTable,
                        mDictionaryLength,
                        numJumpTableRecords);
                // Copied even on error, so it reflects whatever InitializeDictionaries stored.
                mNumberJumpTableRecords = numJumpTableRecords.GetValue();
            }
        }
        return result;
    }

    /**
     * Allocates <code>mDictionaryAnchorHeader</code> and initializes the fields for the anchor dictionaries.
     *
     * Then, it calls InitializeDictionaries() and returns the results.
     */
    public int InitializeAnchorDictionaries() {
        // Uses usage 47 for dictionary records and 46 for header and jump records, with 40
        // dictionary slots and 20 jump slots. GetAnchorWord calls it only while mDictionaryAnchor
        // is null.
        int result;
        if (mDictionaryAnchorHeader == null) {
            mDictionaryAnchorHeader = new DictionaryHeader();
        }

        if (mDictionaryAnchor == null) {
            mDictionaryAnchor = new byte[40][];
            for (int i = 0; i < 40; i++)
                mDictionaryAnchor[i] = null;
        }

        if (mDictionaryAnchorLength == null) {
            mDictionaryAnchorLength = new int[40];
        }

        if (mDictionaryAnchorJumpTable == null) {
            mDictionaryAnchorJumpTable = new int[20][];
            for (int i = 0; i < 20; i++)
                mDictionaryAnchorJumpTable[i] = null;
            mNumberAnchorJumpTableRecords = 0;
        }

        if (mDictionaryAnchorAndJumpHeaderRecordLength == null) {
            mDictionaryAnchorAndJumpHeaderRecordLength = new int[20];
        }

        if (mDictionaryAnchorHeaderInfo == null) {
            mDictionaryAnchorHeaderInfo = new DictionaryHeaderInfo[40];
            for (int i = 0; i < 40; i++)
                mDictionaryAnchorHeaderInfo[i] = null;
        }

        // Clears every slot so anchor records are locked lazily by GetWordFromDictionary.
        for (int i = 0; i < 40; i++) {
            mDictionaryAnchor[i] = null;
        }

        otDword numJumpTableRecords = new otDword();
        result = InitializeDictionaries(
                false,
                47,
                46,
                mDictionaryAnchor, mDictionaryAnchorHeader,
                mDictionaryAnchorAndJumpHeaderRecordLength,
                mDictionaryAnchorHeaderInfo,
                40, mDictionaryAnchorJumpTable,
                mDictionaryAnchorLength,
                numJumpTableRecords);
        // Kept even when InitializeDictionaries returned an error.
        mNumberAnchorJumpTableRecords = numJumpTableRecords.GetValue();
        return result;
    }

    /**
     * Allocates <code>mDictionaryTOCHeader</code> and initializes the fields for the TOC dictionaries.
     *
     * Then, it calls InitializeDictionaries() and returns the results.
     */
    public int InitializeTOCDictionaries() {
        // Uses usage 23 for dictionary records and 24 for header and jump records, with 40
        // dictionary slots. GetTOCWord calls it while mDictionaryTOC is null and the document has
        // TOC or dictionary navigation.
        int result;
        if (mDictionaryTOCHeader == null) {
            mDictionaryTOCHeader = new DictionaryHeader();
        }

        if (mDictionaryTOC == null) {
            mDictionaryTOC = new byte[40][];
        }

        if (mDictionaryTOCLength == null) {
            mDictionaryTOCLength = new int[40];
        }

        if (mDictionaryTOCJumpTable == null) {
            mDictionaryTOCJumpTable = new int[20][];
            for (int i = 0; i < 20; i++)
                mDictionaryTOCJumpTable[i] = null;
            mNumberTOCJumpTableRecords = 0;
        }

        if (mDictionaryTOCAndJumpHeaderRecordLength == null) {
            mDictionaryTOCAndJumpHeaderRecordLength = new int[20];
        }

        if (mDictionaryTOCHeaderInfo == null) {
            mDictionaryTOCHeaderInfo = new DictionaryHeaderInfo[40];
            for (int i = 0; i < 40; i++)
                mDictionaryTOCHeaderInfo[i] = null;
        }

        // Clears every slot so TOC records are locked lazily by GetWordFromDictionary.
        for (int i = 0; i < 40; i++) {
            mDictionaryTOC[i] = null;
        }

        otDword numJumpTableRecords = new otDword();
        result = InitializeDictionaries(
                false,
                23,
                24,
                mDictionaryTOC,
                mDictionaryTOCHeader,
                mDictionaryTOCAndJumpHeaderRecordLength,
                mDictionaryTOCHeaderInfo,
                40,
                mDictionaryTOCJumpTable,
                mDictionaryTOCLength,
                numJumpTableRecords);
        mNumberTOCJumpTableRecords = numJumpTableRecords.GetValue();
        return result;
    }

    /**
     *
     * @param loadAllDictionaries - if true, every dictionary record is locked into <code>dictionary</code>.
     * @param dictionaryRecordUsage - The usage code of the dictionary records (10 for text, 47 for anchors, 23 for the TOC).
     * @param dictionaryJumpTableRecordUsage - The usage code of the header and jump table records (11 for text, 46 for anchors, 24 for the TOC).
     * @param dictionary - the set of dictionary records; only filled if <code>loadAllDictionaries</code> is true.
     * @param dictionaryHeader - must not be null; filled with the header if there are dictionaries to load.
     * @param dictionaryAndJumpHeaderRecordLength - filled with the sizes of the header and jump table records.
     * @param dictionaryHeaderInfo - must not be null; filled with the info of each dictionary.
     * @param maxDictionaries - The maximum number of dictionaries in this set of dictionaries.
     * @param dictionaryJumpTable - filled with the contents of each jump table record.
     * @param dictionaryLength - filled with the sizes of the loaded dictionary records.
     * @param numJumpTableRecords - set to the number of jump table records for this set of dictionaries.
     * @return 0 or an error code
     */
    public int InitializeDictionaries(boolean loadAllDictionaries, int dictionaryRecordUsage, int dictionaryJumpTableRecordUsage, byte[][] dictionary, DictionaryHeader dictionaryHeader, int[] dictionaryAndJumpHeaderRecordLength, DictionaryHeaderInfo[] dictionaryHeaderInfo, int maxDictionaries, int[][] dictionaryJumpTable, int[] dictionaryLength,
                                                 otDword numJumpTableRecords) {
        // Outputs are filled in this order: header, per-dictionary info, jump table 0, the
        // remaining jump tables, and finally, on request, the dictionary records. An error part
        // way through leaves the earlier outputs filled.
        int result;

        if (mDatasource == null) {
            result = 216;
        } else {
            // When the header record is missing, this returns 0 without filling anything and
            // leaves numJumpTableRecords unset. Callers then hold empty structures, and word
            // lookups find no range.
            int recordDictionaryHeader = mDatasource.GetFirstRecordNumber(dictionaryJumpTableRecordUsage);
            if (recordDictionaryHeader <= 0 || mByteParser == null) {
                result = 0;
            } else {
                // This count includes the header record, which also carries jump table 0.
                int numJumpTableRec2 = mDatasource.GetNumberOfRecords(dictionaryJumpTableRecordUsage);
                numJumpTableRecords.SetValue(numJumpTableRec2);

                byte[] headerRecord = (byte[]) mDatasource.LockRecordPtr(recordDictionaryHeader);
                dictionaryAndJumpHeaderRecordLength[0] = mDatasource.GetRecordSize(recordDictionaryHeader);

                mByteParser.Initialize(headerRecord);

                // The parse reads a version word and a count word, skips 200 words, then reads
                // maxDictionaries entries of four dwords each.
                dictionaryHeader.version = (short) mByteParser.NextWord_FromArm();
                dictionaryHeader.numDictionaries = (short) mByteParser.NextWord_FromArm();
                mByteParser.SkipWord(200);

                int index;
                // Reads maxDictionaries entries even when the header's own count is smaller, so
                // the parse assumes a fixed-size info area. For 40 slots that area is 640 bytes.
                for (index = 0; index < maxDictionaries; index++) {
                    if (dictionaryHeaderInfo[index] == null) {
                        dictionaryHeaderInfo[index] = new DictionaryHeaderInfo();
                    }
                    dictionaryHeaderInfo[index].startingWordNumber = mByteParser.NextDWord_FromArm();
                    dictionaryHeaderInfo[index].endingWordNumber = mByteParser.NextDWord_FromArm();
                    dictionaryHeaderInfo[index].recordNumber = mByteParser.NextDWord_FromArm();
                    dictionaryHeaderInfo[index].jumpTableIndex = mByteParser.NextDWord_FromArm();
                }

                if (dictionaryJumpTable[0] != null) {
                    dictionaryJumpTable[0] = null;
                }

                dictionaryJumpTable[0] = null;

                // the rest of the header record is the first jump table
                int numJumpTableEntries = (dictionaryAndJumpHeaderRecordLength[0] - mByteParser.Index()) / 2;
                // A record shorter than the fixed header yields an empty table rather than a
                // negative array size.
                if (numJumpTableEntries < 0)
                    numJumpTableEntries = 0;

                dictionaryJumpTable[0] = new int[numJumpTableEntries];

                for (index = 0; index < numJumpTableEntries; index++) {
                    dictionaryJumpTable[0][index] = mByteParser.NextWord_FromArm();
                }
                mDatasource.UnlockRecordPtr(headerRecord);

                int jumpRecordCount = numJumpTableRecords.GetValue();
                // The jump records must fit the 20-slot arrays, otherwise the method returns 209.
                if (jumpRecordCount > dictionaryJumpTable.length || jumpRecordCount > dictionaryAndJumpHeaderRecordLength.length) {
                    otErrorManager.Instance().SetLastError(209);
                    return 209;
                }
                // Starts at 1 because record 0 is the header. Jump records are read from the
                // consecutive record numbers that follow it.
                for (int jumpRecordIndex = 1; jumpRecordIndex < jumpRecordCount; jumpRecordIndex++) {
                    byte[] jumpRecord = (byte[]) mDatasource.LockRecordPtr(recordDictionaryHeader + jumpRecordIndex);
                    dictionaryAndJumpHeaderRecordLength[jumpRecordIndex] = mDatasource.GetRecordSize(recordDictionaryHeader + jumpRecordIndex);
                    // A zero-size jump record is unlocked and reported as 209.
                    if (dictionaryAndJumpHeaderRecordLength[jumpRecordIndex] == 0) {
                        mDatasource.UnlockRecordPtr(jumpRecord);
                        otErrorManager.Instance().SetLastError(209);
                        return 209;
                    }

                    otByteParser recordParser = new otByteParser();
                    recordParser.Initialize(jumpRecord);

                    if (dictionaryJumpTable[jumpRecordIndex] != null) {
                        dictionaryJumpTable[jumpRecordIndex] = null;
                    }
                    dictionaryJumpTable[jumpRecordIndex] = null;

                    // A jump record holds only 16-bit entries: a 600-byte record gives 300
                    // offsets, and an odd trailing byte is ignored.
                    numJumpTableEntries = dictionaryAndJumpHeaderRecordLength[jumpRecordIndex] / 2;

                    dictionaryJumpTable[jumpRecordIndex] = new int[numJumpTableEntries];

                    for (index = 0; index < numJumpTableEntries; index++) {
                        dictionaryJumpTable[jumpRecordIndex][index] = recordParser.NextWord_FromArm();
                    }

                    mDatasource.UnlockRecordPtr(jumpRecord);
                }

                // The header's count must be from 1 to 100 and no more than maxDictionaries,
                // otherwise the method returns 206. For the text set maxDictionaries is already at
                // least the count, so only the 1-to-100 limit applies there.
                short numDicts = dictionaryHeader.numDictionaries;
                if (numDicts > 100 || numDicts < 1 || numDicts > maxDictionaries) {
                    otErrorManager.Instance().SetLastError(206);
                    result = 206;
                } else {
                    if (loadAllDictionaries) {
                        for (short dictIndex = 0; dictIndex < numDicts; dictIndex++) {
                            // Record numbers outside 0 to 60000 are rejected with 207 before any
                            // lock is attempted.
                            if (dictionaryHeaderInfo[dictIndex].recordNumber < 0 || dictionaryHeaderInfo[dictIndex].recordNumber > 60000) {
                                otErrorManager.Instance().SetLastError(207);
                                return 207;
                            }
                            dictionary[dictIndex] = (byte[]) mDatasource.LockRecordPtr(dictionaryHeaderInfo[dictIndex].recordNumber);
                            dictionaryLength[dictIndex] = mDatasource.GetRecordSize(dictionaryHeaderInfo[dictIndex].recordNumber);
                            // The identity comparison singles out the text set, the only set that
                            // is decrypted.
                            if (mDictionary == dictionary)
                                DecryptDictionary(dictIndex);    // only the text dictionaries are decrypted
                        }
                    }
                    // The number of dictionary records of this usage must equal the header's
                    // count, otherwise the method returns 208.
                    int test_numDicts = mDatasource.GetNumberOfRecords(dictionaryRecordUsage);
                    if (test_numDicts != numDicts) {
                        otErrorManager.Instance().SetLastError(208);
                        return 208;
                    }
                    result = 0;
                }
            }
        }
        return result;
    }

    @Override
    public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData) {
        if (otString.wstricmp(notificationName, otNotificationCenter.LowMemory) == 0) {
            // Release the TOC and anchor dictionaries; they are reloaded on demand.

            //nullify TOC
            if (mDictionaryTOC != null) {
                // Each locked record is unlocked before the array is dropped, pairing the lock
                // taken in GetWordFromDictionary.
                for (int i = 0; i < 40; i++) {
                    if (mDictionaryTOC[i] != null)
                        mDatasource.UnlockRecordPtr(mDictionaryTOC[i]);
                }
                mDictionaryTOC = null;
            }
            mDictionaryTOC = null;

            //nullify TOC header
            if (mDictionaryTOCHeader != null) mDictionaryTOCHeader = null;
            mDictionaryTOCHeader = null;

            //nullify TOC and jump records length
            if (mDictionaryTOCAndJumpHeaderRecordLength != null)
                mDictionaryTOCAndJumpHeaderRecordLength = null;
            mDictionaryTOCAndJumpHeaderRecordLength = null;

            //nullify TOC header info
            if (mDictionaryTOCHeaderInfo != null) {
                for (int i = 0; i < 40; i++) {
                    if (mDictionaryTOCHeaderInfo[i] != null)
                        mDictionaryTOCHeaderInfo[i] = null;
                    mDictionaryTOCHeaderInfo[i] = null;
                }
                mDictionaryTOCHeaderInfo = null;
                mDictionaryTOCHeaderInfo = null;
            }

            //nullify TOC length
            if (mDictionaryTOCLength != null) mDictionaryTOCLength = null;
            mDictionaryTOCLength = null;

            //nullify TOC jump table
            if (mDictionaryTOCJumpTable != null) {
                for (int i = 0; i < 20; i++) {
                    if (mDictionaryTOCJumpTable[i] != null) {
                        mDictionaryTOCJumpTable[i] = null;
                        mDictionaryTOCJumpTable[i] = null;
                    }
                }
                mDictionaryTOCJumpTable = null;
                mDictionaryTOCJumpTable = null;
            }

            //nullify anchor header
            if (mDictionaryAnchorHeader != null) mDictionaryAnchorHeader = null;
            mDictionaryAnchorHeader = null;

            //nullify anchor jump table
            if (mDictionaryAnchorJumpTable != null) {
                for (int i = 0; i < 20; i++) {
                    if (mDictionaryAnchorJumpTable[i] != null)
                        mDictionaryAnchorJumpTable[i] = null;
                    mDictionaryAnchorJumpTable[i] = null;
                }
                mDictionaryAnchorJumpTable = null;
                mDictionaryAnchorJumpTable = null;
            }

            //nullify anchor
            if (mDictionaryAnchor != null) {
                // Anchor records are unlocked the same way before their array is dropped.
                for (int i = 0; i < 40; i++) {
                    if (mDictionaryAnchor[i] != null) {
                        mDatasource.UnlockRecordPtr(mDictionaryAnchor[i]);
                        mDictionaryAnchor[i] = null;
                    }
                }
                mDictionaryAnchor = null;
                mDictionaryAnchor = null;
            }

            //nullify anchor length
            if (mDictionaryAnchorLength != null) mDictionaryAnchorLength = null;
            mDictionaryAnchorLength = null;

            //nullify anchor and jump length
            if (mDictionaryAnchorAndJumpHeaderRecordLength != null)
                mDictionaryAnchorAndJumpHeaderRecordLength = null;
            mDictionaryAnchorAndJumpHeaderRecordLength = null;

            //nullify anchor header info
            if (mDictionaryAnchorHeaderInfo != null) {
                for (int i = 0; i < 40; i++) {
                    if (mDictionaryAnchorHeaderInfo[i] != null)
                        mDictionaryAnchorHeaderInfo[i] = null;
                    mDictionaryAnchorHeaderInfo[i] = null;
                }
                mDictionaryAnchorHeaderInfo = null;
                mDictionaryAnchorHeaderInfo = null;
            }
        }
    }

    /**
     * Checks the document's minimum feature build number against the reader's build number.
     *
     * @return 0, 216 without a datasource, 215 if the minimum build number is invalid, or 214 if the reader is too old
     */
    public int CheckFeatureSetVersionNumbers() {
        // Returns 215 for a negative minimum and 214 when the document needs a newer build. For
        // example, a minimum of 500 against a reader build of 480 gives 214.
        int result;

        if (mDatasource == null) {
            result = 216;
        } else {
            int readerBuildNumber = new BuildId().GetDocBuilderId();

            if (mDatasource.mDocHeader12.MinimumFeatureBuildNumber < 0)
                result = 215;
            else if (mDatasource.mDocHeader12.MinimumFeatureBuildNumber > readerBuildNumber)
                result = 214;
            else
                result = 0;
        }
        return result;
    }

    @Override
    public void Close() {
        otNotificationCenter.Instance().UnregisterObjectForNotification(this, otNotificationCenter.LowMemory);

        if (mDatasource != null) {
            if (mDictionaryHeader != null) {
                // Only slots below the header's count are unlocked, because word lookups stop at
                // that count.
                for (int i = 0; i < mDictionaryHeader.numDictionaries; i++) {
                    if (mDictionary != null && mDictionary[i] != null) {
                        mDatasource.UnlockRecordPtr(mDictionary[i]);
                        mDictionary[i] = null;
                        mDictionaryLength[i] = 0;
                    }
                }
            }
            if (mDictionaryTOC != null) {
                for (int i = 0; i < 40; i++) {
                    if (mDictionaryTOC[i] != null) {
                        mDatasource.UnlockRecordPtr(mDictionaryTOC[i]);
                        mDictionaryTOC[i] = null;
                        mDictionaryTOCLength[i] = 0;
                    }
                }
            }
            // Recomputes the slot count the way InitializeTextDictionaries sized the array, so
            // every allocated slot is cleared.
            if (mDictionaryHeaderInfo != null) {
                int numDict = 20;
                if (mDictionaryHeader.numDictionaries > 20) {
                    numDict = mDictionaryHeader.numDictionaries;
                }

                for (int i = 0; i < numDict; i++) {
                    if (mDictionaryHeaderInfo[i] != null)
                        mDictionaryHeaderInfo[i] = null;
                    mDictionaryHeaderInfo[i] = null;
                }
                mDictionaryHeaderInfo = null;
                mDictionaryHeaderInfo = null;
            }
            if (mLastDictWord != null)
                mLastDictWord = null;
            mLastDictWord = null;

            if (mDictionaryJumpTable != null) {
                for (int i = 0; i < 20; i++) {
                    if (mDictionaryJumpTable[i] != null) {
                        mDictionaryJumpTable[i] = null;
                        mDictionaryJumpTable[i] = null;
                    }
                }
            }
            if (mDictionaryJumpTable != null) {
                mDictionaryJumpTable = null;
            }
            mDictionaryJumpTable = null;

            // Unlocks records left locked by LockUnparsedDictionaryAndJumpHeaderRecord without a
            // matching unlock call.
            if (mUnparsedDictionaryAndJumpHeaderRecord != null) {
                for (int i = 0; i < mUnparsedDictionaryAndJumpHeaderRecord.length; i++) {
                    if (mUnparsedDictionaryAndJumpHeaderRecord[i] != null)
                        mDatasource.UnlockRecordPtr(mUnparsedDictionaryAndJumpHeaderRecord[i]);
                }
                mUnparsedDictionaryAndJumpHeaderRecord = null;
            }
            mUnparsedDictionaryAndJumpHeaderRecord = null;

            if (mDictionaryAndJumpHeaderRecordLength != null)
                mDictionaryAndJumpHeaderRecordLength = null;
            mDictionaryAndJumpHeaderRecordLength = null;

            if (mDictionaryLength != null)
                mDictionaryLength = null;
            mDictionaryLength = null;

            if (mDictionary != null)
                mDictionary = null;
            mDictionary = null;

            if (mDictionaryTOC != null)
                mDictionaryTOC = null;
            mDictionaryTOC = null;

            if (mDictionaryTOCHeader != null)
                mDictionaryTOCHeader = null;
            mDictionaryTOCHeader = null;
            if (mDictionaryTOCAndJumpHeaderRecordLength != null)
                mDictionaryTOCAndJumpHeaderRecordLength = null;
            mDictionaryTOCAndJumpHeaderRecordLength = null;

            if (mDictionaryTOCHeaderInfo != null) {
                for (int i = 0; i < 40; i++) {
                    if (mDictionaryTOCHeaderInfo[i] != null)
                        mDictionaryTOCHeaderInfo[i] = null;
                    mDictionaryTOCHeaderInfo[i] = null;
                }
                mDictionaryTOCHeaderInfo = null;
                mDictionaryTOCHeaderInfo = null;
            }

            if (mDictionaryTOCLength != null)
                mDictionaryTOCLength = null;
            mDictionaryTOCLength = null;

            if (mDictionaryTOCJumpTable != null) {
                for (int i = 0; i < 20; i++) {
                    if (mDictionaryTOCJumpTable[i] != null) {
                        mDictionaryTOCJumpTable[i] = null;
                        mDictionaryTOCJumpTable[i] = null;
                    }
                }
                mDictionaryTOCJumpTable = null;
                mDictionaryTOCJumpTable = null;
            }
            if (mDictionaryAnchorHeader != null)
                mDictionaryAnchorHeader = null;
            mDictionaryAnchorHeader = null;

            if (mDictionaryAnchorJumpTable != null) {
                for (int i = 0; i < 20; i++) {
                    if (mDictionaryAnchorJumpTable[i] != null)
                        mDictionaryAnchorJumpTable[i] = null;
                    mDictionaryAnchorJumpTable[i] = null;
                }
                mDictionaryAnchorJumpTable = null;
                mDictionaryAnchorJumpTable = null;
            }

            if (mDictionaryAnchor != null) {
                for (int i = 0; i < 40; i++) {
                    if (mDictionaryAnchor[i] != null) {
                        mDatasource.UnlockRecordPtr(mDictionaryAnchor[i]);
                        mDictionaryAnchor[i] = null;
                    }
                }
                mDictionaryAnchor = null;
                mDictionaryAnchor = null;
            }

            mDictionaryAnchorLength = null;
            mDictionaryAnchorLength = null;
            mDictionaryAnchorAndJumpHeaderRecordLength = null;
            mDictionaryAnchorAndJumpHeaderRecordLength = null;

            if (mDictionaryAnchorHeaderInfo != null) {
                for (int i = 0; i < 40; i++) {
                    if (mDictionaryAnchorHeaderInfo[i] != null)
                        mDictionaryAnchorHeaderInfo[i] = null;
                    mDictionaryAnchorHeaderInfo[i] = null;
                }
                mDictionaryAnchorHeaderInfo = null;
                mDictionaryAnchorHeaderInfo = null;
            }
            if (mDictionaryHeader != null)
                mDictionaryHeader = null;
            mDictionaryHeader = null;

            // The datasource is closed only after every record lock has been released.
            if (mDatasource.IsOpen()) {
                mDatasource.Close();
            }
        }

        // cleanup resources
        mNumberAnchorJumpTableRecords = 0;
        // Open sets this back to 12.
        mSectionRecordUsage = 0;
        mNumberJumpTableRecords = 0;
        mDatasource = null;
        mBibleInfo = null;
    }

    /**
     * Unlocks and nulls out every non-null dictionary in <code>mDictionaryTOC</code>,
     * and sets its corresponding length to 0.
     */
    public void CloseAllTOCDictionaries() {
        if (mDictionaryTOC != null && mDatasource != null) {
            for (int i = 0; i < 40; i++) {
                if (mDictionaryTOC[i] != null) {
                    mDatasource.UnlockRecordPtr(mDictionaryTOC[i]);
                    mDictionaryTOC[i] = null;
                    mDictionaryTOCLength[i] = 0;
                }
            }
        }
    }

    // need to know if can have a reverse lookup table for otBookLocation
    @Override
    public boolean HasReverseLookupTableForotBookLocation() {
        // True when bit 0 of the user category is clear, and false with no datasource.
        return (mDatasource != null && (mDatasource.GetUserCategory01() & 1) == 0 ? true : false);
    }

    public otIDataSource GetDataSource()
    {
        return mDatasource;
    }


    /**
     * Passes the verse-navigation record fields from the document header. With no datasource the
     * parser is left untouched.
     */
    public void InitializeVerseNavParser(DbNavDataParser parser) {
        if (null != mDatasource) {
            parser.Initialize(mDatasource,
                    mDatasource.mDocHeader12.FirstVerseNavRecord,
                    mDatasource.mDocHeader12.NumVerseNavTopItems,
                    mDatasource.mDocHeader12.FirstVerseNavTopLevelRecord,
                    mDatasource.mDocHeader12.FirstVerseNavTopLevelOffset);
        }
    }


    /**
     * Section 22 selects the dictionary-navigation top items. Any other section uses the TOC top
     * items, and the first record always comes from the given section.
     */
    public void InitializeNavParser(DbNavDataParser parser, int navDataSection)
    {
        if (null != mDatasource) {
            // get the first record number of the nav data records
            int firstRecord = mDatasource.GetFirstRecordNumber(navDataSection);

            // initialize the parser with the first record and the top level nav items
            if (navDataSection == 22) {
                parser.Initialize(mDatasource,
                        firstRecord,
                        mDatasource.mDocHeader12.NumDictNavTopItems,
                        mDatasource.mDocHeader12.FirstDictNavTopLevelRecord,
                        mDatasource.mDocHeader12.FirstDictNavTopLevelOffset );
            } else {
                parser.Initialize(mDatasource, 
                        firstRecord,
                        mDatasource.mDocHeader12.NumTOCNavTopItems,
                        mDatasource.mDocHeader12.FirstTOCNavTopLevelRecord,
                        mDatasource.mDocHeader12.FirstTOCNavTopLevelOffset );
            }
        }
    }


    public boolean HasTocNavigation() {
        // TOC navigation counts as present only when the header lists at least one top-level item.
        return (null != mDatasource) && (mDatasource.mDocHeader12.NumTOCNavTopItems > 0);
    }


    public boolean HasVerseNavigation() {
        return (null != mDatasource) && (mDatasource.mDocHeader12.NumVerseNavTopItems > 0);
    }


    /**
     * Dictionary navigation is detected by the presence of a section-22 record, not by a header
     * count.
     */
    public boolean HasDictionaryNavigition() {
        boolean hasNavigation = false;

        if (null != mDatasource) {
            int firstRecord = mDatasource.GetFirstRecordNumber(22);
            if (firstRecord > 0) {
                hasNavigation = true;
            }
        }
        return hasNavigation;
    }


    /**
     * Counts records of the current section usage, which is 12 unless SetSectionUsage changed it.
     */
    public int GetNumberTextRecords() {
        return mDatasource == null ? 0 : mDatasource.GetNumberOfRecords(mSectionRecordUsage);
    }

    public int GetStartTextRecord() {
        return mDatasource == null ? 0 : mDatasource.GetFirstRecordNumber(mSectionRecordUsage);
    }


    /**
     * Returns 0 with no datasource, the same value as for a section with no records.
     */
    public int GetStartRecordForSection(int section) {
        return mDatasource != null ? mDatasource.GetFirstRecordNumber(section) : 0;
    }

    public int GetNumberRecordsInSection(int section) {
        return mDatasource == null ? 0 : mDatasource.GetNumberOfRecords(section);
    }


    /**
     * A usage of 0 is ignored. Otherwise the usage is stored and true is returned only when it
     * differs from the previous one. For example, from 12, passing 30 returns true, and passing 30
     * again returns false.
     */
    public boolean SetSectionUsage(int recordUsage) {
        boolean revertBack;
        if (recordUsage == 0) {
            revertBack = false;
        }
        else {
            revertBack = false;
            if (mSectionRecordUsage != recordUsage) {
                revertBack = true;
            }
            mSectionRecordUsage = recordUsage;
        }
        return revertBack;
    }

    public int GetSectionUsage() {
        return mSectionRecordUsage;
    }


    /**
     * Uses absolute record numbers. Each lock should be paired with UnlockTextRecord.
     */
    public byte[] LockTextRecord(int recNum) {
        return mDatasource == null ? null : (byte[]) mDatasource.LockRecordPtr(recNum);
    }

    public void UnlockTextRecord(byte[] textRecord) {
        if(mDatasource != null)
            mDatasource.UnlockRecordPtr(textRecord);
    }

    public int GetTextRecordSize(int recNum) {
        // Gives the size in 16-bit units, so a 2048-byte record reports 1024.
        return mDatasource == null ? 0 : (mDatasource.GetRecordSize(recNum) / 2);
    }

    /**
     * When no anchor records exist the lookup falls back to the text dictionaries. An
     * initialization error returns null, and a successful one stays loaded until low memory or
     * Close.
     */
    public char[] GetAnchorWord(int wordID, boolean storeLengthInFirstChar) {
        if (mDictionaryAnchor == null) {
            if (GetNumberRecordsInSection(47) <= 0)
                return GetWord(wordID, storeLengthInFirstChar);

            int err = InitializeAnchorDictionaries();
            if (err != 0) return null;
        }
        return GetWordFromDictionary(wordID, storeLengthInFirstChar, mDictionaryAnchor, mDictionaryAnchorHeader, mDictionaryAnchorHeaderInfo, mDictionaryAnchorJumpTable, mDictionaryAnchorLength);
    }

    public int GetMinimumBuildNumber() {
        return mDatasource == null ? 0 : mDatasource.mDocHeader12.MinimumFeatureBuildNumber;
    }

    /**
     * When the document has neither TOC nor dictionary navigation, nothing is initialized. The
     * lookup then receives null arrays and returns null.
     */
    public char[] GetTOCWord(int wordID, boolean storeLengthInFirstChar) {
        if (mDictionaryTOC == null) {
            if (HasTocNavigation() || HasDictionaryNavigition()) {
                int err = InitializeTOCDictionaries();
                if (err != 0) return null;
            }
        }
        return GetWordFromDictionary(wordID, storeLengthInFirstChar, mDictionaryTOC, mDictionaryTOCHeader, mDictionaryTOCHeaderInfo, mDictionaryTOCJumpTable, mDictionaryTOCLength);
    }


    public char[] GetWord(int wordID, boolean storeLengthInFirstChar) {
        return GetWordFromDictionary(wordID, storeLengthInFirstChar, mDictionary, mDictionaryHeader, mDictionaryHeaderInfo, mDictionaryJumpTable, mDictionaryLength);
    }

    /**
     * Returns the shared mLastDictWord buffer, null-terminated, or null when any input is null,
     * the word lies in no range, or an offset is out of bounds. With storeLengthInFirstChar,
     * element 0 holds the length and the characters start at element 1.
     */
    public char[] GetWordFromDictionary(int wordID, boolean storeLengthInFirstChar, byte[][] dictionary, DictionaryHeader dictionaryHeader, DictionaryHeaderInfo[] dictionaryHeaderInfo, int[][] dictionaryJumpTable, int[] dictionaryLength) {
        if (dictionaryHeader == null || mDatasource == null) {
            return null;
        } else {
            short numDicts = dictionaryHeader.numDictionaries;
            if (dictionaryHeaderInfo == null || dictionaryJumpTable == null || dictionary == null || dictionaryLength == null)
                return null;
            // Clamps the dictionary count to the shortest array so the loops below stay in bounds.
            if (numDicts > dictionaryHeaderInfo.length)
                numDicts = (short) dictionaryHeaderInfo.length;
            if (numDicts > dictionary.length)
                numDicts = (short) dictionary.length;
            if (numDicts > dictionaryLength.length)
                numDicts = (short) dictionaryLength.length;

            int IndexInTheJumpTable, dictionaryOffset, jumpTableIndex;

            /*
             * The following loop looks for the dictionary that
             * contains the word with number wordID and loads it in memory
             * if it is not loaded yet.
             * Once the right dictionary is found the word jump table
             * is used to retrieve the offset of the word in the dictionary.
             */
            for (short i = 0; i < numDicts; i++) {
                // Ranges are inclusive at both ends, and the first dictionary whose range holds
                // the word is used.
                if (dictionaryHeaderInfo[i] != null &&
                        wordID >= dictionaryHeaderInfo[i].startingWordNumber &&
                        wordID <= dictionaryHeaderInfo[i].endingWordNumber) {
                    jumpTableIndex = dictionaryHeaderInfo[i].jumpTableIndex;
                    if (jumpTableIndex < 0 || jumpTableIndex >= dictionaryJumpTable.length || dictionaryJumpTable[jumpTableIndex] == null)
                        return null;

                    // Several dictionaries can share one jump table, so the index is relative to
                    // the start of the first dictionary using that table. For example, if
                    // dictionaries 0 (words 0-499) and 1 (500-999) share table 0, word 620 uses
                    // index 620, and word 1200 in dictionary 2 (1000-1499, table 1) uses index
                    // 200.
                    IndexInTheJumpTable = wordID;
                    for (short otherIndex = 0; otherIndex < numDicts; otherIndex++) {
                        if (dictionaryHeaderInfo[otherIndex] != null && dictionaryHeaderInfo[otherIndex].jumpTableIndex == jumpTableIndex) {
                            IndexInTheJumpTable -= dictionaryHeaderInfo[otherIndex].startingWordNumber;
                            break;
                        }
                    }
                    if (IndexInTheJumpTable < 0 || IndexInTheJumpTable >= dictionaryJumpTable[jumpTableIndex].length)
                        return null;
                    // offset of wordID within the dictionary
                    dictionaryOffset = dictionaryJumpTable[jumpTableIndex][IndexInTheJumpTable];
                    // load the right dictionary if it is not already there
                    if (dictionary[i] == null) {
                        // The same record-number range check as InitializeDictionaries applies,
                        // with error 207 recorded.
                        if (dictionaryHeaderInfo[i].recordNumber < 0 || dictionaryHeaderInfo[i].recordNumber > 60000) {
                            otErrorManager.Instance().SetLastError(207);
                            return null;
                        }
                        dictionary[i] = (byte[]) mDatasource.LockRecordPtr(dictionaryHeaderInfo[i].recordNumber);
                        dictionaryLength[i] = mDatasource.GetRecordSize(dictionaryHeaderInfo[i].recordNumber);
                        if (mDictionary == dictionary)
                            DecryptDictionary(i);   // only the text dictionaries are decrypted
                    }

                    if (dictionary[i] == null)
                        return null;
                    // Bounds use the smaller of the stored length and the array length. For
                    // example, a 3000-byte dictionary holds 1500 words.
                    int dictionaryWordCount = Math.min(dictionaryLength[i], dictionary[i].length) / 2;
                    if (dictionaryOffset < 0 || dictionaryOffset >= dictionaryWordCount)
                        return null;

                    int dstIndex = 0;

                    // copy the word
                    mByteParser.Initialize(dictionary[i]);
                    mByteParser.SkipWord(dictionaryOffset);

                    boolean dictionaryWordsAreNullTerminated;
                    dictionaryWordsAreNullTerminated = false;

                    if (dictionaryWordsAreNullTerminated) {
                        if (storeLengthInFirstChar)
                            dstIndex = 1;

                        // determine how long string is
                        int len = 0;
                        int nextVal = mByteParser.NextWord_FromArm();
                        while (nextVal != 0) {
                            mLastDictWord[dstIndex] = (char) nextVal;
                            dstIndex++;
                            len++;
                            if (dstIndex >= 253)
                                break;
                            nextVal = mByteParser.NextWord_FromArm();
                        }
                        mLastDictWord[dstIndex] = 0;
                        if (storeLengthInFirstChar)
                            mLastDictWord[0] = (char) len;
                    } else {
                        // words are stored with a leading length
                        int len = mByteParser.NextWord_FromArm();
                        if (len >= 253) len = 253;
                        int availableWords = dictionaryWordCount - dictionaryOffset - 1;
                        if (len > availableWords) len = availableWords;
                        if (len < 0) len = 0;

                        int index = 0;
                        if (storeLengthInFirstChar) {
                            mLastDictWord[0] = (char) len;
                            index++;
                        }
                        int j;
                        for (j = 0; j < len; j++) {
                            mLastDictWord[index] = (char) mByteParser.NextWord_FromArm();
                            index++;
                        }
                        // The terminator always follows the last character, whether or not the
                        // length prefix is used.
                        mLastDictWord[index] = 0;
                    }
                    return mLastDictWord;
                }
            }
        }
        // word not found
        return null;
    }


    /**
     * Returns the live header, which is null before text initialization and after Close.
     */
    public DictionaryHeader GetDictionaryHeader() {
        return mDictionaryHeader;
    }


    /**
     * Returns the live array, so its entries change when the dictionaries are initialized again.
     */
    public DictionaryHeaderInfo[] GetDictionaryHeaderInfo() {
        return mDictionaryHeaderInfo;
    }

    /**
     * Locks record index of usage 11 (0 is the header, 1 onward are jump records) and keeps it in
     * the slot so Close can release it. The index must be below the 20 slots.
     */
    public byte[] LockUnparsedDictionaryAndJumpHeaderRecord(int index)
    {
        byte[] result;
        if (mDatasource == null) {
            result = null;
        } else {
            int recordDictionaryHeader = mDatasource.GetFirstRecordNumber(11);
            mUnparsedDictionaryAndJumpHeaderRecord[index] = (byte[]) mDatasource.LockRecordPtr(recordDictionaryHeader + index);
            result = mUnparsedDictionaryAndJumpHeaderRecord[index];
        }
        return result;
    }

    /**
     * Gives 0 when there is no datasource or no document header.
     */
    public long GetDocIdOfNotesFile() {
        long docIdOfNotesFile = 0;
        if (mDatasource != null && mDatasource.mDocHeader12 != null)
            docIdOfNotesFile = mDatasource.mDocHeader12.DocIdOfNotesFile;
        return docIdOfNotesFile;
    }


    /**
     * Unlocks the slot taken by LockUnparsedDictionaryAndJumpHeaderRecord and clears it so Close
     * does not unlock it again.
     */
    public void UnLockUnparsedDictionaryAndJumpHeaderRecord(int index) {
        if (mDatasource != null) {
            mDatasource.UnlockRecordPtr(mUnparsedDictionaryAndJumpHeaderRecord[index]);
            mUnparsedDictionaryAndJumpHeaderRecord[index] = null;
        }
    }

    public int GetDictionaryAndJumpHeaderRecordLength(int index) {
        // Requires the text dictionaries to have been initialized, because this array is read
        // without a null check.
        return mDictionaryAndJumpHeaderRecordLength[index];
    }

    /**
     * Works only on the text set and needs InitializeTextDictionaries to have run. A record locked
     * here is always passed to DecryptDictionary.
     */
    public byte[] GetDictionary(int i) {
        byte[] result = null;

        if (mDatasource != null) {
            // Loads the dictionary if wasn't already loaded
            if (mDictionary[i] == null) {
                if (mDictionaryHeaderInfo[i].recordNumber < 0 ||
                        mDictionaryHeaderInfo[i].recordNumber > 60000) {
                    otErrorManager.Instance().SetLastError(207);
                    return result;
                }
                mDictionary[i] = (byte[]) mDatasource.LockRecordPtr(mDictionaryHeaderInfo[i].recordNumber);
                mDictionaryLength[i] = mDatasource.GetRecordSize(mDictionaryHeaderInfo[i].recordNumber);
                DecryptDictionary(i);
            }

            // return the dictionary requested
            result = mDictionary[i];
        }

        return result;
    }

    public void DecryptDictionary(int i) {
        // Decryption happens only when attribute bit 0x2000 of the database header is set and a
        // key exists for the document id. Otherwise the record bytes are left as locked.
        PalmPilotDb palmHeader = mDatasource.GetPalmPilotHeader();
        if (palmHeader != null && (palmHeader.attributes & 0x2000) != 0) {
            otByteArray secretKey = DRMManager.Instance().GetEncryptionKeyForDocument(palmHeader.otDocId);
            if (secretKey != null) {
                AbstractSymmetricCrypto decryptor = AbstractSymmetricCrypto.CreateInstance(secretKey, true);

                otByteArray encryptedBytes = new otByteArray(mDictionary[i], mDictionaryLength[i], false);
                encryptedBytes.SetNumBytesUsed(mDictionaryLength[i]);
                otByteArray decryptedBytes = decryptor.decryptData(encryptedBytes);
                if (decryptedBytes != null) {
                    byte[] b = decryptedBytes.GetBytes();
                    // The decrypted bytes overwrite the locked array from index 0, and the stored
                    // length becomes the decrypted length.
                    for (int byteIndex = 0; byteIndex < decryptedBytes.Length(); byteIndex++) {
                        mDictionary[i][byteIndex] = b[byteIndex];
                    }
                    mDictionaryLength[i] = decryptedBytes.Length();
                }
            }
        }
    }


    /**
     * Returns 0 on a bad record number or with no datasource. Otherwise it loads the dictionary
     * through GetDictionary, which also decrypts it, and returns the possibly updated length.
     */
    public int GetDictionaryLength(int i) {
        int length = 0;
        if (mDatasource != null) {
            if (mDictionary[i] == null) {
                if (mDictionaryHeaderInfo[i].recordNumber < 0 ||
                        mDictionaryHeaderInfo[i].recordNumber > 60000) {
                    otErrorManager.Instance().SetLastError(207);
                    return length;
                }
                GetDictionary(i);
            }
            length = mDictionaryLength[i];
        }
        return length;
    }


    /**
     * Reads the usage-3 record, or writes an empty string when there is none. MaxLength caps
     * bytes, and the record is copied as bytes/2 chars, so a 120-byte record with MaxLength 80
     * copies 40 chars.
     */
    public void GetUncompressedCopyright(char[] buffer, int MaxLength) {
        if (mDatasource != null) {
            int record = mDatasource.GetFirstRecordNumber(3);
            if (record == 0) {
                buffer[0] = 0;
            } else {
                char[] pText = (char []) mDatasource.LockRecordPtr(record);
                int rec_length = mDatasource.GetRecordSize(record);
                if (rec_length > MaxLength) rec_length = MaxLength;
                otString.wcsncpy(buffer, pText, rec_length/2);
                mDatasource.UnlockRecordPtr(pText);
            }
        }
    }

    /**
     * The usage-4 record is returned still locked, or null when absent.
     */
    public byte[] GetCompressedCopyright() {
        byte[] result = null;
        if (mDatasource != null) {
            int record = mDatasource.GetFirstRecordNumber(4);
            if (record != 0) {
                result = (byte []) mDatasource.LockRecordPtr(record);
            }
        }
        return result;
    }

    /**
     * For read-only documents, the location is stored in reader-settings collection 121: the entry
     * for this doc id is updated, or a new one is appended, stamped with the document's creation
     * date. For writeable documents it is serialized to 100 bytes and written over the usage-5
     * record.
     */
    public void SaveLastLocation(otBookLocation mLastLocation) {
        if (mDatasource == null ||
           !mDatasource.IsWriteable()) {
            if (mDatasource != null) {
                // read-only documents keep their last location in the reader settings
                boolean updatedLastLoc = false;
                long docId = mDatasource.GetDocId();
                otMutableArray<otObject> lastLocations = otReaderSettings.Instance().GetDWordCollectionForId(121);
                if (lastLocations != null) {
                    otBookLocation l;
                    int len = lastLocations.Length();
                    for (int i = 0; i < len; i++) {
                        l = (otBookLocation) lastLocations.GetAt(i);
                        if (l.GetDocId() == docId) {
                            updatedLastLoc = true;
                            // Copy replaces the entry's fields, so the doc id and timestamp are
                            // set again afterwards to keep the key.
                            l.Copy(mLastLocation);
                            l.SetDocId(docId);
                            l.SetTimestamp(mDatasource.GetCreationDate());
                            break;
                        }
                    }
                    if (!updatedLastLoc) {
                        otBookLocation saveLoc = new otBookLocation();
                        saveLoc.Copy(mLastLocation);
                        saveLoc.SetDocId(docId);
                        saveLoc.SetTimestamp(mDatasource.GetCreationDate());
                        lastLocations.Append(saveLoc);
                    }
                }
            }
            return;
        }

        // The 100-byte buffer matches the only record size the write below accepts.
        byte[] pTempMemory = new byte[100];

        otByteBuilder byteBuilder = otByteBuilder.Instance();
        byteBuilder.Initialize(pTempMemory);

        mLastLocation.SaveSettings(byteBuilder);


        int record = mDatasource.GetFirstRecordNumber(5);
        if (record != 0) {
            int rec_length = mDatasource.GetRecordSize(record);

            // The datasource is closed for the write and then reopened in its previous mode if it
            // was open.
            boolean wasOpen = mDatasource.IsOpen();
            int openMode = mDatasource.GetOpenMode();
            if (mDatasource.IsOpen()) {
                mDatasource.Close();
            }

            // Only an existing usage-5 record of exactly 100 bytes is overwritten. Any other size
            // leaves the record and settings location 109 unchanged.
            if (rec_length == 100) {
                otReaderSettings.Instance().GetLocationForId(109).SetRecordOffsetFromLocation(mLastLocation);
                mDatasource.WriteExistingRecord(record, pTempMemory, 100);
            }

            if (wasOpen) {
                mDatasource.Open(openMode);
            }
        }
    }

    /**
     * Clears the location, then reads the usage-5 record when the document is writeable. When that
     * yields neither a record offset nor a book/chapter/verse, it falls back to the
     * reader-settings entry. Returns true when either source supplied a location.
     */
    public boolean GetLastLocation(otBookLocation mLastLocation) {
        boolean found;
        if (mLastLocation != null && mDatasource != null) {
            mLastLocation.Clear();

            found = false;
            int recordId = mDatasource.GetFirstRecordNumber(5);
            if (recordId != 0 && mDatasource.IsWriteable()) {

                byte[] pLastLocation = (byte[]) mDatasource.LockRecordPtr(recordId);

                mByteParser.Initialize(pLastLocation);
                mLastLocation.RestoreSettings(mByteParser);

                mDatasource.UnlockRecordPtr(pLastLocation);
                found = true;
            }

            if (!mLastLocation.HasRecordOffset() && !mLastLocation.HasBcv()) {
                long docId = mDatasource.GetDocId();
                int timestamp = mDatasource.GetCreationDate();
                otMutableArray<otObject> lastLocations = otReaderSettings.Instance().GetDWordCollectionForId(121);
                if (lastLocations != null) {
                    int len = lastLocations.Length();
                    otBookLocation loc;
                    for (int i = 0; i < len; i++) {
                        loc = (otBookLocation) lastLocations.GetAt(i);
                        // Both the doc id and the creation-date timestamp must match, the same
                        // pair SaveLastLocation stores.
                        if (loc.GetDocId() == docId && loc.GetTimestamp() == timestamp) {
                            found = true;
                            mLastLocation.Copy(loc);
                            break;
                        }
                    }
                }
            }
        } else
            found = false;
        return found;
    }

    /**
     * Created once from this database and reused until Close drops it.
     */
    public otBibleInfo GetBibleInfo() {
        if (mBibleInfo == null)
            mBibleInfo = new otDocBibleInfo(this);
        return mBibleInfo;
    }
}
