package core.otReader.textRendering;

import core.deprecated.otFramework.common.gui.screens.otScreenMgr;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.deprecated.otFramework.common.gui.widgets.otScrollPane;
import core.otBook.bibleInfo.otBibleInfo;
import core.otBook.bibleInfo.otDocBibleInfo;
import core.otBook.bookDatabase.Database11;
import core.otBook.library.otDocument;
import core.otBook.util.otBCV;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.css.otStyleManager;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.workspaces.IContentTabRootObject;

public class TextEngine extends ITextEngine implements
        IContentTabRootObject, ScrollingResetListener {
    // ---- MEMBER VARIABLES ----

    protected boolean mIsScrolling = false;

    // Current location
    protected int mRecord;
    protected int mOffset;
    public int mIPhoneScrollOffset; // Additional scrolling pixels

    // Database
    protected Database11 mpDB;

    // Parser
    protected TextEngineDataParser mpParser;

    // Document
    protected otDocument mpDoc;

    // Offscreen rendering manager
    protected IOffscreenBufferManager mOffscreenBufferMgr;

    // Set when the location has to be re-applied on the next draw
    protected boolean mChangeLocationOnNextDraw;
    protected otBookLocation mTempotBookLocation;

    // Keep track of last broadcast notification to avoid multiple notifications of the same
    // change
    protected otBookLocation mLastNotifiedLocation;
    protected otBookLocation mLastNotifiedLocationEnd;

    protected int mVisibleHeight;

    protected boolean mPageScrollingMode;

    protected otStyleManager mStyleManager;

    protected otString mWindowType;

    protected otReaderSettings mReaderSettings;

    // ---- METHODS ----

    @Override
    public otColor GetForeColor() {

        long engineId = GetEngineId();

        // Every branch takes the style's foreground when it is set and otherwise falls back to a
        // reader-settings colour. A null mStyleManager always takes the fallback, so
        // mReaderSettings must not be null.
        if (engineId == 1L) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(21);
            }

            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(401);
            }

        }
        else if (engineId == 2L ||
                (mWindowType != null && mWindowType.EqualsIgnoreCase("window2\0".toCharArray()))) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(22);
            }
            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(411);
            }
        }
        else if (engineId == 20L) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(27);
            }

            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(407);
            }

        }

        else if (engineId == 11L) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(22);
            }

            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(411);
            }

        }

        else if (engineId == 16L) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(27);
            }

            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(407);
            }

        }


        else if (engineId >= 14L) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(24);
            }

            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(442);
            }
        }
        else if (engineId == 13L) {
            return mReaderSettings.GetColors().white;
        }
        else if (engineId == 12L) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(26);
            }

            if (style != null
                    && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(451);
            }

        }
        else {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(20);
            }

            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(401);
            }

        }
    }


    @Override
    public void SetRect(int x, int y, int w, int h) {
        // Only a real change of position or size does anything. The current text location is
        // captured before super.SetRect changes the size, so the next draw can lay the text out
        // again from the same place.
        if (x != miLeft || y != miTop || w != miWidth || h != miHeight) {
            // A location already pending for the next draw is kept, so a second resize before
            // drawing cannot replace it with one read from a layout that is out of date.
            if (mChangeLocationOnNextDraw == false) {
                int record = mRecord;
                int offset = mOffset;
                // This is the fallback used when GetLocation fails or gives no record offset.
                // Non-plain-text documents add 6, the same value ScrollDownByLine subtracts as
                // offsetFixup.
                if (mpDoc == null || mpDoc.IsPlainTextDocument() == false) {
                    offset += 6;
                }
                otBookLocation loc = otBookLocation.CreateFromPool();
                if (GetLocation(loc) >= 0 && loc.HasRecordOffset()) {
                    record = loc.GetAbsoluteRecord();
                    offset = loc.GetRelativeOffset();
                }
                mChangeLocationOnNextDraw = true;
                mRecord = record;
                mOffset = offset;
                SetDirtyFlag(true);
            }
            super.SetRect(x, y, w, h);

            mVisibleHeight = h;
        }
    }

    public void SetIsScrolling(boolean isScrolling) {
        // Setting the same value again does nothing. The notification is posted only on the change
        // to not scrolling.
        if (mIsScrolling != isScrolling) {
            mIsScrolling = isScrolling;
            if (mIsScrolling == false) {
                otNotificationCenter.Instance().PostNotificationWithData(this,
                        otNotificationCenter.TextEngineFinishedScrolling, this);
            }
        }
    }

    public boolean IsScrolling() {
        return mIsScrolling;
    }

    @Override
    public boolean ScrollDownByPage() {
        if (mpParent.IsScrollPane()) {
            otScrollPane scrollPane = (otScrollPane) mpParent;
            return ScrollDownByPage(scrollPane);
        }
        return false;
    }

    public boolean ScrollDownByPage(otScrollPane scrollPane) {
        ClearSelectedHyperlink();
        int scrollAmt = scrollPane.GetHeight();

        // Request rendering ahead of the target scroll position
        otDrawPrimitives draw = otScreenMgr.Instance().GetRootDrawPrimitives();
        int offsetAdjustment = mOffscreenBufferMgr.RenderAhead(draw, mScrollOffset + scrollAmt + mIPhoneScrollOffset,
                true);
        if (offsetAdjustment != 0) {
            // The offset is saved before the reset and set from that saved value afterwards, so
            // the buffer shift is applied to the position from before the reset.
            int saveScrollOffset = mScrollOffset;
            scrollPane.ResetInitialScrollingYPosition();
            mScrollOffset = saveScrollOffset + offsetAdjustment;
        }

        // Line range check (shouldn't keep scrolling farther than the number of lines)
        int lineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset
                + mIPhoneScrollOffset + scrollAmt);
        if (lineNum >= 0) {
            LineInfo line = mOffscreenBufferMgr.GetLineAt(lineNum);
            // Aligns to the top of the line crossing the page bottom, so that line shows whole on
            // the next page. For example, with the scroll at 1000, a height of 400 and the line at
            // 1400 starting at 1385, the pane scrolls 385.
            int tempScrollAmt = line.yOffsetToTopOfLine - mScrollOffset - mIPhoneScrollOffset;
            if (tempScrollAmt > 0) {
                scrollAmt = tempScrollAmt;
            }
        }
        else if (mOffscreenBufferMgr.GetNumberOfLines() > 0) {
            LineInfo lastLine = mOffscreenBufferMgr
                    .GetLineAt(mOffscreenBufferMgr.GetNumberOfLines() - 1);
            scrollAmt = lastLine.yOffsetToTopOfLine - mScrollOffset - mIPhoneScrollOffset;
        }
        else {
            scrollAmt = 0;
        }
        if (scrollAmt > 0) {
            scrollPane.ScrollByPixelAmount(scrollAmt);
        }
        return false;
    }

    @Override
    public boolean ScrollUpByPage() {
        if (mpParent.IsScrollPane()) {
            otScrollPane scrollPane = (otScrollPane) mpParent;
            return ScrollUpByPage(scrollPane);
        }
        return false;
    }

    public boolean ScrollUpByPage(otScrollPane scrollPane) {
        ClearSelectedHyperlink();
        if (IsAtStartOfScrolling(0) == false) {
            int scrollAmt = -scrollPane.GetHeight();
            // A full page would pass the start. The loop steps back one pixel at a time and stops
            // at the first amount that counts as the start. For example, with a height of 400 and
            // the start 150 pixels up, it scrolls -150.
            if (IsAtStartOfScrolling(scrollAmt) == true) {
                int saveScrollAmt = scrollAmt;
                scrollAmt = 0;
                while (scrollAmt > saveScrollAmt && IsAtStartOfScrolling(scrollAmt) == false) {
                    scrollAmt--;
                }
            }
            scrollPane.ScrollByPixelAmount(scrollAmt);
        }

        return false;
    }

    @Override
    public boolean ScrollToNextHyperlink() {
        // Searches all hyperlinks from first to last, moving forwards.
        boolean bProcessed = FindAndSelectVisibleNextHyperlink(0,
                mOffscreenBufferMgr.GetNumberOfHyperlinks() - 1, 1);
        return bProcessed;
    }

    @Override
    public boolean ScrollDownByLine() {
        if (mpParent.IsScrollPane() == false) {
            return false;
        }
        otScrollPane scrollPane = (otScrollPane) mpParent;
        return ScrollDownByLine(scrollPane);
    }

    public boolean ScrollDownByLine(otScrollPane scrollPane) {
        int scrollAmt;

        int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset
                + mIPhoneScrollOffset);
        if (topLineNum < 0) {
            scrollAmt = 0;
        }
        else if (topLineNum < mOffscreenBufferMgr.GetNumberOfLines() - 2) {
            // Only access the next line when it exists
            LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
            LineInfo nextLine = mOffscreenBufferMgr.GetLineAt(topLineNum + 1);
            scrollAmt = nextLine.yOffsetToTopOfLine - topLine.yOffsetToTopOfLine;
            // A top line that is partly scrolled past only needs its remaining part. For example,
            // with the top line at 500, the next line at 520 and the scroll at 505, the amount is
            // 20 - 5 = 15.
            scrollAmt -= mScrollOffset + mIPhoneScrollOffset - topLine.yOffsetToTopOfLine;
        }
        else {
            // Have to check against the end of the document to avoid scrolling past end
            int endRecord = mpParser.GetStartTextRecord() + mpParser.GetNumberTextRecords() - 1;
            int offsetFixup = 6;
            if (mpDoc != null && mpDoc.IsPlainTextDocument() == true) {
                // Must match the 6 added in SetRect for non-plain-text documents.
                offsetFixup = 0;
            }
            // Scrolling stops only when all three hold: the buffer reaches the last text record,
            // its end offset is within offsetFixup of that record's size, and the top line is the
            // last line.
            if (mOffscreenBufferMgr.GetRecordAtEnd() >= endRecord
                    && mOffscreenBufferMgr.GetOffsetAtEnd() >= mpParser
                    .GetTextRecordSize(endRecord) - offsetFixup
                    && topLineNum >= mOffscreenBufferMgr.GetNumberOfLines() - 1) {
                scrollAmt = 0;
            } // stop
            else {
                LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
                scrollAmt = topLine.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine + 1;
                scrollAmt -= mScrollOffset + mIPhoneScrollOffset - topLine.yOffsetToTopOfLine;
            }
        }
        if (scrollAmt > 0) {
            scrollPane.ScrollByPixelAmount(scrollAmt);
        }

        return false;
    }

    // Scrolls the parent scroll pane by the given pixel amount
    public boolean ScrollByPixelOffset(int scrollAmt) {
        if (mpParent.IsScrollPane()) {
            otScrollPane scrollPane = (otScrollPane) mpParent;
            scrollPane.ScrollByPixelAmount(scrollAmt);
        }
        return false;
    }

    @Override
    public boolean ScrollToPrevHyperlink() {
        // Searches the same range from last to first, moving backwards.
        boolean bProcessed = FindAndSelectVisibleNextHyperlink(
                mOffscreenBufferMgr.GetNumberOfHyperlinks() - 1, 0, -1);
        return bProcessed;
    }

    @Override
    public boolean ScrollUpByLine() {
        if (mpParent.IsScrollPane() == false) {
            return false;
        }
        otScrollPane scrollPane = (otScrollPane) mpParent;
        return ScrollUpByLine(scrollPane);
    }

    public boolean ScrollUpByLine(otScrollPane scrollPane) {
        int scrollAmt = 0;

        int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset
                + mIPhoneScrollOffset);
        if (topLineNum < 0) {
            scrollAmt = 0;
        }
        else {
            LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
            // A partly hidden top line is first aligned to its own top. For example, with the top
            // at 500 and the scroll at 505, the amount is -5.
            if (mScrollOffset + mIPhoneScrollOffset > topLine.yOffsetToTopOfLine) {
                scrollAmt = topLine.yOffsetToTopOfLine - mScrollOffset - mIPhoneScrollOffset;
            }
            else {
                if (topLineNum > 0) {
                    LineInfo prevLine = mOffscreenBufferMgr.GetLineAt(topLineNum - 1);
                    scrollAmt = prevLine.yOffsetToTopOfLine - topLine.yOffsetToTopOfLine;
                }
                else if (topLine != null && topLine.record == mpParser.GetStartTextRecord()
                        && topLine.offset <= 0) {
                    scrollAmt = 0; // can't scroll up at all
                }
                else {
                    // Have to call into the buffer manager to adjust the buffers to perform a
                    // reliable scroll to previous line
                    otDrawPrimitives draw = otScreenMgr.Instance().GetRootDrawPrimitives();
                    // No line above exists in the buffer, so earlier text is rendered. A negative
                    // adjustment means the first render did not fit, so the buffers are swapped
                    // and the render is tried again.
                    int offsetAdjustment = mOffscreenBufferMgr.RenderBack(draw, -1);
                    if (offsetAdjustment < 0) {
                        mOffscreenBufferMgr.SwapBuffers();
                        offsetAdjustment = mOffscreenBufferMgr.RenderBack(draw, -1);
                    }
                    int saveScrollOffset = mScrollOffset;
                    scrollPane.ResetInitialScrollingYPosition();
                    mScrollOffset = saveScrollOffset + offsetAdjustment;
                    // Retries now that the previous line exists. That call does the scrolling, and
                    // this call's scrollAmt stays 0 so it does not scroll a second time.
                    ScrollUpByLine(scrollPane);
                }
            }
        }
        if (scrollAmt < 0) { // NOTE: Scrolling up is negative amount
            scrollPane.ScrollByPixelAmount(scrollAmt);
        }

        return true;
    }

    public otBookLocation ScrollToNextChapter() {
        // This implementation currently works for Bible books only and will do nothing otherwise
        if (mpParent.IsScrollPane() == false) {
            return null;
        }
        otScrollPane scrollPane = (otScrollPane) mpParent;
        return ScrollToNextChapter(scrollPane);
    }

    public otBookLocation ScrollToNextChapter(otScrollPane scrollPane) {
        // This implementation currently works for Bible books only and will do nothing otherwise
        otBookLocation nextChapter = null;

        if (mpDB != null && mpDB.HasVerseNavigation() == true) {
            otBookLocation currentLocation = new otBookLocation();
            GetLocation(currentLocation);
            int currentBook = currentLocation.GetBook();
            int currentChapter = currentLocation.GetChapter();
            // The record offset is cleared so that otBCV works from book, chapter and verse alone.
            currentLocation.ClearRecordOffset();

            otBibleInfo info = new otDocBibleInfo(mpDB);

            otBCV bcv = new otBCV(currentLocation, info);

            boolean atEnd = false;
            // Steps forward verse by verse until the book or chapter changes. If Increment fails
            // first there is no next chapter, no move is made and null is returned.
            while (atEnd == false && bcv.IsValid() == true && bcv.GetBook() == currentBook
                    && bcv.GetChapter() == currentChapter) {
                if (bcv.Increment() == false) {
                    atEnd = true;
                }
                else {
                    atEnd = false;
                }
            }

            if (atEnd == false && bcv.IsValid() == true) {
                // OK to scroll
                ChangeLocationVerse(bcv.GetBook(), bcv.GetChapter(), bcv.GetVerse());
                nextChapter = new otBookLocation(bcv.GetBook(), bcv.GetChapter(), bcv.GetVerse());
            }
        }

        return nextChapter;
    }

    public otBookLocation ScrollToPrevChapter() {
        // This implementation currently works for Bible books only and will do nothing otherwise
        if (mpParent.IsScrollPane() == false) {
            return null;
        }
        otScrollPane scrollPane = (otScrollPane) mpParent;
        return ScrollToPrevChapter(scrollPane);
    }

    public otBookLocation ScrollToPrevChapter(otScrollPane scrollPane) {
        // This implementation currently works for Bible books only and will do nothing otherwise
        otBookLocation lastGoodLocation = null;

        if (mpDB != null && mpDB.HasVerseNavigation() == true) {
            otBookLocation currentLocation = new otBookLocation();
            GetLocation(currentLocation);

            otBibleInfo info = new otDocBibleInfo(mpDB);

            otBCV bcv = new otBCV(currentLocation, info);
            // The first step back makes a position at verse 1 land in the previous chapter. For
            // example, 3:1 goes to the start of chapter 2, while 3:5 goes to 3:1.
            bcv.Decrement();
            if (bcv.IsValid() == true) {
                int currentBook = bcv.GetBook();
                int currentChapter = bcv.GetChapter();

                lastGoodLocation = new otBookLocation(bcv.GetBook(), bcv.GetChapter(),
                        bcv.GetVerse());
                // OK to scroll
                boolean atBeginning = false;
                // lastGoodLocation keeps the earliest verse seen that is still inside the target
                // chapter. The loop ends on the first verse outside it.
                while (atBeginning == false && bcv.IsValid() == true && bcv.GetBook() == currentBook
                        && bcv.GetChapter() == currentChapter) {
                    lastGoodLocation.SetVerse(bcv.GetBook(), bcv.GetChapter(), bcv.GetVerse());
                    if (bcv.Decrement() == false) {
                        atBeginning = true;
                    }
                    else {
                        atBeginning = false;
                    }
                }

                ChangeLocation(lastGoodLocation);
            }
        }

        return lastGoodLocation;
    }

    public otBookLocation ScrollToNextBook() {
        // This implementation currently works for Bible books only and will do nothing otherwise
        if (mpParent.IsScrollPane() == false) {
            return null;
        }
        otScrollPane scrollPane = (otScrollPane) mpParent;
        return ScrollToNextBook(scrollPane);
    }

    public otBookLocation ScrollToNextBook(otScrollPane scrollPane) {
        // This implementation currently works for Bible books only and will do nothing otherwise
        otBookLocation nextLocation = null;
        if (mpDB != null && mpDB.HasVerseNavigation() == true) {
            otBookLocation currentLocation = new otBookLocation();
            GetLocation(currentLocation);
            int currentBook = currentLocation.GetBook();

            otBibleInfo info = new otDocBibleInfo(mpDB);

            otBCV bcv = new otBCV(currentLocation, info);

            boolean atEnd = false;
            // Same walk as ScrollToNextChapter, but only a change of book ends it.
            while (atEnd == false && bcv.IsValid() == true && bcv.GetBook() == currentBook) {
                if (bcv.Increment() == false) {
                    atEnd = true;
                }
                else {
                    atEnd = false;
                }
            }

            if (atEnd == false && bcv.IsValid() == true) {
                // OK to scroll
                ChangeLocationVerse(bcv.GetBook(), bcv.GetChapter(), bcv.GetVerse());
                nextLocation = new otBookLocation(bcv.GetBook(), bcv.GetChapter(), bcv.GetVerse());
            }
        }

        return nextLocation;
    }

    public otBookLocation ScrollToPrevBook() {
        // This implementation currently works for Bible books only and will do nothing otherwise
        if (mpParent.IsScrollPane() == false) {
            return null;
        }
        otScrollPane scrollPane = (otScrollPane) mpParent;
        return ScrollToPrevBook(scrollPane);
    }

    public otBookLocation ScrollToPrevBook(otScrollPane scrollPane) {
        // This implementation currently works for Bible books only and will do nothing otherwise
        otBookLocation lastGoodLocation = null;
        if (mpDB != null && mpDB.HasVerseNavigation() == true) {
            otBookLocation currentLocation = new otBookLocation();
            GetLocation(currentLocation);

            otBibleInfo info = new otDocBibleInfo(mpDB);

            otBCV bcv = new otBCV(currentLocation, info);
            // The first step back makes the first verse of a book land in the previous book.
            // Otherwise the move goes to the first verse of the current book.
            bcv.Decrement();
            if (bcv.IsValid() == true) {
                int currentBook = bcv.GetBook();

                lastGoodLocation = new otBookLocation(bcv.GetBook(), bcv.GetChapter(),
                        bcv.GetVerse());
                // OK to scroll
                boolean atBeginning = false;
                while (atBeginning == false && bcv.IsValid() == true && bcv.GetBook() == currentBook) {
                    lastGoodLocation.SetVerse(bcv.GetBook(), bcv.GetChapter(), bcv.GetVerse());
                    if (bcv.Decrement() == false) {
                        atBeginning = true;
                    }
                    else {
                        atBeginning = false;
                    }
                }

                ChangeLocation(lastGoodLocation);
            }
        }

        return lastGoodLocation;
    }

    public void BroadcastCurrentLocationFromPageSwipes() {
        // If this is a page-swipe manager, then we support passing back the current location
        if (mOffscreenBufferMgr.ManagerHandlesPageSwipes() == true) {
            LineInfo line = mOffscreenBufferMgr.GetFirstLineOfCurrentPage();
            if (line != null) {
                // A 0/0/0 line has not had its verse resolved yet. It is looked up once here and
                // stored back on the line, so later calls skip the lookup.
                if (line.book == 0 && line.chapter == 0 && line.verse == 0) {
                    GetLocationAtRecordOffset(line.record, line.offset, mLastNotifiedLocation,
                            mTempotBookLocation);
                    line.book = mTempotBookLocation.GetBook();
                    line.chapter = mTempotBookLocation.GetChapter();
                    line.verse = mTempotBookLocation.GetVerse();
                }
                else {
                    // The book, chapter, and verse have already been retrieved by the
                    // offscreen buffer manager
                    mTempotBookLocation.SetVerse(line.book, line.chapter, line.verse);
                }

                // Determine last line on page
                otBookLocation end = new otBookLocation();
                GetLastLocationOnPage(end);

                // A notification is skipped only when both the start and the end match the last
                // one sent. A 0/0/0 location is always posted.
                boolean isSameLocationAsLastNotification = (mLastNotifiedLocation
                        .Equals(mTempotBookLocation) && mLastNotifiedLocationEnd.Equals(end));
                if (!isSameLocationAsLastNotification
                        || (mTempotBookLocation.GetBook() == 0
                        && mTempotBookLocation.GetChapter() == 0 && mTempotBookLocation
                        .GetVerse() == 0)) {
                    // Keep track of last broadcast notification to avoid multiple notifications of
                    // the same change
                    mLastNotifiedLocation.Copy(mTempotBookLocation);
                    mLastNotifiedLocationEnd.Copy(end);

                    // Notification data: this engine and a copy of the location
                    otMutableArray<otObject> data = new otMutableArray<otObject>();
                    // A copy is sent because mTempotBookLocation is reused on every call.
                    otBookLocation loc = new otBookLocation(mTempotBookLocation);
                    data.Append(this);
                    data.Append(loc);
                    otNotificationCenter.Instance().PostNotificationWithData(this,
                            otNotificationCenter.TextEngineLocationChangeEvent, data);
                }
            }
        }
    }

    // Direct user-interface-related calls -- no display associated
    public void SetPageScrollingMode(boolean doPageMode) {
        mPageScrollingMode = doPageMode;
        SetDirtyFlag(true);
    }

    public boolean IsPageScrollingMode() {
        return mPageScrollingMode;
    }

    public LineInfo GetLastLineOfCurrentPage_ForPageMode() {
        // Falls back to this view's own height when the parent is not a scroll pane.
        int visibleHeight = miHeight; // Default if we can't get the data any other way
        if (mpParent != null && mpParent.IsScrollPane() == true) {
            otScrollPane scrollPane = (otScrollPane) mpParent;
            visibleHeight = scrollPane.GetHeight();
        }

        int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset);
        LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
        LineInfo prevLine = topLine;
        int numLines = mOffscreenBufferMgr.GetNumberOfLines();
        if (topLine == null && numLines <= 0) {
            // Can't traverse lines that don't yet exist
            return null;
        }
        // When no line is at the scroll offset, the scroll offset is moved to the first line's top
        // and the walk starts there.
        if (topLine == null) {
            topLine = mOffscreenBufferMgr.GetLineAt(0);
            mScrollOffset = topLine.yOffsetToTopOfLine;
            topLineNum = 0;
        }
        for (int i = topLineNum; i < numLines; ++i) {
            LineInfo l = mOffscreenBufferMgr.GetLineAt(i);
            // Distance is measured from the top line's top, not from mScrollOffset.
            int tempY = l.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine;
            if (tempY > visibleHeight) {
                // break when we find the first line that falls past the bottom of the display
                // area
                break;
            }
            prevLine = l;
        }
        return prevLine;
    }
}
