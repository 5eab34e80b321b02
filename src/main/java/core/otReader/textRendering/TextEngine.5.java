package core.otReader.textRendering;

import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.deprecated.otFramework.common.gui.widgets.otScrollPane;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otReader.workspaces.IContentTabRootObject;

public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener
{
	// Drawing attributes
	protected otDrawPrimitives		mDirectDrawPrimitives 		  = null;

	protected int 					mY;

	protected LineBufferInfo 		mLineBufferInfo 			  = new LineBufferInfo();

	protected int					mRecord;
	protected int					mOffset;

	protected int					mLineBufferWidth;
	protected int					mLineBufferHeight;

	
	protected int 					mTextHighlightStartRecord;
	protected int 					mTextHighlightStartOffset;
	protected int 					mTextHighlightEndRecord;
	protected int 					mTextHighlightEndOffset;
	
	protected otBookLocation 		mTextHighlightStartVerse;
	protected otBookLocation 		mTextHighlightEndVerse;

	// Header data
	protected TextEngineDataParser 	mpParser;
	protected otDocument 			mpDoc;

	
	// Scroll buffer data			
	protected IOffscreenBufferManager mOffscreenBufferMgr;

	
	// User interaction
	protected HyperlinkContext 		mSelectedHyperlink;
	
	
	protected otBookLocation 		mCurrentRenderingLocation;
	protected otBookLocation 		mTempotBookLocation;
	
	protected boolean 				mRenderOnlyOneLine;
	protected boolean 				mPageScrollingMode;
	protected boolean 				mForNextPageModeCurrentDrawRoundToTopOfLine;
	
	protected int 					mHyperlinkYOffset;

	protected otMutableArray<otObject> 	mButtons;
	
	public boolean 					bAddHistoryEventOnPaint;
	
	/**
	 * In non-swipe mode this moves mScrollOffset down one page. The page ends before the first
	 * line whose bottom would pass the visible height, after a line marked last of page, or before
	 * a line marked first of page. For example, with the top at 100, 30-high lines and a visible
	 * height of 100, the line ending at 220 overflows (120 > 100), so the offset grows by 190 -
	 * 100 = 90.
	 */
	public void MoveToNextPage()
	{
		if(mOffscreenBufferMgr.ManagerHandlesPageSwipes() == true)
		{
			mOffscreenBufferMgr.MoveToNextPage();
			BroadcastCurrentLocationFromPageSwipes();
		}
		else
		{
			
			int visibleHeight = this.miHeight;
	
			if(this.mpParent != null && this.mpParent.IsScrollPane() == true)
			{
				otScrollPane scrollPane = (otScrollPane)this.mpParent;
				visibleHeight = scrollPane.GetHeight();
			}
	
			ClearSelectedHyperlink();
	
			int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(this.mScrollOffset);
			LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
			LineInfo prevLine = topLine;
	
			int numLines = mOffscreenBufferMgr.GetNumberOfLines();

			if(topLine != null || numLines > 0)
			{
				// The page is measured from the top of the line at the offset, so a partly
				// scrolled line starts the new measurement.
				if(topLine != null && this.mScrollOffset != topLine.yOffsetToTopOfLine)
				{
					this.mScrollOffset = topLine.yOffsetToTopOfLine;
				}
	
				// When the offset lies past all buffered lines, measuring starts again from the
				// first buffered line.
				if(topLine == null)
				{
					topLine = mOffscreenBufferMgr.GetLineAt(0);
					this.mScrollOffset = topLine.yOffsetToTopOfLine;
	
					topLineNum = 0;
				}
	
				boolean updated = false;
	
				for(int i = topLineNum; i < numLines; i++)
				{
					LineInfo l = mOffscreenBufferMgr.GetLineAt(i);
	
					if(l != null && prevLine != null && topLine != null
							&& (l.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine) > visibleHeight)
					{
						updated = true;
						this.mScrollOffset += prevLine.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine;

						break;
					}
					else if(l != null && topLine != null && l.mIsLastLineOfPage == true)
					{
						updated = true;
							
						this.mScrollOffset += (l.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine);
	
						break;
					}
					else if(l != null && prevLine != null && topLine != null && l.isFirstLineOfPage == true
							&& l != topLine)
					{
						updated = true;
						this.mScrollOffset += prevLine.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine;
	
						break;
					}
	
					prevLine = l;
				}
	
				// With no page boundary among the buffered lines, the offset moves by the full
				// view height.
				if(updated == false)
				{
					this.mScrollOffset += this.miHeight;
				}
				
				// This tells the next DrawCurrentPage to snap to the top of the line at the offset
				// rather than its bottom.
				mForNextPageModeCurrentDrawRoundToTopOfLine = true;
	
				topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(this.mScrollOffset);
				topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
				
				// When the new offset falls inside a line, the reported location is the next whole
				// line.
				if(topLine != null && this.mScrollOffset > topLine.yOffsetToTopOfLine)
				{
					topLineNum++;
					topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
				}
	
				
				if(topLine != null)
				{
					mTempotBookLocation.SetAbsoluteRecordOffset(topLine.record, topLine.offset, this.mpDoc.GetDocId());
					mTempotBookLocation.SetVerse(topLine.book, topLine.chapter, topLine.verse);
					
					otMutableArray<otObject> data = new otMutableArray<otObject>();
					otBookLocation loc= new otBookLocation(mTempotBookLocation);
			           
					data.Append(this);
					data.Append(loc);
					
					// Listeners receive this engine first and the new top location second.
					otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.TextEngineLocationChangeEvent, data);
				}
			}
		}
	}

	/**
	 * In non-swipe mode this moves mScrollOffset up one page. It first snaps the offset to a line
	 * boundary, then steps back one view height.
	 */
	public void MoveToPrevPage()
	{
		if(mOffscreenBufferMgr.ManagerHandlesPageSwipes() == true)
		{
			mOffscreenBufferMgr.MoveToPrevPage();

			BroadcastCurrentLocationFromPageSwipes();
		}
		else
		{
			
			int visibleHeight = this.miHeight;
	
			if(this.mpParent != null && this.mpParent.IsScrollPane() == true)
			{
				otScrollPane scrollPane = (otScrollPane)this.mpParent;
				visibleHeight = scrollPane.GetHeight();
			}
	
			ClearSelectedHyperlink();
	
			int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(this.mScrollOffset);
			LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
	
			if(topLine == null)
			{
				topLine = mOffscreenBufferMgr.GetLineAt(0);
				
				if(topLine != null)
				{
					this.mScrollOffset = topLine.yOffsetToTopOfLine;
				}
				else
				{
					this.mScrollOffset = 0;
				}
			}
			else
			{
				// The offset lies above the line found for it. The area is laid out again with a
				// null draw target and the line is looked up afresh.
				if(this.mScrollOffset < topLine.yOffsetToTopOfLine)
				{
					this.DrawAreaForScrolling(null, 0, 0, 0, this.miWidth, visibleHeight, false, this, true, false, true);
	
					topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(this.mScrollOffset);
					topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
				}
	
				// A line that is only partly shown belongs to the page above, so the offset rounds
				// down to its bottom.
				if(this.mScrollOffset > topLine.yOffsetToTopOfLine)
				{
					this.mScrollOffset = topLine.yOffsetToBottomOfLine;
				}
				else
				{
					this.mScrollOffset = topLine.yOffsetToTopOfLine;
				}
			}
			
			boolean scrollOffsetSet = false;
	
			this.DrawAreaForScrolling(null, 0, 0, 0, this.miWidth, visibleHeight, false, this, false, true, true);
			
			// Steps back miHeight from the current offset and lets the manager move the result to
			// a page break.
			this.mScrollOffset = mOffscreenBufferMgr.GetOffsetForPageBreakCutIfNeeded(this.mScrollOffset - this.miHeight, visibleHeight, this.mScrollOffset);
			
			topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(this.mScrollOffset);
			topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
	
			if(topLine != null && scrollOffsetSet == false)
			{
				if(this.mScrollOffset > topLine.yOffsetToTopOfLine)
				{
					this.mScrollOffset = topLine.yOffsetToBottomOfLine;
					
					topLineNum++;
					topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
				}
				else
				{
					this.mScrollOffset = topLine.yOffsetToTopOfLine;
				}
			}
	
			// Previous-page moves round to line bottoms, which undoes the top rounding set by
			// MoveToNextPage.
			mForNextPageModeCurrentDrawRoundToTopOfLine = false;
			
			if(topLine != null)
			{
				mTempotBookLocation.SetAbsoluteRecordOffset(topLine.record, topLine.offset, this.mpDoc.GetDocId());
				mTempotBookLocation.SetVerse(topLine.book, topLine.chapter, topLine.verse);
				
				otMutableArray<otObject> data = new otMutableArray<otObject>();
				otBookLocation loc= new otBookLocation(mTempotBookLocation);
		           
				data.Append(this);
				data.Append(loc);
				
				otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.TextEngineLocationChangeEvent, data);
			}
	    }
	}

	public void DrawCurrentPage(otDrawPrimitives dstDraw, int dstX, int dstY, int width, int height)
	{
		CheckAndSetOffscreenBuffer();

		if(mOffscreenBufferMgr.ManagerHandlesPageSwipes() == true)
		{
			mOffscreenBufferMgr.DrawCurrentPage(dstDraw, dstX, dstY, width, height);

			if(this.mSelectedHyperlink != null)
			{
				this.QuickDrawTextForHyperlink(dstDraw, this.mSelectedHyperlink);
			}
			
			// A record of 0 or less means no record-based highlight is set.
			if(this.mTextHighlightStartRecord > 0 && this.mTextHighlightEndRecord > 0)
			{
				this.DrawHighlightOverTextBetweenLocations(dstDraw, 
						this.mTextHighlightStartRecord, this.mTextHighlightStartOffset, 
						this.mTextHighlightEndRecord, this.mTextHighlightEndOffset);
			}
			
			if(this.mTextHighlightStartVerse != null && this.mTextHighlightEndVerse != null)
			{
				this.DrawHighlightOverTextBetweenVerseLocations(dstDraw, 
						this.mTextHighlightStartVerse, this.mTextHighlightEndVerse);
			}
		}
		else
		{
			// Non swipe offscreen buffer manager render path
			
			// Erase the part of the screen we'll be rendering over as we may not use all of the space.
			if(dstDraw != null)
			{
				dstDraw.Erase(dstX, dstY, width, height);	
			}
	
			this.DrawAreaForScrolling(dstDraw, dstX, dstY, 0, width, height, false, this, true, this.mForNextPageModeCurrentDrawRoundToTopOfLine, false);
	
			int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(this.mScrollOffset);
			LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
	
			if(topLine != null)
			{
				// After drawing, the offset snaps to a line boundary. It goes to the top when the
				// next-page flag is set, and otherwise to the bottom of a partly shown line.
				if(this.mForNextPageModeCurrentDrawRoundToTopOfLine == false && this.mScrollOffset > topLine.yOffsetToTopOfLine)
				{
					this.mScrollOffset = topLine.yOffsetToBottomOfLine;
				}
				else
				{
					this.mScrollOffset = topLine.yOffsetToTopOfLine;
				}
			}
		}

		// The location is posted with a zero delay on the main thread. The flag is cleared on
		// every call, so each request adds at most one history entry.
		if(this.bAddHistoryEventOnPaint == true)
		{
			otMutableArray<otObject> data = new otMutableArray<otObject>();
			otBookLocation loc = new otBookLocation(mTempotBookLocation);
	           
			data.Append(this);
			data.Append(loc);
			
			otNotificationCenter.Instance().PostNotificationWithDataAfterDelayOnMainThread(this,
											otNotificationCenter.TextEngineLocationChangeEvent, data, 0);
			
			this.AddCurrentLocationToHistoryAndBackForwardHistory();
		}
		
		this.bAddHistoryEventOnPaint = false;
	}

	public void DrawNextPage(otDrawPrimitives dstDraw, int dstX, int dstY, int width, int height)
	{
		this.DrawNextPage(dstDraw, dstX, dstY, width, height, true);
	}		
	
	/**
	 * This renders the page after the current one without changing mScrollOffset. It finds page
	 * breaks with the same rules as MoveToNextPage.
	 */
	public void DrawNextPage(otDrawPrimitives dstDraw, int dstX, int dstY, int width, int height, boolean okToMoveToNextPage)
	{
		CheckAndSetOffscreenBuffer();

		if(mOffscreenBufferMgr.ManagerHandlesPageSwipes() == true)
		{
			if(mButtons != null)
			{
				LineInfo line = mOffscreenBufferMgr.GetLastLineOfCurrentPage();
				
				if(line != null)
				{
					this.GetButtonToRender(line.book, line.chapter, line.verse);					
				}
			}
			
			
			mOffscreenBufferMgr.DrawNextPage(dstDraw, dstX, dstY, width, height);
		}
		else
		{		
			int yOffsetOfNextPage = 0;
			
			int visibleHeight = this.miHeight;
	
			if(this.mpParent != null && this.mpParent.IsScrollPane() == true)
			{
				otScrollPane scrollPane = (otScrollPane)this.mpParent;
				visibleHeight = scrollPane.GetHeight();
			}
	
			int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(this.mScrollOffset);
			LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
			LineInfo prevLine = topLine;
	
			int numLines = mOffscreenBufferMgr.GetNumberOfLines();
	
			if(topLine != null || numLines > 0)
			{
				if(topLine != null && this.mScrollOffset != topLine.yOffsetToTopOfLine)
				{
					yOffsetOfNextPage = topLine.yOffsetToTopOfLine;
				}
	
				if(topLine == null)
				{
					topLine = mOffscreenBufferMgr.GetLineAt(0);
					yOffsetOfNextPage = 0;
				}
	
				boolean updated = false;
				
				// A negative line number is clamped so the loop starts at the first line.
				if(topLineNum < 0)
				{
					topLineNum = 0;
				}
	
				for(int i = topLineNum; i < numLines; i++)
				{
					LineInfo l = mOffscreenBufferMgr.GetLineAt(i);
	
					if(l != null && prevLine != null && topLine != null
							&& (l.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine) > visibleHeight)
					{
						updated = true;
						yOffsetOfNextPage += prevLine.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine;
						break;
					}
					else if(l != null && topLine != null && l.mIsLastLineOfPage == true)
					{
						updated = true;
							
						yOffsetOfNextPage += (l.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine);
	
						break;
					}					
					else if(l != null && prevLine != null && topLine != null && l.isFirstLineOfPage == true
							&& l != topLine)
					{
						updated = true;
						yOffsetOfNextPage += prevLine.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine;
						break;
					}
				
					prevLine = l;
				}
	
				// If no boundary was found, the last buffered line is checked for a page end
				// before falling back to the full view height.
				if(updated == false)
				{
					if(mOffscreenBufferMgr.GetNumberOfLines() > 0)
					{
						prevLine = mOffscreenBufferMgr.GetLineAt(mOffscreenBufferMgr.GetNumberOfLines() - 1);
					}
	
					if(prevLine != null && topLine != null && prevLine.mIsLastLineOfPage == true)
					{
						updated = true;
						yOffsetOfNextPage += (prevLine.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine);
					}
	
					if(updated == false)
					{
						yOffsetOfNextPage += this.miHeight;
					}
				}
	
				dstDraw.Erase(dstX, dstY, width, height);
				this.DrawAreaForScrolling(dstDraw, dstX, dstY, yOffsetOfNextPage, width, height, false, this, false, false, false);
			}
		}
	}

	public void DrawPrevPage(otDrawPrimitives dstDraw, int dstX, int dstY, int width, int height)
	{
		CheckAndSetOffscreenBuffer();

		if(mOffscreenBufferMgr.ManagerHandlesPageSwipes() == true)
		{
			mOffscreenBufferMgr.DrawPrevPage(dstDraw, dstX, dstY, width, height);
		}
		else
		{
		
			int yPositionOfPrevPage = 0;
	
			int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(this.mScrollOffset);
			LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
	
			if(mOffscreenBufferMgr.GetNumberOfLines() > 0)
			{
	
				if(topLine != null)
				{
					if(this.mScrollOffset < topLine.yOffsetToTopOfLine)
					{
						this.DrawAreaForScrolling(null, 0, 0, 0, width, height, false, this, false, false, true);
	
						topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(this.mScrollOffset);
						topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
					}
					
					if(topLine != null)
					{
						if(this.mScrollOffset == topLine.yOffsetToTopOfLine)
						{
							yPositionOfPrevPage = topLine.yOffsetToTopOfLine;
						}
						else
						{
							yPositionOfPrevPage = topLine.yOffsetToBottomOfLine;
						}
					}				
				}
	
				// The previous page begins one view height above the current top line boundary.
				yPositionOfPrevPage -= this.miHeight;
	
				// The position is made relative to mScrollOffset. For example, an offset of 250
				// inside a line spanning 240 to 260 with miHeight 100 gives 260 - 100 - 250 = -90.
				int yOffsetOfPrevPage = yPositionOfPrevPage - this.mScrollOffset;
	
				dstDraw.Erase(dstX, dstY, width, height);
				this.DrawAreaForScrolling(dstDraw, dstX, dstY, yOffsetOfPrevPage, width, height, false, this, false, false, true);
			}
		}
	}

	/**
	 * This draws in two passes, starting from mRecord and mOffset. The first pass false-renders
	 * one line at a time to measure it, and stops when the next line would overflow the height or
	 * none follows. The second pass renders each collected line, with its parse bounded by the
	 * start of the next line.
	 */
	public void DirectDrawCurrentPage(otDrawPrimitives dstDraw, int x, int y, int width, int height)
	{
		this.SetPageScrollingMode(true);

		this.CheckAndSetOffscreenBuffer();

		mCurrentRenderingLocation.Clear();
		mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Clear();
		mLineBufferInfo.mStartOfLineLocation.Clear();

		// Saved here and restored before each rendered line, so every line parse starts from the
		// same last-full-line state.
		int saveLastFullLineRecord = mLineBufferInfo.mLineInfo.record;
		int saveLastFullLineOffset = mLineBufferInfo.mLineInfo.offset;

		mLineBufferHeight = height;
		mLineBufferWidth = width;

		mRenderOnlyOneLine = true;

		mDirectDrawPrimitives = dstDraw;

		otMutableArray<otObject> lines = new otMutableArray<otObject>();

		LineInfo lineAfterLastLine = new LineInfo();
		lineAfterLastLine.record = this.mRecord;
		lineAfterLastLine.offset = this.mOffset;

		int renderedHeight = 0;

		boolean done = false;

		while(done == false)
		{
			mRecord = lineAfterLastLine.record;
			mOffset = lineAfterLastLine.offset;

			mpParser.SetFindEndOfFirstWord(true);

			this.ParseAndFalseRender(dstDraw);

			LineInfo line = mOffscreenBufferMgr.GetLineAt(0);
			LineInfo nextLine = mOffscreenBufferMgr.GetStartOfLineAfterLastLine();

			if(line != null && nextLine != null)
			{
				int lineHeight = line.yOffsetToBottomOfLine - line.yOffsetToTopOfLine;

				// A line that would overflow the height is left out, and the loop ends.
				if(renderedHeight + lineHeight > height)
				{
					done = true;
				}
				else
				{
					renderedHeight += lineHeight;

					lineAfterLastLine.Copy(nextLine);

					LineInfo newLine = new LineInfo();
					newLine.Copy(line);
					lines.Append(newLine);
				}
			}
			else
			{
				done = true;
			}
		}

		// This sentinel gives the last collected line an end position. For that reason the render
		// loop stops one short of the length.
		lines.Append(lineAfterLastLine);

		// The block is centred vertically. A height of 400 with 360 rendered starts drawing at y +
		// 20.
		int renderY = y + ((height - renderedHeight) / 2);

		int len = lines.Length();

		for(int i = 0; i < len - 1; i++)
		{
			LineInfo line = (LineInfo)lines.GetAt(i);
			LineInfo nextLine = (LineInfo)lines.GetAt(i + 1);

			if(line != null && nextLine != null)
			{
				mRecord = line.record;
				mOffset = line.offset;

				mLineBufferInfo.mLineInfo.record = saveLastFullLineRecord;
				mLineBufferInfo.mLineInfo.offset = saveLastFullLineOffset;

				mpParser.SetFindRecord(nextLine.record);
				mpParser.SetFindOffset(nextLine.offset);
				
				mpParser.SetFindEndOfFirstWord(false);

				int lineHeight = line.yOffsetToBottomOfLine - line.yOffsetToTopOfLine;
				// mY is the baseline, which is the line top plus its ascent.
				mY = renderY + line.ascent;

				this.ParseAndRender(dstDraw);

				// The find bounds return to 0 once each line is drawn.
				mpParser.SetFindRecord(0);
				mpParser.SetFindOffset(0);

				renderY += lineHeight; 
			}
		}

		//
		// Return to inactive modes
		//
		mpParser.SetFindEndOfFirstWord(false);
		// Single-line mode and direct drawing are active only for the length of this method.
		mRenderOnlyOneLine = false;
		mDirectDrawPrimitives = null;
	}

	/**
	 * This walks hyperlink indices from startIndex to endIndex inclusive, stepping by
	 * incrementAmount. A step pointing away from endIndex returns false at once. With nothing
	 * selected it takes the first visible link; otherwise it takes the first visible link after
	 * the current one. It returns false and keeps the current selection when none qualifies.
	 */
	public boolean FindAndSelectVisibleNextHyperlink(int startIndex, int endIndex, int incrementAmount)
	{
		boolean retVal = false;
		
		if( endIndex < startIndex && incrementAmount > 0)
		{
			return(retVal);
		}
		
		if(startIndex < endIndex && incrementAmount < 0)
		{
			return(retVal);
		}
		
		int visibleHeight = this.miHeight;
	
		if(this.mpParent.IsScrollPane() == true)
		{
			otScrollPane scrollPane = (otScrollPane)this.mpParent;
			visibleHeight = scrollPane.GetHeight();
		}
		
		boolean findNextHyperlink = false;
		
		if(this.mSelectedHyperlink == null)
		{
			findNextHyperlink = true;
		}
		
		boolean done = false;
		
		int index = startIndex;
				
		while(done == false)
		{
			HyperlinkContext hc = mOffscreenBufferMgr.GetHyperlinkAtIndex(index);
			
			if(findNextHyperlink == true)
			{
				WordContext startWord = hc.GetStartWord();
				WordContext endWord = hc.GetEndWord();

				if(startWord != null && endWord != null && startWord.mLine != null && endWord.mLine != null)
				{
					int hyperlinkTop = startWord.mLine.yOffsetToTopOfLine - this.mScrollOffset + this.miTop;
					int hyperlinkBottom = endWord.mLine.yOffsetToBottomOfLine - this.mScrollOffset + this.miTop;
					
					int hyperlinkHeight = hyperlinkBottom - hyperlinkTop;
					
					// A link counts as visible if it overhangs the view edge by up to half its own
					// height. For example, a 30-high link starting at miTop - 10 passes, since the
					// limit is miTop - 15.
					if(hyperlinkTop >= (this.miTop - (hyperlinkHeight / 2)) && 
						hyperlinkBottom <= (this.miTop + visibleHeight + (hyperlinkHeight / 2)))
					{
						retVal = true;
						
						if(this.mSelectedHyperlink != hc)
						{
							this.mSelectedHyperlink = null;
							
							this.mSelectedHyperlink = hc;							
						}
						
						this.PushQuickDrawTextForHyperlink(this.mSelectedHyperlink);
						
						break;
					}
				}				
			}
			else if(hc == this.mSelectedHyperlink)
			{
				findNextHyperlink = true;			
			}
			
			// The end check comes before the step, so endIndex itself is visited.
			if(index == endIndex)
			{
				done = true;
			}
			
			index += incrementAmount;
		}
		
		return(retVal);
	
	}

	/**
	 * The link fires only when its first line does not start above the view top. The selection is
	 * cleared in every case.
	 */
	@Override
	public boolean ExecuteSelectedHyperlink()
	{
		boolean retVal = false;
		
		if(this.mSelectedHyperlink != null)
		{
			WordContext startWord = this.mSelectedHyperlink.GetStartWord();
			
			if(startWord != null && startWord.mLine != null)
			{
				int hyperlinkTop = startWord.mLine.yOffsetToTopOfLine - this.mScrollOffset + this.miTop;
				
				if(hyperlinkTop >= this.miTop)
				{
					this.FireHyperlinkEvent(this.mSelectedHyperlink);
					
					retVal = true;
				}
			}
		}
		
		this.ClearSelectedHyperlink();
		
		return(retVal);
	}

	public HyperlinkContext GetSelectedHyperlink()
	{
		return mSelectedHyperlink;
	}

	@Override
	public void MouseClearSelf()
	{
		ClearSelectedHyperlink();
	}

	@Override
	public boolean MouseDown(int x, int y)
	{
		// Coordinates are first shifted by mHyperlinkYOffset. In page scrolling mode they become
		// content coordinates by adding mScrollOffset.
		y = y - mHyperlinkYOffset;
		
		int usey = y;
		
		if(mPageScrollingMode == true)
		{
			usey = y + this.mScrollOffset;
		}
		
		return this.HighlightHyperlink(x, usey);
	}

	@Override
	public boolean MouseMove(int x, int y)
	{
		y = y - mHyperlinkYOffset;
		
		int usey = y;
		
		if(mPageScrollingMode == true)
		{
			usey = y + this.mScrollOffset;
		}
		
		return this.HighlightHyperlink(x, usey);
	}

	/**
	 * Reports the hold as handled without doing anything.
	 */
	@Override
	public boolean MouseHold(int initX, int initY, int finalX, int finalY)
	{
		return true;
	}

	@Override
	public void MouseOut(int x, int y)
	{
		ClearSelectedHyperlink();
	}
}
