package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.bookDatabase.Database11;
import core.otBook.search.otSearchHit;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otErrorManager;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.workspaces.IContentTabRootObject;

public class TextEngine extends ITextEngine
	implements IContentTabRootObject, ScrollingResetListener
{
    protected Database11 mpDB;      //provides what we need to access the database

    public otImage mLineBuffer;						 //line buffer to draw text to
    protected otImage mRightToLeftLineBuffer;
    protected int mLineBufferWidth;
    protected int mLineBufferHeight;
    protected otDrawPrimitives mDirectDrawPrimitives =
            null; //these trump the ones associated with mLineBuffer if they are not null
    protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();

    protected boolean mExcludeWordsFromCopy;
    protected int mMaxHeightLine;
    protected int mMaxHeightLineInNonBreakingSection;
    protected int mMaxDescenderInNonBreakingSection;
    protected int mMaxAscenderInNonBreakingSection;

    protected boolean mSpaceOk;
    protected int 	 mSpaceSize;
    protected int mLastBreakingPointBeforeSpace;
    protected boolean mTurnOffMarkForLineBreak;
    protected boolean mTurnOnMarkForLineBreakAfterNextWord;

    protected int mMixedLtrRtlOneLineWidth;	//negative when not in use
    protected int mMixedLtrRtlOneLineIndent;

    protected TextEngineDataParser mpParser;

    protected IOffscreenBufferManager 	mOffscreenBufferMgr;

    protected otArray<otBookLocation> mRecordAndOffsetLocationsToHighlight; //i.e., highlights from search hits
    protected boolean  mHighlightSearchResult;
    protected boolean  mUseCurrentHitHighlightForSearchResult;
    protected otSearchHit 	   mCurrentSearchHit = null;

    protected boolean 		   mTrackWordContext;	  	   //if true, a WordContext is filled in for each rendered word
    protected boolean 		   mTrackHyperlinks;
    protected WordContext  	   mCurrentWordContext; 	   //holds the current word being rendered if mTrackWordContext is true
    protected HyperlinkContext mSelectedHyperlink;		   //null if no hyperlink should be highlighted

    protected otBookLocation mCurrentRenderingLocation;
    protected boolean 			   mWordRenderedAfterLocationMarker;
    protected boolean  		   mHasRenderedWordOnLine;

    //position on the line buffer
    protected int mX;
    protected int mY;

    protected boolean mInHyperlink;			   //are we in a hyperlink
    protected boolean mRenderedFirstHyperlinkWord;
    protected boolean mUnderlineHyperlink;
    protected HyperlinkContext mCurrentHyperlink;

    protected otStyle mCurrentStyle;

    protected TagStack mTagStack;	//keeps track of <b>, <i>, etc type of tags in the rendered text
    protected int mBaselineRenderingOffset;

    protected char[] mTempCharArray;
    protected otString mWindowType;
    protected otReaderSettings mReaderSettings;

    protected boolean mRenderRightToLeft;

    //a button waits in mRenderOnNextVerseLocation until rendering reaches a later verse

    protected otMutableArray<otObject/*TEButton*/> mButtons;
    protected TEButton mRenderOnNextVerseLocation;
    protected otBookLocation mJustRenderedTEButtonAtLocation;

    protected boolean mRenderingTable = false;

	//returns true if a button should be rendered for this verse
	public boolean GetButtonToRender(int book, int chapter, int verse)
	{
		boolean buttonFound = false;
		int len = mButtons.Length();
		for(int i = 0; i < len; ++i)
		{
			TEButton button = (TEButton)mButtons.GetAt(i);
			otBookLocation buttonloc = button.GetEndLocation();
			otBookLocation nextLoc = otBookLocation.CreateBcvLocation(book, chapter, verse);
			otBookLocation currLoc = otBookLocation.CreateBcvLocation(book, chapter, verse);
			// If there is no next verse, only a button ending exactly at this verse matches.
			boolean foundNext = mpDB.GetBibleInfo().NextVerse(nextLoc);
			// Skips the verse where a button was just drawn, so it is not drawn twice.
			if(mJustRenderedTEButtonAtLocation != null && mJustRenderedTEButtonAtLocation.IsVerseEqual(currLoc))
				continue;
			boolean buttonEqualsCurrLoc = buttonloc.IsVerseEqual(currLoc);
			// A button ending strictly between this verse and the next also belongs to this verse.
			int isInsideRange = (foundNext && buttonloc.IsGreaterThanLocation(currLoc) && buttonloc.IsLessThanLocation(nextLoc))?1:0;
			if(buttonloc != null && (buttonEqualsCurrLoc || isInsideRange == 1))
			{
				// The button waits in mRenderOnNextVerseLocation until RenderButton draws it.
				mRenderOnNextVerseLocation = button;
				mJustRenderedTEButtonAtLocation = null;
				return true;
			}
		}
		return buttonFound;
	}
	public boolean ShouldRenderButton(int book, int chapter, int verse)
	{
		return (mRenderOnNextVerseLocation != null && ((mRenderOnNextVerseLocation.GetEndLocation().GetBook() != book) || (mRenderOnNextVerseLocation.GetEndLocation().GetChapter() != chapter) || (mRenderOnNextVerseLocation.GetEndLocation().GetVerse() != verse)) && ((mRenderOnNextVerseLocation.GetEndLocation().GetBook() < book) || (mRenderOnNextVerseLocation.GetEndLocation().GetChapter() < chapter) || (mRenderOnNextVerseLocation.GetEndLocation().GetVerse() < verse)));
	}
	public void RenderButton(int book, int chapter, int verse)
	{
		// Requires mRenderOnNextVerseLocation to be set.
		mRenderOnNextVerseLocation.SetVerseAfterEndLocation(book, chapter, verse);
		Space(1, false);	//adds a space before the button
		// The button is drawn only at the starting edge, starting a new line if needed. Otherwise
		// nothing is drawn and the button stays pending.
		if(IsAtStartingEdge() || (NewLine(true, false) == 4))
		{
			otDrawPrimitives draw = GetLineBufferDrawPrimitives();
			mRenderOnNextVerseLocation.RenderButton(draw, mX, mY - mRenderOnNextVerseLocation.GetHeight(), mLineBufferWidth, mRenderOnNextVerseLocation.GetHeight(), false);
			//the button is one hyperlink
			StartHyperlink();
			// The button hyperlink spans the line width less 20 pixels, or less 40 in
			// right-to-left mode, where mX first moves left by that width.
			int hyperlinkWidth = mLineBufferWidth - 20;
			if (mRenderRightToLeft)
			{
				hyperlinkWidth -= 20;
				mX -= hyperlinkWidth;
			}
			if (mCurrentHyperlink != null)
			{
				mCurrentHyperlink.SetButtonHyperLink(mRenderOnNextVerseLocation);
				//keep the button out of copied text
				mExcludeWordsFromCopy = true;
				TrackWordInfo("img\0".toCharArray(), hyperlinkWidth, mRenderOnNextVerseLocation.GetHeight(), null);
				mExcludeWordsFromCopy = false;
				EndHyperlink();
			}

			// The button height raises the line's maximum height and ascender so the line is tall
			// enough.
			if(mRenderOnNextVerseLocation.GetHeight() > mMaxHeightLineInNonBreakingSection)
				mMaxHeightLineInNonBreakingSection = mRenderOnNextVerseLocation.GetHeight();
			if(mRenderOnNextVerseLocation.GetHeight() > mMaxAscenderInNonBreakingSection)
				mMaxAscenderInNonBreakingSection = mRenderOnNextVerseLocation.GetHeight();
			if(!mRenderRightToLeft)
				mX += hyperlinkWidth;
			Space(1, false);
			mRenderOnNextVerseLocation = null;
			// Records the location so GetButtonToRender skips this verse.
			mJustRenderedTEButtonAtLocation = new otBookLocation(book, chapter, verse);
		}
	}

	public otDrawPrimitives GetLineBufferDrawPrimitives()
	{
		// Direct primitives take priority over mLineBuffer's own, except when mLineBuffer is the
		// right-to-left buffer; then drawing goes to that buffer's primitives.
		return ((mDirectDrawPrimitives != null)?((mLineBuffer == mRightToLeftLineBuffer && mRightToLeftLineBuffer != null)?mRightToLeftLineBuffer.GetDrawPrimitives() : mDirectDrawPrimitives):mLineBuffer.GetDrawPrimitives());
	}

	public int GetRightMargin()
	{
		int rightMargin = 0;
		if(mCurrentStyle.GetParagraphStyle().IsSetRightMargin())
		{
			if(mCurrentStyle.GetParagraphStyle().FlagIsSet(8))
				rightMargin = GetEM(mCurrentStyle.GetParagraphStyle().RightMargin());
			else if(mCurrentStyle.GetParagraphStyle().FlagIsSet(7))
				rightMargin = (int)((mCurrentStyle.GetParagraphStyle().RightMargin() / 100.0f) * mOffscreenBufferMgr.GetWidth());
			else
				rightMargin = mCurrentStyle.GetParagraphStyle().RightMargin();
		}
		return rightMargin;
	}
	public int GetRightPadding()
	{
		int rightPadding = 0;
		if(mCurrentStyle.GetParagraphStyle().IsSetRightPadding())
		{
			if(mCurrentStyle.GetParagraphStyle().FlagIsSet(20))
				rightPadding = GetEM(mCurrentStyle.GetParagraphStyle().RightPadding());
			else if(mCurrentStyle.GetParagraphStyle().FlagIsSet(19))
				rightPadding = (int)((mCurrentStyle.GetParagraphStyle().RightPadding() / 100.0f) * mOffscreenBufferMgr.GetWidth());
			else
				rightPadding = mCurrentStyle.GetParagraphStyle().RightPadding();
		}
		return rightPadding;
	}

	//returns true if the word did not fit and no new line could be started
	//the word_UsedForHyperlinkTracking could differ from fullWord
	public boolean ProcessWordToRender(otDrawPrimitives draw, char[] word_UsedForHyperlinkTracking, char[] fullWord)
	{
		boolean currentHitSearchResultMatch = false;
		boolean searchResultsMatch = false;
		// The scan assumes mRecordAndOffsetLocationsToHighlight is sorted by record, then offset.
		// It stops at the first location past the parser position, so an unsorted list would miss
		// matches.
		if(mRecordAndOffsetLocationsToHighlight != null)
		{
			int record = mpParser.GetRecord();
			int offset = mpParser.GetOffset();
			int len = mRecordAndOffsetLocationsToHighlight.Length();
			for(int i = 0; i < len; ++i)
			{
				otBookLocation loc = mRecordAndOffsetLocationsToHighlight.GetAt(i);
				if(loc.GetAbsoluteRecord() == record && loc.GetRelativeOffset() == offset)
				{
					// A word counts as the current hit only if it is also among the general
					// highlight locations.
					if(mCurrentSearchHit != null)
					{
						otArray<otBookLocation> locs = mCurrentSearchHit.GetRecordAndOffsetsForHit();
						for(int j = 0; locs != null && j < locs.Length() && !currentHitSearchResultMatch; ++j)
						{
							otBookLocation l = locs.GetAt(j);
							if(l.GetAbsoluteRecord() == record && l.GetRelativeOffset() == offset)
								currentHitSearchResultMatch = true;
						}
					}
					searchResultsMatch = true;
					break;
				}
				else if(loc.GetAbsoluteRecord() > record || ((loc.GetAbsoluteRecord() == record) && (loc.GetRelativeOffset() > offset)))
					break;
			}
		}
		boolean done = false;
		int width = draw.GetRenderingStringWidth();
		int height = draw.GetRenderingStringHeight();
		int ascender = draw.GetCurrentFontAscender();
		int descender = draw.GetCurrentFontDescender();
		// Height and descender each get one extra pixel so stacked lines do not touch.
		++height;
		++descender;	//put one space in between
		int rightPadding = GetRightPadding();
		int rightMargin = GetRightMargin();
		// Example: buffer width 600, right padding 10, right margin 20 gives 570 usable pixels and
		// a left edge of 30 for right-to-left text.
		int lineBufferWidth = mLineBufferWidth - rightPadding - rightMargin;
		int leftEdge = rightPadding + rightMargin;
		// A non-negative mixed one-line width replaces both the usable width and the left edge.
		if(mMixedLtrRtlOneLineWidth >= 0)
		{
			lineBufferWidth = mMixedLtrRtlOneLineWidth;
			leftEdge = mMixedLtrRtlOneLineIndent;
		}
		boolean addSpaceAtEndOfWord = false;
		// If the word overflows a left-to-right line and words are already on it, a new line must
		// start (NewLine returns 4), or the word is refused. A word alone on the line is kept and
		// shifted left so its right edge sits one pixel inside the line, clamped at 0.
		if(mMaxHeightLine == 0 && !mRenderRightToLeft && mX + width >= lineBufferWidth)
		{
			if(mHasRenderedWordOnLine)
			{
				if(NewLine(true, false) != 4)
					return true;
			}
			else	//otherwise the word is too large for the buffer; allow it
			{
				mX = lineBufferWidth - width - 1;	//words that are too wide are just drawn; otherwise they are discarded
				if(mX < 0)
					mX = 0;
				addSpaceAtEndOfWord = true;
			}
		}
		// Returning true here tells the caller the word did not fit and no new line could be
		// started.
		if( ((!mRenderRightToLeft && mX + width >= lineBufferWidth) || (mRenderRightToLeft && (mX - width < leftEdge))) &&
		   NewLine(true, false) != 4)
		{
			done = true;
		}
		else
		{
			// After a new line the word may still be wider than the whole line, so the same left
			// shift and clamp are applied again.
			if(mMaxHeightLine == 0 && !mRenderRightToLeft && mX + width >= lineBufferWidth)
			{
				mX = lineBufferWidth - width - 1;
				if(mX < 0)
					mX = 0;
				addSpaceAtEndOfWord = true;
			}
			if(currentHitSearchResultMatch)
				StartCurrentHitSearchResultsMatch();
			else if(searchResultsMatch)
				StartSearchResultsMatch();
			// A positive baseline offset raises the text and adds to the height. A negative one
			// lowers it and adds to the descender: offset -3 makes the descender 3 larger.
			if(mBaselineRenderingOffset > 0)
				height += mBaselineRenderingOffset;
			else if(mBaselineRenderingOffset < 0)
				descender -= mBaselineRenderingOffset;
			if(height > mMaxHeightLineInNonBreakingSection)
				mMaxHeightLineInNonBreakingSection = height;
			if(ascender > mMaxAscenderInNonBreakingSection)
				mMaxAscenderInNonBreakingSection = ascender;
			if(descender > mMaxDescenderInNonBreakingSection)
				mMaxDescenderInNonBreakingSection = descender;
			// A word taller than the buffer is reported and not drawn. done stays false so
			// rendering continues.
			if(height > mLineBufferHeight)
			{
				otErrorManager.Instance().ShowErrorMsg(otLocalization.GetInstance().localizeWCHAR("Internal Error: The line buffer is not tall enough.  Please report this error, the current database, and location to Example Software (support@examplesoft.example).\0".toCharArray()));
				done = false;
			}
			else
			{
				PruneROHighlights();
				AddHighlightsForRO(mCurrentRenderingLocation.GetAbsoluteRecord(), mCurrentRenderingLocation.GetRelativeOffset());
				mWordRenderedAfterLocationMarker = true;
				// In right-to-left mode mX is the right edge of the word, so it moves left before
				// drawing and does not advance afterwards.
				if(mRenderRightToLeft) //move left before we render
					mX -= width;
				// A false render still advances mX and the line metrics but draws and tracks
				// nothing.
				if (!mLineBufferInfo.mDoFalseRender)
				{
					if(!GetLineBufferDrawPrimitives().SupportsOverdrawHighlights())
						FillActiveHighlights(draw, mX, 0, width+5, mLineBufferHeight);
					if(mHighlightSearchResult || (mSelectedHyperlink != null && mSelectedHyperlink.IsRecordAndOffsetInHyperlink(mpParser.GetRecord(), mpParser.GetOffset())))
					{
						// The back colour is saved and restored so the fill colour does not leak
						// into later drawing.
						otColor saveBackColor = new otColor();
						saveBackColor.Copy(draw.GetBackColor());
						if(mUseCurrentHitHighlightForSearchResult)
							draw.SetBackColor(mReaderSettings.GetColorForId(453));
						else if(mHighlightSearchResult)
							draw.SetBackColor(mReaderSettings.GetColorForId(405));
						else
							draw.SetBackColor(mReaderSettings.GetColorForId(436));
						draw.FillRect(mX, mY - ascender, width+5, height);
						draw.SetBackColor(saveBackColor);
					}
					draw.DrawRenderingString(mX, mY - ascender - mBaselineRenderingOffset);
					// The underline is drawn two pixels below the baseline, after the word, so it
					// overlaps the glyph pixels.
					if(mUnderlineHyperlink)	//we need to wait until the word is drawn so that the hyperlink line overlaps the pixels drawn
						DrawHyperlinkLine(mX, mY - mBaselineRenderingOffset + 2, width);
					TrackWordInfo(word_UsedForHyperlinkTracking, width, height, fullWord);
				}
				if(!mRenderRightToLeft)
					mX += width;
				if(mTurnOnMarkForLineBreakAfterNextWord)
				{
					mTurnOffMarkForLineBreak = false;
					mTurnOnMarkForLineBreakAfterNextWord = false;
				}
				mRenderedFirstHyperlinkWord = true;
				mSpaceOk = true;
				mHasRenderedWordOnLine = true;
				if(addSpaceAtEndOfWord)
					Space(1, false);
				if(currentHitSearchResultMatch)
					EndCurrentHitSearchResultsMatch();
				else if(searchResultsMatch)
					EndSearchResultsMatch();
			}
		}
		return done;
	}

	public void TrackWordInfo(char[] word_UsedForHyperlinkTracking, int width, int height, char[] fullWord)
	{
		if(mTrackWordContext || (mTrackHyperlinks && mInHyperlink))
		{
			if(mCurrentWordContext == null)
				mCurrentWordContext = WordContext.CreateFromPool();
			// A word built from several fragments stays excluded from copy only if every fragment
			// was excluded.
			if(mCurrentWordContext.mWord.Length() > 0)
				mCurrentWordContext.excludeFromCopy = mCurrentWordContext.excludeFromCopy && mExcludeWordsFromCopy;
			else
				mCurrentWordContext.excludeFromCopy = mExcludeWordsFromCopy;
			mCurrentWordContext.book = mCurrentRenderingLocation.GetBook();
			mCurrentWordContext.chapter = mCurrentRenderingLocation.GetChapter();
			mCurrentWordContext.verse = mCurrentRenderingLocation.GetVerse();
			// The start record and offset come from the first fragment; the end is updated by
			// every fragment.
			if(mCurrentWordContext.mWord.Length() == 0)
			{
				mCurrentWordContext.startRecord = mpParser.GetRecord();
				mCurrentWordContext.startOffset = mpParser.GetOffset();
			}
			mCurrentWordContext.endRecord = mpParser.GetRecord();
			mCurrentWordContext.endOffset = mpParser.GetOffset();
			mCurrentWordContext.isRightToLeft = mRenderRightToLeft;
			if(word_UsedForHyperlinkTracking == null)
				mCurrentWordContext.mWord.Clear();
			else
				mCurrentWordContext.mWord.Append(word_UsedForHyperlinkTracking);
			if(fullWord == null)
				mCurrentWordContext.mFullWord.Clear();
			else
				mCurrentWordContext.mFullWord.Append(fullWord);
			//the word context may already hold part of the word
			mCurrentWordContext.mWidth += width;
			// A negative mX marks a context whose position is unset; the first fragment's x is
			// kept.
			if(mCurrentWordContext.mX < 0)
				mCurrentWordContext.mX = mX;
			mCurrentWordContext.mRenderingBuffer = null;
			if(height > mCurrentWordContext.mHeight)
				mCurrentWordContext.mHeight = height;
		}
	}


	@Override
	public boolean Literal(char lit)
	{
		boolean done = false;
		// Inside a table a pending space is not drawn before a literal.
		if(!mRenderingTable && mSpaceOk)
			done = Space(1, false);		//draw a pending space before the literal
		mSpaceOk = false;

		//a space literal is not drawn at the start of a line
		if(lit != ' ' || !IsAtStartingEdge())
		{
			// mTempCharArray must hold at least two chars; the literal is passed null-terminated.
			mTempCharArray[0] = lit;
			mTempCharArray[1] = (char)0;
			done |= RenderWord(mTempCharArray, true);
		}
		mSpaceOk = true;		//if there is a space that follows then draw it
		return done;
	}

	@Override
	public boolean LiteralVerseNumber(int verseNumber)
	{
		return false;
	}

	public boolean Space(int numSpaces, boolean forceSpacesAtStartOfLine)
	{
		if(!IsAtStartingEdge() || forceSpacesAtStartOfLine)
		{
			otDrawPrimitives draw = GetLineBufferDrawPrimitives();
			// The space is passed null-terminated with an explicit length of 1.
			draw.SetStringForRendering(((char)32 + "\0").toCharArray(), 1);
			int height = draw.GetRenderingStringHeight();
			mSpaceSize = draw.GetRenderingStringWidth();
			if(mSpaceSize == 0)	//the space can have no width in some fonts; use the width of "!" instead
			{
				draw.SetStringForRendering(("!" + "\0").toCharArray(), 1);
				mSpaceSize = draw.GetRenderingStringWidth();
			}
			++height;
			int spaceWidth = mSpaceSize * numSpaces;
			boolean xUpdated = false;
			if(!GetLineBufferDrawPrimitives().SupportsOverdrawHighlights())
				FillActiveHighlights(draw, mRenderRightToLeft?mX - spaceWidth:mX, 0, spaceWidth, mLineBufferHeight);
			if(mInHyperlink)
			{
				if(mSelectedHyperlink != null && mSelectedHyperlink.IsRecordAndOffsetInHyperlink(mpParser.GetRecord(), mpParser.GetOffset()))
				{
					otColor saveBackColor = new otColor();
					saveBackColor.Copy(draw.GetBackColor());
					draw.SetBackColor(mReaderSettings.GetColorForId(436));
					draw.FillRect(mX, mY - height, spaceWidth, height);
					draw.SetBackColor(saveBackColor);
				}
				if(mRenderRightToLeft)
				{
					mX -= spaceWidth;
					xUpdated = true;
				}
				if(mUnderlineHyperlink && mRenderedFirstHyperlinkWord)
					DrawHyperlinkLine(mX, mY - mBaselineRenderingOffset + 2, spaceWidth);
				if(mCurrentHyperlink == null || mCurrentWordContext == null || mCurrentHyperlink.GetStartWord() != mCurrentWordContext || mCurrentWordContext.mWidth > 0)	//don't start a hyperlink with a space
					TrackWordInfo(" \0".toCharArray(), spaceWidth, height, " \0".toCharArray());
			}
			// The break point is recorded before mX moves past the space.
			if(!mTurnOffMarkForLineBreak)
				mLastBreakingPointBeforeSpace = mX;
			if(!xUpdated)
			{
				if(mRenderRightToLeft)
					mX -= spaceWidth;
				else
					mX += spaceWidth;
			}
			// mX is clamped to the buffer, and to the mixed one-line indent when that indent is in
			// use.
			if(mX < 0)
				mX = 0;
			if(mMixedLtrRtlOneLineIndent >= 0 && mX < mMixedLtrRtlOneLineIndent)
				mX = mMixedLtrRtlOneLineIndent;
			if(mX > mLineBufferWidth)
				mX = mLineBufferWidth;
			MarkPositionOkForLineBreak(true);
			// One extra pixel follows each space in the rendering direction, then mX is clamped
			// again.
			if(mRenderRightToLeft)
				--mX;
			else
				++mX;
			if(mX < 0)
				mX = 0;
			else if(mX > mLineBufferWidth)
				mX = mLineBufferWidth;

			mSpaceOk = false;
		}
		// Always false; a space never reports that rendering is done.
		return false;
	}

	@Override
	public boolean StartStrongsTag(int strongsType, int strongsWordId)
	{
		// Strongs tags are ignored inside tables or when reader setting 130 is on.
		if(!mRenderingTable && !mReaderSettings.GetBoolForId(130))
		{
			// An open hyperlink of another type is closed. An open type 7 hyperlink is kept, so
			// consecutive Strongs tags add their word ids to one link.
			if(mCurrentHyperlink != null && mCurrentHyperlink.GetHyperlinkType() != 7)
				EndHyperlink();
			if(mCurrentHyperlink == null)
			{
				StartHyperlink();
				if(mCurrentHyperlink != null)
					mCurrentHyperlink.SetStrongsWordIdsHyperlink(strongsType);
			}
			if(mCurrentHyperlink != null)
			{
				mCurrentHyperlink.AppendStrongWordIdsHyperlink(strongsWordId);
			}

			mUnderlineHyperlink = false;						//we don't want a line under Strongs tags

			// The style is pushed before it is recoloured, and a tag is pushed with the parser
			// position.
			PushCurrentStyle();
			mCurrentStyle.GetCharStyle().Foreground().Copy(GetStrongsColor());
			SetStyle(mCurrentStyle, false);						//set the style
			mTagStack.PushTag(37, mpParser.GetRecord(), mpParser.GetOffset());
		}
		return false;
	}
	public otColor GetStrongsColor()
	{
		long engineId = GetEngineId();
		return (engineId == 1L)?mReaderSettings.GetColorForId(408):
				((engineId != 2L && (mWindowType == null || !mWindowType.EqualsIgnoreCase("window2\0".toCharArray()))))?
				((engineId == 20L)?mReaderSettings.GetColorForId(417):
				((engineId == 12L)?mReaderSettings.GetColorForId(451):
				((engineId >= 14L)?mReaderSettings.GetColorForId(446):
				((engineId == 12L)?mReaderSettings.GetColorForId(451):
				mReaderSettings.GetColorForId(408))))):mReaderSettings.GetColorForId(413);
	}
}
