package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.bookDatabase.Database11;
import core.otBook.bookDatabase.DbNavData;
import core.otBook.bookDatabase.DbNavDataParser;
import core.otBook.bookDatabase.otDatabaseLocation;
import core.otBook.library.drm.DRMManager;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otErrorManager;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.file.otByteParser;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otFormattedStringBuilder;
import core.otFoundation.util.otString;
import core.otReader.workspaces.IContentTabRootObject;

/**
 * Main Class, data engine for reading a text document
 */
public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener {

    /**
     * Cached title of the TextEngine
     */
    protected otString mCachedTitle = null;
    protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();
    /**
     * Current Record
     */
    protected int mRecord;
    /**
     * Current Offset
     */
    protected int mOffset;
    /**
     * Pointer to a Database11 instance
     */
    protected Database11 mpDB;
    protected int mJustGetLinesForRecord;
    /**
     * Pointer to a parser
     */
    protected TextEngineDataParser mpParser;
    /**
     * The open document
     */
    protected otDocument mpDoc;
    protected otBookLocation mCurrentRenderingLocation;
    public boolean bAddHistoryEventOnPaint;

        /**
         * Lays out one record's lines without moving the reader. The current record/offset and
         * last full line position are saved first and restored at the end, so a false render never
         * shifts the visible location.
         */
        public void RenderRecord(otDrawPrimitives draw, int record)
    {
        int saveRecord;
        int saveOffset;
        int saveLastFullLineRecord;
        int saveLastFullLineOffset;

        // Clear locations left by an earlier render so they don't leak into this one.
        mCurrentRenderingLocation.Clear();
        mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Clear();
        mLineBufferInfo.mStartOfLineLocation.Clear();
        saveRecord = mRecord;
        saveOffset = mOffset;
        saveLastFullLineRecord = mLineBufferInfo.mLineInfo.record;
        saveLastFullLineOffset = mLineBufferInfo.mLineInfo.offset;
        mRecord = record;
        mOffset = 0;

        otDatabaseLocation ljLocation = new otDatabaseLocation();
        // The LJ location is used only when the call returns false; otherwise layout starts at
        // offset 0 of the record.
        if (!mpParser.GetPreviousLJTag(record, 0, ljLocation, false))
        {
            mRecord = ljLocation.mRecord;
            mOffset = ljLocation.mOffset;
        }

        // Marks which record's lines are wanted. It is reset to -1 once the render is done.
        mJustGetLinesForRecord = record;
        // Parsing stops at offset 0 of the following record, so only this record is laid out.
        mpParser.SetFindRecord(record + 1);
        mpParser.SetFindOffset(0);

        ParseAndFalseRender(draw);
        // Reset the find target so later parses aren't cut short at this record.
        mpParser.SetFindRecord(0);
        mpParser.SetFindOffset(0);
        mJustGetLinesForRecord = -1;
        mRecord = saveRecord;
        mOffset = saveOffset;

        // The false render overwrote the last full line info, so put the saved values back.
        mLineBufferInfo.mLineInfo.record = saveLastFullLineRecord;
        mLineBufferInfo.mLineInfo.offset = saveLastFullLineOffset;
    }

    /**
     * Given the record and offset in the textRecords section, compute the
     * relative book, chapter, and verse.
     *
     * @param record
     * @param offset
     * @param location
     */
    public void GetLocationAtRecordOffset(int record, int offset,
                                          otBookLocation lastLocation, otBookLocation location)
    {
        // The location is cleared before the other checks, so every early return leaves it empty.
        if (!IsOpen())
            return;

        location.Clear();

        if (mpDB == null && mpDoc.IsPlainTextDocument())
            return;

        if (!mpDB.HasVerseNavigation())
            return;

        int textRecordStart = mpDB.GetStartRecordForSection(12);
        int textSectionLen = mpDB.GetNumberRecordsInSection(12);
        // A record outside section 12 leaves the location cleared.
        if (record >= textRecordStart + textSectionLen || record < textRecordStart)
            return;

        DbNavDataParser navParser = new DbNavDataParser();
        mpDB.InitializeVerseNavParser(navParser);
        int numBooks = navParser.GetNumberOfChildern(null);
        boolean found = false;
        DbNavData bookData = new DbNavData();
        DbNavData chapterData = new DbNavData();
        int startTextRecord = mpDB.GetStartRecordForSection(12);

        // Nav data stores records relative to the section start, so compare relative records.
        int relRecord = record - startTextRecord;

        // Offsets of non-plain-text documents are shifted by 6 before comparing with nav data. For
        // example, offset 10 is compared as 16. GetLJPointBeforeRecordOffset subtracts the same
        // amount, and ChangeLocationToTop starts at offset 6.
        int offsetFixup = 6;
        if (mpDoc != null && mpDoc.IsPlainTextDocument()) {
            offsetFixup = 0;
        }
        int adjOffset = offset + offsetFixup;
        // Books are scanned from last to first; the first one whose start is at or before
        // (relRecord, adjOffset) is searched. If no chapter or verse in it matches, the scan moves
        // on to the earlier books.
        for (int i = numBooks - 1; !found && i >= 0; i--) {
            DbNavData data = navParser.GetNavDataItem(null, i, 0);
            // Record is compared first; offset only breaks ties within the same record.
            if (relRecord > data.record || (relRecord == data.record && adjOffset >= data.offset)) {
                bookData.Copy(data);
                // We are pointing at the last relative record or have gone past it
                found = GetLocationAtRecordOffsetFromBookNavData(navParser, relRecord, adjOffset, bookData, chapterData, location);
            }
        }
        // A position before every book leaves the location cleared.
        if (!found) {
            location.Clear();
        }

        navParser.FinalizeParser();
    }


    /**
     * Finds the chapter and verse within the book the record is pointing to.
     *
     * @param navParser
     * @param relRecord
     * @param offset
     * @param bookData
     * @param chapterData
     * @param location
     * @return
     */
    public boolean GetLocationAtRecordOffsetFromBookNavData(DbNavDataParser navParser, int relRecord,
                                                            int offset, DbNavData bookData, DbNavData chapterData, otBookLocation location) {
        // Uses the same backward scan as the book search. A book with no chapters yields (book, 0,
        // 0), and a chapter with no verses yields (book, chapter, 0). If the position precedes
        // every verse of a chapter, the scan falls back to earlier chapters, so the last verse
        // there is reported. chapterData is left holding the last chapter examined.
        if (!IsOpen())
            return false;

        boolean found = false;
        int numChapters = navParser.GetNumberOfChildern(bookData);
        if (numChapters == 0) {
            found = true; // If no children chapter, offset is at book title so return true
            location.SetVerse(bookData.identifier, 0, 0);
        }

        for (int j = numChapters - 1; !found && j >= 0; j--) {
            DbNavData chData = navParser.GetNavDataItem(bookData, j, 1);
            if (relRecord > chData.record || (relRecord == chData.record && offset >= chData.offset)) {
                chapterData.Copy(chData);
                int numVerses = navParser.GetNumberOfChildern(chapterData);
                if (numVerses == 0) {
                    found = true; // If no children verse, offset is at chapter title so return true
                    location.SetVerse(bookData.identifier, chapterData.identifier, 0);
                }

                for (int k = numVerses - 1; k >= 0 && !found; k--) {
                    DbNavData verseData = navParser.GetNavDataItem(chapterData, k, 2);
                    if (relRecord > verseData.record ||
                            (relRecord == verseData.record && offset >= verseData.offset)) {
                        // We are pointing at the last relative record or have gone past it
                        found = true;
                        location.SetVerse(bookData.identifier, chapterData.identifier, verseData.identifier);
                    }
                }
            }
        }

        return found;
    }


    /**
     * Determines which paragraph we are pointing to in the document. We will
     * use a LJ point here since we want the entry point after the jump if the
     * jump and target line are on the same paragraph.
     *
     * @param record
     * @param offset
     * @param ljPoint
     */
    public void GetLJPointBeforeRecordOffset(int record, int offset, otBookLocation ljPoint) {

        // This undoes the +6 shift that GetLocationAtRecordOffset applies to non-plain-text
        // offsets.
        int offsetFixup = 6;
        if (mpDoc != null && mpDoc.IsPlainTextDocument()) {
            offsetFixup = 0;
        }
        otDatabaseLocation tempLoc = new otDatabaseLocation();
        // The return value is ignored; tempLoc is used either way.
        mpParser.GetPreviousLJTag(record, offset - offsetFixup, tempLoc, true);
        ljPoint.SetAbsoluteRecordRelativeOffset(tempLoc.mRecord, tempLoc.mOffset, GetDocId());
    }

    /*
    * Moves location to the very top of current document
    * */
    public void ChangeLocationToTop() {
        int offsetFixup = 6;
        if (mpDoc != null && mpDoc.IsPlainTextDocument()) {
            offsetFixup = 0;
        }
        // History is recorded before moving, so going back returns here.
        AddCurrentLocationToHistoryAndBackForwardHistory();

        int startTextRecord = GetDatabase().GetStartRecordForSection(12);
        ChangeLocationAbsolute(startTextRecord, offsetFixup);
    }

    /**
     * Finds an anchor in the current document and changes location to that
     * anchor's pointer in the text
     *
     * @param anchor The anchor from by overLink HTML element
     * @return Returns true if the anchor was found
     */
    public boolean ChangelLocationAnchorString(otString anchor) {
        // Section 45 begins with one sorted index record, followed by data records. Both hold
        // entries of a length word, that many bytes, and then a record word and an offset word.
        if (mpDB == null)
            return false;

        int numRecords = mpDB.GetNumberRecordsInSection(45);
        // At least the index record plus one data record are needed.
        if (numRecords <= 1)
            return false;

        int firstAnchorRec = mpDB.GetStartRecordForSection(45);
        otIDataSource ds = mpDB.GetDataSource();

        byte[] indexRec = (byte[]) (byte[]) ds.LockRecordPtr(firstAnchorRec);
        int indexLen = ds.GetRecordSize(firstAnchorRec);

        otByteParser parser = new otByteParser();
        parser.Initialize(indexRec);
        // If the anchor sorts before every index entry, the scan starts at the first data record,
        // offset 0.
        int prevJumpToRecord = firstAnchorRec + 1;
        int prevJumpToOffset = 0;
        boolean foundIndex = false;

        // Loop over each entry in the anchor index record(s)
        while (!foundIndex && parser.Index() < indexLen) {
            boolean isGreater = false;
            boolean isLess = false;

            int anchorLen = parser.NextWord_FromArm();
            // Loop over each character in the anchor string to compare
            int index;
            for (index = 0; index < anchorLen && index < anchor.Length() && !isGreater && !isLess; index++) {
                char c1 = anchor.CharAt(index);
                char c2 = (char) parser.NextByte();
                if (c2 > c1) {
                    // The index entry sorts after the requested anchor so we should stop looking
                    isGreater = true;
                } else if (c2 < c1) {
                    // The index entry sorts before the requested anchor so we should keep looking
                    isLess = true;
                }
                // If they are equal keep looking
            }

            // Skip the bytes the compare loop didn't consume. For example, anchorLen 5 with a
            // mismatch at position 1 leaves index 2, so 3 bytes are skipped.
            parser.SkipByte(anchorLen - index);

            // If the two items weren't greater or less than each other, compare by length
            if (!isGreater && !isLess) {
                // With equal prefixes, the shorter string sorts first: "ab" comes before "abc".
                if (anchorLen < anchor.Length())
                    isLess = true;
                else if (anchorLen > anchor.Length())
                    isGreater = true;
            }

            // If they have the same length and are otherwise the same, we found it.
            if (!isGreater && !isLess) {
                prevJumpToRecord = parser.NextWord_FromArm();
                prevJumpToOffset = parser.NextWord_FromArm();
                isGreater = true;  //fixup so we just stop looking
            }

            if (isGreater) {
                foundIndex = true;  //break out of while loop, we found the record/offset span where this anchor's location should be.
            } else {
                // This entry sorts before the anchor, so its jump becomes the lower bound of the
                // span to scan. If the index runs out, the last entry's jump is used.
                prevJumpToRecord = parser.NextWord_FromArm();
                prevJumpToOffset = parser.NextWord_FromArm();
            }
        }

        ds.UnlockRecordPtr(indexRec);

        int anchorRec = prevJumpToRecord;
        int anchorOff = prevJumpToOffset;
        int recordLocInText = 0;
        int offsetLocInText = 0;
        boolean anchorFound = false;
        //loop until we find the anchor or leave the anchor section
        while (!anchorFound && anchorRec > firstAnchorRec && anchorRec < firstAnchorRec + numRecords) {
            byte[] record = (byte[]) (byte[]) ds.LockRecordPtr(anchorRec);
            int recordLen = ds.GetRecordSize(anchorRec);
            parser.Initialize(record);
            // Only the first data record is entered at the indexed offset; later ones start at 0.
            parser.SkipByte(anchorOff);

            while (!anchorFound && parser.Index() < recordLen) {
                int wordLen = parser.NextWord_FromArm();
                if (wordLen == anchor.Length()) {
                    boolean match = true;
                    int index;
                    for (index = 0; index < wordLen && match; index++) {
                        char c1 = anchor.CharAt(index);
                        char c2 = (char) parser.NextByte();
                        if (c1 != c2) {
                            match = false;
                        }
                    }
                    // Skip the rest of the bytes after an early mismatch.
                    parser.SkipByte(wordLen - index);
                    if (match) {
                        recordLocInText = parser.NextWord_FromArm();
                        offsetLocInText = parser.NextWord_FromArm();
                        anchorFound = true;
                    } else {
                        // Skip the record and offset words (2 bytes each) of a non-matching entry.
                        parser.SkipByte(4);
                    }
                } else {
                    // Skip the whole entry: the bytes plus the two 2-byte words.
                    parser.SkipByte(wordLen + 4);
                }
            }

            ds.UnlockRecordPtr(record);
            anchorRec++;
            anchorOff = 0;
        }
        if (anchorFound) {
            // The stored record is relative to section 12.
            ChangeLocationRelative(recordLocInText, offsetLocInText, 12);
            return true;
        }
        return false;
    }

    /**
     * searches the dictionary or table of contents navParser tree for the given key string and
     * descends into the children of an entry whose word starts the key.
     *
     * @param record
     * @param offset
     * @param parent
     * @param navParser
     * @param dictionaryKeyString
     * @return
     */
    public boolean FindLocationOfKeyWordInNavData(otDword record, otDword offset, DbNavData parent, DbNavDataParser navParser,
                                                  otString dictionaryKeyString, boolean isCaseSensitive) {
        // Children are scanned in order, and an exact match ends the search. If a child's word is
        // a shorter, case-insensitive prefix of the key and the child has children, the search
        // descends there and returns that result without trying later siblings. The prefix test
        // ignores case even when isCaseSensitive is true.
        if (mpDB == null)
            return false;

        boolean found = false;
        int num = navParser.GetNumberOfChildern(parent);

        for (int i = 0; !found && i < num; i++) {
            DbNavData data = navParser.GetNavDataItem(parent, i, 0);
            char[] tocstring = mpDB.GetTOCWord(data.WordId, false);

            if ((isCaseSensitive && dictionaryKeyString.Equals(tocstring)) || (!isCaseSensitive && dictionaryKeyString.EqualsIgnoreCase(tocstring)))  //if we found it
            {
                found = true;
                record.SetValue(data.record);
                offset.SetValue(data.offset);
                //end the loop, we found it
            } else if (dictionaryKeyString.StartsWithIgnoreCase(tocstring) && otString.wcslen(tocstring) < dictionaryKeyString.Length() && data.numChildren > 0) {
                DbNavData copy = new DbNavData();
                copy.Copy(data);
                return FindLocationOfKeyWordInNavData(record, offset, copy, navParser, dictionaryKeyString, isCaseSensitive);
            }
        }

        return found;
    }


    //Change Location of Dictionary
    public boolean ChangeLocationToDictOrToc(otString strongsNumInToc, boolean isCaseSensitive) {

        otDword record = new otDword();
        otDword offset = new otDword();

        boolean returnValue = FindLocationInDictOrToc(strongsNumInToc, record, offset, isCaseSensitive);
        if (returnValue) {
            // The found record is used as absolute here, while ChangeLocationToTopic treats it as
            // relative to section 12.
            ChangeLocationAbsolute(record.GetValue(), offset.GetValue());
        }

        return returnValue;
    }

    public boolean ChangeLocationToTopic(otString topic, boolean isCaseSensitive) {

        otDword record = new otDword();
        otDword offset = new otDword();

        boolean returnValue = FindLocationInDictOrToc(topic, record, offset, isCaseSensitive);
        if (returnValue) {
            ChangeLocationRelative(record.GetValue(), offset.GetValue(), 12);
        }

        return returnValue;
    }


    /**
     * Searches dictionary nav (22) when present, otherwise TOC nav (20). On success,
     * mRecord/mOffset are set directly as well as the out values.
     */
    public boolean FindLocationInDictOrToc(otString dictionaryEntryKey, otDword recordOut,
                                           otDword offsetOut, boolean isCaseSensitive) {
        if (!IsOpen())
            return false;

        if (mpDB == null)
            return false;

        boolean returnValue;
        DbNavDataParser navParser = new DbNavDataParser();
        if (mpDB.HasDictionaryNavigition()) {
            mpDB.InitializeNavParser(navParser, 22);
        } else {
            mpDB.InitializeNavParser(navParser, 20);
        }

        returnValue = FindLocationOfKeyWordInNavData(recordOut, offsetOut,
                null, navParser, dictionaryEntryKey, isCaseSensitive);
        if (returnValue) {
            mRecord = recordOut.GetValue();
            mOffset = offsetOut.GetValue();
        }
        return (returnValue);
    }


    //Alerts the user with an error message if the Strong's number cannot be found
    public void ChangeLocationToStrongsInDictOrToc(otString strongsNumInToc, boolean isCaseSensitive) {
        if (!IsOpen())
            return;

        if (mpDB == null)
            return;

        // -1 marks "not found" for the check below.
        otDword record = new otDword(-1);
        otDword offset = new otDword(-1);
        SetDirtyFlag(true);

        DbNavDataParser navParser = new DbNavDataParser();
        boolean found;
        boolean displayErrorMsg = true;

        // Try dictionary entry if there is one
        if (mpDB.HasDictionaryNavigition()) {
            mpDB.InitializeNavParser(navParser, 22);
        } else {
            mpDB.InitializeNavParser(navParser, 20);
        }
        found = FindLocationOfKeyWordInNavData(record, offset,
                null, navParser, strongsNumInToc, isCaseSensitive);
        navParser.FinalizeParser();

        // If there was a dictionary available, search the TOC for the entry as a fallback
        if (!found && mpDB.HasDictionaryNavigition() && mpDB.HasTocNavigation()) {
            mpDB.InitializeNavParser(navParser, 20);
            found = FindLocationOfKeyWordInNavData(record, offset,
                    null, navParser, strongsNumInToc, isCaseSensitive);
            navParser.FinalizeParser();
        }


        // Change the current location if the item was found
        if (!found && (record.GetValue() < 0 || offset.GetValue() < 0)) {
            if (displayErrorMsg) {
                otFormattedStringBuilder errorMessage = new otFormattedStringBuilder(
                        otLocalization.GetInstance().localizeWCHAR("Could not find Strong's number: %0%.\0".toCharArray()));
                errorMessage.ReplaceStringWithString("0\0".toCharArray(), strongsNumInToc);
                otErrorManager.Instance().ShowErrorMsg(errorMessage.GetFinalString().GetWCHARPtr());
            }
        } else {
            ChangeLocationRelative(record.GetValue(), offset.GetValue(), 12);
        }
    }

    /**
     * Changes to the record and offset held by the otBookLocation, if it has one
     *
     * @param location
     */
    public void ChangeLocationRecordOffset(otBookLocation location) {
        if (!IsOpen())
            return;

        if (location.HasRecordOffset()) {
            ChangeLocationAbsolute(location.GetAbsoluteRecord(), location.GetAbsoluteOffset());
        }
    }

    /**
     * Acts only when a different document is passed in. A blocked document is handed to
     * DRMManager, and the early return skips the furthest-read check.
     */
    public void OpenDocumentAtCurrentLocationAndAddHistoryEvent(otDocument doc) {
        mCachedTitle = null;
        mCachedTitle = null;
        if ((doc != null) && (mpDoc == null || mpDoc.GetDocId() != doc.GetDocId())) {
            if (doc.ShouldBlockAccess()) {
                DRMManager.Instance().BlockOpenOfDocumentInEngine(doc, this);
                return;
            }

            AddCurrentLocationToHistoryAndBackForwardHistory();
            otBookLocation location = new otBookLocation();
            // The location is captured before Open so the new document can show the same place.
            // Its doc id is the old document's, so ChangeLocation falls through to the verse
            // lookup.
            GetLocation(location);

            Open(doc);

            ChangeLocation(location);
            bAddHistoryEventOnPaint = true;
        }

        CheckFurthestReadLocationForOpenDocument();
    }

    /**
     * Unlike OpenDocumentAtCurrentLocationAndAddHistoryEvent, the same document still gets a
     * history event and a move.
     */
    public void OpenDocumentAtLocationAndAddHistoryEvent(otDocument doc, otBookLocation location) {
        mCachedTitle = null;
        mCachedTitle = null;

        if ((doc != null) && (mpDoc == null || mpDoc.GetDocId() != doc.GetDocId())) {
            if (doc.ShouldBlockAccess()) {
                DRMManager.Instance().BlockOpenOfDocumentInEngine(doc, this);
                return;
            }

            AddCurrentLocationToHistoryAndBackForwardHistory();
            Open(doc);
            ChangeLocation(location);
            bAddHistoryEventOnPaint = true;
        } else //same doc
        {
            AddCurrentLocationToHistoryAndBackForwardHistory();
            ChangeLocation(location);
            bAddHistoryEventOnPaint = true;
        }

        CheckFurthestReadLocationForOpenDocument();
    }

    public void ChangeLocationAndAddHistoryEvent(otBookLocation location) {
        AddCurrentLocationToHistoryAndBackForwardHistory();
        ChangeLocation(location);
        bAddHistoryEventOnPaint = true;
    }

    public void ChangeLocationVerseAndAddHistoryEvent(int book, int chapter, int verse) {
        AddCurrentLocationToHistoryAndBackForwardHistory();
        ChangeLocationVerse(book, chapter, verse);
        bAddHistoryEventOnPaint = true;
    }

    /**
     * Sets the current location to the one passed in
     *
     * @param location
     */
    public void ChangeLocation(otBookLocation location) {
        // Record/offset is used only when the location belongs to the open document. Otherwise
        // book, chapter and verse must all be above 0; if not, nothing changes.
        if (!IsOpen() || location == null)
        {
            return;
        }

        if (location.HasRecordOffset() && (mpDoc != null && mpDoc.GetDocId() == location.GetDocId())) {
            ChangeLocationAbsolute(location.GetAbsoluteRecord(), location.GetAbsoluteOffset());
        } else if (location.GetBook() > 0 && location.GetChapter() > 0 && location.GetVerse() > 0) {
            ChangeLocationVerse(location.GetBook(), location.GetChapter(), location.GetVerse());
        }
    }

    /**
     * Changes to the specified verse
     *
     * @param book
     * @param chapter
     * @param verse
     */
    public void ChangeLocationVerse(int book, int chapter, int verse) {
        if (IsOpen()) {
            ChangeLocationVerse(book, chapter, verse, true, false);
        }
    }


    /**
     * Converts the verse position in the otBookLocation into a record :offset
     * based location
     */
    public void GetRecOffsetFromVerse(otBookLocation loc) {
        // Nav data records are relative, so the text start record is added at the end. If the
        // exact verse is missing, the last verse with a smaller identifier is used; with no such
        // verse, the chapter start is used.
        int record = -1;
        int offset = -1;

        int book = loc.GetBook();
        int chapter = loc.GetChapter();
        int verse = loc.GetVerse();

        SetDirtyFlag(true);
        DbNavDataParser navParser = new DbNavDataParser();
        mpDB.InitializeVerseNavParser(navParser);
        int numBooks = navParser.GetNumberOfChildern(null);
        boolean found = false;
        DbNavData bookData = new DbNavData();
        DbNavData chapterData = new DbNavData();

        for (int i = 0; !found && i < numBooks; i++) {
            DbNavData data = navParser.GetNavDataItem(null, i, 0);
            if (data.identifier == book) {
                bookData.Copy(data);
                int numChapters = navParser.GetNumberOfChildern(bookData);

                for (int j = 0; !found && j < numChapters; j++) {
                    data = navParser.GetNavDataItem(bookData, j, 1);
                    if (chapter == data.identifier) {
                        chapterData.Copy(data); // default to the start of the chapter
                        if (chapterData.identifier == chapter) {
                            record = chapterData.record;
                            offset = chapterData.offset;
                        }

                        int numVerses = navParser.GetNumberOfChildern(chapterData);

                        for (int k = 0; k < numVerses && !found; k++) {
                            DbNavData verseData = navParser.GetNavDataItem(chapterData, k, 2);
                            if (verseData.identifier < verse) {
                                record = verseData.record;
                                offset = verseData.offset;
                            }
                            if (verseData.identifier == verse) {
                                record = verseData.record;
                                offset = verseData.offset;
                                found = true;
                            }
                        }
                    }
                }
            }
        }
        navParser.FinalizeParser();

        loc.SetAbsoluteRecordOffset(mpParser.GetStartTextRecord() + record, offset, GetDocId());
    }

}
