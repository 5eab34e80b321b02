package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.bookDatabase.Database11;
import core.otBook.search.otSearchResultSet;
import core.otBook.util.otBookLocation;
import core.otBook.util.otSearchParam;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otStack;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.css.otStyleManager;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.workspaces.IContentTabRootObject;

public class TextEngine extends ITextEngine 
	implements IContentTabRootObject, ScrollingResetListener
{

protected boolean mRenderedAnListElement;
protected boolean mDontReverseRTLwords;
protected int mLastBreakingPoint;
protected boolean mExcludeWordsFromCopy;
protected int mX,mY;   
protected int mScreenY;
protected int mRecordAtOkPortionOfLine;
protected int mOffsetAtOkPortionOfLine;
protected TagStack mTagStackAtOkPortionOfLine; // for ok to draw point
protected boolean mInHyperlinkAtOkPortionOfLine;
protected HyperlinkContext mHyperlinkContextAtOkPortionOfLine; 

protected int mInterlinearLineWidth = 0;
protected otMutableArray<otObject> mIntGlossWordCollection = new otMutableArray<>();
protected otMutableArray<otObject> mIntStrongsWordCollection = new otMutableArray<>();
protected otMutableArray<otObject> mIntOriginalWordCollection = new otMutableArray<>();
protected otMutableArray<otObject> mIntMaxWordLengthCollection = new otMutableArray<>();
protected otSearchParam mCurrentSearchParam = null;

protected otDrawPrimitives mDirectDrawPrimitives = null;
protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();
protected int mRecord; 			// record we are currently displaying 
protected int mOffset;  		// offset in record we are displaying     		

protected int mBorderInset;
protected int mRenderOneTagSectionCount;

protected Database11 mpDB;
protected boolean mSpaceOk;

protected boolean mIsLightweight;

public otImage mLineBuffer;

protected otImage mLeftToRightLineBuffer;
protected int mLineBufferWidth, mLineBufferHeight;

protected otSearchResultSet mCurrentSearchResultSet;

protected int mMaxHeightLine;
protected int mMaxAscender;
protected int mMaxDescender;
protected int mMaxHeightLineInNonBreakingSection;
protected int mMaxDescenderInNonBreakingSection;
protected int mMaxAscenderInNonBreakingSection;

protected boolean mDoParseAndRenderer;
protected boolean mRenderVarsSetFromOffscreenInitialization;
protected boolean mInitFromTagStack;
protected boolean mTurnOffMarkForLineBreak;
protected boolean mTurnOnMarkForLineBreakAfterNextWord;
protected boolean mDoingTagStackInitialization;
protected boolean mHighlightersAlreadySetForNextInitialization;
protected int mMixedLtrRtlOneLineWidth;
protected int mMixedLtrRtlOneLineIndent;
protected int mRTLBufferCommittDstX,mRTLBufferCommittWidth,mRTLBufferCommittSrcX;  // when commiting an RTL buffer to the display
protected int mSavedLTRYPosForDirectDraw;

protected TextEngineDataParser mpParser;
protected IOffscreenBufferManager mOffscreenBufferMgr;
protected WordContext mCurrentWordContext;
protected boolean mInHyperlink;
protected boolean mUnderlineHyperlink;
protected boolean mMarkSetForLineBreak;
protected boolean mChangeLocationOnNextDraw;

protected boolean mTrackWordContext;
protected boolean mTrackHyperlinks;
protected boolean mWordRenderedAfterLocationMarker;
protected boolean mHasRenderedWordOnLine;
protected int mBaselineRenderingOffset;
protected otStyle mCurrentStyle;
protected TagStack mTagStack;
protected otStack mStyleStack;
protected otBookLocation mTempotBookLocation;
protected otBookLocation mLastNotifiedLocation;
protected boolean mTurnOffUserNoteChecking;
protected boolean mHighlightSearchResult;
protected boolean mResetScrollingPositionOnNextDraw;
protected HyperlinkContext mCurrentHyperlink;
protected HyperlinkContext mQuickDrawHyperlink;
protected HyperlinkContext mHyperlinkContextAtStartOfLine;

protected int mLastLocationRecord,mLastLocationOffset;

protected boolean mRenderRightToLeft;
protected boolean mEraseFullLineBufferHeight;
public boolean mIsArabic,mIsChinese;
protected otStyleManager mStyleManager;

protected otString mWindowType;

protected otMutableArray<SingleLineHighlight> mActiveBCVHighlights;
protected otMutableArray<SingleLineHighlight> mActiveROHighlights;
protected otMutableArray<SingleLineHighlight> mStartOfLineBCVHighlights;
protected otMutableArray<SingleLineHighlight> mStartOfLineROHighlights;
protected otReaderSettings mReaderSettings;
public boolean bAddHistoryEventOnPaint;

public void InitParseAndRender(otDrawPrimitives idp)
{
int tmpSavedRecord,tmpSavedOffset;

	if(mIsLightweight)
	{
		// keep the current location across the switch to page mode
		tmpSavedRecord = mRecord;
		tmpSavedOffset = mOffset;
		this.SetPageScrollingMode(true);
		// no word context or hyperlink tracking for lightweight engines
		mTrackWordContext = false;
		mTrackHyperlinks = false;
		
		mRecord = tmpSavedRecord;
		mOffset = tmpSavedOffset;
	}
	
	mOffscreenBufferMgr.CheckBufferSize(this);
	CheckAndSetOffscreenBuffer();
	
	otColor backColor = this.GetBackColor();
	otColor foreColor = this.GetForeColor();
	// The location is taken after the first buffer check, so the value restored below is the one
	// this call renders from, whatever the second check does.
	int savedRecord = mRecord;
	int savedOffset = mOffset;
	
	mOffscreenBufferMgr.SetBackColor(backColor);
	mOffscreenBufferMgr.CheckBufferSize(this);
	// restore the location after the buffer check
mRecord = savedRecord;
mOffset = savedOffset;

	// When the render state came from offscreen initialization, the buffer, indents and ok-to-draw
	// point are kept. Otherwise rendering starts from an erased buffer with zero indent.
	if(!mRenderVarsSetFromOffscreenInitialization)
	{
		mOffscreenBufferMgr.Erase();
		mHyperlinkContextAtStartOfLine = null;
		mLineBufferInfo.mLineInfo.startOfLineOkPlaceToStartRenderingForBackwardsScrolling = true;		
		mOffscreenBufferMgr.PrepareToDraw();
		mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = false;
		mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = 0;
		mLineBufferInfo.mLineInfo.mPixelIndentAmount = 0;
	}
	
	// Preset highlights survive exactly one initialization; the flag is cleared either way.
	if(!mHighlightersAlreadySetForNextInitialization)
	{
		mActiveROHighlights.Clear();
		mStartOfLineROHighlights.Clear();
		mActiveBCVHighlights.Clear();
		mStartOfLineBCVHighlights.Clear();		
	}
	mHighlightersAlreadySetForNextInitialization = false;
	
	// On first creation the height is at least 200 and the width at least 10. With a desired width
	// of 300 and an inset of 8 the width is 284; with 16 and 8 it would be 0, so 10 is used.
	if(mLeftToRightLineBuffer == null)
	{
		int lineBufferHeight = miHeight;
		int lineBufferWidth = mOffscreenBufferMgr.GetDesiredWidth() - (mBorderInset * 2);


		if(lineBufferHeight <= 200) lineBufferHeight = 200;
		
		if(lineBufferWidth <= 0) lineBufferWidth = 10;

		mLineBufferWidth = lineBufferWidth;
		mLineBufferHeight = lineBufferHeight;
		
		mLeftToRightLineBuffer = otImage.CreateMutableImage(lineBufferWidth,lineBufferHeight);		
	}
	mRenderRightToLeft = false;
	mRenderOneTagSectionCount = 0;
	mSavedLTRYPosForDirectDraw = -1;
	
	int lbWidth = mLeftToRightLineBuffer.GetWidth();
	int lbHeight = mLeftToRightLineBuffer.GetHeight();
	
	int neededLineBufferHeight = miHeight;

	if(this.GetParent() != null)
		neededLineBufferHeight = this.GetParent().GetHeight();
	
	int neededLineBufferWidth = mOffscreenBufferMgr.GetDesiredWidth() - (mBorderInset * 2);
	
	if(neededLineBufferWidth <= 0) neededLineBufferWidth = 10;
	if(neededLineBufferHeight < 200) neededLineBufferHeight = 200;		// 200 like above 
	
		
	// The buffer only grows: it is replaced when narrower or shorter than needed, and a larger one
	// is kept. On Android the old image is passed to CreateMutableImage; elsewhere the reference
	// is dropped first.
	if(lbWidth < neededLineBufferWidth || lbHeight < neededLineBufferHeight)
	{
		// mLineBuffer is reassigned just below; clearing it here only drops the alias to the old
		// image in between.
		if(mLineBuffer == mLeftToRightLineBuffer)mLineBuffer = null;
		if(!otDevice.Instance().IsAndroid())mLeftToRightLineBuffer = null;
		
		if(otDevice.Instance().IsAndroid())
			mLeftToRightLineBuffer = otImage.CreateMutableImage(neededLineBufferWidth,neededLineBufferHeight,mLeftToRightLineBuffer);
		else
			mLeftToRightLineBuffer = otImage.CreateMutableImage(neededLineBufferWidth,neededLineBufferHeight);
	}
	
	// the line buffer is always the left to right buffer, sized as it was created above
	mLineBuffer = mLeftToRightLineBuffer; 	
	// With direct draw primitives the sizes from first creation are kept and mY is not reset
	// below.
	if(mDirectDrawPrimitives == null)
	{
		mLineBufferWidth = neededLineBufferWidth;
		mLineBufferHeight = neededLineBufferHeight;			
	}

	// A word context with positive width is discarded; one with zero width is kept.
	if(mCurrentWordContext != null) if(mCurrentWordContext.mWidth > 0)
		mCurrentWordContext = null;


	mTurnOffUserNoteChecking = false;
	mHighlightSearchResult = false;
	mDontReverseRTLwords = false;
	mTurnOffMarkForLineBreak = false;
	mTurnOnMarkForLineBreakAfterNextWord = false;
	mMixedLtrRtlOneLineWidth = -1;
	mMixedLtrRtlOneLineIndent = -1;
	mRTLBufferCommittDstX = mRTLBufferCommittWidth = mRTLBufferCommittSrcX = -1;
	mExcludeWordsFromCopy = false;
	
	mEraseFullLineBufferHeight = false;
	
	mMaxHeightLine = mMaxAscender = mMaxDescender = 0;

	mMaxHeightLineInNonBreakingSection = 0;
	mMaxDescenderInNonBreakingSection = 0;
	mMaxAscenderInNonBreakingSection = 0;
	mRenderedAnListElement = false;
	
	if(!mRenderVarsSetFromOffscreenInitialization)
		mScreenY = 0;

	mWordRenderedAfterLocationMarker = false;
	mHasRenderedWordOnLine = false;
	mLastLocationRecord = mLastLocationOffset = -1;
	
	mLineBufferInfo.mLineInfo.pageAlignment = 1;
	mLineBufferInfo.mLineInfo.isFirstLineOfPage = false;
	
	
	mMarkSetForLineBreak = false;
	
	mStyleStack.Clear();

	if(mCurrentStyle == null)
		mCurrentStyle = otStyle.CreateFromPool();
	mCurrentStyle.Clear();

	
	boolean inCopyright = IsCurrentRecordInCopyright();
	mCurrentStyle.mRightToLeft = false;	
	if((GetPrimaryDisplayFontGroup() == 4 ||
		GetPrimaryDisplayFontGroup() == 6)
		&& !inCopyright)
	{
		mCurrentStyle.mRightToLeft = true;
		mIsArabic = GetPrimaryDisplayFontGroup() == 6; 
	}

	if(inCopyright)
		SetCurrentStyleFontForFontGroup(1);
	else
		SetCurrentStyleFontForFontGroup(this.GetPrimaryDisplayFontGroup());
	
	mCurrentStyle.GetCharStyle().Foreground().Copy(foreColor);
	mCurrentStyle.GetCharStyle().Background().Copy(backColor);
	
	// the window's style first, then the font group rule is added to it

	otStyle style;
	// The engine id picks the window style. Ids 14 and 12 use the style named by mWindowType when
	// it is "search_result", else style 26; unlisted ids use style 20.
	long engineId = this.GetEngineId();
	if(engineId == 1L)
		style = mStyleManager.GetStyle(21);
	else if(engineId == 2L)
		style = mStyleManager.GetStyle(22);
	else if(engineId == 20L)
		style = mStyleManager.GetStyle(27);
	else if(engineId == 11L)
		style = mStyleManager.GetStyle(22);
	else if(engineId == 16L)
		style = mStyleManager.GetStyle(27);
	else if(engineId == 14L)
	{
		if(mWindowType.Equals("search_result\0".toCharArray()))
			style = mStyleManager.GetStyle(mWindowType);
		else
			style = mStyleManager.GetStyle(26);
	}
	else if(engineId == 12L)
	{
		if(mWindowType.Equals("search_result\0".toCharArray()))
			style = mStyleManager.GetStyle(mWindowType);
		else
			style = mStyleManager.GetStyle(26);
	}
	else
	{
		int win = 20;
		style = mStyleManager.GetStyle(win);
	}
			
	if(style!=null)
	{
		if(GetPrimaryDisplayFontGroup() == 4 || 
				GetPrimaryDisplayFontGroup() == 2)
			style.AddThis(mStyleManager.GetStyle(".hebrew\0".toCharArray()));
		else if(GetPrimaryDisplayFontGroup() == 5 || 
				GetPrimaryDisplayFontGroup() == 3)
			style.AddThis(mStyleManager.GetStyle(".greek\0".toCharArray()));
		else			
			style.AddThis(mStyleManager.GetStyle(".roman\0".toCharArray()));
		
		// Top and bottom margins are reset before merging, so the window style adds no vertical
		// margin here.
		style.GetParagraphStyle().ResetTopMargin();
		style.GetParagraphStyle().ResetBottomMargin();
		mCurrentStyle.AddThis(style);
		SetStyle(mCurrentStyle,true); 
	}

	// Padding and margins are added only on a fresh start; resumed state already includes them.
	if(!mRenderVarsSetFromOffscreenInitialization)
	{
		this.AddPadding();
		this.AddMargins();
	}

	// does account for left pad and margin, does not do for top and bottom
	mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
	
	// top
	if(mDirectDrawPrimitives == null)
		mY = mLineBufferHeight-100;


	if(this.mRenderRightToLeft) 
		mX = mOffscreenBufferMgr.GetWidth() - 1;	

	mLastBreakingPoint = mX;

	
	
	otDrawPrimitives lineBufferDraw = GetLineBufferDrawPrimitives();

	// Erases the tracked size, which can be smaller than the image after it has grown.
	lineBufferDraw.Erase(0, 0, mLineBufferWidth, mLineBufferHeight);

	
	mBaselineRenderingOffset = 0;

	this.ClearLineWordContext();

	mCurrentHyperlink = null;
	mHyperlinkContextAtStartOfLine = null;
	mInHyperlink = false;
	mSpaceOk = false;
	mInHyperlink = false;
	mUnderlineHyperlink = false;
	
	mLineBufferInfo.mLineInfo.record = mRecord;			
	mLineBufferInfo.mLineInfo.offset = mOffset;
	
	if(!mRenderVarsSetFromOffscreenInitialization)
	{
		mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Clear();
		mLineBufferInfo.mStartOfLineLocation.Clear();
		// The ok-to-draw point goes back to record 0, offset 0 only on a fresh start.
		mRecordAtOkPortionOfLine = 0; 	// for ok to draw point
		mOffsetAtOkPortionOfLine = 0;  	// for ok to draw point	
		mInHyperlinkAtOkPortionOfLine = false;
		mHyperlinkContextAtOkPortionOfLine = null;
	}
	
	// Replays the saved start tags so styles open before this point apply again. The stack is
	// copied first because mTagStack is cleared before the replay. The parser position is saved
	// and restored so the replay does not move it.
	if(mInitFromTagStack)
	{
		// re-apply the start tags saved in the tag stack
		TagStack ss = new TagStack(8);
		ss.CopyFrom(mTagStack);
		mTagStack.Clear();
		mTagStackAtOkPortionOfLine.Clear();
		mLineBufferInfo.mStartOfLineTagStack.Clear();
		int saveRecord = mpParser.GetRecord();
		int saveOffset = mpParser.GetOffset();
		mDoingTagStackInitialization = true;
		
		for(int i = 0;i < ss.GetLength();i++)
		{
			mpParser.SetRecordAndOffset(ss.GetRecordAt(i),ss.GetOffsetAt(i));
			mpParser.MoveByteParserToNextWord();
			int tagID = ss.GetStyleAt(i);
			
			// Entries with tag id 44 are kept in the copy but not re-parsed.
			if(tagID != 44)
				mpParser.ParseStartTag(tagID);
		}
		
		mDoingTagStackInitialization = false;
		mpParser.SetRecordAndOffset(saveRecord, saveOffset);
	}
	else
	{
		mTagStack.Clear();
		mLineBufferInfo.mStartOfLineTagStack.Clear();
		mTagStackAtOkPortionOfLine.Clear();
		
		mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse = false;		
	}
	
	// These flags are one-shot and always cleared here.
	mInitFromTagStack = false;
	mRenderVarsSetFromOffscreenInitialization = false;

	mHighlightersAlreadySetForNextInitialization = false;
	
	mIntGlossWordCollection.Clear();
	mIntStrongsWordCollection.Clear();
	mIntOriginalWordCollection.Clear();
	mIntMaxWordLengthCollection.Clear();
	// Interlinear width is measured from the current left indent.
	mInterlinearLineWidth = mX;
	

	
	// Search hits for the current record are looked up each initialization and highlighted.
	if(mCurrentSearchResultSet != null)
	{
		mCurrentSearchResultSet.GetRecordAndOffestHitLocationsForRecord(mRecord,mCurrentSearchParam,this);			

		SetSearchResultsToHighlight(mCurrentSearchResultSet.GetRecordAndOffsetLocations());
	}
}

/**
 * The range includes its upper end: a section starting at record 10 with 3 records matches records
 * 10 through 13. With no database both bounds are 0, so only record 0 matches.
 */
public boolean IsCurrentRecordInCopyright() 
{
	int startCopyright = 0,endCopyright = 0;
	
	if(mpDB != null)
	{
		startCopyright = mpDB.GetStartRecordForSection(4);
		endCopyright = startCopyright + mpDB.GetNumberRecordsInSection(4);
	}
	
	
	return mRecord >= startCopyright && mRecord <= endCopyright;
}

/**
 * Group 1 and unlisted groups use the regular font. The override style is merged after the font is
 * set, and mIsChinese is reassigned on every call.
 */
public void SetCurrentStyleFontForFontGroup(int fontGroup)
{
	if(fontGroup == 1)
		mCurrentStyle.GetCharStyle().SetFontFaceAndSizeFromFont(this.mReaderSettings.GetFontForTextEngine(this));
	else if(fontGroup == 2)
		mCurrentStyle.GetCharStyle().SetFontFaceAndSizeFromFont(this.mReaderSettings.GetHebrewUnicodeFontForTextEngine(this));		
	else if(fontGroup == 4)
		mCurrentStyle.GetCharStyle().SetFontFaceAndSizeFromFont(this.mReaderSettings.GetHebrewGlyphFontForTextEngine(this));
	else if(fontGroup == 3)
		mCurrentStyle.GetCharStyle().SetFontFaceAndSizeFromFont(this.mReaderSettings.GetGreekFontForTextEngine(this));
	else 
		mCurrentStyle.GetCharStyle().SetFontFaceAndSizeFromFont(this.mReaderSettings.GetFontForTextEngine(this));
	
	mIsChinese = fontGroup == 7;
	
	if(mStyleManager != null)
				mCurrentStyle.AddThis(mStyleManager.GetOverrideStyle());
}

@Override
public boolean QuickDrawSelf(otDrawPrimitives draw)
{
	// A pending hyperlink is drawn once and cleared, returning true. Otherwise a full draw is done
	// and false is returned.
	if(mQuickDrawHyperlink != null)
	{
		QuickDrawTextForHyperlink(draw,mQuickDrawHyperlink);
		mQuickDrawHyperlink = null;
	}
	else
	{
		Draw(draw,true);
		return false;
		
	}
	return true;

}

@Override
public void Draw(otDrawPrimitives drawPrimitives, boolean doFinalBltOnDoubleBuffer)
{
	// The current colors are stored before the base draw so it uses them.
	otColor backColor = this.GetBackColor();
	otColor foreColor = this.GetForeColor();
	mBackColor.Copy(backColor);
	mForeColor.Copy(foreColor);

	// Description: hook up to direct ancestor
	super.Draw(drawPrimitives, doFinalBltOnDoubleBuffer);

	// The history request is cleared after every Draw, whether or not it fired.
	if(bAddHistoryEventOnPaint)
	{
		otMutableArray<otObject> data = new otMutableArray<otObject>();
		otBookLocation loc = new otBookLocation(mTempotBookLocation);
		data.Append(this);
		data.Append(loc);

		otNotificationCenter.Instance().PostNotificationWithDataAfterDelayOnMainThread(this, otNotificationCenter.TextEngineLocationChangeEvent, data,0);
		AddCurrentLocationToHistoryAndBackForwardHistory();

		
	}
	
	bAddHistoryEventOnPaint = false;
}



@Override
public void DrawSelf(otDrawPrimitives g)
{
	// A null target skips only the erase; parsing still runs.
	if(g != null)	
	{
		g.Erase(miLeft,miTop,miWidth,miHeight);
	}

	
	if(mpParser != null)
	{
		if(this.GetParent() != null)
		{
			int height = this.GetParent().GetHeight();
			// No layout is attempted while the parent has no height.
			if(height <= 0) return;

		}	
		
		// A deferred location change is applied at draw time. It forces a parse and render and a
		// scroll reset, then the flag is cleared.
		if(mChangeLocationOnNextDraw)
		{
			this.ChangeLocationAbsolute(mRecord, mOffset);
			mDoParseAndRenderer = true;
			mResetScrollingPositionOnNextDraw = true;
			mChangeLocationOnNextDraw = false;
		}
	
		boolean fireChangeLocation = false;
		if(mDoParseAndRenderer || mContentsDirty)
		{
			this.ParseAndRender(g);
		}
				
		
		if(mOffscreenBufferMgr != null)
		if(mOffscreenBufferMgr.GetNumberOfLines() > 0)
		{
			LineInfo topLine = null;
			topLine = this.GetTopLine(false);
			
			// If any of book, chapter or verse is 0, the location is resolved from record and
			// offset and stored on the line. Otherwise mTempotBookLocation is set from the line.
			if(topLine != null)
				if(topLine.book == 0 || topLine.chapter == 0 || topLine.verse == 0)
				{
					GetLocationAtRecordOffset(topLine.record,topLine.offset,mLastNotifiedLocation, mTempotBookLocation);			
					topLine.book = mTempotBookLocation.GetBook();
					topLine.chapter = mTempotBookLocation.GetChapter();
					topLine.verse = mTempotBookLocation.GetVerse();
				}
				else if(topLine != null)
				{
					mTempotBookLocation.SetVerse(topLine.book,topLine.chapter,topLine.verse);
				}
			
			// notify listeners when the location at the top line changed
			if(!mLastNotifiedLocation.Equals(mTempotBookLocation))
			{
				mLastNotifiedLocation.Copy(mTempotBookLocation);			
				
				otMutableArray<otObject> data = new otMutableArray<otObject>();
				otBookLocation loc = new otBookLocation(mTempotBookLocation);
				data.Append(this);
				data.Append(loc);
		
				otNotificationCenter.Instance().PostNotificationWithDataAfterDelayOnMainThread(this, otNotificationCenter.TextEngineLocationChangeEvent, data,0);
				fireChangeLocation = false;		
			}
		}
			
		if(fireChangeLocation)
		{
			otMutableArray<otObject> data = new otMutableArray<otObject>();
			otBookLocation loc = new otBookLocation(mTempotBookLocation);
			data.Append(this);
			data.Append(loc);

			otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.TextEngineLocationChangeEvent, data);
		}
		
		// The finished-draw notification is not posted on iPhone or Mac.
		if(!otDevice.Instance().IsIPhone() && !otDevice.Instance().IsMac())
			otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.TextEngineFinishedDraw, this);

		
	}	
			
}

}
