package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.css.otStyleManager;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.workspaces.IContentTabRootObject;

/**
 * Lays out and draws document text through one of two offscreen buffer managers and answers the
 * view's scrolling queries. Rendering state lives in fields, so the render entry points are not
 * reentrant.
 */
public class TextEngine extends ITextEngine
        implements IContentTabRootObject, ScrollingResetListener
{
    protected boolean mIsScrolling = false;

    // these are used when the rendering class returns data about the rendering
    protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();

    protected int mRecord, mOffset; // current location of rendering
    public int mIPhoneScrollOffset; // used to allow line scrolling
    protected int mRenderOneTagSectionCount;
    protected boolean mIsLightweight;
    protected boolean mDoParseAndRenderer, mRenderVarsSetFromOffscreenInitialization,
            mInitFromTagStack, mHighlightersAlreadySetForNextInitialization;
    protected TextEngineDataParser mpParser;
    protected otDocument mpDoc;
    protected ContinuesTextOffscreenBufferManager mContinuesTextOffscreenBufferManager;
    protected MultiColumnOffscreenBufferManager mMultiColumnOffscreenBufferManager;
    protected IOffscreenBufferManager mOffscreenBufferMgr; // points to one of the above two managers as needed
    protected boolean mInHyperlink; // are we currently processing a hyperlink.
    protected otBookLocation mCurrentRenderingLocation; // this is the effective location of the text at mRecord and mOffset
    protected TagStack mTagStack;
    protected boolean mRenderOnlyOneLine;
    /**
     * -1 disables the cutoff. RenderFromLineToYOffset sets it for one pass and puts -1 back.
     */
    protected int mRenderPastYOffset;  // y offset to stop rendering at, -1 will draw everything
    protected HyperlinkContext mCurrentHyperlink;
    protected HyperlinkContext mHyperlinkContextAtStartOfLine; // used by the line rendering.
    protected boolean mPageScrollingMode; // is the paging engine active
    protected otStyleManager mStyleManager;
    protected otString mWindowType;

    protected otMutableArray<SingleLineHighlight> mActiveBCVHighlights;
    protected otMutableArray<SingleLineHighlight> mActiveROHighlights;
    protected otMutableArray<SingleLineHighlight> mStartOfLineBCVHighlights;
    protected otMutableArray<SingleLineHighlight> mStartOfLineROHighlights;

    protected otReaderSettings mReaderSettings;

    ///////////////////////////////////
    ///////////////////////////////////
    // scrolling interface
    ///////////////////////////////////
    ///////////////////////////////////
    public boolean IsAtEndOfScrolling(int height,
                                      int yScrollOffset,
                                      boolean checkForLastLineOnTop)
    {
        // When mRenderOneTagSectionCount is positive, the end is reported at once, before the
        // parser or buffer is consulted. With no parser the answer is false.
        if (mRenderOneTagSectionCount >= 1)
        {
            return true; // indicate that we are at the end of scrolling
        }

        if (mpParser == null)
        {
            return false; // we don't have a parser so we don't get to the end of scrolling YET
        }

        if (mOffscreenBufferMgr.ManagerHandlesPageSwipes())
        {
            // In paging mode the answer depends only on where the line after the last shown line
            // starts. A null line means none is known, so it is not the end.
            LineInfo lastLine = mOffscreenBufferMgr.GetStartOfLineAfterLastLine(); // this routine knows if it is paging
            if (lastLine == null)
                return false; // there isn't a last line so we aren't at the end of scrolling

            int endRecord = mpParser.GetStartTextRecord() + mpParser.GetNumberTextRecords() - 1; // -1 converts to zero based index
            int endRecordSize = mpParser.GetTextRecordSize(endRecord); // size of the last record
            // Worked example: if the last record has size 1000, the paged test below treats
            // offsets of 994 or more as the end, and the continuous branch subtracts one more,
            // giving 993. Plain text documents use 1000 and 999.
            int offsetFixupAmount = 6; // typically the record ends with </X>

            // handle plain text - there isn't a trailing </X>
            //
            if (mpDoc.IsPlainTextDocument())
            {
                offsetFixupAmount = 0;
            }

            // if past the record or the offset is in the closing </X> tag consider that past any valid content
            boolean atEndOfTextSection = lastLine.record > endRecord || (lastLine.record == endRecord && lastLine.offset >= endRecordSize - offsetFixupAmount);
            return atEndOfTextSection;
        }
        else
        {
            // This is the line under the top of the view; -1 means no line is there.
            int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset + yScrollOffset);

            int endRecord = mpParser.GetStartTextRecord() + mpParser.GetNumberTextRecords() - 1; // -1 converts to zero based index
            int endRecordSize = mpParser.GetTextRecordSize(endRecord); // size of the last record
            // Only -1 with a positive offset counts as past the last line. At offset 0, -1 means
            // nothing is laid out there, so an empty buffer at the top does not count.
            boolean yOffsetPastLastLine = topLineNum == -1 && mScrollOffset + yScrollOffset > 0;
            int offsetFixupAmount = 6; // typically the record ends with </X>

            // handle plain text - there isn't a trailing </X>
            //
            if (mpDoc.IsPlainTextDocument())
            {
                offsetFixupAmount = 0;
            }

            // The end of the text is judged by what the offscreen buffer has laid out, not by what
            // is visible. Both tests below require it.
            int recordAtEndOfOffscreen = mOffscreenBufferMgr.GetRecordAtEnd();
            int offsetAtEndOfOffscreen = mOffscreenBufferMgr.GetOffsetAtEnd();
            // the last line of the document has been found if we are past the last record or at the end of the last record
            boolean atEndOfTextSection = recordAtEndOfOffscreen > endRecord || (recordAtEndOfOffscreen == endRecord && offsetAtEndOfOffscreen >= endRecordSize - offsetFixupAmount - 1);

            // With checkForLastLineOnTop, the top visible line must be the buffer's last line or
            // past it. Otherwise the bottom of the view (offsets plus height) must reach the
            // bottom of the last line.
            if (checkForLastLineOnTop)
            {
                // at the end of scrolling if the top line is past the last line or is the last line of the offscreen buffer.
                //
                if (atEndOfTextSection && (yOffsetPastLastLine || topLineNum >= mOffscreenBufferMgr.GetNumberOfLines() - 1))
                {
                    return true;
                }
            }
            // here we check if the bottom of the visible area reaches the bottom of the last line
            else if (atEndOfTextSection && mOffscreenBufferMgr.GetNumberOfLines() > 0)
            {
                LineInfo lastLine = mOffscreenBufferMgr.GetLineAt(mOffscreenBufferMgr.GetNumberOfLines() - 1);
                if (mScrollOffset + yScrollOffset + height >= lastLine.yOffsetToBottomOfLine)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean IsAtStartOfScrolling(int yScrollOffset)
    {
        // without an offscreen buffer we are considered at the start
        if (mOffscreenBufferMgr != null)
        {
            // With no offscreen buffer the view counts as at its start.
            LineInfo topLine;

            if (mOffscreenBufferMgr.ManagerHandlesPageSwipes())
            {
                topLine = mOffscreenBufferMgr.GetFirstLineOfCurrentPage(); // this routine knows if it is paging
            }
            else
            {
                // Unlike the end test, this offset also includes mIPhoneScrollOffset.
                int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset + mIPhoneScrollOffset + yScrollOffset);
                topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
            }

            // Start means the top line begins in the parser's first text record at offset 0 or
            // less. A missing top line counts as not at start.
            return topLine != null && topLine.record == mpParser.GetStartTextRecord() && topLine.offset <= 0;
        }
        return true;
    }

    @Override
    public int GetScrollableAreaHeight()
    {
        return GetPreferedHeight();
    }

    @Override
    public void ScrollingDone()
    {
        // Cleared before the repaint is posted, so the redraw it triggers sees scrolling as
        // finished.
        mIsScrolling = false;

        //Redraw due to scrolling
        otNotificationCenter.Instance()
                .PostNotificationWithDataOnMainThread(this, otNotificationCenter.RepaintEvent, this);
    }

    @Override
    public boolean ScrollingStart()
    {
        //Do nothing except marking that we have started scrolling.

        mIsScrolling = true;

        // Always returns false; only the flag changes.
        return false;
    }


    ///////////////////////////////////
    ///////////////////////////////////
    // end scrolling interface
    ///////////////////////////////////
    ///////////////////////////////////


    public void SetRenderingLocation(int record, int offset)
    {
        mRecord = record;
        mOffset = offset;
        // Marks that the next render must parse again from the new record and offset.
        mDoParseAndRenderer = true;
    }

    public void RenderFromLineToYOffset(otDrawPrimitives draw, LineInfo line, int yPos)
    {
        RenderFromLineToYOffset(draw, line, yPos, false);
    }

    //////////////////////////////////////
    //
    //////////////////////////////////////
    public void RenderFromLineToYOffset(otDrawPrimitives draw, LineInfo line, int yPos, boolean doFalseRender)
    {
        // remember and restore the data that is modified in this routine's class variables since this isn't reentrant
        int saveRecord = mRecord;
        // Saved here and restored at the end, because the render below moves mRecord and mOffset.
        int saveOffset = mOffset;

        mRecord = line.record;
        mOffset = line.offset;

        // reset the hyperlink tracking variables
        mCurrentHyperlink = null;
        mHyperlinkContextAtStartOfLine = null;
        mInHyperlink = false;

        mCurrentRenderingLocation.SetVerse(line.book, line.chapter, line.verse);
        mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Copy(mCurrentRenderingLocation);
        mLineBufferInfo.mStartOfLineLocation.Copy(mCurrentRenderingLocation);

        mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse = line.renderedVerseNumberForCurrentVerse;


        // initialize the tag stack from the line
        mInitFromTagStack = true;
        mTagStack.CopyFrom(line);

        // do initialize active highlights for the line we are rendering
        mActiveROHighlights.Clear();
        // Fresh SingleLineHighlight copies are made, so rendering never alters the entries stored
        // in line. The same copy goes into both the active and start-of-line lists, so a change to
        // one shows in the other.
        mStartOfLineROHighlights.Clear();
        for (int i = 0, len = line.mActiveROHighlights.Length(); i < len; i++)
        {
            SingleLineHighlight slHighlight = line.mActiveROHighlights.GetAt(i);
            SingleLineHighlight newSLHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
            mActiveROHighlights.Append(newSLHighlight);
            mStartOfLineROHighlights.Append(newSLHighlight); // the two are the same
        }

        mActiveBCVHighlights.Clear();
        mStartOfLineBCVHighlights.Clear();
        for (int i = 0, len = line.mActiveBCVHighlights.Length(); i < len; i++)
        {
            SingleLineHighlight slHighlight = line.mActiveBCVHighlights.GetAt(i);
            SingleLineHighlight newSLHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
            mActiveBCVHighlights.Append(newSLHighlight);
            mStartOfLineBCVHighlights.Append(newSLHighlight); // the two are the same
        }

        mDoParseAndRenderer = true;
        mRenderPastYOffset = yPos;
        mLineBufferInfo.mLineInfo.mPixelIndentAmount = line.mPixelIndentAmount;
        mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = line.mWordWrapPixelIndentSet;
        mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = line.mWordWrapPixelIndent;

        // the highlighters and render variables were set above from the line
        //
        mHighlightersAlreadySetForNextInitialization = true;
        // These flags are set only for the duration of this render. Both are cleared right after,
        // so later renders don't inherit them.
        mRenderVarsSetFromOffscreenInitialization = true;

        if (doFalseRender)
        {
            ParseAndFalseRender(draw);
        }
        else
        {
            ParseAndRender(draw);
        }

        mRenderVarsSetFromOffscreenInitialization = false;
        mHighlightersAlreadySetForNextInitialization = false;

        // clear things that we set
        mRenderPastYOffset = -1;

        // restore the data that is modified in this routine's class variables since this isn't reentrant
        mRecord = saveRecord;
        mOffset = saveOffset;
    }

    //////////////////////////////////////
    //
    //////////////////////////////////////
    public void RenderOneLine(otDrawPrimitives draw, LineInfo line)
    {
        // reset the hyperlink tracking variables
        mCurrentHyperlink = null;
        // Unlike RenderFromLineToYOffset, this does not save mRecord and mOffset, so after the
        // call they point at the line's start. mInHyperlink is not reset here either.
        mHyperlinkContextAtStartOfLine = null;
        mRecord = line.record;
        mOffset = line.offset;

        // This uses the line's start-of-line verse fields rather than its book, chapter and verse.
        mCurrentRenderingLocation.SetVerse(line.startOfLineBook, line.startOfLineChapter, line.startOfLineVerse);
        mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Copy(mCurrentRenderingLocation);
        mLineBufferInfo.mStartOfLineLocation.Copy(mCurrentRenderingLocation);

        mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse = line.renderedVerseNumberForCurrentVerse;


        // initialize the tag stack from the line
        mInitFromTagStack = true;
        mTagStack.CopyFrom(line);

        mLineBufferInfo.mLineInfo.mPixelIndentAmount = line.mPixelIndentAmount;
        mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = line.mWordWrapPixelIndentSet;
        mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = line.mWordWrapPixelIndent;

        // do initialize active highlights for the line we are rendering
        mActiveROHighlights.Clear();
        mStartOfLineROHighlights.Clear();
        for (int i = 0, len = line.mActiveROHighlights.Length(); i < len; i++)
        {
            SingleLineHighlight slHighlight = line.mActiveROHighlights.GetAt(i);
            SingleLineHighlight newSLHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
            mActiveROHighlights.Append(newSLHighlight);
            mStartOfLineROHighlights.Append(newSLHighlight); // the two are the same
        }

        mActiveBCVHighlights.Clear();
        mStartOfLineBCVHighlights.Clear();
        for (int i = 0, len = line.mActiveBCVHighlights.Length(); i < len; i++)
        {
            SingleLineHighlight slHighlight = line.mActiveBCVHighlights.GetAt(i);
            SingleLineHighlight newSLHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
            mActiveBCVHighlights.Append(newSLHighlight);
            mStartOfLineBCVHighlights.Append(newSLHighlight); // the two are the same
        }

        mDoParseAndRenderer = true;
        // Limits the pass to one line; it is reset to false after rendering.
        mRenderOnlyOneLine = true;

        // the highlighters and render variables were set above from the line
        //
        mRenderVarsSetFromOffscreenInitialization = true;
        mHighlightersAlreadySetForNextInitialization = true;

        ParseAndRender(draw);

        mRenderVarsSetFromOffscreenInitialization = false;
        mHighlightersAlreadySetForNextInitialization = false;

        mRenderOnlyOneLine = false;
    }

    // picks the offscreen buffer manager and configures it from the window's style
    public void CheckAndSetOffscreenBuffer()
    {
        // Without a style manager nothing changes, including which buffer manager is in use.
        if (mStyleManager != null)
        {
            //set off screen buffer
            long engineId = GetEngineId();
            // Engine ids map to numbered styles: 2 and 11 share 22, 20 and 16 share 27, and 14 and
            // 12 use 26 unless the window type is "search_result". Any other id uses 20.
            otStyle style = null;

            if (engineId == 1L)
            {
                style = mStyleManager.GetStyle(21);
            }
            else if (engineId == 2L)
            {
                style = mStyleManager.GetStyle(22);
            }
            else if (engineId == 20L)
            {
                style = mStyleManager.GetStyle(27);
            }
            else if (engineId == 11L)
            {
                style = mStyleManager.GetStyle(22);
            }
            else if (engineId == 16L)
            {
                style = mStyleManager.GetStyle(27);
            }
            else if (engineId == 14L)
            {
                if (mWindowType.Equals("search_result\0".toCharArray())) // use the CSS style named after the window type
                {
                    style = mStyleManager.GetStyle(mWindowType);
                }
                else
                {
                    style = mStyleManager.GetStyle(26);
                }

            }
            else if (engineId == 12L)
            {
                if (mWindowType.Equals("search_result\0".toCharArray())) // use the CSS style named after the window type
                {
                    style = mStyleManager.GetStyle(mWindowType);
                }
                else
                {
                    style = mStyleManager.GetStyle(26);
                }
            }
            else
            {
                style = mStyleManager.GetStyle(20);
            }

            // create page style for page
            boolean multicolumn = true;
            // The defaults select the multi-column manager with one column. A style whose column
            // count is 0 or less turns multicolumn off.
            int columns = 1;

            if (style != null && style.GetParagraphStyle().IsSetColumns())
            {
                columns = style.GetParagraphStyle().Columns();
                multicolumn = columns > 0;
            }

            // Below a width of 700 the count drops to 1, but the multi-column manager is still
            // chosen when page scrolling is on.
            if (GetWidth() < 700)
            {
                columns = 1;
            }

            // Outside page-scrolling mode the continuous manager is used whatever the style says.
            if (!mPageScrollingMode)
            {
                multicolumn = false;
            }

            // force 1 column for lightweight engines
            if (mIsLightweight)
            {
                // This comes after the page-scrolling check, so lightweight engines always get the
                // multi-column manager with one column, drawing only the current page.
                multicolumn = true;
                columns = 1;
                mMultiColumnOffscreenBufferManager.SetDrawCurrentPageOnly(true);
            }

            // Reader setting 192 only acts when exactly two columns were chosen. It then forces
            // one column and a 1 percent inset.
            boolean overrideMargeForColumnOverride = false;
            // force 1 column if desired
            if ((mReaderSettings.GetBoolForId(192, false))
                    && (columns == 2))
            {
                columns = 1;
                overrideMargeForColumnOverride = true;
            }


            // With no style, insets and spacing keep their current values, but a manager is still
            // chosen below.
            if (style != null)
            {
                int pixelIndent = 0;
                if (style.GetParagraphStyle().IsSetLeftMargin())
                {
                    pixelIndent = style.GetParagraphStyle().LeftMargin();
                }

                int columnSpacing = 0;
                if (style.GetParagraphStyle().IsSetColumnSpacing())
                {
                    columnSpacing = style.GetParagraphStyle().ColumnSpacing();
                }

                if (overrideMargeForColumnOverride)
                {
                    pixelIndent = 1;
                }

                // Percent inset: 5 at width 800 gives 40. With the setting-192 override, 1 at
                // width 1000 gives 10.
                if (overrideMargeForColumnOverride || style.GetParagraphStyle().FlagIsSet(4))
                {
                    // convert the percentage to pixels based on the width
                    pixelIndent = (int) ((pixelIndent / 100.0f) * GetWidth());
                }
                else if (style.GetParagraphStyle().FlagIsSet(5))
                {
                    pixelIndent = GetEM(pixelIndent);
                }

                if (style.GetParagraphStyle().IsSetColumnSpacing())
                {
                    if (style.GetParagraphStyle().FlagIsSet(29))
                    {
                        columnSpacing = GetEM(columnSpacing);
                    }
                    else if (style.GetParagraphStyle().FlagIsSet(28))
                    {
                        // This scales by the width of mOffscreenBufferMgr as it stands before the
                        // reassignment below, which is the manager chosen before this call. For
                        // example, 2 percent of a width of 900 gives 18.
                        columnSpacing = (int) ((columnSpacing / 100.0f) * mOffscreenBufferMgr.GetWidth());
                    }
                }

                if (mReaderSettings.GetBoolForId(1242, false))
                {
                    // Reader setting 1242 removes the inset on both managers. Otherwise both get
                    // the same inset, so switching managers keeps the margin.
                    mMultiColumnOffscreenBufferManager.SetPageInset(0);
                    mContinuesTextOffscreenBufferManager.SetPageInset(0);
                }
                else
                {
                    mMultiColumnOffscreenBufferManager.SetPageInset(pixelIndent);
                    mContinuesTextOffscreenBufferManager.SetPageInset(pixelIndent);
                }

                // Zero or unset spacing leaves the manager's current spacing unchanged.
                if (columnSpacing > 0)
                    mMultiColumnOffscreenBufferManager.SetColumnSpacing(columnSpacing);
            }

            if (multicolumn)
            {
                mOffscreenBufferMgr = mMultiColumnOffscreenBufferManager;
                mMultiColumnOffscreenBufferManager.setNumberOfColumnsPerPage(columns);
            }
            else
            {
                mOffscreenBufferMgr = mContinuesTextOffscreenBufferManager;
            }

            mOffscreenBufferMgr.SetBackColor(GetBackColor());
        }
    }//end of CheckAndSetOffscreenBuffer
}
