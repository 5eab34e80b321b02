package core.otReader.textRendering;

import core.otBook.util.otBookLocation;
import core.otFoundation.device.otDevice;
import core.otFoundation.font.otFont;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;

/**
 * Keeps a main offscreen buffer and a render-ahead buffer that together act as one tall virtual
 * buffer. The render-ahead buffer sits above main when mRenderAheadIsOnTop (filled by RenderBack)
 * and below it otherwise (filled by RenderAhead). Combined line and word-context indices and y
 * values run through the top buffer first, then the other. A third tracking buffer lays out single
 * records without drawing them.
 */
public class OffscreenBufferManager extends otObject
{
	static public char[] ClassName() { return "OffscreenBufferManager\0".toCharArray(); }
	public char[] GetClassName() { return ClassName(); }
	
	protected TextEngine mEngine = null;
	protected boolean mRenderAheadIsOnTop = false;
	protected TEOffscreenBuffer mMainOffscreenBuffer = null;
	protected TEOffscreenBuffer mRenderAheadBuffer = null;
	protected int mExtraHyperlinkSpace = 0;
	protected TEOffscreenBuffer mLineTrackingBuffer = null;
	protected int mLineTrackingBufferRecord = 0;
	protected TEOffscreenBuffer mRenderingBuffer = null;
	protected boolean mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom = false;
	protected boolean mHyperlinksCleanedUp = false;
	protected boolean mBuildingLineInfoForRecord = false;
	
	public OffscreenBufferManager(TextEngine engine)
	{
		mEngine = engine;
		
		mRenderAheadIsOnTop = false;
		
		mMainOffscreenBuffer = new TEOffscreenBuffer();
		
		mRenderAheadBuffer = new TEOffscreenBuffer();
		
		// Hit slop, in pixels, for the second pass of GetWordContextAtPoint. The IsSymbianS60
		// value wins when both checks hold.
		mExtraHyperlinkSpace = 1;
		if (otDevice.Instance().IsTouchSensitive())
			mExtraHyperlinkSpace = 15;
		if (otDevice.Instance().IsSymbianS60())
			mExtraHyperlinkSpace = 35;
		
		mLineTrackingBuffer = new TEOffscreenBuffer();
		// -1 means no record's lines are held, so the next BuildLineInfoForRecord always renders.
		mLineTrackingBufferRecord = -1;
		
		// RenderLine and the line-start setters write into mRenderingBuffer. It is pointed
		// elsewhere only during render-ahead, render-back or record builds, and restored
		// afterward.
		mRenderingBuffer = mMainOffscreenBuffer;
		mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom = false;
		
		mHyperlinksCleanedUp = false;
		mBuildingLineInfoForRecord = false;
	}
	
	public boolean CheckBufferSize(TextEngine engine)
	{
		boolean resizedAndErased = false;
		
		int height = 0;
		if (mEngine.GetParent() != null)
			height = mEngine.GetParent().GetHeight();
		
		if (height > 0 && mEngine.GetWidth() > 0)
		{
			int numScreensToRender = 1;
			if (mEngine.IsPageScrollingMode())
				numScreensToRender = 3;
			// Three screens in page scrolling mode: a parent 480 tall gives buffers 1440 tall.
			int bufferHeight = height * numScreensToRender;
			
			if (mMainOffscreenBuffer.GetHeight() != bufferHeight || mMainOffscreenBuffer.GetWidth() != mEngine.GetWidth())
			{
				resizedAndErased = true;
				mMainOffscreenBuffer.Initialze(null, mEngine.GetWidth(), bufferHeight);
			}
			
			if (mRenderAheadBuffer.GetHeight() != bufferHeight || mRenderAheadBuffer.GetWidth() != mEngine.GetWidth())
			{
				resizedAndErased = true;
				mRenderAheadBuffer.Initialze(null, mEngine.GetWidth(), bufferHeight);
			}
			
			if (resizedAndErased)
			{
				// buffers changed size so the tracked line info is no longer valid
				mLineTrackingBuffer.Erase();
				mLineTrackingBufferRecord = -1;
			}
			
		}
		
		return resizedAndErased;
	}
	
	public void SetBackColor(otColor c)
	{
		mMainOffscreenBuffer.SetBackColor(c);
		mRenderAheadBuffer.SetBackColor(c);
	}
	
	public void SetStartOfLineAfterLastLine(int record, int offset, otBookLocation location, TagStack tagStack,
			HyperlinkContext hyperlinkContextAtStartOfLine, int pixelIndentAmount, boolean renderedVerseNumberForCurrentVerse,
			boolean wordWrapPixelIndentSet, int wordWrapPixelIndent, otMutableArray<SingleLineHighlight> activeROHighlights,
			otMutableArray<SingleLineHighlight> activeBCVHighlights)
	{
		mRenderingBuffer.SetStartOfLineAfterLastLine(record, offset, location, tagStack, hyperlinkContextAtStartOfLine,
				pixelIndentAmount, renderedVerseNumberForCurrentVerse, wordWrapPixelIndentSet, wordWrapPixelIndent,
				activeROHighlights, activeBCVHighlights);
	}
	
	public LineInfo GetStartOfLineAfterLastLine()
	{
		return mRenderingBuffer.GetStartOfLineAfterLastLine();
	}
	
	public void UpdatePixelIndentForStartOfLineAfterLastLine(int record, int offset, int pixelAmount)
	{
		mRenderingBuffer.UpdatePixelIndentForStartOfLineAfterLastLine(record, offset, pixelAmount);
	}
	
	public boolean RenderLine(LineBufferInfo lb_info, int xOffset)
	{
		// New word contexts may carry duplicate links, so the next hyperlink query must run
		// CleanUpHyperlinks again.
		if (lb_info.mLineWordContext.Length() > 0)
			mHyperlinksCleanedUp = false;

		return mRenderingBuffer.RenderLine(lb_info, xOffset);
	}
	
	public void ClearLineTrackingBuffer()
	{
		mLineTrackingBuffer.Erase();
		mLineTrackingBufferRecord = -1;
	}
	
	public boolean IsPointAboveRenderableSpace(int yOffset)
	{
		boolean rtnValue = false;
		if (yOffset < 0)
		{
			// see if y could be rendered by RenderBack
			LineInfo l = null;
			
			if (mRenderAheadIsOnTop)
				l = mRenderAheadBuffer.GetLineAt(0);
			else
				l = mMainOffscreenBuffer.GetLineAt(0);
			
			if (l != null)
			{
				// True when the top buffer has less room above its top line than requested. A top
				// line at 100 and a yOffset of -150 leaves -50.
				if ((l.yOffsetToTopOfLine_RelativeToRenderBuffer + yOffset) < 0)
				{
					// we couldn't render any more
					rtnValue = true;
				}
			}
		}
		
		return rtnValue;
	}
	
	// returns true when the drawn region came only from the render ahead buffer
	public boolean DrawRegion(otDrawPrimitives draw, int dstX, int dstY, 
			 								   int srcY, int height, boolean inPageMode)
	{
		// srcY is in combined coordinates, with the top buffer's rendered height first. The move
		// permission is cleared here and is set again only when the region lies wholly below a
		// render-ahead buffer on top.
		boolean needsSwap = false;
		
 		mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom = false;
		if (inPageMode)
		{
			// cut off the height to whole lines
			height = GetHeightForOnlyFullLines(srcY, height);
		}

		if (mRenderAheadIsOnTop)
		{
			if (srcY < mRenderAheadBuffer.GetRenderedHeight())
			{
				// Clip to what the render-ahead buffer actually holds. With 300 rendered, srcY 250
				// and height 100, 50 px come from render-ahead and the other 50 from main at dstY
				// + 50.
				int renderAheadRenderHeight = height;
				if (srcY + renderAheadRenderHeight > mRenderAheadBuffer.GetRenderedHeight())
					renderAheadRenderHeight = mRenderAheadBuffer.GetRenderedHeight() - srcY;
				if (renderAheadRenderHeight > 0)
				{
					LineInfo l = mRenderAheadBuffer.GetLineAt(0);
					if (l != null)
					{
						int renderAheadY = l.yOffsetToTopOfLine_RelativeToRenderBuffer + srcY;
						mRenderAheadBuffer.RenderBufferFromYOffset(draw, dstX, dstY, renderAheadY, renderAheadRenderHeight);
					}
				}
				if (renderAheadRenderHeight < height)
				{
					LineInfo l = mMainOffscreenBuffer.GetLineAt(0);
					if (l != null)
					{
						mMainOffscreenBuffer.RenderBufferFromYOffset(draw, dstX, dstY + renderAheadRenderHeight, 
							l.yOffsetToTopOfLine_RelativeToRenderBuffer, height - renderAheadRenderHeight);
					}
				}
			}
			else
			{
				// we are past the render ahead buffer on top, so let the next RenderAhead move it to the bottom
				// and draw from the main offscreen buffer
				mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom = true;
				// Subtracting the render-ahead buffer's rendered height turns srcY into a position
				// within main.
				LineInfo l = mMainOffscreenBuffer.GetLineAt(0);
				if (l != null)
					mMainOffscreenBuffer.RenderBufferFromYOffset(draw, dstX, dstY, 
						l.yOffsetToTopOfLine_RelativeToRenderBuffer + srcY - mRenderAheadBuffer.GetRenderedHeight(), height);

			}
			
		}
		else
		{
			// main buffer is at top
			if (srcY < mMainOffscreenBuffer.GetRenderedHeight())
			{
				// start by rendering from the main offscreen buffer
				int mainBufferRenderHeight = height;
				if ((srcY + height) > mMainOffscreenBuffer.GetRenderedHeight() )
					mainBufferRenderHeight = mMainOffscreenBuffer.GetRenderedHeight() - srcY;
				
				LineInfo l = mMainOffscreenBuffer.GetLineAt(0);
				if (l != null)
					mMainOffscreenBuffer.RenderBufferFromYOffset(draw, dstX, dstY, srcY + l.yOffsetToTopOfLine_RelativeToRenderBuffer, mainBufferRenderHeight);
				
				if (mainBufferRenderHeight < height)
				{
					// we also need to render from the render ahead buffer. it may not contain the correct text
					// so render ahead first to make sure it is correct before we render from it
					int renderBufferHeightToDraw = height - mainBufferRenderHeight;
					// Render ahead first, because the render-ahead buffer may be stale or short.
					// The page cuts are recomputed afterward because new lines may now exist.
					RenderAhead(draw, renderBufferHeightToDraw, true);
					if (inPageMode)
						height = GetHeightForPageBreakCutIfNeeded(srcY, height);
					
					if (inPageMode)
						height = GetHeightForOnlyFullLines(srcY, height);
					
					l = mRenderAheadBuffer.GetLineAt(0);
					
					// we may not have anything here
					int yOffsetInRenderAheadBuffer = 0;
					// With no lines, erase it so that old pixels are not shown.
					if (l == null)
						mRenderAheadBuffer.Erase();
					else
						yOffsetInRenderAheadBuffer = l.yOffsetToTopOfLine_RelativeToRenderBuffer;
					
					mRenderAheadBuffer.RenderBufferFromYOffset(draw, dstX, dstY + mainBufferRenderHeight, 
										yOffsetInRenderAheadBuffer, height - mainBufferRenderHeight);
				}
			}
			else
			{
				// we are rendering only from the render ahead buffer. must check that it
				// has the correct text before drawing it
				
				// render ahead the amount of the bottom of the sub rect
				int bottomYInRenderAhead = srcY - mMainOffscreenBuffer.GetRenderedHeight() + height;
				// With main rendered to 600, srcY 650 and height 200, the render-ahead buffer must
				// hold content down to 250.
				RenderAhead(draw, bottomYInRenderAhead, true);
				if (inPageMode)
					height = GetHeightForPageBreakCutIfNeeded(srcY, height);
				
				int i1 = height;
				if (inPageMode)
					i1 = GetHeightForOnlyFullLines(srcY, height);
				
				mRenderAheadBuffer.RenderBufferFromYOffset(draw, dstX, dstY, srcY - mMainOffscreenBuffer.GetRenderedHeight(), i1);
				
				// True only when the region lies wholly in the render-ahead buffer below main;
				// SwapBuffers then turns that buffer into main.
				needsSwap = true;
			}
			
		}
			
		return needsSwap;
	}
	
	public int GetHeightForOnlyFullLines(int srcY, int height)
	{
		int topLineNum = GetLineNumberAtOffset(srcY);
		LineInfo topLine = GetLineAt(topLineNum);
		if (topLine != null)
		{
			LineInfo prevLine = topLine;
			int numLines = GetNumberOfLines();
			for(int i=topLineNum+1; i < numLines; i++)
			{
				LineInfo l = GetLineAt(i);
				if ( (l.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine) > height)
				{
					height = prevLine.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine;
					break;
				}
				if (l.mIsLastLineOfPage)
				{
					height = l.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine;
					break;
				}
				
				prevLine = l;
			}
		}
		
		return height;
	}
	
	// returns offset adjustment so that we can change local positions during SwapBuffers
	public int SwapBuffers()
	{
		// Both branches erase the old main buffer and swap the two, so the render-ahead buffer
		// becomes main. The returned value is the old main's rendered height, for shifting
		// positions. mRenderAheadIsOnTop is left unchanged, and only the second branch rebases
		// line y values.
		int offsetAdjustment = 0;
		if (mRenderAheadIsOnTop)
		{
			offsetAdjustment = mMainOffscreenBuffer.GetRenderedHeight();
			mMainOffscreenBuffer.Erase();
			
			TEOffscreenBuffer temp = mRenderAheadBuffer;
			mRenderAheadBuffer = mMainOffscreenBuffer;
			mMainOffscreenBuffer = temp;
			mRenderingBuffer = mMainOffscreenBuffer;
		}
		else
		{
			offsetAdjustment += mMainOffscreenBuffer.GetRenderedHeight();
			mMainOffscreenBuffer.Erase();
			
			TEOffscreenBuffer temp = mRenderAheadBuffer;
			mRenderAheadBuffer = mMainOffscreenBuffer;
			mMainOffscreenBuffer = temp;
			mRenderingBuffer = mMainOffscreenBuffer;

			// convert y values in lineinfos to this buffer's level rather and engine's notion
			// of where this is in the total document
			
			int topLineYOffset = 0;
			int num = mMainOffscreenBuffer.GetNumberOfLines();
			
			if (num > 0)
			{
				LineInfo topLine = mMainOffscreenBuffer.GetLineAt(0);
				topLineYOffset = topLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
			}
			
			for (int i = 0; i < num; i += 1)
			{
				LineInfo l = mMainOffscreenBuffer.GetLineAt(i);
				
				// Rebase so the new main starts at 0. If the top line is at 40, lines at 40 and 60
				// become 0 and 20.
				l.yOffsetToTopOfLine = l.yOffsetToTopOfLine_RelativeToRenderBuffer - topLineYOffset;
				l.yOffsetToBottomOfLine = l.yOffsetToBottomOfLine_RelativeToRenderBuffer - topLineYOffset;					    	
			}
			
		}
		
		return offsetAdjustment;
	}
	
	public void Erase()
	{
		mRenderingBuffer.Erase();
	}
	
	public void EraseAllBuffers()
	{
	    mRenderAheadBuffer.Erase();
	    
	    mMainOffscreenBuffer.Erase();
	    
	    // make sure there 0
		mMainOffscreenBuffer.SetOffsetsForLineInfo(0, 0);
		mRenderAheadBuffer.SetOffsetsForLineInfo(0, 0);
	    // With both buffers empty, the render-ahead buffer returns below main and any pending move
	    // is dropped.
	    mRenderAheadIsOnTop = false;
	    mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom = false;
	}
	
	// renders text into the render ahead buffer below the main buffer down to the given offset
	// returns the offset adjustment if the render ahead buffer was moved from the top to the bottom
	public int RenderAhead(otDrawPrimitives draw, int yOffsetInRenderAheadBuffer, boolean okToSwapBuffers)
	{
	    int offsetAdjustment = 0;
	    
	    // if we want to render to a point above our current render ahead buffer we can't do anything
	    if (yOffsetInRenderAheadBuffer < 0)
	    {
	    	return offsetAdjustment;
	    }
	    
	    if ( mRenderAheadIsOnTop && 
		     mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom)
	    {
	    	// the caller doesn't want the buffers moved, so don't render anything
	        if (!okToSwapBuffers)
	        {
	        	return offsetAdjustment;
	        }
	        
	    	// the render ahead buffer is on top; move it to the bottom now
	    	offsetAdjustment = - mRenderAheadBuffer.GetRenderedHeight();
	    	
	    	mRenderAheadIsOnTop = false;
	    	
	        mRenderAheadBuffer.Erase();
	    	
	    	// convert y values in lineinfos to this buffer's level rather and engine's notion
	    	// of where this is in the total document
	    	int topLineYOffset = 0;
	    	int num = mMainOffscreenBuffer.GetNumberOfLines();
	    	
	    	if (num > 0)
	    	{
		    	LineInfo l = mMainOffscreenBuffer.GetLineAt(0);
		    	topLineYOffset = l.yOffsetToTopOfLine_RelativeToRenderBuffer;
	    	}
	    	
	    	for(int i = 0; i < num ; i += 1)
	    	{
	        	LineInfo l1 = mMainOffscreenBuffer.GetLineAt(i);
	
	        	l1.yOffsetToTopOfLine = l1.yOffsetToTopOfLine_RelativeToRenderBuffer - topLineYOffset;
	        	l1.yOffsetToBottomOfLine = l1.yOffsetToBottomOfLine_RelativeToRenderBuffer - topLineYOffset;					    	
	    	}
	    }
	      
	    // The permission to move the buffer is one-shot: every call that gets past the negative
	    // check clears it, whether or not the move happened.
	    mOkForRenderAheadToMoveTheRenderAheadBufferToTheBottom = false;
	    	  
	    if (!mRenderAheadIsOnTop)
	    {	    	
	        LineInfo line = null;
	        LineInfo lastRenderedLine = null;
			// Rendering continues from the end of the render-ahead buffer if it has lines,
			// otherwise from the end of main. With no lines in either, nothing is rendered.
			if (mRenderAheadBuffer.GetNumberOfLines() > 0 && !mRenderAheadIsOnTop)
			{
				line = mRenderAheadBuffer.GetStartOfLineAfterLastLine();
				lastRenderedLine = mRenderAheadBuffer.GetLineAt(mRenderAheadBuffer.GetNumberOfLines() - 1);
			}
			else if (mMainOffscreenBuffer.GetNumberOfLines() > 0)
			{
				line = mMainOffscreenBuffer.GetStartOfLineAfterLastLine();
				lastRenderedLine = mMainOffscreenBuffer.GetLineAt(mMainOffscreenBuffer.GetNumberOfLines() - 1);
			}
	        
	        if (line != null)
	        {
	            // make sure there is text down to the requested offset
	            int yPos = mMainOffscreenBuffer.GetRenderedHeight() + yOffsetInRenderAheadBuffer;
	
	            if (lastRenderedLine != null && lastRenderedLine.yOffsetToBottomOfLine >= yPos)
	            {
	            	//	we already have the text rendered so just return our adjusted offset
	            	return offsetAdjustment;
	            }
	            
	            // if the yOffsetInRenderAheadBuffer is bigger that the render ahead buffer, func works recursively to break up the call
	            
	            if (yOffsetInRenderAheadBuffer >= (mRenderAheadBuffer.GetHeight() - 5))
	            {
	            	//	do a recursive call to render ahead with a set amount then render ahead again with the remaining amount
	            	offsetAdjustment += RenderAhead(draw, (mRenderAheadBuffer.GetHeight() - 6), true);
	            	// Requests within 5 px of the buffer height are split. With a buffer height of
	            	// 800, a request of 1000 first fills to 794 and then asks for the remaining
	            	// 206.
	            	int remainingAmt = yOffsetInRenderAheadBuffer - (mRenderAheadBuffer.GetHeight() - 6);
	            	if (remainingAmt > 0)
	            		offsetAdjustment += RenderAhead(draw, remainingAmt, true); 
	            	return offsetAdjustment;
	            }         	
	            
	            // Rendering stops once past the parser's last text record, or when the engine
	            // reports the end of scrolling within 10 px of the last rendered line's bottom.
	            if ((line.record < (mEngine.GetParser().GetStartTextRecord() + mEngine.GetParser().GetNumberTextRecords()))
	            		&& (lastRenderedLine == null || !mEngine.IsAtEndOfScrolling(10, lastRenderedLine.yOffsetToBottomOfLine)))
                {
		            if (mRenderAheadIsOnTop)
	               	{
	                    mRenderAheadBuffer.Erase();
	               	}
	               	else
	               	{
	               	    mRenderAheadIsOnTop = false;
	                    // The render-ahead buffer's line offsets start from main's rendered height
	                    // and line count, so its lines continue below main in combined
	                    // coordinates.
	                    mRenderAheadBuffer.SetOffsetsForLineInfo(mMainOffscreenBuffer.GetRenderedHeight(), mMainOffscreenBuffer.GetNumberOfLines());                		
	
	               	}
	               	mRenderAheadBuffer.SetClearContentOnNextDraw(true);
		            // While the engine renders, RenderLine and the line-start setters write into
		            // the render-ahead buffer. Main must be restored afterward, because every
		            // other caller expects to write there.
		            mRenderingBuffer = mRenderAheadBuffer;
		            mEngine.RenderFromLineToYOffset(draw, line, yPos);
		            mRenderingBuffer = mMainOffscreenBuffer;
                }
	        }
	    
	    }
	    
	    return 	offsetAdjustment;
	}
	
	/**
	 * Only a negative yOffsetBack does anything. Lines are drawn bottom to top into the
	 * render-ahead buffer above main, one line per pass, using the tracking buffer to find each
	 * previous line. Returns -1 when the first render lands on the same record and offset, meaning
	 * the text already starts at the top. Otherwise it returns the height gained, negated when the
	 * target point was not reached.
	 */
	public int RenderBack(otDrawPrimitives draw, int yOffsetBack)
	{
		int yOffsetAdjustment = 0; 
		
		if (yOffsetBack >= 0)
			return yOffsetAdjustment;
		
		// find the current top line here on the users' view to see if we are currently on the
		// render ahead buffer or alternatively the main buffer
		LineInfo originalTopLine = GetLineAt(0);
		int yPosInRenderAheadBuffer = 0;
		boolean originalTopLineFromMainBuffer = false;
		
		if (originalTopLine == null)
			return yOffsetAdjustment;
		
		LineInfo mainTopLine = mMainOffscreenBuffer.GetLineAt(0);
		if ( mainTopLine == originalTopLine )
		{
			originalTopLineFromMainBuffer = true;
			// Starting from main's top line, the target is measured up from the bottom of the
			// empty render-ahead buffer. A buffer height of 800 with yOffsetBack -100 gives 700.
			yPosInRenderAheadBuffer = mRenderAheadBuffer.GetHeight() + yOffsetBack;
		}
		else if (originalTopLine != null)
			yPosInRenderAheadBuffer = originalTopLine.yOffsetToTopOfLine_RelativeToRenderBuffer + yOffsetBack; 

		if (!mRenderAheadIsOnTop)
		{
			mRenderAheadBuffer.Erase();
			mRenderAheadIsOnTop = true;
		}

	    //	clear the render ahead buffer's top line info
	    mRenderAheadBuffer.SetOffsetsForLineInfo(0, 0);
	    
		// render back till we get above the point where we should be
	    boolean foundPreviousLine = false;
	    int renderCount = 0;
	    boolean done = false;
	    
	    while (!done)
	    {
	        LineInfo oldTopLine = GetLineAt(0);;
	        
	        if (oldTopLine == null)
	            break;
	        
	        // While the top line still belongs to main, at least one line is always rendered
	        // before the stop check applies.
	        if ((mMainOffscreenBuffer.GetLineAt(0) != oldTopLine))
	        {
	            // we are only concerned about top lines in the render ahead buffer.
	            // once the top line is at or above the wanted point we have rendered far enough
	            if ( yPosInRenderAheadBuffer >= oldTopLine.yOffsetToTopOfLine_RelativeToRenderBuffer)
	            {
	                foundPreviousLine = true;
	                break;
	            }
	        }
	        LineInfo line = GetPreviousLineFromTrackingBuffer(mRenderAheadBuffer.GetOffscreenDrawPrimitives(), oldTopLine);
	        
	        if (line == null)
	        {
	            // probably won't be able to render more
	            break;
	        }
	
		    renderCount += 1;
		    mRenderingBuffer = mRenderAheadBuffer;
		    mRenderAheadBuffer.SetClearContentOnNextDraw(true);
		    mRenderAheadBuffer.SetDrawBottomToTop(true);
		    mEngine.RenderOneLine(mRenderingBuffer.GetOffscreenDrawPrimitives(), line);
		    mRenderAheadBuffer.SetDrawBottomToTop(false);
		    mRenderingBuffer = mMainOffscreenBuffer;
		    
		    // check to see if we have rendered to the same position; if we did then we were at the beginning
	        LineInfo newTopLine = mRenderAheadBuffer.GetLineAt(0);
	        
	        if (newTopLine != null )
	        {
	            if (newTopLine.record == oldTopLine.record &&
	            	newTopLine.offset == oldTopLine.offset)
	            {
	                if (renderCount <= 1)
	                	return -1;    	// we were already at the top before rendering back
	                break;
	            }	            	
	        }        	
	    }
	    
	    LineInfo topLine = mRenderAheadBuffer.GetLineAt(0);
	    yOffsetAdjustment = 0;
	    // assuming yOffset is the same relative to the render ahead buffer b/w the new render ahead top line
	    //  and the old top line we can calculate the offset value for the reader
	    if (originalTopLineFromMainBuffer)
	    {
	    	// When starting from main's top, everything rendered back lies above the old view, so
	    	// the adjustment is the whole rendered height.
	    	yOffsetAdjustment = mRenderAheadBuffer.GetRenderedHeight();
	    }
	    else if (topLine != null)
	    {
	        yOffsetAdjustment = originalTopLine.yOffsetToTopOfLine_RelativeToRenderBuffer -	topLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
	    }
	    // Adjust y values for lines in the top buffer so that if they have been rendered relative to
	    //  the buffer they are instead rendered relative the start of the engine's internal	virtual buffer
	    if (topLine != null)
	    {
	        int num = mRenderAheadBuffer.GetNumberOfLines();
	        
		    for(int i = 0; i < num ; i += 1)
		    {
	        	LineInfo l = mRenderAheadBuffer.GetLineAt(i);
	        	l.yOffsetToTopOfLine = l.yOffsetToTopOfLine_RelativeToRenderBuffer - topLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
	        	l.yOffsetToBottomOfLine = l.yOffsetToBottomOfLine_RelativeToRenderBuffer - topLine.yOffsetToTopOfLine_RelativeToRenderBuffer;					    	
		    }
	    }
	
	    //	adjust y values for lines in the bottom buffer
	    
	    int numLines = mMainOffscreenBuffer.GetNumberOfLines();
		int renderAheadBufferHeight = mRenderAheadBuffer.GetRenderedHeight();
		
		if (numLines > 0)
		{
			LineInfo l = mMainOffscreenBuffer.GetLineAt(0);
			topLine = l;
		}

		// Main's lines are shifted below the top buffer's content. With 300 px rendered above and
		// main's top at 0, a line at 20 becomes 320.
		for(int i = 0; i < numLines; i += 1)
		{
			LineInfo l = mMainOffscreenBuffer.GetLineAt(i);
			
			l.yOffsetToTopOfLine = l.yOffsetToTopOfLine_RelativeToRenderBuffer + renderAheadBufferHeight 
				- topLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
			
			l.yOffsetToBottomOfLine = l.yOffsetToBottomOfLine_RelativeToRenderBuffer + renderAheadBufferHeight 
				- topLine.yOffsetToTopOfLine_RelativeToRenderBuffer;
		}
			
	    // if we were unable to render back enough to get to the position where we wanted to be
	    //  it usually means we are close to the beginning or someone passed in an incorrect offset
	    //  in terms of what we want to render to
	    if (!foundPreviousLine)
	        yOffsetAdjustment = -yOffsetAdjustment;
	
		return yOffsetAdjustment;
	}
	
	/**
	 * While filling the render-ahead buffer below main, positions are reported in combined
	 * coordinates.
	 */
	public int GetYPosition()
	{
		int rtnValue = 0;
		if (mRenderingBuffer == mRenderAheadBuffer && !mRenderAheadIsOnTop)
			rtnValue = mMainOffscreenBuffer.GetRenderedHeight() + mRenderingBuffer.GetYPosition();
		else
			rtnValue = mRenderingBuffer.GetYPosition();
		
		return rtnValue;
	}
	
	public void PrepareToDraw()
	{
		mRenderingBuffer.PrepareToDraw();
	}
	
	public int GetNumberOfLines()
	{
		int rtnValue = 0;
		
		if (mBuildingLineInfoForRecord)
			rtnValue = mRenderingBuffer.GetNumberOfLines();
		else
			rtnValue = mMainOffscreenBuffer.GetNumberOfLines() + mRenderAheadBuffer.GetNumberOfLines();
		
		return rtnValue;
	}
	
	public LineInfo GetLineAt(int index)
	{
		LineInfo rtnValue = null;
		if (mBuildingLineInfoForRecord)
			rtnValue = mRenderingBuffer.GetLineAt(index);
		else if (mRenderAheadIsOnTop)
		{
		    //	get from the render ahead buffer
		    int numLines = mRenderAheadBuffer.GetNumberOfLines();
			
		    // Indices past the top buffer's lines go to the lower buffer.
		    if (index < numLines)
			    rtnValue = mRenderAheadBuffer.GetLineAt(index);
	        else
	        {
	            //	get from the standard offscreen buffer
	            rtnValue = mMainOffscreenBuffer.GetLineAt(index - numLines);
	        }
		}
	    else
	    {
	        int numLines = mMainOffscreenBuffer.GetNumberOfLines();
	
	        if (index < numLines)
	        	rtnValue = mMainOffscreenBuffer.GetLineAt(index);
	        else
	        {
	            //	get from the render ahead buffer
	            rtnValue = mRenderAheadBuffer.GetLineAt(index - numLines);
	        }
	    }
		
		return rtnValue;
		
	}
	
	public int GetIndexOfLine(LineInfo line)
	{
		int rtnValue = -1;
		
		int numLines = GetNumberOfLines();
		for(int i=0; i < numLines; i++)
		{
			LineInfo l = GetLineAt(i);
			if (l == line)
			{
				rtnValue = i;
				break;
			}
		}
		
		return rtnValue;
	}
	
	// returns the line number at a y offset, 0 for a negative offset when there are lines,
	// and -1 if no line contains the offset
	public int GetLineNumberAtOffset(int yOffset)
	{
		int rtnValue = -1;
	
		int numLines = GetNumberOfLines();
	
		if ((yOffset < 0) && (numLines > 0))
			return 0;
		
		for(int i = 0; i < numLines; i ++)
		{
			LineInfo l = GetLineAt(i);
			if (yOffset >= l.yOffsetToTopOfLine && yOffset < l.yOffsetToBottomOfLine)
				return i;
		}

		
		return rtnValue;
	}
	
	public int GetRecordAtEnd()
	{
		int rtnValue = 0;
		// see if we can get lastLine from the RenderAhead buffer
		if (!mRenderAheadIsOnTop && mRenderAheadBuffer.GetNumberOfLines() != 0)
			rtnValue = mRenderAheadBuffer.GetRecordAtEndOfBuffer();
		else
			rtnValue = mMainOffscreenBuffer.GetRecordAtEndOfBuffer();

		return rtnValue;
	}
	
	public int GetOffsetAtEnd()
	{
		int rtnValue = 0;
		
		// see if we can get lastLine from the RenderAhead buffer
		if (!mRenderAheadIsOnTop && mRenderAheadBuffer.GetNumberOfLines() != 0)
			rtnValue = mRenderAheadBuffer.GetOffsetAtEndOfBuffer();
		else
			rtnValue = mMainOffscreenBuffer.GetOffsetAtEndOfBuffer();
			
		return rtnValue;
	}
	
	public int GetNumberOfWordContext()
	{
		return mMainOffscreenBuffer.GetNumberOfWordContext() + mRenderAheadBuffer.GetNumberOfWordContext();
	}
	
	public WordContext GetWordContextAtIndex(int index)
	{
		WordContext rtnValue = null;
		if (mRenderAheadIsOnTop)
		{

			int num = mRenderAheadBuffer.GetNumberOfWordContext();
			
			if (index < num)
				rtnValue = mRenderAheadBuffer.GetWordContextAtIndex(index);
			else
				rtnValue = mMainOffscreenBuffer.GetWordContextAtIndex(index - num);
		}
		else
		{
			int num = mMainOffscreenBuffer.GetNumberOfWordContext();
			
			if (index < num)
				rtnValue = mMainOffscreenBuffer.GetWordContextAtIndex(index);
			else
				rtnValue = mRenderAheadBuffer.GetWordContextAtIndex(index - num);
		}
		
		return rtnValue;
	}
	
	// findWordsWithHyperlinkContext restricts the search to word contexts that have a hyperlink
	public WordContext GetWordContextAtPoint(int x, int y, boolean findWordsWithHyperlinkContext)
	{
		// Exact boxes are checked first, so that a word under the point beats a neighbour whose
		// enlarged box also contains it.
		WordContext rtnValue = null;
		
		int len = GetNumberOfWordContext();
		
		for(int i=0; i < len; i++)
		{
			WordContext wc = GetWordContextAtIndex(i);
			
			if (wc != null && wc.mLine != null && wc.mWidth > 0 && 
				(!findWordsWithHyperlinkContext || wc.GetHyperlink() != null))
			{
				LineInfo line = wc.mLine;
				
				if (x >= wc.mX && x <= (wc.mX + wc.mWidth) &&
					y >= (line.yOffsetToTopOfLine + line.yOffsetForScreenRendering) && 
					y <= (line.yOffsetToBottomOfLine + line.yOffsetForScreenRendering)
					)
				{
					rtnValue = wc;
					break;
				}
			}
		}
		
		// if we didn't find it, look again with the area of each word context expanded on all sides
		if (rtnValue == null)
		{
			for(int i=0; i < len; i++)
			{
				WordContext wc = GetWordContextAtIndex(i);
				
				if (wc != null && wc.mLine != null && wc.mWidth > 0 && 
					(!findWordsWithHyperlinkContext || wc.GetHyperlink() != null))
				{
					LineInfo line = wc.mLine;
					
					// expand the hit area for this word context by mExtraHyperlinkSpace pixels
					int wcX = wc.mX - mExtraHyperlinkSpace,
						wcY = line.yOffsetToTopOfLine + line.yOffsetForScreenRendering - mExtraHyperlinkSpace, 
						wcWidth = wc.mWidth + mExtraHyperlinkSpace * 2,
						wcHeight = wc.mHeight + mExtraHyperlinkSpace * 2;
					
					// With a slop of 15, a word at x 100 and 40 wide is hit from 85 to 155.
					if (x >= wcX && x <= (wcX + wcWidth) &&
						y >= wcY && y <= (wcY + wcHeight))
					{
						rtnValue = wc;
						break;
					}
				}
			}
		}
		return rtnValue;
	}
	
	public void ClearWordContext()
	{
		mMainOffscreenBuffer.ClearWordContext();
		mRenderingBuffer.ClearWordContext();
	}
	
	public int GetIndexOfWordContext(WordContext wc)
	{
		int rtnValue = -1;
		
		int len = GetNumberOfWordContext();
		for(int i=0; i < len; i++)
		{
			WordContext w = GetWordContextAtIndex(i);
			if (w == wc)
			{
				rtnValue = i;
				break;
			}
		}
		return rtnValue;
	}
	
	// walk all the word contexts and make sure duplicate hyperlinks are cleaned up
	public void CleanUpHyperlinks()
	{
		// When two hyperlinked words carry different HyperlinkContext objects with the same start
		// record and offset, the earlier object takes over the later one's end, and every
		// reference to the later one is redirected. Counting by object identity then sees one
		// link. A word is compared only with the most recent distinct link seen before it.
		HyperlinkContext currentHyperlink = null;
		
		int numWords = GetNumberOfWordContext();
		
		for (int i = 0; i < numWords; i += 1)
		{
			WordContext wc = GetWordContextAtIndex(i);
			
		    // A current link of type 7, 10 or 9 is never merged with the one that follows.
		    if ( (currentHyperlink != null ) && 
		    	(wc.GetHyperlink() != null) &&
		    	(currentHyperlink != wc.GetHyperlink() ) &&
		    	( currentHyperlink.GetHyperlinkType() != 7 ) &&
		    	( currentHyperlink.GetHyperlinkType() != 10 ) &&
		    	( currentHyperlink.GetHyperlinkType() != 9 ) &&
		    	( (currentHyperlink.GetStartRecord() == wc.GetHyperlink().GetStartRecord()) &&
		    	  (currentHyperlink.GetStartOffset() == wc.GetHyperlink().GetStartOffset()) ) )
		    {

		        //  This part of the code just compares the current set up hyperlink context to the one we are on
		        //  and if they are the same, make sure all the other word contexts with hyperlink contexts to the same place
		        //  don't have hyperlink contexts that are duplicates (but a different pointer). Since we only care about the first one we find, 
		        //  it is important that if a link is in two lines that the hyperlink context is the same for all those word contexts.

		        // the start record and offset of the current hyperlink context is already the same so just update the end record and offset
		        //  to be equal to ours
		        currentHyperlink.SetEndWord(wc.GetHyperlink().GetEndWord());
		        currentHyperlink.SetEndRecordAndOffset(wc.GetHyperlink().GetEndRecord(), wc.GetHyperlink().GetEndOffset());
		        
		        // The engine is told before any word context stops referring to the duplicate.
		        mEngine.HyperlinkAboutToChange(currentHyperlink, wc.GetHyperlink());
		        
		        // walk all the other word contexts and see if they refer to this duplicate hyper link context and
		        // change that to our object so that comparisons via pointers work like expected
		        for (int j = 0; j < numWords; j += 1)
		        {
		            if (j != i)
		            {
			        	WordContext tempWC = GetWordContextAtIndex(j);
			            if (tempWC.GetHyperlink() == wc.GetHyperlink())
			            	tempWC.SetHyperlink(currentHyperlink);
		            }
		            
		        }
		        wc.SetHyperlink(currentHyperlink);

		    }
	
		    // Assumes every word context is non-null; a null here would throw.
		    if (wc.GetHyperlink() != null && (wc.GetHyperlink() != currentHyperlink))
		    {             
		        currentHyperlink = wc.GetHyperlink();
		    }
		}
	
		// set this flag so that GetNumberOfHyperlinks and other functions know that it is safe to go through the word contexts
		// and not worry about duplicate hyperlink contexts
		mHyperlinksCleanedUp = true;
	}
	
	/**
	 * Counts runs of the same context in word order. One object that reappears after a different
	 * link counts twice.
	 */
	public int GetNumberOfHyperlinks()
	{
		int rtnValue = 0;
		if (!mHyperlinksCleanedUp)
			CleanUpHyperlinks();
		
		int numHyperlinks = 0;
		int numWords = GetNumberOfWordContext();
		HyperlinkContext lastHyperlink = null;
		
		for(int i = 0; i < numWords; i += 1)
		{
			WordContext wc = GetWordContextAtIndex(i);
			if ( wc.GetHyperlink() != null && (wc.GetHyperlink() != lastHyperlink ))
			{
				++numHyperlinks;
				lastHyperlink = wc.GetHyperlink();
			}
		}
		
		rtnValue = numHyperlinks;
		
		return rtnValue;
	}
	
	public HyperlinkContext GetHyperlinkAtIndex(int index)
	{
		HyperlinkContext rtnValue = null;
		
		if (!mHyperlinksCleanedUp)
			CleanUpHyperlinks();
		
		int numHyperlinks = 0;
		int numWords = GetNumberOfWordContext();
		HyperlinkContext lastHyperlink = null;
		
		for(int i = 0; i < numWords; i += 1)
		{
			WordContext wc = GetWordContextAtIndex(i);
			if ( wc.GetHyperlink() != null && (wc.GetHyperlink() != lastHyperlink ))
			{
				if (index==numHyperlinks)
					return wc.GetHyperlink();
				++numHyperlinks;
				lastHyperlink = wc.GetHyperlink();
			}
		}
		return rtnValue;
	}
	
	public HyperlinkContext GetHyperlinkAtPoint(int x, int y)
	{
		HyperlinkContext rtnValue = null;
		
		if (!mHyperlinksCleanedUp)
			CleanUpHyperlinks();
		
		WordContext wc = GetWordContextAtPoint(x, y, true);
		if (wc == null)
			return rtnValue;
		
		if (wc.GetHyperlink() != null && wc.GetHyperlink().GetHyperlinkType() == 14 &&
			wc.GetHyperlink().GetContainerImageScale() > 0.8)
		{
		}
		
		rtnValue = wc.GetHyperlink();
		return rtnValue;
		
	}
	
	// update the current font being used by the buffers - all the buffers have the same font
	// so in the case of the font changing we can just reset it in all the buffers
	public void SetFont(otFont font)
	{
		otDrawPrimitives draw = null;
		draw = mMainOffscreenBuffer.GetOffscreenDrawPrimitives();
		if (draw != null)
			draw.SetFont(font);
		
		draw = mRenderAheadBuffer.GetOffscreenDrawPrimitives();
		if (draw != null)
			draw.SetFont(font);
		
		// The tracking buffer gets the font only while a record build is using it.
		if (mLineTrackingBuffer == mRenderingBuffer)
		{
			draw = mLineTrackingBuffer.GetOffscreenDrawPrimitives();
			if (draw != null)
				draw.SetFont(font);
		}
	}

	/**
	 * Allocated height of both buffers, not the rendered height.
	 */
	public int GetHeight()
	{
		return mMainOffscreenBuffer.GetHeight() + mRenderAheadBuffer.GetHeight();
	}
	
	public int GetWidth() { return mMainOffscreenBuffer.GetWidth(); }
	
	public int GetRenderedHeight()
	{
		return mMainOffscreenBuffer.GetRenderedHeight()+mRenderAheadBuffer.GetRenderedHeight();
	}
	
	public int GetRenderedHeightOfTopBuffer()
	{
		int rtnValue = 0;
		if (mRenderAheadIsOnTop)
			rtnValue = mRenderAheadBuffer.GetRenderedHeight();
		else
			rtnValue = mMainOffscreenBuffer.GetRenderedHeight();
		
		return rtnValue;
	}
	
	public int GetRenderedHeightOfMainBuffer()
	{
		return mMainOffscreenBuffer.GetRenderedHeight();
	}
	
	// this is called by RenderBack
	public LineInfo GetPreviousLineFromTrackingBuffer(otDrawPrimitives draw, LineInfo line)
	{
		// Builds records backward from the line's record until a line before the given one is
		// found. Returns null once the record drops below the parser's start text record. The
		// returned LineInfo belongs to the tracking buffer.
		int recordsBack = 0;
		LineInfo rtnValue = null;
		int lineNumberForRecordOffset = -1;
		boolean foundLine = false, foundCurrentLine = false, getNextLine = false;
		
		while (!foundLine)
		{
			// if we run out of records, then just leave
			if ((line.record - recordsBack) < mEngine.GetParser().GetStartTextRecord())
				return rtnValue;
			BuildLineInfoForRecord(draw, (line.record - recordsBack));
			
			//	see if we can find our line
			int numLines = mLineTrackingBuffer.GetNumberOfLines();
			lineNumberForRecordOffset = 0;
			
			for(int i = 0; i < numLines; i += 1)
			{
				LineInfo l = mLineTrackingBuffer.GetLineAt(i);
				if ( l.record > line.record || (l.record == line.record && l.offset >= line.offset) )
				{
					foundCurrentLine = true;
					lineNumberForRecordOffset = i;
					break;
				}
								
			}
			// Index of the line just before the first one at or after the given line; -1 when that
			// line is first or none qualifies.
			--lineNumberForRecordOffset;
			
			if (lineNumberForRecordOffset >= 0)
			{
				foundLine = true;
			}
			else
			{
				if (numLines > 1)
				{
					//	if we are trying to render back to the bottom of last page
					LineInfo temp = mLineTrackingBuffer.GetLineAt(numLines - 1);
	
					if ( (line.record > temp.record || (line.record == temp.record && line.offset >= temp.offset)) && 
						(line.record < mLineTrackingBuffer.GetRecordAtEndOfBuffer() || (line.record == mLineTrackingBuffer.GetRecordAtEndOfBuffer() 
								&& line.offset < mLineTrackingBuffer.GetOffsetAtEndOfBuffer()) ))
					{	
						// IsLJPoint decides whether the last tracked line or the one before it
						// counts as the previous line.
						if (mEngine.GetParser().IsLJPoint(line.record, line.offset))
							lineNumberForRecordOffset = numLines - 1;
						else
							lineNumberForRecordOffset = numLines - 2;
						foundLine = true;	
					}
					else if (line.record > mLineTrackingBuffer.GetRecordAtEndOfBuffer() || (line.record == mLineTrackingBuffer.GetRecordAtEndOfBuffer() 
							&& line.offset >= mLineTrackingBuffer.GetOffsetAtEndOfBuffer()))
					{
						lineNumberForRecordOffset = numLines - 1;
						foundLine = true;	
					}
				}
					
				// When the line was the first of the record just built, the last line of the next
				// earlier record is taken.
				if (getNextLine)
				{
					if (numLines > 0)
					{
						lineNumberForRecordOffset = numLines - 1;
						foundLine = true;
					}
				}
				if (!foundLine)
				{
					if (foundCurrentLine && lineNumberForRecordOffset == -1)
						getNextLine = true;
					recordsBack += 1;
				}
			}
		}
		
		rtnValue = mLineTrackingBuffer.GetLineAt(lineNumberForRecordOffset);
		
		return rtnValue;
	}
	
	
	//	draw parameter is the draw primitives to use
	//	the lineTrackingBuffer will have it's top and bottom offsets be set so make sure to erase that before using it for some other purpose
	public void BuildLineInfoForRecord(otDrawPrimitives draw, int record)
	{	
		// Rebuilds only for a different record; the -1 set on reset or resize forces a rebuild.
		// While building, GetLineAt and GetNumberOfLines see only the tracking buffer.
		if (mLineTrackingBufferRecord != record)
		{
			// set the flag so we know we are building
			mBuildingLineInfoForRecord = true;
			
			mLineTrackingBuffer.SetNeverRender(true, draw);
			
			TEOffscreenBuffer saveRenderingBuffer = mRenderingBuffer;
			mRenderingBuffer = mLineTrackingBuffer;
			
			// Stored before rendering, so calls made during the render already see this record as
			// current.
			mLineTrackingBufferRecord = record;
			mEngine.RenderRecord(draw, record);
					
			mRenderingBuffer = saveRenderingBuffer;
			
			mBuildingLineInfoForRecord = false;
		}
	}
	
	public boolean IsBuildingLineInfoForRecord()
	{
		return mBuildingLineInfoForRecord;
	}
	
	// cuts the height off at the end of a page or before the first line of the next page
	public int GetHeightForPageBreakCutIfNeeded(int srcY, int height)
	{
		// Scanning down from the top line, the height is cut at the bottom of the first
		// last-of-page line or at the top of a later first-of-page line, whichever comes first; it
		// never grows. With srcY 100, height 400 and a last-of-page bottom at 350, the result is
		// 250.
		int topLineNum = GetLineNumberAtOffset(srcY);
		LineInfo topLine = GetLineAt(topLineNum);
		
		int i = topLineNum;
		while(i >= 0 && i < GetNumberOfLines())
		{
			LineInfo l = GetLineAt(i);
			if ( l.yOffsetToTopOfLine >=  (srcY + height))
				break;
			
			if (l.mIsLastLineOfPage)
			{
				if ( (l.yOffsetToBottomOfLine - srcY) < height)
					height = l.yOffsetToBottomOfLine - srcY;
				break;
			}
			else if (l.isFirstLineOfPage)
			{
				if (l != topLine)
				{
					if ( (l.yOffsetToTopOfLine - srcY) < height)
						height = l.yOffsetToTopOfLine - srcY;
					break;
				}
			}

			++i;
		}
		return height;
	}
	
	// returns the y position of the top of the page that should be drawn
	public int GetOffsetForPageBreakCutIfNeeded(int srcY, int height, int currentScrollOffset)
	{
		int endYPosition = srcY + height;
		
		int currentTopLineNum = GetLineNumberAtOffset(currentScrollOffset);
		LineInfo currentTopLine = GetLineAt(currentTopLineNum);
		
		int i = 0;
		LineInfo topOfPage = null;
		
		while(i >= 0 && i < GetNumberOfLines())
		{
			LineInfo l = GetLineAt(i);
			if ( l.yOffsetToTopOfLine >  endYPosition)
				break;
			
			boolean isCurrentTopLine = false;
			// Any line whose bottom is below the current top line's top also counts as the current
			// top line.
			if (currentTopLine != null && ((l.record == currentTopLine.record && l.offset == currentTopLine.offset) 
					|| (l.yOffsetToBottomOfLine > currentTopLine.yOffsetToTopOfLine)))
				isCurrentTopLine = true;
			
			//	see if the number of lines from the topOfPage to the bottom of this line is too tall to fit
			if (topOfPage != null && 
				(l.yOffsetToBottomOfLine - topOfPage.yOffsetToTopOfLine) > height)
			{
				if (isCurrentTopLine)
					srcY = topOfPage.yOffsetToTopOfLine;
				else
				{
					srcY = l.yOffsetToTopOfLine;
					topOfPage = l;
				}
			}
			
			if(l.isFirstLineOfPage)
			{
				// set the new first line of page to be the top since we want to move scrolling to that position
				if (currentTopLine != null && l.yOffsetToTopOfLine < currentTopLine.yOffsetToTopOfLine)
				{
					// we are above the current top line
					topOfPage = l;
					srcY = l.yOffsetToTopOfLine;
				}
				else if (isCurrentTopLine && topOfPage != null)
					srcY = topOfPage.yOffsetToTopOfLine;

			}
			
			if (isCurrentTopLine)
				break;
			
			++i;
		}
		
		return srcY;
	}
	
	//	the pageAlignment property of the first line of a page can ask for center (2) or bottom (3) alignment.
	//	this returns how the page location to draw at should be moved by any extra space
	//	srcY, textHeight, pageHeight are all in units relative to the current buffer for screen rendering
	public int GetYOffsetForPageAlignment(int srcY, int textHeight, int pageHeight)
	{
		// With a page of 600 and text of 450, centering gives 75 and bottom alignment gives 150.
		// Text taller than the page gives a negative offset.
		int offset = 0;
		
		int topLineNum = GetLineNumberAtOffset(srcY);
		LineInfo topLine = GetLineAt(topLineNum);
		
		if (topLine != null && topLine.pageAlignment == 2 && topLine.isFirstLineOfPage)
			offset = (pageHeight - textHeight) / 2;
		else if (topLine != null && topLine.pageAlignment == 3 && topLine.isFirstLineOfPage)
			offset = pageHeight - textHeight;

		
		return offset;
	}
}
