package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.bookDatabase.Database11;
import core.otBook.bookDatabase.parser.Db11Parser;
import core.otBook.library.otDocument;
import core.otBook.library.otLibrary;
import core.otBook.search.SearchEngine;
import core.otBook.search.otSearchHit;
import core.otBook.search.otSearchResultSet;
import core.otBook.util.otBookLocation;
import core.otBook.util.otSearchParam;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.font.otFont;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otStack;
import core.otFoundation.util.otString;
import core.otReader.css.otDefaultStyleDataSource;
import core.otReader.css.otDocStyleDataSource;
import core.otReader.css.otStyle;
import core.otReader.css.otStyleManager;
import core.otReader.css.otWindowStyleManager;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.workbook.otWorkBook;
import core.otReader.workspaces.IContentTabRootObject;

/**
 * Text engine that also acts as a content tab root and a scrolling-reset listener. Each instance
 * registers itself for change-location, settings-change, last-read-on-another-device and
 * product-replaced notifications when it is built, and starts with the continuous-text offscreen
 * buffer manager active.
 */
public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener {

	/**
	 * The returned array ends with a '\0', so its length is the name length plus one: "TextEngine"
	 * gives 11 chars. GetClassName must return the same value.
	 */
	public static char[] ClassName() {return ("TextEngine" + '\0').toCharArray();}
	@Override
	public char[] GetClassName() {return ("TextEngine" + '\0').toCharArray();}

	private static final otColor ANDROID_BACKGROUND_COLOR = new otColor(255, 255, 255, 255);
	
	// cached title
	protected otString mCachedTitle = null;
	
	protected boolean mIsScrolling = false;
	
	// shutting down
	protected boolean mShuttingDown = false;
	
	protected int  mCurrentLevel = 1;
	protected int mStylePushPopCount = 0;
	
	protected int mSpaceSize;
	// width of the inter linear lines
	protected int mInterlinearLineWidth = 0;
	
	// INTERLINEAR RELATED VARIABLES
	protected int mInterlinearCellHeight;
	protected int mInterMaxWordWidth;
	protected otString mIntGlossWord;
	protected int mIntGlossID;
	protected otString mIntStrongsWord;
	protected int mIntStrongsID;
	protected otString mIntOriginalWord;
	protected otMutableArray<otObject> mIntGlossWordCollection = new otMutableArray<otObject>();
	protected otMutableArray<otObject> mIntStrongsWordCollection = new otMutableArray<otObject>();
	protected otMutableArray<otObject> mIntOriginalWordCollection = new otMutableArray<otObject>();
	protected otMutableArray<otObject> mIntMaxWordLengthCollection = new otMutableArray<otObject>();
	protected otMutableArray<otObject> mLeadSyncGroupIds = new otMutableArray<otObject>();
	protected otMutableArray<otObject> mMemberOfSyncGroupIds = new otMutableArray<otObject>();

	protected int mOffsetAtOkPortionOfLine;
	protected int mRecordAtOkPortionOfLine;
	protected int mLastBreakingPoint;
	protected int mLastBreakingPointBeforeSpace;
	protected int mLastNewLineReturnValue;
	protected int mScreenY;
	protected int mPageTop;
	protected int mMaxHeightLine;
	protected int mMaxAscender;
	protected int mMaxDescender;
	protected int mMaxHeightLineInNonBreakingSection;
	protected int mMaxDescenderInNonBreakingSection;
	protected int mMaxAscenderInNonBreakingSection;
	protected int mX;
	protected int mY;
	protected otSearchHit mCurrentSearchHit = null;
	protected boolean mInBoldTag = false;
	protected boolean mInItalicTag = false;
	protected boolean mInSuperscriptTag = false;
	protected boolean mInSmallcapsTag = false;
	protected boolean mInPoetryTag = false;
	protected boolean mInOrdered_listTag = false;
	protected boolean mInUnordered_listTag = false;
	protected boolean mInInterlinearTag;
	protected boolean mInQuestionTag;
	protected boolean mInFillinTag;
	protected boolean mInCheckMarkTag;
	protected boolean mInHyperlinkAtOkPortionOfLine;
	protected boolean mRenderedAnListElement;
	protected boolean mRenderedFirstHyperlinkWord;
	protected boolean mIsTableImage = false;
	protected otSearchParam mCurrentSearchParam = null;
	protected SearchEngine mCurrentSearchEngine = null;
	protected boolean mUseCurrentHitHighlightForSearchResult;
	protected otFont mSettingsOverrideFont = null;
	protected otFont mSettingsOverrideGreekFont = null;
	protected otFont mSettingsOverrideHebrewGlyphFont = null;
	protected otFont mSettingsOverrideHebrewUnicodeFont = null;
	protected boolean mIgnoreNextPostSyncEvent = false;
	
    protected otDrawPrimitives mDirectDrawPrimitives = null;

	protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();
	protected boolean mInterlinearWordWrapped = false;

	protected int mEm = 20;
	protected TableImage mTable = null;
	protected boolean mRenderingTable = false;
	protected boolean mShowHighlights = true;
	protected boolean mHighlighting;
	protected otColor mSaveBackColor;
	protected boolean mExcludeWordsFromCopy;
	protected int mHighlightStartingXPos;
	protected WordContext mHighlightStartWord;
	protected WordContext mHighlightEndWord;
	protected int mHighlightEndWord_offset;
	protected int mHighlightEndWord_record;
	protected int mHighlightStartWord_offset;
	protected int mHighlightStartWord_record;

	protected int mRecord;
	protected int mOffset;
	protected otString mChapterNum;
	protected int mBorderInset;
	public int  mIPhoneScrollOffset;
	protected int mRenderOneTagSection;
	protected int mRenderOneTagSectionCount;
	protected Database11 mpDB;
	protected boolean mSpaceOk;
	protected boolean mIsLightweight;
	protected boolean mIgnoreJumpToBeginningOnNextChangeLocation;
	public otImage mLineBuffer;
	protected otImage mLeftToRightLineBuffer;
	protected otImage mRightToLeftLineBuffer;
	protected otColor mSetBackgroundColor;
	protected int mLineBufferWidth;
	protected int mLineBufferHeight;
	protected otArray<otBookLocation> mRecordAndOffsetLocationsToHighlight;
	protected otSearchResultSet mCurrentSearchResultSet;
	protected boolean mDoParseAndRenderer;
	protected boolean mRenderVarsSetFromOffscreenInitialization;
	protected boolean mInitFromTagStack;
	protected boolean mTurnOffMarkForLineBreak;
	protected boolean mTurnOnMarkForLineBreakAfterNextWord;
	protected boolean mDoingTagStackInitialization;
	protected boolean mHighlightersAlreadySetForNextInitialization;
	protected int mMixedLtrRtlOneLineWidth;
	protected int mMixedLtrRtlOneLineIndent;
	protected int mRTLBufferCommittDstX;
	protected int mRTLBufferCommittWidth;
	protected int mRTLBufferCommittSrcX;
	protected int mTextHighlightStartRecord;
	protected int mTextHighlightStartOffset;
	protected int mTextHighlightEndRecord;
	protected int mTextHighlightEndOffset;
	protected otBookLocation mTextHighlightStartVerse;
	protected otBookLocation mTextHighlightEndVerse;
	protected int mJustGetLinesForRecord;
	protected int mSavedLTRYPosForDirectDraw;
	protected TextEngineOTMLParser mpOTMLParser;
	protected Db11Parser mpDb11Parser;
	protected TextEngineDataParser mpParser;
	protected otDocument mpDoc;
	protected boolean mInSpecialCaseRenderAhead;
	protected boolean mRenderingOneLineJustifiedText;
	protected ContinuesTextOffscreenBufferManager mContinuesTextOffscreenBufferManager;	// default of continues text style window
	protected MultiColumnOffscreenBufferManager   mMultiColumnOffscreenBufferManager;
	protected IOffscreenBufferManager mOffscreenBufferMgr;
	protected otMutableArray<otObject> mTempLineWordContext;
	protected WordContext mCurrentWordContext;
	protected HyperlinkContext mSelectedHyperlink;
	protected boolean mInHyperlink;
	protected boolean mUnderlineHyperlink;
	protected int mExtraHyperlinkSpace;
	protected boolean mMarkSetForLineBreak;
	protected boolean mDontReverseRTLwords;
	protected boolean mChangeLocationOnNextDraw;
	protected otBookLocation mCurrentRenderingLocation;
	protected boolean mTrackWordContext;
	protected boolean mTrackHyperlinks;
	protected boolean mWordRenderedAfterLocationMarker;
	protected boolean mHasRenderedWordOnLine;
	protected int mBaselineRenderingOffset;
	protected otStyle mCurrentStyle;
	protected TagStack mTagStack;
	protected TagStack mTagStackAtOkPortionOfLine;
	protected HyperlinkContext mHyperlinkContextAtOkPortionOfLine;
	protected otStack mStyleStack;
	protected char []mTempCharArray;
	protected otBookLocation mTempotBookLocation;
	protected otBookLocation mLastNotifiedLocation;
	protected otBookLocation mLastNotifiedLocationEnd;
	protected boolean mRenderOnlyOneLine;
	protected boolean mTurnOffUserNoteChecking;
	protected int mRenderPastYOffset;
	protected int mWrapPastYOffset;
	protected boolean mHighlightSearchResult;
	protected boolean mResetScrollingPositionOnNextDraw;
	protected HyperlinkContext mCurrentHyperlink;
	protected int mVisibleHeight;
	protected HyperlinkContext mQuickDrawHyperlink;
	protected HyperlinkContext mHyperlinkContextAtStartOfLine;
	protected int mLastLocationRecord;
	protected int mLastLocationOffset;
	protected boolean mRenderRightToLeft;
	protected int mOutlineIndentationLevel;
	protected int mWidthOfEUsingDefaultFont;
	protected int mHeightOfEUsingDefaultFont;
	protected boolean mPageScrollingMode;
	protected boolean mForNextPageModeCurrentDrawRoundToTopOfLine;
	protected boolean mEraseFullLineBufferHeight;
	protected boolean mPageMode;
	protected int mPageBottom;
	protected int mHyperlinkYOffset;
	protected int mPageRec;
	protected int mPageOffset;
	public boolean mIsArabic;
	public boolean mIsChinese;
	
	protected boolean mHighlightOn;
	
	protected boolean mEndOfDocument;
	
	protected boolean mReadingButtonAtLastVerseEver;
	protected otMutableArray<otObject> mButtons;
	protected TEButton mRenderOnNextVerseLocation;

    protected otDefaultStyleDataSource mStyleDataSource;
    protected otDocStyleDataSource mDocStyleDataSource;
    protected otStyleManager mStyleManager;
    
    protected otString mAnswer;
    
    protected otWorkBook mWorkBook;
    
    protected otString mWindowType;

    /* active highlights */
    protected otMutableArray<SingleLineHighlight> mActiveBCVHighlights;
	protected otMutableArray<SingleLineHighlight> mActiveROHighlights;
	protected otMutableArray<SingleLineHighlight> mStartOfLineBCVHighlights;
	protected otMutableArray<SingleLineHighlight> mStartOfLineROHighlights;
	
	protected otMutableArray<otObject> mWordsToHighlight;
	
	protected otColor mColorForHighlight;
	
	protected boolean mSuppressHistoryEvents;
	
	protected boolean mClearBackHistoryOnNextHistoryEvent;
	
	protected otReaderSettings mReaderSettings;
	
    protected long mCachedTextEngineID;

    public boolean bAddHistoryEventOnPaint;
    
    protected otBookLocation mJustRenderedTEButtonAtLocation;
    
    protected boolean isBible;
    
    protected long mLastDocID;
    
	/**
	 * Only raises the flag. Nothing in this class clears it.
	 */
	public void ClearBackHistoryOnNextHistoryEvent() {
		mClearBackHistoryOnNextHistoryEvent = true;
	}

	
	public TextEngine () {
		
		// Android instances start with highlights hidden. Every other device starts with them
		// shown.
		if (otDevice.Instance().IsAndroid())
			mShowHighlights = false;
		
		mHighlighting = false; 
		mSaveBackColor = null;
		mRecord = 0; 
		mOffset = 0;
		mChapterNum = new otString();
		// mLineBufferInfo already exists here because field initializers run before the
		// constructor body.
		mLineBufferInfo.mLineInfo.record = 0; 
		mLineBufferInfo.mLineInfo.offset = 0;
		mBorderInset = 0;
		mIPhoneScrollOffset = 0;
		mRenderOneTagSection = -1;
		mRenderOneTagSectionCount = 0;
		mpDB = null;
		mSpaceOk = false; 
		mIsLightweight = false;
		mLineBuffer = null;
		mLeftToRightLineBuffer = null;
		mRightToLeftLineBuffer = null;
		mSetBackgroundColor = null; 
		mLineBufferWidth = 0;
		mLineBufferHeight = 0;
		mRecordAndOffsetLocationsToHighlight = null;
		mCurrentSearchResultSet = null;
		mMaxHeightLine = 0; 
		mMaxAscender = 0; 
		mMaxDescender = 0;
		mMaxHeightLineInNonBreakingSection = 0; 
		mMaxDescenderInNonBreakingSection = 0;
		mMaxAscenderInNonBreakingSection = 0;
		mDoParseAndRenderer = true; 
		mRenderVarsSetFromOffscreenInitialization = false; 
		mLineBufferInfo.mDoFalseRender = false;
		mInitFromTagStack = false;
		mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse = false; 
		mTurnOffMarkForLineBreak = false;
		mTurnOnMarkForLineBreakAfterNextWord = false;
		mDoingTagStackInitialization = false;
		mHighlightersAlreadySetForNextInitialization = false;
		// These positions and widths start at -1 rather than 0, so a check against -1 tells "not
		// set" apart from offset 0 of record 0.
		mMixedLtrRtlOneLineWidth = -1;
		mMixedLtrRtlOneLineIndent = -1;
		mRTLBufferCommittDstX = -1;
		mRTLBufferCommittWidth = -1;
		mRTLBufferCommittSrcX = -1;
		mTextHighlightStartRecord = -1;
		mTextHighlightStartOffset = -1;
		mTextHighlightEndRecord = -1;
		mTextHighlightEndOffset = -1;
		mTextHighlightStartVerse = null;
		mTextHighlightEndVerse = null;
		mJustGetLinesForRecord = -1;
		mSavedLTRYPosForDirectDraw = -1;
		mpOTMLParser = null;
		mpDb11Parser = null;
		mpParser = null;
		mpDoc = null;
		mInSpecialCaseRenderAhead = false;
		mLineBufferInfo.mLineInfo.isFirstLineOfPage = false;
		mRenderingOneLineJustifiedText = false;
		// Both offscreen managers are given this engine while it is still being constructed. Only
		// the continuous-text manager becomes the active mOffscreenBufferMgr.
		mContinuesTextOffscreenBufferManager = new ContinuesTextOffscreenBufferManager(this);
		mMultiColumnOffscreenBufferManager = new MultiColumnOffscreenBufferManager(this);

		mOffscreenBufferMgr = mContinuesTextOffscreenBufferManager;
		mTempLineWordContext = new otMutableArray<otObject>();
		mCurrentWordContext = null;
		mSelectedHyperlink = null;
		mInHyperlink = false;
		mUnderlineHyperlink = false;
		mExtraHyperlinkSpace = 1;
		// Only touch-sensitive devices raise this from 1 to 15.
		if (otDevice.Instance().IsTouchSensitive()) mExtraHyperlinkSpace = 15;
		mMarkSetForLineBreak = false;
		mDontReverseRTLwords = false;
		mChangeLocationOnNextDraw = false;
		mCurrentRenderingLocation = new otBookLocation();
		mTrackWordContext = true;
		mTrackHyperlinks = true;
		mWordRenderedAfterLocationMarker = false;
		mHasRenderedWordOnLine = false;
		mBaselineRenderingOffset = 0;
		mCurrentStyle = null;
		mTagStack = new TagStack(8);
		mTagStackAtOkPortionOfLine = new TagStack(8);
		mHyperlinkContextAtOkPortionOfLine = null;
		mStyleStack = new otStack();
		mTempCharArray = new char[24];
		mTempotBookLocation = new otBookLocation();
		mLastNotifiedLocation = new otBookLocation();
		mLastNotifiedLocationEnd = new otBookLocation();
		mLastNotifiedLocation.Clear();
		mLastNotifiedLocationEnd.Clear();
		// After Clear, only the start location is given the verse -1, -1, -1.
		// mLastNotifiedLocationEnd keeps just the cleared state.
		mLastNotifiedLocation.SetVerse(-1, -1, -1);
		mRenderOnlyOneLine = false;
		mTurnOffUserNoteChecking = false;
		mRenderPastYOffset = -1;
		mWrapPastYOffset = -1;
		mHighlightSearchResult = false;
		mResetScrollingPositionOnNextDraw = false;
		mCurrentHyperlink = null;
		mVisibleHeight = 0;
		mQuickDrawHyperlink = null;
		mHyperlinkContextAtStartOfLine = null;
		mLineBufferInfo.mLineInfo.startOfLineOkPlaceToStartRenderingForBackwardsScrolling = true;
		mLastLocationRecord = -1;
		mLastLocationOffset = -1;
		mLineBufferInfo.mCenter = false;
		mRenderRightToLeft = false;
		mOutlineIndentationLevel = 0;
		mLineBufferInfo.mLineInfo.mPixelIndentAmount = 0;
		mWidthOfEUsingDefaultFont = 0;
		mHeightOfEUsingDefaultFont = 0;
		mPageScrollingMode = false;
		mForNextPageModeCurrentDrawRoundToTopOfLine = true;
		mEraseFullLineBufferHeight = false;
		mPageMode = false;
		mLineBufferInfo.mLineInfo.pageAlignment = 1;
		mPageBottom = 0;
		mHyperlinkYOffset = 0;
		mPageRec = 0;
		mPageOffset = 0;
		mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = 0;
		mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = false;
		mIsArabic = false;
		mIsChinese = false;
		mHighlightOn = false;
		mEndOfDocument = false;
		mReadingButtonAtLastVerseEver = false;
		mButtons = new otMutableArray<otObject>();
		mRenderOnNextVerseLocation = null;
        
        mStyleDataSource = null;
        mDocStyleDataSource = null;
        mStyleManager = null;

        mAnswer = null;
			
		mWorkBook = null;
		
		mWindowType = new otString();
	
		mActiveBCVHighlights = new otMutableArray<>();
		mActiveROHighlights = new otMutableArray<>();
		mStartOfLineBCVHighlights = new otMutableArray<>();
		mStartOfLineROHighlights = new otMutableArray<>();
		
		mInInterlinearTag = false;
		mWordsToHighlight = new otMutableArray<otObject>();
		mColorForHighlight = new otColor();
		
		mSuppressHistoryEvents = false;
		
		mClearBackHistoryOnNextHistoryEvent = false;
		
		// These calls hand this to the notification center before the constructor finishes. Any
		// field a notification handler reads must be assigned above this point, because
		// mReaderSettings and every field set after it still holds its Java default (null, false
		// or 0) until the constructor returns.
		otNotificationCenter.Instance().RegisterObjectForNotification(this,otNotificationCenter.ChangeLocationEvent);
		
		// respond to the settings change event
		otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.SettingsChangeEvent);
		
		// respond to a change in last read location
		otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.LastReadLocationUpdatedOnAnotherDevice);
		// This event name comes from otLibrary, not from otNotificationCenter like the three
		// registrations above.
		otNotificationCenter.Instance().RegisterObjectForNotification(this, otLibrary.ProductReplacedInLibraryNotification);
		
		// This is the shared otReaderSettings instance, not a per-engine copy.
		mReaderSettings = otReaderSettings.Instance();
		
		mCachedTextEngineID = -1;
		bAddHistoryEventOnPaint = false;
		mJustRenderedTEButtonAtLocation = null;
		
		isBible = false;
		
		mLastDocID = -1;
	}



	public void SetLightweightTextEngine(boolean value) { mIsLightweight = value;}
	public boolean IsLightweight() {return mIsLightweight; }
	
	public otFont GetSettingsOverrideFont() {
		return mSettingsOverrideFont;
	}
	
	/**
	 * The check compares references, so passing the font already set does nothing. Passing null
	 * removes the override.
	 */
	public void SetSettingsOverrideFont(otFont font) {
		if (mSettingsOverrideFont != font) {
			mSettingsOverrideFont = null;
			mSettingsOverrideFont = font;
		}
	}
	
	public otFont GetSettingsOverrideGreekFont() {
		return mSettingsOverrideGreekFont;
	}
	
	/**
	 * Same reference check as SetSettingsOverrideFont. Null removes the Greek override.
	 */
	public void SetSettingsOverrideGreekFont(otFont font) {
		if (mSettingsOverrideGreekFont != font) {
			mSettingsOverrideGreekFont = null;
			mSettingsOverrideGreekFont = font;
		}
	}

	public otFont GetSettingsOverrideHebrewGlyphFont() {
		return mSettingsOverrideHebrewGlyphFont;
	}

	/**
	 * Same reference check as SetSettingsOverrideFont. Null removes the Hebrew glyph override.
	 */
	public void SetSettingsOverrideHebrewGlyphFont(otFont font) {
		if (mSettingsOverrideHebrewGlyphFont != font) {
			mSettingsOverrideHebrewGlyphFont = null;
			mSettingsOverrideHebrewGlyphFont = font;
		}
	}

	public otFont GetSettingsOverrideHebrewUnicodeFont() {
		return mSettingsOverrideHebrewUnicodeFont;
	}

	/**
	 * Same reference check as SetSettingsOverrideFont. Null removes the Hebrew Unicode override.
	 */
	public void SetSettingsOverrideHebrewUnicodeFont(otFont font) {
		if (mSettingsOverrideHebrewUnicodeFont != font) {
			mSettingsOverrideHebrewUnicodeFont = null;
			mSettingsOverrideHebrewUnicodeFont = font;
		}
	}
	
	/**
	 * mWindowType is never replaced, only written through Strcpy, so a reference taken from
	 * GetWindowType sees the new value. The style manager is rebuilt only when a document is set.
	 * With no document, mStyleManager keeps whatever it held before, which is null for a fresh
	 * engine.
	 */
	public void SetWindowType(otString wt) {
		mWindowType.Strcpy(wt);
		if (mpDoc != null) {
			mStyleManager = null;
			mStyleManager = otWindowStyleManager.Instance().CreateStyleManager(mWindowType, mpDoc);
		}
	}
	
	/**
	 * Mirrors the otString overload, so any change must be made to both.
	 */
	public void SetWindowType(char[] wt) {
		mWindowType.Strcpy(wt);
		if (mpDoc != null) {
			mStyleManager = null;
			mStyleManager = otWindowStyleManager.Instance().CreateStyleManager(mWindowType, mpDoc);
		}
	}
	
	public int GetPrimaryDisplayFontGroup () {
		// font group 1 when there is no document
		int primaryFontGroup = 1;
		if (mpDoc != null)
			primaryFontGroup = mpDoc.GetPrimaryDisplayFontGroup();
		return primaryFontGroup;
	}
	
	/**
	 * With no document the group is 1, so this returns false.
	 */
	public boolean PrimaryFontIsHebrew() {
		// font groups 4 and 2 are the Hebrew ones
		return (GetPrimaryDisplayFontGroup() == 4 ||
				GetPrimaryDisplayFontGroup()==2 ? true : false);
	}
	
	/**
	 * Returns the field itself, not a copy. A caller that edits it changes the engine's window
	 * type without the style manager being rebuilt.
	 */
	public otString GetWindowType() {
		return mWindowType;
	}
	
	/**
	 * Returns the live array, so ids added later through AddLeadSyncGroupId also appear in it.
	 */
	public otMutableArray<otObject> GetLeadSyncGroupIds() {
		return mLeadSyncGroupIds;
	}
	
	/**
	 * Stores a new otString built from the argument rather than the argument itself. There is no
	 * duplicate check, so adding the same id twice stores it twice.
	 */
	public void AddLeadSyncGroupId(otString syncGroupId) {
		otString sid = new otString(syncGroupId);
		mLeadSyncGroupIds.Append(sid);
	}
	
	/**
	 * Same as AddLeadSyncGroupId, including the lack of a duplicate check, but it fills
	 * mMemberOfSyncGroupIds.
	 */
	public void AddMemberOfSyncGroupId(otString syncGroupId) {
		otString sid = new otString(syncGroupId);
		mMemberOfSyncGroupIds.Append(sid);
	}
	
}
