package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.bookDatabase.Database11;
import core.otBook.history.otHistoryContextManager;
import core.otBook.history.otManagedHistoryEvent;
import core.otBook.library.otDocument;
import core.otBook.library.otLibrary;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otReader.workspaces.IContentTabRootObject;

/**
 * Text engine that keeps this engine's back/forward history and draws its text by copying from an
 * offscreen buffer manager. It also posts notifications when the line at the top of the view
 * changes verse or record offset.
 */
public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener
{
	protected boolean mShuttingDown = false;
	
	protected int mBorderInset;
	
	protected Database11 mpDB;
	protected boolean mDoParseAndRenderer;

	protected int mTextHighlightStartRecord;
	protected int mTextHighlightStartOffset;
	protected int mTextHighlightEndRecord;
	protected int mTextHighlightEndOffset;
	
	protected TextEngineDataParser mpParser;
	
	protected otDocument mpDoc;
	
	protected boolean mInSpecialCaseRenderAhead;

	protected IOffscreenBufferManager mOffscreenBufferMgr;
	protected HyperlinkContext mSelectedHyperlink;
	protected HyperlinkContext mHyperlinkContextAtOkPortionOfLine;
	protected otBookLocation mTempotBookLocation;
	protected otBookLocation mLastNotifiedLocation;
	protected boolean mResetScrollingPositionOnNextDraw;

	protected HyperlinkContext mCurrentHyperlink;
	protected HyperlinkContext mQuickDrawHyperlink;

	protected HyperlinkContext mHyperlinkContextAtStartOfLine;
	
	protected boolean mPageScrollingMode;
	
	protected int mVisibleHeight;

	protected boolean mSuppressHistoryEvents;
	protected boolean mClearBackHistoryOnNextHistoryEvent;
	
        /**
         * The history moves forward only when a next entry exists and its document is still in the
         * library. Otherwise nothing changes and null is returned. The history cursor is advanced
         * before the engine is navigated.
         */
        public otBookLocation GoForward()
        {
                otHistoryContextManager pHist = otHistoryContextManager.Instance();
                if (pHist != null)
                {
                        otManagedHistoryEvent pCurEntry = pHist.GetCurEntry(GetEngineId());
                        if (pCurEntry != null)
                        {
                                otManagedHistoryEvent pEntry = pCurEntry.GetNext();
                                if (pEntry != null && otLibrary.Instance().GetDocumentFromDocId(pEntry.GetDocId()) != null)
                                {
                                        pHist.GoForward(GetEngineId());
                                        otBookLocation location = pEntry.GetLocation();
                                        TextEngineManager.Instance().GoToLocationInEngine(location, this);
                                        return location;
                                }
                        }
                }

                return null;
        }
        
        /**
         * An entry is added only for a nonzero document id. It is skipped when the current entry
         * already has the same location and document, which keeps the forward list intact.
         */
        public void AddCurrentLocationToHistoryAndBackForwardHistory()
        {
                if (GetEngineId() != 14L && (mShuttingDown || !mDoParseAndRenderer))
                {
                        otBookLocation pLocation = new otBookLocation();
                        long DocId = GetLocation(pLocation);

                        //dont add history (and thus clear BackForward history) if location not valid
                        if (DocId != 0)
                        {
                                if (mpDB != null)
                                {
                                        // cache the StartTextRecord of the document if it isn't cached yet
                                        otDocument libDoc = otLibrary.Instance().GetDocumentFromDocId(mpDoc.GetDocId());
                                        // The start text record is written to the pdb file only
                                        // once, and only for a downloaded document that has a pdb
                                        // file.
                                        if (libDoc != null && libDoc.IsDownloaded() && libDoc.GetPdbFile() != null)
                                                if(!libDoc.GetPdbFile().HasCachedStartTextRecord())
                                                         libDoc.GetPdbFile().SetStartTextRecord(mpParser.GetStartTextRecord());
                                }


                                //determine if the current location is in the History already, in which case we dont add it
                                otHistoryContextManager pHist = otHistoryContextManager.Instance();
                                if (pHist != null)
                                {
                                        boolean AddHere = false;

                                        otManagedHistoryEvent _event = pHist.GetCurEntry(GetEngineId());
                                        if (_event != null)
                                        {
                                               otBookLocation pCurHistoryLocation = _event.GetLocation();
                                               if (!pCurHistoryLocation.Equals(pLocation) || pCurHistoryLocation.GetDocId() != DocId)
                                                       AddHere = true;
                                        }
                                        else
                                               AddHere = true;


                                        if (AddHere)
                                        {
                                               long docId = GetDocId();
                                               Database11 db = GetDatabase();
                                               // Events are marked suppressed for the global
                                               // history when this engine suppresses them, and
                                               // always for document ids 21047 to 21054.
                                               boolean suppressGlobalHistory = (mSuppressHistoryEvents || (docId >= 21047 && docId <= 21054));

                                               // The timestamp stays 0 when there is no database or
                                               // data source.
                                               int timestamp = 0;
                                               if (db != null && db.GetDataSource() != null)
                                                   timestamp = db.GetDataSource().GetCreationDate();

                                               // A positive book number adds a verse-tagged event.
                                               // Book 0 or below stores only the record and offset.
                                               if(pLocation.GetBook()>200)
                                                    pHist.AddRecordOffsetAtVerseEvent(pLocation.GetAbsoluteRecord(), pLocation.GetAbsoluteOffset(), pLocation.GetBook(), pLocation.GetChapter(), pLocation.GetVerse(), GetEngineId(), docId, timestamp, suppressGlobalHistory);
                                               else if(pLocation.GetBook()>0)
                                                    pHist.AddRecordOffsetAtVerseEvent(pLocation.GetAbsoluteRecord(), pLocation.GetAbsoluteOffset(), pLocation.GetBook(), pLocation.GetChapter(), pLocation.GetVerse(), GetEngineId(), docId, timestamp, suppressGlobalHistory);
                                               else
                                                    pHist.AddRecordOffsetEvent(pLocation.GetAbsoluteRecord(), pLocation.GetAbsoluteOffset(), GetEngineId(), docId, timestamp, suppressGlobalHistory);


                                               // This flag is one-shot. The back list is cut at the
                                               // entry just added, so Back cannot go past it.
                                               if (mClearBackHistoryOnNextHistoryEvent)
                                               {
                                                       mClearBackHistoryOnNextHistoryEvent = false;

                                                       //clear the back list for this engine
                                                       otManagedHistoryEvent pCurEvent = pHist.GetCurEntry(GetEngineId());
                                                       if (pCurEvent != null)
                                                               pCurEvent.SetPrev(null);
                                               }
                                        }
                                }
                        }
                }
        }

        
        public void SetSuppressingHistoryEvents(boolean suppress)
        {
        	// TRUE marks history events added by this engine as suppressed for the global history
        	mSuppressHistoryEvents = suppress;
        }

        public boolean IsSuppressingHistoryEvents()
        {
            return mSuppressHistoryEvents;
        }

        /**
         * Copies miHeight rows from source y 0 of the buffer. Does nothing without a buffer
         * manager or draw primitives.
         */
        public void RenderFromOffscreen(otDrawPrimitives idp)
        {
                if (mOffscreenBufferMgr != null && idp != null)
                {
                        //copy from cache
                        mOffscreenBufferMgr.DrawRegion(idp, miLeft, miTop, 0, miHeight, mPageScrollingMode);
                }
        }

        @Override
        public int GetPreferedHeight()
        {
                int height = 0;
                if (mpParent != null)
                        height = mpParent.GetHeight();

                int numScreensToRender = 1;

                if (mPageScrollingMode)
                {
                       //for PageScroll mode, ask for the previous page, current page and next page
                       numScreensToRender = 3;
                }

                // For example, a parent height of 500 with an inset of 10 in page mode gives (500
                // - 20) * 3 = 1440 plus 20, which is 1460. In normal mode it gives 480 + 20, which
                // is 500.
                int renderingHeight = (height - (mBorderInset * 2)) * numScreensToRender;

                return mBorderInset * 2 + renderingHeight;
        }

        @Override
        public void ResetInitialScrollingYPosition()
        {
                SetOriginForScrolling(0);
        }

        /**
         * The default form updates the location, rounds to the top of the current line, is not
         * drawing the previous page, and always allows the location update.
         */
        @Override
        public int DrawAreaForScrolling(otDrawPrimitives dstDraw, int dstX, int dstY, int yScrollOffset, int width, int height, boolean doBlackFillIn, ScrollingResetListener scrollResetListener)
        {
                return DrawAreaForScrolling(dstDraw, dstX, dstY, yScrollOffset, width, height, doBlackFillIn, scrollResetListener, true, true, false);
        }

        public int DrawAreaForScrolling(otDrawPrimitives dstDraw, int dstX, int dstY, int yScrollOffset, int width, int height, boolean doBlackFillIn, ScrollingResetListener scrollResetListener, boolean updateLocation, boolean forPageModeRoundToTopOfCurrentLine, boolean drawingPrevPage)
        {
                return DrawAreaForScrolling(dstDraw, dstX, dstY, yScrollOffset, width, height, doBlackFillIn, scrollResetListener, updateLocation, forPageModeRoundToTopOfCurrentLine, drawingPrevPage, false);
        }


        /**
         * Returns how far the caller's scroll position must shift because buffers were re-rendered
         * or swapped. It returns 0 when nothing moved and always 0 after the special-case
         * current/next page draw.
         */
        public int DrawAreaForScrolling(otDrawPrimitives dstDraw, int dstX, int dstY, int yScrollOffset, int width, int height, boolean doBlackFillIn, ScrollingResetListener scrollResetListener, boolean updateLocation, boolean forPageModeRoundToTopOfCurrentLine, boolean drawingPrevPage, boolean ignoreUpdateLocationWhenScrollOffsetHasAdjustment)
        {
                // height can be trimmed at a page break further down, but page alignment still
                // needs the originally requested height.
                int initialHeight = height;

                int offsetScrollAdjustment = 0;

                // A dirty engine is redrawn first, and the destination is erased before the cache
                // copy.
                if (GetDirtyFlag())
                {
                        Draw(dstDraw, false);
                        dstDraw.Erase(dstX, dstY, width, height);
                }

                // The pending reset is used only by a draw that updates the location and has a
                // listener. Until then the flag stays set.
                if (updateLocation && mResetScrollingPositionOnNextDraw && scrollResetListener != null)
                {
                        scrollResetListener.ResetInitialScrollingYPosition();
                        mScrollOffset = 0;
                        yScrollOffset = 0;

                        mResetScrollingPositionOnNextDraw = false;
                }

                mVisibleHeight = height;

                int extraOffset = 0;
                // When drawing the previous page, the region starts one full height above the
                // offset, so the render-back check subtracts that height.
                if (drawingPrevPage)
                        extraOffset = height;

                // A negative effective offset means the wanted region lies above the start of the
                // rendered buffer.
                if (mScrollOffset + yScrollOffset - extraOffset < 0)
                {
                        //--------------------------------
                        //Render Back Logic
                        //--------------------------------

                        boolean atStart = IsAtStartOfScrolling(yScrollOffset);
                        int offsetAdjustment = 0;

                        if (!atStart)
                                offsetAdjustment = mOffscreenBufferMgr.RenderBack(dstDraw, mScrollOffset + yScrollOffset - extraOffset);


                        if (offsetAdjustment < 0 && atStart)
                        {
                                if (updateLocation)
                                {
                                       offsetAdjustment = 0;
                                       yScrollOffset = 0;
                                       mScrollOffset = 0;
                                }
                                else
                                {
                                       offsetAdjustment = -offsetAdjustment;
                                }
                        }

                        // A negative result from RenderBack means the buffer has to be swapped and
                        // rendering retried. Any value other than -1 moves mScrollOffset down by
                        // its magnitude; for example, -300 adds 300.
                        if (offsetAdjustment < 0)
                        {
                                // -1 means no change of the scroll offset
                                if (offsetAdjustment != -1)
                                        mScrollOffset -= offsetAdjustment;

                                mOffscreenBufferMgr.SwapBuffers();


                                //now re-render w/ the changed mScrollOffset
                                offsetAdjustment = mOffscreenBufferMgr.RenderBack(dstDraw, mScrollOffset + yScrollOffset);
                        }

                        // The listener origin is reset and mScrollOffset absorbs the adjustment.
                        // When updating the location it also absorbs yScrollOffset. For example,
                        // an offset of 0, a yScrollOffset of -50 and a RenderBack result of 400
                        // give 350.
                        int saveScrollOffset = mScrollOffset;
                        if (scrollResetListener != null)
                        {
                               scrollResetListener.ResetInitialScrollingYPosition();
                        }

                        if (updateLocation)
                               mScrollOffset = saveScrollOffset + offsetAdjustment + yScrollOffset;
                        else
                               mScrollOffset = saveScrollOffset + offsetAdjustment;

                        if (IsAtStartOfScrolling(yScrollOffset) && updateLocation)
                        {
                               // force the view back to the very top
                               yScrollOffset = 0;
                               mScrollOffset = 0;
                        }

                        int regionSrcY = mScrollOffset + yScrollOffset;
                        int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset + yScrollOffset);
                        LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
                        // In page mode the source is snapped to the top of the line at the offset.
                        // When not rounding to the top and the offset falls inside that line, the
                        // source moves to the line's bottom so the partly shown line is skipped.
                        if (mPageScrollingMode && topLine != null)
                        {
                               regionSrcY = topLine.yOffsetToTopOfLine;

                               if (!forPageModeRoundToTopOfCurrentLine)
                               {
                                        // if the offset is inside the top line, start at the bottom of that line
                                        if ((mScrollOffset + yScrollOffset) > topLine.yOffsetToTopOfLine)
                                        {
                                               regionSrcY = topLine.yOffsetToBottomOfLine;
                                        }

                               }
                        }

                        if (mPageScrollingMode)
                        {
                               //chops off a partial line at the page break
                               regionSrcY = mOffscreenBufferMgr.GetOffsetForPageBreakCutIfNeeded(regionSrcY, height, mScrollOffset);
                               height = mOffscreenBufferMgr.GetHeightForPageBreakCutIfNeeded(regionSrcY, height);
                        }

                        int offset = 0;
                        if (mPageScrollingMode)
                        {
                               // This offsets a page that does not fill the requested height.
                               offset = mOffscreenBufferMgr.GetYOffsetForPageAlignment(regionSrcY, height, initialHeight);
                        }

                        mOffscreenBufferMgr.DrawRegion(dstDraw, dstX, dstY + offset, regionSrcY, height, mPageScrollingMode); //copy from cache

                        offsetScrollAdjustment -= offsetAdjustment;
                }
                else
                {
                        // At the end, a location update pins the top to the last line. Without
                        // one, an offset past the last line returns early and also skips the
                        // hyperlink and highlight overlays.
                        if (IsAtEndOfScrolling(height, yScrollOffset, updateLocation) && mOffscreenBufferMgr.GetNumberOfLines() > 0)
                        {
                               //at the end of scrolling, hold on the last line
                               LineInfo lastLine = mOffscreenBufferMgr.GetLineAt(mOffscreenBufferMgr.GetNumberOfLines() - 1);
                               if (updateLocation)  //normal scrolling
                               {
                                       if (scrollResetListener != null)
                                               scrollResetListener.ResetInitialScrollingYPosition();

                                       mScrollOffset = lastLine.yOffsetToTopOfLine;
                                       yScrollOffset = 0;
                               }
                               else
                               {
                                      if (mScrollOffset + yScrollOffset > lastLine.yOffsetToBottomOfLine)  //past the last line, nothing to draw
                                              return offsetScrollAdjustment;
                               }
                        }

                        //--------------------------------
                        //Normal Mode Logic
                        //--------------------------------

                        int regionSrcY = mScrollOffset + yScrollOffset;

                        if (mPageScrollingMode)  //in page mode, align regionSrcY to a line
                        {
                                int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset + yScrollOffset);
                                LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
                                if (topLine != null)
                                {
                                        regionSrcY = topLine.yOffsetToTopOfLine;

                                        if (!forPageModeRoundToTopOfCurrentLine && (mScrollOffset + yScrollOffset) > topLine.yOffsetToTopOfLine)
                                               regionSrcY = topLine.yOffsetToBottomOfLine;
                                }
                        }

                        // Without a location update, the engine renders ahead by how far the
                        // requested bottom passes the main buffer. For example, an offset of 800
                        // with height 400 and a main buffer of 1000 asks for 200.
                        if (!updateLocation)
                        {
                                int offsetAdjustment = mOffscreenBufferMgr.RenderAhead(dstDraw, mScrollOffset + yScrollOffset + height - mOffscreenBufferMgr.GetRenderedHeightOfMainBuffer(), false);  //preps the "next page" for drawing
                                if (offsetAdjustment != 0)
                                {
                                        int saveScrollOffset = mScrollOffset;
                                        if (scrollResetListener != null)
                                        {
                                            scrollResetListener.ResetInitialScrollingYPosition();
                                        }

                                        if (updateLocation)
                                                mScrollOffset = saveScrollOffset + offsetAdjustment + yScrollOffset;
                                        else
                                                mScrollOffset = saveScrollOffset + offsetAdjustment;

                                        yScrollOffset = 0;
                                        // regionSrcY moves by the same amount so it still points
                                        // at the same content after the re-render.
                                        regionSrcY += offsetAdjustment;

                                        offsetScrollAdjustment -= offsetAdjustment;
                                }
                        }

                        if (mPageScrollingMode)
                        {
                               if (drawingPrevPage)
                                       regionSrcY = mOffscreenBufferMgr.GetOffsetForPageBreakCutIfNeeded(regionSrcY, height, mScrollOffset);  //chops off a partial line at the page break

                               height = mOffscreenBufferMgr.GetHeightForPageBreakCutIfNeeded(regionSrcY, height);
                        }

                        int offScreenRenderedHeight = mOffscreenBufferMgr.GetRenderedHeight();
                        // This runs only in page mode, with no selected hyperlink, when not
                        // already inside this special case, when the region passes the rendered
                        // height, and when not at the end.
                        if (mSelectedHyperlink == null && mPageScrollingMode && !mInSpecialCaseRenderAhead && (regionSrcY + height) > offScreenRenderedHeight && !IsAtEndOfScrolling(height, yScrollOffset, false))
                        {
                                //the requested region goes past the rendered area: draw the current and next page instead
                                if (dstDraw == null)
                                {
                                        return offsetScrollAdjustment;
                                }

                                mInSpecialCaseRenderAhead = true;  //avoids recursion

                                DrawCurrentPage(dstDraw, dstX, dstY, width, height);
                                DrawNextPage(dstDraw, dstX, dstY, width, height);
                               	mInSpecialCaseRenderAhead = false;

                                return 0;
                        }

                        int offset = 0;
                        if (mPageScrollingMode)
                        {
                               // if the buffer isn't full, we gotta offset it
                               offset = mOffscreenBufferMgr.GetYOffsetForPageAlignment(regionSrcY, height, initialHeight);
                        }

                        //normal scrolling
                        boolean swapBuffers = mOffscreenBufferMgr.DrawRegion(dstDraw, dstX, dstY + offset, regionSrcY, height, mPageScrollingMode);

                        if (offset > 0)
                        {
                               //if it was pushed down, record the offset on the visible lines so that lookups of lines by screen offset stay accurate
                               int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(regionSrcY);
                               LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
                               if (topLineNum >= 0 && topLine != null)
                               {
                                       int len = mOffscreenBufferMgr.GetNumberOfLines();
                                       for (int i = topLineNum; i < len; i++)
                                       {
                                               LineInfo l = mOffscreenBufferMgr.GetLineAt(i);
                                               // Only lines within one page height of the top line
                                               // get the offset. The first line whose bottom lies
                                               // further down stops the loop, and later lines keep
                                               // their previous value.
                                               if (l.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine > height)
                                                      break;

                                               l.yOffsetForScreenRendering = offset;
                                       }
                               }
                        }

                        int offsetAdjustment;
                        int saveScrollOffset;
                        // A swap happens only when DrawRegion reports that the region left the
                        // main buffer and scrolling is not at its end.
                        if (swapBuffers && !IsAtEndOfScrolling(height, yScrollOffset, true))
                        {
                               //--------------------------------
                               //Swap Buffer Logic
                               //--------------------------------
				
                               //scrolled out of current buffer, gotta swap!
                               int offsetAdjustmentForCheck = mOffscreenBufferMgr.GetRenderedHeightOfMainBuffer();
                               // In page mode without a location update, the swap happens only
                               // when mScrollOffset has reached the main buffer's rendered height.
                               // For example, with an offset of 900 and a main buffer of 1000, no
                               // swap happens yet.
                               if (!mPageScrollingMode || updateLocation || (mScrollOffset - offsetAdjustmentForCheck) >= 0)
                               {
                                       // This assigns rather than accumulates, so it replaces any
                                       // amount subtracted by the render-ahead step above.
                                       offsetScrollAdjustment = mOffscreenBufferMgr.GetRenderedHeightOfTopBuffer();

                                       // top of the selected hyperlink, to drop the selection if it is swapped out
                                       int hyperLinkContextTop = -1;
                                       if (mSelectedHyperlink != null)
                                       {
                                               WordContext wc;
                                               wc = mSelectedHyperlink.GetStartWord();
                                               if (wc.mLine != null)
                                                       hyperLinkContextTop = wc.mLine.yOffsetToTopOfLine;
                                       }

                                       offsetAdjustment = mOffscreenBufferMgr.SwapBuffers();

                                       // A selection whose start line top lies above the swap
                                       // amount is in the discarded buffer, so it is dropped. When
                                       // the start word has no line, the top stays -1 and the
                                       // selection is dropped for any adjustment of 0 or more.
                                       if (hyperLinkContextTop < offsetAdjustment)
                                               mSelectedHyperlink = null;


                                       saveScrollOffset = mScrollOffset;
                                       if (scrollResetListener != null)
                                       {
                                               scrollResetListener.ResetInitialScrollingYPosition();
                                       }

                                       // Subtracting the swap amount rebases the offset into the
                                       // new buffer. For example, an offset of 1200, a
                                       // yScrollOffset of 30 and a swap of 1000 give 230. After
                                       // that, the listener origin and yScrollOffset are zero.
                                       if (updateLocation)
                                               mScrollOffset = saveScrollOffset + yScrollOffset - offsetAdjustment;
                                       else
                                               mScrollOffset = saveScrollOffset - offsetAdjustment;

                                       yScrollOffset = 0;
                               }
                        }

                        if (!IsAtEndOfScrolling(height, yScrollOffset, true))
                        {
                               //--------------------------------
                               //Render Ahead Logic
                               //--------------------------------

                               offsetAdjustment = mOffscreenBufferMgr.RenderAhead(dstDraw, mScrollOffset + yScrollOffset, updateLocation);
                               if (offsetAdjustment != 0)
                               {
                                       saveScrollOffset = mScrollOffset;
                                       if (scrollResetListener != null)
                                       {
                                               scrollResetListener.ResetInitialScrollingYPosition();
                                       }

                                       if (updateLocation)
                                               mScrollOffset = saveScrollOffset + offsetAdjustment + yScrollOffset;
                                       else
                                               mScrollOffset = saveScrollOffset + offsetAdjustment;

                                       yScrollOffset = 0;

                                       offsetScrollAdjustment -= offsetAdjustment;
                               }
                        }
                }

                // When the caller asks to ignore location updates on adjustment, any nonzero
                // adjustment skips the location update for this draw.
                if (updateLocation && (!ignoreUpdateLocationWhenScrollOffsetHasAdjustment || offsetScrollAdjustment == 0))
                {
                       //set current location from the line at the top of the screen
                       int topOffsetForTitleBarLocation = 20;
                       // Touch devices probe 20 below the top of the view to choose the location
                       // line. Other devices use the exact top.
                       if (!otDevice.Instance().IsTouchSensitive())
                               topOffsetForTitleBarLocation = 0;

                       int lineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset + yScrollOffset + topOffsetForTitleBarLocation);
                       if (lineNum >= 0)
                       {
                               LineInfo line = mOffscreenBufferMgr.GetLineAt(lineNum);
                               if (line != null)
                               {
                                       // Book, chapter and verse all zero mean this line has not
                                       // been resolved yet. It is resolved once from its record
                                       // and offset and cached on the line, so later draws reuse
                                       // it.
                                       if (line.book == 0 && line.chapter == 0 && line.verse == 0)
                                       {
                                                GetLocationAtRecordOffset(line.record, line.offset, mLastNotifiedLocation, mTempotBookLocation);
                                                line.book = mTempotBookLocation.GetBook();
                                                line.chapter = mTempotBookLocation.GetChapter();
                                                line.verse = mTempotBookLocation.GetVerse();
                                       }
                                       else
                                       {
                                                mTempotBookLocation.SetVerse(line.book, line.chapter, line.verse);
                                       }

                                       mTempotBookLocation.SetAbsoluteRecordOffset(line.record, line.offset, mpDoc.GetDocId());

                                       // A verse change posts an array holding this engine and a
                                       // new location object. Listeners get their own copy, so
                                       // later reuse of mTempotBookLocation does not change what
                                       // they hold.
                                       if (!mLastNotifiedLocation.IsVerseEqual(mTempotBookLocation) || mLastNotifiedLocation.GetDocId() != mTempotBookLocation.GetDocId())
                                       {
                                                mLastNotifiedLocation.Copy(mTempotBookLocation);


                                                otMutableArray<otObject> data =  new otMutableArray<otObject>();
                                                otBookLocation loc = new otBookLocation(mTempotBookLocation);

                                                data.Append(this);
                                                data.Append(loc);

                                                otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.TextEngineLocationChangeEvent, data);
                                       }


                                       // This check runs after the verse branch may already have
                                       // copied the temp location into mLastNotifiedLocation. In
                                       // that case it compares equal here, so the record offset
                                       // event fires only when the verse is unchanged but the
                                       // record or offset moved.
                                       if (!mLastNotifiedLocation.IsRecordOffsetEqual(mTempotBookLocation) || mLastNotifiedLocation.GetDocId() != mTempotBookLocation.GetDocId())
                                       {
                                                mLastNotifiedLocation.Copy(mTempotBookLocation);
                                                otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.TextEngineRecordOffsetLocationChangeEvent, this);
                                       }
                               }
                       }
                }

               //things that need to be drawn over the top when w/in buffer
               if (mSelectedHyperlink != null)
                       QuickDrawTextForHyperlink(dstDraw, mSelectedHyperlink);

               if (mTextHighlightStartRecord > 0 && mTextHighlightEndRecord > 0)
                       DrawHighlightOverTextBetweenLocations(dstDraw, mTextHighlightStartRecord, mTextHighlightStartOffset, mTextHighlightEndRecord, mTextHighlightEndOffset);

               return offsetScrollAdjustment;
        }

        /**
         * References to the old hyperlink are pointed at the new one, and both must be non-null.
         * The selection is always remapped, but the other three only when the current hyperlink is
         * not the one changing.
         */
        public void HyperlinkAboutToChange(HyperlinkContext srcHyperlink, HyperlinkContext dstHyperlink)
        {
                if (srcHyperlink != null && dstHyperlink != null)
                {
                        if (mSelectedHyperlink == srcHyperlink)
                        {
                               mSelectedHyperlink = null;
                               mSelectedHyperlink = dstHyperlink;
                        }

                        if (mCurrentHyperlink != srcHyperlink) // only when the current hyperlink isn't the changing one
                        {
                               if (mQuickDrawHyperlink == srcHyperlink)
                               {
                                       mQuickDrawHyperlink = null;
                                       mQuickDrawHyperlink = dstHyperlink;
                               }

                               if (mHyperlinkContextAtOkPortionOfLine == srcHyperlink)
                               {
                                       mHyperlinkContextAtOkPortionOfLine = null;
                                       mHyperlinkContextAtOkPortionOfLine = dstHyperlink;
                               }

                               if (mHyperlinkContextAtStartOfLine == srcHyperlink)
                               {
                                       mHyperlinkContextAtStartOfLine = null;
                                       mHyperlinkContextAtStartOfLine = dstHyperlink;
                               }
                        }
                }
        }

        @Override
        public void AdjustOriginForScrolling(int yOffset)
        {
                super.AdjustOriginForScrolling(yOffset);

                // The origin is reapplied from mScrollOffset as it stands after the base class
                // adjustment.
                SetOriginForScrolling(mScrollOffset);
        }

        @Override
        public void SetOriginForScrolling(int yOrigin)
        {
                super.SetOriginForScrolling(yOrigin);
        }

        @Override
        public boolean AdjustEndOfScrollingAreaAtEndOfScrolling()
        {
                // This engine never adjusts the scrolling area at the end.
                return false;
        }

        public LineInfo GetBottomLine()
        {
                int numLines = mOffscreenBufferMgr.GetNumberOfLines();
                // Returns null when no lines are rendered.
                return (numLines > 0) ? mOffscreenBufferMgr.GetLineAt(numLines - 1) : null;
        }

        @Override
        public boolean IsAtEndOfScrolling(int height, int yScrollOffset)
        {
                // The two-argument form counts as a location-updating check.
                return IsAtEndOfScrolling(height, yScrollOffset, true);
        }
}
