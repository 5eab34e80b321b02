/*
 * Defines the parser calls the text engine makes, with default bodies that do nothing: each
 * record, offset and size query returns 0, each yes/no query returns false, and the open, parse,
 * seek and find setters have no effect. The only state kept is the parser listener and the
 * progress listener, each stored by its setter and replaced on every call.
 */
package core.otReader.textRendering;

import core.otBook.bookDatabase.otDatabaseLocation;
import core.otBook.bookDatabase.parser.IParserListener;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otProgressListener;

public class TextEngineDataParser extends otObject {
    public static char[] ClassName() {
        return "TextEngineDataParser\0".toCharArray();
    }

    @Override
    public char[] GetClassName() {
        return "TextEngineDataParser\0".toCharArray();
    }

    protected otProgressListener mProgressListener = null;
    protected IParserListener mParserListener = null;

    public void Open(otDocument doc) {
    }

    public void Close() {
    }

    public void Parse(int record, int offset) {
    }

    /**
     * Always false here, so no location counts as an LJ point.
     */
    public boolean IsLJPoint(int record, int offset) {
        return false;
    }

    public void GetNextWordAfterLocation(otBookLocation location) {
    }

    /**
     * Returns false and leaves ljLocation as passed in, meaning no earlier tag was found.
     */
    public boolean GetPreviousLJTag(int currRecord, int currOffset, otDatabaseLocation ljLocation,
                                    boolean includeCurrentLocation) {
        return false;
    }

    public boolean ParseStartTag(int tagID) {
        return false;
    }

    public int GetSizeOfCurrentTag() {
        return 0;
    }

    public int GetCurrentRecordSize() {
        return 0;
    }

    public void ToggleRevealDBCodes() {
    }

    public int GetRecord() {
        return 0;
    }

    public int GetOffset() {
        return 0;
    }

    public int GetFindRecord() {
        return 0;
    }

    public int GetFindOffset() {
        return 0;
    }

    public void SetFindRecord(int rec) {
    }

    public void SetFindOffset(int off) {
    }

    public void SetFindEndOfFirstWord(boolean findEndOfFirstWord) {
    }

    public void MoveByteParserToNextWord() {
    }

    public void SetRecordAndOffset(int record, int offset) {
    }

    /**
     * Replaces any earlier listener; GetParserListener returns whichever was set last, or null if
     * none was.
     */
    public void SetParserListener(IParserListener engine) {
        mParserListener = engine;
    }

    public IParserListener GetParserListener() {
        return mParserListener;
    }

    public void SetProgressListener(otProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    public int GetStartTextRecord() {
        return 0;
    }

    public int GetNumberTextRecords() {
        return 0;
    }

    public int GetTextRecordSize(int record) {
        return 0;
    }
}
