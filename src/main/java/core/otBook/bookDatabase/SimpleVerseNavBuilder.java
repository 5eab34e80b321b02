/*
 * Writes a navigation stream of fixed 4-byte entries into the otByteBuilder given to Init, which
 * must be called before any Add method. LastBook and LastRecord remember the position of the
 * previous entry, so a 155 entry is emitted only when the record or book changes, followed by one
 * entry per verse, preface or intro. Length returns the number of bytes written so far.
 */
package core.otBook.bookDatabase;

import core.otBook.util.otBookLocation;
import core.otFoundation.file.otByteBuilder;

//====================================================================
// <p>Builds a simple verse navigation table</p>
//!	Access:  Public
//!	Description:  Writes 4-byte verse, record and book entries
//! into an otByteBuilder.
//====================================================================

public class SimpleVerseNavBuilder{
    private int			LastBook							= 0;
    private int			LastRecord						= 0;
    private otByteBuilder		mByteBuilder						= null;
    private int			mRecordLength						= 0;


    public void finalize_not_used(){
    }

    public void Init(otByteBuilder pByteBuilder){
        mByteBuilder = pByteBuilder;
    }
    public void AddVerse(otBookLocation pLoc){
        AddVerse( pLoc.GetBook(), pLoc.GetChapter(), pLoc.GetVerse(), pLoc.GetRelativeRecord(), pLoc.GetRelativeOffset() );
    }
    public int Length(){
        return mRecordLength;
    }
    /**
     * When both record and book change, one combined 155 entry is written; otherwise only the
     * changed one is. Starting from book 1, record 2, a verse in book 1, record 3 writes 155,1,3
     * through AddRecord, and a following verse in book 2, record 3 writes 155,2,3 through AddBook.
     */
    public void AddVerse(int book, int chapter, int verse, int record, int offset) {
        if( LastRecord!=record && LastBook!=book ){
            AddRecordAndBook( record, book );
            LastRecord = record;
            LastBook = book;
        }
        if( LastRecord != record ){
            AddRecord( record );
        }

        LastRecord = record;
        // LastRecord is updated before this check so that AddBook writes the new record number.
        if( LastBook != book ){
            AddBook( book );
        }
        LastBook = book;
        // Chapter and verse are cast to single bytes, so values above 255 wrap.
        mByteBuilder.PutNextByte( (byte) chapter );
        mByteBuilder.PutNextByte( (byte) verse );
        mByteBuilder.PutNextWord_Arm( offset );
        mRecordLength = mRecordLength + 4;
    }
    public void AddPreface(int record, int offset){
        if( LastRecord!=record ){
            AddRecord( record );
        }
        LastRecord = record;

        // Marker 156 goes in the chapter byte with a zero verse byte; AddIntro uses 157 the same
        // way.
        mByteBuilder.PutNextByte( (byte) 156 );
        mByteBuilder.PutNextByte( (byte) 0 );
        mByteBuilder.PutNextWord_Arm( offset );
        mRecordLength = mRecordLength + 4;
    }
    public void AddIntro(int record, int offset){
        if( LastRecord != record ){
            AddRecord( record );
        }
        LastRecord = record;

        mByteBuilder.PutNextByte( (byte) 157 );
        mByteBuilder.PutNextByte( (byte) 0 );
        mByteBuilder.PutNextWord_Arm( offset );
        mRecordLength = mRecordLength + 4;
    }

    public void AddRecordAndBook(int record, int book){
        mByteBuilder.PutNextByte( (byte) 155 );
        mByteBuilder.PutNextByte( (byte) book );
        mByteBuilder.PutNextWord_Arm( record );
        mRecordLength = mRecordLength + 4;
    }
    public void AddRecord(int record){
        mByteBuilder.PutNextByte( (byte) 155 );
        mByteBuilder.PutNextByte( (byte) LastBook );
        mByteBuilder.PutNextWord_Arm( record );
        mRecordLength = mRecordLength + 4;
    }
    public void AddBook(int book){
        mByteBuilder.PutNextByte( (byte) 155 );
        mByteBuilder.PutNextByte( (byte) book );
        mByteBuilder.PutNextWord_Arm( LastRecord );
        mRecordLength = mRecordLength + 4;
    }
}
