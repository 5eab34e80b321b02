package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.annotations.otManagedHighlighter;
import core.otBook.bookDatabase.Database11;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.android.otAndroidApplication;
import core.otFoundation.graphics.otColor;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.css.otStyleManager;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.workspaces.IContentTabRootObject;

/**
 * Text engine that lays out document text into a line buffer. It also tracks highlights that run
 * across lines and builds tables into an image before drawing them inline.
 */
public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener
{
    protected boolean mIsTableImage = false;
    protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();

    // table stuff
    protected TableImage mTable = null;
    protected boolean mRenderingTable = false;

    protected int mHighlightStartingXPos;
    protected int mX;
    protected Database11 mpDB;
    protected boolean mSpaceOk;
    protected int mLineBufferWidth;
    protected int mLineBufferHeight;
    protected boolean mDoingTagStackInitialization;
    protected TextEngineDataParser mpParser;
    protected otDocument mpDoc;
    protected IOffscreenBufferManager mOffscreenBufferMgr;
    protected boolean mInHyperlink;
    protected boolean mUnderlineHyperlink;

    protected otBookLocation mCurrentRenderingLocation; // latest verse location that was rendered (if configured)

    protected boolean mTrackHyperlinks;
    protected otStyle mCurrentStyle;

    protected TagStack mTagStack;

    protected otBookLocation mTempotBookLocation;
    protected otBookLocation mLastNotifiedLocation;

    protected boolean mTurnOffUserNoteChecking;

    protected HyperlinkContext mCurrentHyperlink;

    protected boolean mEraseFullLineBufferHeight;
    protected boolean mShowHighlights = true;
    protected boolean mHighlightOn;

    protected otStyleManager mStyleManager;

    protected otString mWindowType;

    // ---------------------- highlight rendering code ----------------------
    protected otMutableArray<SingleLineHighlight> mActiveBCVHighlights;

    protected otMutableArray<SingleLineHighlight> mActiveROHighlights;

    /**
     * Copies of the active lists as they stood at the start of the current line.
     * UpdateStartOfLineHighlights rebuilds them.
     */
    protected otMutableArray<SingleLineHighlight> mStartOfLineBCVHighlights;

    protected otMutableArray<SingleLineHighlight> mStartOfLineROHighlights;

    //---------------------------------------------------------------------

    protected otReaderSettings mReaderSettings;

    /**
     * Adds the highlights stored for a book/chapter/verse to the active list. Book, chapter and
     * verse all 0 means use the verse at the parser's current position. An annotation already in
     * the list, matched by object id, is not added twice. Only its x is moved to the current mX.
     */
    public void AddHighlightsForBCV(int book, int chapter, int verse)
    {
        // When reader setting 1233 is true, no highlights are added.
        if (mReaderSettings.GetBoolForId(1233, false) == false)
        {
            boolean use_cur_loc = (book == 0 && chapter == 0 && verse == 0) ? true : false;
            if (use_cur_loc == true)
            {
                GetLocationAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset(), mLastNotifiedLocation, mTempotBookLocation);
                book = mTempotBookLocation.GetBook();
                chapter = mTempotBookLocation.GetChapter();
                verse = mTempotBookLocation.GetVerse();
            }

            otArray<otManagedAnnotation> annotations = otAndroidApplication.getCacheAccessor().getHighlightsForBCV(GetDocId(), book, chapter, verse);

            if (annotations != null && annotations.Length() > 0)
            {
                int len = annotations.Length();

                for (int i = 0; i < len; ++i)
                {
                    otManagedAnnotation temp = annotations.GetAt(i);

                    if (temp != null)
                    {
                        int len2 = mActiveBCVHighlights.Length();

                        for (int j = 0; j < len2; ++j)
                        {
                            SingleLineHighlight slHighlight = mActiveBCVHighlights.GetAt(j);

                            if (slHighlight != null && slHighlight.GetAnnotation() != null)
                            {
                                if (slHighlight.GetAnnotation().getObjectId() == temp.getObjectId())
                                {
                                    slHighlight.mX = mX;
                                    temp = null; // flag that already handled
                                    break;
                                }
                            }
                        }

                        if (temp != null)
                        {
                            SingleLineHighlight temp2 = new SingleLineHighlight(temp, mX);

                            // now append to list
                            mActiveBCVHighlights.Append(temp2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds record/offset highlights starting at the given position to the active list. Record and
     * offset both <= 0 means use the parser's position. Null entries and those failing the doc
     * id/timestamp test are skipped, and duplicates by object id only get their x reset to mX.
     */
    public void AddHighlightsForRO(int record, int offset)
    {
        if (mReaderSettings.GetBoolForId(1233, false) == false)
        {
            boolean use_cur_loc = (record <= 0 && offset <= 0) ? true : false;
            if (use_cur_loc == true)
            {
                record = mpParser.GetRecord();
                offset = mpParser.GetOffset();

                // the ending </p> tag, paragraph number and other hidden single char tags may sit at the end of the
                // previous line. We don't do fixups for plain text however.  So if HTML, add 6 to offset so we assume text starts at beginning of
                // next line
                int offsetFixup = 6;
                if (mpDoc != null && mpDoc.IsPlainTextDocument())
                {
                    offsetFixup = 0;
                }

                // For example, parser record 12 offset 300 looks up 12/306 in an HTML document and
                // 12/300 in plain text.
                offset += offsetFixup;
            }

            otArray<otManagedAnnotation> annotations = otAndroidApplication.getCacheAccessor().getHighlightsForRO(GetDocId(), record, offset);

            int len = 0;

            if (annotations != null && annotations.Length() > 0)
            {
                len = annotations.Length();

                for (int i = 0; i < len; ++i)
                {
                    otManagedAnnotation temp = annotations.GetAt(i);

                    // By operator precedence this reads temp == null || ((begin != 0 || doc id !=
                    // 0) && version != timestamp). An annotation whose record begin and doc id are
                    // both 0 passes whatever its version is.
                    if (temp == null || (temp.GetRecordBegin() != 0 || temp.GetDocId() != 0) && temp.GetDocIdVersion() != GetDocTimeStamp())
                    {
                        temp = null; // did not match doc id and timestamp
                    }
                    else
                    {
                        int len2 = mActiveROHighlights.Length();

                        for (int j = 0; j < len2; ++j)
                        {
                            SingleLineHighlight slHighlight = mActiveROHighlights.GetAt(j);

                            if (slHighlight.GetAnnotation().getObjectId() == temp.getObjectId())
                            {
                                slHighlight.mX = mX;
                                temp = null; // flag that already handled
                                break;
                            }
                        }
                    }

                    if (temp != null)
                    {
                        SingleLineHighlight temp2 = new SingleLineHighlight(temp, mX);

                        // now append to list
                        mActiveROHighlights.Append(temp2);
                    }
                }
            }
        }
    }

    /**
     * Drops book/chapter/verse highlights that end at or before the current rendering verse. When
     * that location is all zero, the verse is resolved from the parser's record and offset.
     */
    public void PruneBCVHighlights()
    {
        int book;
        int chapter;
        int verse;

        boolean use_cur_loc = (mCurrentRenderingLocation.GetBook() == 0 && mCurrentRenderingLocation.GetChapter() == 0 &&
                mCurrentRenderingLocation.GetVerse() == 0) ? true : false;
        if (use_cur_loc == true)
        {
            GetLocationAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset(), mLastNotifiedLocation, mTempotBookLocation);
            book = mTempotBookLocation.GetBook();
            chapter = mTempotBookLocation.GetChapter();
            verse = mTempotBookLocation.GetVerse();
        }
        else
        {
            book = mCurrentRenderingLocation.GetBook();
            chapter = mCurrentRenderingLocation.GetChapter();
            verse = mCurrentRenderingLocation.GetVerse();
        }

        int len = mActiveBCVHighlights.Length();

        // Walks backwards because entries are removed inside the loop. Going forwards would skip
        // the element after each removal.
        for (int i = len - 1; i >= 0; --i)
        {
            SingleLineHighlight slHighlight = mActiveBCVHighlights.GetAt(i);
            otManagedAnnotation h = slHighlight.GetAnnotation();

            otBookLocation endLoc = h.GetEndLocation();

            int endBook = endLoc.GetBook();
            int endChapter = endLoc.GetChapter();
            int endVerse = endLoc.GetVerse();

            // Each of book, chapter and verse is compared on its own. A highlight is pruned only
            // when all three end values are at or below the current ones.
            if (endBook <= book && endChapter <= chapter && endVerse <= verse)
            {
                // this highlight is done now, trash it from our list so that we no longer render it
                otManagedAnnotation annotation = (slHighlight.GetAnnotation());
                mActiveBCVHighlights.Remove(slHighlight);

                if (annotation != null)
                {
                    // stroke the highlight rendered so far
                    otManagedHighlighter highlighter = annotation.GetCachedHighlighter();
                    if (highlighter != null)
                    {
                        StrokeHighlighter(highlighter, slHighlight.mX, 0);
                    }
                }
            }
        }
    }

    /**
     * Drops record/offset highlights whose cached end lies before the current rendering position,
     * stroking each before it goes. When the position is unset (both values <= 0), the parser
     * position is used with the same HTML offset fixup as AddHighlightsForRO.
     */
    public void PruneROHighlights()
    {
        int record = mCurrentRenderingLocation.GetAbsoluteRecord();
        int offset = mCurrentRenderingLocation.GetAbsoluteOffset();

        if (record <= 0 && offset <= 0)
        {
            record = mpParser.GetRecord();
            offset = mpParser.GetOffset();

            // the ending </p> tag, paragraph number and other hidden single char tags may sit at the end of the
            // previous line. We don't do fixups for plain text however.  So if HTML, add 6 to offset so we assume text starts at beginning of next line
            int offsetFixup = 6;
            if (mpDoc != null && mpDoc.IsPlainTextDocument())
            {
                offsetFixup = 0;
            }

            offset += offsetFixup;
        }

        int len = mActiveROHighlights.Length();

        if (len > 0)
        {
            // Removal is deferred to a second pass so the forward index loop above never walks a
            // shrinking list.
            otMutableArray<SingleLineHighlight> highlightsToRemove = new otMutableArray<SingleLineHighlight>();

            int i;
            for (i = 0; i < len; ++i)
            {
                SingleLineHighlight slHighlight = mActiveROHighlights.GetAt(i);
                if (slHighlight != null)
                {
                    otManagedAnnotation h = slHighlight.GetAnnotation();

                    if (h != null)
                    {
                        otBookLocation endLoc = h.GetCachedEndLocation();

                        int endRecord = endLoc.GetAbsoluteRecord();
                        int endOffset = endLoc.GetAbsoluteOffset();

                        // The comparison is strict, so a highlight ending exactly at the current
                        // position stays active. With the end at record 3 offset 100, current
                        // 3/100 keeps it and 3/101 prunes it.
                        if (record > endRecord || (record == endRecord && offset > endOffset))
                        {
                            highlightsToRemove.Append(slHighlight);

                            // stroke the highlight rendered so far
                            otManagedHighlighter highlighter = h.GetCachedHighlighter();
                            if (highlighter != null)
                            {
                                StrokeHighlighter(highlighter, slHighlight.mX, 0);
                            }
                        }
                    }
                }
            }

            for (i = 0; i < highlightsToRemove.Length(); ++i)
            {
                mActiveROHighlights.Remove(highlightsToRemove.GetAt(i));
            }
        }
    }

    /**
     * Moves the starting x of every active highlight, in both lists, to newX.
     */
    public void UpdateHighlightXPosition(int newX)
    {
        int len = mActiveROHighlights.Length();

        int i;
        for (i = 0; i < len; ++i)
        {
            SingleLineHighlight slHighlight = mActiveROHighlights.GetAt(i);
            slHighlight.mX = newX;
        }

        len = mActiveBCVHighlights.Length();

        for (i = 0; i < len; ++i)
        {
            SingleLineHighlight slHighlight = mActiveBCVHighlights.GetAt(i);
            slHighlight.mX = newX;
        }
    }

    /**
     * Snapshots the active record/offset and BCV highlight lists into the start-of-line lists,
     * clearing each first.
     */
    public void UpdateStartOfLineHighlights()
    {
        mStartOfLineROHighlights.Clear();

        int len = mActiveROHighlights.Length();

        int i;
        for (i = 0; i < len; ++i)
        {
            mStartOfLineROHighlights.Append(mActiveROHighlights.GetAt(i));
        }

        for (i = 0; i < mStartOfLineBCVHighlights.Length(); ++i)
        {
            boolean deleteMe = true;

            SingleLineHighlight startOfLineHighlight = mStartOfLineBCVHighlights.GetAt(i);

            int len2 = mActiveBCVHighlights.Length();

            for (int j = 0; j < len2; ++j)
            {
                SingleLineHighlight activeHighlight = mActiveBCVHighlights.GetAt(j);

                if (activeHighlight != null && activeHighlight.GetAnnotation() != null && startOfLineHighlight != null && startOfLineHighlight.GetAnnotation() != null)
                {
                    if (activeHighlight.GetAnnotation().getObjectId() == startOfLineHighlight.GetAnnotation().getObjectId())
                    {
                        deleteMe = false;
                        break;
                    }
                }
            }

            if (deleteMe == true) // this highlight not around anymore
            {
                // Decrementing i makes the loop revisit this slot, which now holds the next
                // element.
                mStartOfLineBCVHighlights.RemoveAt(i);
                --i;
            }
        }

        // now copy the BCV highlights
        mStartOfLineBCVHighlights.Clear();

        len = mActiveBCVHighlights.Length();

        for (i = 0; i < len; ++i)
        {
            mStartOfLineBCVHighlights.Append(mActiveBCVHighlights.GetAt(i));
        }
    }

    /**
     * Applies the current verse's highlight to the style being rendered. This happens only once
     * the verse number has been rendered, or when ignoreIfVerseIsRendered is true. It is skipped
     * if the current style already carries highlighters.
     */
    public void CheckAndDisplayVerseHighlight(boolean checkFromBottomLine, boolean ignoreIfVerseIsRendered)
    {
        if (mReaderSettings.GetBoolForId(1233, false) == false)
        {
            boolean afterVerseNumber;

            if (mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse == true || ignoreIfVerseIsRendered == true)
            {
                afterVerseNumber = true;
            }
            else
            {
                afterVerseNumber = false;
            }

            otArray<otObject> highlighters = mCurrentStyle.GetHighlighters();

            if (mShowHighlights == true && afterVerseNumber == true && (highlighters == null || highlighters.Length() == 0))
            {
                int book;
                int chapter;
                int verse;

                boolean use_cur_loc = (mCurrentRenderingLocation.GetBook() == 0 && mCurrentRenderingLocation.GetChapter() == 0 &&
                        mCurrentRenderingLocation.GetVerse() == 0) ? true : false;
                if (use_cur_loc == true)
                {
                    GetLocationAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset(), mLastNotifiedLocation, mTempotBookLocation);
                    book = mTempotBookLocation.GetBook();
                    chapter = mTempotBookLocation.GetChapter();
                    verse = mTempotBookLocation.GetVerse();

                    // Caches the resolved verse so later calls on this line skip the lookup.
                    mCurrentRenderingLocation.SetVerse(book, chapter, verse);
                }
                else
                {
                    book = mCurrentRenderingLocation.GetBook();
                    chapter = mCurrentRenderingLocation.GetChapter();
                    verse = mCurrentRenderingLocation.GetVerse();
                }

                otAnnotationContextManager context = otAnnotationContextManager.Instance();

                if (context != null)
                {
                    otArray<otManagedAnnotation> annotations = context.GetAnnotationsForBCVLocation(otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID, book, chapter, verse);

                    if (annotations != null && annotations.Length() > 0)
                    {
                        // A highlight style is already pushed. Popping it first keeps pushes and
                        // pops balanced instead of stacking a second highlight style.
                        if (mHighlightOn == true)
                        {
                            PopCurrentStyle();
                            mEraseFullLineBufferHeight = true;
                        }

                        // Only the first annotation's color is used. The overdraw path below
                        // passes all of them as highlighters.
                        otManagedAnnotation highlight = annotations.GetAt(0);
                        otManagedHighlighter highlighter = highlight.GetCachedHighlighter();
                        otColor color = highlighter.GetColor();

                        PushCurrentStyle();

                        if (GetLineBufferDrawPrimitives().SupportsOverdrawBrushHighlights() == true)
                        {
                            mHighlightStartingXPos = mX;
                            otMutableArray<otObject> highlights = new otMutableArray<otObject>();

                            int len = annotations.Length();
                            for (int i = 0; i < len; ++i)
                            {
                                highlights.Append(annotations.GetAt(i));
                            }

                            mCurrentStyle.SetHighlighters(highlights);
                            SetStyle(mCurrentStyle, false);
                        }
                        else
                        {
                            mCurrentStyle.GetCharStyle().Background().Copy(color);
                            SetStyle(mCurrentStyle, false);

                            GetLineBufferDrawPrimitives().SetBackColor(color);
                            // Without overdraw brushes, the background is filled from the current
                            // x with the highlight color before text is drawn on it.
                            GetLineBufferDrawPrimitives().Erase(mX, 0, mLineBufferWidth, mLineBufferHeight);
                        }

                        mHighlightOn = true;
                    }
                    else if (GetLineBufferDrawPrimitives().SupportsOverdrawBrushHighlights() == true)
                    {
                        // No highlight for this verse, so any highlighter left on the styles is
                        // cleared.
                        ClearHighlightFromStyles();
                    }
                }
            }
        }
    }

    // empty here; subclasses may override
    public void ClearHighlightFromStyles()
    {
    }

    /**
     * Draws an icon, padded with a space on each side, for each user note that passes the doc
     * id/version test. It stops and returns true as soon as Space or RenderImage reports done. It
     * returns false when note checking is turned off.
     */
    public boolean DisplayUserNotes(otArray<otManagedAnnotation> annotations)
    {
        boolean done = false;
        if (mTurnOffUserNoteChecking == true)
        {
            done = false;
        }
        else
        {
            boolean isPopup = false;

            // Engine id 20 is handled as a popup. The icon is then rendered with the third
            // RenderImage flag false, and the hyperlink is not ended.
            if (GetEngineId() == 20L)
            {
                isPopup = true;
            }

            if (annotations != null)
            {
                int len = annotations.Length();
                for (int i = 0; i < len && done == false; ++i)
                {
                    otManagedAnnotation note = annotations.GetAt(i);

                    // ignore record based notes that don't match doc id or doc id version
                    if (note.GetRecordBegin() <= 0 ||
                            note.GetDocId() <= 0 ||
                            (note.GetDocIdVersion() == GetDocTimeStamp() || note.GetDocIdVersion() == 0))
                    {
                        // If the line is already done here, nothing of this note has been drawn
                        // and no hyperlink state has changed, so returning is enough.
                        done |= Space(1, false);
                        if (done)
                        {
                            return true;
                        }

                        HyperlinkContext currentHyperlink = null;

                        if (mCurrentHyperlink != null)
                        {
                            // save copy of hyperlink for later restoration
                            currentHyperlink = HyperlinkContext.CreateFromPool();
                            currentHyperlink.Copy(mCurrentHyperlink);
                        }

                        boolean inHyperlink = mInHyperlink;

                        otImage img = note.GetIcon();

                        if (img != null)
                        {
                            boolean doHalfSize = false;

                            if (mCurrentHyperlink != null)
                            {
                            }

                            done |= RenderImage(img, false, (isPopup == false ? true : false), true, doHalfSize);
                        }


                        if (mCurrentHyperlink != null)
                        {
                            mCurrentHyperlink.SetUserNoteHyperlink(note);
                        }

                        mUnderlineHyperlink = false; // no underline for the note icon hyperlink

                        if (isPopup == false)
                        {
                            // end hyperlink to swap back in original
                            EndHyperlink();
                        }

                        mCurrentHyperlink = currentHyperlink;
                        mInHyperlink = inHyperlink;

                        done |= Space(1, false);
                    }
                }
            }
        }

        return done;
    }

    /**
     * Layout 0 is the left margin and 2 the right; any other value returns 0. Units follow the
     * paragraph style flags: em, then percent of the offscreen buffer width, then raw pixels. For
     * example, a 10 percent left margin on a 480-pixel buffer gives 48.
     */
    public int GetMarginInPixels(int layout)
    {
        int RetVal = 0;

        if (mCurrentStyle != null)
        {
            switch (layout)
            {
                case 0: // left
                    if (mCurrentStyle.GetParagraphStyle().IsSetLeftMargin() == true)
                    {
                        if (mCurrentStyle.GetParagraphStyle().FlagIsSet(5) == true)
                        {
                            RetVal = GetEM(mCurrentStyle.GetParagraphStyle().LeftMargin());
                        }
                        else if (mCurrentStyle.GetParagraphStyle().FlagIsSet(4) == true)
                        {
                            RetVal = (int) (mCurrentStyle.GetParagraphStyle().LeftMargin() / 100.0f * mOffscreenBufferMgr.GetWidth());
                        }
                        else if (mCurrentStyle.GetParagraphStyle().IsSetLeftMargin() == true)
                        {
                            RetVal = mCurrentStyle.GetParagraphStyle().LeftMargin();
                        }
                    }
                    break;

                case 2: // right
                    if (mCurrentStyle.GetParagraphStyle().IsSetRightMargin() == true)
                    {
                        if (mCurrentStyle.GetParagraphStyle().FlagIsSet(8) == true)
                        {
                            RetVal = GetEM(mCurrentStyle.GetParagraphStyle().RightMargin());
                        }
                        else if (mCurrentStyle.GetParagraphStyle().FlagIsSet(7) == true)
                        {
                            RetVal = (int) (mCurrentStyle.GetParagraphStyle().RightMargin() / 100.0f * mOffscreenBufferMgr.GetWidth());
                        }
                        else if (mCurrentStyle.GetParagraphStyle().IsSetRightMargin() == true)
                        {
                            RetVal = mCurrentStyle.GetParagraphStyle().RightMargin();
                        }
                    }

            }
        }

        return RetVal;
    }

    /**
     * Left padding in pixels, with the same em / percent / pixel rules as GetMarginInPixels.
     * Returns 0 without a current style.
     */
    public int GetPaddingInPixels()
    {
        int RetVal = 0;

        if (mCurrentStyle != null && mCurrentStyle.GetParagraphStyle().IsSetLeftPadding() == true)
        {
            if (mCurrentStyle.GetParagraphStyle().FlagIsSet(17) == true)
            {
                RetVal = GetEM(mCurrentStyle.GetParagraphStyle().LeftPadding());
            }
            else if (mCurrentStyle.GetParagraphStyle().FlagIsSet(16) == true)
            {
                RetVal = (int) (mCurrentStyle.GetParagraphStyle().LeftPadding() / 100.0f * mOffscreenBufferMgr.GetWidth());
            }
            else if (mCurrentStyle.GetParagraphStyle().IsSetLeftPadding() == true)
            {
                RetVal = mCurrentStyle.GetParagraphStyle().LeftPadding();
            }
        }

        return RetVal;
    }


    /**
     * Usable line width. Padding and miLeft are each counted twice. For example, width 480,
     * margins 20 and 10, padding 5 and miLeft 8 give 480 - (30 + 10 + 16) = 424.
     */
    public int GetMaxScreenWidthLessMargins()
    {
        int size = mLineBufferWidth - (GetMarginInPixels(0) + GetMarginInPixels(2) + (GetPaddingInPixels() * 2) +
                (miLeft * 2));

        return size;
    }

    /**
     * Opens a table. In the related_content_cell_view window no table is built; the current line
     * is just ended. Otherwise a TableImage sized to the usable width collects the rows and cells
     * that follow. Returns true when user notes at this position filled the line, and the tag is
     * then not pushed.
     */
    @Override
    public boolean StartTableTag(int border, int width, int cellpadding, int align)
    {
        boolean done = false;
        // The literal carries a trailing '\0' to match the terminated character array form that
        // otString compares against.
        if (mWindowType.Equals("related_content_cell_view\0".toCharArray()))
        {
            MarkPositionOkForLineBreak(false); // end current verse line

            if (IsAtStartingEdge() == false)
            {
                NewLine(true, false, true);
            }
            done = true;
        }
        else
        {
            mTable = new TableImage(GetMaxScreenWidthLessMargins(), width, border, 0, cellpadding, align);
            mRenderingTable = true;

            if (mDoingTagStackInitialization == true || CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()) == false)
            {
                mTagStack.PushTag(44, mpParser.GetRecord(), mpParser.GetOffset());
            }
            else
            {
                done = true;
            }
        }

        return done;
    }

    /**
     * Finishes an open table, renders it to an image and draws that image inline. Returns false if
     * no table is open. When user notes at this position are displayed, the tag is not popped and
     * true is returned whatever the image result was.
     */
    @Override
    public boolean EndTableTag()
    {
        boolean done = true;

        if (mRenderingTable == true && mTable != null)
        {
            // The table is rendered unscaled so its image matches the width it was laid out for.
            mTable.UnsetScale(); // make sure not scaled

            // render the table into the image
            mTable.RenderTable();
            mRenderingTable = false;

            // mIsTableImage is true only for the duration of this RenderImage call.
            mIsTableImage = true;
            boolean rendered = RenderImage(mTable.GetTableImage(), mTrackHyperlinks, true, true, false);
            mIsTableImage = false;

            if (mCurrentHyperlink != null)
            {
                // The hyperlink keeps its own reference to the table, so clearing mTable below
                // leaves it reachable from there.
                mCurrentHyperlink.SetTableHyperlink(mTable, true);
            }
            else
            {
                mTable = null; // nothing using it, kill it
            }

            // If the image did not fit, the hyperlink opened for it is closed here.
            if (rendered == false && mCurrentHyperlink != null)
            {
                EndHyperlink();
            }

            mTable = null;

            if (mDoingTagStackInitialization == true || CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()) == false)
            {
                mTagStack.PopTag(544);
                done = rendered;
            }
        }
        else
        {
            done = false;
        }

        return done;
    }

    /**
     * Adds a row to the open table, styled by the class word classID, where -1 means no class.
     * Without an open table nothing happens and no tag is pushed.
     */
    @Override
    public boolean StartTableRowTag(int classID)
    {
        boolean done = false;

        if (mTable != null)
        {
            // construct style from classID
            otStyle style = null;

            if (classID > -1)
            {
                otString class_type = new otString(mpDB.GetWord(classID, false));
                style = mStyleManager.GetStyle(class_type);

                if (style == null)
                {
                    // Falls back to the class selector form with a leading '.' when the bare word
                    // has no style.
                    class_type.InsertAt(0, ".\0".toCharArray());
                    style = mStyleManager.GetStyle(class_type);
                }

                if (style != null)
                {
                    style.Validate();
                }
            }

            mTable.AddRow(style);

            if (mDoingTagStackInitialization == true || CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()) == false)
            {
                mTagStack.PushTag(45, mpParser.GetRecord(), mpParser.GetOffset());
            }
            else
            {
                done = true;
            }
        }

        return done;
    }

    /**
     * Closes the current row. Unlike StartTableRowTag, the tag is popped even when no table is
     * open.
     */
    @Override
    public boolean EndTableRowTag()
    {
        boolean done = false;

        if (mTable != null)
        {
            mTable.EndRow();
        }

        if (mDoingTagStackInitialization == true || CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()) == false)
        {
            mTagStack.PopTag(545);
        }
        else
        {
            done = true;
        }

        return done;
    }
    /**
     * Adds a cell with the given span and width to the current row, styled as in StartTableRowTag.
     * Without an open table nothing happens and no tag is pushed.
     */
    @Override
    public boolean StartTableDataTag(int classID, int width, int colspan, int rowspan)
    {
        boolean done = false;

        if (mTable != null)
        {
            // construct style from classID
            otStyle style = null;

            if (classID > -1)
            {
                otString class_type = new otString(mpDB.GetWord(classID, false));
                style = mStyleManager.GetStyle(class_type);

                if (style == null)
                {
                    class_type.InsertAt(0, ".\0".toCharArray());
                    style = mStyleManager.GetStyle(class_type);
                }

                if (style != null)
                {
                    style.Validate();
                }
            }

            mSpaceOk = false;

            mTable.AddCell(colspan, rowspan, width, style);

            if (mDoingTagStackInitialization == true || CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()) == false)
            {
                mTagStack.PushTag(46, mpParser.GetRecord(), mpParser.GetOffset());
            }
            else
            {
                done = true;
            }
        }

        return done;
    }

}
