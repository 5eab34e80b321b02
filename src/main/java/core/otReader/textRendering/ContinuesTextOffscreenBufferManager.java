/*
 * Keeps a continuously scrolling text view backed by two equal-sized offscreen buffers, a main
 * buffer and a render-ahead buffer, which together form one virtual strip of rendered lines. The
 * render-ahead buffer sits either below main, where RenderAhead fills it as the reader scrolls
 * down, or above main, where RenderBack fills it one earlier line at a time. mRenderAheadIsOnTop
 * records which position applies, and every line and word index runs through the top buffer first
 * and then the bottom one. DrawRegion copies a slice of that strip to the screen, rendering ahead
 * on demand, and reports when SwapBuffers should promote the render-ahead buffer to main. The
 * engine renders through whichever buffer mRenderingBuffer names, and these methods switch that
 * field temporarily, including to a third line-tracking buffer that lays out a whole record so
 * earlier lines can be found.
 */
package core.otReader.textRendering;

import core.otBook.util.otBookLocation;
import core.otFoundation.device.otDevice;
import core.otFoundation.font.otFont;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;

// This tracks how many lines are rendered and where.  It also
// manages the offscreen buffers and rendering ahead and back
// as needed.
public class ContinuesTextOffscreenBufferManager extends otObject
    implements IOffscreenBufferManager {

    /**
     * Returns the class name as a char array that ends with an explicit '\0' character, the same
     * text GetClassName gives.
     */
    public static char[] ClassName() {
        return "ContinuesTextOffscreenBufferManager\0".toCharArray();
    }

    public char[] GetClassName() { return "ContinuesTextOffscreenBufferManager\0".toCharArray(); }

    /**
     * The hyperlink hit margin starts at 1 and rises to 15 on touch-sensitive devices. The S60
     * check runs second, so 35 wins on those devices. The render-ahead buffer starts below main,
     * the tracking cache starts empty (-1), and the engine renders into the main buffer until a
     * method redirects it.
     */
    public ContinuesTextOffscreenBufferManager( TextEngine engine ) {
        super();
        mEngine = engine;
        mRenderAheadIsOnTop = false;
        mMainOffscreenBuffer = new TEOffscreenBuffer();
        mRenderAheadBuffer = new TEOffscreenBuffer();
        mExtraHyperlinkSpace = 1;
        if ( otDevice.Instance().IsTouchSensitive() )
            mExtraHyperlinkSpace = 15;
        if ( otDevice.Instance().IsSymbianS60() ) {
            mExtraHyperlinkSpace = 35;
        }

        mLineTrackingBuffer = new TEOffscreenBuffer();
        mLineTrackingBufferRecord = -1;
        mRenderingBuffer = mMainOffscreenBuffer;
        mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom = false;
        mHyperlinksCleanedUp = false;
        mBuildingLineInfoForRecord = false;
        mPageInset = 0;
    }
	protected TextEngine mEngine;
    /**
     * True when the render-ahead buffer holds lines above the main buffer, after RenderBack. False
     * when it continues below main. GetLineAt, GetWordContextAtIndex and DrawRegion all order the
     * two buffers by this flag.
     */
    protected boolean mRenderAheadIsOnTop;
	protected TEOffscreenBuffer mMainOffscreenBuffer;
    protected TEOffscreenBuffer mRenderAheadBuffer;
    /**
     * Margin added on every side of a hyperlinked word in the fallback hit test of
     * GetWordContextAtPoint.
     */
    protected int mExtraHyperlinkSpace;
    /**
     * Scratch buffer that BuildLineInfoForRecord fills with the lines of one record, so
     * GetPreviousLineFromTrackingBuffer can find the line before a given one.
     */
    protected TEOffscreenBuffer mLineTrackingBuffer; 
    /**
     * Record currently laid out in mLineTrackingBuffer, or -1 when it holds nothing valid.
     * BuildLineInfoForRecord skips the layout when it is asked for this same record again.
     */
    protected int mLineTrackingBufferRecord;
    protected TEOffscreenBuffer mRenderingBuffer; // this is either the main buffer or the render ahead buffer.  It can also be the lineTrackingBuffer.
    /**
     * Set by DrawRegion only when a draw fell entirely inside the main buffer while the
     * render-ahead buffer was on top. RenderAhead may then discard the top content and move the
     * buffer below main. The flag is cleared at the start of each DrawRegion and by every
     * RenderAhead that gets past its early returns.
     */
    protected boolean mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom;
    /**
     * Becomes false whenever RenderLine stores a line that has words. The hyperlink queries then
     * rerun CleanUpHyperlinks before counting or indexing.
     */
    protected boolean mHyperlinksCleanedUp;
    /**
     * True only while BuildLineInfoForRecord runs, so GetNumberOfLines and GetLineAt answer from
     * the tracking buffer alone during that layout.
     */
    protected boolean mBuildingLineInfoForRecord;
    protected int mPageInset; // horizontal inset applied on both sides of the page

    public void SetPageInset( int pi ) {
        if ( mPageInset != pi ) {
            mPageInset = pi;
        }
    }

    public int GetPageInset() { return mPageInset; }

    /**
     * Sizes each buffer to the engine width and to one parent height, or three heights in page
     * scrolling mode, so a 480-high parent gives 1440. Nothing happens while the parent is absent
     * or either dimension is zero. The return value tells the caller whether at least one buffer
     * was reinitialized.
     */
    public boolean CheckBufferSize( TextEngine engine ) {
        boolean resizedAndErased = false;
        int height = 0;
        if ( mEngine.GetParent() != null )
            height = mEngine.GetParent().GetHeight();
        if ( height > 0 && mEngine.GetWidth() > 0 ) {
            float numScreensToRender = 1.0f;
            if ( mEngine.IsPageScrollingMode() == true )
                numScreensToRender= 3.0f;
            int bufferHeight = (int)(height*numScreensToRender);
            if ( mMainOffscreenBuffer.GetHeight() != bufferHeight ||
                    mMainOffscreenBuffer.GetWidth() != mEngine.GetWidth() ) {
                resizedAndErased = true;
                mMainOffscreenBuffer.Initialze(null, mEngine.GetWidth(), bufferHeight);
            }
            if ( mRenderAheadBuffer.GetHeight() != bufferHeight || mRenderAheadBuffer.GetWidth() != mEngine.GetWidth() ) {
                resizedAndErased = true;
                mRenderAheadBuffer.Initialze(null, mEngine.GetWidth(), bufferHeight);
            }
            // A reallocation drops the cached record layout, so the next
            // GetPreviousLineFromTrackingBuffer lays the record out again at the new size.
            if ( resizedAndErased == true ) {
                mLineTrackingBuffer.Erase();
                mLineTrackingBufferRecord = -1;
            }
        }
        return resizedAndErased;
    }

    public void SetBackColor( otColor c ) {
        mMainOffscreenBuffer.SetBackColor(c);
        mRenderAheadBuffer.SetBackColor(c);
    }

    /**
     * In continuous mode every line is reported as visible.
     */
    public boolean IsLineVisible( LineInfo line ) { return true; }

     /* Stores the state (indent, highlights and word context information) for the start of the
     * line after the last rendered line in the rendering buffer.*/
   public void SetStartOfLineAfterLastLine( int record, int offset, otBookLocation location, TagStack tagStack,
                                            HyperlinkContext hyperlinkContextAtStartOfLine, int pixelIndentAmount,
                                            boolean renderedVerseNumberForCurrentVerse, boolean wordWrapPixelIndentSet,
                                            int wordWrapPixelIndent,
                                            otMutableArray<SingleLineHighlight> activeROHighlights,
                                            otMutableArray<SingleLineHighlight>  activeBCVHighlights ) {
        // Delegates to whichever buffer is currently being rendered into, so the saved
        // start-of-line state belongs to that buffer's last line.
        mRenderingBuffer.SetStartOfLineAfterLastLine(record, offset, location, tagStack, hyperlinkContextAtStartOfLine,
                pixelIndentAmount, renderedVerseNumberForCurrentVerse, wordWrapPixelIndentSet, wordWrapPixelIndent,
                activeROHighlights, activeBCVHighlights );
    }

    public LineInfo GetStartOfLineAfterLastLine() {
        return mRenderingBuffer.GetStartOfLineAfterLastLine();
    }

    public void UpdatePixelIndentForStartOfLineAfterLastLine( int record, int offset, int pixelAmount ) {
        mRenderingBuffer.UpdatePixelIndentForStartOfLineAfterLastLine( record, offset, pixelAmount );
    }

    public boolean RenderLine(LineBufferInfo lb_info, int xOffset) {
        // A line with word contexts may bring a new or split hyperlink, so the merged-hyperlink
        // state is marked stale before the line is stored.
        if ( lb_info.mLineWordContext.Length() > 0 )
            mHyperlinksCleanedUp = false;
        return mRenderingBuffer.RenderLine( lb_info, xOffset );
    }

    public void ClearLineTrackingBuffer() { mLineTrackingBuffer.Erase(); mLineTrackingBufferRecord = -1; }

    /**
     * Asks whether scrolling up by a negative yOffset would pass the content already rendered
     * above the top line. Example: the top buffer's first line sits 100 into its buffer and
     * yOffset is -150, giving -50, so the answer is true. A non-negative offset, or a top buffer
     * with no first line, returns false.
     */
    public boolean IsPointAboveRenderableSpace( int yOffset ) {
        boolean z=false;
        if ( yOffset < 0 ) {
            LineInfo top;
            if ( mRenderAheadIsOnTop )
                top = mRenderAheadBuffer.GetLineAt(0);
            else
                top = mMainOffscreenBuffer.GetLineAt(0);
            if ( top != null && top.yOffsetToTopOfLine_RelativeToRenderBuffer + yOffset < 0 )
                z = true;
        }
        return z;
    }

    /**
     * Scans every line in strip order using screen-rendering positions. Both bounds are inclusive,
     * so a y on the boundary between two lines returns the upper one. Returns null when no line
     * covers y.
     */
    public LineInfo GetLineAtY(int y) {
        int this_line_start_y = 0;
        int this_line_bottom_y = 0;
        int len = GetNumberOfLines();
        for ( int i = 0; i < len; ++i ) {
            LineInfo info = GetLineAt(i);
            this_line_start_y = info.yOffsetToTopOfLine + info.yOffsetForScreenRendering;
            this_line_bottom_y = info.yOffsetToBottomOfLine + info.yOffsetForScreenRendering;
            if ( y >= this_line_start_y && y <= this_line_bottom_y )
                return info;
        }
        return null;
    }

    // returns words that are on a line
    public WordContext GetFirstWordOnLine(LineInfo line ) {
        // Lines are matched by reference, so a LineInfo from another buffer or from a rebuilt
        // layout never matches. Returns null when the line has no words.
        WordContext   c;
        int len = GetNumberOfWordContext();
        for ( int i = 0; i < len; i++ ) {
            c = GetWordContextAtIndex(i);
            if ( c.mLine == line )
                return c;
        }
        return null;
    }

    /**
     * Scans in strip order and returns as soon as a word follows the run belonging to line, so it
     * relies on a line's words being stored next to each other. Returns null when no word matches.
     */
    public WordContext GetLastWordOnLine(LineInfo line) {
        WordContext   c;
        WordContext   lastWord = null;
        boolean found_line = false;
        int len = GetNumberOfWordContext();
        for ( int i = 0; i < len; i++ ) {
            c = GetWordContextAtIndex(i);
            if ( found_line == false && c.mLine == line )
                found_line = true;
            if ( found_line == true && c.mLine == line )
                lastWord = c;
            else if ( found_line == true && c.mLine != line )
                return lastWord;
        }
        return lastWord;
    }

    /**
     * Copies the strip range that starts at srcY and runs for height rows to (dstX plus page
     * inset, dstY). The range is split between the top and bottom buffer at the top buffer's
     * rendered height. Source rows are counted from each buffer's first line, because a buffer may
     * hold content above that line. Returns true only when the whole range lay inside the
     * render-ahead buffer below main, which tells the caller to call SwapBuffers.
     */
    public boolean DrawRegion(otDrawPrimitives draw, int dstX, int dstY, int srcY, int height, boolean inPageMode ) {
        boolean needsSwap = false;
        // Reset on every draw, so only the most recent draw decides whether RenderAhead may move
        // the top buffer down.
        mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom = false;
        int dstXInPage = dstX + mPageInset; // if in page mode, we want to draw text away from the spine...

        // In page mode the height first shrinks to whole lines so that no line is drawn cut off.
        if ( inPageMode == true )
            height = GetHeightForOnlyFullLines(srcY, height );

        if ( mRenderAheadIsOnTop == true ) {
            if ( srcY < mRenderAheadBuffer.GetRenderedHeight() ) {
                // Example: render-ahead rendered height 300, srcY 250 and height 200. The
                // render-ahead buffer supplies 50 rows and the top of the main buffer supplies the
                // remaining 150.
                int renderAheadRenderHeight = height;
                if ( (srcY+renderAheadRenderHeight) > mRenderAheadBuffer.GetRenderedHeight() )
                    renderAheadRenderHeight = mRenderAheadBuffer.GetRenderedHeight() - srcY;
                if ( renderAheadRenderHeight > 0 ) {
                    LineInfo topLine = mRenderAheadBuffer.GetLineAt(0);
                    if ( topLine != null ) {
                        int renderAheadY = topLine.yOffsetToTopOfLine_RelativeToRenderBuffer + srcY;
                        mRenderAheadBuffer.RenderBufferFromYOffset(draw, dstXInPage, dstY, renderAheadY, renderAheadRenderHeight);
                    }
                }
                if ( renderAheadRenderHeight < height ) {
                    LineInfo topLine = mMainOffscreenBuffer.GetLineAt(0);
                    if ( topLine != null )
                        mMainOffscreenBuffer.RenderBufferFromYOffset(draw, dstXInPage, (dstY + renderAheadRenderHeight),
                                topLine.yOffsetToTopOfLine_RelativeToRenderBuffer, (height - renderAheadRenderHeight));
                }
            } else {
                // this render is completely in the main_buffer
                mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom = true;
                // This draw needed nothing from the top buffer, so the flag just set lets the next
                // RenderAhead reclaim that buffer. The source y subtracts the render-ahead height
                // because main begins below it in the strip.
                LineInfo topLine = mMainOffscreenBuffer.GetLineAt(0);
                if ( topLine != null ) {
                    mMainOffscreenBuffer.RenderBufferFromYOffset(draw, dstXInPage, dstY, topLine.yOffsetToTopOfLine_RelativeToRenderBuffer + srcY - mRenderAheadBuffer.GetRenderedHeight(), height);
                }
            }
        } else {
            // the render ahead buffer is at the bottom
            if ( srcY < mMainOffscreenBuffer.GetRenderedHeight() ) {
                // Example: main rendered height 1000, srcY 900 and height 300. Main supplies 100
                // rows and RenderAhead is asked to fill 200 rows below main.
                int mainBufferRenderHeight = height;
                if ( (srcY+height) > mMainOffscreenBuffer.GetRenderedHeight() )
                    mainBufferRenderHeight = mMainOffscreenBuffer.GetRenderedHeight() - srcY;
                LineInfo topLine = mMainOffscreenBuffer.GetLineAt(0);
                if ( topLine != null ) {
                    mMainOffscreenBuffer.RenderBufferFromYOffset(draw, dstXInPage, dstY, srcY + topLine.yOffsetToTopOfLine_RelativeToRenderBuffer, mainBufferRenderHeight);
                }
                if ( mainBufferRenderHeight < height ) {
                    int renderBufferHeightToDraw = height - mainBufferRenderHeight;
                    // Rendering ahead runs before the page-mode trims, because those trims read
                    // the lines RenderAhead has just added.
                    RenderAhead(draw, renderBufferHeightToDraw, true);

                    // The cut is recomputed over the full range from srcY, including the newly
                    // rendered lines.
                    if ( inPageMode == true ) {// chop off any lines that won't fit in the page.
                        height = GetHeightForPageBreakCutIfNeeded(srcY, height);
                    }
                    if ( inPageMode == true ) {// make sure all of the text on the page is complete
                        height = GetHeightForOnlyFullLines(srcY, height );
                    }

                    topLine = mRenderAheadBuffer.GetLineAt(0);
                    int yOffsetInRenderAheadBuffer = 0;
                    // With no lines below main, the buffer is erased so the copy that follows
                    // reads an emptied buffer.
                    if ( topLine == null )
                        mRenderAheadBuffer.Erase();
                    else
                        yOffsetInRenderAheadBuffer = topLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
                    mRenderAheadBuffer.RenderBufferFromYOffset(draw, dstXInPage, (dstY + mainBufferRenderHeight), yOffsetInRenderAheadBuffer, (height-mainBufferRenderHeight));
                }
            } else {
                // this render is completely in the render_ahead buffer
                int bottomYInRenderAhead = srcY - mMainOffscreenBuffer.GetRenderedHeight() + height;
                // Renders far enough ahead to cover the bottom of the requested range, measured
                // from main's bottom. Example: main 1000, srcY 1100 and height 300 ask for 400.
                RenderAhead(draw, bottomYInRenderAhead, true);
                if ( inPageMode == true ) {// chop off any lines that won't fit in the page.
                    height = GetHeightForPageBreakCutIfNeeded(srcY, height );
                }
                int heightToDraw = height;
                if ( inPageMode == true ) // make sure all of the text on the page is complete
                    heightToDraw = GetHeightForOnlyFullLines(srcY, height );

                // The source y is measured from main's rendered bottom, matching the request just
                // rendered.
                mRenderAheadBuffer.RenderBufferFromYOffset(draw, dstXInPage, dstY, srcY-mMainOffscreenBuffer.GetRenderedHeight(), heightToDraw);
                // The view now lies wholly below main, so the caller is told to swap.
                needsSwap = true;
            }
        }

        return needsSwap;
    }

    /**
     * Starts at the line under srcY and walks the later lines. The height is cut to the bottom of
     * the last line that fits wholly, or ends at the bottom of a line marked last of its page.
     * Example: top line at 100, following bottoms 130, 160 and 190, height 75. The line ending at
     * 160 fits (60) but the one ending at 190 does not (90), so 60 is returned. The height is
     * unchanged when GetLineAt gives null or every following line fits.
     */
    public int GetHeightForOnlyFullLines(int srcY, int height ) {
        int topLineNum = GetLineNumberAtOffset( srcY );
        LineInfo topLine = GetLineAt(topLineNum);
        if ( topLine != null ) {
            LineInfo prevLine = topLine;
            int num_of_lines = GetNumberOfLines();
            for ( int i = topLineNum+1; i < num_of_lines; i++ ) {
                LineInfo l = GetLineAt(i);
                if ( (l.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine) > height ) {
                    // line won't fit completely
                    height = prevLine.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine;
                    break;
                } else if ( l.mIsLastLineOfPage == true ) {
                    height = l.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine;
                    break;
                } else {
                    prevLine = l;
                }
            }
        }
        return height;
    }

    // Swaps the main and render ahead buffers.  The old main buffer is erased and
    // becomes the render ahead buffer.  Returns the rendered height of the old main buffer.
    public int SwapBuffers() {
        // mRenderAheadIsOnTop is not changed, so the emptied buffer keeps the position the
        // render-ahead buffer had.
        int offsetAdjustment;
        if ( mRenderAheadIsOnTop == true ) {
            offsetAdjustment = mMainOffscreenBuffer.GetRenderedHeight();
            mMainOffscreenBuffer.Erase();
            TEOffscreenBuffer temp = mRenderAheadBuffer;
            mRenderAheadBuffer = mMainOffscreenBuffer;
            mMainOffscreenBuffer = temp;
            // The engine must keep rendering into the new main buffer, so mRenderingBuffer is
            // repointed to it.
            mRenderingBuffer = mMainOffscreenBuffer;
        } else {
            // main buffer is on top.
            offsetAdjustment = mMainOffscreenBuffer.GetRenderedHeight();
            mMainOffscreenBuffer.Erase();
            TEOffscreenBuffer temp = mRenderAheadBuffer;
            mRenderAheadBuffer = mMainOffscreenBuffer;
            mMainOffscreenBuffer = temp;
            mRenderingBuffer = mMainOffscreenBuffer;
            int numLines = mMainOffscreenBuffer.GetNumberOfLines();
            LineInfo topLine;
            int topLineYOffset = 0;
            if ( numLines > 0 ) {
                topLine = mMainOffscreenBuffer.GetLineAt(0);
                topLineYOffset = topLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
            }
            for ( int i = 0; i < numLines; ++i ) {
                LineInfo l = mMainOffscreenBuffer.GetLineAt(i);
                l.yOffsetToTopOfLine = (l.yOffsetToTopOfLine_RelativeToRenderBuffer - topLineYOffset);
                l.yOffsetToBottomOfLine = (l.yOffsetToBottomOfLine_RelativeToRenderBuffer - topLineYOffset);
            }
        }
        return offsetAdjustment;
    }

    /**
     * Only the buffer currently rendered into is erased; EraseAllBuffers clears both buffers.
     */
    public void Erase() {
        mRenderingBuffer.Erase();
    }

    /**
     * Returns to the starting layout: both buffers empty with zero offsets, and the render-ahead
     * buffer below main. CleanUpHyperlinks then runs over whatever word contexts remain and marks
     * the hyperlinks as cleaned.
     */
    public void EraseAllBuffers() {
        mRenderAheadBuffer.Erase();
        mMainOffscreenBuffer.Erase();
        mMainOffscreenBuffer.SetOffsetsForLineInfo(0, 0);
        mRenderAheadBuffer.SetOffsetsForLineInfo(0, 0);
        mRenderAheadIsOnTop = false;
        mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom = false;
        CleanUpHyperlinks();
    }

    /* This renders text into the render ahead buffer down to yOffsetInRenderAheadBuffer below the
     * bottom of the main buffer.  If yOffset is negative, nothing is rendered. */
    public int RenderAhead(otDrawPrimitives draw, int yOffsetInRenderAheadBuffer, boolean okToSwapBuffers ) {
        // Returns how far existing strip positions moved. The value is nonzero only when the top
        // buffer is discarded: it is minus that buffer's rendered height, plus whatever the
        // recursive calls below add.
        int offsetAdjustment = 0;
        if ( yOffsetInRenderAheadBuffer < 0 )
            return 0;

        // The top buffer is reclaimed only after a draw that used none of it. Without permission
        // to swap, the method returns early and renders nothing.
        if ( mRenderAheadIsOnTop == true && mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom == true ) {
            if ( okToSwapBuffers == false ) {
                // we want to wait for swap buffers to be called before rendering at
                // the top again
                return 0;
            }

            // if the last render rendered only in the main buffer, then we swap things around
            offsetAdjustment = -mRenderAheadBuffer.GetRenderedHeight();
            // Content above main is dropped, so main's lines are rebased to start at 0, the same
            // way SwapBuffers does it.
            mRenderAheadIsOnTop = false;
            mRenderAheadBuffer.Erase();
            LineInfo topLine;
            int topLineYOffset = 0;
            int numLines = mMainOffscreenBuffer.GetNumberOfLines();
            if ( numLines > 0 ) {
                topLine = mMainOffscreenBuffer.GetLineAt(0);
                topLineYOffset = topLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
            }
            for ( int i = 0; i < numLines; ++i ) {
                LineInfo l = mMainOffscreenBuffer.GetLineAt(i);
                l.yOffsetToTopOfLine = (l.yOffsetToTopOfLine_RelativeToRenderBuffer - topLineYOffset);
                l.yOffsetToBottomOfLine = (l.yOffsetToBottomOfLine_RelativeToRenderBuffer - topLineYOffset);
            }
        }
        // The permission is used once: it is cleared whether or not a move happened.
        mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom = false;
        if ( mRenderAheadIsOnTop == false ) {
            LineInfo line = null;
            LineInfo lastRenderedLine = null;
            // Rendering continues from the state saved after the last line of the bottom-most
            // non-empty buffer. With both buffers empty, nothing is rendered.
            if ( mRenderAheadBuffer.GetNumberOfLines() > 0 && mRenderAheadIsOnTop == false ) {
                line = mRenderAheadBuffer.GetStartOfLineAfterLastLine();
                lastRenderedLine = mRenderAheadBuffer.GetLineAt(mRenderAheadBuffer.GetNumberOfLines()-1);
            } else if ( mMainOffscreenBuffer.GetNumberOfLines() > 0 ) {
                line = mMainOffscreenBuffer.GetStartOfLineAfterLastLine();
                lastRenderedLine = mMainOffscreenBuffer.GetLineAt(mMainOffscreenBuffer.GetNumberOfLines()-1);
            }
            if ( line != null ) {
                // we have some lines that we can render.
                int yPos = mMainOffscreenBuffer.GetRenderedHeight() + yOffsetInRenderAheadBuffer;
                // Work is done only when the last rendered line ends above the target.
                if ( (lastRenderedLine == null || lastRenderedLine.yOffsetToBottomOfLine < yPos) ) {
                    // A request within 5 rows of the buffer height is split into two calls. With
                    // height 1440, a request of 1437 first renders to 1434, then calls again with
                    // the 3 rows left over.
                    if ( yOffsetInRenderAheadBuffer >= (mRenderAheadBuffer.GetHeight()-5) ) {
                        offsetAdjustment += RenderAhead(draw, (mRenderAheadBuffer.GetHeight() - 6), true );
                        int remainingAmt = yOffsetInRenderAheadBuffer - (mRenderAheadBuffer.GetHeight() - 6);
                        if ( remainingAmt > 0 )
                            offsetAdjustment += RenderAhead(draw, remainingAmt, true );
                    } else if ( line.record < (mEngine.GetParser().GetStartTextRecord() + mEngine.GetParser().GetNumberTextRecords()) && ( lastRenderedLine == null || mEngine.IsAtEndOfScrolling(10, lastRenderedLine.yOffsetToBottomOfLine) == false ) ) {
                        if ( mRenderAheadIsOnTop == true )
                            mRenderAheadBuffer.Erase();
                        mRenderAheadIsOnTop = false;
                        // Lines added here continue main's line numbering and y positions, so
                        // strip offsets stay continuous across the two buffers.
                        mRenderAheadBuffer.SetOffsetsForLineInfo( mMainOffscreenBuffer.GetRenderedHeight(), mMainOffscreenBuffer.GetNumberOfLines() );
                        mRenderAheadBuffer.SetClearContentOnNextDraw(true);
                        // The engine renders through mRenderingBuffer, so that field points at the
                        // render-ahead buffer for this call and is set to main afterwards.
                        mRenderingBuffer = mRenderAheadBuffer;
                        mEngine.RenderFromLineToYOffset(draw, line, yPos);
                        mRenderingBuffer = mMainOffscreenBuffer;
                    }
                }
            }
        }
        return offsetAdjustment;
    }

    /**
     * Fills the render-ahead buffer above main, one earlier line at a time, until it reaches
     * yOffsetBack rows above the current top or no earlier line exists. A non-negative offset or
     * an empty strip returns 0. The result is the rendered height added above the old top:
     * positive when the target was reached, negated when the loop stopped early. It is -1 when the
     * first render added no new top line.
     */
    public int RenderBack(otDrawPrimitives draw, int yOffsetBack ) {
        int yOffsetAdjustment = 0;
        if ( yOffsetBack >= 0 )
            return 0;
        boolean done = false;
        boolean foundPreviousLine = false;
        boolean originalTopLineFromMainBuffer;
        LineInfo oldTopLine;
        LineInfo newTopLine;
        LineInfo line;
        int yPosInRenderAheadBuffer = 0;
        LineInfo originalTopLine = GetLineAt(0);
        if ( originalTopLine != null ) {
            LineInfo mainTopLine = mMainOffscreenBuffer.GetLineAt(0);
            if ( mainTopLine == originalTopLine ) {
                originalTopLineFromMainBuffer = true;
                // When main holds the top line, the render-ahead buffer is filled upward from its
                // bottom. Buffer height 1440 and yOffsetBack -200 put the target at 1240.
                yPosInRenderAheadBuffer = mRenderAheadBuffer.GetHeight() + yOffsetBack;
            } else {
                originalTopLineFromMainBuffer = false;
                if ( originalTopLine != null )
                    yPosInRenderAheadBuffer = originalTopLine.yOffsetToTopOfLine_RelativeToRenderBuffer + yOffsetBack;
            }
            // A render-ahead buffer below main holds content after main, which is erased before
            // the buffer is moved on top.
            if ( mRenderAheadIsOnTop == false ) {
                mRenderAheadBuffer.Erase();
                mRenderAheadIsOnTop = true;
            }
            mRenderAheadBuffer.SetOffsetsForLineInfo( 0, 0 );
            int renderCount = 0;
            while ( done == false ) {
                oldTopLine = GetLineAt(0);
                if ( oldTopLine == null )
                    break;
                // Stop once the render-ahead buffer owns the top line and that line already starts
                // at or above the target.
                if ( mMainOffscreenBuffer.GetLineAt(0) != oldTopLine  && yPosInRenderAheadBuffer >= oldTopLine.yOffsetToTopOfLine_RelativeToRenderBuffer ) {
                    foundPreviousLine = true;
                    break;
                } else {
                    // The previous line is found by laying out earlier records in the tracking
                    // buffer. Null means no earlier line could be found.
                    line = GetPreviousLineFromTrackingBuffer( mRenderAheadBuffer.GetOffscreenDrawPrimitives(), oldTopLine );
                    if ( line == null )
                        break;
                    mRenderingBuffer = mRenderAheadBuffer;
                    mRenderAheadBuffer.SetClearContentOnNextDraw(true);
                    // Bottom-to-top mode places the new line above the lines already in the
                    // render-ahead buffer.
                    mRenderAheadBuffer.SetDrawBottomToTop(true);
                    mEngine.RenderOneLine( mRenderingBuffer.GetOffscreenDrawPrimitives(), line );
                    ++renderCount;
                    mRenderAheadBuffer.SetDrawBottomToTop(false);
                    mRenderingBuffer = mMainOffscreenBuffer;
                    newTopLine = mRenderAheadBuffer.GetLineAt(0);
                    if ( newTopLine == null )
                        continue;
                    // A changed top line means progress, so the loop goes on. An unchanged one
                    // means this render added nothing above.
                    if ( newTopLine.record != oldTopLine.record || newTopLine.offset != oldTopLine.offset )
                        continue;
                    // lines were not added to the top of the buffer
                    if ( renderCount > 1 )
                        break;

                    // renderCount <= 1
                    return -1;
                }
            }
            // The adjustment is the rendered height added above the old top. When the old top came
            // from main, that is all of the render-ahead buffer. Otherwise it is the distance
            // between the old and new top lines within the buffer.
            LineInfo topLine =  mRenderAheadBuffer.GetLineAt(0);
            yOffsetAdjustment = 0;
            if ( originalTopLineFromMainBuffer == true ) {
                yOffsetAdjustment = mRenderAheadBuffer.GetRenderedHeight();
            } else if ( topLine != null ) {
                yOffsetAdjustment = originalTopLine.yOffsetToTopOfLine_RelativeToRenderBuffer - topLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
            }
            // Render-ahead lines are rebased so its new first line sits at strip y 0.
            if ( topLine != null ) {
                int num = mRenderAheadBuffer.GetNumberOfLines();
                for ( int i = 0; i < num; ++i ) {
                    LineInfo l = mRenderAheadBuffer.GetLineAt(i);
                    l.yOffsetToTopOfLine = l.yOffsetToTopOfLine_RelativeToRenderBuffer - topLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
                    l.yOffsetToBottomOfLine = l.yOffsetToBottomOfLine_RelativeToRenderBuffer - topLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
                }
            }
            int numLines = mMainOffscreenBuffer.GetNumberOfLines();
            int renderAheadBufferHeight = mRenderAheadBuffer.GetRenderedHeight();
            LineInfo mainBufferTopLine = mMainOffscreenBuffer.GetLineAt(0);
            // Main's lines are shifted to start right after the render-ahead content: with 300
            // rows rendered above, main's first line moves to 300.
            for ( int i = 0; i < numLines; ++i ) {
                LineInfo l = mMainOffscreenBuffer.GetLineAt(i);
                l.yOffsetToTopOfLine = l.yOffsetToTopOfLine_RelativeToRenderBuffer + renderAheadBufferHeight - mainBufferTopLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
                l.yOffsetToBottomOfLine = l.yOffsetToBottomOfLine_RelativeToRenderBuffer + renderAheadBufferHeight - mainBufferTopLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
            }
            // A negative result tells the caller the requested distance was not fully reached.
            if ( foundPreviousLine == false )
                yOffsetAdjustment = -yOffsetAdjustment;
        }
        return yOffsetAdjustment;
    }

    public int GetYPosition() {
        // While rendering below main, the render-ahead buffer's own position is shifted by main's
        // rendered height to give a strip position.
        if ( mRenderingBuffer == mRenderAheadBuffer && mRenderAheadIsOnTop == false )
            return mMainOffscreenBuffer.GetRenderedHeight() + mRenderingBuffer.GetYPosition();
        else
            return mRenderingBuffer.GetYPosition();
    }

    public void PrepareToDraw() {
        mRenderingBuffer.PrepareToDraw();
    }

    public int GetNumberOfLines() {
        // During BuildLineInfoForRecord only the tracking buffer's lines count, so queries made
        // during that layout do not see the visible strip.
        if ( mBuildingLineInfoForRecord == true )
            return mRenderingBuffer.GetNumberOfLines();
        else
            return mMainOffscreenBuffer.GetNumberOfLines() + mRenderAheadBuffer.GetNumberOfLines();
    }

    public LineInfo GetLineAt(int index) {
        // assumes index is between 0 and GetNumberOfLines()
        if ( mBuildingLineInfoForRecord == true ) {
            return mRenderingBuffer.GetLineAt(index);
        } else {
            if (mRenderAheadIsOnTop == true ) {
                int numLines = mRenderAheadBuffer.GetNumberOfLines();
                if (index < numLines)
                    return mRenderAheadBuffer.GetLineAt(index);
                else
                    return mMainOffscreenBuffer.GetLineAt(index - numLines);
            } else {
                int numLines = mMainOffscreenBuffer.GetNumberOfLines();
                if ( index < numLines  )
                    return mMainOffscreenBuffer.GetLineAt(index);
                else
                    return mRenderAheadBuffer.GetLineAt( (index-numLines));
            }
        }
    }

    /**
     * Compares by reference in strip order. Returns -1 when the line is not found among the lines
     * GetLineAt currently exposes.
     */
    public int GetIndexOfLine( LineInfo line ) {
        int numLines = GetNumberOfLines();
        for ( int i = 0; i < numLines; ++i ) {
            LineInfo l=  GetLineAt(i);
            if ( l == line )
                return i;
        }
        return -1;
    }

    public int GetLineNumberAtOffset(int yOffset) {
        // returns 0 for negative offsets when there are lines, -1 if no line is found
        int numLines = GetNumberOfLines();
        if ( yOffset < 0 && numLines > 0 )
            return 0;
        // The rendering buffer's extra space between lines is added above each line, so a y in the
        // gap belongs to the line below. With 4 extra, a line spanning 100 to 120 claims 96 up to
        // 119.
        int extraSpaceBetweenLines = 0;
        if ( mRenderingBuffer != null )
            extraSpaceBetweenLines = mRenderingBuffer.GetExtraSpaceBetweenLines();
        for ( int i = 0; i < numLines; ++i ) {
            LineInfo l = GetLineAt(i);
            if ( yOffset >= l.yOffsetToTopOfLine - extraSpaceBetweenLines && yOffset < l.yOffsetToBottomOfLine )
                return i;
        }
        return -1;
    }

    public int GetRecordAtEnd() {
        // The end of rendered content is in the render-ahead buffer only when that buffer sits
        // below main and holds lines.
        if ( mRenderAheadIsOnTop == false && mRenderAheadBuffer.GetNumberOfLines() != 0 )
            return mRenderAheadBuffer.GetRecordAtEndOfBuffer();
        else
            return mMainOffscreenBuffer.GetRecordAtEndOfBuffer();
    }

    public int GetOffsetAtEnd() {
        if ( mRenderAheadIsOnTop == false && mRenderAheadBuffer.GetNumberOfLines() != 0 )
            return mRenderAheadBuffer.GetOffsetAtEndOfBuffer();
        else
            return mMainOffscreenBuffer.GetOffsetAtEndOfBuffer();
    }

    public int GetWordContextXPositionRelativeToDisplayScreen( WordContext wc ) {
        // Word x is relative to the buffer; the page inset moves it to where DrawRegion actually
        // drew it.
        int leftSideOffset = mPageInset;
        return wc.mX + leftSideOffset;
    }

    public int GetWordContextYPositionRelativeToDisplayScreen( WordContext wc ) {
        // Subtracting the engine scroll offset turns strip y into screen y.
        return wc.mLine.yOffsetToTopOfLine - mEngine.GetScrollOffset() + wc.mLine.yOffsetForScreenRendering;
    }

    public int GetWordContextXPositionRelativeToScroller( WordContext wc ) {
        return wc.mX + mPageInset;
    }

    public int GetWordContextYPositionRelativeToScroller( WordContext wc ) {
        // This is the display-screen y without the scroll offset, so it stays in strip
        // coordinates.
        LineInfo line = wc.mLine;
        return line.yOffsetToTopOfLine + line.yOffsetForScreenRendering;
    }

    public int GetNumberOfWordContext() {
        // Word contexts are indexed like lines: top buffer first, then the bottom one.
        return mMainOffscreenBuffer.GetNumberOfWordContext() + mRenderAheadBuffer.GetNumberOfWordContext();
    }

    public WordContext GetWordContextAtIndex(int index) {
        if ( mRenderAheadIsOnTop == true ) {
            int num = mRenderAheadBuffer.GetNumberOfWordContext();
            if ( index < num )
                return mRenderAheadBuffer.GetWordContextAtIndex(index);
            else
                return mMainOffscreenBuffer.GetWordContextAtIndex( (index-num));
        } else {
            int num = mMainOffscreenBuffer.GetNumberOfWordContext();
            if ( index < num )
                return mMainOffscreenBuffer.GetWordContextAtIndex(index);
            else
                return mRenderAheadBuffer.GetWordContextAtIndex( (index-num));
        }
    }

    /**
     * Hit tests in two passes: exact word boxes first and then, only when looking for hyperlinks,
     * boxes widened by mExtraHyperlinkSpace. Words without a line or with zero width never match.
     * Returns the first match in strip order, or null.
     */
    public WordContext GetWordContextAtPoint(int x, int y, boolean findWordsWithHyperlinkContext) {
        // Screen x is shifted back by the page inset into buffer coordinates.
        x -= mPageInset;
        int index, len;
        WordContext   c;
        LineInfo line;
        int wcY, wcWidth, wcX, wcHeight;
        len = GetNumberOfWordContext();
        for ( index = 0; index < len; index++ ) {
            c = GetWordContextAtIndex(index);
            if ( c != null && c.mLine != null && (c.mWidth > 0) ) {
                if ( findWordsWithHyperlinkContext == true && c.GetHyperlink() == null )
                    continue;
                line = c.mLine;
                // A hyperlink with a positive y position supplies its own vertical extent,
                // measured from the line top, in place of the line's.
                if ( c.GetHyperlink() != null && c.GetHyperlink().GetYPos() > 0 ) {
                    if ( x >= c.mX && x <= (c.mX + c.mWidth) && y >= (c.GetHyperlink().GetYPos() + line.yOffsetToTopOfLine) && y <= (c.GetHyperlink().GetYPos() + c.GetHyperlink().GetHeight() + line.yOffsetToTopOfLine) ) {
                        return c;
                    }
                } else if ( x >= c.mX && x <= (c.mX + c.mWidth) && y >= (line.yOffsetToTopOfLine + line.yOffsetForScreenRendering ) && y <= (line.yOffsetToBottomOfLine + line.yOffsetForScreenRendering) ) {
                    return c;
                }
            }
        }

        // If we don't find anything and we are only checking hyperlinks, we calculate an approx rect for the hyperlink.
        if ( findWordsWithHyperlinkContext == true ) {
            for ( index = 0; index < len; index++ ) {
                c = GetWordContextAtIndex(index);
                if ( c != null && c.mLine != null && (c.mWidth > 0) ) {
                    if ( findWordsWithHyperlinkContext == true && c.GetHyperlink() == null )
                        continue;
                    line = c.mLine;
                    // Example: a word at x 50 with width 40 and a margin of 15 spans 35 to 105.
                    // Its vertical extent uses the word's height plus the margin on both sides.
                    wcX = c.mX - mExtraHyperlinkSpace;
                    wcY = line.yOffsetToTopOfLine - mExtraHyperlinkSpace;
                    if ( c.GetHyperlink() != null && c.GetHyperlink().GetYPos() > 0 )
                        wcY += c.GetHyperlink().GetYPos();
                    else
                        wcY += line.yOffsetForScreenRendering;
                    wcWidth = c.mWidth+mExtraHyperlinkSpace*2;
                    wcHeight = c.mHeight+mExtraHyperlinkSpace*2;
                    if ( x >= wcX && x <= (wcX + wcWidth) && y >= wcY && y <= (wcY + wcHeight) ) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    /* Clears the word context data of the main and rendering buffers so that it can be rebuilt */
    public void ClearWordContext() {
        // The render-ahead buffer's words are cleared only while it is the rendering buffer.
        mMainOffscreenBuffer.ClearWordContext();
        mRenderingBuffer.ClearWordContext();
    }

    /**
     * Compares by reference in strip order and returns -1 when the word is absent.
     */
    public int GetIndexOfWordContext(WordContext wc) {
        int len = GetNumberOfWordContext();
        for ( int i = 0; i < len; ++i ) {
            WordContext w = GetWordContextAtIndex(i);
            if ( w == wc )
                return i;
        }
        return -1;
    }

    /**
     * Merges hyperlinks split across word contexts. Words are walked in strip order. When a word's
     * hyperlink differs from the current one but has the same start record and offset, and the
     * current one's type is not 7, 9 or 10, the current one takes the other's end word and end
     * position. Every word that pointed at the other hyperlink is then repointed to the current
     * one.
     */
    public void CleanUpHyperlinks() {
        HyperlinkContext currentHyperlink = null;
        int numWords = GetNumberOfWordContext();
        WordContext   wc;
        WordContext   tempWC;
        for ( int i = 0; i < numWords; i++ ) {
            int j;
            wc = GetWordContextAtIndex(i);
            if ( currentHyperlink != null && wc.GetHyperlink() != null && currentHyperlink != wc.GetHyperlink() ) {
                if (
                        currentHyperlink.GetHyperlinkType() != 7 &&
                                currentHyperlink.GetHyperlinkType() != 10 &&
                                currentHyperlink.GetHyperlinkType() != 9 &&
                                currentHyperlink.GetStartRecord() == wc.GetHyperlink().GetStartRecord() &&
                                currentHyperlink.GetStartOffset() == wc.GetHyperlink().GetStartOffset()
                        ) {
                    // this means that we are in the middle of a hyperlink when the paragraph was closed
                    currentHyperlink.SetEndWord(wc.GetHyperlink().GetEndWord() );
                    currentHyperlink.SetEndRecordAndOffset(wc.GetHyperlink().GetEndRecord(),
                            wc.GetHyperlink().GetEndOffset());
                    // The engine is notified after the end is updated but before any word is
                    // repointed.
                    mEngine.HyperlinkAboutToChange(currentHyperlink, wc.GetHyperlink());
                    for (j=0; j<numWords; ++j ) {
                        if ( j == i )
                            continue;
                        tempWC = GetWordContextAtIndex(j);
                        if ( tempWC.GetHyperlink() == wc.GetHyperlink() )
                            tempWC.SetHyperlink( currentHyperlink );
                    }
                    wc.SetHyperlink( currentHyperlink );
                    // Reset so that the check below picks the merged hyperlink up again from this
                    // word.
                    currentHyperlink = null;
                }
            }
            if ( wc.GetHyperlink() != null && wc.GetHyperlink() != currentHyperlink ) {
                currentHyperlink = wc.GetHyperlink();
            }
        }
        mHyperlinksCleanedUp = true;
    }

    /**
     * Counts runs of the same hyperlink object in strip order. Plain words do not break a run, so
     * words A, plain, A, B, A count 3.
     */
    public int GetNumberOfHyperlinks() {
        if ( mHyperlinksCleanedUp == false )
            CleanUpHyperlinks();
        int numHyperlinks = 0;
        int numWords = GetNumberOfWordContext();
        WordContext   wc;
        HyperlinkContext lastHyperlink = null;
        for ( int i = 0; i < numWords; i++ ) {
            wc = GetWordContextAtIndex(i);
            if ( wc.GetHyperlink() != null && wc.GetHyperlink() != lastHyperlink ) {
                numHyperlinks += 1;
                lastHyperlink = wc.GetHyperlink();
            }
        }
        return numHyperlinks;
    }

    /**
     * Uses the same run counting as GetNumberOfHyperlinks, so index n names the hyperlink of the
     * n-th run. Returns null when the index is out of range.
     */
    public HyperlinkContext GetHyperlinkAtIndex(int index) {
        if ( mHyperlinksCleanedUp == false )
            CleanUpHyperlinks();
        int numHyperlinks = 0;
        int numWords = GetNumberOfWordContext();
        WordContext   wc;
        HyperlinkContext lastHyperlink = null;
        for ( int i = 0; i < numWords; i++ ) {
            wc = GetWordContextAtIndex(i);
            if ( wc.GetHyperlink() != null && wc.GetHyperlink() != lastHyperlink ) {
                if ( index == numHyperlinks )
                    return wc.GetHyperlink();
                numHyperlinks += 1;
                lastHyperlink = wc.GetHyperlink();
            }
        }
        return null;
    }

    public HyperlinkContext GetHyperlinkAtPoint(int x, int y) {
        // Split hyperlinks are merged first so the returned object is the merged one; the hit test
        // then considers hyperlinked words only.
        if ( mHyperlinksCleanedUp == false )
            CleanUpHyperlinks();
        WordContext   wc = GetWordContextAtPoint(x, y, true);
        if ( wc == null )
            return null;
        if ( wc.GetHyperlink() != null && wc.GetHyperlink().GetHyperlinkType() == 14
                && wc.GetHyperlink().GetContainerImageScale() > 0.8 ) {
        }
        return wc.GetHyperlink();
    }

    /**
     * The tracking buffer gets the font only while it is the rendering buffer, which is inside
     * BuildLineInfoForRecord.
     */
    public void SetFont( otFont font ) {
        otDrawPrimitives draw;
        draw = mMainOffscreenBuffer.GetOffscreenDrawPrimitives();
        if ( draw != null )
            draw.SetFont( font );
        draw = mRenderAheadBuffer.GetOffscreenDrawPrimitives();
        if ( draw != null )
            draw.SetFont( font );
        if ( mLineTrackingBuffer == mRenderingBuffer ) {
            draw = mLineTrackingBuffer.GetOffscreenDrawPrimitives();
            if ( draw != null )
                draw.SetFont( font );
        }
    }

    /**
     * Sums the allocated heights of the two buffers, not their rendered heights.
     */
    public int GetHeight() {
        return mMainOffscreenBuffer.GetHeight() + mRenderAheadBuffer.GetHeight();
    }

    // The width of the buffer minus the page inset on both sides
    public int GetWidth() {
        int width = mMainOffscreenBuffer.GetWidth();
        return (width-(mPageInset*2) );
    }

    // The width of the buffer minus the page inset on both sides
    public int GetDesiredWidth() {
        int width = mMainOffscreenBuffer.GetWidth();
        return (width-(mPageInset*2) );
    }

    public int GetRenderedHeight() {
        return mMainOffscreenBuffer.GetRenderedHeight() + mRenderAheadBuffer.GetRenderedHeight();
    }

    public int GetRenderedHeightOfTopBuffer() {
        // This is the height at which DrawRegion splits a draw between the buffers.
        return mRenderAheadIsOnTop ? mRenderAheadBuffer.GetRenderedHeight() : mMainOffscreenBuffer.GetRenderedHeight();
    }

    public int GetRenderedHeightOfMainBuffer() { return mMainOffscreenBuffer.GetRenderedHeight(); }

    // this fetches the previous line that starts BEFORE the input 'line'
    public LineInfo GetPreviousLineFromTrackingBuffer(otDrawPrimitives draw, LineInfo line ) {
        // Steps back one record at a time from line.record, laying each record out in the tracking
        // buffer. It returns the line just before the first line at or after line's record and
        // offset. Returns null once the record would come before the parser's start record.
        // Example: a line at record 12, offset 0, matches index 0 of record 12's layout, so record
        // 11 is built and its last line returned.
        int recordsBack = 0;
        int lineNumberForRecordOffset = -1;
        boolean foundLine = false;
        boolean foundCurrentLine = false;
        boolean getNextLine = false;
        while ( foundLine == false ) {
            if ( (line.record - recordsBack) < mEngine.GetParser().GetStartTextRecord() )
                return null;
            BuildLineInfoForRecord( draw, (line.record - recordsBack) );
            int numLines = mLineTrackingBuffer.GetNumberOfLines();
            // Reset for each record. If no line is at or after the target, it becomes -1 just
            // below.
            lineNumberForRecordOffset = 0;
            for ( int i = 0; i < numLines; ++i ) {
                LineInfo l = mLineTrackingBuffer.GetLineAt( i );
                if ( l.record > line.record || (l.record == line.record && l.offset >= line.offset) ) {
                    foundCurrentLine = true;
                    lineNumberForRecordOffset = i;
                    break;
                }
            }
            lineNumberForRecordOffset = lineNumberForRecordOffset - 1;
            // A negative index means the target either opens this record's layout or starts after
            // every line in it.
            if ( lineNumberForRecordOffset < 0 ) {
                // the line before the current line has to be on the previous record
                if ( numLines > 1 ) {
                    // make sure that the first line on this page is not the line that we
                    // just rendered.
                    LineInfo temp = mLineTrackingBuffer.GetLineAt( numLines-1 );
                    // The target starts within the last laid-out line's span, between that line's
                    // start and the end of the buffer.
                    if ( (line.record > temp.record || (line.record == temp.record && line.offset >= temp.offset)) &&
                            (line.record < mLineTrackingBuffer.GetRecordAtEndOfBuffer()  || (line.record == mLineTrackingBuffer.GetRecordAtEndOfBuffer()
                                    && line.offset < mLineTrackingBuffer.GetOffsetAtEndOfBuffer()) )  ) {
                        // In some cases, this first line will be word wrapped into the second line.
                        // If this is the case, we will go back one line.
                        // If not, we will go back two lines.
                        if ( mEngine.GetParser().IsLJPoint( line.record, line.offset ) ) {
                            // word wrapped into the second line
                            lineNumberForRecordOffset = numLines-1;
                        } else {
                            lineNumberForRecordOffset = numLines-2;
                        }
                        foundLine = true;
                    } else if ( (line.record > mLineTrackingBuffer.GetRecordAtEndOfBuffer()  || (line.record == mLineTrackingBuffer.GetRecordAtEndOfBuffer()
                            && line.offset >= mLineTrackingBuffer.GetOffsetAtEndOfBuffer()) ) ) {
                        // when we are at the end of the book, we may encounter this situation.
                        lineNumberForRecordOffset = numLines - 1;
                        foundLine = true;
                    }
                }

                // Set on an earlier pass when the target opened that record, so this earlier
                // record's last line comes right before it.
                if ( getNextLine == true && numLines > 0 ) {
                    lineNumberForRecordOffset = numLines-1;
                    foundLine = true;
                }
                if ( foundLine == false ) {
                    if (foundCurrentLine == true && lineNumberForRecordOffset == -1)
                        getNextLine = true;
                    recordsBack++;
                }
            } else {
                foundLine = true;
            }
        }
        return mLineTrackingBuffer.GetLineAt( lineNumberForRecordOffset );
    }

    // Called from GetPreviousLineFromTrackingBuffer.
    // It swaps the rendering buffer to the line tracking buffer while the record is rendered.
    public void BuildLineInfoForRecord( otDrawPrimitives draw, int record ) {
        // Layout is cached by record number; ClearLineTrackingBuffer or a buffer resize resets the
        // cache to -1 and forces a rebuild. Rendering is redirected to the tracking buffer with
        // SetNeverRender enabled, then restored to the saved buffer.
        if ( mLineTrackingBufferRecord != record ) {
            mBuildingLineInfoForRecord = true;
            mLineTrackingBuffer.SetNeverRender( true, draw );
            TEOffscreenBuffer saveRenderingBuffer = mRenderingBuffer;
            mRenderingBuffer = mLineTrackingBuffer;
            mLineTrackingBufferRecord = record;
            mEngine.RenderRecord( draw, record );
            mRenderingBuffer = saveRenderingBuffer;
            mBuildingLineInfoForRecord = false;
        }
    }

    public boolean IsBuildingLineInfoForRecord() { return mBuildingLineInfoForRecord; }

    // when page rendering is involved, we sometimes just cut off a line that cannot fit.
    public int GetHeightForPageBreakCutIfNeeded( int srcY, int height ) {
        // Walks forward from the line at srcY until a line starts at or beyond srcY + height. A
        // last-of-page line caps the height at its bottom, and a first-of-page line other than the
        // starting one caps it at its top, whichever comes first. The height only ever shrinks:
        // srcY 0, height 500 and a page starting at 420 give 420. With no line at srcY the index
        // is -1 and the loop never runs.
        int topLineNum = GetLineNumberAtOffset(srcY);
        LineInfo topLine = GetLineAt(topLineNum);
        int num_of_lines = GetNumberOfLines();
        for ( int i = topLineNum; i >= 0 && i < num_of_lines; i++ ) {
            LineInfo l = GetLineAt(i);
            if ( l.yOffsetToTopOfLine >= (srcY + height) ) {
                break;
            } else if ( l.mIsLastLineOfPage == true ) {
                if ( (l.yOffsetToBottomOfLine - srcY) < height )
                    height = (l.yOffsetToBottomOfLine - srcY);
                break;
            } else if ( (l.isFirstLineOfPage == true && l != topLine) ) {
                // a new page starts here, so cut the height at this line
                if ( (l.yOffsetToTopOfLine - srcY) < height )
                    height = (l.yOffsetToTopOfLine - srcY);
                break;
            }
        }
        return height;
    }

    // Determines the y offset to draw from so that the drawn region starts at the top of the page
    // containing the line at currentScrollOffset.
    public int GetOffsetForPageBreakCutIfNeeded( int srcY, int height, int currentScrollOffset ) {
        // Scans lines from the start of the strip up to srcY + height. It stops at the first line
        // whose bottom passes the top of the line at currentScrollOffset. topOfPage records where
        // a page began, either a first-of-page line above that line or a line whose bottom lies
        // more than height below topOfPage. srcY ends as the top of the page holding the scroll
        // line, or unchanged when no page start applies.
        int endYPosition = srcY + height;
        int currentTopLineNum = GetLineNumberAtOffset(currentScrollOffset);
        LineInfo currentTopLine = GetLineAt(currentTopLineNum);
        LineInfo topOfPage = null;
        int num_of_lines = GetNumberOfLines();
        boolean isCurrentTopLine;
        for ( int i = 0; i >= 0 && i < num_of_lines; i++ ) {
            LineInfo l = GetLineAt(i);
            if ( l.yOffsetToTopOfLine > endYPosition  )
                break;
            isCurrentTopLine = false;
            if ( currentTopLine != null && (
                    (l.record == currentTopLine.record && l.offset == currentTopLine.offset ) ||
                            l.yOffsetToBottomOfLine > currentTopLine.yOffsetToTopOfLine ) )
                isCurrentTopLine = true;

            if ( topOfPage != null && (l.yOffsetToBottomOfLine - topOfPage.yOffsetToTopOfLine) > height ) {
                // the page cut off will happen on this line.  We need to determine where this cut
                // will happen based on the current_top_line
                if ( isCurrentTopLine )
                    srcY = topOfPage.yOffsetToTopOfLine;
                else {
                    srcY = l.yOffsetToTopOfLine;
                    topOfPage = l;
                }
            }

            if ( l.isFirstLineOfPage == true ) {
                if ( currentTopLine != null && l.yOffsetToTopOfLine < currentTopLine.yOffsetToTopOfLine ) {
                    topOfPage = l;
                    srcY = l.yOffsetToTopOfLine;
                } else if ( isCurrentTopLine && topOfPage != null ) {
                    // just got to the first line on the current page.  Go to the top of the offsets
                    // for this page
                    srcY = topOfPage.yOffsetToTopOfLine;
                }
            }
            if ( isCurrentTopLine == true )
                break;
        }// for
        return srcY;
    }

    // If the top line is the first line of a page, the page is offset vertically according
    // to its alignment (centered or bottom).  Otherwise there is no offset.
    public int GetYOffsetForPageAlignment( int srcY, int textHeight, int pageHeight ) {
        // Alignment 2 centers the page and 3 aligns it to the bottom. Page 800 and text 600 give
        // 100 or 200. Any other value, or a top line that does not open a page, gives 0.
        int offset = 0;
        int topLineNum = GetLineNumberAtOffset(srcY);
        LineInfo topLine = GetLineAt(topLineNum);
        if ( topLine != null && topLine.pageAlignment == 2
                && topLine.isFirstLineOfPage == true )
            offset = (pageHeight-textHeight)/2;
        else if ( topLine != null && topLine.pageAlignment == 3
                && topLine.isFirstLineOfPage == true )
            offset = pageHeight - textHeight;
        return offset;
    }

    // The continuous buffer manager does not handle page swipes, so these do nothing.
    public boolean  ManagerHandlesPageSwipes() { return false; }
    public void  DrawCurrentPage(otDrawPrimitives dst_draw, int dstX, int dstY, int width, int height ) {}
    public void  DrawPrevPage(otDrawPrimitives dst_draw, int dstX, int dstY, int width, int height ) {}
    public void  DrawNextPage(otDrawPrimitives dst_draw, int dstX, int dstY, int width, int height ) {}
    public void MoveToNextPage() {}
    public void MoveToPrevPage() {}
    /**
     * No page is tracked here, so both page-boundary queries return null and StartNewPage returns
     * false.
     */
    public LineInfo GetFirstLineOfCurrentPage() { return null; }
    public boolean StartNewPage() { return false; }
    public LineInfo GetLastLineOfCurrentPage() { return null; }
}
