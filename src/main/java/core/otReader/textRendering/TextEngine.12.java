package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.device.otDevice;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.util.otStack;
import core.otReader.css.otStyle;
import core.otReader.workspaces.IContentTabRootObject;

/**
 * Lays out document text into line buffers, keeping separate left-to-right and right-to-left line
 * buffers so mixed-direction text can be put together on one line. It also maps the scroll
 * position back to book locations.
 */
public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener {

	protected int mSpaceSize;
	protected int mX;
	protected int mY;

	protected int mLastBreakingPoint;

	protected otDrawPrimitives mDirectDrawPrimitives = null;
	protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();

	protected int mRecord;
	protected int mOffset;
	protected int mBorderInset;
	public int mIPhoneScrollOffset;
	protected boolean mIsLightweight;

	public otImage mLineBuffer;
	protected otImage mLeftToRightLineBuffer;
	protected otImage mRightToLeftLineBuffer;
	protected int mLineBufferWidth;
	protected int mLineBufferHeight;
	protected int mMaxHeightLine;
	protected int mMaxAscender;
	protected int mMaxDescender;
	protected boolean mDoParseAndRenderer;

	protected int mMixedLtrRtlOneLineWidth;
	protected int mMixedLtrRtlOneLineIndent;
	protected int mRTLBufferCommittDstX;
	protected int mRTLBufferCommittWidth;
	protected int mRTLBufferCommittSrcX;
	protected int mSavedLTRYPosForDirectDraw;

	protected TextEngineDataParser mpParser;
	protected otDocument mpDoc;
	protected IOffscreenBufferManager mOffscreenBufferMgr;

	protected boolean mTrackWordContext;
	protected boolean mTrackHyperlinks;

	protected int mBaselineRenderingOffset;
	protected otStack mStyleStack; // otStyles
	protected otBookLocation mTempotBookLocation;
	protected otBookLocation mLastNotifiedLocation;

	protected boolean mRenderRightToLeft;


	@Override
	public long GetDocId() { return IsOpen() ? mpDoc.GetDocId() : 0; }
	public long GetDocTimeStamp() { return IsOpen() && mpDoc != null ? mpDoc.GetTimeStamp() : 0; }

	public otBookLocation GetLocationForChangeEvent() { return mTempotBookLocation; }

	/**
	 * Returns the topline - is the same as GetTopLine(adjustForVisual, true)
	 *
	 * @param adjustForVisual
	 * @return the top line in the textengine - could be null
	 */
	public LineInfo GetTopLine(boolean adjustForVisual) {
		return GetTopLine(adjustForVisual, true);
	}

	/**
	 * Returns the topline or null
	 *
	 * @param adjustForVisual
	 * @param getTopFullyVisibleLine
	 * @return the top line
	 */
	public LineInfo GetTopLine(boolean adjustForVisual, boolean getTopFullyVisibleLine) {
		LineInfo li = null;
		if (IsOpen() && mOffscreenBufferMgr != null) {
			// Both scroll offsets count toward the pixel offset. On touch devices a visual request
			// adds 20 pixels, and a negative result is clamped to 0.
			int offset = mScrollOffset + mIPhoneScrollOffset;
			// the visual adjustment only applies on touch devices
			offset += (otDevice.Instance().IsTouchSensitive() == false) ? 0 : (adjustForVisual ? 20 : 0);
			if (offset < 0) {
				offset = 0;
			}
			if (offset >= 0 && mOffscreenBufferMgr.GetNumberOfLines() > 0) {
				int lineNumber = mOffscreenBufferMgr.GetLineNumberAtOffset(offset);
				li = mOffscreenBufferMgr.GetLineAt(lineNumber);
				// If the offset lies below the top of the line found there, that line is only
				// partly visible, so the next line is used instead.
				if (getTopFullyVisibleLine && li != null && offset > li.yOffsetToTopOfLine) {
					// we are on a partially visible line need to return next line
					li = mOffscreenBufferMgr.GetLineAt(lineNumber + 1);
					// if there is no next line, the partially visible line is returned
					if (li == null) {
						li = mOffscreenBufferMgr.GetLineAt(lineNumber);
					}
				}
				// A line with book, chapter and verse all zero has no verse yet. It is looked up
				// once and stored on the LineInfo, so later calls skip the lookup.
				if (li != null && li.book == 0 && li.chapter == 0 && li.verse == 0) {
					otBookLocation loc = otBookLocation.CreateFromPool();
					GetLocationAtRecordOffset(li.record, li.offset, mLastNotifiedLocation, loc);
					li.book = loc.GetBook();
					li.chapter = loc.GetChapter();
					li.verse = loc.GetVerse();
				}
			}
		}

		return li;
	}

	/**
	 * use for making notes
	 */
	public long GetSafeLocationForNote(otBookLocation location) {
		GetLocation(location, true);

		// without a book, move the location to the next word
		if (location.GetBook() <= 0) {
			mpParser.GetNextWordAfterLocation(location);
		}

		return mpDoc.GetDocId();
	}

	/**
	 * @param location
	 * @return the current docid, -1 if there is no top line, or 0 if nothing is open
	 */
	public long GetLocation(otBookLocation location) {
		return GetLocation(location, false);
	}

	public long GetLocation(otBookLocation location, boolean adjustLocationForVisual) {
		if (IsOpen() && location != null) {
			location.Clear();
			if (mOffscreenBufferMgr != null) {

				// Every location method here adds the same fixup to the line offset, 6, or 0 for
				// plain text. For example, line offset 120 becomes 126. The methods must stay
				// consistent with each other.
				int offsetFixup = 6;
				if (mpDoc != null && mpDoc.IsPlainTextDocument()) {
					offsetFixup = 0;
				}

				if (mpDoc != null) {
					location.SetDocId(mpDoc.GetDocId());
				}
				LineInfo li = null;
				if (mOffscreenBufferMgr.ManagerHandlesPageSwipes() == true) {
					// shortcut for scroll as paged
					li = mOffscreenBufferMgr.GetFirstLineOfCurrentPage();
				}
				else {
					li = GetTopLine(adjustLocationForVisual);
				}
				// With no top line, the engine's own record and offset are used and -1 is
				// returned. The docid is returned only when a line was found.
				if (li == null) {
					location.SetAbsoluteRecordOffset(mRecord, mOffset + offsetFixup, GetDocId());
					return -1;
				}
				location.SetVerse(li.book, li.chapter, li.verse);
				location.SetAbsoluteRecordOffset(li.record, li.offset + offsetFixup, GetDocId());

				return mpDoc.GetDocId();
			}
		}
		return 0;
	}

	/**
	 * Sets the location to the last location on the page.
	 *
	 * @param  location
	 */
	public void GetLastLocationOnPage(otBookLocation location) {
		if (IsOpen() && location != null) {
			location.Clear();
			if (mOffscreenBufferMgr != null) {
				int offsetFixup = 6;
				if (mpDoc != null && mpDoc.IsPlainTextDocument()) {
					offsetFixup = 0;
				}

				if (mpDoc != null) {
					location.SetDocId(mpDoc.GetDocId());
				}
				LineInfo li = null;
				if (mOffscreenBufferMgr.ManagerHandlesPageSwipes() == true) {
					// shortcut for scroll as paged
					li = mOffscreenBufferMgr.GetLastLineOfCurrentPage();
				}
				else {
					if (mpParent != null) {
						// get top line, then walk down until we get the first line that doesn't fit in the view
						LineInfo topLine = GetTopLine(false, false);
						if (topLine != null) {
							int viewHeight = mpParent.GetHeight();
							int startingLine = mOffscreenBufferMgr.GetIndexOfLine(topLine) + 1;
							int numLines = mOffscreenBufferMgr.GetNumberOfLines();
							// Walks down from the line after the top line and takes the first line
							// whose bottom reaches a view height below the top line's top. For
							// example, with the top at 400 and a view height of 300, the first
							// line with a bottom of 700 or more is taken. If none does, the last
							// buffered line is used.
							for (int i = startingLine; i < numLines; i++) {
								LineInfo testline = mOffscreenBufferMgr.GetLineAt(i);
								int testlineHeightOffset = testline.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine;
								if (testlineHeightOffset >= viewHeight) {
									li = testline;
									break;
								}
							}
							if (li == null) {
								if (numLines > 0) {
									li = mOffscreenBufferMgr.GetLineAt(numLines - 1);
								}
							}
						}
					}
				}

				if (li == null) {
					location.ClearRecordOffset();
				}
				else {
					location.SetVerse(li.book, li.chapter, li.verse);
					location.SetAbsoluteRecordOffset(li.record, li.offset + offsetFixup, GetDocId());
				}
			}
		}
	}

	/**
	 * @param location
	 * @param nextLocation
	 * @returns true if there was another location in the prerender info
	 */
	public boolean GetNextLocationFromPrerenderedLocation(otBookLocation location, otBookLocation nextLocation) {
		boolean found = false;
		nextLocation.Clear();
		int offsetFixup = 6;
		if (mpDoc != null && mpDoc.IsPlainTextDocument()) {
			offsetFixup = 0;
		}
		int numLines = mOffscreenBufferMgr.GetNumberOfLines();
		boolean foundLocation = false;
		// Lines with book 0 are skipped. The first line matching the given verse is found, then
		// the first later line with a different verse.
		for (int i = 0; i < numLines; i++) {
			LineInfo l = mOffscreenBufferMgr.GetLineAt(i);
			if (l.book != 0) {
				if (foundLocation == false && l.book == location.GetBook() && l.chapter == location.GetChapter() && l.verse == location.GetVerse()) {
					foundLocation = true;
				}
				else if (foundLocation == true && (l.book != location.GetBook() || l.chapter != location.GetChapter() || l.verse != location.GetVerse())) {
					found = true;
					nextLocation.SetVerse(l.book, l.chapter, l.verse);
					location.SetAbsoluteRecordOffset(l.record, l.offset + offsetFixup, GetDocId());
					return found;
				}
			}
		}
		return found;
	}

	public long GetNextLocation(otBookLocation location) {
		location.Clear();
		long retval = 0;
		if (IsOpen()) {
			location.Clear();
			if (mOffscreenBufferMgr != null) {
				LineInfo topline = GetTopLine(false);
				if (topline != null) {
					// need to get the next line
					int currentLine = -1;
					int numLines = mOffscreenBufferMgr.GetNumberOfLines();
					for (int i = 0; i < numLines; i++) {
						LineInfo l = mOffscreenBufferMgr.GetLineAt(i);
						if (l == topline) {
							// currentLine is the index just after the top line.
							currentLine = i + 1;
							break;
						}
					}
					int offsetFixup = 6;
					if (mpDoc != null && mpDoc.IsPlainTextDocument()) {
						offsetFixup = 0;
					}
					// If no later line has a different verse, the location stays cleared but the
					// docid is still returned.
					if (topline.book <= 0 && currentLine < numLines) {
						// no verse on the top line - the next line is used
						LineInfo nextline = mOffscreenBufferMgr.GetLineAt(currentLine);
						location.SetAbsoluteRecordOffset(nextline.record, nextline.offset + offsetFixup, GetDocId());
					}
					else if (currentLine < numLines) {
						// current line is a scripture line - need to move down until we have a different verse
						for (int i = currentLine; i < numLines; i++) {
							LineInfo l = mOffscreenBufferMgr.GetLineAt(i);
							if (l.book != topline.book || l.chapter != topline.chapter || l.verse != topline.verse) {
								location.SetAbsoluteRecordOffset(l.record, l.offset + offsetFixup, GetDocId());
								location.SetVerse(l.book, l.chapter, l.verse);
								break;
							}
						}
					}

					retval = mpDoc.GetDocId();
				}
				else {
					retval = -1;
				}
			}
		}
		return retval;
	}


	@Override
	public void FoundRecordAndOffset() {

		// When rendering into a buffer, a new line is started unless it is at the starting edge
		// and no line info is being built. When drawing directly, a pending right-to-left block is
		// flushed instead.
		if (mDirectDrawPrimitives == null &&
				(IsAtStartingEdge() == false
				||
				mOffscreenBufferMgr.IsBuildingLineInfoForRecord())) {
			NewLine(false, false);
			return;
		}
		else if (mDirectDrawPrimitives != null && mRTLBufferCommittDstX >= 0) {
			CommitRTLBufferToLTRBuffer(false);
		}
	}

	public void ParseAndFalseRender(otDrawPrimitives idp) {
		if (mpParser != null) {
			mLineBufferInfo.mDoFalseRender = true;
			// Word-context and hyperlink tracking are off during a false render and restored
			// afterwards.
			boolean tempSaveTrackWordContext = mTrackWordContext;
			mTrackWordContext = false;
			boolean saveTrackHyperlinks = mTrackHyperlinks;
			mTrackHyperlinks = false;
			ParseAndRender(idp);
			mTrackWordContext = tempSaveTrackWordContext;
			mTrackHyperlinks = saveTrackHyperlinks;

			mLineBufferInfo.mDoFalseRender = false;
		}
	}

	public void ParseAndRender(otDrawPrimitives idp) {
		if (mpParser != null) {
			InitParseAndRender(idp);
			// A negative record or offset parses nothing and leaves mDoParseAndRenderer unchanged.
			if (mRecord >= 0 && mOffset >= 0) {

				mpParser.Parse(mRecord, mOffset);
				mDoParseAndRenderer = false;
			}
		}
	}


	public void DrawHyperlinkLine(int x, int y, int width) {
		if (mIsLightweight == false) {
			// The foreground colour is copied before the underline colour is set, so the text that
			// follows keeps its colour.
			otColor saveColor = new otColor();
			otDrawPrimitives draw = GetLineBufferDrawPrimitives();
			saveColor.Copy(draw.GetForeColor());
			draw.SetForeColor(GetHyperlinkUnderlineColor());
			draw.DrawLine(x, y, x + width, y);
			draw.SetForeColor(saveColor);
		}
	}

	/**
	 * Draws the right to left line buffer into the left to right buffer (or the direct draw primitives),
	 * adjusts the word contexts of the right to left words and resets the pending commit values.
	 *
	 * @param atNewLine
	 * @return true if the full buffer width was used
	 */
	public boolean CommitRTLBufferToLTRBuffer(boolean atNewLine) {
		boolean useFullBufferWidth = false;
		// Defaults are replaced by the pending commit values whenever those are set. Any value of
		// -1 means nothing is pending.
		int width = mOffscreenBufferMgr.GetWidth() - mLastBreakingPoint;
		if (mRTLBufferCommittWidth > 0) {
			width = mRTLBufferCommittWidth;
		}
		otDrawPrimitives ltrDraw = mLeftToRightLineBuffer.GetDrawPrimitives();
		if (mDirectDrawPrimitives != null) {
			ltrDraw = mDirectDrawPrimitives;
		}
		int dstX = mMixedLtrRtlOneLineIndent;
		if (dstX < 0) {
			dstX = 0;
		}
		if (mRTLBufferCommittDstX >= 0) {
			dstX = mRTLBufferCommittDstX;
		}
		int srcX = mLastBreakingPoint;
		if (mRTLBufferCommittSrcX >= 0) {
			srcX = mRTLBufferCommittSrcX;
		}
		// check to see if the RTL buffer took up the whole line
		// offset by 1 space to check
		int checkPoint = (mLastBreakingPoint - mSpaceSize);

		if (
				(mRTLBufferCommittDstX == miLeft || mRTLBufferCommittDstX == 0)    // starts at the left edge
						&&
						atNewLine                                                // is at a new line
						&&
						(mRTLBufferCommittDstX + mRTLBufferCommittWidth) >= (checkPoint - 1)
						&&
						(mRTLBufferCommittDstX + mRTLBufferCommittWidth) <= (checkPoint + 1) // ends within one pixel of the checkpoint
				) {
			// draw at full width
			dstX = mLineBufferWidth - width;
			useFullBufferWidth = true;
		}

		int lastRTLWordIndex = -1;
		// to make line justify work - must adjust X on the WordContext for these words - find last one
		for (int i = mLineBufferInfo.mLineWordContext.Length() - 1; i >= 0 && lastRTLWordIndex < 0; i--) {
			WordContext wc = (WordContext) mLineBufferInfo.mLineWordContext.GetAt(i);
			if (wc.isRightToLeft) {
				lastRTLWordIndex = i;
			}
		}

		// Only the trailing run of right-to-left words moves, by the shift between source and
		// destination. For example, source 200 and destination 40 move each of those words by
		// -160, so justification sees their drawn positions.
		int rtlXAdjustment = (dstX - srcX);
		for (int i = lastRTLWordIndex; i >= 0; i--) {
			WordContext wc = (WordContext) mLineBufferInfo.mLineWordContext.GetAt(i);
			if (wc.isRightToLeft == false) {
				break;
			}
			wc.mX += rtlXAdjustment;
		}

		if (mRightToLeftLineBuffer != null) {

			int lineAscent = mMaxAscender;
			int rtlHeight = (mMaxAscender + mMaxDescender);
			int ltrBaseLine = mY;
			int ltrYPosToDraw = (ltrBaseLine - lineAscent);
			// The right-to-left baseline sits 100 pixels above the buffer bottom, matching the mY
			// set when the block was entered. Rows are copied from ascender top to descender
			// bottom.
			int rtlYPos = mRightToLeftLineBuffer.GetHeight() - 100 - 0 - lineAscent;

			ltrDraw.DrawImage(
					mRightToLeftLineBuffer,
					dstX, ltrYPosToDraw,
					srcX, rtlYPos,
					width, rtlHeight);
			mRightToLeftLineBuffer.GetDrawPrimitives().Erase(0, 0, mRightToLeftLineBuffer.GetHeight(), mRightToLeftLineBuffer.GetHeight());
		}

		mRightToLeftLineBuffer.GetDrawPrimitives().Erase(0, 0, mRightToLeftLineBuffer.GetWidth(), mRightToLeftLineBuffer.GetHeight());
		// Resets the commit state so the next block starts fresh.
		mMixedLtrRtlOneLineIndent = -1;
		mMixedLtrRtlOneLineWidth = -1;
		mRTLBufferCommittSrcX = -1;
		mRTLBufferCommittDstX = -1;
		mRTLBufferCommittWidth = -1;
		return useFullBufferWidth;
	}

	public void SetStyle(otStyle rs, boolean InInitalization) {
		SetStyle(rs, InInitalization, true);
	}

	public void SetStyle(otStyle rs, boolean InInitalization, boolean setFont) {
		otDrawPrimitives draw = GetLineBufferDrawPrimitives();

		// if this style is okay for blending colors, do it here
		if (rs.okToBlendColors && mStyleStack.Peek() != null) {
			otStyle topStyle = (otStyle) mStyleStack.Peek();
			// are the current fg colors not the same as the new color and lastcolor?
			if (!topStyle.GetCharStyle().Foreground().Equals(rs.GetCharStyle().Foreground())) {
				if (!topStyle.GetCharStyle().Foreground().Equals(GetForeColor())) {
					// then we blend
					rs.GetCharStyle().Foreground().BlendWithColor(topStyle.GetCharStyle().Foreground(), false);
				}
			}
		}

		draw.SetForeColor(rs.GetCharStyle().Foreground());
		draw.SetBackColor(rs.GetCharStyle().Background());

		// Paragraph alignment 1 centres the line.
		mLineBufferInfo.mCenter = rs.GetParagraphStyle().Align() == 1;
		boolean xSet = false;
		boolean fontSet = false;

		if (mRenderRightToLeft != rs.mRightToLeft && InInitalization == false) {
			// are the directions crossing
			MarkPositionOkForLineBreak(false);
			if (mRenderRightToLeft) {
				// this means we are coming back out of a RTL block
				// remember where the RTL buffer has to be put into the line buffer
				int width = mOffscreenBufferMgr.GetWidth() - mLastBreakingPoint;
				int dstX = mMixedLtrRtlOneLineIndent;

				// if our starting point is before the indent -    move it forward
				if (dstX < mLineBufferInfo.mLineInfo.mPixelIndentAmount) {
					dstX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
				}
				mRTLBufferCommittDstX = dstX;
				mRTLBufferCommittWidth = width;
				mRTLBufferCommittSrcX = mLastBreakingPoint;
				mMixedLtrRtlOneLineIndent = -1;
				mMixedLtrRtlOneLineWidth = -1;
				mLineBuffer = mLeftToRightLineBuffer;

				if (miHeight > 200) {
					mLineBufferHeight = miHeight;
					if (GetParent() != null) {
						mLineBufferHeight = GetParent().GetHeight();
					}
				}
				else {
					mLineBufferHeight = 200;
				}
				// When drawing directly, the y position saved on entering the block is restored.
				// Otherwise the baseline goes 100 pixels above the buffer bottom.
				if (mDirectDrawPrimitives != null && mSavedLTRYPosForDirectDraw > 0) {
					mY = mSavedLTRYPosForDirectDraw;
				}
				else {
					mY = mLineBufferHeight - 100;
				}
				mLeftToRightLineBuffer.GetDrawPrimitives().SetBackColor(rs.GetCharStyle().Background());
				mLeftToRightLineBuffer.GetDrawPrimitives().SetForeColor(rs.GetCharStyle().Foreground());

				mX = dstX + width;
				mLastBreakingPoint = mX;
				xSet = true;
				// The direction is set before Space so the space goes into the left-to-right
				// buffer.
				mRenderRightToLeft = rs.mRightToLeft;
				Space(1, false);
				draw = GetLineBufferDrawPrimitives();    // changed because of the assignment of mLineBuffer
			}
			else {
				// this means we are going into a RTL block
				// need to get this out of the LTR buffer - flush the linebuffer - and then reassign it --
				if (mRTLBufferCommittDstX >= 0) {
					CommitRTLBufferToLTRBuffer(false);
				}
				Space(1, false);
				// now we have a legitimate x position in the LTR buffer
				int rightPadding = GetRightPadding();
				int rightMargin = GetRightMargin();
				int width = (mLastBreakingPoint + 1);
				// For example, with a width of 320, breaking point 99, padding 5, margin 5 and
				// indent 10, the remaining width is 320 - 100 - 5 - 5 - 10 = 200. A negative
				// result becomes 0.
				int widthRemaining = ((mLineBufferWidth - width) - rightPadding) - rightMargin - mLineBufferInfo.mLineInfo.mPixelIndentAmount;
				if (widthRemaining < 0) {
					widthRemaining = 0;
				}

				if (mRightToLeftLineBuffer == null) {
					int lineBufferWidth = mOffscreenBufferMgr.GetDesiredWidth() - (mBorderInset * 2);
					int lineBufferHeight = miHeight;
					// The width is at least 10. The two clamps always make the height 200.
					if (lineBufferWidth <= 10) {
						lineBufferWidth = 10;
					}
					if (lineBufferHeight <= 200) {
						lineBufferHeight = 200;
					}
					if (lineBufferHeight > 200) {
						lineBufferHeight = 200;
					}

					mRightToLeftLineBuffer = otImage.CreateMutableImage(lineBufferWidth, lineBufferHeight);
				}

				// is existing buffer of the right width?
				int lbWidth = mRightToLeftLineBuffer.GetWidth();
				int lbHeight = mRightToLeftLineBuffer.GetHeight();
				// The buffer is recreated when the desired width, less both insets, no longer
				// matches.
				if ((lbWidth != mOffscreenBufferMgr.GetDesiredWidth() - (mBorderInset * 2)) || ((miHeight != 0 && miHeight != lbHeight && lbHeight < 200))) {
					int lineBufferWidth = mOffscreenBufferMgr.GetDesiredWidth() - (mBorderInset * 2);
					int lineBufferHeight = miHeight;
					if (lineBufferWidth <= 10) {
						lineBufferWidth = 10;
					}
					if (lineBufferHeight <= 200) {
						lineBufferHeight = 200;
					}
					if (lineBufferHeight > 200) {
						lineBufferHeight = 200;
					}

					mRightToLeftLineBuffer = null;
					mRightToLeftLineBuffer = otImage.CreateMutableImage(lineBufferWidth, lineBufferHeight);
				}

				// Kept so a direct draw can return to this y position when leaving the block.
				mSavedLTRYPosForDirectDraw = mY;
				mLineBufferHeight = mRightToLeftLineBuffer.GetHeight();
				mY = mLineBufferHeight - 100;
				mRightToLeftLineBuffer.GetDrawPrimitives().SetBackColor(rs.GetCharStyle().Background());
				mRightToLeftLineBuffer.GetDrawPrimitives().SetForeColor(rs.GetCharStyle().Foreground());

				mRightToLeftLineBuffer.GetDrawPrimitives().Erase(0, 0, mRightToLeftLineBuffer.GetWidth(), mRightToLeftLineBuffer.GetHeight());
				// After erasing with the style's background, the back colour is set to the
				// engine's own.
				mRightToLeftLineBuffer.GetDrawPrimitives().SetBackColor(GetBackColor());

				mMixedLtrRtlOneLineIndent = mLastBreakingPoint;
				mMixedLtrRtlOneLineWidth = widthRemaining;
				// An indent of 0 is stored as -1, meaning no indent. The commit then clamps it to
				// 0.
				if (mMixedLtrRtlOneLineIndent == 0) {
					mMixedLtrRtlOneLineIndent = -1;
				}

				mLineBuffer = mRightToLeftLineBuffer;
				// changed because of the assignment of mLineBuffer
				draw = GetLineBufferDrawPrimitives();
			}
		}
		// Runs when the direction changes without x being set above, or during initialisation.
		// Right-to-left text starts at the right edge, and left-to-right text starts at the
		// indent.
		if (
				xSet == false
						&&
						(
								mRenderRightToLeft != rs.mRightToLeft
										||
										InInitalization)
				) {
			if (rs.mRightToLeft) {
				mX = mOffscreenBufferMgr.GetWidth() - 1;
			}
			else {
				mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
			}
			mLastBreakingPoint = mX;
		}

		mRenderRightToLeft = rs.mRightToLeft;

		// 1 = superscript, 2 = subscript
		if (rs.GetCharStyle().Script() == 1) {
			int height = mMaxHeightLine;
			// If no line has been measured yet, the height of "E" is used.
			if (height <= 0) {
				String str = "E" + "\0";
				height = draw.GetStringHeight(str.toCharArray(), 1);
			}
			mBaselineRenderingOffset = rs.GetCharStyle().GetFont().SetToSuperscript(height);
			if (setFont == true) {
				fontSet = true;
				draw.SetFont(rs.GetCharStyle().GetFont());
			}
		}
		else if (rs.GetCharStyle().Script() == 2) {
			String str = "E" + "\0";
			int height = draw.GetStringHeight(str.toCharArray(), 1);
			// For example, a height of 20 gives an offset of -4.
			mBaselineRenderingOffset = 0 - (int) ((double) height * 0.2);    // drop the subscript 20% of letter height
			// For example, size 12 becomes 8. The reduced size is stored on rs itself.
			int size = (int) ((double) rs.GetCharStyle().Size() * 0.7);
			rs.GetCharStyle().SetSize(size);
			if (setFont == true) {
				fontSet = true;
				draw.SetFont(rs.GetCharStyle().GetFont());
			}
		}
		else {
			mBaselineRenderingOffset = 0;
		}

		if (setFont == true && fontSet == false) {
			draw.SetFont(rs.GetCharStyle().GetFont());
		}
	}

}
