package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.util.otBookLocation;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otReader.workspaces.IContentTabRootObject;

public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener {

	protected int mHighlightStartingXPos;
	protected int mOffsetAtOkPortionOfLine;
	protected int mLastBreakingPoint;
	protected int mLastBreakingPointBeforeSpace;
	protected int mLastNewLineReturnValue;
	protected int mRecordAtOkPortionOfLine;
	protected int mX;
	protected int mY;
	protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();
	protected boolean mSpaceOk;

	public otImage				mLineBuffer;
	protected otImage			mLeftToRightLineBuffer;
	protected otImage			mRightToLeftLineBuffer;
	protected int				mLineBufferWidth;
	protected int				mLineBufferHeight;

	protected int				mMaxHeightLine;
	protected int 				mMaxAscender;
	protected int 				mMaxDescender;

	protected int				mMaxHeightLineInNonBreakingSection;
	protected int 				mMaxAscenderInNonBreakingSection;
	protected int 				mMaxDescenderInNonBreakingSection;

	protected int				mMixedLtrRtlOneLineWidth;
	protected int				mMixedLtrRtlOneLineIndent;
	protected int				mRTLBufferCommittDstX;
	protected int				mJustGetLinesForRecord;

	protected TextEngineDataParser					mpParser;
	protected ContinuesTextOffscreenBufferManager	mContinuesTextOffscreenBufferManager;
	protected IOffscreenBufferManager				mOffscreenBufferMgr;

	protected otMutableArray<otObject>	mTempLineWordContext;
	protected WordContext				mCurrentWordContext;

	protected boolean			mInHyperlink;
	protected boolean			mMarkSetForLineBreak;
	protected otBookLocation	mCurrentRenderingLocation;
	protected boolean			mTrackWordContext;
	protected boolean			mTrackHyperlinks;
	protected boolean			mWordRenderedAfterLocationMarker;
	protected boolean			mHasRenderedWordOnLine;

	protected TagStack			mTagStack;
	protected TagStack			mTagStackAtOkPortionOfLine;

	protected boolean			mRenderOnlyOneLine;
	protected int				mRenderPastYOffset;
	protected int				mWrapPastYOffset;

	protected HyperlinkContext			mCurrentHyperlink;
	protected HyperlinkContext			mHyperlinkContextAtStartOfLine;

	protected int mLastLocationRecord;
	protected int mLastLocationOffset;

	protected boolean			mRenderRightToLeft							= false;

	protected boolean			mEraseFullLineBufferHeight;
	protected boolean			mEndOfDocument;

	protected otMutableArray<SingleLineHighlight> mActiveBCVHighlights;
	protected otMutableArray<SingleLineHighlight> mActiveROHighlights;

	protected otMutableArray<SingleLineHighlight> mStartOfLineBCVHighlights;
	protected otMutableArray<SingleLineHighlight> mStartOfLineROHighlights;

	/**
	 * Lays out the pending line, hands it to the offscreen buffer manager and sets up the next
	 * line. Returns 1 when the page is complete, 2 when the render-past Y offset is reached, 3
	 * after a single line when only one line is wanted, and 4 otherwise. Any text past the last
	 * break point is carried over to the next line.
	 */
	public int NewLine(boolean SoftLineBreak, boolean atEndOfPageTag, boolean Reset)
	{
		int xOffsetAdjustment = 0;

		// A soft break with no height recorded yet still marks the current position as a break
		// point if anything was drawn, so that drawn text gets committed.
		if (SoftLineBreak && mMaxHeightLine == 0) {
			if (!IsAtStartingEdge()) {
				// there is something to render on this line so lets try to do it.
				MarkPositionOkForLineBreak(true);
			}
		}

		boolean forceToFullWidth = false;

		// A non-negative value means right-to-left output is still waiting to be merged. The merge
		// can force the full buffer width.
		if (mRTLBufferCommittDstX >= 0) {
			forceToFullWidth = CommitRTLBufferToLTRBuffer(true);
		}

		// mLastBreakingPoint is an inclusive pixel index. A break at x=299 gives a width of 300.
		// For right-to-left the width is measured from the right edge: a manager width of 320 with
		// a break at 19 gives 300.
		mLineBufferInfo.mWidth = mLastBreakingPoint + 1;
		if (mRenderRightToLeft) {
			mLineBufferInfo.mWidth = mOffscreenBufferMgr.GetWidth() - mLastBreakingPoint - 1;
		}
		if (mLineBufferInfo.mWidth > mLineBufferWidth || forceToFullWidth) {
			mLineBufferInfo.mWidth = mLineBufferWidth;
		}

		// fix up mixed mode ltr to rtl splits
		int yPosition = mY;

		mLineBufferInfo.mRenderRightToLeft = mRenderRightToLeft;
		mLineBufferInfo.mLineShiftAmount = -1;

		mLineBufferInfo.bufferToCommitToNewLine = mLineBuffer;

		// Mixed-direction line: copy the right-to-left run onto the left-to-right buffer at the
		// indent, and commit that buffer instead.
		if (mLineBuffer == mRightToLeftLineBuffer && mMixedLtrRtlOneLineIndent >= 0) {
			int rtlWidth = mOffscreenBufferMgr.GetWidth() - mLastBreakingPoint;

			int dstX = mMixedLtrRtlOneLineIndent;
			int srcX = mLastBreakingPointBeforeSpace;

			otDrawPrimitives draw = mLeftToRightLineBuffer.GetDrawPrimitives();

			int rtlHeight = mMaxAscender + mMaxDescender;
			int ltrBaseLine = mY;
			int ltrYPosToDraw = ltrBaseLine - mMaxAscender;
			// The right-to-left buffer's baseline sits 100 pixels above its bottom, the same
			// offset used for yPosition below.
			int rtlYPos = mRightToLeftLineBuffer.GetHeight() - 100 - mMaxAscender;

			draw.DrawImage(mRightToLeftLineBuffer, dstX, ltrYPosToDraw, srcX, rtlYPos, rtlWidth, rtlHeight);

			draw = mRightToLeftLineBuffer.GetDrawPrimitives();
			// Clear the copied run so it is not drawn again on the next line.
			draw.Erase(srcX, 0, rtlWidth, mRightToLeftLineBuffer.GetHeight());

			mLineBufferInfo.bufferToCommitToNewLine = mLeftToRightLineBuffer;

			// the line buffer height follows the view height, but is at least 200
			if (miHeight > 200) {
				mLineBufferHeight = miHeight;

				if (GetParent() != null) {
					mLineBufferHeight = GetParent().GetHeight();
				}
			} else {
				mLineBufferHeight = 200;
			}
			yPosition = mLineBufferHeight - 100;

			// The committed width is indent plus run width, already in left-to-right order, so no
			// shift is needed.
			mLineBufferInfo.mWidth = dstX + rtlWidth;
			mLineBufferInfo.mLineShiftAmount = 0;
			mLineBufferInfo.mRenderRightToLeft = false;

		}

		mLineBufferInfo.endOfLineRecord = mpParser.GetRecord();
		mLineBufferInfo.endOfLineOffset = mpParser.GetOffset();

		// On a hard break the line ends after the break tag. Past the record's size it rolls to
		// offset 0 of the next record.
		if (!SoftLineBreak) {
			// we hit a carriage return so lets go ahead to the next tag
			mLineBufferInfo.endOfLineOffset = mLineBufferInfo.endOfLineOffset + mpParser.GetSizeOfCurrentTag();
			if (mLineBufferInfo.endOfLineOffset >= mpParser.GetCurrentRecordSize()) {
				mLineBufferInfo.endOfLineRecord++;
				mLineBufferInfo.endOfLineOffset = 0;
			}
		}

		// fix this up so that we keep the record/offset values
		if (mMaxHeightLine > 0) {
			// do a ok portion of line break
			int remainingTextWidth = mX - mLastBreakingPoint;
			// A partly fitted word is left over, so the line ends at the last safe break location,
			// not at the parser position.
			if (remainingTextWidth != 0) {

				mLineBufferInfo.endOfLineRecord = mRecordAtOkPortionOfLine;
				mLineBufferInfo.endOfLineOffset = mOffsetAtOkPortionOfLine;
			}
		}
		boolean useEndOfLineRecordAndOffsetForLastFullLineLocation = false;
		// If a location marker lies before the end position and no word was drawn after it, the
		// line ends at the marker. The next line also starts there (see below).
		if (!mWordRenderedAfterLocationMarker &&
			mLastLocationRecord >= 0 && mLastLocationOffset >= 0 &&
			(mLastLocationRecord < mLineBufferInfo.endOfLineRecord ||
				(mLastLocationRecord == mLineBufferInfo.endOfLineRecord &&
					mLastLocationOffset < mLineBufferInfo.endOfLineOffset))) {

			useEndOfLineRecordAndOffsetForLastFullLineLocation = true;

			mLineBufferInfo.endOfLineRecord = mLastLocationRecord;
			mLineBufferInfo.endOfLineOffset = mLastLocationOffset;
		}

		otDrawPrimitives lineBufferDraw = GetLineBufferDrawPrimitives();
		
		// we want the line info
		int lineAscent = mMaxAscender;
		int lineDescent = mMaxDescender;
		// An empty line has no recorded metrics, so it takes its height from the current font.
		if (lineAscent <= 0)
		{
			lineAscent = lineBufferDraw.GetCurrentFontAscender();
			lineDescent = lineBufferDraw.GetCurrentFontDescender();
		}

		int numWC = mLineBufferInfo.mLineWordContext.Length();
		// Scans from the end and moves word contexts past the break into the carry-over list,
		// stopping at the first one that stays. Prepend keeps their order. Words running against
		// the render direction always stay.
		for (int i=numWC-1; i >= 0; i--) {
			WordContext wc = (WordContext) mLineBufferInfo.mLineWordContext.GetAt(i);

			if ((mRenderRightToLeft || wc.isRightToLeft || wc.mX < mLastBreakingPoint) &&
				(!mRenderRightToLeft || !wc.isRightToLeft || wc.mX >= mLastBreakingPoint)){
				break;
			} else {
				// not on this line. lets take it off this line, and put on the next line
				mTempLineWordContext.Prepend(wc);
				// remove it from this line
				mLineBufferInfo.mLineWordContext.RemoveAt(i);
			}
		}

		boolean done = false; // this calls complete page

		// Negative means render every line. Otherwise only lines of that record are rendered,
		// while the others still advance the layout state.
		if (mJustGetLinesForRecord < 0  || mJustGetLinesForRecord == mLineBufferInfo.mLineInfo.record) {
			
			if (mActiveROHighlights.Length() > 0 || mActiveBCVHighlights.Length() > 0) {
				// Highlights are stroked only when a word was drawn. The start position then
				// resets for the next line.
				if (mHasRenderedWordOnLine) {
					StrokeActiveHighlights();
				}
				mHighlightStartingXPos = 0;
				UpdateHighlightXPosition(mHighlightStartingXPos);
			}
			
			int page_inset = 0;
			if (mOffscreenBufferMgr == mContinuesTextOffscreenBufferManager) {
				page_inset = mContinuesTextOffscreenBufferManager.GetPageInset();
			}
						
			mLineBufferInfo.mLineTop = yPosition - lineAscent;
			mLineBufferInfo.mLineHeight = lineAscent + lineDescent;

			mLineBufferInfo.mLineInfo.mIsLastLineOfPage = atEndOfPageTag;
			mLineBufferInfo.mLineInfo.ascent = lineAscent;
			mLineBufferInfo.mLineInfo.descent = lineDescent;
			
			mLineBufferInfo.mLineInfo.CopyBCVHighlights(mStartOfLineBCVHighlights);
			mLineBufferInfo.mLineInfo.CopyROHighlights(mStartOfLineROHighlights);

			mLineBufferInfo.mPageInset = page_inset;
			
			// True means the page is full.
			done = mOffscreenBufferMgr.RenderLine(mLineBufferInfo, xOffsetAdjustment);

			UpdateStartOfLineHighlights();
		}
		
		mLineBufferInfo. mLineInfo.isFirstLineOfPage = false; // reset this here for the next line, since this will be first line of very first line only

		// Word contexts are kept when the manager does its own page swipes.
		if (done && !mOffscreenBufferMgr.ManagerHandlesPageSwipes()) {
			ClearLineWordContext();
		}

		mLineBufferInfo.mLineWordContext.Clear();

		mHasRenderedWordOnLine = false;

		int returnValue = mLastNewLineReturnValue;

		if (done) {
			// page complete
			returnValue = mLastNewLineReturnValue = 1;
		} else {
			// now copy the start of line location
			if (useEndOfLineRecordAndOffsetForLastFullLineLocation) {
				mLineBufferInfo.mLineInfo.record = mLineBufferInfo.endOfLineRecord;
				mLineBufferInfo.mLineInfo.offset = mLineBufferInfo.endOfLineOffset;

			} else if (SoftLineBreak) {

				mLineBufferInfo.mLineInfo.record = mpParser.GetRecord();
				mLineBufferInfo.mLineInfo.offset = mpParser.GetOffset();

			} else {

				// hard line break: the next line starts after the current tag
				mLineBufferInfo.mLineInfo.record = mpParser.GetRecord();
				mLineBufferInfo.mLineInfo.offset = mpParser.GetOffset() + mpParser.GetSizeOfCurrentTag();
				if (mLineBufferInfo.mLineInfo.offset >= mpParser.GetCurrentRecordSize()) {
					mLineBufferInfo.mLineInfo.record++;
					mLineBufferInfo.mLineInfo.offset = 0;
				}
			}
			

			if (mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet) {
				// reset mLineInfo.mPixelIndentAmount
				mLineBufferInfo.mLineInfo.mPixelIndentAmount = mLineBufferInfo.mLineInfo.mWordWrapPixelIndent;
			}

			if (mMaxHeightLine > 0) {
				// do a ok portion of line break
				int remainingTextWidth = mX - mLastBreakingPoint;

				// Left-to-right leftover: move the pixels after the break to the indent. With
				// mX=350, break 300 and indent 10, 50 pixels are copied from x=300 to x=10, then
				// everything from x=60 on is erased. The height covers the non-breaking section
				// too, so its taller glyphs are not clipped.
				if (!mRenderRightToLeft && remainingTextWidth > 1) {
					if (!mLineBufferInfo.mDoFalseRender) {

						int maxLineAscender = lineAscent;
						int maxLineDescender = lineDescent;

						if (mMaxAscenderInNonBreakingSection > maxLineAscender) {
							maxLineAscender = mMaxAscenderInNonBreakingSection;
						}

						if (mMaxDescenderInNonBreakingSection > maxLineDescender) {
							maxLineDescender = mMaxDescenderInNonBreakingSection;
						}

						lineBufferDraw.Erase(0, yPosition - maxLineAscender, 
								mLineBufferInfo.mWidth, maxLineAscender + maxLineDescender);

						lineBufferDraw.BitBlt(	/*dst x */ mLineBufferInfo.mLineInfo.mPixelIndentAmount,
												/*dst y */ yPosition - maxLineAscender,
												/* width */ remainingTextWidth,
												/* height */ maxLineAscender + maxLineDescender,
												/*src x */ mLastBreakingPoint,
												/* src y */ yPosition - maxLineAscender);

						lineBufferDraw.Erase(mX - mLastBreakingPoint + mLineBufferInfo.mLineInfo.mPixelIndentAmount,
								yPosition - maxLineAscender, mLineBufferWidth - remainingTextWidth,
								maxLineAscender + maxLineDescender);
					}
				} else if (mRenderRightToLeft && remainingTextWidth < 0) {
					remainingTextWidth = -remainingTextWidth;
					if (remainingTextWidth == 1) {
						remainingTextWidth = 0;
					}
					if (!mLineBufferInfo.mDoFalseRender && remainingTextWidth > 0) {

						lineBufferDraw.Erase(	mLastBreakingPoint,
												0,
												mLineBufferWidth - mLastBreakingPoint, mLineBufferHeight);

						lineBufferDraw.BitBlt(	/*dst x */ mLineBufferWidth - remainingTextWidth - 1,
												/*dst y */ 0,
												/* width */ remainingTextWidth,
												/* height */ mLineBufferHeight,
												/*src x */ mLastBreakingPoint - remainingTextWidth,
												/* src y */ 0);

						lineBufferDraw.Erase(	0,
												0,
												mLineBufferWidth - remainingTextWidth , mLineBufferHeight);
					}
				}

				// Leftover word contexts move into the next line's coordinates. A left-to-right
				// word at x=320 with a committed width of 301 and an indent of 10 lands at x=29.
				if (remainingTextWidth < 0 || remainingTextWidth > 1) {
					// still stuff left over, carry it over to the next line

					if (mCurrentWordContext != null && (mTrackWordContext || mTrackHyperlinks)) {
						if (mCurrentWordContext != null) {
							if (mCurrentWordContext.mWidth > 0) {
								if (mRenderRightToLeft) {
									mCurrentWordContext.mX += mLineBufferInfo.mWidth;
								} else {
									mCurrentWordContext.mX = (mCurrentWordContext.mX - mLineBufferInfo.mWidth + mLineBufferInfo.mLineInfo.mPixelIndentAmount);
								}
							}
						}
					}

					if (mTrackWordContext || mTrackHyperlinks) {
						for (int i=0; i < mTempLineWordContext.Length(); i++) {
							WordContext wc = (WordContext) mTempLineWordContext.GetAt(i);
							if (mRenderRightToLeft) {
								wc.mX += mLineBufferInfo.mWidth;
							} else {
								wc.mX =  (wc.mX - mLineBufferInfo.mWidth + mLineBufferInfo.mLineInfo.mPixelIndentAmount);
							}
							// set the render buffer to null since the LineBufferStrings value we will pass along at the end has changed
							wc.mRenderingBuffer = null;
							mLineBufferInfo.mLineWordContext.Append(wc);
						}
					}
					mTempLineWordContext.Clear();

					// The non-breaking section now opens the next line, so its metrics become the
					// line's metrics.
					mMaxHeightLine = mMaxHeightLineInNonBreakingSection;
					mMaxAscender = mMaxAscenderInNonBreakingSection;
					mMaxDescender = mMaxDescenderInNonBreakingSection;

					if (mRenderRightToLeft) {
						// mX is the last pixel drawn, not one past it. An indent of 10 with 50
						// pixels left over gives mX=59.
						mX = mLineBufferWidth - remainingTextWidth - 1;
					} else {
						mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount + remainingTextWidth - 1;
						mHighlightStartingXPos = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
						UpdateHighlightXPosition(mHighlightStartingXPos);
					}
					mLastBreakingPoint = mX;	
					// The next line starts at the last safe break, together with that point's tag
					// stack and location.
					mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Copy(mCurrentRenderingLocation);
					mLineBufferInfo.mStartOfLineTagStack.CopyFrom(mTagStackAtOkPortionOfLine);
					mLineBufferInfo.mLineInfo.record = mRecordAtOkPortionOfLine;
					mLineBufferInfo.mLineInfo.offset = mOffsetAtOkPortionOfLine;

				} else {
					// we consumed a whole line. We can just set stuff to zero and move on
					if (!mLineBufferInfo.mDoFalseRender) {

						int maxLineAscender = lineAscent;
						int maxLineDescender = lineDescent;

						if (mMaxAscenderInNonBreakingSection > maxLineAscender) {
							maxLineAscender = mMaxAscenderInNonBreakingSection;
						}

						if (mMaxDescenderInNonBreakingSection > maxLineDescender) {
							maxLineDescender = mMaxDescenderInNonBreakingSection;
						}

						// A one-shot request to clear the whole buffer, not just this line's band.
						if (mEraseFullLineBufferHeight) {
							lineBufferDraw.Erase(0, 0, mLineBufferWidth, mLineBufferHeight);
							mEraseFullLineBufferHeight = false;
						} else {
							lineBufferDraw.Erase(0, yPosition - maxLineAscender,
									mLineBufferWidth, maxLineAscender + maxLineDescender);
						}
					}
					mMaxHeightLine = 0;
					mMaxAscender = 0;
					mMaxDescender = 0;
					if (mRenderRightToLeft) {
						mX = mOffscreenBufferMgr.GetWidth() - 1;
					} else {
						mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
					}
					mHighlightStartingXPos = mX;
					UpdateHighlightXPosition(mHighlightStartingXPos);
					mLastBreakingPoint = mX;
					mMaxHeightLineInNonBreakingSection = 0;
					mMaxAscenderInNonBreakingSection = 0;
					mMaxDescenderInNonBreakingSection = 0;
					mLineBufferInfo.mStartOfLineTagStack.CopyFrom(mTagStack);
				}

			} else {
				// nothing left over on this line: clear it and start the next one at the indent

				if (!mLineBufferInfo.mDoFalseRender) {

					int maxLineAscender = lineAscent;
					int maxLineDescender = lineDescent;

					if (mMaxAscenderInNonBreakingSection > maxLineAscender) {
						maxLineAscender = mMaxAscenderInNonBreakingSection;
					}

					if (mMaxDescenderInNonBreakingSection > maxLineDescender) {
						maxLineDescender = mMaxDescenderInNonBreakingSection;
					}

					if (mEraseFullLineBufferHeight) {
						lineBufferDraw.Erase(0, 0, mLineBufferWidth, mLineBufferHeight);
						mEraseFullLineBufferHeight = false;
					} else {
						// erase the whole line
						lineBufferDraw.Erase(0,yPosition - maxLineAscender,
								mLineBufferWidth, maxLineAscender + maxLineDescender + 1);
					}
				}
				mMaxHeightLine = 0;
				mMaxAscender = 0;
				mMaxDescender = 0;
				if (mRenderRightToLeft) {
					mX = mOffscreenBufferMgr.GetWidth() - 1;
				} else {
					mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
				}
				mLastBreakingPoint = mX;
				mHighlightStartingXPos = mX;
				UpdateHighlightXPosition(mHighlightStartingXPos);
				mMaxHeightLineInNonBreakingSection = 0;
				mMaxAscenderInNonBreakingSection = 0;
				mMaxDescenderInNonBreakingSection = 0;
				mLineBufferInfo.mStartOfLineTagStack.CopyFrom(mTagStack);
			}
			
			mLineBufferInfo.mStartOfLineLocation.Copy(mCurrentRenderingLocation);
			
			// The inactive direction buffer is wiped so stale text from a mixed-direction line
			// cannot show up later.
			if (mLineBuffer != mLeftToRightLineBuffer && mLeftToRightLineBuffer != null)
			{
				otDrawPrimitives draw = mLeftToRightLineBuffer.GetDrawPrimitives();
				draw.Erase(0, 0, mLineBufferWidth, mLineBufferHeight);
			}
			if (mLineBuffer != mRightToLeftLineBuffer && mRightToLeftLineBuffer != null)
			{
				otDrawPrimitives draw = mRightToLeftLineBuffer.GetDrawPrimitives();
				draw.Erase(0, 0, mRightToLeftLineBuffer.GetWidth(), mRightToLeftLineBuffer.GetHeight());
			}
			
			// -1 means no mixed-direction split is pending, as tested with >= 0 above.
			mMixedLtrRtlOneLineIndent = -1;
			mMixedLtrRtlOneLineWidth = -1;

			// we know this is the start of the next line
			if (mHyperlinkContextAtStartOfLine != mCurrentHyperlink) {
				mHyperlinkContextAtStartOfLine = null;
				mHyperlinkContextAtStartOfLine = mCurrentHyperlink;
			}

			// one more special thing for the scroll. if we are in a hyperlink, we do not allow a pick up here
			mLineBufferInfo.mLineInfo.startOfLineOkPlaceToStartRenderingForBackwardsScrolling = !mInHyperlink;

			// The manager records where the next line begins, so rendering can restart there.
			mOffscreenBufferMgr.SetStartOfLineAfterLastLine(	mLineBufferInfo.mLineInfo.record,
																mLineBufferInfo.mLineInfo.offset,
																mCurrentRenderingLocation,
																mLineBufferInfo.mStartOfLineTagStack,
																mCurrentHyperlink,
																mLineBufferInfo.mLineInfo.mPixelIndentAmount,
																mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse,
																mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet,
																mLineBufferInfo.mLineInfo.mWordWrapPixelIndent,
																mActiveROHighlights,
																mActiveBCVHighlights);
			
			
			mSpaceOk = false;

			// Stops only after a break point was marked, and never at the end of the document.
			if (mRenderPastYOffset >= 0 && mMarkSetForLineBreak && mOffscreenBufferMgr.GetYPosition() >= mRenderPastYOffset && !mEndOfDocument) {
				// we have reached the max render position; the caller closes the open tags
				returnValue = mLastNewLineReturnValue = 2;
			} else {
				// Padding is added once. Setting the offset to -1 disables this check.
				if (mWrapPastYOffset >= 0 && mOffscreenBufferMgr.GetYPosition() >= mWrapPastYOffset) {
					// lets go ahead and add padding at the end of the strings
					mWrapPastYOffset = -1;
					AddPadding();
				}

				if (mRenderOnlyOneLine) {
					// return after one line
					returnValue = mLastNewLineReturnValue = 3;
				} else {
					// more text to render
					returnValue = mLastNewLineReturnValue = 4;
				}
			}			
		}

		return returnValue;
	}

	/**
	 * Left-to-right: true only when mX is exactly at the indent. Right-to-left: true at the right
	 * edge (width - 1) or beyond.
	 */
	public boolean IsAtStartingEdge() {
		boolean hitEdge = true;
		if (mRenderRightToLeft) {
			if (mX < mOffscreenBufferMgr.GetWidth() - 1) {
				hitEdge = false;
			}
		} else {
			if (mX != mLineBufferInfo.mLineInfo.mPixelIndentAmount) {
				hitEdge = false;
			}
		}	
		return hitEdge;
	}
}
