package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.library.otLibrary;
import core.otBook.util.otBookLocation;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otRect;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.util.otHyperlinkEvent;
import core.otReader.util.otHyperlinkHandler;
import core.otReader.workspaces.IContentTabRootObject;

public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener {
	protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();
	public int mIPhoneScrollOffset;
	public otImage mLineBuffer;
	protected int mLineBufferWidth;
	protected int mLineBufferHeight;
	protected int mTextHighlightStartRecord;
	protected int mTextHighlightStartOffset;
	protected int mTextHighlightEndRecord;
	protected int mTextHighlightEndOffset;
	protected otBookLocation mTextHighlightStartVerse;
	protected otBookLocation mTextHighlightEndVerse;
	protected TextEngineDataParser mpParser;
	protected MultiColumnOffscreenBufferManager mMultiColumnOffscreenBufferManager;
	protected IOffscreenBufferManager mOffscreenBufferMgr;
	protected WordContext mCurrentWordContext;
	protected HyperlinkContext mSelectedHyperlink;
	protected boolean mInHyperlink;
	protected int mExtraHyperlinkSpace;
	protected HyperlinkContext mCurrentHyperlink;
	protected int mVisibleHeight;
	protected HyperlinkContext mQuickDrawHyperlink;
	protected boolean mPageScrollingMode;
	protected int mHyperlinkYOffset;
	protected otReaderSettings mReaderSettings;

	@Override
	public boolean MouseUp(int x, int y) {
		// Maps the tap into the coordinates the drawing code uses, by adding the page scroll and
		// removing the hyperlink offset. GetHyperlinkAtPoint then removes miLeft and miTop.
		if (mPageScrollingMode)
			y += mScrollOffset;

		boolean handled = false;
		y -= mHyperlinkYOffset;
		HyperlinkContext hc = GetHyperlinkAtPoint(x, y);

		if (hc != null) {
			FireHyperlinkEvent(hc);
			handled = true;
		}

		// The selection is cleared whether or not a link fired.
		ClearSelectedHyperlink();

		return handled;
	}

	public HyperlinkContext GetHyperlinkAtPoint(int x, int y) {
		HyperlinkContext hyperlink = mOffscreenBufferMgr.GetHyperlinkAtPoint(x - miLeft, y - miTop);
		if (hyperlink != null) {
			boolean hyperlinkOk = true;

			// Here the buffer can hold lines outside the current page, so a hit is accepted only
			// if the link's start line lies between the page's top and bottom lines. If any of the
			// three lines is not found (index below 0), the link is accepted unchecked.
			if (mPageScrollingMode && !mOffscreenBufferMgr.ManagerHandlesPageSwipes()) {
				WordContext startWord = hyperlink.GetStartWord();
				if (startWord != null) {
					LineInfo topLine = GetTopLine(false);
					LineInfo bottomLine = GetLastLineOfCurrentPage_ForPageMode();
					int topLineNum = mOffscreenBufferMgr.GetIndexOfLine(topLine);
					int hyperlinkLineNum = mOffscreenBufferMgr.GetIndexOfLine(startWord.mLine);
					int bottomLineNum = mOffscreenBufferMgr.GetIndexOfLine(bottomLine);

					if (topLineNum >= 0 && hyperlinkLineNum >= 0 && bottomLineNum >= 0) {
						if (hyperlinkLineNum < topLineNum || hyperlinkLineNum > bottomLineNum)
							hyperlinkOk = false;
					}
				}
			}

			if (hyperlinkOk)
				return hyperlink;
		}

		return null;
	}

	public void PushQuickDrawTextForHyperlink(HyperlinkContext hc) {
		if (mQuickDrawHyperlink != hc) {
			// clean up pointer

			mQuickDrawHyperlink = null;

			// assign up pointer

			mQuickDrawHyperlink = hc;
		}

		PushQuickDraw();
	}

	public IOffscreenBufferManager GetOffscreenBufferManager() {
		return mOffscreenBufferMgr;
	}

	public boolean RangeInRangeCheck(otBookLocation start, otBookLocation end, int startBook, int startChapter, int startVerse, int endBook, int endChapter,
			int endVerse) {
		// True when the two ranges overlap: start lies inside the int range, end lies inside it,
		// or the int range starts inside start..end. The checks are inclusive, so a word at verse
		// (1,2,3) matches start (1,2,3) to end (1,2,3).
		return IsLocationEqualOrAfter(start.GetBook(), start.GetChapter(), start.GetVerse(), startBook, startChapter, startVerse) &&
				IsLocationEqualOrBefore(start.GetBook(), start.GetChapter(), start.GetVerse(), endBook, endChapter, endVerse) ? true :
				IsLocationEqualOrAfter(end.GetBook(), end.GetChapter(), end.GetVerse(), startBook, startChapter, startVerse) &&
						IsLocationEqualOrBefore(end.GetBook(), end.GetChapter(), end.GetVerse(), endBook, endChapter, endVerse) ? true :
						IsLocationEqualOrAfter(startBook, startChapter, startVerse, start.GetBook(), start.GetChapter(), start.GetVerse()) &&
								IsLocationEqualOrBefore(startBook, startChapter, startVerse, end.GetBook(), end.GetChapter(), end.GetVerse());
	}

	/**
	 * Lexicographic compare on book, then chapter, then verse. (2,1,1) is after (1,50,30) because
	 * the book decides first.
	 */
	public boolean IsLocationEqualOrAfter(int locBook, int locChapter, int locVerse, int book, int chapter, int verse) {
		return locBook > book ||
				locBook == book && locChapter > chapter ||
				locBook == book && locChapter == chapter && locVerse >= verse;
	}

	public boolean IsLocationEqualOrBefore(int locBook, int locChapter, int locVerse, int book, int chapter, int verse) {
		return locBook < book ||
				locBook == book && locChapter < chapter ||
				locBook == book && locChapter == chapter && locVerse <= verse;
	}

	public void SetLocationForDrawingHighlightOverText(int startRecord, int startOffset, int endRecord, int endOffset) {
		mTextHighlightStartRecord = startRecord;
		mTextHighlightStartOffset = startOffset;
		mTextHighlightEndRecord = endRecord;
		mTextHighlightEndOffset = endOffset;
	}

	/**
	 * Both verses are copied into the engine's own objects. If either is null, both are cleared.
	 */
	public void SetVerseLocationForDrawingHighlightOverText(otBookLocation startVerse, otBookLocation endVerse) {
		if (startVerse != null && endVerse != null) {
			if (mTextHighlightEndVerse == null)
				mTextHighlightEndVerse = new otBookLocation();
			if (mTextHighlightStartVerse == null)
				mTextHighlightStartVerse = new otBookLocation();

			mTextHighlightEndVerse.Copy(endVerse);
			mTextHighlightStartVerse.Copy(startVerse);
		}
		else {
			mTextHighlightEndVerse = null;
			mTextHighlightStartVerse = null;
		}
	}

	public void DrawHighlightOverTextBetweenVerseLocations(otDrawPrimitives draw, otBookLocation start, otBookLocation end) {
		WordContext startWord = null;
		WordContext endWord = null;

		// Stays -1 unless the multi-column manager is active, which turns the column check off.
		int startWordColumn = -1;

		// loop through the word context objects

		int num = mOffscreenBufferMgr.GetNumberOfWordContext();
		for (int i = 0; i < num; ++i) {
			WordContext wc = mOffscreenBufferMgr.GetWordContextAtIndex(i);

			if (RangeInRangeCheck(start, end, wc.book, wc.chapter, wc.verse, wc.book, wc.chapter, wc.verse)) {
				// check for a change in columns

				if (startWordColumn >= 0 && mOffscreenBufferMgr == mMultiColumnOffscreenBufferManager) {
					int wcColumn = mMultiColumnOffscreenBufferManager.GetColumnNumberForLine(wc.mLine);
					if (wcColumn != startWordColumn) {
						// render selection in current column

						DrawHighlightOverTextBetweenWords(draw, startWord, endWord);

						// prepare for the next selection in new column

						startWord = wc;
						startWordColumn = wcColumn;
					}
				}

				// if the start is null, then we just started finding words

				if (startWord == null) {
					if (mMultiColumnOffscreenBufferManager != null && mOffscreenBufferMgr == mMultiColumnOffscreenBufferManager)
						startWordColumn = mMultiColumnOffscreenBufferManager.GetColumnNumberForLine(wc.mLine);
					startWord = wc;
				}

				// always update the end word

				endWord = wc;
			}
		}

		// draw the final selection

		DrawHighlightOverTextBetweenWords(draw, startWord, endWord);
	}

	public void DrawHighlightOverTextBetweenLocations(otDrawPrimitives draw, int startRecord, int startOffset, int endRecord, int endOffset) {
		WordContext startWord = null;
		WordContext endWord = null;

		// loop through the word context objects

		int num = mOffscreenBufferMgr.GetNumberOfWordContext();
		for (int i = 0; i < num; ++i) {
			WordContext wc = mOffscreenBufferMgr.GetWordContextAtIndex(i);

			// Inclusive at both ends, and only the word's start record and offset are compared.
			if ((wc.startRecord > startRecord || wc.startRecord == startRecord && wc.startOffset >= startOffset) &&
					(wc.startRecord < endRecord || wc.startRecord == endRecord && wc.startOffset <= endOffset)) {
				// if the start is null, then we just started finding words

				if (startWord == null)
					startWord = wc;

				// always update the end word

				endWord = wc;
			}
		}

		// draw the final selection

		DrawHighlightOverTextBetweenWords(draw, startWord, endWord);
	}

	public void DrawHighlightOverTextBetweenWords(otDrawPrimitives draw, WordContext startWord, WordContext endWord) {
		// Only the start line's visibility is checked. Nothing is drawn when no word matched.
		if (startWord != null && endWord != null && mOffscreenBufferMgr.IsLineVisible(startWord.mLine)) {
			WordContext leftMostWord = startWord;
			WordContext rightMostWord = endWord;

			// A selection over several lines must cover the widest line. This scans from the start
			// word to the end word, or to the first word past it by record and offset, for the
			// leftmost and rightmost x.
			if (startWord.mLine != endWord.mLine) {
				int index = mOffscreenBufferMgr.GetIndexOfWordContext(startWord);
				int len = mOffscreenBufferMgr.GetNumberOfWordContext();

				for (int i = index + 1; i < len; ++i) {
					WordContext wc = mOffscreenBufferMgr.GetWordContextAtIndex(i);

					if (wc.mX < leftMostWord.mX)
						leftMostWord = wc;
					if (wc.mX > rightMostWord.mX)
						rightMostWord = wc;

					if (wc == endWord ||
							wc.startRecord > endWord.startRecord ||
							wc.startRecord == endWord.startRecord && wc.startOffset > endWord.startOffset) {
						break;
					}
				}
			}

			LineInfo startLine = startWord.mLine;
			LineInfo endLine = endWord.mLine;

			int x = GetWordContextXPositionRelativeToScroller(leftMostWord);
			int y = GetWordContextYPositionRelativeToScroller(startWord);
			y += mHyperlinkYOffset;
			// For example, a leftmost mX of 10 and a rightmost mX of 200 with width 30 give 220.
			int width = rightMostWord.mX - leftMostWord.mX + rightMostWord.mWidth;
			// Spans from the top of the first line to the bottom of the last line.
			int height = endLine.yOffsetToBottomOfLine - startLine.yOffsetToTopOfLine;

			if (mPageScrollingMode)
				y -= mScrollOffset;

			// add some extra space

			y -= 5;
			x -= 5;
			width += 10;
			height += 10;

			// Converts the content position to screen position by removing the scroll offsets and
			// adding the engine's top.
			y = y - mScrollOffset - mIPhoneScrollOffset + miTop;
			x += miLeft;

			// check and adjust the position so it is within the text engine's rectangle boundaries

			if (y < miTop) {
				height -= miTop - y;
				y = miTop;
			}
			if (x < miLeft) {
				width -= miLeft - x;
				x = miLeft;
			}

			if (y + height > miTop + mVisibleHeight) {
				height -= (y + height) - (miTop + mVisibleHeight);
			}

			if (x + width > miLeft + miWidth) {
				width -= (x + width) - (miLeft + miWidth);
			}

			if (x >= 0 && y >= 0 && width >= 0 && height >= 0) {
				// save the line buffer draw primitives

				otDrawPrimitives lineBufferDraw = GetLineBufferDrawPrimitives();

				// save some graphics state

				otColor saveBackColor = new otColor();
				saveBackColor.Copy(lineBufferDraw.GetBackColor());

				// set colors

				lineBufferDraw.SetBackColor(mReaderSettings.GetColors().lightBlue);

				// draw the line buffer

				lineBufferDraw.FillRoundedRect(0, 0, width, height);

				// copy the line buffer to the on screen text buffer

				draw.DrawImage(mLineBuffer, x, y, 0, 0, width, height, 0x1E);

				// restore graphics state

				lineBufferDraw.SetBackColor(saveBackColor);

				// erase the line buffer

				lineBufferDraw.Erase(0, 0, mLineBufferWidth, mLineBufferHeight);
			}
		}
	}

	public void QuickDrawTextForHyperlink(otDrawPrimitives draw, HyperlinkContext hc) {
		WordContext startWord = hc.GetStartWord();
		WordContext endWord = hc.GetEndWord();

		if (startWord != null && endWord != null) {
			if (startWord.mLine != endWord.mLine) {
				WordContext prevWord = startWord;

				// now loop through until we reach the endword and build the
				// rectangles surrounding each line the hyperlink occupies

				int index = mOffscreenBufferMgr.GetIndexOfWordContext(startWord);
				int len = mOffscreenBufferMgr.GetNumberOfWordContext();

				// Walks the words after the start word. At each change of line the finished line's
				// span, start to prevWord, is drawn and a new span begins. At the end word, or the
				// first word past it, the last span is drawn and the walk stops.
				for (int i = index + 1; i < len; ++i) {
					WordContext wc = mOffscreenBufferMgr.GetWordContextAtIndex(i);

					if (wc.mLine != startWord.mLine) {
						DrawHighlightForHyperlinkBetweenWordsOnSameLine(draw, startWord, prevWord, hc.GetHeight(), hc.GetYPos());
						startWord = wc;
					}

					if (wc == endWord ||
							wc.startRecord > endWord.startRecord ||
							wc.startRecord == endWord.startRecord && wc.startOffset > endWord.startOffset) {
						DrawHighlightForHyperlinkBetweenWordsOnSameLine(draw, startWord, endWord, hc.GetHeight(), hc.GetYPos());
						break;
					}

					prevWord = wc;
				}

			}
			else {
				DrawHighlightForHyperlinkBetweenWordsOnSameLine(draw, startWord, endWord, hc.GetHeight(), hc.GetYPos());
			}
		}
	}

	public void DrawHighlightForHyperlinkBetweenWordsOnSameLine(otDrawPrimitives draw, WordContext startWord, WordContext endWord, int over_ride_height, int over_ride_Y) {
		// A range of one word is skipped when that word is the space-plus-null marker or has zero
		// width, so no empty box is drawn around a blank.
		if (startWord != null && endWord != null && startWord.mLine != null &&
				(startWord != endWord ||
						!startWord.mWord.EqualsIgnoreCase(" \0".toCharArray()) && startWord.mWidth > 0) &&
				mOffscreenBufferMgr.IsLineVisible(startWord.mLine)) {
			// Swapping keeps the width positive when the words come in right-to-left order.
			if (startWord.mX > endWord.mX) {
				WordContext tempWC = startWord;
				startWord = endWord;
				endWord = tempWC;
			}

			LineInfo line = startWord.mLine;

			int x = GetWordContextXPositionRelativeToScroller(startWord);
			int y = GetWordContextYPositionRelativeToScroller(startWord);
			y += mHyperlinkYOffset;
			int width = endWord.mX - startWord.mX + endWord.mWidth;
			int height = line.yOffsetToBottomOfLine - line.yOffsetToTopOfLine;

			if (over_ride_height > 0)
				height = over_ride_height;

			if (mPageScrollingMode)
				y -= mScrollOffset;

			// add some extra space

			y -= mExtraHyperlinkSpace;
			x -= mExtraHyperlinkSpace;
			width += mExtraHyperlinkSpace * 2 + 1;
			height += mExtraHyperlinkSpace * 2;

			y = y - mScrollOffset - mIPhoneScrollOffset + miTop;
			x += miLeft;

			// check and adjust the position so it is within the text engine's rectangle boundaries

			if (y < miTop) {
				height -= miTop - y;
				y = miTop;
			}
			if (x < miLeft) {
				width -= miLeft - x;
				x = miLeft;
			}

			if (y + height > miTop + mVisibleHeight) {
				height -= (y + height) - (miTop + mVisibleHeight);
			}

			if (x + width > miLeft + miWidth) {
				width -= (x + width) - (miLeft + miWidth);
			}

			if (x >= 0 && y >= 0 && width >= 0 && height >= 0) {
				// check if a value was sent for y

				if (over_ride_Y > 0)
					y += over_ride_Y;

				// save the line buffer draw primitives

				otDrawPrimitives lineBufferDraw = GetLineBufferDrawPrimitives();

				// save some graphics state

				otColor saveBackColor = new otColor();
				saveBackColor.Copy(lineBufferDraw.GetBackColor());

				// set colors

				lineBufferDraw.SetBackColor(mReaderSettings.GetColors().darkGray);

				// draw the line buffer

				lineBufferDraw.FillRoundedRect(0, 0, width, height);

				// copy the line buffer to the on screen text buffer

				draw.DrawImage(mLineBuffer, x, y, 0, 0, width, height, 0x41);

				// restore graphics state

				lineBufferDraw.SetBackColor(saveBackColor);

				// erase the line buffer

				lineBufferDraw.Erase(0, 0, mLineBufferWidth, mLineBufferHeight);
			}
		}
	}

	/**
	 * Computes the same box as the hyperlink drawing code but without the extra padding, and
	 * merges it into rect. A rect whose fields are all -1 counts as empty: the first visible line
	 * seeds it, and each later line widens it to the union of left and right edges and adds its
	 * height below. origin.y stays at the first line's top, so lines must arrive top to bottom.
	 */
	public void CalcRectForHyperlinkBetweenWordsOnSameLine(otRect rect, WordContext startWord, WordContext endWord, int over_ride_height, int over_ride_Y) {
		if (startWord != null && endWord != null && startWord.mLine != null &&
				(startWord != endWord ||
						!startWord.mWord.EqualsIgnoreCase(" \0".toCharArray()) && startWord.mWidth > 0) &&
				mOffscreenBufferMgr.IsLineVisible(startWord.mLine)) {
			if (startWord.mX > endWord.mX) {
				WordContext tempWC = startWord;
				startWord = endWord;
				endWord = tempWC;
			}

			LineInfo line = startWord.mLine;

			int x = GetWordContextXPositionRelativeToScroller(startWord);
			int y = GetWordContextYPositionRelativeToScroller(startWord);
			y += mHyperlinkYOffset;
			int width = endWord.mX - startWord.mX + endWord.mWidth;
			int height = line.yOffsetToBottomOfLine - line.yOffsetToTopOfLine;

			if (over_ride_height > 0)
				height = over_ride_height;

			if (mPageScrollingMode)
				y -= mScrollOffset;

			y = y - mScrollOffset - mIPhoneScrollOffset + miTop;
			x += miLeft;

			// check and adjust the position so it is within the text engine's rectangle boundaries

			if (y < miTop) {
				height -= miTop - y;
				y = miTop;
			}
			if (x < miLeft) {
				width -= miLeft - x;
				x = miLeft;
			}

			if (y + height > miTop + mVisibleHeight) {
				height -= (y + height) - (miTop + mVisibleHeight);
			}

			if (x + width > miLeft + miWidth) {
				width -= (x + width) - (miLeft + miWidth);
			}

			if (x >= 0 && y >= 0 && width >= 0 && height >= 0) {
				// check if a value was sent for y

				if (over_ride_Y > 0)
					y += over_ride_Y;

				// widen the rectangle

				if (rect.origin.x != -1 && rect.origin.y != -1 && rect.size.width != -1 && rect.size.height != -1) {
					// oldY holds the current right edge of rect; newY holds the right edge of this
					// line's box.
					int oldY = rect.origin.x + rect.size.width;
					int newY = x + width;

					if (x < rect.origin.x) {
						rect.size.width += rect.origin.x - x;
						rect.origin.x = x;
					}
					if (newY > oldY) {
						rect.size.width += newY - oldY;
					}

					rect.size.height += height;
				}
				else {
					rect.origin.x = x;
					rect.origin.y = y;
					rect.size.width = width;
					rect.size.height = height;
				}
			}
		}
	}

	public void ClearSelectedHyperlink() {
		if (mSelectedHyperlink != null) {
			mSelectedHyperlink = null;
			PushQuickDraw();
		}
	}

	/**
	 * Unlike ClearSelectedHyperlink, this pushes no redraw.
	 */
	public void SelectSelectedHyperlink(HyperlinkContext h) {
		if (mSelectedHyperlink != h) {
			mSelectedHyperlink = h;
		}
	}

	public boolean HighlightHyperlink(int x, int y) {
		boolean found = false;
		// A redraw is pushed only when the link under the point differs from the selected one.
		// Returns true only then, and false while hovering over the link that is already selected.
		HyperlinkContext hyperlink = GetHyperlinkAtPoint(x, y);
		if (hyperlink != null) {
			if (hyperlink != mSelectedHyperlink) {
				if (mSelectedHyperlink != null)
					ClearSelectedHyperlink();

				if (mSelectedHyperlink != hyperlink) {
					// clean up pointer

					mSelectedHyperlink = null;

					// assign up pointer

					mSelectedHyperlink = hyperlink;
				}

				PushQuickDrawTextForHyperlink(mSelectedHyperlink);
				found = true;
			}
		}
		else {
			ClearSelectedHyperlink();
		}

		return found;
	}

	/**
	 * The target rectangle is set before the event is sent, so the handler receives the link's
	 * on-screen area.
	 */
	public void FireHyperlinkEvent(HyperlinkContext hyperlink) {
		// set the hyperlink's target rectangle

		if (hyperlink != null)
			SetHyperlinkTargetRect(hyperlink);

		// send the hyperlink event to the hyperlink handler

		otHyperlinkEvent he = new otHyperlinkEvent(hyperlink, this, otLibrary.Instance().GetDocumentFromDocId(GetDocId()), -1, false);
		otHyperlinkHandler.Instance().HandleHyperlinkEvent(he);
	}

	public void SetHyperlinkTargetRect(HyperlinkContext hc) {
		WordContext startWord = hc.GetStartWord();
		WordContext endWord = hc.GetEndWord();

		if (startWord != null && endWord != null) {
			// All -1 marks the rectangle as empty for CalcRectForHyperlinkBetweenWordsOnSameLine.
			otRect targetRect = new otRect(-1, -1, -1, -1);

			if (startWord.mLine != endWord.mLine) {
				WordContext prevWord = startWord;

				// now loop through until we reach the endword and build the
				// rectangles surrounding each line the hyperlink occupies

				int index = mOffscreenBufferMgr.GetIndexOfWordContext(startWord);
				int len = mOffscreenBufferMgr.GetNumberOfWordContext();

				for (int i = index + 1; i < len; ++i) {
					WordContext wc = mOffscreenBufferMgr.GetWordContextAtIndex(i);

					if (wc.mLine != startWord.mLine) {
						CalcRectForHyperlinkBetweenWordsOnSameLine(targetRect, startWord, prevWord, hc.GetHeight(), hc.GetYPos());
						startWord = wc;
					}

					if (wc == endWord ||
							wc.startRecord > endWord.startRecord ||
							wc.startRecord == endWord.startRecord && wc.startOffset > endWord.startOffset) {
						CalcRectForHyperlinkBetweenWordsOnSameLine(targetRect, startWord, endWord, hc.GetHeight(), hc.GetYPos());
						break;
					}

					prevWord = wc;
				}
			}
			else {
				CalcRectForHyperlinkBetweenWordsOnSameLine(targetRect, startWord, endWord, hc.GetHeight(), hc.GetYPos());
			}

			// assign the target rectangle

			hc.SetTargetRect(targetRect);
		}
	}

	public void ClearLineWordContext() {
		if (mLineBufferInfo.mLineWordContext != null)
			mLineBufferInfo.mLineWordContext.Clear();
	}

	/**
	 * While inside a hyperlink, each appended word becomes the link's end, together with the
	 * parser's current record and offset. The last word appended before the link closes marks its
	 * end.
	 */
	public void AppendCurrentWordToWordContext(otMutableArray<otObject> context) {
		if (mInHyperlink && mCurrentHyperlink != null) {
			mCurrentHyperlink.SetEndWord(mCurrentWordContext);
			mCurrentHyperlink.SetEndRecordAndOffset(mpParser.GetRecord(), mpParser.GetOffset());
			if (mCurrentWordContext.GetHyperlink() == null || mCurrentHyperlink != null)
				mCurrentWordContext.SetHyperlink(mCurrentHyperlink);
		}
		context.Append(mCurrentWordContext);
	}

	public void AppendCurrentWordToLineWordContext() {
		AppendCurrentWordToWordContext(mLineBufferInfo.mLineWordContext);
	}
}
