/*
 * Walks the text records of a Database11 book and turns their stream of 16-bit id words into
 * listener events: dictionary words, literal characters, verse numbers, verse markers, and
 * formatting, link, table, list and morphology tags. Open attaches the document's database. After
 * that, GetRecord locks one text record at a time, reads its six-word header and leaves the byte
 * parser at the body, and NextRecord and PreviousRecord move between records. Parse drives the
 * main loop, dispatching each id word by range to tag helpers, which read their payload and
 * advance mOffsetInWords and mSizeOfCurrentTag in step with the byte parser. Run with the listener
 * set aside, the same helpers let GetNextWordAfterLocation skip tags, while GetPreviousLJTag and
 * IsLJPoint use the header's line-break offsets to find line-start points.
 */
package core.otBook.bookDatabase.parser;

import core.otBook.bookDatabase.Database11;
import core.otBook.bookDatabase.otDatabaseLocation;
import core.otBook.bookDatabase.otTextRecordHeader;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.file.otByteParser;
import core.otFoundation.graphics.otColor;
import core.otFoundation.util.otString;
import core.otReader.textRendering.TextEngineDataParser;

public class Db11Parser extends TextEngineDataParser
{
    /**
     * Set by Open and cleared by Close; while it is null, GetRecord and Parse do nothing and
     * IsEndOfDocument reports the end.
     */
    protected Database11 mpDb;					// not owned by the parser
    /**
     * Must be released with UnlockTextRecord before it is replaced or dropped; GetRecord,
     * NextRecord, PreviousRecord and Close each unlock it before reassigning.
     */
    protected byte [] mRecordPtr;				// handle to current text record
    /**
     * Filled by GetRecord from the first six words of each record: an item count and five
     * line-break offsets, where 0xFFFF marks a slot the line-break lookups treat as unused.
     */
    protected otTextRecordHeader mTextRecordHeader;	// header read from text record
    /**
     * Number of body words in the current record, that is the database's record size less the 6
     * header words; set to 0 when a record is released, so the parse loops then treat the position
     * as past its end.
     */
    protected int mTextSectionSize;
    /**
     * Armed by Parse once the find position is reached with mFindEndOfFirstWord set; while armed,
     * the next word, literal or glyph word tag reports FoundRecordAndOffset and ends the parse.
     */
    protected boolean mDoFindEndOfFirstWordCheck;
    /**
     * Absolute record number of the loaded record; GetRecord does not set it, so callers assign it
     * themselves next to each GetRecord call.
     */
    protected int mRecord;
    /**
     * Position in words within the record body, not counting the header; the byte parser's index
     * is kept at this value plus 6.
     */
    protected int mOffsetInWords;
    /**
     * A value above zero puts Parse in find mode: it runs until it reaches mFindRecord and
     * mFindOffset and then reports FoundRecordAndOffset.
     */
    protected int mFindRecord;
    protected int mFindOffset;
    /**
     * Size in words of the item just parsed, counting its id word or words and every payload word
     * the tag helpers read.
     */
    protected int mSizeOfCurrentTag;
    /**
     * Capacity of mMorphs, which can exceed the number of morphs in the current tag; the listener
     * is given the real count separately.
     */
    protected int mMorphArrayLen;
    protected int [] mMorphs;
    /**
     * Shared capacity of mLemmas, mLemmaGlyphs and mLemmaOffsets, which are reallocated together.
     */
    protected int mLemmasArrayLen;
    protected int [] mLemmas;
    protected int [] mLemmaGlyphs;
    protected int [] mLemmaOffsets;
    protected boolean mFindEndOfFirstWord;
    /**
     * When set, Parse sends each item's id in hex to the listener's Reviel...DBCode callbacks
     * before handling it; ToggleRevealDBCodes flips it.
     */
    protected boolean mRevealDBCodes;

    /**
     * Reused buffer for the decimal text of verse numbers, so no string is allocated per verse.
     */
    protected otString mTempString;

    /**
     * Glyph ids and offsets for tag 24, reused between tags; mGlyphOffsetArrayLen is the capacity
     * of both.
     */
    protected int [] mGlyphArray;
    protected int [] mOffsetArray;
    protected int mGlyphOffsetArrayLen;

    /**
     * Reads 16-bit words and 32-bit double words from mRecordPtr; its index is what actually moves
     * through the record, and mOffsetInWords mirrors it.
     */
    protected otByteParser mByteParser;

    //
    // Constructor
    //
    public Db11Parser()
    {
        mpDb = null;
        mRecordPtr = null;
        // The listener fields come from the superclass; both start null, and Parse does nothing
        // until a parser listener is supplied.
        mParserListener = null;
        mTextSectionSize    = 0;
        mRecord                     = 0;
        mOffsetInWords              = 0;
        mFindRecord                 = 0;
        mFindOffset                 = 0;
        mSizeOfCurrentTag           = 0;
        mMorphArrayLen		 		= 0;
        mMorphs						= null;
        mLemmasArrayLen				= 0;
        mLemmas						= null;
        mLemmaGlyphs				= null;
        mLemmaOffsets				= null;
        mDoFindEndOfFirstWordCheck	= false;
        mProgressListener			= null;
        mFindEndOfFirstWord			= false;
        mRevealDBCodes				= false;

        // Allocated once and overwritten by every GetRecord.
        mTextRecordHeader = new otTextRecordHeader();

        mTempString = new otString();

        mGlyphArray = null;
        mOffsetArray = null;
        mGlyphOffsetArrayLen = 0;

        mByteParser = new otByteParser();

    }

    /**
     * Class names are returned as NUL-terminated char arrays, matching the '\0'-terminated strings
     * used with otString throughout this code.
     */
    public static char[] ClassName() { return "Db11Parser\0".toCharArray(); }

	@Override
    public char[] GetClassName() { return "Db11Parser\0".toCharArray(); }


    public void _dealloc() {
    	// Close runs first because it needs mpDb to unlock the held record; the database and
    	// buffers are dropped only afterwards.
    	Close();

    	mTempString = null;
    	
    	mTextRecordHeader = null;
    	
    	mByteParser = null;

        if (mGlyphArray != null)
        	mGlyphArray = null;
        mGlyphArray = null;
        if (mOffsetArray != null)
        	mOffsetArray = null;
        mOffsetArray = null;


        if (mMorphs != null)
        	mMorphs = null;
        mMorphs = null;
        if (mLemmas != null)
        	mLemmas = null;
        mLemmas = null;
        if (mLemmaGlyphs != null)
        	mLemmaGlyphs = null;
        mLemmaGlyphs = null;
        if (mLemmaOffsets != null)
        	mLemmaOffsets = null;
        mLemmaOffsets = null;
        
        mpDb = null;

    }

    /*
     DataParser Protocol
     */

    @Override
    public void Open(otDocument doc) {
        // Open is ignored unless the document is downloaded and has a database, which leaves the
        // previous database and record in place. Otherwise Close releases the old record before
        // the new database is taken. mRecord is kept, but mRecordPtr is now null, so the next
        // SetRecordAndOffset or Parse reloads the record from the new database.
        if (doc != null && doc.IsDownloaded() && doc.GetDatabase() != null) {
            this.Close();

            mpDb = null;
            mpDb = doc.GetDatabase();  // Database11
        }
    }


    @Override
    public void Close() {
        // The record is unlocked against the current database before mpDb is cleared, since
        // unlocking needs it.
        if (mRecordPtr != null) {
            mpDb.UnlockTextRecord(mRecordPtr);
        }
        mRecordPtr = null;

        mpDb = null;
    }

    /*
     Record / Offset
     */

    @Override
	public int GetRecord()										{ return mRecord; }

    @Override
	public int GetOffset()										{ return mOffsetInWords; }

    @Override
	public int GetFindRecord()									{ return mFindRecord; }

    @Override
	public int GetFindOffset()									{ return mFindOffset; }

    @Override
	public void SetFindRecord(int rec)							{ mFindRecord = rec; }

    @Override
	public void SetFindOffset(int off)							{ mFindOffset = off; }

    @Override
	public void SetFindEndOfFirstWord(boolean tf)				{ mFindEndOfFirstWord = tf; }

    @Override
	public int GetSizeOfCurrentTag()							{ return mSizeOfCurrentTag; }


	public boolean IsEndOfDocument() {
        // The end is the record one past the last with the offset at or beyond its size, or any
        // later record. With start record 10 and 5 records, record 15 at offset 0 with size 0 (the
        // state NextRecord leaves) counts as the end.
        return (mpDb == null) ||
          	    ((mRecord == mpDb.GetStartTextRecord() + mpDb.GetNumberTextRecords()) &&
    	        (mOffsetInWords >= mTextSectionSize)) ||
    	        (mRecord > mpDb.GetStartTextRecord() + mpDb.GetNumberTextRecords());
    }

    @Override
    public void SetRecordAndOffset(int record, int offset) {
        // The record is reloaded only when it changes or none is held. GetRecord leaves the byte
        // parser just after the header, so the index is then set explicitly from the requested
        // offset.
        if (mRecord != record || mRecordPtr == null)
            GetRecord(record);

        mRecord = record;
        mOffsetInWords = offset;
        // skip the 6-word record header
        mByteParser.SetIndexInWords(offset + 6);
    }

    /*
     Parsing Helpers
     */

    // Advances the byte parser by one word.
    @Override
	public void MoveByteParserToNextWord() {
		// Moves only the byte parser and not mOffsetInWords, so a caller using it must keep the
		// two in step itself.
		mByteParser.NextWord_FromArm();
	}

    @Override
	public int GetCurrentRecordSize() {
    	return mTextSectionSize;
    }

    /**
     * Locks the given record, reads its 6-word header and sets mTextSectionSize; it leaves mRecord
     * and mOffsetInWords to the caller. Does nothing without a database.
     */
    public void GetRecord(int record) {
        if (mpDb != null) {
        	
            // Only one record is held at a time, so the previous one is released first.
            if (mRecordPtr != null)
            	mpDb.UnlockTextRecord(mRecordPtr);

            mRecordPtr = mpDb.LockTextRecord(record);

            // Initialize starts the parser at word 0, so the header words below are read before
            // any body word.
            mByteParser.Initialize(mRecordPtr);

            // header: item count followed by five line-break offsets
            mTextRecordHeader.Count_itemsTextRecordHeader = mByteParser.NextWord_FromArm();

            for (int i=0; i<5; i++)
            	mTextRecordHeader.OffsetToLineBreaks[i] = mByteParser.NextWord_FromArm();

            // Example: a record of 206 words gives a body of 200 words, so offsets 0 to 199 are
            // valid positions.
            mTextSectionSize = mpDb.GetTextRecordSize(record);
            mTextSectionSize -= 6;

            // The listener hears about every record load, including those made by
            // SetRecordAndOffset, NextRecord and the location lookups.
            if (mParserListener != null)
                mParserListener.NewRecord(record);
        }
    }

    /**
     * Streams items from record and offset to the listener until a listener call returns true, the
     * find position is reached or the last record is consumed. Each pass reads one id word and
     * dispatches on its range: 3000–59999 dictionary words (59000 and up take a second word), 19
     * verse markers, 1–499 start tags, 500–999 end tags, 60612–60867 verse numbers, 60000–60511
     * literal characters and 60611 a no-space marker. Ids in no range are passed over with no
     * event.
     */
    @Override
	public void Parse(int record, int offset) {
        if (!(mpDb != null && mParserListener != null))
        	return;

        // Used only for the progress figure below.
        int totalRecords = GetNumberTextRecords();

        int recordSize = GetTextRecordSize(record);
        if (mRecord != record || mRecordPtr == null)
            GetRecord(record);

        mRecord = record;
        mOffsetInWords = offset;
        mByteParser.SetIndexInWords(offset + 6		);

        boolean done = false;
        while (!done) {
            // Time to read new record.
            if (mOffsetInWords >= mTextSectionSize) {
            	// Reaching the body size moves to the next record; NextRecord returns true only
            	// past the last record, which ends the loop.
            	done = NextRecord();

                if (!done) {
                    recordSize = GetTextRecordSize(mRecord);
                }
                
                // Notify the listener once the last record has been consumed.
                if (done && mParserListener != null)
                    mParserListener.EndOfDocument();
            }


            int wordID = -1;
            if (!done) {
            	wordID = mByteParser.NextWord_FromArm();

            	// Every item counts its own id word. Helpers add their payload, and the second id
            	// word of a long word is added below.
            	mSizeOfCurrentTag = 1;
                int wordSize = 1;

                if (mProgressListener != null) {
                    // Example with 10 records, mRecord 5, and offset 50 in a 200-word record: 0.5
                    // plus 0.1 × 0.25 gives 0.525, reported as 52. The value is capped at 99, so
                    // this loop never reports 100.
                    double recordPercent = (double)mRecord / totalRecords;
                    double nextRecordPercent = (mRecord + 1.0) / totalRecords;
                    double recPercentAmt = nextRecordPercent - recordPercent;
                    double offsetPercent = (double)mOffsetInWords / recordSize;
                    double offsetPercentAmt = recPercentAmt * offsetPercent;
                    int progressInt = (int) ((recordPercent + offsetPercentAmt) * 100);
                    if (progressInt > 99)
                        progressInt = 99;

                    mProgressListener.ProcessProgress(this, progressInt, 100);
                }

                // skip 0xCDCD filler words
                if (wordID == 0xCDCD) {
                	// 0xCDCD lies inside the 3000–59999 word range, so this test has to come
                	// before the word dispatch. The filler advances the offset itself, and
                	// continue skips the find checks for it.
                	mOffsetInWords++;
                	continue;
                }
                
                //
                // Otherwise we have a real tag and we need to let the Listener respond
                // to it, it can react however it likes.
                //
                if (wordID >= 3000 && wordID <= 59999) {
                    if (wordID >= 59000) {
                    	// Ids 59000–59999 take a second word: the first fills the upper 16 bits of
                    	// the id and the second the lower 16, and the item is two words long.
                    	int wordID2 = mByteParser.NextWord_FromArm();
                        wordSize++;
                        wordID = (wordID << 16) + wordID2;

                        mSizeOfCurrentTag++; // 1 is added above
                    }

                    if (mRevealDBCodes) {
                        otString temp = new otString("\0".toCharArray());
                        temp.AppendIntInHex(wordID);

                        if (mParserListener != null)
                            done = mParserListener.RevielWordDBCode(temp.GetWCHARPtr());
                    }

                    // DecompressWord chooses between giving the listener the word's text from the
                    // database and giving it the raw id. When the database has no text for the id,
                    // the parse returns at once.
                    if (mParserListener.DecompressWord()) {
                        char[] word = mpDb.GetWord(wordID, false);
                        if (word == null)
                        	return;

                        if (mParserListener != null)
                            done = mParserListener.RenderWord(word, false);
                    }
                    else {
                        if (mParserListener != null)
                            done = mParserListener.RenderCompressedWord(wordID);
                    }

                    // With the end-of-first-word check armed, this word is where the find lands,
                    // so FoundRecordAndOffset fires and the parse stops.
                    if (mDoFindEndOfFirstWordCheck) {
                        if (mParserListener != null) {
                        	done = true;
                            mParserListener.FoundRecordAndOffset();
                        }
                    }
                }
                else if (wordID == 19) {
                	// Verse location markers carry a two-word payload, which
                	// ParseVerseLocationMarker reads.
                	done = ParseVerseLocationMarker(true);
                }
                else if (wordID >= 1 && wordID <= 499)	{
                    if (mRevealDBCodes) {
                        otString temp = new otString("\0".toCharArray());
                        temp.AppendIntInHex(wordID);
                        if (mParserListener != null)
                            mParserListener.RevielStartTagDBCode(temp.GetWCHARPtr());

                    }

                    done = ParseStartTag(wordID);
                    // Tag 24 is a glyph word, so it too can complete an end-of-first-word find.
                    if (wordID == 24) {
                        if (mDoFindEndOfFirstWordCheck) {
                        	done = true;
                            if (mParserListener != null)
                                mParserListener.FoundRecordAndOffset();
                        }
                    }
                }
                else if  (wordID >= 500 && wordID <= 999) {
                    if (mRevealDBCodes) {
                        otString tmp = new otString("\0".toCharArray());
                        tmp.AppendIntInHex(wordID);
                        if (mParserListener != null)
                            mParserListener.RevielEndTagDBCode(tmp.GetWCHARPtr());

                    }

                    done = ParseEndTag(wordID);
                }
                else if  (wordID >= 60612 && wordID <= 60867) {
                    // wordID represents a verse number

                    if (mParserListener.DecompressWord()) {
                        if (mParserListener != null) {
                            // Rendered as a verse-number span holding the decimal number: id 60615
                            // becomes the text 3. The results are ORed, so any of the four
                            // callbacks asking to stop is honoured.
                            done = mParserListener.StartVerseNumberTag();

                            mTempString.Clear();
                            mTempString.AppendInt(wordID - 60612);
                            done |= mParserListener.RenderWord(mTempString.GetWCHARPtr(), true);

                            done |= mParserListener.EndVerseNumberTag();
                            done |= mParserListener.NoSpaceAfterWord();
                        }
                    }
                    else {
                        if (mParserListener != null)
                            done = mParserListener.LiteralVerseNumber(wordID - 60612);
                    }
                }
                else if (wordID >= 60000 && wordID <= 60511) {
                    char c;
                    // Ids 60000–60255 carry a character code (60065 gives code 65) rendered with
                    // normal spacing. Ids 60256–60511 carry the same range of codes but first call
                    // NoSpaceAfterWord, so the character joins the previous word.
                    if (wordID <= 60255) {
                    	c = (char)(wordID - 60000);

                        if (mRevealDBCodes) {
                            otString temp = new otString("\0".toCharArray());
                            temp.AppendIntInHex(wordID);
                            // The reveal text is the hex id, then a '-' or '+' for the two literal
                            // ranges, then the character itself.
                            temp.Append("-\0".toCharArray());
                            temp.Append(c);
                            if (mParserListener != null)
                                done = mParserListener.RevielLiteralDBCode(temp.GetWCHARPtr());
                        }

                        if (mParserListener.DecompressWord()) {
                            if (mParserListener != null)
                                done = mParserListener.Literal(c);

                            if (mDoFindEndOfFirstWordCheck) {
                                if (mParserListener != null) {
                                	done = true;
                                    mParserListener.FoundRecordAndOffset();
                                }
                            }
                        }
                        else {
                            if (mParserListener != null)
                                done = mParserListener.RenderCompressedWord(wordID);
                        }
                    }
                    else {
                        c = (char)(wordID - 60256);

                        if (mRevealDBCodes) {
                            otString temp = new otString("\0".toCharArray());
                            temp.AppendIntInHex(wordID);
                            temp.Append("+\0".toCharArray());
                            temp.Append(c);
                            if (mParserListener != null)
                                done = mParserListener.RevielLiteralDBCode(temp.GetWCHARPtr());
                        }

                        if (mParserListener.DecompressWord()) {
                            if (mParserListener != null) {
                            	done = mParserListener.NoSpaceAfterWord();
                                done |= mParserListener.Literal(c);

                                if (mDoFindEndOfFirstWordCheck) {
                                	done = true;
                                    mParserListener.FoundRecordAndOffset();
                                }
                            }
                        }
                        else {
                            if (mParserListener != null)
                                done = mParserListener.RenderCompressedWord(wordID);
                        }
                    }
                }
                else if (wordID == 60611) {
                    // 60611	NoSpaceAfterNextWord
                    if (mRevealDBCodes) {
                        otString temp = new otString("\0".toCharArray());
                        temp.AppendIntInHex(wordID);

                        if (mParserListener != null)
                            done = mParserListener.RevielNoSpaceAfterWordDBCode(temp.GetWCHARPtr());
                    }

                    // The listener's return value is not kept, so this marker never ends the parse
                    // by itself.
                    if (mParserListener != null)
                        mParserListener.NoSpaceAfterWord();
                }

                // In find mode the listener's stop requests are overridden so parsing runs on to
                // the find position, unless the end-of-first-word check has already produced the
                // hit.
                if (mFindRecord > 0) {
                    if (!mDoFindEndOfFirstWordCheck)
                    	done = false;
                }

                // Advances past the id word or words. Helpers have already added their payload
                // words, which keeps mOffsetInWords equal to the byte parser's index less 6;
                // listener callbacks therefore see the offset of the item's id.
                mOffsetInWords += wordSize;
            }	// if ( !done )

            // Checked after each item, so the hit is reported at the first item that ends at or
            // past the find record and offset.
            if (mFindRecord > 0) {
                if (mRecord > mFindRecord || ((mRecord == mFindRecord) && (mOffsetInWords >= mFindOffset))) {
                    // With mFindEndOfFirstWord set, parsing continues instead of stopping here;
                    // the next word, literal or glyph word then sets done and reports the hit.
                    if (mFindEndOfFirstWord) {
                        mDoFindEndOfFirstWordCheck = true;  // below will set it back to false
                        continue;
                    }
                    done = true;

                    if (mParserListener != null) {
                        mParserListener.FoundRecordAndOffset();
                    }
                }
            }
        }	// while ( !done )

        // once it's done, it's done.  also prevents an accidental find record/offset of a wordid from cancelling it in midstream
        mDoFindEndOfFirstWordCheck = false;
    }

    // Reads the double word verse location (book, chapter, verse).
    public boolean ParseVerseLocationMarker(boolean bFireEvent) {
    	boolean done = false;

        // Example: the double word 0x05001203 gives book 0x12, chapter 0x03 and verse 0x05; bits
        // 16–23 are not used.
        int DWord_info = mByteParser.NextDWord_FromArm();

        if (bFireEvent)   {
        	int book = (DWord_info & 0xFF00) >> 8;
        	int chapter = (DWord_info & 0xFF); 
        	// The final & 0xFF removes the sign bits that >> copies in when the top bit of the
        	// double word is set.
        	int verse = ((DWord_info & 0xFF000000) >> 24) & 0xFF;

            if (mRevealDBCodes) {
                otString temp = new otString("ver\0".toCharArray());
                temp.AppendIntInHex(book);
                temp.AppendIntInHex(chapter);
                temp.AppendIntInHex(verse);
                if (mParserListener != null)
                    done = mParserListener.RevielLocationDBCodes(temp.GetWCHARPtr());
            }

            // Payload words count toward the tag size only when the event fires, but the offset
            // advances by 2 either way.
            mSizeOfCurrentTag += 2;

            if (mParserListener != null) {
                done = mParserListener.VerseLocationMarker(book, chapter, verse);
            }
        }

        mOffsetInWords += 2;

        return done;
    }

    // Header word: high byte is the marker type, low byte the length in words.
    public boolean ParseLocationMarker(boolean bFireEvent)  {
    	// Example: header 0x0102 is type 1 with length 2, so offset and tag size each grow by 3,
    	// the header word included.
    	int header = mByteParser.NextWord_FromArm();

    	int headerType = (header & 0xFF00) >> 8; 
    	int headerLength = (header &   0x00FF) ; 

    	boolean done = false;
        if (headerType == 1 && bFireEvent) {
            int DWord_info = mByteParser.NextDWord_FromArm();

            int book = (DWord_info & 0xFF00) >> 8;
        	int chapter = (DWord_info & 0xFF); 
        	// >>> shifts in zeros, so no mask is needed for the verse byte here.
        	int verse = (DWord_info & 0xFF000000) >>> 24;

            if (mRevealDBCodes) {
                otString temp = new otString("0x0\0".toCharArray());
                temp.AppendIntInHex(header);

                temp.AppendIntInHex(book);
                temp.AppendIntInHex(chapter);
                temp.AppendIntInHex(verse);
                if (mParserListener != null)
                    done = mParserListener.RevielLocationDBCodes(temp.GetWCHARPtr());
            }

            mSizeOfCurrentTag += headerLength + 1;

            if (mParserListener != null)
                done = mParserListener.VerseLocationMarker(book, chapter, verse);
        }

        mOffsetInWords += headerLength + 1;

        return done;
    }

	/**
	 * Dispatches on a start tag id. Simple tags only forward to the listener, while tags with
	 * payload go to helpers that read it and advance mOffsetInWords and mSizeOfCurrentTag. Unknown
	 * ids read nothing further, so only the id word is passed over.
	 */
	@Override
	public boolean ParseStartTag(int tagID) { 
        boolean done = false;
       switch (tagID)       {
            case 2: {
                if (mParserListener != null)
                    done = mParserListener.StartBoldTag();
                break;
            }

            case 3: {
                if (mParserListener != null)
                    done = mParserListener.StartItalicTag();
                break;
            }

           	case 4: { // para
                // ParseParagraphTag calls the listener without a null check, so the guard is
                // needed here.
                if (mParserListener != null)
                	done = ParseParagraphTag();
                break;
            }

            case 99: { // para with class
                done = ParseParagraphWithClassTag();
                break;
            }

            case 5: {
                if (mParserListener != null)
                    done = mParserListener.BrTag();
                break;
            }


            case 6: 
                // Tags 6–11 are headings of levels 1–6.
                done = ParseHeadingTag( 1 );
                break;

            case 7:
            	done = ParseHeadingTag( 2 );         
                break;

            case 8:
            	done = ParseHeadingTag( 3 );         
                break;

            case 9:
            	done = ParseHeadingTag( 4 );         
                break;

            case 10:
            	done = ParseHeadingTag( 5 );         
                break;

            case 11:
            	done = ParseHeadingTag( 6 );         
                break;

           case 12: {
                if (mParserListener != null)
                    done = mParserListener.StartVerseNumberTag();

                break;
            }

            case 13: {
                if (mParserListener != null)
                    done = mParserListener.StartCenterTag();

                break;
            }

            case 14: {
                if (mParserListener != null)
                    done = mParserListener.StartJesusWordsTag();

                break;
            }

            case 15: {
                if (mParserListener != null)
                    done = mParserListener.StartSubTag();

                break;
            }

            case 16: {
                if (mParserListener != null)
                    done = mParserListener.StartSupTag();

                break;
            }

            case 17: {
                if (mParserListener != null)
                    done = mParserListener.StartSmallCapsTag();

                break;
            }

           case 20:
           case 21:
            	done = ParseHyperlinkRecOffsetTag( tagID );
                break;

            case 22:
            	done = ParseFontTag(tagID);
                break;

            case 23:
            	done = ParseMorphologicalTag( tagID);
                break;

            case 24:
            	done = ParseGlyphWordTag();
                break;

            // dictionary headword + definition combined tag
            case 25:
            	done = ParseDictionaryEntryTag( tagID );
                break;

            // image record# + record counts
            case 26:
            	done = ParseStartImageTag();
                break;

            case 53:
            	done = ParseStartVideoTag();
                break;

            // start table of contents tag         
            case 28:
            	done = ParseStartTocTag();
                break;


            case 29:
            	done = ParseStartWordWrapPointTag();
                break;

            case 30:
            	done = ParseStartListOrderedTag();
                break;

            case 31:
            	done = ParseStartListFormattedTag();
                break;

            case 32:
            	done = ParseStartListUnformattedTag();
                break;

            case 33: {
                // List element payload: ordered type, level, element count and list type, four
                // words in all.
                int ListOrderedType = mByteParser.NextWord_FromArm();
                int CurrentLevel = mByteParser.NextWord_FromArm();
                int ListElementCount = mByteParser.NextWord_FromArm();
                int ListType = mByteParser.NextWord_FromArm();

                mSizeOfCurrentTag += 4;

                if (mParserListener != null)
                	done = mParserListener.ListElementTag(ListOrderedType, CurrentLevel, ListElementCount, ListType);

                mOffsetInWords += 4;

                break;
            }

            case 34:
            	done = ParseStartUrlTag();
                break;

            case 35:  		// hr tag
            	done = ParseStartHorzontalRuleTag();
                break;

            case 36: {
                if (mParserListener != null)
                    done = mParserListener.StartSearchResultsMatch();

                break;
            }

            case 37:
            	done = ParseStartStrongsTag();
                break;

            case 38:
            	done = ParseHyperlinkAnchorWithDocIdTag();
                break;

            case 39:
            	done = ParseHyperlinkAnchorToPubNote();
                break;

            case 40:
            	done = ParseInputTag();
                break;

            case 41:
            	done = ParsePageTag();
                break;

            case 43:
            	done = ParsePoetryTag();
                break;

            // the start table tag
            case 44:
            	done = ParseStartTableTag();
                break;

            case 45:
            	done = ParseTableRowTag();
                break;

            case 46:
            	done = ParseTableDataTag();
                break;


            // the Generic Span tag
            case 50:
            	done = ParseSpanTag();
                break;


            // the Generic Content tag
            case 51:
            	done = ParseContentTag();
                break;


            // the Interlinear tag
            case 52:
            	done = ParseInterlinearTag();
                break;


            // the InterlinearVerse tag
            case 54: {
                if (mParserListener != null)
                    done = mParserListener.StartInterlinearVerseTag();

                break;
            }

            // start parse tag           
            case 55:
            	done = ParseStartParseTag();
                break;


            case 56: {
                if (mParserListener != null)
                    done = mParserListener.StartCurrentHitSearchResultsMatch();

                break;
            }

            case 101:
            	done = ParseHyperlinkBibleTag();
                break;

            case 102:
            	done = ParseHyperlinkBibleRangeTag();
                break;

            default:
            	break;
        }

        return done;
    }

    /**
     * An optional attribute block starts with the word 0x01F2, then an attribute count, then an id
     * word and its value for each attribute. Attribute 1 is an RGB color in three words and
     * attribute 1005 a class id double word; any other id consumes only its id word. Example: a
     * color and a class give 2 + 4 + 3 = 9 payload words.
     */
    public boolean ParseSpanTag() {
        int offset = 0;
        otColor fontColor = null;
        int classID = -1;

        boolean done = false;
        // ViewNextWord_FromArm peeks without advancing, so nothing is consumed when no block
        // follows.
        if (mByteParser.ViewNextWord_FromArm() == 0x01F2)   {
           
            //
            // Attribute block.
            //
        	mByteParser.NextWord_FromArm(); // swallow the tag ID.
            
            int Attribute_Count = mByteParser.NextWord_FromArm();
            
            mSizeOfCurrentTag += 2;
            offset += 2;

            for (int i = 0; i < Attribute_Count; i++) {
            	int Attribute_ID = mByteParser.NextWord_FromArm();

                mSizeOfCurrentTag++;

                offset++;

                if (Attribute_ID == 1)   {
                	fontColor = new otColor();
                	                	
                	int red = mByteParser.NextWord_FromArm();
                	int green = mByteParser.NextWord_FromArm();
                	int blue = mByteParser.NextWord_FromArm();
                	fontColor.SetRGB(red, green, blue);
                	
                    mSizeOfCurrentTag += 3;
                    offset += 3;
                }

                if (Attribute_ID == 1005) {
                    classID = mByteParser.NextDWord_FromArm();

                    mSizeOfCurrentTag += 2;
                    offset += 2;
                }
            }

            if (mParserListener != null)
                done = mParserListener.StartSpanTag(fontColor, classID);

            mOffsetInWords += offset;
        }
        else if (mParserListener != null)
            done = mParserListener.StartSpanTag(null, classID);

        return done;
    }

    public boolean ParseParagraphTag()  {
        // No null check here; the caller guards it.
        return mParserListener.ParagraphTag();
    }

    /**
     * Uses the same attribute block as ParseSpanTag, but keeps only the class id (attribute 1005).
     * The offset is advanced before the listener check, so skipping still works when the listener
     * is null, as in GetNextWordAfterLocation.
     */
    public boolean ParseParagraphWithClassTag()  {
        int offset = 0;
        int classID = -1;

        if (mByteParser.ViewNextWord_FromArm() == 0x01F2)    {
           
            //
            // Class attribute.
            //
        	mByteParser.NextWord_FromArm(); // swallow the tag ID.
            
            int Attribute_Count =mByteParser.NextWord_FromArm();

            mSizeOfCurrentTag += 2;
            offset += 2;

            for (int i = 0; i < Attribute_Count; i++) {
            	
                int Attribute_ID = mByteParser.NextWord_FromArm();

                mSizeOfCurrentTag++;

                offset++;

                if (Attribute_ID == 1005) {
                	 classID = mByteParser.NextDWord_FromArm();

                    mSizeOfCurrentTag += 2;
                    offset += 2;
                }
            }

            mOffsetInWords += offset;
        }

        if (mParserListener == null)
            return false;

        return mParserListener.ParagraphTag(classID);
    }

    public boolean EndParagraphWithClassTag( ) {
        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.EndParagraphTag();

        return done;
    }

    /**
     * The heading block is read as a single attribute: marker, count and attribute id (3 words),
     * plus an alignment word for id 1. Without a block the listener gets alignment 0. hType is the
     * level chosen by ParseStartTag.
     */
    public boolean ParseHeadingTag( int hType) {
        boolean done = false;
 
       if ( mByteParser.ViewNextWord_FromArm() == 0x01F2)   {
        
    	   // swallow the tag ID.
    	   mByteParser.NextWord_FromArm();
    	   
            // attribute count
            mByteParser.NextWord_FromArm();

           	int Attribute_ID = mByteParser.NextWord_FromArm();

            mSizeOfCurrentTag += 3;

            if (Attribute_ID == 1){
                int hAlign = mByteParser.NextWord_FromArm();

                mSizeOfCurrentTag++;     // adding the value of attribute
                if (mParserListener != null)
                	done = mParserListener.StartHeadingTag(hType, hAlign);
                mOffsetInWords++;
            }
            mOffsetInWords += 3;
        }   
        else
        	if(mParserListener != null)
        		done = mParserListener.StartHeadingTag(hType, 0);

        return done;
    }

    /**
     * Reads the marker, count and attribute id. Only attribute 1 with input type 1, 4, 6, 8 or 10
     * also reads a value word, advances 5 words and notifies the listener.
     */
    public boolean ParseInputTag( )
    {
        boolean done = false;
        if (mByteParser.ViewNextWord_FromArm() == 0x01F2)        {
        
        	// swallow the tag ID.
        	 mByteParser.NextWord_FromArm();
        	
            // attribute count
        	 mByteParser.NextWord_FromArm();
            
            if (mByteParser.NextWord_FromArm() == 1) {
                int inputTypeIndex = mByteParser.NextWord_FromArm();
                switch (inputTypeIndex)
                {
	                case 1:
	                case 4:
	                case 6:
	                case 8:
	                case 10: {
	                    int inputValue = mByteParser.NextWord_FromArm();
	                    mSizeOfCurrentTag += 5;
	
	                    if (mParserListener != null)
	                        done = mParserListener.StartInputTag( inputTypeIndex,  inputValue);
	
	                    mOffsetInWords += 5;
	
	                    break;
	                }
	                default:
	                    break;
                }
            }
        }
        
        return done;
    }

    public boolean ParseStartParseTag() {
        boolean done = false;

        // Ten double words, 20 words in all, passed to the listener in stream order.
        int strongsID = mByteParser.NextDWord_FromArm();
        int lemmaID = mByteParser.NextDWord_FromArm();
        int lemmaTransID = mByteParser.NextDWord_FromArm();
        int inflectedID = mByteParser.NextDWord_FromArm();
        int inflectedTransID = mByteParser.NextDWord_FromArm();
        int parsingID = mByteParser.NextDWord_FromArm();
        int glossID = mByteParser.NextDWord_FromArm();
        int gkID = mByteParser.NextDWord_FromArm();
        int displayDocID = mByteParser.NextDWord_FromArm();
        int displayAnchorID = mByteParser.NextDWord_FromArm();

        mSizeOfCurrentTag += 20;
        if (mParserListener != null)
            done = mParserListener.StartParseTag(	strongsID, lemmaID,lemmaTransID,
	                                                inflectedID, inflectedTransID,
	                                                parsingID, glossID, gkID,
	                                                displayDocID, displayAnchorID
                                                );

        mOffsetInWords += 20;

        return done;
    }


    public boolean ParseEndParseTag( ) {
    	boolean done = false; 
    	
        // Ten double words, passed to the listener as ten ids in stream order.
        int strongsID0 = mByteParser.NextDWord_FromArm();
        int strongsID1 = mByteParser.NextDWord_FromArm();
        int strongsID2 = mByteParser.NextDWord_FromArm();
        int strongsID3 = mByteParser.NextDWord_FromArm();
        int strongsID4 = mByteParser.NextDWord_FromArm();
        int strongsID5 = mByteParser.NextDWord_FromArm();
        int strongsID6 = mByteParser.NextDWord_FromArm();
        int strongsID7 = mByteParser.NextDWord_FromArm();
        int strongsID8 = mByteParser.NextDWord_FromArm();
        int strongsID9 = mByteParser.NextDWord_FromArm();

        mSizeOfCurrentTag += 20;
        if (mParserListener != null)
            done = mParserListener.EndParseTag( strongsID0, strongsID1,strongsID2,
	                                            strongsID3, strongsID4,strongsID5,
	                                            strongsID6, strongsID7,strongsID8,strongsID9
                                            );
        mOffsetInWords += 20;

        return done;
    }

    /**
     * Same layout as a heading's attribute block; the listener receives the attribute id and its
     * value.
     */
    public boolean ParsePageTag()  {
        boolean done = false;
        if (mByteParser.ViewNextWord_FromArm() == 0x01F2)        {
        
        	// swallow the tag ID.
    		mByteParser.NextWord_FromArm();
        	
            // attribute count
    		mByteParser.NextWord_FromArm();
            
           	int Attribute_ID = mByteParser.NextWord_FromArm();

            mSizeOfCurrentTag += 3;

            if (Attribute_ID == 1)  {
                int value = mByteParser.NextWord_FromArm();

                mSizeOfCurrentTag++;     // 1 is for attrb_value
                if (mParserListener != null)
                    done = mParserListener.StartPageTag( Attribute_ID,  value);

                mOffsetInWords++;
            }

            mOffsetInWords += 3;
        }

        return done;
    }

    public boolean ParseStartTableTag() {
        int offset = 0;
        // Defaults apply to any attribute absent from the block: border 2, width 100, cell padding
        // 2, align 0. Attributes 1–4 each carry one value word.
        int Border = 2;
        int valwd_Width = 100;
        int valwd_CellPadding = 2;
        int align = 0;

       if (mByteParser.ViewNextWord_FromArm() == 0x01F2)  {
        	// swallow the tag ID.
    		mByteParser.NextWord_FromArm();

            //
            // Read attribute_count.
            int Attribute_Count = mByteParser.NextWord_FromArm();

            mSizeOfCurrentTag += 2;
            offset += 2;

            for (int i = 0; i < Attribute_Count; i++) {
                int Attribute_ID = mByteParser.NextWord_FromArm();

                mSizeOfCurrentTag++;

                offset++;

                if (Attribute_ID == 1) {
                	Border = mByteParser.NextWord_FromArm();

                    mSizeOfCurrentTag++;
                    offset++;
                }

                if (Attribute_ID == 2) {
                	valwd_Width = mByteParser.NextWord_FromArm();

                    mSizeOfCurrentTag++;
                    offset++;
                }

                if (Attribute_ID == 3)   {
                	valwd_CellPadding = mByteParser.NextWord_FromArm();

                    mSizeOfCurrentTag++;
                    offset++;

                }

                if (Attribute_ID == 4)  {
                	align = mByteParser.NextWord_FromArm();

                    mSizeOfCurrentTag++;
                    offset++;
                }
            }

            mOffsetInWords += offset;   
        }

        if (mParserListener == null)
            return false;

        return mParserListener.StartTableTag( Border, valwd_Width, valwd_CellPadding, align);
    }

    public boolean ParseTableRowTag()
    {
        int offset = 0;
        // Only attribute 1005, a class id double word, is kept; the class id stays -1 without it.
        int classID = -1;

        if (mByteParser.ViewNextWord_FromArm() == 0x01F2)
        {
        	// swallow the tag ID.
    		mByteParser.NextWord_FromArm();
		
            //
            // Read attribute_count.
            int Attribute_Count = mByteParser.NextWord_FromArm();

            mSizeOfCurrentTag += 2;
            offset += 2;

            for (int i = 0; i < Attribute_Count; i++)
            {
            	int Attribute_ID = mByteParser.NextWord_FromArm();

                mSizeOfCurrentTag++;
                offset++;

                if (Attribute_ID == 1005)
                {
                    classID = mByteParser.NextDWord_FromArm();

                    mSizeOfCurrentTag += 2;
                    offset += 2;
                }
            }

            mOffsetInWords += offset;
        }

        if (mParserListener == null)
            return false;

        return mParserListener.StartTableRowTag(classID);
    }

    /**
     * Attribute 1 is width, 2 row span and 3 column span, each one word, and 1005 is a class
     * double word. The listener takes column span before row span. Defaults: class -1, width -1,
     * both spans 1.
     */
    public boolean ParseTableDataTag()  {
        int offset = 0;
        int classID = -1;
        int width = -1;
        int colSpan = 1;
        int rowSpan = 1;

        if (mByteParser.ViewNextWord_FromArm() == 0x01F2)   {
           
        	//drop tag id
        	mByteParser.NextWord_FromArm();
            //
            // Read attribute count.
        	
            int Attribute_Count = mByteParser.NextWord_FromArm();

            mSizeOfCurrentTag += 2;
            offset += 2;

            for (int i = 0; i < Attribute_Count; i++)  {
            	
            	int Attribute_ID = mByteParser.NextWord_FromArm();

                mSizeOfCurrentTag++;
                offset++;

                if (Attribute_ID == 1005) {
                    classID = mByteParser.NextDWord_FromArm();
                    
                    mSizeOfCurrentTag += 2;
                    offset += 2;
                }

                if (Attribute_ID == 1) { 
                    width = mByteParser.NextWord_FromArm();
                    
                    mSizeOfCurrentTag++;
                    offset++;
                }

                if (Attribute_ID == 2)
                {
                	rowSpan = mByteParser.NextWord_FromArm();

                    mSizeOfCurrentTag++;
                    offset++;

                }

                if (Attribute_ID == 3)   {
                	colSpan = mByteParser.NextWord_FromArm();

                    mSizeOfCurrentTag++;
                    offset++;
                }
            }

            mOffsetInWords += offset;
        }

        if (mParserListener == null)
            return false;

        return mParserListener.StartTableDataTag(classID, width, colSpan, rowSpan);
    }

    /**
     * Most end ids are the start id plus 500 (bold 2/502, heading 6/506). Paragraphs close with
     * 599, and Bible links 101 and 102 close with 601 and 602. End tags with payload (list levels,
     * Strongs, parse data) read it in their helpers.
     */
    public boolean ParseEndTag( int tagID ) {
        boolean done = false;
	switch(tagID){

	            case 37:
	            	done = EndStrongsTag();
	                break;

	            case 502: {
	                if (mParserListener != null)
	                    done = mParserListener.EndBoldTag();

	                break;
	            }

	            case 503: {
                    if (mParserListener != null)
                        done = mParserListener.EndItalicTag();

	                break;
                }

	            case 506: {
	                // 506–511 close heading levels 1–6.
	                if (mParserListener != null)
	                    done = mParserListener.EndHeadingTag(1);

	                break;
                }

	            case 507: {
	                if (mParserListener != null)
	                    done = mParserListener.EndHeadingTag(2);

	                break;
                }

	            case 508: {
	                if (mParserListener != null)
	                    done = mParserListener.EndHeadingTag(3);

	                break;
                }

	            case 509: {
	                if (mParserListener != null)
	                    done = mParserListener.EndHeadingTag(4);

	                break;
                }

	            case 510: {
	                if (mParserListener != null)
	                    done = mParserListener.EndHeadingTag(5);

	                break;
                }

	            case 511: {
	                if (mParserListener != null)
	                    done = mParserListener.EndHeadingTag(6);

	                break;
                }

	            case 512: {
	                if (mParserListener != null)
	                    done = mParserListener.EndVerseNumberTag();

	                break;
                }

	            case 513: {
	                if (mParserListener != null)
	                    done = mParserListener.EndCenterTag();

	                break;
                }

	            case 514: {
	                if (mParserListener != null)
	                    done = mParserListener.EndJesusWordsTag();

	                break;
                }

	            case 515: {
	                if (mParserListener != null)
	                    done = mParserListener.EndSubTag();

	                break;
                }

	            case 516: {
	                if (mParserListener != null)
	                    done = mParserListener.EndSupTag();

	                break;
                }

	            case 517: {
	                if (mParserListener != null)
	                    done = mParserListener.EndSmallCapsTag();

	                break;
                }

	            case 520:
	            case 521:
	            case 538:
	            case 539: {
	                if (mParserListener != null)
	                    done = mParserListener.EndHyperlinkRecOffsetTag(tagID);

	                break;
                }

	            case 522:
	            	done = EndFontTag();
	                break;

	            case 523:
	            	done = EndMorphologicalTag();
	                break;

	            case 530:
	            	done = EndListOrderedTag();
	                break;
	            case 531:
	            	done = EndListFormattedTag();
	                break;
	            case 532:
	            	done = EndListUnformatted();
	                break;
	            case 534:
	            	done = ParseEndUrlTag();
	                break;
	            case 536:
	                if (mParserListener != null)
	                    done = mParserListener.EndSearchResultsMatch();

	                break;
	            case 537:
	            	done = ParseEndStrongsTag();
	                break;
	            case 540:
	                if (mParserListener != null)
	                    done = mParserListener.EndInputTag();

	                break;
	            case 541:		// page styles
	                if (mParserListener != null)
	                    done = mParserListener.EndPageTag();

	                break;
	            case 543:
	                if (mParserListener != null)
	                    done = mParserListener.EndPoetryTag();

	                break;

	            case 544: {
	                if (mParserListener != null)
	                    done = mParserListener.EndTableTag();

	                break;
                }

	            case 545: {
	                if (mParserListener != null)
	                    done = mParserListener.EndTableRowTag();

	                break;
                }

	            case 546: {
	                if (mParserListener != null)
	                    done = mParserListener.EndTableDataTag();

	                break;
                }

	            case 550: {
	                if (mParserListener != null)
	                    done = mParserListener.EndSpanTag();

	                break;
                }

	            case 551: {
	                if (mParserListener != null)
	                    done = mParserListener.EndContentTag();

	                break;
                }

	            case 552: {
	                if (mParserListener != null)
	                    done = mParserListener.EndInterlinearTag();

	                break;
                }

	            case 554: {
	                if (mParserListener != null)
	                    done = mParserListener.EndInterlinearVerseTag();

	                break;
                }

	            case 555:
	            	done = ParseEndParseTag();   
	                break;

	            case 556:
	                if (mParserListener != null)
	                    done = mParserListener.EndCurrentHitSearchResultsMatch();
	                break;

	            case 599:	// p tag 
	                if (mParserListener != null)
	                    done = mParserListener.EndParagraphTag();
	                break;

	            case 601:
	            case 602: {
	                if (mParserListener != null)
	                    done = mParserListener.EndHyperlinkBibleTag();

	                break;
                }

	            default:
	                break;
	    }

        return done;
    }

    // tag 101: doc id (dword), book/chapter word, verse in high byte of next word
    public boolean ParseHyperlinkBibleTag()  {
        // Example: a second word 0x1203 gives book 0x12 and chapter 0x03, and in the third word
        // only the high byte, the verse, is used. The payload is four words: a doc id double word
        // plus two words.
        int docID = mByteParser.NextDWord_FromArm();

        int wordID = mByteParser.NextWord_FromArm();
        int book = (wordID & 0xFF00) >> 8;
        int chapter = (wordID & 0x00FF); 

        wordID = mByteParser.NextWord_FromArm();
        int verse = (wordID & 0xFF00) >> 8;

        mSizeOfCurrentTag += 4;

        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.StartHyperlinkBibleTag(docID, book, chapter, verse);

        mOffsetInWords += 4;

        return done;
    }

    // tag 102
    public boolean ParseHyperlinkBibleRangeTag() {
    	
        // Same start reference as tag 101, followed by two more words for six in all; only the
        // start reference reaches the listener.
        int docID = mByteParser.NextDWord_FromArm();
        int wordID = mByteParser.NextWord_FromArm();
        int book = (wordID & 0xFF00) >> 8;
        int chapter = (wordID & 0x00FF); 

        wordID = mByteParser.NextWord_FromArm();
        int verse = (wordID & 0xFF00) >> 8;

        // the end of the range is skipped
        wordID = mByteParser.NextWord_FromArm();
        wordID = mByteParser.NextWord_FromArm();

        mSizeOfCurrentTag += 6;
        boolean done = false;
        if (mParserListener != null)
        	done = mParserListener.StartHyperlinkBibleTag(docID, book, chapter, verse);

        mOffsetInWords += 6;

        return done;
    }

    /**
     * An optional 0x0006 word followed by an id word comes first, then an optional 0x01F2
     * attribute block. Attributes 2–4 are double words that are read and dropped. Attribute 1 is a
     * four-word verse range laid out like a Bible link, begin then end.
     */
    public boolean ParseContentTag() {
        int offset = 0;
        int classID = -1;
        int ID = -1;
        int beginBook = 0;
        int beginChapter = 0;
        int beginVerse = 0;
        int endBook = 0;
        int endChapter = 0;
        int endVerse = 0;

        if (mByteParser.ViewNextWord_FromArm() == 0x0006)    {
        	mByteParser.NextWord_FromArm();
            mSizeOfCurrentTag++;
            offset++;

            ID = mByteParser.NextWord_FromArm();

            mSizeOfCurrentTag++;
            offset++;
        }

        if (mByteParser.ViewNextWord_FromArm() == 0x01F2)        {
        	mByteParser.NextWord_FromArm();
            //
            // Read the attribute count
            //
            int Attribute_Count = mByteParser.NextWord_FromArm();

            mSizeOfCurrentTag += 2;
            offset += 2;
            for (int i = 0; i < Attribute_Count; i++)            {
            	int Attribute_ID = mByteParser.NextWord_FromArm();
                mSizeOfCurrentTag++;
                offset++;

                if (Attribute_ID == 1005)                {
                    classID = mByteParser.NextDWord_FromArm();
                    
                    mSizeOfCurrentTag += 2;
                    offset += 2;
                }

                if (Attribute_ID == 4)   {
                	mByteParser.NextDWord_FromArm();
                    mSizeOfCurrentTag += 2;
                    offset += 2;
                }

                if (Attribute_ID == 3)   {
                	mByteParser.NextDWord_FromArm();

                    mSizeOfCurrentTag += 2;
                    offset += 2;

                }

                if (Attribute_ID == 2)    {
                 	mByteParser.NextDWord_FromArm();
                 	
                    mSizeOfCurrentTag += 2;
                    offset += 2;

                }

                // Example: the words 0x1203, 0x0500, 0x1204, 0x0A00 give book 0x12 chapter 3 verse
                // 5 through book 0x12 chapter 4 verse 10.
                if (Attribute_ID == 1)    { // verse range
                	int wordID = mByteParser.NextWord_FromArm();

                    beginBook = (wordID & 0xFF00) >> 8;
                    beginChapter = (wordID & 0x00FF); 

                    mSizeOfCurrentTag++;
                    offset++;

                    wordID = mByteParser.NextWord_FromArm();
                    
                    beginVerse = (wordID & 0xFF00) >> 8;

                    mSizeOfCurrentTag++;
                    offset++;

                    wordID = mByteParser.NextWord_FromArm();
                    
                    endBook = (wordID & 0xFF00) >> 8;
                    endChapter = (wordID & 0x00FF); 

                    mSizeOfCurrentTag++;
                    offset++;

                    wordID = mByteParser.NextWord_FromArm();
                    
                    endVerse = (wordID & 0xFF00) >> 8; 
                    
                    mSizeOfCurrentTag++;
                    offset++;
                }
            }

            mOffsetInWords += offset;
        }

        if (mParserListener == null)
            return false;

        return mParserListener.StartContentTag(classID, ID, beginBook, beginChapter, beginVerse, endBook, endChapter, endVerse);
    }

    // attribute 1 - glossID, attribute 2 - strongsID
    public boolean ParseInterlinearTag() {
        int offset = 0;
        int GlossID = -1;
        int StrongsID = -1;

        // Both ids are double words; an id missing from the block stays -1.
        if (mByteParser.ViewNextWord_FromArm() == 0x01F2)        {
            //
            // Read the attribute count
        	mByteParser.NextWord_FromArm(); // swallow the type
            int Attribute_Count = mByteParser.NextWord_FromArm();

            mSizeOfCurrentTag += 2;
            offset += 2;
            for (int i = 0; i < Attribute_Count; i++)   {
            	int Attribute_ID = mByteParser.NextWord_FromArm();
                mSizeOfCurrentTag++;
                offset++;

                if (Attribute_ID == 1) {
                	GlossID = mByteParser.NextDWord_FromArm() ;
                    
                    mSizeOfCurrentTag += 2;
                    offset += 2;
                }

                if (Attribute_ID == 2)    {
                	StrongsID = mByteParser.NextDWord_FromArm();

                    mSizeOfCurrentTag += 2;
                    offset += 2;
                }
            }

            mOffsetInWords += offset;
        }

        if (mParserListener == null)
            return false;

        return mParserListener.StartInterlinearTag( GlossID, StrongsID);
    }

    // tag 21 carries an extra doc id dword
    public boolean ParseHyperlinkRecOffsetTag( int tagID)  {
        // Example: tag 20 has 3 payload words and tag 21 has 5, the last two being the doc id.
        int record = mByteParser.NextWord_FromArm();
        int offset = mByteParser.NextWord_FromArm();
        int type = mByteParser.NextWord_FromArm();

        int docID = 0;

        if (tagID == 21)
            docID = mByteParser.NextDWord_FromArm();

        mSizeOfCurrentTag += 3;

        if (tagID == 21)
            mSizeOfCurrentTag += 2;

        boolean done = false;
        if (mParserListener != null)
        	done = mParserListener.StartHyperlinkRecOffsetTag( record,  offset,  type,  docID,  tagID);

        mOffsetInWords += 3;

        if (tagID == 21)
            mOffsetInWords += 2;

        return done;
    }

    // A leading 0x03EA marks a double word id.
    public boolean ParseHyperlinkAnchorToPubNote()  {
        // The id is one word, or three when led by the 0x03EA marker; with the channel word the
        // payload is 2 or 4 words.
        int offset = 0;
        int WordID = 0;
        
        if (mByteParser.ViewNextWord_FromArm() == 0x03EA) {
        	mByteParser.NextWord_FromArm();

            WordID = mByteParser.NextDWord_FromArm();

            mSizeOfCurrentTag += 3;

            offset += 3;
        }
        else
        {
            WordID = mByteParser.NextWord_FromArm();

            mSizeOfCurrentTag += 1;

            offset += 1;
        }

        int channelID = mByteParser.NextWord_FromArm();

        mSizeOfCurrentTag += 1;

        offset += 1;

        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.StartHyperlinkAnchorToPubNote( WordID,  channelID);

        mOffsetInWords += offset;

        return done;
    }

    public boolean ParseHyperlinkAnchorWithDocIdTag() {
        // The id takes 1 or 3 words as in ParseHyperlinkAnchorToPubNote, followed by a doc id
        // double word and a channel word, so the payload is 4 or 6 words.
        int offset = 0;
        
        int WordID = 0;
        if (mByteParser.ViewNextWord_FromArm() == 0x03EA)    {
        	mByteParser.NextWord_FromArm();
            WordID = mByteParser.NextDWord_FromArm();

            mSizeOfCurrentTag += 3;

            offset += 3;
        }   else   {
        	WordID = mByteParser.NextWord_FromArm() ; 

            mSizeOfCurrentTag += 1;

            offset += 1;
        }

        int DocID = mByteParser.NextDWord_FromArm();

        int channelID = mByteParser.NextWord_FromArm();

        mSizeOfCurrentTag += 3;

        offset += 3;

        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.StartHyperlinkAnchorWithDocId( WordID,  DocID,  channelID);

        mOffsetInWords += offset;

        return done;
    }

    /**
     * The payload is a count n, then n glyph words, then n + 1 offset words, 2n + 2 in all; temp
     * tracks the position while reading. Example: n = 3 takes 8 words, so the tag size becomes 9.
     */
    public boolean ParseGlyphWordTag() {
        int temp = mOffsetInWords;

        int arrayLen = mByteParser.NextWord_FromArm();

        temp++;

        // Both arrays grow together to n + 20 when under n + 2 and are reused otherwise, so
        // entries past n + 1 can hold data from an earlier tag; the listener gets n to bound them.
        if (mGlyphOffsetArrayLen < arrayLen + 2)    {
            if (mGlyphArray != null)
            	mGlyphArray = null;
            
            if (mOffsetArray != null)
            	mOffsetArray =null;
            
            mGlyphOffsetArrayLen = arrayLen + 20;
            
            mGlyphArray = new int[mGlyphOffsetArrayLen];
            mOffsetArray = new int[mGlyphOffsetArrayLen];
        }

        int i = 0;
        for (; i < arrayLen; i++)   {
            mGlyphArray[i] = mByteParser.NextWord_FromArm();
            temp++;
        }

        // one more offset than glyphs
        for (i = 0; i < arrayLen + 1; i++)    {
            mOffsetArray[i] = mByteParser.NextWord_FromArm();
            temp++;
        }

        mSizeOfCurrentTag += temp - mOffsetInWords;

        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.GlyphWordTag( mGlyphArray,mOffsetArray, arrayLen);

        // Set only after the listener call, so during GlyphWordTag GetOffset still returns the
        // tag's own offset.
        mOffsetInWords = temp;

        return done;
    }


    /**
     * Payload: a lemma type word, a morph count and that many double words, a lemma count, a flag
     * word, and then for each lemma an optional glyph and offset pair followed by the lemma double
     * word. Example: 1 morph and 2 lemmas with flag 1 take 2 + 2 + 1 + 1 + 6 + 2 = 14 words.
     */
    public boolean ParseMorphologicalTag(int tagid)  {
        int temp = mOffsetInWords;

        int morphLemmaType = mByteParser.NextWord_FromArm();

        // Morph
        int numMorphs = mByteParser.NextWord_FromArm();

        temp += 2;

        // The array grows with 10 spare slots and is reused otherwise. An empty array is created
        // when none exists and the count is 0, so the listener never receives a null morph array.
        if (mMorphArrayLen < numMorphs) {
            mMorphs = null;
            mMorphArrayLen = numMorphs + 10;
            mMorphs = new int[mMorphArrayLen];
        } else if ( mMorphs ==null) {
        	mMorphs = new int[0];
        }

        for (int i = 0; i < numMorphs; i++)  {
            mMorphs[i] = mByteParser.NextDWord_HighWordFirst();
            temp += 2;
        }
        
        // Lemma
        int numLemmas = mByteParser.NextWord_FromArm();

        temp++;

        if (mLemmasArrayLen < numLemmas) {
            if (mLemmas != null)
            	mLemmas = null;
            if (mLemmaGlyphs != null)
            	mLemmaGlyphs = null;
            if (mLemmaOffsets != null)
            	mLemmaOffsets = null;

            mLemmasArrayLen = numLemmas + 10;
            mLemmas = new int[mLemmasArrayLen];
            mLemmaGlyphs = new int[mLemmasArrayLen];
            mLemmaOffsets = new int[mLemmasArrayLen];
        }

        // Lemma Flag: bit i set means lemma i carries glyph/offset dwords
        int lemmaBitFlag = mByteParser.NextWord_FromArm();

        temp++;

        for (int i = 0; i < numLemmas; i++) {
            // Bit i of the flag word says whether lemma i carries glyph and offset double words;
            // lemmas without them get 0 for both.
            int hasGlyphOffsets = (lemmaBitFlag >> i) & 0x01;
            if (hasGlyphOffsets != 0)   {
                mLemmaGlyphs[i] = mByteParser.NextDWord_HighWordFirst();
                mLemmaOffsets[i] = mByteParser.NextDWord_HighWordFirst();
                temp += 4;
            } else {
                mLemmaGlyphs[i] = 0;
                mLemmaOffsets[i] = 0;
            }
            
            mLemmas[i] = mByteParser.NextDWord_HighWordFirst() ;
            temp += 2;
        }

        mSizeOfCurrentTag += temp - mOffsetInWords;

        boolean rtn = false;
        if (mParserListener != null)
            rtn = mParserListener.StartMorphologicalTag(mMorphs,	numMorphs,
                                                        morphLemmaType,
                                                        mLemmas, numLemmas,
                                                        mLemmaGlyphs,
                                                        mLemmaOffsets,
                                                        lemmaBitFlag);

        mOffsetInWords = temp;

        return rtn;
    }


    public boolean EndMorphologicalTag()  {
    	boolean done = false;
        if (mParserListener != null)
            done = mParserListener.EndMorphologicalTag();

        return done;
    }


    // The entry is skipped; it never ends the parse.
    public boolean ParseDictionaryEntryTag( int tagid)  {
        // Two payload words are consumed and no event is sent.
        mByteParser.NextWord_FromArm();
        mByteParser.NextWord_FromArm();
        mSizeOfCurrentTag += 2;
        mOffsetInWords++;
        mOffsetInWords++;

        return false;
    }

    public boolean EndDictionaryEntryTag()  {
        return false;
    }

    // Either a single height word, or an attribute block with encoded height/width.
    public boolean ParseStartHorzontalRuleTag()  {
        // Without a block, the single word is the height and the width stays 85. Inside the block
        // the count, ids and values are stored with offsets: count less 60000, id less 1000, value
        // less 60000, with each attribute taking two words. The listener's result is not used, so
        // this tag never ends the parse.
        int hrHeight = 1;
        int hrWidth = 85;
        int offset = 0;

        if (mByteParser.ViewNextWord_FromArm() != 0x01F2)    {
        	hrHeight = mByteParser.NextWord_FromArm();
            
        	mSizeOfCurrentTag += 1;
            offset += 1;
        }
        else {
        	// swallow the tag ID.
        	 mByteParser.NextWord_FromArm();
        	 
            //
            // Read attribute_count.
            int Attribute_Count = mByteParser.NextWord_FromArm()  - 60000;

            mSizeOfCurrentTag += 2;
            offset += 2;

            for (short i = 0; i < Attribute_Count; i++) {
            	int Attribute_ID = mByteParser.NextWord_FromArm() - 1000;
                switch (Attribute_ID)
                {
                    case 1: {
                        hrHeight = mByteParser.NextWord_FromArm() - 60000;

                        break;
                    }

                    case 2: {
                        hrWidth = mByteParser.NextWord_FromArm() - 60000;

                        break;
                    }

                    default:
                        break;
                }	// switch()

                mSizeOfCurrentTag += 2;
                offset += 2;
            }	// for ()
        }

        if (mParserListener != null)
            mParserListener.HrTag( hrHeight, hrWidth);

        mOffsetInWords += offset;

        return false;
    }

    // image type, large image record + count, thumbnail record + count
    public boolean ParseStartImageTag()
    {
        // Stream order is type, large image offset and size, then small image offset and size; the
        // listener receives the small pair first.
        int ImageType = mByteParser.NextWord_FromArm();
        int LargeImageOffset = mByteParser.NextWord_FromArm();
        int LargeImageSizeInWords = mByteParser.NextWord_FromArm();
        int SmallImageOffset = mByteParser.NextWord_FromArm();
        int SmallImageSizeInWords = mByteParser.NextWord_FromArm();

        mSizeOfCurrentTag += 5;

        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.ImageTag(SmallImageOffset, SmallImageSizeInWords, LargeImageOffset, LargeImageSizeInWords, ImageType);

        mOffsetInWords += 5;

        return done;
    }

    public boolean ParseStartVideoTag()
    {
    	// The payload is a double word id plus two words, four in all.
    	int wordID = mByteParser.NextDWord_FromArm();
        int SmallImageOffset = mByteParser.NextWord_FromArm();
        int SmallImageSizeInWords = mByteParser.NextWord_FromArm();

        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.VideoTag(wordID, SmallImageOffset, SmallImageSizeInWords);

        mOffsetInWords += 4;
        mSizeOfCurrentTag += 4;
        return done;
    }

    // The TOC tag is skipped.
    public boolean ParseStartTocTag() {
        // Three payload words are consumed without any event.
        for (int x = 0; x < 3; x++)   {
        	mByteParser.NextWord_FromArm();
            mOffsetInWords++;
            mSizeOfCurrentTag++;
        }

        return false;
    }

    public boolean ParseEndStrongsTag( ) {
	
        // The payload is a type word and a double word id, three words.
        int strongsType = mByteParser.NextWord_FromArm();
        int strongsWordID = mByteParser.NextDWord_FromArm();

        // swap the two halves when the high word is set
        if ((0xFFFF0000 & strongsWordID) != 0) {
        	// Example: 0x00050003 becomes 0x00030005; an id with a zero high word is passed
        	// unchanged.
        	int temp = (strongsWordID & 0xFFFF0000) >> 16 ;
        	strongsWordID = ((strongsWordID & 0x0000FFFF) << 16 )| temp;
        }

        mSizeOfCurrentTag += 3;

        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.EndStrongsTag(strongsType, strongsWordID);
        
        mOffsetInWords += 3;

        return done;
    }

    public boolean ParseStartStrongsTag( ) {
	
        int strongsType = mByteParser.NextWord_FromArm();
        int strongsWordID = mByteParser.NextDWord_FromArm();

        // swap the two halves when the high word is set
        if ((0xFFFF0000 & strongsWordID) != 0) {
        	// Same half swap as ParseEndStrongsTag.
        	int temp = (strongsWordID & 0xFFFF0000) >> 16 ;
        	strongsWordID = ((strongsWordID & 0x0000FFFF) << 16 )| temp;
        }

        mSizeOfCurrentTag += 3;

        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.StartStrongsTag(strongsType, strongsWordID);
        
        mOffsetInWords += 3;

        return done;
    }

    public boolean ParseStartListOrderedTag()   {
        // The payload is the level and one further word that is read and dropped.
        int level = mByteParser.NextWord_FromArm();
        mByteParser.NextWord_FromArm();
        mSizeOfCurrentTag += 2;

        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.StartListOrdered( level);
        
        mOffsetInWords++;
        mOffsetInWords++;

        return done;
    }

    public boolean EndListOrderedTag()  {
    	// End list tags carry the level as their single payload word.
    	int level =  mByteParser.NextWord_FromArm();
        mSizeOfCurrentTag++;
        
        boolean done = false;
        if (mParserListener != null)
        	done = mParserListener.EndListOrdered(level);
        
        mOffsetInWords++;

        return done;
    }

    public boolean ParseStartListFormattedTag()   {
    	int level = mByteParser.NextWord_FromArm();

        mSizeOfCurrentTag++;
        boolean done = false;
        
        if (mParserListener != null)
        	done = mParserListener.StartListFormatted(level);

        mOffsetInWords++;

        return done;
    }

    public boolean EndListFormattedTag() {
    	int level = mByteParser.NextWord_FromArm();
        mSizeOfCurrentTag++;
        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.EndListFormatted(level);
        mOffsetInWords++;

        return done;
    }

    public boolean ParseStartListUnformattedTag() {
    	int level = mByteParser.NextWord_FromArm();
        mSizeOfCurrentTag++;
        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.StartListUnformatted( level);
        
        mOffsetInWords++;

        return done;
    }

    public boolean EndListUnformatted()  {
    	int level = mByteParser.NextWord_FromArm();
        mSizeOfCurrentTag++;
        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.EndListUnformatted( level);
        mOffsetInWords++;

        return done;
    }


    public boolean ParseStartWordWrapPointTag() {
        // Tag 29 has no payload.
        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.StartWordWrapPointTag();
        return done;
    }


    public boolean ParseStartUrlTag()   {
    	// The payload is a type word and a double word id, three words. The listener's answer is
    	// ignored and false returned, so URL tags never stop the parse.
    	int type = mByteParser.NextWord_FromArm();
    	int wordID = mByteParser.NextDWord_FromArm();
        
		if (mParserListener != null)
            mParserListener.StartHyperlinkURLTag(type, wordID);

        mSizeOfCurrentTag += 3;
        mOffsetInWords++;
        mOffsetInWords++;
        mOffsetInWords++;

        return false;
    }

    public boolean ParseEndUrlTag()   {
    	 if (mParserListener != null)
             mParserListener.EndHyperlinkURLTag();
        return false;
    }

    public boolean ParsePoetryTag() {
        boolean done = false;

        if (mByteParser.ViewNextWord_FromArm() == 0x01F2)  {
        	
        	//drop tag id
        	mByteParser.NextWord_FromArm();
        	
            // attribute count
            mByteParser.NextWord_FromArm();
            
           int Attribute_ID = mByteParser.NextWord_FromArm();

            mSizeOfCurrentTag += 3;

            if (Attribute_ID == 1) {
	                int level = mByteParser.NextWord_FromArm();
	
	                mSizeOfCurrentTag++;     // 1 is for attrb_value
	                if (mParserListener != null)
	                    done = mParserListener.StartPoetryTag( level );
	
	                mOffsetInWords++;
            }
            mOffsetInWords += 3;
        }

        return done;
    }


	public boolean ParseFontTag( int tagid) {
	
	    // One font id word.
	    int FontId = mByteParser.NextWord_FromArm();
	
	    mSizeOfCurrentTag++;
	    boolean done = false;
	    if (mParserListener != null)
	        done = mParserListener.StartFontTag( FontId);
	
	    mOffsetInWords++;
	
	    return done;
	}

    public boolean EndFontTag( )   {
        boolean done = false;
        if (mParserListener != null)
            done = mParserListener.EndFontTag();
        
        return done;
    }

    public boolean EndStrongsTag( )  {
        return false;
    }


    // Returns true at the end of the book.
    public boolean NextRecord() {
        // Releases the current record and moves to the next. Past the last record it loads nothing
        // and leaves mRecord one past the end with size 0, the state IsEndOfDocument recognises. A
        // newly loaded record is read from offset 0.
        boolean result = false;

        if (mpDb != null)   {
            if (mRecordPtr != null)
                mpDb.UnlockTextRecord(mRecordPtr);

            mRecordPtr = null;

            mTextSectionSize        = 0;
            mRecord++;
            mOffsetInWords      = 0;

            int startRecord = mpDb.GetStartTextRecord();
            int numRecords  = mpDb.GetNumberTextRecords();

            if (mRecord < startRecord + numRecords)
                GetRecord(mRecord);
            else
            {
                result = true; // end of book
            }
        }

        return result;
    }

    // Returns true at the start of the book.
    public boolean PreviousRecord()  {
        // At the first record the held record is still released and the size set to 0 while
        // mRecord stays unchanged; callers that check for a null record pointer then reload it.
        boolean result = false;

        if (mpDb != null)   {
            if (mRecordPtr != null)
                mpDb.UnlockTextRecord(mRecordPtr);

            mRecordPtr = null;

            mTextSectionSize = 0;

            if (mRecord > mpDb.GetStartTextRecord()) {
                mRecord--;
                mOffsetInWords = 0;
                GetRecord(mRecord);
            } else {
                result = true; // start of book
            }
        }
        return result;
    }


    // Moves the location forward to the next word, verse number, literal or glyph word, skipping tags.
    @Override
	public void GetNextWordAfterLocation(otBookLocation ptLocation) {
        // Reads one item at a time from the location. Start and end tags are parsed with the
        // listener set aside, so their payload is skipped without events. The offset grows only
        // for skipped items, so the location written back points at the found item itself. At the
        // end of the book the location becomes the record past the last, at offset 0.
        int currRecord = ptLocation.GetAbsoluteRecord();
        int currOffset = ptLocation.GetAbsoluteOffset();

        if (mpDb != null) {
            // Only get if needed.
            if (mRecord != currRecord || mRecordPtr == null)
            	GetRecord(currRecord);

            mRecord = currRecord;
            
            mByteParser.SetIndexInWords(currOffset + 6);
            mOffsetInWords = currOffset;

            boolean done = false;
            while (!done)
            {
                if (mOffsetInWords >= mTextSectionSize)
                	done = NextRecord();

                if (!done)
                {
                    int wordID = mByteParser.NextWord_FromArm();
                    boolean bFourByteWordId = false;
                    if (wordID >= 59000 && wordID <= 59999) {
                        int wordID2 = mByteParser.NextWord_FromArm();
                        wordID = (wordID << 16) + wordID2;
                        bFourByteWordId = true;
                    }

                    // Easy ones, words
                    if (wordID >= 3000 && wordID <= 58990) {
                        done = true;
                    } else if (wordID >= 59000 && wordID <= 59999) {
                        done = true;
                    } else if (wordID == 24) {
                        done = true;
                    } else if (wordID  == 19) {
                        // Record/Offset Location
                    	done = false;
                    } else if (wordID >= 1 && wordID <= 499) {
                        // Parse the tag without notifying the listener.
                        IParserListener tempParserListener = mParserListener;
                        // Helpers check for a null listener but still advance offsets, which lets
                        // them act as skippers here; the listener is restored right after.
                        mParserListener = null;
                        ParseStartTag( wordID );
                        mParserListener = tempParserListener;
                        done = false;
                    } else if (wordID >= 500 && wordID <= 999) {
                        // Parse the tag without notifying the listener.
                        IParserListener tempParserListener = mParserListener;
                        mParserListener = null;
                        ParseEndTag( wordID );
                        mParserListener = tempParserListener;
                        done = false;
                    } else if (wordID >= 60612 && wordID <= 60867) {
                        // wordID represents a verse number
                        done = true;
                    } else if (wordID >= 60000 && wordID <= 60511) {
                        done = true;
                    }

                    if (!done)
                    {
                    	mOffsetInWords++;
                    	if (bFourByteWordId)
                    		mOffsetInWords++;
                    }
                }
            }

            ptLocation.SetAbsoluteRecordOffset(mRecord, mOffsetInWords, ptLocation.GetDocId());
        }
    }

    // Retrieves the previous line-break (LJ) point from the record headers.
    // Returns true only when the start of the book was reached.
    @Override
    public boolean GetPreviousLJTag(
            int currRecord,
            int currOffset,
            otDatabaseLocation ptLocation,
            boolean bInclusive
    )
    {
        boolean result = false;

        if (mpDb != null)
        {
            // Only get by need.
            if (mRecord != currRecord || mRecordPtr == null)
            	GetRecord(currRecord);

            //
            // Reset our record, and our offset back to the
            // beginning.
            //
            mRecord = currRecord;
            // The byte parser is not moved here; only the header's line-break table is consulted
            // below.
            mOffsetInWords = 0;

            // header offsets include the 6-word header
            int offset = currOffset + 6;

            ptLocation.mRecord = 0;
            ptLocation.mOffset = 0;

            // find candidate
            int currLJRec = 0;
            int currLJOff = 0;

            boolean lastLJRecord = false;
            boolean foundIt = false;
            int loop = 0;
            // Entry i is chosen when the offset is past it (or equal to it with bInclusive) and
            // not past entry i + 1; the last used entry has no upper bound. Example: entries 6, 40
            // and 90 with the rest unused, and currOffset 50: offset 56 passes entry 0 but exceeds
            // 40, entry 1 matches, and the result is offset 34.
            while (!lastLJRecord && !foundIt && loop < 5)
            {
                lastLJRecord = false;

                // Entry 4 is always last; an earlier entry is last when the next slot holds
                // 0xFFFF.
                if (loop == 4)
                    lastLJRecord = true;

                if (loop < 4)
                {
                    if (mTextRecordHeader.OffsetToLineBreaks[loop + 1] == 0xFFFF)
                        lastLJRecord = true;
                }

                // Now two cases based on whether this is the last entry or not.
                if (lastLJRecord)
                {
                    if (mTextRecordHeader.OffsetToLineBreaks[loop] != 0xFFFF)
                    {
                        if (
                                (bInclusive && offset == mTextRecordHeader.OffsetToLineBreaks[loop])
                                        ||
                                        (offset > mTextRecordHeader.OffsetToLineBreaks[loop])
                                )
                        {
                            currLJRec = mRecord;
                            currLJOff = mTextRecordHeader.OffsetToLineBreaks[loop] - 6; // We don't include the header.
                            foundIt = true;
                        }
                    }
                }
                else
                {
                    if (
                            (bInclusive && offset == mTextRecordHeader.OffsetToLineBreaks[loop])
                                    ||
                                    (offset > mTextRecordHeader.OffsetToLineBreaks[loop])
                            )
                    {
                        if (offset <= mTextRecordHeader.OffsetToLineBreaks[loop + 1])
                        {
                            currLJRec = mRecord;
                            currLJOff = mTextRecordHeader.OffsetToLineBreaks[loop] - 6; // We don't include the header.
                            foundIt = true;
                        }
                    }
                }

                loop++;
            }

            if (!foundIt)
            {
                // No entry in this record precedes the offset, so records are walked backwards and
                // the highest used entry of the first record that has one is taken. Reaching the
                // first record returns true with the start record at offset 0.
                while (!foundIt)		// walk back through previous records
                {
                    if (PreviousRecord())
                    {
                        ptLocation.mRecord = mpDb.GetStartTextRecord();
                        ptLocation.mOffset = 0;
                        return true;
                    }

                    for ( loop = 4; loop >= 0 && !foundIt; loop-- )
                    {
                        if (mTextRecordHeader.OffsetToLineBreaks[loop] != 0xFFFF)
                        {
                            // Must be on previous record.
                            currLJRec = mRecord;
                            currLJOff = mTextRecordHeader.OffsetToLineBreaks[loop] - 6;
                            foundIt = true;
                        }
                    }
                }
            }

            ptLocation.mRecord = currLJRec;
            ptLocation.mOffset = currLJOff;

        }   // if ( mpDb )

        // Every other path returns false, including the case with no database.
        return result;
    }

    // True when the offset is a header line-break point or the next item is a line-break tag.
    @Override
	public boolean IsLJPoint( int currRecord, int currOffset )
    {
        if (mpDb != null)    {
            // header offsets include the 6-word header
        	int offset = currOffset + 6;

            // Only get by need.
            if (mRecord != currRecord || mRecordPtr == null)
            	GetRecord(currRecord);

            // A header line-break offset equal to the position makes it a line-break point
            // straight away.
            for (int x = 0; x < 5; x++)
            {
                if (mTextRecordHeader.OffsetToLineBreaks[x] != 0xFFFF)
                {
                    if (mTextRecordHeader.OffsetToLineBreaks[x] == offset)
                        return true;
                }
            }

            boolean bIsLJOffset = false;

            // Otherwise the item at the position decides. A start or end tag in IsLJTag's set
            // makes it a point, while a word, glyph word, verse marker, verse number or literal
            // does not. Ids in no range are passed over and the next item is read.
            mByteParser.SetIndexInWords( offset	);
            mRecord = currRecord;
            mOffsetInWords = currOffset;

            boolean bDone = false;
            while (!bDone)     {
                if (mOffsetInWords >= mTextSectionSize)
                	bDone = NextRecord();

                if (!bDone)  {
                    int wordID = mByteParser.NextWord_FromArm();
                    boolean bFourByteWordId = false;
                    if (wordID >= 59000 && wordID <= 59999) {
                        int wordID2 = mByteParser.NextWord_FromArm();
                        wordID = (wordID << 16) + wordID2;
                        bFourByteWordId = true;
                    }

                    // Easy ones, words
                    if (wordID >= 3000 && wordID <= 58990) {
                        bIsLJOffset = false;
                        bDone = true;
                    } else if (wordID >= 59000 && wordID <= 59999) {
                        bIsLJOffset = false;
                        bDone = true;
                    } else if (wordID == 24) {
                        bIsLJOffset = false;
                        bDone = true;
                    } else if (wordID == 19) {
                        bIsLJOffset = false;
                        // Record/Offset Location
                        bDone = true;
                    } else if (wordID >= 1 && wordID <= 499) {
                    	bIsLJOffset = IsLJTag(wordID);
                        bDone = true;

                    } else if (wordID >= 500 && wordID <= 999) {
                    	bIsLJOffset = IsLJTag(wordID);
                        bDone = true;
                    } else if (wordID >= 60612 && wordID <= 60867) {
                        // wordID represents a verse number
                        bIsLJOffset = false;
                        bDone = true;
                    } else if (wordID >= 60000 && wordID <= 60511) {
                        bIsLJOffset = false;
                        bDone = true;
                    }

                   	mOffsetInWords++;
                   	if (bFourByteWordId)
                   		mOffsetInWords++;
                }	// if ( !bDone )
            }	// while ( !bDone )

            return bIsLJOffset;
        }	// if ( mpDb )
        else
            return false;
    }

    /**
     * Paragraph (4, 99), break (5), list element (33), page (41) and heading (6–11) tags count as
     * line-break tags. Every case is below 500, so any end tag id gives false.
     */
    public boolean IsLJTag( int wordID ) {
    	boolean bIsLJOffset = false;
        switch (wordID) {
            case 4:
            case 5:
            case 10:
            case 99:
            case 33:
            case 41: {
                bIsLJOffset = true;

                break;
            }

            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
                // Heading
                bIsLJOffset = true;


                break;
            default:
				break;
        }

        return bIsLJOffset;
    }

    @Override
	public void ToggleRevealDBCodes()
    {
        if (mRevealDBCodes)
            mRevealDBCodes = false;
        else
            mRevealDBCodes = true;
    }


    @Override
	public int GetStartTextRecord()
    {
        // Without a database this reports 0, as do GetNumberTextRecords and GetTextRecordSize.
        return (mpDb == null) ? 0 : mpDb.GetStartTextRecord();
    }

    @Override
	public int GetNumberTextRecords()
    {
        return (mpDb == null) ? 0 : mpDb.GetNumberTextRecords();
    }

    @Override
	public int GetTextRecordSize( int record )
    {
        return (mpDb == null) ? 0 : mpDb.GetTextRecordSize(record);
    }
}
