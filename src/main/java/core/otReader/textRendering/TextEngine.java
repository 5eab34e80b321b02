package core.otReader.textRendering;

import core.deprecated.otFramework.common.gui.screens.otScreenMgr;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.deprecated.otFramework.common.gui.widgets.otScrollPane;
import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.annotations.otManagedHighlighter;
import core.otBook.bibleInfo.otBibleInfo;
import core.otBook.bibleInfo.otDocBibleInfo;
import core.otBook.bookDatabase.Database11;
import core.otBook.bookDatabase.DbNavData;
import core.otBook.bookDatabase.DbNavDataParser;
import core.otBook.bookDatabase.otDatabaseLocation;
import core.otBook.bookDatabase.otNavBuilder;
import core.otBook.bookDatabase.parser.Db11Parser;
import core.otBook.bookDatabase.parser.IParserListener;
import core.otBook.history.otHistoryContextManager;
import core.otBook.history.otManagedHistoryEvent;
import core.otBook.library.drm.DRMManager;
import core.otBook.library.otDocument;
import core.otBook.library.LibraryData;
import core.otBook.library.otLibrary;
import core.otBook.library.util.otLastReadLocation;
import core.otBook.search.SearchEngine;
import core.otBook.search.otSearchHit;
import core.otBook.search.otSearchResultSet;
import core.otBook.util.otBCV;
import core.otBook.util.otBookLocation;
import core.otBook.util.otSearchParam;
import core.otFoundation.application.android.otAndroidApplication;
import core.otFoundation.application.otErrorManager;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.device.otDevice;
import core.otFoundation.file.otByteParser;
import core.otFoundation.file.otFileIO;
import core.otFoundation.file.otPathManager;
import core.otFoundation.font.otFont;
import core.otFoundation.font.otFontManager;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.image.otImageManager;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.object.otAutoReleasePool;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otDword;
import core.otFoundation.types.otInt64;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otDictionary;
import core.otFoundation.util.otFormattedStringBuilder;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otRect;
import core.otFoundation.util.otStack;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;
import core.otReader.css.otDefaultStyleDataSource;
import core.otReader.css.otDocStyleDataSource;
import core.otReader.css.otStyle;
import core.otReader.css.otStyleManager;
import core.otReader.css.otWindowStyleManager;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.util.otFileHandler;
import core.otReader.util.otFileOpenAttempt;
import core.otReader.util.otHyperlinkEvent;
import core.otReader.util.otHyperlinkHandler;
import core.otReader.workbook.otWorkBook;
import core.otReader.workspaces.IContentTabRootObject;
import core.otReader.workspaces.otWorkspaceContextManager;
import unnamed.SettingsKeys;

/**
 * Text engine that also acts as a content tab root and a scrolling-reset listener. Each instance
 * registers itself for change-location, settings-change, last-read-on-another-device and
 * product-replaced notifications when it is built, and starts with the continuous-text offscreen
 * buffer manager active.
 */
public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener, core.otBook.search.otRenderedTextSource {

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
	/** How far the text is scrolled: the document y shown at the top of the view. */
	public int  mScrollOffset;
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
	// TEButton

	/**
	 * Removes only the first entry equal to syncGroupId; an id that is absent leaves the list
	 * unchanged. Every entry must be an otString.
	 */
	public void RemoveMemberOfSyncGroupId(otString syncGroupId) {
		int index = 0;
		int len = this.mMemberOfSyncGroupIds.Length();
		while (index < len) {
			
			otString sid = (otString) this.mMemberOfSyncGroupIds.GetAt(index);
			// Breaking right after RemoveAt keeps the cached length from running past the
			// shortened list.
			if (sid.Equals(syncGroupId)) {
				this.mMemberOfSyncGroupIds.RemoveAt(index);
				break;
			}
			
			index++;
		}
	}

	public otMutableArray<otObject> GetMemberOfSyncGroupIds() {
		return this.mMemberOfSyncGroupIds;
	}

	/**
	 * Same rule as RemoveMemberOfSyncGroupId: only the first match is removed.
	 */
	public void RemoveLeadSyncGroupId(otString syncGroupId) {
		int index = 0;
		int len = this.mLeadSyncGroupIds.Length();
		while (index < len) {

			otString sid = (otString) this.mLeadSyncGroupIds.GetAt(index);
			if (sid.Equals(syncGroupId)) {
				this.mLeadSyncGroupIds.RemoveAt(index);
				break;
			}

			index++;
		}
	}

	public boolean IgnoreNextPostSyncEvent() {
		return mIgnoreNextPostSyncEvent;
	}

	public void SetIgnoreNextPostSyncEvent(boolean ignore) {
		mIgnoreNextPostSyncEvent = ignore;
	}

	public void SetShutdownFlag(boolean value) {
		mShuttingDown = value;
	}

	/**
	 * A blocked document only posts a notification and leaves the current document and buffers as
	 * they were. Any other document closes the current one first, then picks a parser and restores
	 * a reading location.
	 */
	public void Open(otDocument doc) {
		mCachedTitle = null;
		mShuttingDown = false;

		mCachedTitle = null;

		boolean shouldBlockAccessToDocument = doc.ShouldBlockAccess();

		if (shouldBlockAccessToDocument) {
			// DRM blocks access: report the failed open attempt with the matching policy
			otFileOpenAttempt attempt = new otFileOpenAttempt(doc, this);
			attempt.SetRelevantDocumentDefinition(DRMManager.Instance().GetBestMatchDRMPolicyForDocument(doc.GetDocId()));
			otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(this, otNotificationCenter.DRMBlockedAccess , attempt); 
		}
		else {
			if (doc.ShouldPromptOnAccess()) {
				otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(this, otNotificationCenter.DRMPromptOnAccess, doc);
			}

			this.mInInterlinearTag = false;
			this.mInBoldTag = false;
			this.mInItalicTag = false;
			this.mInSuperscriptTag = false;
			this.mInSmallcapsTag = false;
			this.mInPoetryTag = false;
			this.mInOrdered_listTag = false;
			this.mInUnordered_listTag = false;

			boolean frontPage;

			SetSearchResults(null,null,null);	// search results from an earlier doc, will be wrong after opening new doc

			this.mRecordAndOffsetLocationsToHighlight = null;			
			mWorkBook = null;
			frontPage = false;
			this.mPageMode = frontPage;
			// This has to run before mpDoc is replaced, so that the previous document's state is
			// the one closed.
			Close();

			this.mpDoc = null;
			this.mpDoc = doc;
			this.mLastDocID = doc.GetDocId();
			this.mQuickDrawHyperlink = null;
			this.mpDB = null;
			// Bit 0 of the user categories marks the document as a Bible.
			isBible = (this.mpDoc.GetUserCategories() & 1L) != 0L;

			if (this.mpDoc.IsPlainTextDocument()) {
				// The parser object is reused across opens. Clearing mpDb11Parser makes a later
				// database open create a fresh one.
				if (this.mpOTMLParser == null)
					this.mpOTMLParser = new TextEngineOTMLParser();
				this.mpParser = this.mpOTMLParser;
				this.mpDb11Parser = null;
			} else {
				this.mpDB = null;
				if (this.mpDoc.IsDownloaded())
					this.mpDB = this.mpDoc.GetDatabase();

				if (this.mpDB == null) {
					int errorNo = otErrorManager.Instance().GetLastError();
					// A zero last error is replaced by 203, so a failed database load always shows
					// a message. Returning here skips the parser open and every notification
					// below.
					if (errorNo == 0)
						errorNo = 203;

					otErrorManager.Instance().ShowErrorMsg(errorNo);
					return;
				}

				if (this.mpDb11Parser == null)
					this.mpDb11Parser = new Db11Parser();

				this.mpParser = this.mpDb11Parser;
			}

			// The window type is derived only when none is set yet. Ids outside this list and
			// below 100 leave it empty. Ids of 100 and up become "generic" plus the id, so 105
			// gives "generic105".
			if (this.mWindowType.Length() <= 0) {
				long engineId = GetEngineId();
				if (engineId == 1) {
					SetWindowType("window1\0".toCharArray());
				}
				else if (engineId == 2) {
					SetWindowType("window2\0".toCharArray());
				}
				else if (engineId == 20) {
					SetWindowType("popup\0".toCharArray());
				}
				else if (engineId == 10) {
					SetWindowType("morph\0".toCharArray());
				}
				else if (engineId == 13) {
					SetWindowType("side_outline\0".toCharArray());
				}
				else if (engineId == 11) {
					SetWindowType("window2\0".toCharArray());
				}
				else if (engineId == 16) {
					SetWindowType("popup\0".toCharArray());
				}
				else if (engineId == 12) {
					SetWindowType("related_content_cell_view\0".toCharArray());
				}
				else if (engineId >= 100) {
					otString type = new otString("generic\0".toCharArray());
					type.AppendInt64(engineId);
					SetWindowType(type.GetWCHARPtr());
				}
			}
			else {
				SetWindowType(this.mWindowType);
			}

			this.mTempotBookLocation.Clear();
			// The listener is set before Open so that parse callbacks already reach this engine.
			this.mpParser.SetParserListener(this);
			this.mpParser.Open(this.mpDoc);

			this.mRecord = this.mpParser.GetStartTextRecord();
			this.mOffset = 0;

			this.mLineBufferInfo.mLineInfo.record = this.mRecord;
			this.mLineBufferInfo.mLineInfo.offset = this.mOffset;

			this.mCurrentRenderingLocation.Clear();
			this.mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Clear();
			this.mLineBufferInfo.mStartOfLineLocation.Clear();
			this.mSpaceSize = 0;
			this.mLastBreakingPoint = 0;
			this.mScrollOffset = 0;
			this.mDoParseAndRenderer = true;
			this.mSpaceOk = false;

			// All buffers are erased in the new back colour so nothing from the previous document
			// is drawn.
			this.mOffscreenBufferMgr.SetBackColor(GetBackColor());
			this.mOffscreenBufferMgr.EraseAllBuffers();

			SetDirtyFlag(true);

			otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.DocumentOpenedEvent, this);

			// Restore the last read location of the document
			if (!this.mIsLightweight && !this.mpDoc.IsPlainTextDocument() && this.mpDB != null) {
				otBookLocation mLastLocation = new otBookLocation();
				// Verse-navigable databases use the device-wide last Bible location rather than a
				// per-document one.
				if (this.GetDatabase().HasVerseNavigation()) {
					otLastReadLocation loc = otLastReadLocation.GetLastReadBibleLocationOnThisDevice();
					if (loc != null)
						mLastLocation.SetVerse((int)loc.GetBook(), (int)loc.GetChapter(), (int)loc.GetVerse());
				}
				else {
					otLastReadLocation loc = otLastReadLocation.GetExistingLastReadLocationForDocumentOnThisDevice(this.mpDoc);
					if (loc != null) {
						mLastLocation.SetAbsoluteRecordOffset((int) loc.GetAbsoluteRecord(), (int)loc.GetAbsoluteOffset(), this.mpDoc.GetDocId());
					}
					else {
						//no last read location, check the history context manager to see if there's an event we can open to
						otManagedHistoryEvent lastEvent = otHistoryContextManager.Instance().GetMostRecentEventInDocument(doc.GetDocId());
						if (lastEvent != null) {
							mLastLocation.Copy(lastEvent.GetLocation());
						}
					}
				}

				if (!mLastLocation.HasRecordOffset() && mLastLocation.GetBook() > 0) // no absolute record, but we have bible info
					GetRecOffsetFromVerse(mLastLocation);

				int record = mLastLocation.GetAbsoluteRecord();
				int offset = mLastLocation.GetAbsoluteOffset();

				int startRecord = this.mpParser.GetStartTextRecord();
				// endRecord is exclusive. A start of 10 with 5 text records gives records 10 to
				// 14.
				int endRecord = startRecord + this.mpParser.GetNumberTextRecords();
				doc.GetPdbFile().SetStartTextRecord(startRecord); // cache start text record in the pdb file

				// The restored record and offset are applied on the next draw, not here.
				this.mChangeLocationOnNextDraw = true;
				SetDirtyFlag(true);

				// Range check our recollected absolute record!
				if ((record >= startRecord) && (record < endRecord) && (offset < this.mpParser.GetTextRecordSize(record))) {
					// We're good, set readback.
					this.mRecord = record;
					this.mOffset = offset;
				}
				else {
					// Return to beginning of doc!
					this.mRecord = startRecord;
					this.mOffset = 6;
				}

				DoSyncWithOtherEnginesIfOk();

				// one-time copyright notice popup
				int popupRecord = this.mpDB.GetStartRecordForSection(7);
				
				if (popupRecord > 0 && (this.mpDoc.GetUserCategories() & (1<<18)) == 0 && !this.IsCurrentRecordInCopyright()) {
					boolean alreadyDisplayed = false;
					// Settings collection 119 holds the ids of documents whose popup was already
					// shown. Appending after posting makes the popup appear once per document.
					otMutableArray<otObject> docIds = this.mReaderSettings.GetDWordCollectionForId(119);

					int i = 0;
					int len = docIds.Length();
					while (i < len) {

						otDword d = (otDword) docIds.GetAt(i);
						if (d.GetValue() == this.mpDoc.GetDocId()) {
							alreadyDisplayed = true;
						}

						i++;
					}

					if (!alreadyDisplayed) {
						otNotificationCenter.Instance().PostNotificationOnMainThread(this, otNotificationCenter.DisplayOneTimeCopyrightPopup);
						docIds.Append(otDword.otDwordWithDword(this.mpDoc.GetDocId()));
					}
				}
			}

			// grab workbook, only if there is an odb file for the currently opened document

			if (this.mpDB != null && this.mpDB.GetDataSource() != null && this.mpDB.GetDataSource().GetURL() != null) {
				otString user_data_file_name = new otString();
				otString path = new otString();
				otPathManager.Instance().GetDownloadedDocumentsPath(path);
				otURL url = new otURL();
				url.SetFolder(path);
				user_data_file_name.Strcpy((this.mpDB.GetDataSource().GetURL()).GetFileName());
				user_data_file_name.Append(".odb\0".toCharArray());
				url.SetFileName(user_data_file_name);

				otFileIO fio = otFileIO.CreateInstance();
				mWorkBook = null;

				if (fio != null && fio.FileExists(url.GetPathAndFileName())) {
					mWorkBook = new otWorkBook(url, GetDocId());
				}
			}

			// Only engines 1 and 2 mark a document as recently opened in the library.
			if ((GetEngineId() == 1 || GetEngineId() == 2) && this.mpDoc.IsDisplayInLibrary()) {
				LibraryData.Instance().AddToRecentDocuments(this.mpDoc);
			}

			otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.TextEngineFinishedOpening, this);

			if (GetEngineId() == 1) {
				otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.QuabeVioMainWindowContentChanged, this.mpDoc);
			}

			CheckFurthestReadLocationForOpenDocument();
		}
	}

	/**
	 * mpParser must be set by an earlier Open. Each Open sets the listener back to this engine.
	 */
	public void SetParserListener(IParserListener pl) {
		this.mpParser.SetParserListener(pl);		
	}

	/**
	 * mReadingButtonAtLastVerseEver is not reset here.
	 */
	public void ClearAllButtons() {
		this.mButtons.Clear();
		this.mRenderOnNextVerseLocation = null;
	}

	public void AddButton(TEButton button) {
		this.mButtons.Append(button);
		otBookLocation endLoc = button.GetEndLocation();

		// Book 66, chapter 22, verse 21 is matched by number. The flag is only ever set to true in
		// this file.
		if (endLoc != null && endLoc.GetBook() == 66 && endLoc.GetChapter() == 22 && endLoc.GetVerse() == 21)
			this.mReadingButtonAtLastVerseEver = true; // Rev 22:21 is the last verse of the Bible!

		this.mOffscreenBufferMgr.ClearLineTrackingBuffer();
	}

	/**
	 * Releases everything Close leaves behind. Open dereferences mTempotBookLocation,
	 * mCurrentRenderingLocation, mOffscreenBufferMgr and mLineBufferInfo, so those have to be
	 * recreated before the engine is opened again.
	 */
	public void CloseForSleep() {
		Close();
		this.mStyleStack.Clear();
		this.mCurrentStyle = null;
		
		ClearLineWordContext();
		this.mCurrentHyperlink = null;
		
		this.mTempLineWordContext = null;
		this.mCurrentWordContext = null;

		this.mTempotBookLocation = null;

		this.mLineBuffer = null;
		this.mLeftToRightLineBuffer = null;
		this.mLeftToRightLineBuffer = null;
		this.mRightToLeftLineBuffer = null;
		if (this.mOffscreenBufferMgr instanceof otObject) {
			otObject mOffscreenBufferMgr = (otObject)this.mOffscreenBufferMgr;
		}
		this.mOffscreenBufferMgr = null;
		this.mpDb11Parser = null;
		this.mpOTMLParser = null;

		this.mStyleStack = null;

		this.mCurrentRenderingLocation = null;

		this.mTagStack = null;
		this.mTagStackAtOkPortionOfLine = null;

		if (mTempCharArray != null) {
			mTempCharArray = null;
		}
		
		this.mTempCharArray = null;
		this.mTempotBookLocation = null;

		this.mLastNotifiedLocation = null;
		this.mLastNotifiedLocationEnd = null;

		this.mLineBufferInfo = null;
	}
	//tags and links
	// we are in a <ul> tag
	/**
	 * Set when this engine moves in answer to another engine's sync notification.
	 */
	// current record
	// current  Offset
	// offset renderering from this border
	// render only this type of tag
	/// the off screen buffers
	// for handling Mixed Right to Left
	/// these additional variables are used to tell us how should we be letting the line
	/// buffer control the flow.
	/// these additional variables are used between calls nonBreakingWords -- subsec of words in a linebuffer
	/// variable to make line that contains Record register only for that Record
	// temp - words that are added to line buffer - not go into mCurrentLineWordContext till the line is commited
	// for touch sensitive devices, we want to give hyperlinks more space
	// Variables to track styles
	// Styling
	// in viewable window (clientVisible Area)
	// last recorded location from a renderer run
	/**
	 * Compared with the id carried by a product-replaced notification.
	 */

	/**
	 * Returns every rendering field to its start value without discarding the engine. mpDoc is not
	 * reset, and when set it is reopened last, so Open starts from this state.
	 */
	public void OpenFromSleep() {
		//this function can be used to reset the engine after it has been closed but not destroyed for sleep mode
		mShuttingDown = false;
		mCachedTitle = null;
		mCachedTitle = null;
		mLineBufferInfo = new LineBufferInfo();
		mInBoldTag = false;
		mInItalicTag = false;
		mInSuperscriptTag = false;
		mInSmallcapsTag = false;
		mInPoetryTag = false;
		mInOrdered_listTag = false;
		mInUnordered_listTag = false;
		mShowHighlights = true;

		// BlackBerry devices start with highlights hidden.
		if (otDevice.Instance().IsBlackBerry()) {
			mShowHighlights = false;
		}

		mHighlighting = false;
		mSaveBackColor = null;
		mRecord = 0;
		mOffset = 0;
		mLineBufferInfo.mLineInfo.record = 0;
		mLineBufferInfo.mLineInfo.offset = 0;
		mBorderInset = 0;
		mIPhoneScrollOffset = 0;

		mRenderOneTagSection = -1;
		mRenderOneTagSectionCount = 0;
		mpDB = null;
		mSpaceOk = false;
		mLineBuffer = null;

		/// these additional variables are used to tell us how should we be letting the line
		/// buffer control the flow.
		mLeftToRightLineBuffer = null;
		mRightToLeftLineBuffer = null;
		mMaxHeightLine = 0;
		mMaxAscender = 0;
		mMaxDescender = 0;

		/// these additional variables are used between calls nonBreakingWords -- subsec of words in a linebuffer
		mMaxHeightLineInNonBreakingSection = 0;
		mMaxDescenderInNonBreakingSection = 0;
		mMaxAscenderInNonBreakingSection = 0;
		mDoParseAndRenderer = true;
		mRenderVarsSetFromOffscreenInitialization = false;
		mHighlightersAlreadySetForNextInitialization = false;

		mLineBufferInfo.mDoFalseRender = false;
		mInitFromTagStack = false;
		mTurnOffMarkForLineBreak = false;    // first words shouldn't be marked
		mTurnOnMarkForLineBreakAfterNextWord = false;
		mDoingTagStackInitialization = false;

		mMixedLtrRtlOneLineWidth = -1;
		mMixedLtrRtlOneLineIndent = -1;
		mRTLBufferCommittDstX = -1;
		mRTLBufferCommittWidth = -1;
		mRTLBufferCommittSrcX = -1;

		mJustGetLinesForRecord = -1;
		mpOTMLParser = null;
		mpDb11Parser = null;
		mpParser = null;
		mInSpecialCaseRenderAhead = false;
		mLineBufferInfo.mLineInfo.isFirstLineOfPage = false;

		mTempLineWordContext = new otMutableArray<otObject>();
		mCurrentWordContext = null;

		mSelectedHyperlink = null;
		mInHyperlink = false;
		mUnderlineHyperlink = false;
		mExtraHyperlinkSpace = 1;

		// Touch devices widen the extra hyperlink space from 1 to 15.
		if (otDevice.Instance().IsTouchSensitive()) {
			mExtraHyperlinkSpace = 15;
		}

		mMarkSetForLineBreak = false;
		mDontReverseRTLwords = false;
		mChangeLocationOnNextDraw = false;
		mCurrentRenderingLocation = new otBookLocation();
		mTrackWordContext = true;
		mTrackHyperlinks = true;
		mWordRenderedAfterLocationMarker = false;
		mHasRenderedWordOnLine = false;

		mBaselineRenderingOffset = 0;

		mInInterlinearTag = false;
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
		// Verse -1/-1/-1 differs from any real verse, so the first location reached compares
		// unequal to it.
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

		// these variables hold the last recorded location from a finished renderer pass
		mLastLocationRecord = -1;
		mLastLocationOffset = -1;
		mLineBufferInfo.mCenter = false;
		mRenderRightToLeft = false;
		mOutlineIndentationLevel = 0;
		AddPadding();
		mWidthOfEUsingDefaultFont = 0;
		mHeightOfEUsingDefaultFont = 0;
		mPageScrollingMode = false;
		mForNextPageModeCurrentDrawRoundToTopOfLine = true;
		mPageMode = false;
		mLineBufferInfo.mLineInfo.pageAlignment = 1;
		mPageBottom = 0;
		mHyperlinkYOffset = 0;
		mPageRec = 0;
		mPageOffset = 0;
		mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = 0;
		mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = false;
		mIsArabic = false;
		mHighlightOn = false;

		if (mpDoc != null)
		{
			Open(mpDoc);
		}
	}

	/**
	 * Engine 20 never syncs. Syncing needs reader setting 139 plus verse navigation in both
	 * databases, and only book, chapter and verse are copied.
	 */
	public boolean DoSyncWithOtherEnginesIfOk() {
		boolean didSync = false;
		if (GetEngineId() != 20L && GetDatabase() != null) {
			if (mReaderSettings.GetBoolForId(SettingsKeys.LINK_WINDOWS)) {
				if (GetDatabase().HasVerseNavigation()) {
					TextEngineManager manager = TextEngineManager.Instance();
					int len = manager.GetNumberOfTextEngines();
					for (int i = 0; i < len; i++) {
						TextEngine engine = manager.GetTextEngineAt(i);
						if (engine != this) {
							if (engine.GetDatabase() != null) {
								if (engine.GetDatabase().HasVerseNavigation()) {
									if (manager.IsSyncOk(engine, this)) {
										otBookLocation loc = otBookLocation.CreateFromPool();
										engine.GetLocation(loc);
										// A book of 0 or less means the other engine has no verse
										// to follow.
										if (loc.GetBook() > 0) {
											ChangeLocationVerse(loc.GetBook(), loc.GetChapter(), loc.GetVerse(), false, false);

											didSync = true;
										}
										// Returns after the first engine the manager lets this one
										// sync with, even when that engine has no book set; later
										// engines are not tried.
										return didSync;
									}
								}
							}
						}
					}
				}
			}
		}
		return didSync;
	}

	public void SetRenderOneTagSection(int tag) {
		mRenderOneTagSection = tag;
	}

	public void SaveLastLoction() {
		AddCurrentLocationToHistoryAndBackForwardHistory();
	}

	/**
	 * Does nothing when nothing is open. Engine 20 never records its location in history.
	 */
	public void Close() {
		if (IsOpen()) {
			if (GetEngineId() != 20L) {
				// Saved before the record and offset are zeroed below.
				SaveLastLoction();
			}

			mOffscreenBufferMgr.EraseAllBuffers();

			mRecord = 0;
			mOffset = 0;
			mLineBufferInfo.mLineInfo.record = 0;
			mLineBufferInfo.mLineInfo.offset = 0;

			if (mpParser != null) {
				mpParser.Close();
			}
			// With mpDB cleared, IsOpen stays true only for a plain text document, because mpDoc
			// is kept.
			if (mpDB != null) {
				mpDB = null;
			}

			SetDirtyFlag(true);    // cause force regeneration of buffers...
			mSelectedHyperlink = null;
			ClearLineWordContext();
			if (mTempLineWordContext != null) mTempLineWordContext.Clear();
			if (mCurrentWordContext != null) mCurrentWordContext.Clear();
			mCurrentHyperlink = null;
			mWorkBook = null;
			// Makes GetEngineId ask the manager again on its next call.
			mCachedTextEngineID = -1;
		}
	}

	/**
	 * A plain text document counts as open without a database.
	 */
	public boolean IsOpen() {
		return (mpDB != null) || ((mpDoc != null) && (mpDoc.IsPlainTextDocument()));
	}

	/**
	 * Returns the library's instance for this document's id rather than mpDoc itself; null when
	 * not open.
	 */
	public otDocument GetDocument() {
		return IsOpen() ? LibraryData.Instance().GetDocumentFromDocId(mpDoc.GetDocId()) : null;
	}

	public Database11 GetDatabase() {
		return mpDB;
	}

	public otNavBuilder GetNavBuilder() {
		return null;
	}

	public TextEngineDataParser GetParser() {
		return IsOpen() ? mpParser : null;
	}

	public void SetTrackHyperlinks(boolean trackHyperlinks) {
		mTrackHyperlinks = trackHyperlinks;
	}

	/**
	 * The change-location event is handled here alone and is not passed to the superclass. Every
	 * other notification reaches super after its own handling.
	 */
	@Override
	public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData) {
		if (otString.wstricmp(notificationName, otNotificationCenter.ChangeLocationEvent) == 0) {
			otBookLocation location = null;
			if (notificationData instanceof otBookLocation) {
				location = (otBookLocation) notificationData;
			}
			ChangeLocation(location);

			otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(this, otNotificationCenter.RepaintEvent, this);
			otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(this, otNotificationCenter.RepaintEvent, this);
		} else {
			// Matches any notification whose name begins with the sync prefix, so every sync name
			// sharing that prefix lands here.
			if (otString.wstrncmp(notificationName, otNotificationCenter.TextEngineSyncPrefix.toCharArray(), otNotificationCenter.TextEngineSyncPrefix.length()) == 0) {
				otBookLocation loc = (otBookLocation) notificationData;
				otBookLocation tempLoc = new otBookLocation();
				GetLocation(tempLoc);

				// Skips its own posts, hidden engines, engines without verse navigation and
				// engines already at that location. The equality test stops two engines from
				// echoing the same verse back and forth.
				if (sender != this && IsVisible() && GetDatabase() != null && GetDatabase().HasVerseNavigation() && !tempLoc.Equals(loc)) {
					mIgnoreNextPostSyncEvent = true;
					ChangeLocationVerse(loc.GetBook(), loc.GetChapter(), loc.GetVerse(), false, false);
					otNotificationCenter.Instance().PostNotification(this, otNotificationCenter.RepaintEvent_TextEngine);
				}
			} else if (otString.wstricmp(notificationName, otNotificationCenter.SettingsChangeEvent) == 0) {
				boolean inDrawing = false;

				if (!inDrawing) {
					// Engine 20 keeps its background and location, but its buffers are still
					// erased below.
					if (this != TextEngineManager.Instance().GetTextEngineForId(20L)) {
						mOffscreenBufferMgr.SetBackColor(GetBackColor());

						otBookLocation loc = otBookLocation.CreateFromPool();
						GetLocation(loc);
						ChangeLocation(loc);
					}

					mOffscreenBufferMgr.EraseAllBuffers();
					mSelectedHyperlink = null;
					SetDirtyFlag(true);
				}
			} else if (otString.wstricmp(notificationName, otNotificationCenter.LastReadLocationUpdatedOnAnotherDevice) == 0) {
				if (notificationData != null && notificationData instanceof otLastReadLocation) {
					otLastReadLocation location = null;
					if (notificationData instanceof otLastReadLocation) {
						location = (otLastReadLocation) notificationData;
					}
					if (location != null) {
						// check to make sure this notification is for the doc that is currrently open
						if (location.GetDocId() == GetDocId()) {
							long lastReadLocationDocsTimeStamp = location.GetDocIdVersion();
							long currentDocsTimeStamp = GetDocTimeStamp();
							// A location from another device is only weighed when it was recorded
							// against the same version of the document, since its absolute record
							// and offset belong to that version.
							if (lastReadLocationDocsTimeStamp == currentDocsTimeStamp) {
								CheckFurthestReadLocationForOpenDocument();
							}
						}
					}
				}
			} else if (otString.wstricmp(notificationName, otLibrary.ProductReplacedInLibraryNotification) == 0) {
				long engineID = GetEngineId();
				// Engine 20 ignores a replaced product. Other engines reopen their last viewed
				// file only when the replaced id equals mLastDocID.
				if (engineID != 20L) {
					otInt64 docId = notificationData instanceof otInt64 ? (otInt64) notificationData : null;
					if (docId.GetValue() == mLastDocID) {
						otFileHandler.Instance().OpenLastViewFileInTextEngine(this);
					}
				}
			}
			super.HandleNotification(sender, notificationName, notificationData);
		}
	}


	/**
	 * Only runs for an open document with category bit 8 set, and only for engine ids 1, 18 or 100
	 * and above. Locations are ordered by absolute record first, then offset. With this device at
	 * record 5, offset 200, another at 5/350 wins, but one at 4/900 loses.
	 */
	public void CheckFurthestReadLocationForOpenDocument()
	// check to see if we have a reading location on another device that is further in the doc
	{
		long engineId = GetEngineId();

		if (IsOpen()) {
			long userCategories = mpDoc.GetUserCategories();
			if ((userCategories & 8L) != 0)    // if it is sync'able
			{
				if ((engineId == 1L) || (engineId == 18L) ||
						(engineId >= 100L)) {
					otLastReadLocation currentLocation = otLastReadLocation.GetExistingLastReadLocationForDocumentOnThisDevice(mpDoc);

					if (currentLocation != null) {
						otLastReadLocation furthestLocation = currentLocation;
						long furthestRecord = furthestLocation.GetAbsoluteRecord();
						long furthestOffset = furthestLocation.GetAbsoluteOffset();

						otArray<otObject> lastReadLocations = otLastReadLocation.GetExistingLastReadLocationsForDocumentOnAllDevices(mpDoc, true);    // true here to include this doc

						if ((currentLocation != null) && (lastReadLocations != null) && (lastReadLocations.Length() > 0)) {
							int len = lastReadLocations.Length();
							for (int i = 0; i < len; i++) {
								otLastReadLocation location = null;
								if (lastReadLocations.GetAt(i) instanceof otLastReadLocation) {
									location = (otLastReadLocation) lastReadLocations.GetAt(i);

								}
								if (location != null) {
									if (!location.ShouldBeIgnored()) {
										long testRecord = location.GetAbsoluteRecord();
										long testOffset = location.GetAbsoluteOffset();

										if (testRecord > furthestRecord) {
											furthestLocation = location;
											furthestRecord = testRecord;
											furthestOffset = testOffset;
										} else if (testRecord == furthestRecord) {
											if (testOffset > furthestOffset) {
												furthestLocation = location;
												furthestRecord = testRecord;
												furthestOffset = testOffset;
											}
										}
									}
								}
							}
							// This is a reference comparison. Another location replaces this
							// device's only with a strictly greater record, or the same record and
							// a greater offset. A tie keeps this device's location and no prompt
							// is posted.
							if (currentLocation != furthestLocation) {
								// prompt user for change of location
								otNotificationCenter.Instance().PostNotificationWithDataAfterDelayOnMainThread(this, otNotificationCenter.PromptUserForPossibleLastReadLocationChange, furthestLocation, 0);
								// Marked after posting so ShouldBeIgnored skips it on later checks
								// and the same location is not offered twice.
								furthestLocation.SetIgnored();
							}
						}
					}
				}
			}
		}
	}
	/**
	 * -1 until GetEngineId fetches the id from the manager; Close sets it back to -1.
	 */

	public long GetEngineId() {
		if (mCachedTextEngineID == -1) {
			mCachedTextEngineID = TextEngineManager.Instance().GetIdForTextEngine(this);
		}

		return mCachedTextEngineID;
	}

	@Override
	public void SetBackColor(otColor color) {
		mSetBackgroundColor = null;
		mSetBackgroundColor = color;
	}

	/**
	 * Chosen per engine id. A style that sets its own background wins; otherwise a reader-settings
	 * color is used. Ids 14, 16 and 20 always get the Android background.
	 */
	@Override
	public otColor GetBackColor() {
		otColor color = null;
		otStyle style = null;
		long engineId = GetEngineId();
		if (engineId == 20L || engineId == 16L || engineId == 14L) {
			color = ANDROID_BACKGROUND_COLOR;
		} else if (engineId == 1L) {
			if (mStyleManager != null) {
				style = mStyleManager.GetStyle(21);
			}
			if (style != null && style.GetCharStyle().IsSetBackground()) {
				color = style.GetCharStyle().Background();
			} else {
				color = (mReaderSettings.GetColorForId(402));
			}
		} else if (engineId == 2L) {
			if (mStyleManager != null) {
				style = mStyleManager.GetStyle(22);
			}
			if (style != null && style.GetCharStyle().IsSetBackground()) {
				color = style.GetCharStyle().Background();
			} else {
				color = (mReaderSettings.GetColorForId(410));
			}
		} else if (engineId == 20L) {
			if (mStyleManager != null) {
				style = mStyleManager.GetStyle(27);
			}
			if (style != null && style.GetCharStyle().IsSetBackground()) {
				color = style.GetCharStyle().Background();
			} else {
				color = (mReaderSettings.GetColorForId(406));
			}
		} else if (engineId == 11L) {
			if (mStyleManager != null) {
				style = mStyleManager.GetStyle(22);
			}
			if (style != null && style.GetCharStyle().IsSetBackground()) {
				color = style.GetCharStyle().Background();
			} else {
				color = (mReaderSettings.GetColorForId(410));
			}
		} else if (engineId == 16L) {
			if (mStyleManager != null) {
				style = mStyleManager.GetStyle(27);
			}
			if (style != null && style.GetCharStyle().IsSetBackground()) {
				color = style.GetCharStyle().Background();
			} else {
				color = mReaderSettings.GetColors().transparent;
			}
		} else if (engineId >= 14L) {
			int colorId = 443;
			if (mStyleManager != null) {
				if (mWindowType.EqualsIgnoreCase("window2\0".toCharArray())) {
					colorId = 410;
					style = mStyleManager.GetStyle(22);
				} else if (mWindowType.Equals("search_result\0".toCharArray())) {
					style = mStyleManager.GetStyle(mWindowType);
				} else {
					style = mStyleManager.GetStyle(24);
				}
			}
			if (style != null && style.GetCharStyle().IsSetBackground()) {
				color = style.GetCharStyle().Background();
			} else {
				color = mReaderSettings.GetColorForId(colorId);
			}
		} else if (engineId == 13L) {
			color = mReaderSettings.GetColors().transparent;
		} else if (engineId == 12L) {
			if (mStyleManager != null) {
				style = mStyleManager.GetStyle(26);
			}
			if (style != null && style.GetCharStyle().IsSetBackground()) {
				color = style.GetCharStyle().Background();
			} else {
				color = mReaderSettings.GetColors().transparent;
			}
		} else {
			// Every remaining id uses style 20 with color 402.
			int win = 20;
			if (mStyleManager != null) {
				style = mStyleManager.GetStyle(win);
			}
			if (style != null && style.GetCharStyle().IsSetBackground()) {
				color = style.GetCharStyle().Background();
			} else {
				color = mReaderSettings.GetColorForId(402);
			}
		}
		return color;
	}
	// ---- MEMBER VARIABLES ----
	// Current location
	// Additional scrolling pixels
	// Database
	// Parser
	// Document
	// Offscreen rendering manager
	// Set when the location has to be re-applied on the next draw
	// Keep track of last broadcast notification to avoid multiple notifications of the same
	// change

    // ---- METHODS ----

    @Override
    public otColor GetForeColor() {

        long engineId = GetEngineId();

        // Every branch takes the style's foreground when it is set and otherwise falls back to a
        // reader-settings colour. A null mStyleManager always takes the fallback, so
        // mReaderSettings must not be null.
        if (engineId == 1L) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(21);
            }

            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(401);
            }

        }
        else if (engineId == 2L ||
                (mWindowType != null && mWindowType.EqualsIgnoreCase("window2\0".toCharArray()))) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(22);
            }
            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(411);
            }
        }
        else if (engineId == 20L) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(27);
            }

            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(407);
            }

        }

        else if (engineId == 11L) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(22);
            }

            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(411);
            }

        }

        else if (engineId == 16L) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(27);
            }

            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(407);
            }

        }


        else if (engineId >= 14L) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(24);
            }

            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(442);
            }
        }
        else if (engineId == 13L) {
            return mReaderSettings.GetColors().white;
        }
        else if (engineId == 12L) {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(26);
            }

            if (style != null
                    && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(451);
            }

        }
        else {
            otStyle style = null;
            if (mStyleManager != null) {
                style = mStyleManager.GetStyle(20);
            }

            if (style != null && style.GetCharStyle().IsSetForeground() == true) {
                return style.GetCharStyle().Foreground();
            }
            else {
                return mReaderSettings.GetColorForId(401);
            }

        }
    }


    @Override
    public void SetRect(int x, int y, int w, int h) {
        // Only a real change of position or size does anything. The current text location is
        // captured before super.SetRect changes the size, so the next draw can lay the text out
        // again from the same place.
        if (x != miLeft || y != miTop || w != miWidth || h != miHeight) {
            // A location already pending for the next draw is kept, so a second resize before
            // drawing cannot replace it with one read from a layout that is out of date.
            if (mChangeLocationOnNextDraw == false) {
                int record = mRecord;
                int offset = mOffset;
                // This is the fallback used when GetLocation fails or gives no record offset.
                // Non-plain-text documents add 6, the same value ScrollDownByLine subtracts as
                // offsetFixup.
                if (mpDoc == null || mpDoc.IsPlainTextDocument() == false) {
                    offset += 6;
                }
                otBookLocation loc = otBookLocation.CreateFromPool();
                if (GetLocation(loc) >= 0 && loc.HasRecordOffset()) {
                    record = loc.GetAbsoluteRecord();
                    offset = loc.GetRelativeOffset();
                }
                mChangeLocationOnNextDraw = true;
                mRecord = record;
                mOffset = offset;
                SetDirtyFlag(true);
            }
            super.SetRect(x, y, w, h);

            mVisibleHeight = h;
        }
    }

    public void SetIsScrolling(boolean isScrolling) {
        // Setting the same value again does nothing. The notification is posted only on the change
        // to not scrolling.
        if (mIsScrolling != isScrolling) {
            mIsScrolling = isScrolling;
            if (mIsScrolling == false) {
                otNotificationCenter.Instance().PostNotificationWithData(this,
                        otNotificationCenter.TextEngineFinishedScrolling, this);
            }
        }
    }

    public boolean IsScrolling() {
        return mIsScrolling;
    }

    @Override
    public boolean ScrollDownByPage() {
        if (mpParent.IsScrollPane()) {
            otScrollPane scrollPane = (otScrollPane) mpParent;
            return ScrollDownByPage(scrollPane);
        }
        return false;
    }

    public boolean ScrollDownByPage(otScrollPane scrollPane) {
        ClearSelectedHyperlink();
        int scrollAmt = scrollPane.GetHeight();

        // Request rendering ahead of the target scroll position
        otDrawPrimitives draw = otScreenMgr.Instance().GetRootDrawPrimitives();
        int offsetAdjustment = mOffscreenBufferMgr.RenderAhead(draw, mScrollOffset + scrollAmt + mIPhoneScrollOffset,
                true);
        if (offsetAdjustment != 0) {
            // The offset is saved before the reset and set from that saved value afterwards, so
            // the buffer shift is applied to the position from before the reset.
            int saveScrollOffset = mScrollOffset;
            scrollPane.ResetInitialScrollingYPosition();
            mScrollOffset = saveScrollOffset + offsetAdjustment;
        }

        // Line range check (shouldn't keep scrolling farther than the number of lines)
        int lineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset
                + mIPhoneScrollOffset + scrollAmt);
        if (lineNum >= 0) {
            LineInfo line = mOffscreenBufferMgr.GetLineAt(lineNum);
            // Aligns to the top of the line crossing the page bottom, so that line shows whole on
            // the next page. For example, with the scroll at 1000, a height of 400 and the line at
            // 1400 starting at 1385, the pane scrolls 385.
            int tempScrollAmt = line.yOffsetToTopOfLine - mScrollOffset - mIPhoneScrollOffset;
            if (tempScrollAmt > 0) {
                scrollAmt = tempScrollAmt;
            }
        }
        else if (mOffscreenBufferMgr.GetNumberOfLines() > 0) {
            LineInfo lastLine = mOffscreenBufferMgr
                    .GetLineAt(mOffscreenBufferMgr.GetNumberOfLines() - 1);
            scrollAmt = lastLine.yOffsetToTopOfLine - mScrollOffset - mIPhoneScrollOffset;
        }
        else {
            scrollAmt = 0;
        }
        if (scrollAmt > 0) {
            scrollPane.ScrollByPixelAmount(scrollAmt);
        }
        return false;
    }

    @Override
    public boolean ScrollUpByPage() {
        if (mpParent.IsScrollPane()) {
            otScrollPane scrollPane = (otScrollPane) mpParent;
            return ScrollUpByPage(scrollPane);
        }
        return false;
    }

    public boolean ScrollUpByPage(otScrollPane scrollPane) {
        ClearSelectedHyperlink();
        if (IsAtStartOfScrolling(0) == false) {
            int scrollAmt = -scrollPane.GetHeight();
            // A full page would pass the start. The loop steps back one pixel at a time and stops
            // at the first amount that counts as the start. For example, with a height of 400 and
            // the start 150 pixels up, it scrolls -150.
            if (IsAtStartOfScrolling(scrollAmt) == true) {
                int saveScrollAmt = scrollAmt;
                scrollAmt = 0;
                while (scrollAmt > saveScrollAmt && IsAtStartOfScrolling(scrollAmt) == false) {
                    scrollAmt--;
                }
            }
            scrollPane.ScrollByPixelAmount(scrollAmt);
        }

        return false;
    }

    @Override
    public boolean ScrollToNextHyperlink() {
        // Searches all hyperlinks from first to last, moving forwards.
        boolean bProcessed = FindAndSelectVisibleNextHyperlink(0,
                mOffscreenBufferMgr.GetNumberOfHyperlinks() - 1, 1);
        return bProcessed;
    }

    @Override
    public boolean ScrollDownByLine() {
        if (mpParent.IsScrollPane() == false) {
            return false;
        }
        otScrollPane scrollPane = (otScrollPane) mpParent;
        return ScrollDownByLine(scrollPane);
    }

    public boolean ScrollDownByLine(otScrollPane scrollPane) {
        int scrollAmt;

        int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset
                + mIPhoneScrollOffset);
        if (topLineNum < 0) {
            scrollAmt = 0;
        }
        else if (topLineNum < mOffscreenBufferMgr.GetNumberOfLines() - 2) {
            // Only access the next line when it exists
            LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
            LineInfo nextLine = mOffscreenBufferMgr.GetLineAt(topLineNum + 1);
            scrollAmt = nextLine.yOffsetToTopOfLine - topLine.yOffsetToTopOfLine;
            // A top line that is partly scrolled past only needs its remaining part. For example,
            // with the top line at 500, the next line at 520 and the scroll at 505, the amount is
            // 20 - 5 = 15.
            scrollAmt -= mScrollOffset + mIPhoneScrollOffset - topLine.yOffsetToTopOfLine;
        }
        else {
            // Have to check against the end of the document to avoid scrolling past end
            int endRecord = mpParser.GetStartTextRecord() + mpParser.GetNumberTextRecords() - 1;
            int offsetFixup = 6;
            if (mpDoc != null && mpDoc.IsPlainTextDocument() == true) {
                // Must match the 6 added in SetRect for non-plain-text documents.
                offsetFixup = 0;
            }
            // Scrolling stops only when all three hold: the buffer reaches the last text record,
            // its end offset is within offsetFixup of that record's size, and the top line is the
            // last line.
            if (mOffscreenBufferMgr.GetRecordAtEnd() >= endRecord
                    && mOffscreenBufferMgr.GetOffsetAtEnd() >= mpParser
                    .GetTextRecordSize(endRecord) - offsetFixup
                    && topLineNum >= mOffscreenBufferMgr.GetNumberOfLines() - 1) {
                scrollAmt = 0;
            } // stop
            else {
                LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
                scrollAmt = topLine.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine + 1;
                scrollAmt -= mScrollOffset + mIPhoneScrollOffset - topLine.yOffsetToTopOfLine;
            }
        }
        if (scrollAmt > 0) {
            scrollPane.ScrollByPixelAmount(scrollAmt);
        }

        return false;
    }

    // Scrolls the parent scroll pane by the given pixel amount
    public boolean ScrollByPixelOffset(int scrollAmt) {
        if (mpParent.IsScrollPane()) {
            otScrollPane scrollPane = (otScrollPane) mpParent;
            scrollPane.ScrollByPixelAmount(scrollAmt);
        }
        return false;
    }

    @Override
    public boolean ScrollToPrevHyperlink() {
        // Searches the same range from last to first, moving backwards.
        boolean bProcessed = FindAndSelectVisibleNextHyperlink(
                mOffscreenBufferMgr.GetNumberOfHyperlinks() - 1, 0, -1);
        return bProcessed;
    }

    @Override
    public boolean ScrollUpByLine() {
        if (mpParent.IsScrollPane() == false) {
            return false;
        }
        otScrollPane scrollPane = (otScrollPane) mpParent;
        return ScrollUpByLine(scrollPane);
    }

    public boolean ScrollUpByLine(otScrollPane scrollPane) {
        int scrollAmt = 0;

        int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset
                + mIPhoneScrollOffset);
        if (topLineNum < 0) {
            scrollAmt = 0;
        }
        else {
            LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
            // A partly hidden top line is first aligned to its own top. For example, with the top
            // at 500 and the scroll at 505, the amount is -5.
            if (mScrollOffset + mIPhoneScrollOffset > topLine.yOffsetToTopOfLine) {
                scrollAmt = topLine.yOffsetToTopOfLine - mScrollOffset - mIPhoneScrollOffset;
            }
            else {
                if (topLineNum > 0) {
                    LineInfo prevLine = mOffscreenBufferMgr.GetLineAt(topLineNum - 1);
                    scrollAmt = prevLine.yOffsetToTopOfLine - topLine.yOffsetToTopOfLine;
                }
                else if (topLine != null && topLine.record == mpParser.GetStartTextRecord()
                        && topLine.offset <= 0) {
                    scrollAmt = 0; // can't scroll up at all
                }
                else {
                    // Have to call into the buffer manager to adjust the buffers to perform a
                    // reliable scroll to previous line
                    otDrawPrimitives draw = otScreenMgr.Instance().GetRootDrawPrimitives();
                    // No line above exists in the buffer, so earlier text is rendered. A negative
                    // adjustment means the first render did not fit, so the buffers are swapped
                    // and the render is tried again.
                    int offsetAdjustment = mOffscreenBufferMgr.RenderBack(draw, -1);
                    if (offsetAdjustment < 0) {
                        mOffscreenBufferMgr.SwapBuffers();
                        offsetAdjustment = mOffscreenBufferMgr.RenderBack(draw, -1);
                    }
                    int saveScrollOffset = mScrollOffset;
                    scrollPane.ResetInitialScrollingYPosition();
                    mScrollOffset = saveScrollOffset + offsetAdjustment;
                    // Retries now that the previous line exists. That call does the scrolling, and
                    // this call's scrollAmt stays 0 so it does not scroll a second time.
                    ScrollUpByLine(scrollPane);
                }
            }
        }
        if (scrollAmt < 0) { // NOTE: Scrolling up is negative amount
            scrollPane.ScrollByPixelAmount(scrollAmt);
        }

        return true;
    }

    public otBookLocation ScrollToNextChapter() {
        // This implementation currently works for Bible books only and will do nothing otherwise
        if (mpParent.IsScrollPane() == false) {
            return null;
        }
        otScrollPane scrollPane = (otScrollPane) mpParent;
        return ScrollToNextChapter(scrollPane);
    }

    public otBookLocation ScrollToNextChapter(otScrollPane scrollPane) {
        // This implementation currently works for Bible books only and will do nothing otherwise
        otBookLocation nextChapter = null;

        if (mpDB != null && mpDB.HasVerseNavigation() == true) {
            otBookLocation currentLocation = new otBookLocation();
            GetLocation(currentLocation);
            int currentBook = currentLocation.GetBook();
            int currentChapter = currentLocation.GetChapter();
            // The record offset is cleared so that otBCV works from book, chapter and verse alone.
            currentLocation.ClearRecordOffset();

            otBibleInfo info = new otDocBibleInfo(mpDB);

            otBCV bcv = new otBCV(currentLocation, info);

            boolean atEnd = false;
            // Steps forward verse by verse until the book or chapter changes. If Increment fails
            // first there is no next chapter, no move is made and null is returned.
            while (atEnd == false && bcv.IsValid() == true && bcv.GetBook() == currentBook
                    && bcv.GetChapter() == currentChapter) {
                if (bcv.Increment() == false) {
                    atEnd = true;
                }
                else {
                    atEnd = false;
                }
            }

            if (atEnd == false && bcv.IsValid() == true) {
                // OK to scroll
                ChangeLocationVerse(bcv.GetBook(), bcv.GetChapter(), bcv.GetVerse());
                nextChapter = new otBookLocation(bcv.GetBook(), bcv.GetChapter(), bcv.GetVerse());
            }
        }

        return nextChapter;
    }

    public otBookLocation ScrollToPrevChapter() {
        // This implementation currently works for Bible books only and will do nothing otherwise
        if (mpParent.IsScrollPane() == false) {
            return null;
        }
        otScrollPane scrollPane = (otScrollPane) mpParent;
        return ScrollToPrevChapter(scrollPane);
    }

    public otBookLocation ScrollToPrevChapter(otScrollPane scrollPane) {
        // This implementation currently works for Bible books only and will do nothing otherwise
        otBookLocation lastGoodLocation = null;

        if (mpDB != null && mpDB.HasVerseNavigation() == true) {
            otBookLocation currentLocation = new otBookLocation();
            GetLocation(currentLocation);

            otBibleInfo info = new otDocBibleInfo(mpDB);

            otBCV bcv = new otBCV(currentLocation, info);
            // The first step back makes a position at verse 1 land in the previous chapter. For
            // example, 3:1 goes to the start of chapter 2, while 3:5 goes to 3:1.
            bcv.Decrement();
            if (bcv.IsValid() == true) {
                int currentBook = bcv.GetBook();
                int currentChapter = bcv.GetChapter();

                lastGoodLocation = new otBookLocation(bcv.GetBook(), bcv.GetChapter(),
                        bcv.GetVerse());
                // OK to scroll
                boolean atBeginning = false;
                // lastGoodLocation keeps the earliest verse seen that is still inside the target
                // chapter. The loop ends on the first verse outside it.
                while (atBeginning == false && bcv.IsValid() == true && bcv.GetBook() == currentBook
                        && bcv.GetChapter() == currentChapter) {
                    lastGoodLocation.SetVerse(bcv.GetBook(), bcv.GetChapter(), bcv.GetVerse());
                    if (bcv.Decrement() == false) {
                        atBeginning = true;
                    }
                    else {
                        atBeginning = false;
                    }
                }

                ChangeLocation(lastGoodLocation);
            }
        }

        return lastGoodLocation;
    }

    public otBookLocation ScrollToNextBook() {
        // This implementation currently works for Bible books only and will do nothing otherwise
        if (mpParent.IsScrollPane() == false) {
            return null;
        }
        otScrollPane scrollPane = (otScrollPane) mpParent;
        return ScrollToNextBook(scrollPane);
    }

    public otBookLocation ScrollToNextBook(otScrollPane scrollPane) {
        // This implementation currently works for Bible books only and will do nothing otherwise
        otBookLocation nextLocation = null;
        if (mpDB != null && mpDB.HasVerseNavigation() == true) {
            otBookLocation currentLocation = new otBookLocation();
            GetLocation(currentLocation);
            int currentBook = currentLocation.GetBook();

            otBibleInfo info = new otDocBibleInfo(mpDB);

            otBCV bcv = new otBCV(currentLocation, info);

            boolean atEnd = false;
            // Same walk as ScrollToNextChapter, but only a change of book ends it.
            while (atEnd == false && bcv.IsValid() == true && bcv.GetBook() == currentBook) {
                if (bcv.Increment() == false) {
                    atEnd = true;
                }
                else {
                    atEnd = false;
                }
            }

            if (atEnd == false && bcv.IsValid() == true) {
                // OK to scroll
                ChangeLocationVerse(bcv.GetBook(), bcv.GetChapter(), bcv.GetVerse());
                nextLocation = new otBookLocation(bcv.GetBook(), bcv.GetChapter(), bcv.GetVerse());
            }
        }

        return nextLocation;
    }

    public otBookLocation ScrollToPrevBook() {
        // This implementation currently works for Bible books only and will do nothing otherwise
        if (mpParent.IsScrollPane() == false) {
            return null;
        }
        otScrollPane scrollPane = (otScrollPane) mpParent;
        return ScrollToPrevBook(scrollPane);
    }

    public otBookLocation ScrollToPrevBook(otScrollPane scrollPane) {
        // This implementation currently works for Bible books only and will do nothing otherwise
        otBookLocation lastGoodLocation = null;
        if (mpDB != null && mpDB.HasVerseNavigation() == true) {
            otBookLocation currentLocation = new otBookLocation();
            GetLocation(currentLocation);

            otBibleInfo info = new otDocBibleInfo(mpDB);

            otBCV bcv = new otBCV(currentLocation, info);
            // The first step back makes the first verse of a book land in the previous book.
            // Otherwise the move goes to the first verse of the current book.
            bcv.Decrement();
            if (bcv.IsValid() == true) {
                int currentBook = bcv.GetBook();

                lastGoodLocation = new otBookLocation(bcv.GetBook(), bcv.GetChapter(),
                        bcv.GetVerse());
                // OK to scroll
                boolean atBeginning = false;
                while (atBeginning == false && bcv.IsValid() == true && bcv.GetBook() == currentBook) {
                    lastGoodLocation.SetVerse(bcv.GetBook(), bcv.GetChapter(), bcv.GetVerse());
                    if (bcv.Decrement() == false) {
                        atBeginning = true;
                    }
                    else {
                        atBeginning = false;
                    }
                }

                ChangeLocation(lastGoodLocation);
            }
        }

        return lastGoodLocation;
    }

    public void BroadcastCurrentLocationFromPageSwipes() {
        // If this is a page-swipe manager, then we support passing back the current location
        if (mOffscreenBufferMgr.ManagerHandlesPageSwipes() == true) {
            LineInfo line = mOffscreenBufferMgr.GetFirstLineOfCurrentPage();
            if (line != null) {
                // A 0/0/0 line has not had its verse resolved yet. It is looked up once here and
                // stored back on the line, so later calls skip the lookup.
                if (line.book == 0 && line.chapter == 0 && line.verse == 0) {
                    GetLocationAtRecordOffset(line.record, line.offset, mLastNotifiedLocation,
                            mTempotBookLocation);
                    line.book = mTempotBookLocation.GetBook();
                    line.chapter = mTempotBookLocation.GetChapter();
                    line.verse = mTempotBookLocation.GetVerse();
                }
                else {
                    // The book, chapter, and verse have already been retrieved by the
                    // offscreen buffer manager
                    mTempotBookLocation.SetVerse(line.book, line.chapter, line.verse);
                }

                // Determine last line on page
                otBookLocation end = new otBookLocation();
                GetLastLocationOnPage(end);

                // A notification is skipped only when both the start and the end match the last
                // one sent. A 0/0/0 location is always posted.
                boolean isSameLocationAsLastNotification = (mLastNotifiedLocation
                        .Equals(mTempotBookLocation) && mLastNotifiedLocationEnd.Equals(end));
                if (!isSameLocationAsLastNotification
                        || (mTempotBookLocation.GetBook() == 0
                        && mTempotBookLocation.GetChapter() == 0 && mTempotBookLocation
                        .GetVerse() == 0)) {
                    // Keep track of last broadcast notification to avoid multiple notifications of
                    // the same change
                    mLastNotifiedLocation.Copy(mTempotBookLocation);
                    mLastNotifiedLocationEnd.Copy(end);

                    // Notification data: this engine and a copy of the location
                    otMutableArray<otObject> data = new otMutableArray<otObject>();
                    // A copy is sent because mTempotBookLocation is reused on every call.
                    otBookLocation loc = new otBookLocation(mTempotBookLocation);
                    data.Append(this);
                    data.Append(loc);
                    otNotificationCenter.Instance().PostNotificationWithData(this,
                            otNotificationCenter.TextEngineLocationChangeEvent, data);
                }
            }
        }
    }

    // Direct user-interface-related calls -- no display associated
    public void SetPageScrollingMode(boolean doPageMode) {
        mPageScrollingMode = doPageMode;
        SetDirtyFlag(true);
    }

    public boolean IsPageScrollingMode() {
        return mPageScrollingMode;
    }

    public LineInfo GetLastLineOfCurrentPage_ForPageMode() {
        // Falls back to this view's own height when the parent is not a scroll pane.
        int visibleHeight = miHeight; // Default if we can't get the data any other way
        if (mpParent != null && mpParent.IsScrollPane() == true) {
            otScrollPane scrollPane = (otScrollPane) mpParent;
            visibleHeight = scrollPane.GetHeight();
        }

        int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset);
        LineInfo topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
        LineInfo prevLine = topLine;
        int numLines = mOffscreenBufferMgr.GetNumberOfLines();
        if (topLine == null && numLines <= 0) {
            // Can't traverse lines that don't yet exist
            return null;
        }
        // When no line is at the scroll offset, the scroll offset is moved to the first line's top
        // and the walk starts there.
        if (topLine == null) {
            topLine = mOffscreenBufferMgr.GetLineAt(0);
            mScrollOffset = topLine.yOffsetToTopOfLine;
            topLineNum = 0;
        }
        for (int i = topLineNum; i < numLines; ++i) {
            LineInfo l = mOffscreenBufferMgr.GetLineAt(i);
            // Distance is measured from the top line's top, not from mScrollOffset.
            int tempY = l.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine;
            if (tempY > visibleHeight) {
                // break when we find the first line that falls past the bottom of the display
                // area
                break;
            }
            prevLine = l;
        }
        return prevLine;
    }
	// Drawing attributes
	// Header data
	// Scroll buffer data			
	// User interaction
	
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

		otHyperlinkEvent he = new otHyperlinkEvent(hyperlink, this, LibraryData.Instance().GetDocumentFromDocId((int) GetDocId()), -1, false);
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
	/**
     * Cached title of the TextEngine
     */
	/**
     * Current Record
     */
	/**
     * Current Offset
     */
	/**
     * Pointer to a Database11 instance
     */
	/**
     * Pointer to a parser
     */
	/**
     * The open document
     */

        /**
         * Lays out one record's lines without moving the reader. The current record/offset and
         * last full line position are saved first and restored at the end, so a false render never
         * shifts the visible location.
         */
        public void RenderRecord(otDrawPrimitives draw, int record)
    {
        int saveRecord;
        int saveOffset;
        int saveLastFullLineRecord;
        int saveLastFullLineOffset;

        // Clear locations left by an earlier render so they don't leak into this one.
        mCurrentRenderingLocation.Clear();
        mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Clear();
        mLineBufferInfo.mStartOfLineLocation.Clear();
        saveRecord = mRecord;
        saveOffset = mOffset;
        saveLastFullLineRecord = mLineBufferInfo.mLineInfo.record;
        saveLastFullLineOffset = mLineBufferInfo.mLineInfo.offset;
        mRecord = record;
        mOffset = 0;

        otDatabaseLocation ljLocation = new otDatabaseLocation();
        // The LJ location is used only when the call returns false; otherwise layout starts at
        // offset 0 of the record.
        if (!mpParser.GetPreviousLJTag(record, 0, ljLocation, false))
        {
            mRecord = ljLocation.mRecord;
            mOffset = ljLocation.mOffset;
        }

        // Marks which record's lines are wanted. It is reset to -1 once the render is done.
        mJustGetLinesForRecord = record;
        // Parsing stops at offset 0 of the following record, so only this record is laid out.
        mpParser.SetFindRecord(record + 1);
        mpParser.SetFindOffset(0);

        ParseAndFalseRender(draw);
        // Reset the find target so later parses aren't cut short at this record.
        mpParser.SetFindRecord(0);
        mpParser.SetFindOffset(0);
        mJustGetLinesForRecord = -1;
        mRecord = saveRecord;
        mOffset = saveOffset;

        // The false render overwrote the last full line info, so put the saved values back.
        mLineBufferInfo.mLineInfo.record = saveLastFullLineRecord;
        mLineBufferInfo.mLineInfo.offset = saveLastFullLineOffset;
    }

    /**
     * Given the record and offset in the textRecords section, compute the
     * relative book, chapter, and verse.
     *
     * @param record
     * @param offset
     * @param location
     */
    public void GetLocationAtRecordOffset(int record, int offset,
                                          otBookLocation lastLocation, otBookLocation location)
    {
        // The location is cleared before the other checks, so every early return leaves it empty.
        if (!IsOpen())
            return;

        location.Clear();

        if (mpDB == null && mpDoc.IsPlainTextDocument())
            return;

        if (!mpDB.HasVerseNavigation())
            return;

        int textRecordStart = mpDB.GetStartRecordForSection(12);
        int textSectionLen = mpDB.GetNumberRecordsInSection(12);
        // A record outside section 12 leaves the location cleared.
        if (record >= textRecordStart + textSectionLen || record < textRecordStart)
            return;

        DbNavDataParser navParser = new DbNavDataParser();
        mpDB.InitializeVerseNavParser(navParser);
        int numBooks = navParser.GetNumberOfChildern(null);
        boolean found = false;
        DbNavData bookData = new DbNavData();
        DbNavData chapterData = new DbNavData();
        int startTextRecord = mpDB.GetStartRecordForSection(12);

        // Nav data stores records relative to the section start, so compare relative records.
        int relRecord = record - startTextRecord;

        // Offsets of non-plain-text documents are shifted by 6 before comparing with nav data. For
        // example, offset 10 is compared as 16. GetLJPointBeforeRecordOffset subtracts the same
        // amount, and ChangeLocationToTop starts at offset 6.
        int offsetFixup = 6;
        if (mpDoc != null && mpDoc.IsPlainTextDocument()) {
            offsetFixup = 0;
        }
        int adjOffset = offset + offsetFixup;
        // Books are scanned from last to first; the first one whose start is at or before
        // (relRecord, adjOffset) is searched. If no chapter or verse in it matches, the scan moves
        // on to the earlier books.
        for (int i = numBooks - 1; !found && i >= 0; i--) {
            DbNavData data = navParser.GetNavDataItem(null, i, 0);
            // Record is compared first; offset only breaks ties within the same record.
            if (relRecord > data.record || (relRecord == data.record && adjOffset >= data.offset)) {
                bookData.Copy(data);
                // We are pointing at the last relative record or have gone past it
                found = GetLocationAtRecordOffsetFromBookNavData(navParser, relRecord, adjOffset, bookData, chapterData, location);
            }
        }
        // A position before every book leaves the location cleared.
        if (!found) {
            location.Clear();
        }

        navParser.FinalizeParser();
    }


    /**
     * Finds the chapter and verse within the book the record is pointing to.
     *
     * @param navParser
     * @param relRecord
     * @param offset
     * @param bookData
     * @param chapterData
     * @param location
     * @return
     */
    public boolean GetLocationAtRecordOffsetFromBookNavData(DbNavDataParser navParser, int relRecord,
                                                            int offset, DbNavData bookData, DbNavData chapterData, otBookLocation location) {
        // Uses the same backward scan as the book search. A book with no chapters yields (book, 0,
        // 0), and a chapter with no verses yields (book, chapter, 0). If the position precedes
        // every verse of a chapter, the scan falls back to earlier chapters, so the last verse
        // there is reported. chapterData is left holding the last chapter examined.
        if (!IsOpen())
            return false;

        boolean found = false;
        int numChapters = navParser.GetNumberOfChildern(bookData);
        if (numChapters == 0) {
            found = true; // If no children chapter, offset is at book title so return true
            location.SetVerse(bookData.identifier, 0, 0);
        }

        for (int j = numChapters - 1; !found && j >= 0; j--) {
            DbNavData chData = navParser.GetNavDataItem(bookData, j, 1);
            if (relRecord > chData.record || (relRecord == chData.record && offset >= chData.offset)) {
                chapterData.Copy(chData);
                int numVerses = navParser.GetNumberOfChildern(chapterData);
                if (numVerses == 0) {
                    found = true; // If no children verse, offset is at chapter title so return true
                    location.SetVerse(bookData.identifier, chapterData.identifier, 0);
                }

                for (int k = numVerses - 1; k >= 0 && !found; k--) {
                    DbNavData verseData = navParser.GetNavDataItem(chapterData, k, 2);
                    if (relRecord > verseData.record ||
                            (relRecord == verseData.record && offset >= verseData.offset)) {
                        // We are pointing at the last relative record or have gone past it
                        found = true;
                        location.SetVerse(bookData.identifier, chapterData.identifier, verseData.identifier);
                    }
                }
            }
        }

        return found;
    }


    /**
     * Determines which paragraph we are pointing to in the document. We will
     * use a LJ point here since we want the entry point after the jump if the
     * jump and target line are on the same paragraph.
     *
     * @param record
     * @param offset
     * @param ljPoint
     */
    public void GetLJPointBeforeRecordOffset(int record, int offset, otBookLocation ljPoint) {

        // This undoes the +6 shift that GetLocationAtRecordOffset applies to non-plain-text
        // offsets.
        int offsetFixup = 6;
        if (mpDoc != null && mpDoc.IsPlainTextDocument()) {
            offsetFixup = 0;
        }
        otDatabaseLocation tempLoc = new otDatabaseLocation();
        // The return value is ignored; tempLoc is used either way.
        mpParser.GetPreviousLJTag(record, offset - offsetFixup, tempLoc, true);
        ljPoint.SetAbsoluteRecordRelativeOffset(tempLoc.mRecord, tempLoc.mOffset, GetDocId());
    }

    /*
    * Moves location to the very top of current document
    * */
    public void ChangeLocationToTop() {
        int offsetFixup = 6;
        if (mpDoc != null && mpDoc.IsPlainTextDocument()) {
            offsetFixup = 0;
        }
        // History is recorded before moving, so going back returns here.
        AddCurrentLocationToHistoryAndBackForwardHistory();

        int startTextRecord = GetDatabase().GetStartRecordForSection(12);
        ChangeLocationAbsolute(startTextRecord, offsetFixup);
    }

    /**
     * Finds an anchor in the current document and changes location to that
     * anchor's pointer in the text
     *
     * @param anchor The anchor from by overLink HTML element
     * @return Returns true if the anchor was found
     */
    public boolean ChangelLocationAnchorString(otString anchor) {
        // Section 45 begins with one sorted index record, followed by data records. Both hold
        // entries of a length word, that many bytes, and then a record word and an offset word.
        if (mpDB == null)
            return false;

        int numRecords = mpDB.GetNumberRecordsInSection(45);
        // At least the index record plus one data record are needed.
        if (numRecords <= 1)
            return false;

        int firstAnchorRec = mpDB.GetStartRecordForSection(45);
        otIDataSource ds = mpDB.GetDataSource();

        byte[] indexRec = (byte[]) ds.LockRecordPtr(firstAnchorRec);
        int indexLen = ds.GetRecordSize(firstAnchorRec);

        otByteParser parser = new otByteParser();
        parser.Initialize(indexRec);
        // If the anchor sorts before every index entry, the scan starts at the first data record,
        // offset 0.
        int prevJumpToRecord = firstAnchorRec + 1;
        int prevJumpToOffset = 0;
        boolean foundIndex = false;

        // Loop over each entry in the anchor index record(s)
        while (!foundIndex && parser.Index() < indexLen) {
            boolean isGreater = false;
            boolean isLess = false;

            int anchorLen = parser.NextWord_FromArm();
            // Loop over each character in the anchor string to compare
            int index;
            for (index = 0; index < anchorLen && index < anchor.Length() && !isGreater && !isLess; index++) {
                char c1 = anchor.CharAt(index);
                char c2 = (char) parser.NextByte();
                if (c2 > c1) {
                    // The index entry sorts after the requested anchor so we should stop looking
                    isGreater = true;
                } else if (c2 < c1) {
                    // The index entry sorts before the requested anchor so we should keep looking
                    isLess = true;
                }
                // If they are equal keep looking
            }

            // Skip the bytes the compare loop didn't consume. For example, anchorLen 5 with a
            // mismatch at position 1 leaves index 2, so 3 bytes are skipped.
            parser.SkipByte(anchorLen - index);

            // If the two items weren't greater or less than each other, compare by length
            if (!isGreater && !isLess) {
                // With equal prefixes, the shorter string sorts first: "ab" comes before "abc".
                if (anchorLen < anchor.Length())
                    isLess = true;
                else if (anchorLen > anchor.Length())
                    isGreater = true;
            }

            // If they have the same length and are otherwise the same, we found it.
            if (!isGreater && !isLess) {
                prevJumpToRecord = parser.NextWord_FromArm();
                prevJumpToOffset = parser.NextWord_FromArm();
                isGreater = true;  //fixup so we just stop looking
            }

            if (isGreater) {
                foundIndex = true;  //break out of while loop, we found the record/offset span where this anchor's location should be.
            } else {
                // This entry sorts before the anchor, so its jump becomes the lower bound of the
                // span to scan. If the index runs out, the last entry's jump is used.
                prevJumpToRecord = parser.NextWord_FromArm();
                prevJumpToOffset = parser.NextWord_FromArm();
            }
        }

        ds.UnlockRecordPtr(indexRec);

        int anchorRec = prevJumpToRecord;
        int anchorOff = prevJumpToOffset;
        int recordLocInText = 0;
        int offsetLocInText = 0;
        boolean anchorFound = false;
        //loop until we find the anchor or leave the anchor section
        while (!anchorFound && anchorRec > firstAnchorRec && anchorRec < firstAnchorRec + numRecords) {
            byte[] record = (byte[]) ds.LockRecordPtr(anchorRec);
            int recordLen = ds.GetRecordSize(anchorRec);
            parser.Initialize(record);
            // Only the first data record is entered at the indexed offset; later ones start at 0.
            parser.SkipByte(anchorOff);

            while (!anchorFound && parser.Index() < recordLen) {
                int wordLen = parser.NextWord_FromArm();
                if (wordLen == anchor.Length()) {
                    boolean match = true;
                    int index;
                    for (index = 0; index < wordLen && match; index++) {
                        char c1 = anchor.CharAt(index);
                        char c2 = (char) parser.NextByte();
                        if (c1 != c2) {
                            match = false;
                        }
                    }
                    // Skip the rest of the bytes after an early mismatch.
                    parser.SkipByte(wordLen - index);
                    if (match) {
                        recordLocInText = parser.NextWord_FromArm();
                        offsetLocInText = parser.NextWord_FromArm();
                        anchorFound = true;
                    } else {
                        // Skip the record and offset words (2 bytes each) of a non-matching entry.
                        parser.SkipByte(4);
                    }
                } else {
                    // Skip the whole entry: the bytes plus the two 2-byte words.
                    parser.SkipByte(wordLen + 4);
                }
            }

            ds.UnlockRecordPtr(record);
            anchorRec++;
            anchorOff = 0;
        }
        if (anchorFound) {
            // The stored record is relative to section 12.
            ChangeLocationRelative(recordLocInText, offsetLocInText, 12);
            return true;
        }
        return false;
    }

    /**
     * searches the dictionary or table of contents navParser tree for the given key string and
     * descends into the children of an entry whose word starts the key.
     *
     * @param record
     * @param offset
     * @param parent
     * @param navParser
     * @param dictionaryKeyString
     * @return
     */
    public boolean FindLocationOfKeyWordInNavData(otDword record, otDword offset, DbNavData parent, DbNavDataParser navParser,
                                                  otString dictionaryKeyString, boolean isCaseSensitive) {
        // Children are scanned in order, and an exact match ends the search. If a child's word is
        // a shorter, case-insensitive prefix of the key and the child has children, the search
        // descends there and returns that result without trying later siblings. The prefix test
        // ignores case even when isCaseSensitive is true.
        if (mpDB == null)
            return false;

        boolean found = false;
        int num = navParser.GetNumberOfChildern(parent);

        for (int i = 0; !found && i < num; i++) {
            DbNavData data = navParser.GetNavDataItem(parent, i, 0);
            char[] tocstring = mpDB.GetTOCWord(data.WordId, false);

            if ((isCaseSensitive && dictionaryKeyString.Equals(tocstring)) || (!isCaseSensitive && dictionaryKeyString.EqualsIgnoreCase(tocstring)))  //if we found it
            {
                found = true;
                record.SetValue(data.record);
                offset.SetValue(data.offset);
                //end the loop, we found it
            } else if (dictionaryKeyString.StartsWithIgnoreCase(tocstring) && otString.wcslen(tocstring) < dictionaryKeyString.Length() && data.numChildren > 0) {
                DbNavData copy = new DbNavData();
                copy.Copy(data);
                return FindLocationOfKeyWordInNavData(record, offset, copy, navParser, dictionaryKeyString, isCaseSensitive);
            }
        }

        return found;
    }


    //Change Location of Dictionary
    public boolean ChangeLocationToDictOrToc(otString strongsNumInToc, boolean isCaseSensitive) {

        otDword record = new otDword();
        otDword offset = new otDword();

        boolean returnValue = FindLocationInDictOrToc(strongsNumInToc, record, offset, isCaseSensitive);
        if (returnValue) {
            ChangeLocationRelative(record.GetValue(), offset.GetValue(), 12);
        }

        return returnValue;
    }

    public boolean ChangeLocationToTopic(otString topic, boolean isCaseSensitive) {

        otDword record = new otDword();
        otDword offset = new otDword();

        boolean returnValue = FindLocationInDictOrToc(topic, record, offset, isCaseSensitive);
        if (returnValue) {
            ChangeLocationRelative(record.GetValue(), offset.GetValue(), 12);
        }

        return returnValue;
    }


    /**
     * Searches dictionary nav (22) when present, otherwise TOC nav (20). On success,
     * mRecord/mOffset are set directly as well as the out values.
     */
    public boolean FindLocationInDictOrToc(otString dictionaryEntryKey, otDword recordOut,
                                           otDword offsetOut, boolean isCaseSensitive) {
        if (!IsOpen())
            return false;

        if (mpDB == null)
            return false;

        boolean returnValue;
        DbNavDataParser navParser = new DbNavDataParser();
        if (mpDB.HasDictionaryNavigition()) {
            mpDB.InitializeNavParser(navParser, 22);
        } else {
            mpDB.InitializeNavParser(navParser, 20);
        }

        returnValue = FindLocationOfKeyWordInNavData(recordOut, offsetOut,
                null, navParser, dictionaryEntryKey, isCaseSensitive);
        if (returnValue) {
            mRecord = recordOut.GetValue();
            mOffset = offsetOut.GetValue();
        }
        return (returnValue);
    }


    //Alerts the user with an error message if the Strong's number cannot be found
    public void ChangeLocationToStrongsInDictOrToc(otString strongsNumInToc, boolean isCaseSensitive) {
        if (!IsOpen())
            return;

        if (mpDB == null)
            return;

        // -1 marks "not found" for the check below.
        otDword record = new otDword(-1);
        otDword offset = new otDword(-1);
        SetDirtyFlag(true);

        DbNavDataParser navParser = new DbNavDataParser();
        boolean found;
        boolean displayErrorMsg = true;

        // Try dictionary entry if there is one
        if (mpDB.HasDictionaryNavigition()) {
            mpDB.InitializeNavParser(navParser, 22);
        } else {
            mpDB.InitializeNavParser(navParser, 20);
        }
        found = FindLocationOfKeyWordInNavData(record, offset,
                null, navParser, strongsNumInToc, isCaseSensitive);
        navParser.FinalizeParser();

        // If there was a dictionary available, search the TOC for the entry as a fallback
        if (!found && mpDB.HasDictionaryNavigition() && mpDB.HasTocNavigation()) {
            mpDB.InitializeNavParser(navParser, 20);
            found = FindLocationOfKeyWordInNavData(record, offset,
                    null, navParser, strongsNumInToc, isCaseSensitive);
            navParser.FinalizeParser();
        }


        // Change the current location if the item was found
        if (!found && (record.GetValue() < 0 || offset.GetValue() < 0)) {
            if (displayErrorMsg) {
                otFormattedStringBuilder errorMessage = new otFormattedStringBuilder(
                        otLocalization.GetInstance().localizeWCHAR("Could not find Strong's number: %0%.\0".toCharArray()));
                errorMessage.ReplaceStringWithString("0\0".toCharArray(), strongsNumInToc);
                otErrorManager.Instance().ShowErrorMsg(errorMessage.GetFinalString().GetWCHARPtr());
            }
        } else {
            ChangeLocationRelative(record.GetValue(), offset.GetValue(), 12);
        }
    }

    /**
     * Changes to the record and offset held by the otBookLocation, if it has one
     *
     * @param location
     */
    public void ChangeLocationRecordOffset(otBookLocation location) {
        if (!IsOpen())
            return;

        if (location.HasRecordOffset()) {
            ChangeLocationAbsolute(location.GetAbsoluteRecord(), location.GetAbsoluteOffset());
        }
    }

    /**
     * Acts only when a different document is passed in. A blocked document is handed to
     * DRMManager, and the early return skips the furthest-read check.
     */
    public void OpenDocumentAtCurrentLocationAndAddHistoryEvent(otDocument doc) {
        mCachedTitle = null;
        mCachedTitle = null;
        if ((doc != null) && (mpDoc == null || mpDoc.GetDocId() != doc.GetDocId())) {
            if (doc.ShouldBlockAccess()) {
                DRMManager.Instance().BlockOpenOfDocumentInEngine(doc, this);
                return;
            }

            AddCurrentLocationToHistoryAndBackForwardHistory();
            otBookLocation location = new otBookLocation();
            // The location is captured before Open so the new document can show the same place.
            // Its doc id is the old document's, so ChangeLocation falls through to the verse
            // lookup.
            GetLocation(location);

            Open(doc);

            ChangeLocation(location);
            bAddHistoryEventOnPaint = true;
        }

        CheckFurthestReadLocationForOpenDocument();
    }

    /**
     * Unlike OpenDocumentAtCurrentLocationAndAddHistoryEvent, the same document still gets a
     * history event and a move.
     */
    public void OpenDocumentAtLocationAndAddHistoryEvent(otDocument doc, otBookLocation location) {
        mCachedTitle = null;
        mCachedTitle = null;

        if ((doc != null) && (mpDoc == null || mpDoc.GetDocId() != doc.GetDocId())) {
            if (doc.ShouldBlockAccess()) {
                DRMManager.Instance().BlockOpenOfDocumentInEngine(doc, this);
                return;
            }

            AddCurrentLocationToHistoryAndBackForwardHistory();
            Open(doc);
            ChangeLocation(location);
            bAddHistoryEventOnPaint = true;
        } else //same doc
        {
            AddCurrentLocationToHistoryAndBackForwardHistory();
            ChangeLocation(location);
            bAddHistoryEventOnPaint = true;
        }

        CheckFurthestReadLocationForOpenDocument();
    }

    public void ChangeLocationAndAddHistoryEvent(otBookLocation location) {
        AddCurrentLocationToHistoryAndBackForwardHistory();
        ChangeLocation(location);
        bAddHistoryEventOnPaint = true;
    }

    public void ChangeLocationVerseAndAddHistoryEvent(int book, int chapter, int verse) {
        AddCurrentLocationToHistoryAndBackForwardHistory();
        ChangeLocationVerse(book, chapter, verse);
        bAddHistoryEventOnPaint = true;
    }

    /**
     * Sets the current location to the one passed in
     *
     * @param location
     */
    public void ChangeLocation(otBookLocation location) {
        // Record/offset is used only when the location belongs to the open document. Otherwise
        // book, chapter and verse must all be above 0; if not, nothing changes.
        if (!IsOpen() || location == null)
        {
            return;
        }

        if (location.HasRecordOffset() && (mpDoc != null && mpDoc.GetDocId() == location.GetDocId())) {
            ChangeLocationAbsolute(location.GetAbsoluteRecord(), location.GetAbsoluteOffset());
        } else if (location.GetBook() > 0 && location.GetChapter() > 0 && location.GetVerse() > 0) {
            ChangeLocationVerse(location.GetBook(), location.GetChapter(), location.GetVerse());
        }
    }

    /**
     * Changes to the specified verse
     *
     * @param book
     * @param chapter
     * @param verse
     */
    public void ChangeLocationVerse(int book, int chapter, int verse) {
        if (IsOpen()) {
            ChangeLocationVerse(book, chapter, verse, true, false);
        }
    }


    /**
     * Converts the verse position in the otBookLocation into a record :offset
     * based location
     */
    public void GetRecOffsetFromVerse(otBookLocation loc) {
        // Nav data records are relative, so the text start record is added at the end. If the
        // exact verse is missing, the last verse with a smaller identifier is used; with no such
        // verse, the chapter start is used.
        int record = -1;
        int offset = -1;

        int book = loc.GetBook();
        int chapter = loc.GetChapter();
        int verse = loc.GetVerse();

        SetDirtyFlag(true);
        DbNavDataParser navParser = new DbNavDataParser();
        mpDB.InitializeVerseNavParser(navParser);
        int numBooks = navParser.GetNumberOfChildern(null);
        boolean found = false;
        DbNavData bookData = new DbNavData();
        DbNavData chapterData = new DbNavData();

        for (int i = 0; !found && i < numBooks; i++) {
            DbNavData data = navParser.GetNavDataItem(null, i, 0);
            if (data.identifier == book) {
                bookData.Copy(data);
                int numChapters = navParser.GetNumberOfChildern(bookData);

                for (int j = 0; !found && j < numChapters; j++) {
                    data = navParser.GetNavDataItem(bookData, j, 1);
                    if (chapter == data.identifier) {
                        chapterData.Copy(data); // default to the start of the chapter
                        if (chapterData.identifier == chapter) {
                            record = chapterData.record;
                            offset = chapterData.offset;
                        }

                        int numVerses = navParser.GetNumberOfChildern(chapterData);

                        for (int k = 0; k < numVerses && !found; k++) {
                            DbNavData verseData = navParser.GetNavDataItem(chapterData, k, 2);
                            if (verseData.identifier < verse) {
                                record = verseData.record;
                                offset = verseData.offset;
                            }
                            if (verseData.identifier == verse) {
                                record = verseData.record;
                                offset = verseData.offset;
                                found = true;
                            }
                        }
                    }
                }
            }
        }
        navParser.FinalizeParser();

        loc.SetAbsoluteRecordOffset(mpParser.GetStartTextRecord() + record, offset, GetDocId());
    }


	// *****************************************************************
	// Utility methods
	// *****************************************************************	
	
	public void						ChangeLocationVerse(int book, int chapter, int verse, boolean displayErrorMsg, boolean onlyFindExactMatch) {
		if (IsOpen() && (mpDB != null)) {
			// Find the verse or the closest earlier location by traversing the navigation tree.
			boolean found = false;
			boolean foundVerseInSameChapter = false;
			
			int relRecord = -1;
			int relOffset = -1;
			
			SetDirtyFlag(true);

			DbNavDataParser navParser = new DbNavDataParser();
			mpDB.InitializeVerseNavParser(navParser);
			int numBooks = navParser.GetNumberOfChildern(null);
			int i;
			DbNavData bookData = new DbNavData();
			DbNavData chapterData = new DbNavData();
			
			for (i = 0; !found && (i < numBooks); i++) {
				DbNavData data = navParser.GetNavDataItem(null, i, 0);
				if (data.identifier == book) {
					bookData.Copy(data);
					// if we don't find the chapter exactly, at least instantiate the nearest chapter or verse if exists
					relRecord = bookData.record;
					relOffset = bookData.offset;
					
					int j, numChapters = navParser.GetNumberOfChildern(bookData);
					for (j = 0; !found && (j < numChapters); j++) {
						data = navParser.GetNavDataItem(bookData, j, 1);
						if (chapter == data.identifier) {
							chapterData.Copy(data);
							// if we don't find the verse exactly, at least instantiate the nearest verse
							if (chapterData.identifier == chapter) {
								relRecord = chapterData.record;
								relOffset = chapterData.offset;
							}
							
							int k, numVerses = navParser.GetNumberOfChildern(chapterData);
							DbNavData verseData;
							for (k = 0; (k < numVerses) && !found; k++) {
								verseData = navParser.GetNavDataItem(chapterData, k, 2);
								// The last verse visited with an identifier below the target wins,
								// so the nearest earlier verse is kept only when verses are
								// visited in ascending order; with verses 1, 2, 3, 7 and target 5
								// it lands on 3.
								if (verseData.identifier < verse) {
									foundVerseInSameChapter = true;
									relRecord = verseData.record;
									relOffset = verseData.offset;
								}
								if (verseData.identifier == verse) {
									relRecord = verseData.record;
									relOffset = verseData.offset;
									found = true;
									foundVerseInSameChapter = true;
								}
							}							
						}
					}
					
					// if we don't find our chapter, fall back to the last verse of an earlier chapter
					if (!found && !foundVerseInSameChapter) {
						for (j = 0; !found && (j < numChapters); j++) {
							 data = navParser.GetNavDataItem(bookData, j, 1);
							 
							 if (data.identifier < chapter) {
								 chapterData.Copy(data);
								 int numVerses = navParser.GetNumberOfChildern(chapterData);
								 if (numVerses > 0) {
									 DbNavData verseData;
									 verseData = navParser.GetNavDataItem(chapterData, (numVerses - 1), 2);
									 relRecord = verseData.record;
									 relOffset = verseData.offset;
								 }
							 }
						}
					}
				}
			}
			
			// The nav parser is finalized before any navigation or error display.
			navParser.FinalizeParser();
			// A missing book leaves the position at -1 and always reports an error; otherwise a
			// partial match is used unless an exact match was required.
			if (!found && (onlyFindExactMatch || (relRecord < 0) || (relOffset < 0))) {
				// this means we could not find in this resource.  display error msg
				if (displayErrorMsg) {
					otBookLocation loc = otBookLocation.CreateFromPool(); 
					loc.SetVerse(book, chapter, verse);
					
					otFormattedStringBuilder errorMessage = new otFormattedStringBuilder(
							otLocalization.GetInstance().localizeWCHAR("Could not find verse &quot;%0%&quot; in resource &quot;%1%&quot;. You can use the verse chooser to access all verses in this Bible or book.\0".toCharArray()));
					errorMessage.ReplaceStringWithString("0\0".toCharArray(), loc.GetFormattedString());
					errorMessage.ReplaceStringWithString("1\0".toCharArray(), GetDocument().GetTitle());
					
					otErrorManager.Instance().ShowErrorMsg(errorMessage.GetFinalString().GetWCHARPtr());
				}
			} else {
				// navigate to the location we found
				ChangeLocationRelative(relRecord, relOffset, 12);
			}
		}
	}	
	@Override
	public void						ChangeLocationRelative(int relRecord, int offset, int sectionUsage) {
		ChangeLocationRelative(relRecord, offset, sectionUsage, true);
	}	
	public void						ChangeLocationRelative(int relRecord, int offset, int sectionUsage, boolean validatedLocation) {
		if (IsOpen() && (mpDB != null)) {
			SetDirtyFlag(true);
			mIgnoreJumpToBeginningOnNextChangeLocation = false;
			
			// set the section usage and get the first text record
			mpDB.SetSectionUsage(sectionUsage);
			// The section is set first because the relative record is counted from that section's
			// first text record.
			int textStart = mpParser.GetStartTextRecord();
			
			// invoke the change location absolute
			ChangeLocationAbsolute(textStart + relRecord, offset, validatedLocation);
		}
	}
	
	/**
	 * Only stores the target; nothing is validated until the next draw.
	 */
	public void						ChangeLocationAbsoluteOnNextDraw(int record, int offset) {
		mChangeLocationOnNextDraw = true;
		mRecord = record;
		mOffset = offset;
	}
	@Override
	public void						ChangeLocationAbsolute(int record, int offset) {
		ChangeLocationAbsolute(record, offset, true);
	}
	public void						ChangeLocationAbsolute(int record, int offset, boolean validatedLocation) {
		if (IsOpen()) {
			
			// Notify everyone else we are about to change location
			// Fill out the previous location
			GetLocation(mLastNotifiedLocation);
			otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.TextEngineWillToJumpToNewLocationEvent, this);
			
			Database11 pDB = GetDatabase();
			if (pDB != null) {
				otIDataSource pDataSource = pDB.GetDataSource();
				if (pDataSource != null) {
					int usage = pDataSource.GetUsageFromRecordNumber(record);
					
					// A usage of 0 stops here, after the "will jump" notification has already gone
					// out: no invalidation and no "changed location" notification.
					if (usage != 0) {
						// Keep the record's section if it is one of these; otherwise use section 12
						switch (usage) {
							case 12:
							case 4:
							case 15:
							case 14:
							case 13:
								pDB.SetSectionUsage(usage);
								break;
							default:
								pDB.SetSectionUsage(12);
						}
						
						// See if we are still in scope with the new record
						int startRecord = mpParser.GetStartTextRecord();
						int endRecord = startRecord + mpParser.GetNumberTextRecords();
						
						// The end record is exclusive; with start 10 and 5 text records, only
						// records 10 to 14 are kept.
						if ((record < startRecord) || (record >= endRecord)) {
							record = startRecord;
							offset = 6;
						}
						
						// Reset offsets past the end of the record
						int recordSize = mpParser.GetTextRecordSize(record);
											
						// An offset equal to the record size is kept; only offsets beyond it fall
						// back to the start.
						if (offset > recordSize) {
							offset = 6;
						}
						
						if (mPageScrollingMode) {
							if (GetEngineId() != 20L) {
								// Adjust to make sure we are at the beginning of an article or dict entry			
								if (record == startRecord) {
									// In page scrolling mode, a target within the first 200
									// offsets of the first record snaps to its start unless the
									// ignore flag is set, the engine is lightweight or its id is
									// 20.
									if ((offset < 200) && (!mIgnoreJumpToBeginningOnNextChangeLocation) && (!mIsLightweight)) {
										offset = 6;
									}
								}
							}
						}
						// The ignore flag applies to one location change only and is cleared
						// whether or not it was used.
						mIgnoreJumpToBeginningOnNextChangeLocation = false;
						
						// General invalidation	
						mContentsDirty = true;  // we have new contents
						if (mpParent != null) {
							mpParent.SetDirtyFlag(true);
						}
						mSelectedHyperlink = null;
						
						mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Clear();
						
						mCurrentRenderingLocation.Clear();
						mLineBufferInfo.mStartOfLineLocation.Clear();
						
						// Callers' offsets sit 6 above the parser's offsets, so offset 6 is parser
						// offset 0; anything below 6 leaves startOffset negative and nothing is
						// rendered, erased or notified.
						int startOffset = offset - 6;
						if (startOffset >= 0) {
							// Erase all pages when we do a location change.
							mOffscreenBufferMgr.SetBackColor(GetBackColor());
							mOffscreenBufferMgr.EraseAllBuffers();
							
							// The scan back to a line-justification point runs only when the
							// engine is not lightweight, the location is unvalidated or not such a
							// point, no single tag section is being rendered, and the target is
							// not the very start of the first record.
							if (!mIsLightweight && (!validatedLocation || !mpParser.IsLJPoint(record, startOffset)) && (mRenderOneTagSection == -1) && !((record == startRecord) && (startOffset == 0))) {
								// we are not at a lj point, so figure out our ljpoint
						
								// Scan backwards for the first tag
								otDatabaseLocation ljLocation = new otDatabaseLocation();
								if (mpParser.GetPreviousLJTag(record, startOffset, ljLocation, true)) {
								}
								mRecord = ljLocation.mRecord;
								mOffset = ljLocation.mOffset;
								
								mInitFromTagStack = false;
							
								// now render forward from the lj point to our desired position
								mpParser.SetFindRecord(record);
								mpParser.SetFindOffset(startOffset);	
								mpParser.SetFindEndOfFirstWord(true);
								ParseAndFalseRender(null);
								mpParser.SetFindRecord(0);
								mpParser.SetFindOffset(0);
								mpParser.SetFindEndOfFirstWord(false);
								
								// We need to figure out if the previous line (in scrolling mode) actually had any content.
								// if it has content, then use the linemgr to position on last line and pass in the tag stack so we keep going
								// if it has no content, then just draw like normal.
								int numberOfLines = mOffscreenBufferMgr.GetNumberOfLines();
								// The last line produced by the false render carries the state to
								// resume from: position, tag stack, verse and open highlights, so
								// drawing continues mid-paragraph with correct styling.
								if (numberOfLines > 0) {
									LineInfo prevLine = mOffscreenBufferMgr.GetLineAt(numberOfLines - 1);
									if (prevLine != null) {
										mRecord = prevLine.record;
										mOffset = prevLine.offset;
										mInitFromTagStack = true;
										mTagStack.CopyFrom(prevLine);
										mCurrentRenderingLocation.SetVerse(prevLine.startOfLineBook, prevLine.startOfLineChapter, prevLine.startOfLineVerse);
										// Still need to establish mActiveROHighlights so if it spans whole line
										// it will have a highlight when going incrementally
										mHighlightersAlreadySetForNextInitialization = true;
										mActiveROHighlights.Clear();
										mStartOfLineROHighlights.Clear();
										int pageLen = prevLine.mActiveROHighlights.Length();
										for (int linehighlightIdx = 0; linehighlightIdx < pageLen; ++linehighlightIdx) {
											SingleLineHighlight slHighlight = prevLine.mActiveROHighlights.GetAt(linehighlightIdx);
											// Each copy is appended to both the active and the
											// start-of-line list, so the two lists share the same
											// highlight objects.
											SingleLineHighlight newSLHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
											mActiveROHighlights.Append(newSLHighlight);
											mStartOfLineROHighlights.Append(newSLHighlight);
										}
										mActiveBCVHighlights.Clear();
										mStartOfLineBCVHighlights.Clear();
										pageLen = prevLine.mActiveBCVHighlights.Length();
										for (int linehighlightIdx = 0; linehighlightIdx < pageLen; ++linehighlightIdx) {
											SingleLineHighlight slHighlight = prevLine.mActiveBCVHighlights.GetAt(linehighlightIdx);
											SingleLineHighlight newSLHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
											mActiveBCVHighlights.Append(newSLHighlight);
											mStartOfLineBCVHighlights.Append(newSLHighlight);
										}
									}
								}									
								mDoParseAndRenderer = true;
							} else {
								// simply set our location
								mRecord = record;
								mOffset = startOffset;
								mDoParseAndRenderer = true;
							}
						
							if (mCurrentStyle != null) {
								mCurrentStyle.Clear();
							}		
							
							// erase the buffers and reset the scroll
							mResetScrollingPositionOnNextDraw = true;
							// The false render filled the buffers while finding the previous line,
							// so they are erased again before the real draw.
							mOffscreenBufferMgr.EraseAllBuffers();
							mScrollOffset = 0;
							// A direct location change cancels any change queued for the next
							// draw.
							mChangeLocationOnNextDraw = false;

							// Notify everyone we've changed location
							otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.TextEngineChangedLocationAbsolute, this);
						}
					}
				}
			}
		}
	}
	public otString					GetAbbreviatedTitle() {
		if (GetDocument() != null) {
			// A null abbreviated title is not cached, so it is asked for again on the next call.
			if (mCachedTitle == null) {
				mCachedTitle = GetDocument().GetAbbreviatedTitle();
			}
		}
		return mCachedTitle;
	}
	
	public void GetStringForTitle(otBookLocation loc, otString title) {
		title.Append(loc.GetFormattedString());
		
		// prepend the document title
		if (GetDocument() != null) {
			if (mCachedTitle == null) {
				// GetAbbreviatedTitle shares this cache, so once the full title is cached here it
				// is also what GetAbbreviatedTitle returns.
				mCachedTitle = GetDocument().GetAbbreviatedTitle();
			}
			if (mCachedTitle == null) {
				mCachedTitle = GetDocument().GetTitle();
			}
			if (mCachedTitle != null) {
				title.Prepend(" \0".toCharArray());
				title.Prepend(mCachedTitle);
			}
		}
	}
	
	public int GetWordContextXPositionRelativeToScroller(WordContext wc) {
		return mOffscreenBufferMgr.GetWordContextXPositionRelativeToScroller(wc);
	}
	
	public int GetWordContextYPositionRelativeToScroller(WordContext wc) {
		return mOffscreenBufferMgr.GetWordContextYPositionRelativeToScroller(wc);
	}
	
	public int GetWordContextXPositionRelativeToDisplayScreen(WordContext wc) {
		return mOffscreenBufferMgr.GetWordContextXPositionRelativeToDisplayScreen(wc);
	}
	
	public int GetWordContextYPositionRelativeToDisplayScreen(WordContext wc) {
		return mOffscreenBufferMgr.GetWordContextYPositionRelativeToDisplayScreen(wc);
	}
	
	public WordContext GetWordContextAtPoint(int x, int y) {
		return mOffscreenBufferMgr.GetWordContextAtPoint(x, y, false);
	}
		
	public int GetLeftEdgeOfColumn(int col) {
		int RetVal = 0;
		// Column 1, or any manager other than the multi-column one, starts at the left margin.
		if ((col == 1) || (mOffscreenBufferMgr != mMultiColumnOffscreenBufferManager)) {
			RetVal = GetMarginInPixels(0);
		}
		else {
			RetVal = 0; //Every page starts at 0
			int pis = mMultiColumnOffscreenBufferManager.GetPageInset();
			int colspace = mMultiColumnOffscreenBufferManager.GetColumnSpacing();
			// Example: inset 10, desired width 300, spacing 20 and column 3 give 20 + 300 + 40 =
			// 360.
			RetVal += pis * 2;
			RetVal += mMultiColumnOffscreenBufferManager.GetDesiredWidth();
			RetVal += (col - 1) * colspace;
		}
		return RetVal;
	}
	
	public int GetNumberOfColumns() {
		int RetVal = 1;
		if (mOffscreenBufferMgr == mMultiColumnOffscreenBufferManager) {
			RetVal = mMultiColumnOffscreenBufferManager.getNumberOfColumnsPerPage();
		}
		return RetVal;
	}
	
	
	public void GetWordsFromRenderedText(otBookLocation start, otBookLocation end, otString text, boolean useRootFormsIfAvailable, boolean insertRootsAfterWords, boolean insertStrongsAfterWords) {
		int startingRecord = start.GetAbsoluteRecord();
		int startingOffset = start.GetRelativeOffset();
		int endingOffset = end.GetRelativeOffset();
		boolean startedCopy = false;
		
		int numWords = mOffscreenBufferMgr.GetNumberOfWordContext();
		WordContext word;
		
		for(int i = 0; i < numWords; i++) {
			word = mOffscreenBufferMgr.GetWordContextAtIndex(i);
			
			// Copying starts only at a word whose start matches exactly; if none matches, nothing
			// is appended.
			if ((word.startRecord == startingRecord) && (word.startOffset == startingOffset)) {	
				startedCopy = true;
			}
			
			if (startedCopy) {
				if ((word.startRecord > end.GetAbsoluteRecord()) || ((word.startRecord == end.GetAbsoluteRecord()) && (word.startOffset > endingOffset))) {
					break;
				}
				else if (!word.excludeFromCopy) {
					boolean foundRoot = false;
					if (useRootFormsIfAvailable) {
						HyperlinkContext hyperlink = word.GetHyperlink();
						if ((hyperlink != null) && (hyperlink.GetHyperlinkType() == 5)){
							if (insertRootsAfterWords) {
								text.Append(word.mWord);
								text.Append(" \0".toCharArray());
							}
							
							int[] lemmas = hyperlink.GetLemmas();
							int num = hyperlink.GetNumLemmas();
							int wordId;
							int index;
							
							for (index = 0; index < num; index++) {
								wordId = lemmas[index];
								char[] lemma =  mpDB.GetWord(wordId, false);
								// a first lemma of h or g followed by a digit is a Strong's number, so also add the word itself
								if (index == 0) {
									otString testWord = new otString(lemma);
									if ((testWord.StartsWithIgnoreCase("h\0".toCharArray())) || (testWord.StartsWithIgnoreCase("g\0".toCharArray()))) {
										char nextLetter = testWord.CharAt(1);
										for(int number = 0; number < 10; number++) {
											if (nextLetter == (char)('0' + number)) {
												text.Append(word.mWord);
												text.Append(" \0".toCharArray());
									    		break;
											}
										}
								   	}
								}
								otString l = new otString(lemma);
								// The lemma text is cut at its first '_'.
								int underbar = l.IndexOf(0, '_');
								if (underbar >= 0) {
									l.SetToSubstring(0, underbar);
								}
								text.Append(l);
								text.Append(" \0".toCharArray());
								foundRoot = true;
							}
						} else if (insertStrongsAfterWords && (hyperlink != null) && (hyperlink.GetHyperlinkType() == 7)) {
							foundRoot = true;
							text.Append(word.mWord);
							text.Append(" \0".toCharArray());
							int num = hyperlink.GetNumStrongs();
							for (int j = 0; j < num; j++) {
								int wordId = hyperlink.GetStrongsWordIdAt(j);
								char[] strongs =  mpDB.GetWord(wordId, false);
								
								// cut the entry at the first '@'
								int index = 0;
								// This assumes the returned word is '\0'-terminated; the array is
								// cut at the first '@' before it is appended.
								while (strongs[index] != '\0') {
									if (strongs[index] == '@') {
										strongs[index] = 0;
										break;
									}
									index++;
								}
								
								text.Append(strongs);
								text.Append(" \0".toCharArray());
							}							
						}
					} // if (useRootFormsIfAvailable)
					
					if (!foundRoot) {
						text.Append(word.mWord);
						text.Append(" \0".toCharArray());// append space after word
					}
					// The check above uses > and this one uses >=, so a word starting exactly at
					// the end offset is copied and then ends the loop.
					if ((word.startRecord > end.GetAbsoluteRecord()) || ((word.startRecord == end.GetAbsoluteRecord()) && (word.startOffset >= endingOffset))) {
						break;
					}
				}
			}
		}
			
		// remove trailing space
		if (text.EndsWith(" \0".toCharArray(), true)) {
			text.RemoveCharAt(text.Length()-1);
		}
	}
	
	public void GetWordsFromRenderedText(int record, int offset, int numWordsToCopy, otString text) {
		boolean startedCopy = false;
		int numWordsCopied = 0;
		int numWords;
		WordContext word;
		// Rendered word offsets are 6 below the caller's offset except in plain-text documents;
		// offset 106 matches a word starting at 100.
		int offsetFixup = 6;
		
		if ((mpDoc != null) && mpDoc.IsPlainTextDocument()) {
			offsetFixup = 0;
		}
		
		int wordStartOffset = offset - offsetFixup;
		
		numWords = mOffscreenBufferMgr.GetNumberOfWordContext();
		for(int wordIndex = 0; wordIndex < numWords; wordIndex++) {
			word = mOffscreenBufferMgr.GetWordContextAtIndex(wordIndex);
			
			if ((word.startRecord == record) && (word.startOffset == wordStartOffset)) {	
				startedCopy = true;
			}
			
			if (startedCopy && !word.excludeFromCopy) {
				text.Append(word.mWord);
				text.Append(" \0".toCharArray());// append space after word
				numWordsCopied++;
				// Because the count is checked after appending, a count of zero or less still
				// copies one word.
				if (numWordsCopied >= numWordsToCopy) {
					break;
				}
			}
		}
		
		if (text.EndsWith(" \0".toCharArray(), true)) {
			text.RemoveCharAt(text.Length()-1);
		}
	}
	
	public void GetVerseAsStringFromRenderedText(int book, int chapter, int verse, otString verseText) {
		boolean startedCopy = false;
		
		int numWords = mOffscreenBufferMgr.GetNumberOfWordContext();
		WordContext word;
		
		for(int i = 0; i < numWords; i++) {
			word = mOffscreenBufferMgr.GetWordContextAtIndex(i);
			
			// Only the first contiguous run of words in the verse is collected; excluded words
			// still start the run.
			if ((word.book == book) && (word.chapter == chapter) && (word.verse == verse)) {	
				startedCopy = true;
				
				if (word.excludeFromCopy) continue;
				verseText.Append(word.mWord);
				verseText.Append(" \0".toCharArray());// append space after word
			}
			else {
				if (startedCopy) {
					break;
				}
			}
		}
			
		// remove trailing space
		if (verseText.EndsWith(" \0".toCharArray(), true)) {
			verseText.RemoveCharAt(verseText.Length()-1);
		}
	}
	
	public void ClearBackForwardHistory() {
		otHistoryContextManager context = otHistoryContextManager.Instance();
		if (context != null) {
			context.ClearAll(GetEngineId());
		}
	}
	public boolean CanGoBack() {
		boolean can = false;
		otHistoryContextManager context = otHistoryContextManager.Instance();
		
		otManagedHistoryEvent curEntry = context.GetCurEntry(GetEngineId());
		if (curEntry != null) {
			otBookLocation curLoc = new otBookLocation();
			GetLocation(curLoc);
			otBookLocation otherLoc = curEntry.GetLocation();

			// we can go back to the current entry if we have moved away from it within the same document;
			// otherwise check whether the previous entry is reachable.
			if ((curLoc.GetDocId() == otherLoc.GetDocId()) && !curLoc.Equals(otherLoc)) {
				can = true;
			} else {
				can = false;
			}
			
			if (!can) {
				otManagedHistoryEvent prevEntry = curEntry.GetPrev();
				if (prevEntry != null) {
					// An entry counts as reachable only while its document is still in the
					// library.
					can = (LibraryData.Instance().GetDocumentFromDocId((int) prevEntry.GetDocId()) != null) ? true : false;
				} else {
					can = false;
				}
			}
		}
		
		return can;
	}
	public boolean CanGoForward() {
		boolean can = false;
		otHistoryContextManager context = otHistoryContextManager.Instance();
		
		otManagedHistoryEvent curEntry = context.GetCurEntry(GetEngineId());
		
		if (curEntry != null) {
			otManagedHistoryEvent nextEntry = curEntry.GetNext();
			if (nextEntry != null) {
				can = (LibraryData.Instance().GetDocumentFromDocId((int) nextEntry.GetDocId()) != null) ? true : false;
			} else {
				can = false;
			}			
		}
		
		return can;
	}
	public otBookLocation GoBack() {
		otHistoryContextManager context = otHistoryContextManager.Instance();
		if (context != null) {
			otManagedHistoryEvent curEntry = context.GetCurEntry(GetEngineId());
			if (curEntry != null) {
				
				otManagedHistoryEvent prevEntry = curEntry.GetPrev();
				if (prevEntry != null) {
					// make sure we can actually get to that resource
					if (LibraryData.Instance().GetDocumentFromDocId((int) prevEntry.GetDocId()) != null) {
						// The history moves back only once the target document is known to exist;
						// the returned location may be null, in which case no navigation happens.
						context.GoBack(GetEngineId());
						
						otBookLocation location = prevEntry.GetLocation();
						if (location != null) {
							TextEngineManager.Instance().GoToLocationInEngine(location, this);
						}
						return location;
					}
				}
			}
		}
		return null;
	}
	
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
                                if (pEntry != null && LibraryData.Instance().GetDocumentFromDocId((int) pEntry.GetDocId()) != null)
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
                                        otDocument libDoc = LibraryData.Instance().GetDocumentFromDocId(mpDoc.GetDocId());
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
                        if (dstDraw != null)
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
	// these are used when the rendering class returns data about the rendering
	// current location of rendering
	// used to allow line scrolling
	// points to one of the above two managers as needed
	// are we currently processing a hyperlink.
	// this is the effective location of the text at mRecord and mOffset
	/**
     * -1 disables the cutoff. RenderFromLineToYOffset sets it for one pass and puts -1 back.
     */
	// y offset to stop rendering at, -1 will draw everything
	// used by the line rendering.
	// is the paging engine active

    ///////////////////////////////////
    ///////////////////////////////////
    // scrolling interface
    ///////////////////////////////////
    ///////////////////////////////////
    public boolean IsAtEndOfScrolling(int height,
                                      int yScrollOffset,
                                      boolean checkForLastLineOnTop)
    {
        // When mRenderOneTagSectionCount is positive, the end is reported at once, before the
        // parser or buffer is consulted. With no parser the answer is false.
        if (mRenderOneTagSectionCount >= 1)
        {
            return true; // indicate that we are at the end of scrolling
        }

        if (mpParser == null)
        {
            return false; // we don't have a parser so we don't get to the end of scrolling YET
        }

        if (mOffscreenBufferMgr.ManagerHandlesPageSwipes())
        {
            // In paging mode the answer depends only on where the line after the last shown line
            // starts. A null line means none is known, so it is not the end.
            LineInfo lastLine = mOffscreenBufferMgr.GetStartOfLineAfterLastLine(); // this routine knows if it is paging
            if (lastLine == null)
                return false; // there isn't a last line so we aren't at the end of scrolling

            int endRecord = mpParser.GetStartTextRecord() + mpParser.GetNumberTextRecords() - 1; // -1 converts to zero based index
            int endRecordSize = mpParser.GetTextRecordSize(endRecord); // size of the last record
            // Worked example: if the last record has size 1000, the paged test below treats
            // offsets of 994 or more as the end, and the continuous branch subtracts one more,
            // giving 993. Plain text documents use 1000 and 999.
            int offsetFixupAmount = 6; // typically the record ends with </X>

            // handle plain text - there isn't a trailing </X>
            //
            if (mpDoc.IsPlainTextDocument())
            {
                offsetFixupAmount = 0;
            }

            // if past the record or the offset is in the closing </X> tag consider that past any valid content
            boolean atEndOfTextSection = lastLine.record > endRecord || (lastLine.record == endRecord && lastLine.offset >= endRecordSize - offsetFixupAmount);
            return atEndOfTextSection;
        }
        else
        {
            // This is the line under the top of the view; -1 means no line is there.
            int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset + yScrollOffset);

            int endRecord = mpParser.GetStartTextRecord() + mpParser.GetNumberTextRecords() - 1; // -1 converts to zero based index
            int endRecordSize = mpParser.GetTextRecordSize(endRecord); // size of the last record
            // Only -1 with a positive offset counts as past the last line. At offset 0, -1 means
            // nothing is laid out there, so an empty buffer at the top does not count.
            boolean yOffsetPastLastLine = topLineNum == -1 && mScrollOffset + yScrollOffset > 0;
            int offsetFixupAmount = 6; // typically the record ends with </X>

            // handle plain text - there isn't a trailing </X>
            //
            if (mpDoc.IsPlainTextDocument())
            {
                offsetFixupAmount = 0;
            }

            // The end of the text is judged by what the offscreen buffer has laid out, not by what
            // is visible. Both tests below require it.
            int recordAtEndOfOffscreen = mOffscreenBufferMgr.GetRecordAtEnd();
            int offsetAtEndOfOffscreen = mOffscreenBufferMgr.GetOffsetAtEnd();
            // the last line of the document has been found if we are past the last record or at the end of the last record
            boolean atEndOfTextSection = recordAtEndOfOffscreen > endRecord || (recordAtEndOfOffscreen == endRecord && offsetAtEndOfOffscreen >= endRecordSize - offsetFixupAmount - 1);

            // With checkForLastLineOnTop, the top visible line must be the buffer's last line or
            // past it. Otherwise the bottom of the view (offsets plus height) must reach the
            // bottom of the last line.
            if (checkForLastLineOnTop)
            {
                // at the end of scrolling if the top line is past the last line or is the last line of the offscreen buffer.
                //
                if (atEndOfTextSection && (yOffsetPastLastLine || topLineNum >= mOffscreenBufferMgr.GetNumberOfLines() - 1))
                {
                    return true;
                }
            }
            // here we check if the bottom of the visible area reaches the bottom of the last line
            else if (atEndOfTextSection && mOffscreenBufferMgr.GetNumberOfLines() > 0)
            {
                LineInfo lastLine = mOffscreenBufferMgr.GetLineAt(mOffscreenBufferMgr.GetNumberOfLines() - 1);
                if (mScrollOffset + yScrollOffset + height >= lastLine.yOffsetToBottomOfLine)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean IsAtStartOfScrolling(int yScrollOffset)
    {
        // without an offscreen buffer we are considered at the start
        if (mOffscreenBufferMgr != null)
        {
            // With no offscreen buffer the view counts as at its start.
            LineInfo topLine;

            if (mOffscreenBufferMgr.ManagerHandlesPageSwipes())
            {
                topLine = mOffscreenBufferMgr.GetFirstLineOfCurrentPage(); // this routine knows if it is paging
            }
            else
            {
                // Unlike the end test, this offset also includes mIPhoneScrollOffset.
                int topLineNum = mOffscreenBufferMgr.GetLineNumberAtOffset(mScrollOffset + mIPhoneScrollOffset + yScrollOffset);
                topLine = mOffscreenBufferMgr.GetLineAt(topLineNum);
            }

            // Start means the top line begins in the parser's first text record at offset 0 or
            // less. A missing top line counts as not at start.
            return topLine != null && topLine.record == mpParser.GetStartTextRecord() && topLine.offset <= 0;
        }
        return true;
    }

    @Override
    public int GetScrollableAreaHeight()
    {
        return GetPreferedHeight();
    }

    /** How far the text is scrolled, in pixels from the top of the rendered buffer. */
    public int GetScrollOffset()
    {
        return mScrollOffset;
    }

    @Override
    public void ScrollingDone()
    {
        // Cleared before the repaint is posted, so the redraw it triggers sees scrolling as
        // finished.
        mIsScrolling = false;

        //Redraw due to scrolling
        otNotificationCenter.Instance()
                .PostNotificationWithDataOnMainThread(this, otNotificationCenter.RepaintEvent, this);
    }

    @Override
    public boolean ScrollingStart()
    {
        //Do nothing except marking that we have started scrolling.

        mIsScrolling = true;

        // Always returns false; only the flag changes.
        return false;
    }


    ///////////////////////////////////
    ///////////////////////////////////
    // end scrolling interface
    ///////////////////////////////////
    ///////////////////////////////////


    public void SetRenderingLocation(int record, int offset)
    {
        mRecord = record;
        mOffset = offset;
        // Marks that the next render must parse again from the new record and offset.
        mDoParseAndRenderer = true;
    }

    public void RenderFromLineToYOffset(otDrawPrimitives draw, LineInfo line, int yPos)
    {
        RenderFromLineToYOffset(draw, line, yPos, false);
    }

    //////////////////////////////////////
    //
    //////////////////////////////////////
    public void RenderFromLineToYOffset(otDrawPrimitives draw, LineInfo line, int yPos, boolean doFalseRender)
    {
        // remember and restore the data that is modified in this routine's class variables since this isn't reentrant
        int saveRecord = mRecord;
        // Saved here and restored at the end, because the render below moves mRecord and mOffset.
        int saveOffset = mOffset;

        mRecord = line.record;
        mOffset = line.offset;

        // reset the hyperlink tracking variables
        mCurrentHyperlink = null;
        mHyperlinkContextAtStartOfLine = null;
        mInHyperlink = false;

        mCurrentRenderingLocation.SetVerse(line.book, line.chapter, line.verse);
        mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Copy(mCurrentRenderingLocation);
        mLineBufferInfo.mStartOfLineLocation.Copy(mCurrentRenderingLocation);

        mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse = line.renderedVerseNumberForCurrentVerse;


        // initialize the tag stack from the line
        mInitFromTagStack = true;
        mTagStack.CopyFrom(line);

        // do initialize active highlights for the line we are rendering
        mActiveROHighlights.Clear();
        // Fresh SingleLineHighlight copies are made, so rendering never alters the entries stored
        // in line. The same copy goes into both the active and start-of-line lists, so a change to
        // one shows in the other.
        mStartOfLineROHighlights.Clear();
        for (int i = 0, len = line.mActiveROHighlights.Length(); i < len; i++)
        {
            SingleLineHighlight slHighlight = line.mActiveROHighlights.GetAt(i);
            SingleLineHighlight newSLHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
            mActiveROHighlights.Append(newSLHighlight);
            mStartOfLineROHighlights.Append(newSLHighlight); // the two are the same
        }

        mActiveBCVHighlights.Clear();
        mStartOfLineBCVHighlights.Clear();
        for (int i = 0, len = line.mActiveBCVHighlights.Length(); i < len; i++)
        {
            SingleLineHighlight slHighlight = line.mActiveBCVHighlights.GetAt(i);
            SingleLineHighlight newSLHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
            mActiveBCVHighlights.Append(newSLHighlight);
            mStartOfLineBCVHighlights.Append(newSLHighlight); // the two are the same
        }

        mDoParseAndRenderer = true;
        mRenderPastYOffset = yPos;
        mLineBufferInfo.mLineInfo.mPixelIndentAmount = line.mPixelIndentAmount;
        mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = line.mWordWrapPixelIndentSet;
        mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = line.mWordWrapPixelIndent;

        // the highlighters and render variables were set above from the line
        //
        mHighlightersAlreadySetForNextInitialization = true;
        // These flags are set only for the duration of this render. Both are cleared right after,
        // so later renders don't inherit them.
        mRenderVarsSetFromOffscreenInitialization = true;

        if (doFalseRender)
        {
            ParseAndFalseRender(draw);
        }
        else
        {
            ParseAndRender(draw);
        }

        mRenderVarsSetFromOffscreenInitialization = false;
        mHighlightersAlreadySetForNextInitialization = false;

        // clear things that we set
        mRenderPastYOffset = -1;

        // restore the data that is modified in this routine's class variables since this isn't reentrant
        mRecord = saveRecord;
        mOffset = saveOffset;
    }

    //////////////////////////////////////
    //
    //////////////////////////////////////
    public void RenderOneLine(otDrawPrimitives draw, LineInfo line)
    {
        // reset the hyperlink tracking variables
        mCurrentHyperlink = null;
        // Unlike RenderFromLineToYOffset, this does not save mRecord and mOffset, so after the
        // call they point at the line's start. mInHyperlink is not reset here either.
        mHyperlinkContextAtStartOfLine = null;
        mRecord = line.record;
        mOffset = line.offset;

        // This uses the line's start-of-line verse fields rather than its book, chapter and verse.
        mCurrentRenderingLocation.SetVerse(line.startOfLineBook, line.startOfLineChapter, line.startOfLineVerse);
        mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Copy(mCurrentRenderingLocation);
        mLineBufferInfo.mStartOfLineLocation.Copy(mCurrentRenderingLocation);

        mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse = line.renderedVerseNumberForCurrentVerse;


        // initialize the tag stack from the line
        mInitFromTagStack = true;
        mTagStack.CopyFrom(line);

        mLineBufferInfo.mLineInfo.mPixelIndentAmount = line.mPixelIndentAmount;
        mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = line.mWordWrapPixelIndentSet;
        mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = line.mWordWrapPixelIndent;

        // do initialize active highlights for the line we are rendering
        mActiveROHighlights.Clear();
        mStartOfLineROHighlights.Clear();
        for (int i = 0, len = line.mActiveROHighlights.Length(); i < len; i++)
        {
            SingleLineHighlight slHighlight = line.mActiveROHighlights.GetAt(i);
            SingleLineHighlight newSLHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
            mActiveROHighlights.Append(newSLHighlight);
            mStartOfLineROHighlights.Append(newSLHighlight); // the two are the same
        }

        mActiveBCVHighlights.Clear();
        mStartOfLineBCVHighlights.Clear();
        for (int i = 0, len = line.mActiveBCVHighlights.Length(); i < len; i++)
        {
            SingleLineHighlight slHighlight = line.mActiveBCVHighlights.GetAt(i);
            SingleLineHighlight newSLHighlight = new SingleLineHighlight(slHighlight.GetAnnotation(), slHighlight.mX);
            mActiveBCVHighlights.Append(newSLHighlight);
            mStartOfLineBCVHighlights.Append(newSLHighlight); // the two are the same
        }

        mDoParseAndRenderer = true;
        // Limits the pass to one line; it is reset to false after rendering.
        mRenderOnlyOneLine = true;

        // the highlighters and render variables were set above from the line
        //
        mRenderVarsSetFromOffscreenInitialization = true;
        mHighlightersAlreadySetForNextInitialization = true;

        ParseAndRender(draw);

        mRenderVarsSetFromOffscreenInitialization = false;
        mHighlightersAlreadySetForNextInitialization = false;

        mRenderOnlyOneLine = false;
    }

    // picks the offscreen buffer manager and configures it from the window's style
    public void CheckAndSetOffscreenBuffer()
    {
        // Without a style manager nothing changes, including which buffer manager is in use.
        if (mStyleManager != null)
        {
            //set off screen buffer
            long engineId = GetEngineId();
            // Engine ids map to numbered styles: 2 and 11 share 22, 20 and 16 share 27, and 14 and
            // 12 use 26 unless the window type is "search_result". Any other id uses 20.
            otStyle style = null;

            if (engineId == 1L)
            {
                style = mStyleManager.GetStyle(21);
            }
            else if (engineId == 2L)
            {
                style = mStyleManager.GetStyle(22);
            }
            else if (engineId == 20L)
            {
                style = mStyleManager.GetStyle(27);
            }
            else if (engineId == 11L)
            {
                style = mStyleManager.GetStyle(22);
            }
            else if (engineId == 16L)
            {
                style = mStyleManager.GetStyle(27);
            }
            else if (engineId == 14L)
            {
                if (mWindowType.Equals("search_result\0".toCharArray())) // use the CSS style named after the window type
                {
                    style = mStyleManager.GetStyle(mWindowType);
                }
                else
                {
                    style = mStyleManager.GetStyle(26);
                }

            }
            else if (engineId == 12L)
            {
                if (mWindowType.Equals("search_result\0".toCharArray())) // use the CSS style named after the window type
                {
                    style = mStyleManager.GetStyle(mWindowType);
                }
                else
                {
                    style = mStyleManager.GetStyle(26);
                }
            }
            else
            {
                style = mStyleManager.GetStyle(20);
            }

            // create page style for page
            boolean multicolumn = true;
            // The defaults select the multi-column manager with one column. A style whose column
            // count is 0 or less turns multicolumn off.
            int columns = 1;

            if (style != null && style.GetParagraphStyle().IsSetColumns())
            {
                columns = style.GetParagraphStyle().Columns();
                multicolumn = columns > 0;
            }

            // Below a width of 700 the count drops to 1, but the multi-column manager is still
            // chosen when page scrolling is on.
            if (GetWidth() < 700)
            {
                columns = 1;
            }

            // Outside page-scrolling mode the continuous manager is used whatever the style says.
            if (!mPageScrollingMode)
            {
                multicolumn = false;
            }

            // force 1 column for lightweight engines
            if (mIsLightweight)
            {
                // This comes after the page-scrolling check, so lightweight engines always get the
                // multi-column manager with one column, drawing only the current page.
                multicolumn = true;
                columns = 1;
                mMultiColumnOffscreenBufferManager.SetDrawCurrentPageOnly(true);
            }

            // Reader setting 192 only acts when exactly two columns were chosen. It then forces
            // one column and a 1 percent inset.
            boolean overrideMargeForColumnOverride = false;
            // force 1 column if desired
            if ((mReaderSettings.GetBoolForId(192, false))
                    && (columns == 2))
            {
                columns = 1;
                overrideMargeForColumnOverride = true;
            }


            // With no style, insets and spacing keep their current values, but a manager is still
            // chosen below.
            if (style != null)
            {
                int pixelIndent = 0;
                if (style.GetParagraphStyle().IsSetLeftMargin())
                {
                    pixelIndent = style.GetParagraphStyle().LeftMargin();
                }

                int columnSpacing = 0;
                if (style.GetParagraphStyle().IsSetColumnSpacing())
                {
                    columnSpacing = style.GetParagraphStyle().ColumnSpacing();
                }

                if (overrideMargeForColumnOverride)
                {
                    pixelIndent = 1;
                }

                // Percent inset: 5 at width 800 gives 40. With the setting-192 override, 1 at
                // width 1000 gives 10.
                if (overrideMargeForColumnOverride || style.GetParagraphStyle().FlagIsSet(4))
                {
                    // convert the percentage to pixels based on the width
                    pixelIndent = (int) ((pixelIndent / 100.0f) * GetWidth());
                }
                else if (style.GetParagraphStyle().FlagIsSet(5))
                {
                    pixelIndent = GetEM(pixelIndent);
                }

                if (style.GetParagraphStyle().IsSetColumnSpacing())
                {
                    if (style.GetParagraphStyle().FlagIsSet(29))
                    {
                        columnSpacing = GetEM(columnSpacing);
                    }
                    else if (style.GetParagraphStyle().FlagIsSet(28))
                    {
                        // This scales by the width of mOffscreenBufferMgr as it stands before the
                        // reassignment below, which is the manager chosen before this call. For
                        // example, 2 percent of a width of 900 gives 18.
                        columnSpacing = (int) ((columnSpacing / 100.0f) * mOffscreenBufferMgr.GetWidth());
                    }
                }

                if (mReaderSettings.GetBoolForId(1242, false))
                {
                    // Reader setting 1242 removes the inset on both managers. Otherwise both get
                    // the same inset, so switching managers keeps the margin.
                    mMultiColumnOffscreenBufferManager.SetPageInset(0);
                    mContinuesTextOffscreenBufferManager.SetPageInset(0);
                }
                else
                {
                    mMultiColumnOffscreenBufferManager.SetPageInset(pixelIndent);
                    mContinuesTextOffscreenBufferManager.SetPageInset(pixelIndent);
                }

                // Zero or unset spacing leaves the manager's current spacing unchanged.
                if (columnSpacing > 0)
                    mMultiColumnOffscreenBufferManager.SetColumnSpacing(columnSpacing);
            }

            if (multicolumn)
            {
                mOffscreenBufferMgr = mMultiColumnOffscreenBufferManager;
                mMultiColumnOffscreenBufferManager.setNumberOfColumnsPerPage(columns);
            }
            else
            {
                mOffscreenBufferMgr = mContinuesTextOffscreenBufferManager;
            }

            mOffscreenBufferMgr.SetBackColor(GetBackColor());
        }
    }
	// for ok to draw point
	// record we are currently displaying 
	// offset in record we are displaying     		
	// when commiting an RTL buffer to the display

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
	// otStyles


	@Override
	public long GetDocId() { return IsOpen() ? mpDoc.GetDocId() : 0; }

	/** The id of the document opened last, -1 before the first open. */
	public long GetLastDocId() { return mLastDocID; }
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
					nextLocation.SetAbsoluteRecordOffset(l.record, l.offset + offsetFixup, GetDocId());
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
	//strings and tag information buffered for parsing and rendering info about tags that are starting
	//text rendering states that need to be maintained
	//highlights active on the current line



   	public void PushCurrentStyle()
	{
		// The pushed entry is a copy, so later edits to mCurrentStyle do not alter the saved
		// style. It is not taken from the style pool, which hands out again any style that
		// nobody retains (the current style and the stacked ones among them).
		otStyle rs=new otStyle();
		rs.CopyFrom(mCurrentStyle);
		
		mStyleStack.Push(rs);
		mStylePushPopCount++;
	}
	
	public void PopCurrentStyle()
		{
			
			otAutoReleasePool pool = new otAutoReleasePool();
			
			otStyle rs;
			rs=(otStyle)mStyleStack.Pop();
			// If the stack yields null, the style is left unchanged, but the push/pop count still
			// drops.
			if(rs!=null){
				mCurrentStyle.CopyFrom(rs);
				SetStyle(mCurrentStyle,false,true);
			}

			mStylePushPopCount--;
	}
	
	
public void StrokeHighlighter(otManagedHighlighter highlighter,int startX,int numBrushHighlights)
{
if (highlighter==null)
	return;
if (mLineBufferInfo.mDoFalseRender)
	return;
		
//only stroke a screen line of styled text if we rendered a word
if (!mHasRenderedWordOnLine)
	return;
	if (highlighter==null)
		return;
	if (NoOverdrawHighlights(highlighter))
		return;
	

otDrawPrimitives draw;
int lineAscent;
int	lineDescent;

draw=GetLineBufferDrawPrimitives();
lineAscent=mMaxAscender;
lineDescent=mMaxDescender;
// Before any word has set the line metrics, the current font's ascender and descender size the
// highlight.
if(lineAscent<=0)
{
	lineAscent = draw.GetCurrentFontAscender();
	lineDescent = draw.GetCurrentFontDescender();
	
}


boolean darkBackground;
darkBackground=false;

otColor bg;
bg=draw.GetBackColor();
if(bg!=null && bg.GetAlpha()>0)
{
	int lum;
	// Plain average of the channels; (30+60+90)/3 = 60 is below 64 and counts as dark.
	lum=(bg.GetR()+bg.GetG()+bg.GetB()) / 3;
	if(lum<64)
		darkBackground=true;
	else
		darkBackground=false;
}

// Multiplying onto a dark background would leave the highlight close to black, so it is composed
// without multiply there.
boolean alphaComposeWithMultiply=true;
if(darkBackground)
	alphaComposeWithMultiply=false;

// Right to left, the highlight runs from mX to the buffer's right edge; left to right, it runs
// from startX to mX.
if(mRenderRightToLeft)
	draw.DrawHighlightLine(mX,mY-lineAscent,mLineBufferWidth-mX,lineAscent+lineDescent,mY,highlighter,mLineBufferInfo.endOfLineOffset,alphaComposeWithMultiply);
else
	draw.DrawHighlightLine(startX,mY-lineAscent,mX-startX,lineAscent+lineDescent,mY,highlighter,mLineBufferInfo.endOfLineOffset,alphaComposeWithMultiply);

}




//*******************************************************************************

public boolean NoOverdrawHighlights(otManagedHighlighter highlighter)
{
	// True only when the primitives have no general overdraw and also lack overdraw for this kind
	// of highlighter. FillActiveHighlights paints such highlights as a background fill, so they
	// are not stroked here.
	return (!GetLineBufferDrawPrimitives().SupportsOverdrawHighlights() &&
				          (
				            (highlighter.IsBrushHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawBrushHighlights())  ||
				            (highlighter.IsPenUnderlineHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawPenHighlights())  ||
				            (highlighter.IsUnderlineHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawUnderlineHighlights())
				          )		
		      );
}



//*******************************************************************************
public void StrokeActiveHighlights()
{

	otAutoReleasePool pool = new otAutoReleasePool();


	int numBrushHighlights;
	numBrushHighlights=0;

	int len;
	SingleLineHighlight slHighlight;
	otManagedAnnotation annotation;
	otManagedHighlighter highlighter;
	
	len=mActiveBCVHighlights.Length();
	// numBrushHighlights is a running count carried across both lists, so RO brush highlights
	// continue the BCV numbering.
	for(int i=0; i<len; i++){
		slHighlight=mActiveBCVHighlights.GetAt(i);
		       annotation = slHighlight.GetAnnotation();
		        if(annotation!=null){
		        highlighter=annotation.GetCachedHighlighter();
		        if(highlighter!=null){
		            
		            if(highlighter.IsBrushHighlighter()){
		                numBrushHighlights++;
		            }           
		            
		            StrokeHighlighter(highlighter,slHighlight.mX,numBrushHighlights);
		            
		        }
		        }
	}
	
	len=mActiveROHighlights.Length();
	for(int i=0; i<len; i++){
		slHighlight=mActiveROHighlights.GetAt(i);
		       annotation = slHighlight.GetAnnotation();
		        highlighter=annotation.GetCachedHighlighter();
		        if(highlighter!=null){
		            
		            if(highlighter.IsBrushHighlighter()){
		                numBrushHighlights++;
		            }           
		            
		            StrokeHighlighter(highlighter,slHighlight.mX,numBrushHighlights);
		            
		        }
	}

}


public void FillActiveHighlights(otDrawPrimitives draw,int x,int y,int width,int height)
{

	// With general overdraw, highlights are stroked over the text by StrokeActiveHighlights
	// instead of filled here.
	if (GetLineBufferDrawPrimitives().SupportsOverdrawHighlights())
		return;

	if(mActiveROHighlights.Length()==0 && mActiveBCVHighlights.Length()==0)
		return;

	//save the original background color, blend the highlight colors over it,
	//fill the cell line with the blended color and restore the original
	SingleLineHighlight ahl;
	otColor saveBackColor=null;
	otColor safeCopyColor=null;
	otColor highlightColor=null;
	otManagedAnnotation annotation;
	otManagedHighlighter highlighter;

	int len;
	len=mActiveBCVHighlights.Length();
	for(int i=0; i<len; i++){
		ahl=mActiveBCVHighlights.GetAt(i);
		annotation = ahl.GetAnnotation();
		if(annotation!=null){
			highlighter=annotation.GetCachedHighlighter();
			if(highlighter!=null){
            if(
             (highlighter.IsBrushHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawBrushHighlights())  ||
             (highlighter.IsPenUnderlineHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawPenHighlights())  ||
             (highlighter.IsUnderlineHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawUnderlineHighlights())
            )
            {
				// The background is saved only once. highlightColor starts as that background, and
				// each qualifying highlight is blended over the result, BCV highlights first and
				// then RO.
				if(saveBackColor==null){
					saveBackColor=new otColor();
					saveBackColor.Copy(draw.GetBackColor());
				}
				if(safeCopyColor==null)
					safeCopyColor=new otColor();
				if(highlightColor==null)
				{
					highlightColor=new otColor();
					highlightColor.Copy(draw.GetBackColor());
				}


				otColor curHighlightColor;
				curHighlightColor=highlighter.GetColor();
				safeCopyColor.Copy(curHighlightColor);
				// Alpha runs from 40 to 255 as intensity goes from 0 to 100, so even intensity 0
				// leaves a faint tint. Intensity 50 gives 40+215*50/100 = 147, with integer
				// division truncating. The long casts keep 215*intensity from overflowing int.
				safeCopyColor.SetAlpha((int) ((long)40+(long)215* highlighter.GetIntensity(true) / (long)100)  );
				highlightColor.BlendWithColor(safeCopyColor,true);
            }
			}
		}
	}


	len=mActiveROHighlights.Length();
	for(int i=0; i<len; i++) {
		ahl = mActiveROHighlights.GetAt(i);
		annotation = ahl.GetAnnotation();
		highlighter = annotation.GetCachedHighlighter();

		if (highlighter != null) {

			if (
					(highlighter.IsBrushHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawBrushHighlights()) ||
							(highlighter.IsPenUnderlineHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawPenHighlights()) ||
							(highlighter.IsUnderlineHighlighter() && !GetLineBufferDrawPrimitives().SupportsOverdrawUnderlineHighlights())
					) {
				if (saveBackColor == null) {
					saveBackColor = new otColor();
					saveBackColor.Copy(draw.GetBackColor());
				}
				if (safeCopyColor == null)
					safeCopyColor = new otColor();
				if (highlightColor == null) {
					highlightColor = new otColor();
					highlightColor.Copy(draw.GetBackColor());
				}

				otColor curHighlightColor;
				curHighlightColor = highlighter.GetColor();
				safeCopyColor.Copy(curHighlightColor);
				safeCopyColor.SetAlpha((int) ((long) 40 + (long) 215 * highlighter.GetIntensity(true) / (long) 100));
				highlightColor.BlendWithColor(safeCopyColor, true);
			}

		}
	}

	if(highlightColor!=null) {
		draw.SetBackColor(highlightColor);
	}

	draw.FillRect(x,y,width+1,height);
	if(saveBackColor!=null)
		draw.SetBackColor(saveBackColor);
		
		// This is set whenever either list is non-empty, even if no highlighter qualified for the
		// fill.
		mEraseFullLineBufferHeight=true;
	


	return;
}

@Override
public boolean NoSpaceAfterWord()
{
	// Clears the pending space. It always returns false, so OR-ing it into done never changes the
	// result.
	mSpaceOk = false;
	return false;
}

@Override
public boolean RenderCompressedWord(int wordId)
{

	return false;
}

@Override
public boolean DecompressWord()
{
	return true;
}

/*
 * Handles rendering of tags in reveal format
 */

@Override
public boolean RevielWordDBCode(char[] code)
{
	// The code is rendered as a bracketed marker in bold script-1 text. The three pieces are glued
	// together by NoSpaceAfterWord, and the style is popped even when the line fills up.
	PushCurrentStyle();
	mCurrentStyle.GetCharStyle().SetScript(1);
	mCurrentStyle.GetCharStyle().SetBold(true);
	mCurrentStyle.GetCharStyle().Foreground().Copy( mReaderSettings.GetColors().brown);
	SetStyle(mCurrentStyle,false);

	boolean done;
	// Literals end in \0 to match the terminated arrays measured with wstrlen.
	done = RenderWord("[W-\0".toCharArray(),false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(code,false);
	done |= NoSpaceAfterWord();
	done |= RenderWord("]\0".toCharArray(),false);
	done |= NoSpaceAfterWord();

	PopCurrentStyle();
	return done;
}

@Override
public boolean RevielStartTagDBCode(char[] codes)
{
	PushCurrentStyle();
	mCurrentStyle.GetCharStyle().SetScript(1);
	mCurrentStyle.GetCharStyle().SetBold(true);
	mCurrentStyle.GetCharStyle().Foreground().Copy(  mReaderSettings.GetColors().red);
	SetStyle(mCurrentStyle,false);

	boolean done;
	done = RenderWord("<\0".toCharArray(),false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(codes,false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(">\0".toCharArray(),false);
	done |= NoSpaceAfterWord();

	PopCurrentStyle();
	return done;
}

@Override
public boolean RevielEndTagDBCode(char[] codes)
{
	PushCurrentStyle();
	mCurrentStyle.GetCharStyle().SetScript(1);
	mCurrentStyle.GetCharStyle().SetBold(true);
	mCurrentStyle.GetCharStyle().Foreground().Copy( mReaderSettings.GetColors().red);
	SetStyle(mCurrentStyle,false);

	boolean done;
	done = RenderWord("</\0".toCharArray(),false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(codes,false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(">\0".toCharArray(),false);
	done |= NoSpaceAfterWord();

	PopCurrentStyle();
	return done;
}


@Override
public boolean RevielNoSpaceAfterWordDBCode(char[] codes)
{
	PushCurrentStyle();
	mCurrentStyle.GetCharStyle().SetScript(1);
	mCurrentStyle.GetCharStyle().SetBold(true);
	mCurrentStyle.GetCharStyle().Foreground().Copy( mReaderSettings.GetColors().darkGreen);
	SetStyle(mCurrentStyle,false);

	boolean done;
	done = RenderWord("[NSAW-\0".toCharArray(),false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(codes,false);
	done |= NoSpaceAfterWord();
	done |= RenderWord("]\0".toCharArray(),false);
	done |= NoSpaceAfterWord();

	PopCurrentStyle();
	return done;
}

@Override
public boolean RevielLiteralDBCode(char[] codes)
{
	PushCurrentStyle();
	mCurrentStyle.GetCharStyle().SetScript(1);
	mCurrentStyle.GetCharStyle().SetBold(true);
	mCurrentStyle.GetCharStyle().Foreground().Copy( mReaderSettings.GetColors().orange);
	SetStyle(mCurrentStyle,false);

	boolean done;
	done = RenderWord("[Lit-\0".toCharArray(),false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(codes,false);
	done |= NoSpaceAfterWord();
	done |= RenderWord("]\0".toCharArray(),false);
	done |= NoSpaceAfterWord();

	PopCurrentStyle();
	return done;
}

@Override
public boolean RevielLocationDBCodes(char[] codes)
{
	PushCurrentStyle();
	mCurrentStyle.GetCharStyle().SetScript(1);
	mCurrentStyle.GetCharStyle().SetBold(true);
	mCurrentStyle.GetCharStyle().Foreground().Copy( mReaderSettings.GetColors().purple);
	SetStyle(mCurrentStyle,false);

	boolean done;
	done = RenderWord("[Loc-\0".toCharArray(),false);
	done |= NoSpaceAfterWord();
	done |= RenderWord(codes,false);
	done |= NoSpaceAfterWord();
	done |= RenderWord("]\0".toCharArray(),false);
	done |= NoSpaceAfterWord();

	PopCurrentStyle();
	return done;
}


public int GetAdjustedGlyphOffset(int offset)
{

	//scale the glyph offset by the current font size
	double y = offset*(mCurrentStyle.GetCharStyle().Size()/80d);
	// The offset is scaled by size*1.6/80, which equals size/50: offset 100 at size 10 gives 20.
	y = offset*(mCurrentStyle.GetCharStyle().Size()*1.6/80d);
	double newGlyphOffsetUnrounded = y;
	//Round away from zero
	return (int)((newGlyphOffsetUnrounded >= 0) ? (newGlyphOffsetUnrounded+.55): (newGlyphOffsetUnrounded-.55));


}

@Override
public boolean GlyphWordTag(int[] glyphs,int[] offsets,int arrayLen)
{
	boolean consumed = true;
	boolean done = false;
	// A pending space goes first; if that reports done, the glyph word is not rendered.
	if(mSpaceOk)
		done = Space(1,false);
	if(done)
	{
		return consumed;
	} else {
		// When a user note is shown at this record offset, the word is consumed without being
		// drawn.
		if(!mDoingTagStackInitialization && CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(),mpParser.GetOffset()))
		{
			return consumed;
		}
		
			otDrawPrimitives draw;
			draw=GetLineBufferDrawPrimitives();
			// The total width is read from the entry after the last glyph, so offsets must hold
			// arrayLen+1 values. This entry is scaled here but never sign-extended by the loop
			// below.
			int strWidth = GetAdjustedGlyphOffset(offsets[arrayLen]);
			int i;
			for(i=0;i<arrayLen;i++){
				//sign-extend 16-bit offsets
				if(offsets[i]>=32768)
					offsets[i] |= 0xFFFF0000;
				offsets[i] = GetAdjustedGlyphOffset(offsets[i]);
			}
			draw.SetStringForRendering_RelativeOffsets(glyphs,offsets,strWidth,arrayLen);
			otString tempStr = otString.CollapseGlyphsToWord(glyphs, arrayLen, false);
			otString fullStr = otString.EzraGlyphsToUnicode(glyphs,arrayLen);
			done=ProcessWordToRender(draw,tempStr.GetWCHARPtr(), (fullStr.GetWCHARPtr()));
	}
	consumed = done;

	return consumed;
}

@Override
public boolean RenderWord(char[] word, boolean fromLiteral)
{
   boolean done;
   // Inside a table, words are appended to the cell text instead of drawn. This path always
   // returns false and sets mSpaceOk so the next word gets a separating space.
   if (mRenderingTable)
   {
	   if (mSpaceOk)
		{
		   mTable.AppendCellWord(" \0".toCharArray());
		}
	   mTable.AppendCellWord(word);
		mSpaceOk = true;

		   if(mInHyperlink)
		   {
			   int len = otString.wstrlen(word);
			   int width = GetLineBufferDrawPrimitives().GetStringWidth(word,len);
			   int height = GetLineBufferDrawPrimitives().GetStringHeight(word,len);
			   TrackWordInfo(word,width,height,word);
		   }
		   done = false;
	   
	   
   } else {

	   if(!mDoingTagStackInitialization && CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(),mpParser.GetOffset()))
	      {
		  done = true;
	      }
       else if (mInInterlinearTag)
       {
          // Inside an interlinear tag, the word is stored rather than drawn.
          mIntOriginalWord.Strcpy(word);
          done = false;
       } else {
    	   
    	   
    	 //at the wrapped-line indent, force a space at the start of the line
     		if(mSpaceOk && mX == mLineBufferInfo.mLineInfo.mWordWrapPixelIndent && mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet)
     			Space(1,true);
     		
		   done = false;
		   if(mSpaceOk && !mIsChinese)//chinese is manually spaced
			   done = Space(1,false);
		   else if (mSpaceOk && mIsChinese)
		   {
		     // Chinese gets no drawn space, but a line break is still allowed before the word.
		     MarkPositionOkForLineBreak(true);
		     }

		   if(!done)
		   {
			      otDrawPrimitives draw;
				  draw=GetLineBufferDrawPrimitives();
				  
				  int len = otString.wstrlen(word);
				  // An empty word draws nothing and reports not done.
				  if(len <=0) {
					  done = false;
				  } else {
					  if(mRenderRightToLeft)
					  {
						  if (mDontReverseRTLwords) {
							  //Reverse word in place
							  for (int i = 0; i<len/2;i++) {
								char temp = word[i];
								word[i] = word[len-i-1];
								word[len-i-1] = temp;
							  }
						  }
						  


						  draw.SetStringForRendering_RTL(word,len);
					  }

					  else {

						  // Small caps are applied only on the left-to-right path.
						  if(mCurrentStyle.GetCharStyle().Smallcaps())
							  return RenderSmallCapsWord(draw, word, len);


						  draw.SetStringForRendering(word, len);
					  }

					  done=ProcessWordToRender(draw,word,word);
				  }
		   } 

       }
	   
   }
   return done;
}


public void RenderText(otString text)
{
	int start=0;
	int end=0;
	// Removes carriage returns from the caller's string in place. Splits on space and newline;
	// each newline also emits BrTag after the preceding word.
	text.RemoveAllOccurancesOfCharactersInList("\r\0".toCharArray());
	while(end>-1)
	{
		end = text.IndexOfCharInList(start, "\n \0".toCharArray());

		if(end>-1)
		{
			
			otString sub;
			sub = text.CreateSubString(start, end);
			RenderWord(sub.GetWCHARPtr(),false);
			
				if(text.CharAt(end)=='\n'){
					BrTag();
				}
			start = end + 1;
		} else {
			otString sub;
			sub = text.CreateSubString(start, text.Length());
			RenderWord(sub.GetWCHARPtr(),false);
		}
	}
}

public boolean RenderSmallCapsWord(otDrawPrimitives draw, char[] word, int len) {
	// Unlike RenderWord, this table path leaves mSpaceOk unchanged.
	if (mRenderingTable)
	   {

		   if (mSpaceOk)
			{
			   mTable.AppendCellWord(" \0".toCharArray());
			}
		   mTable.AppendCellWord(word);
		   return false;
	   }

	   boolean done;
	   if(!mDoingTagStackInitialization && CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(),mpParser.GetOffset()))
	      {
	      done = true;
	      } else {

			   
			   // Only ASCII A to Z count as capitals. word[1] is read even for a one-letter word,
			   // which relies on the array's terminator.
			   char[] pCapLetters =  "AZ \0".toCharArray();  		  
		  		otString wordAllCaps;
		  		wordAllCaps=new otString();
		  		wordAllCaps.Strcpy(word);
		  		wordAllCaps.ToUpperCase();
		  		otFont smallCapFont;
		  		smallCapFont=new otFont();
		  		smallCapFont.Copy(mCurrentStyle.GetCharStyle().GetFont());
		  		
		  		// This is 85% of the font currently set on draw, truncated: size 13 gives 11.
		  		smallCapFont.SetSize((int)((double)draw.GetFont().GetSize() * 0.85));
				// Two leading capitals render the whole word uppercased at full size.
				if(word[0] >= pCapLetters[0] && word[0] <= pCapLetters[1] &&
						word[1] >= pCapLetters[0] && word[1] <= pCapLetters[1])
				{
					draw.SetStringForRendering(wordAllCaps.GetWCHARPtr(),len);
					char[] capsWord = wordAllCaps.GetWCHARPtr();
					done = ProcessWordToRender(draw,capsWord,capsWord);
				} 
				else if(word[0] >= pCapLetters[0] && word[0] <= pCapLetters[1])//first letter capital: render it at full size and the rest in small caps
				{
					wordAllCaps.RemoveCharAt(0);
					// This truncates the caller's array to its first letter.
					word[1]=0;
					draw.SetStringForRendering(word,1);
					int firstCharWidth = draw.GetRenderingStringWidth();
					draw.SetFont(smallCapFont);
					draw.SetStringForRendering(wordAllCaps.GetWCHARPtr(),len-1);
					int stringWidth = draw.GetRenderingStringWidth();

					//check so we handle normal line wrapping
					
					int lineBufferWidth = mLineBufferWidth;
					// The combined width is tested so the capital and the small-caps tail wrap
					// together. Any NewLine result other than 4 ends the word with done.
					if(!mRenderRightToLeft && mX+(firstCharWidth+stringWidth) >= lineBufferWidth ) {
						if(NewLine(true,false) != 4){
							done=true;
							return done;
						}
					}



					draw.SetFont(mCurrentStyle.GetCharStyle().GetFont());
					draw.SetStringForRendering(word,1);
					ProcessWordToRender(draw,word,word);
					
					draw.SetFont(smallCapFont);
					
					draw.SetStringForRendering(wordAllCaps.GetWCHARPtr(),len-1);
					// This prevents a space between the capital and the small-caps tail.
					mSpaceOk = false;
					char[] capsWord = wordAllCaps.GetWCHARPtr();
					done = ProcessWordToRender(draw,capsWord,capsWord);
					
					draw.SetFont(mCurrentStyle.GetCharStyle().GetFont());
					
				}
				else
				{
					// With no leading capital, the whole word is uppercased and drawn at the
					// reduced size.
					draw.SetFont(smallCapFont);
					draw.SetStringForRendering(wordAllCaps.GetWCHARPtr(),len);
					char[] capsWord = wordAllCaps.GetWCHARPtr();
					done = ProcessWordToRender(draw,capsWord,capsWord);
					draw.SetFont(mCurrentStyle.GetCharStyle().GetFont());
				}

	      }
	   
	   return done;
}
	//provides what we need to access the database
	//line buffer to draw text to
	//these trump the ones associated with mLineBuffer if they are not null
	//negative when not in use
	//i.e., highlights from search hits
	//if true, a WordContext is filled in for each rendered word
	//holds the current word being rendered if mTrackWordContext is true
	//null if no hyperlink should be highlighted
	//position on the line buffer
	//are we in a hyperlink
	//keeps track of <b>, <i>, etc type of tags in the rendered text
	//a button waits in mRenderOnNextVerseLocation until rendering reaches a later verse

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
	
	public otColor GetVerseNumberColor() 
    {
        long winId = GetEngineId();
        
        // Order matters: 20 and 12 must be tested before ">= 14", or id 20 would take that branch.
        // A "window2" window type picks the second colour whatever the id. Ids 3 to 11 and 13 fall
        // back to the id-1 colour.
        if(winId == 1)                     return mReaderSettings.GetColorForId(403);
        else if(winId == 2 || ((mWindowType != null) && (mWindowType.EqualsIgnoreCase("window2\0".toCharArray())) ))	return mReaderSettings.GetColorForId(414);
        else if(winId == 20) return mReaderSettings.GetColorForId(418);
        else if(winId == 12)									return mReaderSettings.GetColorForId(451);
        else if(winId >= 14)	    return mReaderSettings.GetColorForId(444);

		else return mReaderSettings.GetColorForId(403);
	}
	
	public otColor GetFootnoteColor() 
    {
		long winId = GetEngineId();
        
        if(winId == 1)                     return mReaderSettings.GetColorForId(404);
        else if(winId == 2 || ((mWindowType != null) && (mWindowType.EqualsIgnoreCase("window2\0".toCharArray())) ))	return mReaderSettings.GetColorForId(415);
        else if(winId == 20) return mReaderSettings.GetColorForId(419);
        else if(winId == 12)									return mReaderSettings.GetColorForId(451);
        else if(winId >= 14)	    return mReaderSettings.GetColorForId(445);

		else return mReaderSettings.GetColorForId(404);
	}
	
	public otColor GetWordsOfJesusColor() 
    {
		long winId = GetEngineId();
        
        if(winId == 1)                     return mReaderSettings.GetColorForId(409);
        else if(winId == 2 || ((mWindowType != null) && (mWindowType.EqualsIgnoreCase("window2\0".toCharArray())) ))	return mReaderSettings.GetColorForId(412);
        else if(winId == 20) return mReaderSettings.GetColorForId(416);
        else if(winId == 12)									return mReaderSettings.GetColorForId(451);
        else if(winId >= 14)	    return mReaderSettings.GetColorForId(447);

		else return mReaderSettings.GetColorForId(409);
	}
	
	public otColor GetHyperlinkUnderlineColor() 
    {
		long winId = GetEngineId();
        
        if(winId == 1)                     return mReaderSettings.GetColorForId(421);
        else if(winId == 2 || ((mWindowType != null) && (mWindowType.EqualsIgnoreCase("window2\0".toCharArray())) ))	return mReaderSettings.GetColorForId(422);
        else if(winId == 20) return mReaderSettings.GetColorForId(423);
        else if(winId == 12)									return mReaderSettings.GetColorForId(451);
        else if(winId >= 14)	    return mReaderSettings.GetColorForId(448);

		else return mReaderSettings.GetColorForId(421);
	}
    
    /**
     * Closing id 537 follows the rule used by every tag here: the closing id is the opening id
     * plus 500 (2/502, 6/506, 43/543, 56/556).
     */
    @Override
    public boolean EndStrongsTag(int type, int strongsWordID)
    {
        boolean ret = false;
        
        if(mRenderingTable) return false;
        
        // If they don't want to see strongs, just close tags
        if(!mReaderSettings.GetBoolForId(130))
        {
            PopCurrentStyle();
            mTagStack.PopTag(537);
            if(mCurrentHyperlink != null) EndHyperlink();
            return false;
        }
        
		char []strongsNumber = mpDB.GetWord(strongsWordID, false);
        
		if(strongsNumber != null)
        {
			// This push is balanced by the pop after the hyperlink, so the number's script and
			// colour do not leak into later words.
			PushCurrentStyle();

			mCurrentStyle.GetCharStyle().SetScript(1);
			mCurrentStyle.GetCharStyle().Foreground().Copy(GetStrongsColor());
			mCurrentStyle.okToBlendColors = false;
			SetStyle(mCurrentStyle, false);
            
            // The strongs number may have extra data to parse off, so cut off at '@'
            for(int i=0; strongsNumber[i] != '\0'; i++)
            {
                if(strongsNumber[i] == '@') 
                {
                    strongsNumber[i] = '\0';
                    break;
                }
            }
			StartHyperlink();
            
			if (mCurrentHyperlink != null)
			{
               mCurrentHyperlink.SetStrongsWordIdsHyperlink(type);
               mCurrentHyperlink.AppendStrongWordIdsHyperlink(strongsWordID);
			}
			ret = RenderWord(strongsNumber, false);
			EndHyperlink();
   			PopCurrentStyle();
        }
        
        return ret;
    }
	
	@Override
	public boolean StartHeadingTag(int headingLevel, int alignType)
    {
		if (mRenderingTable) return false;

		boolean ret = false;
		MarkPositionOkForLineBreak(false);

        PushCurrentStyle();

		otStyle heading = mStyleManager.GetStyle(2);
		// Headings need style 2 to exist. If it is missing the method returns true after the push,
		// without the line setup below.
		if(heading == null) return true;

		int tagId = 0;
        // Levels outside 1 to 6 keep style 2 and tag id 0.
        switch (headingLevel)
        {
        case 1:
			heading = mStyleManager.GetStyle(2);
			tagId = 6;
            break;
        case 2:
			heading = mStyleManager.GetStyle(3);
			tagId = 7;
            break;
        case 3:
			heading = mStyleManager.GetStyle(4);
			tagId = 8;

            break;
        case 4:
			heading = mStyleManager.GetStyle(5);
			tagId = 9;

            break;
        case 5:
			heading = mStyleManager.GetStyle(6);
			tagId = 10;
			break;
		case 6:
			heading = mStyleManager.GetStyle(7);
			tagId = 11;
            break;
        }

        // Align values 1, 2 and 3 map to paragraph align 0, 1 and 2. Other values leave the
        // style's own alignment.
        switch(alignType)
        {
        case 1:
            heading.GetParagraphStyle().SetAlign(0);
            break;
        case 2:
			if (!mWindowType.Equals("related_content_cell_view\0".toCharArray()))
				heading.GetParagraphStyle().SetAlign(1);
			else
				heading.GetParagraphStyle().SetAlign(0); // left align headings in related content cell windows
            break;
        case 3:
            heading.GetParagraphStyle().SetAlign(2);
            break;
        }
      
        // apply heading style
		if(heading != null) mCurrentStyle.AddThis(heading);
		SetStyle(mCurrentStyle, false);

        // In lightweight mode, if no word has been drawn since the location marker, mX returns to
        // the line's starting edge: the last pixel column for right-to-left, the indent for
        // left-to-right.
        if (mIsLightweight) 
        {
            if(!mWordRenderedAfterLocationMarker)
            {
                if (mRenderRightToLeft) 
                    mX = mOffscreenBufferMgr.GetWidth() - 1;
                else
    				mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
            }
        }

        if (!IsAtStartingEdge() && mHasRenderedWordOnLine)
        {
            // Any result other than 4 makes the handler return true, which also skips the indent
            // setup and tag push below.
            int result = NewLine(true, false);
            if (result != 4)
                ret = true;
        }
        
        if (!ret)
        {
            // initialize and prepare for prettyness!
            mLineBufferInfo.mLineInfo.mPixelIndentAmount = 0;
            AddPadding();
            AddMargins();
            mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
            Indent();

			// The heading tag is pushed only when no user note is shown at this offset.
			if((!mDoingTagStackInitialization) && (CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()))) // only do user notes if not doing tag stack check
			{
				ret = true;
			}
            else
            {
                // register the heading tag on the stack
                mTagStack.PushTag(tagId, mpParser.GetRecord(), mpParser.GetOffset());
            }
        }
        
        return ret;
    }

    @Override
    public boolean EndHeadingTag(int level)
    {
        boolean ret = false;

 		if (mRenderingTable) return false;

        int tagId = 0;
        switch (level)
        {
        case 1:
			tagId = 506;
            break;
        case 2:
			tagId = 507;
            break;
        case 3:
			tagId = 508;
			break;
		case 4:
			tagId = 509;
            break;
		case 5:
			tagId = 510;
            break;
		case 6:
			tagId = 511;
            break;
        }

        mTagStack.PopTag(tagId);

        // Alignment must be read before the pop restores the enclosing style.
        boolean heading_is_centered = (mCurrentStyle.GetParagraphStyle().Align() == 1);

		PopCurrentStyle();

        boolean centerSave = mLineBufferInfo.mCenter;
        // The heading's centering applies only to the line break that ends it. The old value is
        // restored on both paths.
        mLineBufferInfo.mCenter = heading_is_centered ? true : false;

		MarkPositionOkForLineBreak(false);
        if (NewLine(false, false) != 4)
        {
            mLineBufferInfo.mCenter = centerSave;
            ret = true;
        }
        else
        {
            mLineBufferInfo.mCenter = centerSave;

			// User notes are not shown while tags are replayed for stack initialization.
			if((!mDoingTagStackInitialization)&&(CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()))) // only do user notes if not doing tag stack check
				ret = true;
        }
        return ret;
    }

	@Override
	public boolean StartJesusWordsTag()
    {
		if (mRenderingTable) return false;
		else
		{
			mTagStack.PushTag(14, mpParser.GetRecord(), mpParser.GetOffset());
			PushCurrentStyle();
			mCurrentStyle.GetCharStyle().Foreground().Copy(GetWordsOfJesusColor());
			SetStyle(mCurrentStyle, false);
		}

        return false;
    }
    
	@Override
	public boolean EndJesusWordsTag()
    {
 		if (mRenderingTable) return false;
		mTagStack.PopTag(514);
		PopCurrentStyle();
        return false;
    }
	
	@Override
	public boolean StartBoldTag()
    {
 		if (mRenderingTable) return false;
		mInBoldTag = true;
		if(mRenderingTable) mTable.AppendCellWord("<b>\0".toCharArray());
		mTagStack.PushTag(2, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mCurrentStyle.GetCharStyle().SetBold(true);
		SetStyle(mCurrentStyle, false);
		return false;
    }
	
	@Override
	public boolean EndBoldTag()
    {
		if (mRenderingTable) return false;
		mInBoldTag = false;
		if(mRenderingTable) mTable.AppendCellWord("</b>\0".toCharArray());
		mTagStack.PopTag(502);
		PopCurrentStyle();
        return false;
    }

	@Override
	public boolean StartCurrentHitSearchResultsMatch()
    {
 		if (mRenderingTable) return false;

		mTagStack.PushTag(56, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mHighlightSearchResult = true;
        // Both match kinds set the highlight; this flag tells the current hit apart from other
        // matches.
        mUseCurrentHitHighlightForSearchResult = true;
        return false;
    }
	
	@Override
	public boolean EndCurrentHitSearchResultsMatch()
    {
 		if (mRenderingTable) return false;
		mTagStack.PopTag(556);
		PopCurrentStyle();
		mHighlightSearchResult = false;
        mUseCurrentHitHighlightForSearchResult = false;
        return false;
    }

	@Override
	public boolean StartSearchResultsMatch()
    {
 		if (mRenderingTable) return false;

		mTagStack.PushTag(36, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mHighlightSearchResult = true;
        // Clearing the current-hit flag here keeps a previous current-hit match from changing this
        // one.
        mUseCurrentHitHighlightForSearchResult = false;
        return false;
    }
	
	@Override
	public boolean EndSearchResultsMatch()
    {
 		if (mRenderingTable) return false;
		mTagStack.PopTag(536);
		PopCurrentStyle();
		mHighlightSearchResult = false;
        return false;
    }

	@Override
	public boolean StartItalicTag()
    {
 		if (mRenderingTable) return false;

		mInItalicTag = true;
		if(mRenderingTable) mTable.AppendCellWord("<i>\0".toCharArray());
		mTagStack.PushTag(3, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mCurrentStyle.GetCharStyle().SetItalic(true);
		SetStyle(mCurrentStyle, false);
		return false;
    }
	
	@Override
	public boolean EndItalicTag()
    {
 		if (mRenderingTable) return false;

		mInItalicTag = false;
		if(mRenderingTable) mTable.AppendCellWord("</i>\0".toCharArray());
		mTagStack.PopTag(503);
		PopCurrentStyle();
		return false;
    }
    
    @Override
    public boolean StartSpanTag(otColor fontColor, int styleId)
    {
		if (mRenderingTable) return false;

		mTagStack.PushTag(50, mpParser.GetRecord(), mpParser.GetOffset());
        PushCurrentStyle();
        
        // Indent and padding are redone only when a colour or style actually changed.
        boolean stylepushed = false;
        if(fontColor != null)
        {
            stylepushed = true;
            mCurrentStyle.GetCharStyle().Foreground().Copy(fontColor);
        }
        
        // Style 19 applies to every span. A class style added afterwards is layered on top of it.
        otStyle style = mStyleManager.GetStyle(19);
         if(style != null) 
         {
             stylepushed = true;
             mCurrentStyle.AddThis(style);
         }
        
        if(styleId > -1)
        {
            // The class name is the word with a leading dot, so "note" is looked up as ".note". A
            // styleId of -1 or less means no class.
            otString class_type = new otString(mpDB.GetWord(styleId, false));
            class_type.InsertAt(0, ".\0".toCharArray());
            style = mStyleManager.GetStyle(class_type);
            if(style != null) 
            {
                stylepushed = true;
                mCurrentStyle.AddThis(style);
            }
        }
        
        if(stylepushed)
        {
            SetStyle(mCurrentStyle, false);
		    Indent();
			AddPadding();
        }
         
        return false;
    }
	
	@Override
	public boolean EndSpanTag()
    {
 		if (mRenderingTable) return false;
		mTagStack.PopTag(550);
		PopCurrentStyle();
        return false;
    }
	
	@Override
	public boolean StartSubTag()
    {
 		if (mRenderingTable) return false;
		mTagStack.PushTag(15, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mCurrentStyle.GetCharStyle().SetScript(2);
		mCurrentStyle.GetCharStyle().SetBold(true);
		SetStyle(mCurrentStyle, false);
        return false;
    }
    
	@Override
	public boolean EndSubTag()
    {
 		if (mRenderingTable) return false;
		mTagStack.PopTag(515);
		PopCurrentStyle();
		// Flags a break mark after the next word so that no break falls between the subscript and
		// the word after it.
		mTurnOnMarkForLineBreakAfterNextWord = true; // kludge: added to keep this and following word together
        return false;
    }
	
	@Override
	public boolean StartSupTag()
    {
 		if (mRenderingTable) return false;

		mInSuperscriptTag = true;
		if(mRenderingTable) mTable.AppendCellWord("<sup>\0".toCharArray());
		mTagStack.PushTag(16, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mCurrentStyle.GetCharStyle().SetScript(1);
		mCurrentStyle.GetCharStyle().SetBold(true);
		SetStyle(mCurrentStyle, false);
        return false;
    }
	
	@Override
	public boolean EndSupTag()
    {
 		if (mRenderingTable) return false;

		if(mRenderingTable) mTable.AppendCellWord("</sup>\0".toCharArray());

		mInSuperscriptTag = false;

		mTagStack.PopTag(516);
		PopCurrentStyle();
		mTurnOnMarkForLineBreakAfterNextWord = true; // kludge: added to keep this and following word together
        return false;
    }

	@Override
	public boolean StartSmallCapsTag()
    {
 		if (mRenderingTable) return false;

		if(mRenderingTable) mTable.AppendCellWord("<sc>\0".toCharArray());

		mInSmallcapsTag = true;
		mTagStack.PushTag(17, mpParser.GetRecord(), mpParser.GetOffset());
		PushCurrentStyle();
		mCurrentStyle.GetCharStyle().SetSmallcaps(true);
		SetStyle(mCurrentStyle,false);
        return false;
    }
	
	@Override
	public boolean EndSmallCapsTag()
    {
 		if (mRenderingTable) return false;

		if(mRenderingTable) mTable.AppendCellWord("</sc>\0".toCharArray());

		mInSmallcapsTag = false;
		mTagStack.PopTag(517);
		PopCurrentStyle();

		// Same keep-together flag as for sub and sup.
		mTurnOnMarkForLineBreakAfterNextWord = true;
        return false;
    }

    @Override
    public boolean StartChapterTag(otString chapterParam)
    {
        // Always returns true; the chapter number is drawn separately by DoChapterDropCap.
        return true;
    }

    public void DoChapterDropCap()
    {
        otStyle chapterNumStyle = mStyleManager.GetStyle(28);
		if((chapterNumStyle != null)&&(chapterNumStyle.GetParagraphStyle().Visible()))
		{
            if (mRenderRightToLeft)
            {
                // Right-to-left drop caps start at the full buffer width. Left-to-right ones are
                // placed after the top margin, margins and indent.
                mX = mOffscreenBufferMgr.GetWidth();
            }
			else
			{
			    mLineBufferInfo.mLineInfo.mPixelIndentAmount = 0;
			    AddTopMargin();
			    AddMargins();
			    mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
			    Indent();

			    // Margins can push the start left of the buffer, so mX is clamped to 0.
			    if (mX < 0)
				    mX = 0;
			}
		    
			PushCurrentStyle();
			mCurrentStyle.AddThis(chapterNumStyle);
			SetStyle(mCurrentStyle, false);

			// The drop cap is drawn with no baseline shift.
			mBaselineRenderingOffset = 0;

            boolean oldValue = mDontReverseRTLwords;
            // Chapter digits must not be reversed in right-to-left text; the old setting is
            // restored after rendering.
            mDontReverseRTLwords = true;
			char []word = mChapterNum.GetWCHARPtr();
			RenderWord(word, false);
			PopCurrentStyle();
            mDontReverseRTLwords = oldValue;
		}
    }
    
    @Override
    public boolean StartPoetryTag(int level)
    {
        boolean ret = false;
 		if (mRenderingTable) return false;

		MarkPositionOkForLineBreak(false);

        mSpaceOk = true;

		if (!IsAtStartingEdge())
        {
			int result = NewLine(true, false, true);
			if (result != 4)
				ret = true;
		}
		
		if(!ret)
        {
			boolean isSearchResults = false;

			otIDataSource ds = mpDB.GetDataSource();
			if (ds != null)
				isSearchResults = (ds.GetUserCategory01() == 262144);

			mTagStack.PushTag(43, mpParser.GetRecord(), mpParser.GetOffset());
			
			long winId = GetEngineId();
			// Style 13 is the default. Ids 11 and 16 share the window2 and POPUP styles, and ids
			// 12 and 14 share the related-content style.
			otStyle poetry = mStyleManager.GetStyle(13);
            
            if(winId == 1) poetry = mStyleManager.GetStyle("WINDOW1\0".toCharArray(), "POETRY\0".toCharArray());
            else if(winId == 2) poetry = mStyleManager.GetStyle("window2\0".toCharArray(), "POETRY\0".toCharArray());
            else if(winId == 20) poetry = mStyleManager.GetStyle("POPUP\0".toCharArray(), "POETRY\0".toCharArray());
            else if(winId == 11)  poetry = mStyleManager.GetStyle("window2\0".toCharArray(), "POETRY\0".toCharArray());
            else if(winId == 16)  poetry = mStyleManager.GetStyle("POPUP\0".toCharArray(), "POETRY\0".toCharArray());
            else if(winId == 14)  poetry = mStyleManager.GetStyle("RELATED_CONTENT_CELL_VIEW\0".toCharArray(), "POETRY\0".toCharArray());
            else if(winId == 12)  poetry = mStyleManager.GetStyle("RELATED_CONTENT_CELL_VIEW\0".toCharArray(), "POETRY\0".toCharArray());

			PushCurrentStyle();
			mCurrentStyle.AddThis(poetry);
			SetStyle(mCurrentStyle, false);
      
            int interJustifyWordWrapThreshold;
            // use paddingLeft value for the word wrapping center, then apply indent
            if(mCurrentStyle.GetParagraphStyle().FlagIsSet(17))
                interJustifyWordWrapThreshold = GetEM(mCurrentStyle.GetParagraphStyle().LeftPadding());
            else if(mCurrentStyle.GetParagraphStyle().FlagIsSet(16))
                interJustifyWordWrapThreshold = (int)((float)mCurrentStyle.GetParagraphStyle().LeftPadding()/100.0f * (float)mOffscreenBufferMgr.GetWidth());
            else
                interJustifyWordWrapThreshold = mCurrentStyle.GetParagraphStyle().LeftPadding();

            int indentIncrement;
            // Same units rule for the indent, using flags 2 (em) and 1 (percent).
            if(mCurrentStyle.GetParagraphStyle().FlagIsSet(2)) 
                indentIncrement = GetEM(mCurrentStyle.GetParagraphStyle().Indent());
            else if(mCurrentStyle.GetParagraphStyle().FlagIsSet(1)) 
				indentIncrement = (int)((float)mCurrentStyle.GetParagraphStyle().Indent()/100.0f * (float)mOffscreenBufferMgr.GetWidth());
            else 
                indentIncrement = mCurrentStyle.GetParagraphStyle().Indent();

            // Each level steps by indent plus padding. With indent 20 and threshold 32, level 2
            // gives mX 104 and a wrap indent of 136.
            indentIncrement += interJustifyWordWrapThreshold;
			// During tag-stack initialization the layout fields are left alone, so replaying tags
			// does not move the current line.
			if (mDoingTagStackInitialization == false)
			{
				mX = level * indentIncrement; // set indent
				mLineBufferInfo.mLineInfo.mPixelIndentAmount = mX; // set indent more permanently
				mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = true; // set word wrap space var
				mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = mX + interJustifyWordWrapThreshold; // set word wrap space value
			}
            
            if(!isSearchResults)
		    {
			    if (mCurrentRenderingLocation.GetBook() > 0)
				    AddHighlightsForBCV(mCurrentRenderingLocation.GetBook(), mCurrentRenderingLocation.GetChapter(), mCurrentRenderingLocation.GetVerse());

                mHighlightStartingXPos = mX;
		    }
            UpdateHighlightXPosition(mHighlightStartingXPos);
        }
        
        return ret;
    }

    @Override
    public boolean EndPoetryTag()
    {
 		if (mRenderingTable) return false;
		PopCurrentStyle();
		mTagStack.PopTag(543);
		mTurnOnMarkForLineBreakAfterNextWord = true;
		// Clears the poetry wrap indent so later lines wrap at the normal edge. The pixel indent
		// itself is not reset here.
		if(mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet) // turn off padding
		{
			mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = false; // turn off padding
			mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = 0;
		}

        return false;
    }
	// where the "pen" is currently located
	
	//
	// start the tag that corresponds to a specific font id
	//
	@Override
	public boolean StartFontTag( int iFontId )
	{
		// The font id decides direction and script style: 4, 6 and 2 are right-to-left, only 6
		// sets mIsArabic, 4 and 2 get ".hebrew", 5 and 3 get ".greek", and every other id,
		// including 6, gets ".roman".
		if ( !mRenderingTable )
		{
			PushCurrentStyle();
			// EndFontTag pops this with 522, the start id plus 500, the same pairing as 13 and 513
			// for the center tags.
			mTagStack.PushTag( 22, mpParser.GetRecord(), mpParser.GetOffset() );
			
			SetCurrentStyleFontForFontGroup( iFontId );
			
			if ( (iFontId == 4) || (iFontId == 6) || (iFontId == 2) )
			{
				mCurrentStyle.mRightToLeft = true;
				// mIsArabic is left unchanged for left-to-right fonts.
				mIsArabic = (iFontId == 6);
			}
			else
			{
				mCurrentStyle.mRightToLeft = false;
			}
			
			if( (iFontId == 4) || (iFontId == 2)  )
			{
				//adding hebrew style
				char[] hebrewValue = new char[] { '.','h','e','b','r','e','w',0 };
				otStyle hebrewStyle = mStyleManager.GetStyle( hebrewValue );
				mCurrentStyle.AddThis( hebrewStyle );
				SetStyle( mCurrentStyle , false );
			}
			else if ( (iFontId == 5) || (iFontId == 3) )
			{
				
				//adding greek style
				char[] greekValue = new char[] { '.','g','r','e','e','k',0 };
				otStyle greekStyle = mStyleManager.GetStyle( greekValue );
				mCurrentStyle.AddThis( greekStyle );
				
				SetStyle( mCurrentStyle , false );
			}
			else
			{
				//adding roman style
				char[] romanValue = new char[] { '.','r','o','m','a','n',0 };
				otStyle romanStyle = mStyleManager.GetStyle( romanValue );
				mCurrentStyle.AddThis( romanStyle );
				
				SetStyle( mCurrentStyle , false );
			}
		}
		
		return false;
	}
	
	//
	// end the tag that was previously started (the corresponding start method)
	//
	@Override
	public boolean EndFontTag( )
	{
		if ( !mRenderingTable )
		{
			PopCurrentStyle();
			
			// Direction comes back from the restored outer style, so text after the font tag
			// follows its enclosing direction.
			mRenderRightToLeft = mCurrentStyle.mRightToLeft;
			
			mTagStack.PopTag( 522 );
		}
		return false;
	}
	
	//
	// start a verse number
	//
	@Override
	public boolean StartVerseNumberTag( )
	{		
		boolean bRet = false;

		if ( !mRenderingTable )
		{
			// This flag is set even when the number is later skipped for a new paragraph or an
			// early stop.
			mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse = true;
			// Engine id 20 marks a popup, and data source category 262144 marks search results;
			// neither gets verse hyperlinks.
			boolean isPopup = (GetEngineId() == 20L);
			int book = mCurrentRenderingLocation.GetBook();
			int chapter = mCurrentRenderingLocation.GetChapter();
			int verse = mCurrentRenderingLocation.GetVerse();

			// start a new paragraph for the verse when the setting is on
			if( verse != 1 && mReaderSettings.GetBoolForId(172) && isBible)
			{

				//but only if we are at the beginning of an empty line
				if( IsAtStartingEdge() )
					bRet = ParagraphTag();

			}

			// conditionally display verse numbers
			if( !bRet )
			{
				boolean isSearchResults = false;
				 
				otIDataSource ds = mpDB.GetDataSource();
				if( null != ds )
					isSearchResults = (ds.GetUserCategory01() == 262144 ); 
				 
			//double check location for verse
			if( book == 0 && chapter == 0 && verse == 0 )
			{
			
				GetLocationAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset(), mLastNotifiedLocation, mTempotBookLocation);
				book = mTempotBookLocation.GetBook();
				chapter = mTempotBookLocation.GetChapter();
				verse = mTempotBookLocation.GetVerse();
				mCurrentRenderingLocation.SetVerse(book, chapter, verse);
			}
			
			// chapters of 200 and above are shown as special text
			if( verse == 1 )
			{
				 mChapterNum.Clear();
				 // Chapters 200 and above use short special text instead of a number. Numeric
				 // chapters get a trailing space.
				 if( chapter >= 200 )
				 {
					 mChapterNum.Append(mCurrentRenderingLocation.VerseNumberToSpecialTextMapping_Short(chapter));
				 }
				 else
				 {
					 mChapterNum.AppendInt(chapter);
					 mChapterNum.Append(new char[]{' ', 0});
				 }
				 
				 // The drop cap has to start on an empty line.
				 if( !IsAtStartingEdge() )
				 {
					 int rtnValue = NewLine(true, false);
					 
					 if( rtnValue != 4 )
					 {
						 bRet = true;  // out of lines or another page or section
						 return( bRet );
					 }
				 }
				 DoChapterDropCap();
			}

			if (isBible && !isSearchResults
					&& (false == mReaderSettings.GetBoolForId(1233,false))) 
			{
				otAnnotationContextManager anMgr = otAnnotationContextManager.Instance();
				if (null != anMgr) {
					otArray<otManagedAnnotation> annotations = anMgr
							.GetAnnotationsForBCVLocation(
									otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID,
									book, chapter, verse);
					
					bRet = DisplayUserNotes(annotations);
		        }
			}

		        if( isBible )
				{
                    // Highlights are added here only when overdraw highlights are unsupported;
                    // otherwise EndVerseNumberTag adds them. Exactly one of the two runs for a
                    // verse.
                    if( mCurrentRenderingLocation.GetBook() > 0 &&
			            !GetLineBufferDrawPrimitives().SupportsOverdrawHighlights() )
                    {
                        AddHighlightsForBCV( mCurrentRenderingLocation.GetBook(), mCurrentRenderingLocation.GetChapter(), mCurrentRenderingLocation.GetVerse());
					}
				}
				PushCurrentStyle();
				
				// No line break is marked inside the verse number. EndVerseNumberTag turns marking
				// back on after the next word.
				mTurnOffMarkForLineBreak = true;
				if ( mTurnOnMarkForLineBreakAfterNextWord )
					mTurnOnMarkForLineBreakAfterNextWord = false;
				
				char[] verseNumber = new char[] { 'V','e','r','s','e','N','u','m','b','e','r',0 };
				otStyle verseStyleFromCssFile = mStyleManager.GetStyle( verseNumber );
				if ( verseStyleFromCssFile != null )
				{
					mCurrentStyle.AddThis(verseStyleFromCssFile);
				}
				else
				{
					// These settings apply only when the CSS file has no VerseNumber style: script
					// 1, bold, and the verse number color.
					mCurrentStyle.GetCharStyle().SetScript( 1 );
					mCurrentStyle.GetCharStyle().SetBold( true );
					mCurrentStyle.GetCharStyle().Foreground().Copy( GetVerseNumberColor() );
				}
				mCurrentStyle.okToBlendColors = false;
				SetStyle( mCurrentStyle , false );
				
				mDontReverseRTLwords = true;
				
				// EndVerseNumberTag checks the same three conditions, so StartHyperlink and
				// EndHyperlink stay paired.
				if( isBible && !isPopup && !isSearchResults)
				{
					StartHyperlink();
					if( null != mCurrentHyperlink )
					{
						mCurrentHyperlink.SetVerseNumberHyperlink(mCurrentRenderingLocation.GetBook(), mCurrentRenderingLocation.GetChapter(), mCurrentRenderingLocation.GetVerse());
					}
					mUnderlineHyperlink = false;
				}
			}
		}
		return( bRet );
	}
	
	
	@Override
	public boolean EndVerseNumberTag( )
	{
		if ( !mRenderingTable )
		{
			// adjust if blackberry and a hebrew or greek font is active
			if( otDevice.Instance().IsBlackBerry() )
			{
				 if ( mCurrentStyle.GetCharStyle().GetFont().GetFace().Equals( new otString(otFontManager.Instance().GetDefaultGreekFont().face) ) || mCurrentStyle.GetCharStyle().GetFont().GetFace().Equals( new otString(otFontManager.Instance().GetDefaultHebrewGlyphFont().face) ) ||
					     mCurrentStyle.GetCharStyle().GetFont().GetFace().Equals( new otString(otFontManager.Instance().GetDefaultHebrewUnicodeFont().face) ) )
				 {
					 Space(1, false);
				 }
			}
			
			char[] verseNumber = new char[] { 'V','e','r','s','e','N','u','m','b','e','r',0 };
			otStyle verseStyleFromCssFile = mStyleManager.GetStyle( verseNumber );
			if ( verseStyleFromCssFile != null )
			{
				// With a CSS verse style, the space is added before the style is popped, so it
				// takes the verse style's width.
				Space(1, false);
			}
			
			PopCurrentStyle();
			mTurnOnMarkForLineBreakAfterNextWord = true;
			mDontReverseRTLwords = false;
			
			boolean isSearchResults = false;
			
			otIDataSource ds = mpDB.GetDataSource();
			if( null != ds )
				isSearchResults = (ds.GetUserCategory01() == 262144 ); 
			
			boolean isPopup = (GetEngineId() == 20L);
			
			if( isBible && !isPopup && !isSearchResults )
			{
				EndHyperlink();
			}
			
			if( isBible )
			{
                if( mCurrentRenderingLocation.GetBook() > 0 &&
			        GetLineBufferDrawPrimitives().SupportsOverdrawHighlights() )
                {
                    AddHighlightsForBCV( mCurrentRenderingLocation.GetBook(), mCurrentRenderingLocation.GetChapter(), mCurrentRenderingLocation.GetVerse());
				}
			
			}
			
		}
		return( false );
	}
	
	
	//
	// start centered content
	//
	@Override
	public boolean StartCenterTag( )
	{
		boolean bRet = false;
		
		if ( !mRenderingTable )
		{
			PushCurrentStyle();
			
			MarkPositionOkForLineBreak(false);
			
			if( !IsAtStartingEdge() )
			{
				int rtnValue = NewLine(true, false);
				
				if( rtnValue != 4 )
				{
					return( true );  // out of lines or another page or section
				}
			}
			
			// User notes are not emitted while the tag stack is being rebuilt.
			if (!mDoingTagStackInitialization)
			{
			    if (CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()))
			    {
			        return true;
			    }
			}
			
			// The "related_content_cell_view" window gets no centering and no tag push.
			// EndCenterTag applies the same test, so tag 13 and tag 513 stay paired.
			if( !mWindowType.Equals("related_content_cell_view\0".toCharArray()) )
			{
				mCurrentStyle.GetParagraphStyle().SetAlign( 1 ); 
				SetStyle( mCurrentStyle , false );
				mTagStack.PushTag( 13, mpParser.GetRecord(), mpParser.GetOffset() );
			}
		}
		return( bRet );
	}
	
	//
	// end the tag that was previously started (the corresponding start method)
	//
	@Override
	public boolean EndCenterTag( )
	{
		boolean bRet = false;
		
		if ( !mRenderingTable )
		{
			PopCurrentStyle();
			
			boolean tmpCenter = false;
			
			if( !mWindowType.Equals("related_content_cell_view\0".toCharArray()) )
			{
				mTagStack.PopTag( 513 );
				tmpCenter = mLineBufferInfo.mCenter;
				// Centering is forced only for the closing NewLine so the last centered line is
				// aligned. It is restored on both the stop and continue paths.
				mLineBufferInfo.mCenter = true;
			}
			MarkPositionOkForLineBreak(false);
			int rtnValue = NewLine(false, false);
			
			if( rtnValue != 4 )
			{
				mLineBufferInfo.mCenter = tmpCenter;
				return( true );  // out of lines or another page or section
			}
			mLineBufferInfo.mCenter = tmpCenter;
			if (!mDoingTagStackInitialization)
			{
				if( CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()) )
				{
					return( true );
				}
			}
		}
		return( bRet );
	}
	
	
	//
	// start a form input element (fill-in, question or check box)
	//
	@Override
	public boolean StartInputTag( int form_element_type, int ordinal )
	{
		boolean bRet = false;
		if ( !mRenderingTable )
		{
			// Only the flag for the current element type stays set, and EndInputTag acts on it.
			mInQuestionTag = false;
			mInCheckMarkTag = false;
			mInFillinTag = false;
			
			PushCurrentStyle();
			
			// The workbook is opened lazily from "<downloaded documents>/<data source file
			// name>.odb" and only if that file exists. While it is missing, answers stay null,
			// boxes show unchecked, and every input tag tries again.
			if(mWorkBook == null)
			{
				//grab filename
				otString user_data_file_name = new otString();
			    
		        otString WorkBook_filePath = new otString();
		        otPathManager.Instance().GetDownloadedDocumentsPath(WorkBook_filePath);
		        
		        otURL WorkBookUrl = new otURL();
		        WorkBookUrl.SetFolder(WorkBook_filePath);
		        
	        	user_data_file_name.Strcpy( mpDB.GetDataSource().GetURL().GetFileName() );
	        	user_data_file_name.Append(new char[]{'.','o','d','b',0});
		        
		        WorkBookUrl.SetFileName( user_data_file_name );
		        
		        otFileIO fio = otFileIO.CreateInstance();
		        if (fio != null && fio.FileExists( WorkBookUrl.GetPathAndFileName()))
		        	mWorkBook = new otWorkBook( WorkBookUrl, GetDocId());

			}
			
			if( form_element_type == 10)
			{
				mInFillinTag = true;
				mAnswer = null;
				if(mWorkBook != null)
					mAnswer = new otString(mWorkBook.GetFillInAnswer( ordinal ));
				
				StartHyperlink();
				if( null != mCurrentHyperlink )
					mCurrentHyperlink.SetFillinQuestionHyperlink( ordinal );
			}	
			else if( form_element_type == 4)
			{
				mInQuestionTag = true;
				mAnswer = null;
				if(mWorkBook != null)
					mAnswer = new otString(mWorkBook.GetAnswer( ordinal ));
					
				StartHyperlink();
				if( null != mCurrentHyperlink )
					mCurrentHyperlink.SetQuestionHyperlink( ordinal );
				
				otString questionValue = new otString( new char[] { '.','q','u','e','s','t','i','o','n',0 } );
				otStyle questionStyle = mStyleManager.GetStyle( questionValue );
				if ( questionStyle != null )
				{
					mCurrentStyle.AddThis( questionStyle );
					SetStyle( mCurrentStyle , false );
				}
			}	
			else if( form_element_type == 1)
			{
				mInCheckMarkTag = true;
				
				boolean checked = false;
				if( mWorkBook != null )
					checked = mWorkBook.IsCheckBoxChecked( ordinal );
			
				otDrawPrimitives mDP = GetLineBufferDrawPrimitives();
				
				int boxHeight = 0;
				int boxWidth = 0;
				
				int lineBufferWidth = mLineBufferWidth;
				int lineBufferLeft = 0;
				
				otImage boxImage = null;
				
				// Image 163 is the checked box and 164 the unchecked one. Without an image, a
				// square is drawn whose side is the string height + 4, e.g. 18 for a 14 px string.
				if( checked )
					boxImage = otImageManager.Instance().GetImageForId( 163 );
				else
					boxImage = otImageManager.Instance().GetImageForId( 164 );
				
				if( null != boxImage )
				{
					boxWidth = boxImage.GetWidth();
					boxHeight = boxImage.GetHeight();
				}
				else
				{
					boxHeight = mDP.GetRenderingStringHeight() + 4;
					boxWidth = boxHeight;
				}
				
				// The width test differs by direction. Left-to-right checks the right edge at
				// mLineBufferWidth; right-to-left checks the left edge at 0.
				boolean mOutOfSpaceOnThisLine = (!mRenderRightToLeft && (mX + boxWidth >= lineBufferWidth )) || 
												( mRenderRightToLeft && (mX - boxWidth <  lineBufferLeft));
				
				if ( mOutOfSpaceOnThisLine )
				{
					int rtnValue = NewLine(true, false);
					
					if( rtnValue != 4 )
					{
						return( true );  // out of lines or another page or section
					}
				}
				
				// save some other info in the line buffer info
				if ( boxHeight > mMaxHeightLineInNonBreakingSection )
				{
					mMaxHeightLineInNonBreakingSection = boxHeight;
				}
				
				if ( boxHeight > mMaxAscenderInNonBreakingSection )
				{
					mMaxAscenderInNonBreakingSection = boxHeight;
					
				}

				StartHyperlink();
				if( null != mCurrentHyperlink )
					mCurrentHyperlink.SetCheckBoxHyperlink( ordinal );
				
				// the check box is not part of the copyable text
				mExcludeWordsFromCopy = true;
				// The check box's hyperlink is opened and closed here, so EndInputTag only marks a
				// line break for it.
				TrackWordInfo("input\0".toCharArray(), boxWidth, boxHeight, null);
				mExcludeWordsFromCopy = false;
			
				if( null != boxImage )
					mDP.DrawImage(boxImage, mX, mY - boxHeight);
				else
				{
					mDP.DrawRect(mX, mY - boxHeight, boxWidth, boxHeight);
				
					if( checked )
					{
						otColor oldColor = new otColor(0,0,0);
						oldColor.Copy(mDP.GetForeColor());
						otColor checkColor = new otColor(50,150,50);
						mDP.SetForeColor(checkColor);
				
						mDP.DrawCheck(mX + 2, mY - boxHeight, boxWidth, boxHeight);
						mDP.SetForeColor(oldColor);
					}
				}
				
				// 4 px gap after the box.
				mX += boxWidth + 4;
				EndHyperlink();
			}
		}
		return( bRet );
	}
	
	
	//
	// end the tag that was previously started
	//
	@Override
	public boolean EndInputTag( )
	{
		boolean bRet = false;
		
		if ( !mRenderingTable )
		{
			PopCurrentStyle();

			// A question's answer goes on its own line. A fill-in answer follows inline.
			if(mInQuestionTag)
			{
				MarkPositionOkForLineBreak(false);
				if ( NewLine(false, false) != 4 )
					return( true ); // out of lines or another page
			}	
			
			if(mInQuestionTag || mInFillinTag)
			{
				if(mAnswer != null)
				{
					
					otString questionValue = new otString( new char[] { '.','a','n','s','w','e','r',0 } );
					otStyle answerStyle = mStyleManager.GetStyle( questionValue );
					if ( answerStyle != null )
					{
						// The answer style is pushed only when it exists and popped under the same
						// test.
						PushCurrentStyle();
						mCurrentStyle.AddThis( answerStyle );
						SetStyle( mCurrentStyle , false );
					}
					
					RenderText(mAnswer);
					
					if( answerStyle != null )
						PopCurrentStyle();
					
					// Cleared so the answer is rendered only once.
					mAnswer = null;
				}
				
				EndHyperlink();
				
				if(mInQuestionTag)
					mInQuestionTag = false;	
				if(mInFillinTag)
					mInFillinTag = false;
			}
			if(mInCheckMarkTag)
			{
				MarkPositionOkForLineBreak(true);
				mInCheckMarkTag = false;
			}
		}

		return( bRet );
		 
	}
	
	public void HandleCheckBoxHyperlink( int id )
	{	
		if(mWorkBook != null)
		{
			// Exclusive groups act like radio buttons. Clicking a checked box does nothing, and
			// checking one clears the rest of its group. Other boxes just toggle.
			if ( mWorkBook.IsCheckBoxExclusivlyGrouped( id ))
			{
				if ( !mWorkBook.IsCheckBoxChecked( id ))
				{
					otMutableArray<otObject> groupArray = new otMutableArray<otObject>();

					mWorkBook.GetCheckBoxExclusiveGroup( groupArray, id );
					
					int len = groupArray.Length();
					for (int i = 0; i < len; i++)
					{
						otDword objectBoxId = (otDword)groupArray.GetAt(i);
						if ( objectBoxId.GetValue() != id )
						{
							mWorkBook.SetCheckBox( objectBoxId.GetValue(), false);
						}
					}
					mWorkBook.SetCheckBox(id, true);
				}
				// else if already checked then ignore
			}
			
			else
				mWorkBook.SetCheckBox( id, !mWorkBook.IsCheckBoxChecked( id ) );
		}
		
		// Set even when there is no workbook.
		SetDirtyFlag(true);
	}
	
	
	//
	// start a URL hyperlink
	//
	@Override
	public boolean StartHyperlinkURLTag( int formType,  int fileId)
	{
		// This has no mRenderingTable check, so URL links also start inside tables.
		StartHyperlink();
		
		if( null != mCurrentHyperlink )
		{
			mCurrentHyperlink.SetURLHyperlink( fileId, formType );
		}

		//turn on underline just for url links
		mUnderlineHyperlink = true;

		return false;
	}

	
	
	//
	// end the tag that was previously started
	//
	@Override
	public boolean EndHyperlinkURLTag( )
	{
		EndHyperlink();
	  	return false;
	}
	
	public void HandleURLHyperlink( int fileId)
	{
		otFileHandler fHandler = otFileHandler.Instance();
		// fileId is a word id; the URL text is read from the book database.
		otString url = otString.StringWithWChars( mpDB.GetWord(fileId,false));
		
		fHandler.OpenURL(url);
	}

	
	public void HandleVideoHyperlink( HyperlinkContext context)
	{
		otFileHandler fHandler = otFileHandler.Instance();
		
		
		otString url = otString.StringWithWChars( mpDB.GetWord(context.GetWordId(),false));
		
		fHandler.OpenVideo( url, context, this );
	}
	
	//
	// start a page
	//
	@Override
	public boolean StartPageTag( int iAttribute, int iValue )
	{
		boolean bRet = false;
		
		if ( !mRenderingTable )
		{
			// not already at starting edge, do a new line
			if( !IsAtStartingEdge() )
			{
				int rtnValue = NewLine(true, false);
				
				if( rtnValue != 4 )
				{
					return( true );  // out of lines or another page or section
				}
			}

			// In non-scrolling mode, a break that stops rendering ends the pass before any page
			// state changes.
			if( !mPageScrollingMode && BrTag() )
			{
				return( true );
			}
			
			mLineBufferInfo.mLineInfo.isFirstLineOfPage = true;
			
			if(iAttribute == 1)
			{
				 mLineBufferInfo.mLineInfo.pageAlignment = iValue;
				 // Only alignments 2 and 3 switch to page mode. mPageTop is set to -1 until
				 // EndPageTag resets it to 0. Other values only record the alignment.
				 switch(iValue) 
				 {
				 case 2:
		        	 mPageMode = true;
		        	 mPageTop = -1;
					 break;
					 
		         case 3:
	        	 	 mPageMode = true;
	        	 	 mPageTop = -1;
					 break;
				 }
			}
			
		}
		return( bRet );
	}
	
	
	
	@Override
	public boolean EndPageTag( )
	{   
		// Stays true unless the final line was laid out (4) and no break stopped rendering.
		boolean bRet = true;
		
		if ( !mRenderingTable )
		{
			// mark a line break position
			MarkPositionOkForLineBreak(false);
		
			LineInfo linfo = mOffscreenBufferMgr.GetLineAt(0);
			
			if ( linfo != null )
			{
			    // The page bottom is measured only when the first buffered line changes, so later
			    // passes over the same page keep the first measurement.
			    if ( mPageRec != linfo.record || mPageOffset != linfo.offset )
			    {
			        mPageRec = linfo.record;
			        mPageOffset = linfo.offset;
			        mPageBottom = mOffscreenBufferMgr.GetRenderedHeight();
			        
			    }//else already done once before
			}

			mPageTop = 0;
		
			int i = 4;
			
			if( IsAtStartingEdge() )
			{
				int rec = mpParser.GetRecord();
				int offset = mpParser.GetOffset();

				boolean lineFound = false;
				LineInfo line = null;
				LineInfo prevLine = null;
				
				int len = mOffscreenBufferMgr.GetNumberOfLines();
				for( int c = 0; c < len; c ++ )
				{
					line = mOffscreenBufferMgr.GetLineAt(c);

					// The last page line is the one just before the first line at or after the
					// parser position. If that is the first buffered line, nothing is marked. If
					// no such line exists, the last buffered line is marked.
					if( line != null && ((line.record > rec) || (line.record == rec && line.offset >= offset) ) )
					{
						// the line before the current position ends the page
						if( prevLine != null )
						{
							prevLine.mIsLastLineOfPage = true;
						}
						lineFound = true;
						break;
					}
					prevLine = line;
				}
				
				if( !lineFound && mOffscreenBufferMgr.GetNumberOfLines() > 0 )
				{

					line = mOffscreenBufferMgr.GetLineAt(	mOffscreenBufferMgr.GetNumberOfLines() - 1 );

					line.mIsLastLineOfPage = true;
				}
			}
			else
			{
				i = NewLine(false, true);
			}
			mLineBufferInfo.mLineInfo.pageAlignment = 1; // restore it now that we are done with it.
			if( mPageScrollingMode || !BrTag() )
			{
				if( i == 4 )
				{
					bRet = false;
				}
			}
			
		}
		else
		{
			bRet = false;
		}
		return( bRet );
	}
	//currently rendering an image inside a table
	//currently rendering onto a drawing primitive instead of the line buffer
	//info about the line buffer
	//keeps track of table image while rendering table
	//true when directly rendering a table		//e.g. search_result, related_content_cell_view
    @Override
    public boolean ParagraphTag()
    {
        if( mRenderingTable ) return( false );

        MarkPositionOkForLineBreak( false );	//turn on a mark for line break if we've rendered text

        // The paragraph style is pushed and the default style merged in, so the margins and
        // padding below are measured with it. It is popped again before every return.
        otStyle defaultforp = mStyleManager.GetStyle( 0 );
        PushCurrentStyle();
        if( defaultforp != null )
                mCurrentStyle.AddThis( defaultforp );

        SetStyle( mCurrentStyle, false );

        // NewLine is called only when the line already holds something and the engine is not
        // lightweight or a word was rendered after the location marker. Any result but 4 returns
        // true with no paragraph setup. A result of 4 falls through and sets up the paragraph on
        // the current line.
        if( (! IsAtStartingEdge() ) && (!mIsLightweight || mWordRenderedAfterLocationMarker)
                && NewLine( true, false, true ) != 4 )
        {
                PopCurrentStyle();
                return( true );
        }
        else
        {
                //add padding for the end of the last line
                if( mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet )
                {
                        mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = false;
                        mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = 0;
                        AddPadding();
                }

                mLineBufferInfo.mLineInfo.mPixelIndentAmount = 0; //start fresh for the p
                // Whatever the margin and padding calls leave in mPixelIndentAmount becomes the
                // starting x when rendering left to right.
                AddTopMargin();
                AddPadding();
                AddMargins();
                if( mRenderRightToLeft == true )
                {
                        // Right to left, the pen starts at the right edge less padding and margin.
                        // For example, a width of 320, padding 4 and margin 10 give mX 306.
                        int rightPadding = GetRightPadding();
                        int rightMargin = GetRightMargin();
                        int lineWidth = mLineBufferWidth - rightPadding - rightMargin;
                        mX = lineWidth;
                }
                else
                {
                        mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
                        Indent();
                }
        }

        PopCurrentStyle();

        // User notes are not looked for while the tag stack is being initialised. When notes are
        // shown here, the method returns true.
        if( !mDoingTagStackInitialization )
                if( CheckAndDisplayUserNotesAtRecordOffset( mpParser.GetRecord(), mpParser.GetOffset() ) )
                {
                        return( true );
                }

        return( false );
    }

        @Override
        public boolean ParagraphTag( int classID )
        {
                if( mRenderingTable ) return( false );

                MarkPositionOkForLineBreak( false );	//turn on a mark for line break if we've rendered text

                // The tag and style pushed here stay on their stacks on every return below, the
                // early ones included. EndParagraphTag pops both, but only while 99 is still on
                // top of the tag stack.
                mTagStack.PushTag( 99, mpParser.GetRecord(), mpParser.GetOffset() );
                PushCurrentStyle();

                if( !mDoingTagStackInitialization )
                        if( CheckAndDisplayUserNotesAtRecordOffset( mpParser.GetRecord(), mpParser.GetOffset() ) )
                        {
                                return( true );
                        }

                // Unlike ParagraphTag(), user notes are checked before the line break, and the
                // default and class styles are merged only once no break is pending.
                if( (! IsAtStartingEdge() ) && (!mIsLightweight || mWordRenderedAfterLocationMarker)
                        && NewLine( true, false, true ) != 4 )
                {
                        return( true );
                }

                otStyle defaultforp = mStyleManager.GetStyle( 0 );
                if( defaultforp != null )
                        mCurrentStyle.AddThis( defaultforp );

                if( classID > -1 )
                {
                        otString classList = new otString( mpDB.GetWord( classID, false ) );

                        int offset, oldoffset;
                        offset = oldoffset = 0;
                        offset = classList.IndexOf( offset, ' ' );
                        otString intermediate;
                        otStyle interstyle;
                        // classList is a space-separated list of class names. Each name N merges
                        // style ".N", then "p.N". For example, "note big" looks up .note, p.note,
                        // .big and p.big in that order. Two spaces in a row give an empty name,
                        // which is looked up as "." and "p.".
                        while( offset > -1 )
                        {
                                //add in class styles
                                intermediate = classList.CreateSubString( oldoffset, offset );
                                oldoffset = offset + 1;//skip the separating space
                                offset = oldoffset;
                                intermediate.InsertAt( 0, ".\0".toCharArray() );
                                interstyle = mStyleManager.GetStyle( intermediate );
                                if( interstyle != null )
                                        mCurrentStyle.AddThis( interstyle );

                                //add in generic p class styles for each class inhereted
                                intermediate.InsertAt( 0, "p\0".toCharArray() );
                                interstyle = mStyleManager.GetStyle( intermediate );
                                if( interstyle != null )
                                        mCurrentStyle.AddThis( interstyle );

                                offset = classList.IndexOf( offset, ' ' );
                        }
                                //add in class styles
                                intermediate = classList.CreateSubString( oldoffset, classList.Length() );
                                intermediate.InsertAt( 0, ".\0".toCharArray() );
                                interstyle = mStyleManager.GetStyle( intermediate );
                                if( interstyle != null )
                                        mCurrentStyle.AddThis( interstyle );

                                //add in generic p class styles for each class inhereted
                                intermediate.InsertAt( 0, "p\0".toCharArray() );
                                interstyle = mStyleManager.GetStyle( intermediate );
                                if( interstyle != null )
                                        mCurrentStyle.AddThis( interstyle );
                }

                SetStyle( mCurrentStyle, false );

                // Unlike ParagraphTag(), this adds no padding for the end of the last line and has
                // no right-to-left branch, so mX always starts at the indent.
                if( mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet )
                {
                        mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = false;
                        mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = 0;
                }

                mLineBufferInfo.mLineInfo.mPixelIndentAmount = 0; //start fresh for the p
                AddTopMargin();
                AddPadding();
                AddMargins();
                mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
                Indent();

                return( false );
        }

        @Override
        public boolean EndParagraphTag()
        {
                if( mRenderingTable ) return( false );

                // This only closes a paragraph opened by ParagraphTag(int), which pushed tag 99.
                // Otherwise it does nothing.
                if( mTagStack.TopStyle() == 99 )
                {
                        mTagStack.PopTag( 599 );
                        // The bottom margin is added while the paragraph style is still current.
                        // Indent and padding then use the restored style.
                        AddBottomMargin();
                        PopCurrentStyle();
                        Indent();
                        AddPadding();
                }
                return( false );
        }

        @Override
        public boolean BrTag()
        {
                if( mRenderingTable ) return( false );

                // In these two window types, a br before any word on the line is ignored, so the
                // text never starts with blank lines.
                if( (mWindowType.Equals( "search_result\0".toCharArray() )) || mWindowType.Equals( "related_content_cell_view\0".toCharArray() ) )
                {
                        if( !mHasRenderedWordOnLine )
                        {
                                return( false );
                        }
                }

                MarkPositionOkForLineBreak( false );	//turn on a mark for line break if we've rendered text

                // A lightweight engine skips the break only when it is already at the starting
                // edge. Any other engine always tries it.
                if( !(mIsLightweight) || !IsAtStartingEdge() )
                {
                        if( NewLine( false, false ) != 4 )
                        {
                                return( true );
                        }
                }

                if( !mDoingTagStackInitialization )
                        if( CheckAndDisplayUserNotesAtRecordOffset( mpParser.GetRecord(), mpParser.GetOffset() ) )
                        {
                                return( true );
                        }

                return( false );
        }

    @Override
    public boolean HrTag( int ruleHeightInPixels, int ruleWidthPercent )
    {
        if( mRenderingTable
        ) return( false );

        int drawl_width = mLineBufferWidth;
        int rule_width = (drawl_width * ruleWidthPercent) / 100;

        if(ruleHeightInPixels > mMaxHeightLineInNonBreakingSection)
                mMaxHeightLineInNonBreakingSection = ruleHeightInPixels + 30;

        if(ruleHeightInPixels > mMaxAscenderInNonBreakingSection)
                mMaxAscenderInNonBreakingSection = ruleHeightInPixels + 30;

        otDrawPrimitives draw = GetLineBufferDrawPrimitives();	//draw into the line buffer

        // The rule takes up the whole buffer width. mX moves by drawl_width: before drawing when
        // right to left, after drawing when left to right.
        if(mRenderRightToLeft)
                mX -= drawl_width;

        int rule_assent = ruleHeightInPixels;

        // For example, with mY 100, a max line height of 20 and a rule of 2 rows, the top row is
        // drawn at y 89.
        int starting_rule_y = mY - (mMaxHeightLineInNonBreakingSection+rule_assent)/2; //remember Y is the base line, not the top or the bottom. To draw the rule we want to shift it up a bit

        // For example, a width of 320 at 50% gives a rule 160 pixels wide, running from x 80 to
        // 240. The rule ignores mX and is always centred on the full buffer width.
        int right_offset = (drawl_width - rule_width)/2; //centers the rule

        for( int row = 0; row < ruleHeightInPixels; row++ )
        {
                draw.DrawLine( right_offset, row+starting_rule_y,
                                right_offset + rule_width, row+starting_rule_y );
        }

                if( ! mRenderRightToLeft )
                mX += drawl_width;

        return( false );
    }

        @Override
        public boolean ImageTag( int titleRecId, int titleNumRecs, int imgRecId, int imgLength, int type )
        {
                boolean status;
                // Related content cells never draw images. The tag only breaks the line, and only
                // when a word has already been rendered on it.
                if( mWindowType.Equals( "related_content_cell_view\0".toCharArray() ) )//no images for related content
                {
                        MarkPositionOkForLineBreak( false );	//turn on a mark for line break if we've rendered text

                        if( !IsAtStartingEdge() )
                        {
                                if( mHasRenderedWordOnLine && NewLine( true, false, true ) != 4 )
                                {
                                        return( true );
                                }
                        }

                        status = false;
                }
                else if( mRenderingTable )
        {
                        status = false;
        }
        else
        {
                        boolean visible = true;
                        otStyle imgstyle;
                        imgstyle = mStyleManager.GetStyle( 16 );

                // When style 16 sets visibility, that setting decides. When it is unset, images
                // stay visible.
                if( imgstyle != null && imgstyle.GetParagraphStyle().IsSetVisible() )
                        {
                                if( imgstyle.GetParagraphStyle().Visible() )
                                        visible = true;
                                else
                                        visible = false;
                        }
                        if( !visible )
                        {
                                status = false;
                        }
                        else if( type != 0 )
                        {
                                status = false;
                        }
                        else
                        {
                                otImage thumnailImg;
                                Database11 pDB = GetDatabase();

                                otIDataSource pDataSource = pDB.GetDataSource();
                                int dataLen = 0;
                                byte[] data;

                                int recId;
                                int numRecs;

                                // If imgRecId is 0, the title records are read. Otherwise records
                                // imgRecId through imgRecId+imgLength-1 are read.
                                if( imgRecId == 0 )	//no full image, use the thumbnail
                                {
                                        recId = titleRecId;
                                        numRecs = titleNumRecs;
                                }
                                else
                                {
                                        recId = imgRecId;
                                        numRecs = imgLength;
                                }

                                // Record sizes are summed first so that all records can be read
                                // back to back into one buffer.
                                for( int i = 0; i < numRecs; i++ )
                                {
                                        dataLen += pDataSource.GetRecordSize( recId+i );
                                }

                                data = new byte[dataLen];
                                if( data == null )
                                        status = false;
                                else
                                {
                                        int offset = 0;

                                        for( int i = 0; i < numRecs; i++ )
                                        {
                                                pDataSource.ReadRecord( recId+i, data, offset );
                                                int recsize = pDataSource.GetRecordSize(recId+i);

                                                // When bit 0x4000 of the document's encryption flags
                                                // is set, each record is decrypted in place and the
                                                // next record starts where the value returned by
                                                // DecryptImage puts it, not after the raw record
                                                // size. dataLen passed below is still the raw total.
                                                if((mpDoc.GetEncryptionFlags() & 0x4000L) != 0L)
                                                        offset += otImage.DecryptImage(data,offset,recsize,mpDoc.GetDocId());
                                                else
                                                        offset += recsize;
                                        }

                                        switch( type )
                                        {
                                                case 1:
                                                        thumnailImg = otImage.CreateTextDecorationFromData( data, dataLen );
                                                        break;
                                        default:
                                                thumnailImg = otImage.CreateImageFromData( data, dataLen );
                                                break;
                                        }					

                                        if( thumnailImg == null )
                                                status = false;
                                        else
                                        {
                                                // A border and a hyperlink are added only when a
                                                // larger image exists.
                                                boolean link_img_to_larger_image = imgRecId > 0;
                                                //link to larger image never for related content 
                                                if( mWindowType.Equals( "related_content_cell_view\0".toCharArray() ) )
                                                        link_img_to_larger_image = false;

                                                status = RenderImage( thumnailImg, link_img_to_larger_image, link_img_to_larger_image, true, false );
                                                // RenderImage starts the hyperlink but leaves it
                                                // open. The record number is attached here before
                                                // EndHyperlink closes it.
                                                if( link_img_to_larger_image )
                                                {
                                                        if( mCurrentHyperlink != null )
                                                                mCurrentHyperlink.SetImageRecordNum( imgRecId, imgLength );

                                                        EndHyperlink();
                                                }
                                        }
                                }
                        }
                }

                return( status );
        }

    /**
     * This always returns false and draws nothing.
     */
    public boolean RenderTextDecoration( otImage img )
    {
        return( false );
    }

        @Override
        public boolean VideoTag( int a_VideoId, int titleRecId, int titleNumRecs )
        {
                boolean status;

                if( mRenderingTable )
                {
                        status = false;
                }
                else
                {
                        boolean visible = true;
                        otStyle imgstyle;
                        imgstyle = mStyleManager.GetStyle( 16 );

                        if( imgstyle != null && imgstyle.GetParagraphStyle().IsSetVisible() )
                        {
                                if( imgstyle.GetParagraphStyle().Visible() )
                                        visible = true;
                                else
                                        visible = false;
                        }

                        if( !visible )
                        {
                                status = false;
                        }
                        else
                        {
                                otImage thumnailImg;
                                Database11 pDB = GetDatabase();

                                otIDataSource pDataSource = pDB.GetDataSource();
                                int dataLen = 0;
                                byte[] data;

                                int recId;
                                int numRecs;

                                // The video thumbnail always comes from the title records and is
                                // never decrypted.
                                recId = titleRecId;
                                numRecs = titleNumRecs;

                                for( int i = 0; i < numRecs; i++ )
                                {
                                        dataLen += pDataSource.GetRecordSize( recId+i );
                                }

                                data = new byte[dataLen];
                                if( data == null )
                                        status = false;
                                else
                                {
                                        int offset = 0;

                                        for( int i = 0; i < numRecs; i++ )
                                        {
                                                pDataSource.ReadRecord( recId+i, data, offset );
                                                offset += pDataSource.GetRecordSize(recId+i);
                                        }

                                                thumnailImg =  otImage.CreateImageFromData( data, dataLen );

                                        if( thumnailImg == null )
                                                status = false;
                                        else
                                        {
                                                otDrawPrimitives draw = GetLineBufferDrawPrimitives();

                                                // The start is captured before RenderImage advances
                                                // mX, so the overlay is placed relative to where the
                                                // thumbnail begins.
                                                int FixedStartX = mX;
                                                int FixedStartY = mY;
                                                status = RenderImage( thumnailImg, false, true, true, false );

                                                int Src_imgWidth = thumnailImg.GetWidth();
                                                int Src_imgHeight = thumnailImg.GetHeight();

                                                // The thumbnail's drawn size is worked out again
                                                // here, because RenderImage does not return it.
                                                float lbh = mLineBufferHeight*.7f;
                                                float lbw = GetMaxScreenWidthLessMargins();
                                                int imgWidth = Src_imgWidth;
                                                int imgHeight = Src_imgHeight;
                                                if( imgWidth > lbw )
                                                {
                                                        imgWidth = (int)lbw;
                                                        float div = ((float) imgWidth)/Src_imgWidth;
                                                        imgHeight = (int)(((float) Src_imgHeight)*div);
                                                }
                                                if( imgHeight > lbh )
                                                {
                                                        imgHeight = (int)lbh;
                                                        float div = lbh/Src_imgHeight;
                                                        imgWidth = (int)(((float) Src_imgWidth)*div);
                                                }

                                                otImage img = otImageManager.Instance().GetImageForId( 208 );

                                                //draw the video overlay centered on the thumbnail
                                                if(img != null)
                                                {
                                                        int i_width = img.GetWidth();
                                                        int i_height = img.GetHeight();
                                                        // The thumbnail extends upward from the baseline.
                                                        // The overlay centre is therefore x = start + w/2
                                                        // and y = baseline - h/2, each offset by half the
                                                        // overlay size.
                                                        draw.DrawImage( img, (imgWidth/2 + FixedStartX - i_width/2), 
                                                                FixedStartY-imgHeight + imgHeight/2 - i_height/2,
                                                                0,0,i_width,i_height, 60 );
                                                }
                                                //Now we know how wide the video thumbnail is, so ensure we can click on the whole thing
                                                if( mCurrentHyperlink != null )
                                                        mCurrentHyperlink.SetVideoHyperlink( 17, a_VideoId );

                                                EndHyperlink();	//set the hyperlink bounds
                                        }
                                }
                        }
                }

                return( status );
        }
        public boolean RenderImage(otImage thumnailImg, boolean render_border, boolean create_hyperlink, boolean ensure_fits_on_screen, boolean render_half_width)
        {
                boolean status;

                // With a null image, or while rendering straight onto draw primitives, nothing is
                // drawn and false is returned.
                if(( thumnailImg != null ) && (mDirectDrawPrimitives == null) )	//don't do this if we are direct rendering
                {
                        int Src_imgWidth = thumnailImg.GetWidth();
                        int Src_imgHeight = thumnailImg.GetHeight();

                        int drawl_width = mLineBufferWidth;
                        int left_edge = 0;

                        float lbh = mLineBufferHeight*0.7f;
                        float lbw = GetMaxScreenWidthLessMargins();
                        int imgWidth = Src_imgWidth;
                        int imgHeight = Src_imgHeight;

                        if( ensure_fits_on_screen )
                        {
                                if( imgWidth > lbw )
                                {
                                        imgWidth = ((int)lbw)-4;
                                        float div = ((float) imgWidth)/Src_imgWidth;
                                        imgHeight = (int)(((float) Src_imgHeight)*div);
                                }
                                // The height cap recomputes width from the source size, not from
                                // the width already cut above, so when both caps apply the height
                                // cap decides. For a 600x400 image with lbw 304 and lbh 175, the
                                // width cap gives 300x200 and the height cap then gives 262x175.
                                if( imgHeight > lbh )
                                {
                                        imgHeight = (int)lbh;
                                        float div = lbh/Src_imgHeight;
                                        imgWidth = (int)(((float) Src_imgWidth)*div);
                                }
                        }

                        float scale = 1.0f;
                        // A table image keeps its border only when it was scaled down to 0.8 or
                        // less. The scale is recorded on mTable and passed to the table's owner
                        // hyperlink below.
                        if( ensure_fits_on_screen && mIsTableImage )
                        {
                                if( imgWidth == Src_imgWidth && imgHeight == Src_imgHeight )
                                // no need to resize
                                {
                                        render_border = false;
                                }
                                else
                                {
                                        scale = ((float)imgWidth) / ((float)Src_imgWidth);
                                        if( scale > .8f )
                                                render_border = false;	//no border when the image is only slightly scaled
                                        mTable.SetScale( scale );
                                }
                        }

                        int outline;

                        if( render_border )
                                outline = 2; //border is two pixels deep
                        else
                                outline = 0;

                        // For example, a 100x50 image with a border takes up 104x54.
                        int widthWithOutline = imgWidth + outline*2;
                        int heightWithOutline = imgHeight + outline*2;

                        // A wrap is tried when, left to right, the right edge would reach
                        // drawl_width or, right to left, the left edge would pass 0. The image is
                        // left undrawn and true is returned only when NewLine returns something
                        // other than 4; on 4 it is drawn on the current line anyway.
                        if( ( ( ( mRenderRightToLeft == false ) && ((mX + widthWithOutline) >= drawl_width) ) || (( mRenderRightToLeft == true ) && ( (mX - widthWithOutline) < left_edge)) )
                                && NewLine( true, false ) != 4 )
                        {
                                status = true;
                        }
                        else
                        {
                                int image_assent = heightWithOutline; //assent is positive Y, descent is negative Y
                                // image_y is the top of the image. This places the image's bottom
                                // edge outline pixels above the baseline, leaving room for the
                                // bottom border.
                                int image_y = mY - heightWithOutline + outline;

                                // Images within 100 pixels of the line buffer height are moved 100
                                // pixels down, their ascent is cut by 100, and the section
                                // descender is raised to at least 100. The image then hangs below
                                // the baseline instead of rising past the top of the buffer.
                                if(mDirectDrawPrimitives == null && heightWithOutline > mLineBufferHeight-100)
                                {
                                        //hack, if the box is too tall, extend by at least 100 pixels
                                        image_y += 100;
                                        image_assent -= 100;
                                        if(100 > mMaxDescenderInNonBreakingSection)
                                                mMaxDescenderInNonBreakingSection = 100;
                                }

                                if(heightWithOutline > mMaxHeightLineInNonBreakingSection)
                                {
                                        mMaxHeightLineInNonBreakingSection = heightWithOutline;
                                }

                                if(image_assent > mMaxAscenderInNonBreakingSection)
                                {
                                        mMaxAscenderInNonBreakingSection = image_assent;
                                }

                                if(heightWithOutline > mLineBufferHeight)
                                {
                                        //TODO: put out status saying that image bigger than page is unsupported
                                }

                                otDrawPrimitives draw = GetLineBufferDrawPrimitives();	//draw into the line buffer
                                int left_offset = 0;

                                if(widthWithOutline > mLineBufferWidth)
                                {
                                        imgWidth = mLineBufferWidth - outline*2;
                                        widthWithOutline = imgWidth + outline*2;
                                }

                                if( mRenderRightToLeft == true )
                                        mX -= widthWithOutline;

                                draw.DrawImage( thumnailImg, left_offset+mX+outline, image_y, imgWidth, imgHeight, 0, 0, Src_imgWidth, Src_imgHeight, 100 );

                                if( render_border )
                                {
                                        // The border is drawn in the hyperlink underline colour,
                                        // and the previous foreground colour is restored
                                        // afterwards.
                                        otColor saveColor = new otColor();
                                        saveColor.Copy(draw.GetForeColor());
                                        draw.SetForeColor(GetHyperlinkUnderlineColor());


                                        for(int line = 0; line < outline; line++)
                                        {
                                                int x1 = left_offset+mX+line;
                                                int x2 = left_offset+mX+widthWithOutline-line-1;
                                                int y1 = image_y+line-1;
                                                int y2 = image_y+imgHeight-line;

                                                draw.DrawLine(x1-line,y1,x2+line,y1); //top right to top left
                                                draw.DrawLine(x1,y1-line,x1,y2+line); //top left to bottom left

                                                draw.DrawLine(x1-line,y2,x2+line,y2); //bottom left to bottom right
                                                draw.DrawLine(x2,y1-line,x2,y2+line); //bottom right to top right
                                        }

                                        draw.SetForeColor(saveColor);
                                }

                                if( create_hyperlink )
                                {	
                                        StartHyperlink();

                                        if( mIsTableImage && (mTable.GetOwnerHyperlink() != null) )
                                                mTable.GetOwnerHyperlink().SetContainerImageScale( scale );

                                        //can't call EndHyperlink at this point since the calling method may modify the hyperlink
                                }

                                // Marking the "img" placeholder as excluded keeps it out of copied
                                // text. The flag is cleared again straight after.
                                mExcludeWordsFromCopy = true;
                                TrackWordInfo("img\0".toCharArray(), widthWithOutline, heightWithOutline, null);//make spacing heigth the same as the image for easy region selection
                                mExcludeWordsFromCopy = false;

                                if( ! mRenderRightToLeft )
                                        mX += widthWithOutline;

                                // The image counts as the word after which the line-break mark is
                                // turned back on.
                                if(mTurnOnMarkForLineBreakAfterNextWord)
                                {
                                        mTurnOffMarkForLineBreak = false;
                                        mTurnOnMarkForLineBreakAfterNextWord = false;
                                }

                                status = false;
                        }
                }
                else
                {
                        status = false;
                }
                return( status );
        }

        @Override
        public boolean StartListOrdered( int level )
        {
	        if( mRenderingTable ) return( false );

	        // The level is stored, and the style pushed here is popped by the matching end call.
	        mOutlineIndentationLevel = level;
	        PushCurrentStyle();

	        return( false );
        }

        @Override
        public boolean EndListOrdered( int level )
        {
	        if( mRenderingTable ) return( false );

	        mOutlineIndentationLevel = level;
	        PopCurrentStyle();

	        MarkPositionOkForLineBreak( false );	//turn on a mark for line break if we've rendered text

	        if( !IsAtStartingEdge() )
	        {
		        // The break is tried only when the line is not empty. On any result but 4, padding
		        // is added, and the start indent of the next line is reset to 0 unless the result
		        // is 1. Then true is returned.
		        int newLineDone = NewLine( false, false );
		        if( newLineDone != 4 )
		        {
			        AddPadding();

			        if( newLineDone != 1 )
			        {
				        mOffscreenBufferMgr.UpdatePixelIndentForStartOfLineAfterLastLine( 
						        mLineBufferInfo.mLineInfo.record, 
						        mLineBufferInfo.mLineInfo.offset,  
						        0 );
			        }
			        return( true );
		        }
	        }

	        // With no break pending, padding is added, the next line's indent is reset, and the
	        // pen goes to the start edge. Right to left, that is the last pixel of the buffer
	        // manager's width.
	        AddPadding();
	        mOffscreenBufferMgr.UpdatePixelIndentForStartOfLineAfterLastLine( 
			        mLineBufferInfo.mLineInfo.record, 
			        mLineBufferInfo.mLineInfo.offset,  
			        0 );

	        if( mRenderRightToLeft == true )
		        mX = mOffscreenBufferMgr.GetWidth()-1;
	        else
		        mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;

	        return( false );
        }

        @Override
        public boolean StartListFormatted( int level )
        {
	        if( mRenderingTable ) return( false );

	        mOutlineIndentationLevel = level;
	        PushCurrentStyle();

	        return( false );
        }

        @Override
        public boolean EndListFormatted( int level )
        {
	
	        if( mRenderingTable ) return( false );

	        mOutlineIndentationLevel = level;
	        PopCurrentStyle();

	        MarkPositionOkForLineBreak( false );	//turn on a mark for line break if we've rendered text

	        if( !IsAtStartingEdge() )
	        {
		        int newLineDone = NewLine( false, false );
		        if( newLineDone != 4 )
		        {
			        AddPadding();

			        if( newLineDone != 1 )
			        {
				        mOffscreenBufferMgr.UpdatePixelIndentForStartOfLineAfterLastLine( 
						        mLineBufferInfo.mLineInfo.record, 
						        mLineBufferInfo.mLineInfo.offset,  
						        0 );
			        }
			        return( true );
		        }
	        }

	        // Tag 33 is popped only on this path and is left in place when the method returns
	        // early above.
	        if( mTagStack.TopStyle() == 33 )
	        {
		        mTagStack.PopTag( 33 );
	        }

	        AddPadding();
	        mOffscreenBufferMgr.UpdatePixelIndentForStartOfLineAfterLastLine( 
			        mLineBufferInfo.mLineInfo.record, 
			        mLineBufferInfo.mLineInfo.offset,  
			        0 );

	        if( mRenderRightToLeft == true )
		        mX = mOffscreenBufferMgr.GetWidth()-1;
	        else
		        mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;

	        return( false );
        }
	//x offset and y offset of text
	//to determine when it's ok to add space and when not to
	//skip copying words that aren't interested in in the selection (copy panel for bookmarks)
	//offline buffer it renders to
	//things that could potentially appear on a line
	//current word 
	//current active hyperlink
	//current active style
	//new parser of datastream for tag information
	//do only tag processing during initialization
	//table object sets this, so that renderer knows not to do things while parsing through table
	//to determine new line indentation width for drop down/outline stuff
	@Override
	public boolean StartWordWrapPointTag()
	{
		boolean done;
		
		if(this.mRenderingTable){
			return(false); // ignore word wrap tags in tables
		}
		done = false;
		// Make it so the text that follows will start at the
		// current X position.
		if(mSpaceOk) done = this.Space(1,false);
		
		// The hanging indent is set only when Space did not report completion. The new indent is
		// mX, but never less than the width of "XXX". The previous indent is kept in
		// mWordWrapPixelIndent.
		if (done == false) {
			int len;
			otDrawPrimitives draw;
			otString temp;
			
			draw = this.GetLineBufferDrawPrimitives();
			temp = new otString("XXX\0".toCharArray());
			len = draw.GetStringWidth(temp);
			mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = true;
			mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
			mLineBufferInfo.mLineInfo.mPixelIndentAmount = ((mX > len)? mX : len);
		}
		return(done);
	}

	@Override
	public boolean StartListUnformatted(int currentLevel)
	{
		if(this.mRenderingTable){
			return(false);
		}
		mOutlineIndentationLevel = currentLevel;
		PushCurrentStyle();
		return false;
	}
	@Override
	public boolean EndListUnformatted(int currentLevel)
	{
		int newLineDone;
		boolean result;
		
		result = false;
		if(this.mRenderingTable){
			return(result);
		}
		this.mOutlineIndentationLevel = currentLevel;
		this.PopCurrentStyle();
		this.MarkPositionOkForLineBreak(false);
		if(this.IsAtStartingEdge()==false){
			newLineDone=this.NewLine(false,false); 
			// A result of 4 falls through to the shared tail below. Any other result pads and
			// returns true, and a result of 1 also skips the indent update.
			if(newLineDone != 4) {
				this.AddPadding();
				if(newLineDone != 1) this.mOffscreenBufferMgr.UpdatePixelIndentForStartOfLineAfterLastLine(this.mLineBufferInfo.mLineInfo.record,this.mLineBufferInfo.mLineInfo.offset,0);
				return(true);
			}
		}
		
		// 33: list element tag
		if (this.mTagStack.TopStyle()==33) mTagStack.PopTag(33);
		
		this.AddPadding();
		// Just starting a new line.
		this.mOffscreenBufferMgr.UpdatePixelIndentForStartOfLineAfterLastLine(this.mLineBufferInfo.mLineInfo.record,this.mLineBufferInfo.mLineInfo.offset,0);

		// In right-to-left rendering, lines start at the right edge instead of at the indent.
		if(mRenderRightToLeft){
			this.mX = mOffscreenBufferMgr.GetWidth()-1; //TODO: do we need adjustments for margins?
		}else{
			this.mX = this.mLineBufferInfo.mLineInfo.mPixelIndentAmount;
		}
		return result;
	}
	
	public void IntToRomanNumeral(int num,otString numStr){
		while(num >999){
			numStr.Append("M\0".toCharArray());
			num = num - 1000;
		}
		if(num >899){
			numStr.Append("CM\0".toCharArray());
			num = num - 900;
		}		
		if(num >499){
			numStr.Append("D\0".toCharArray());
			num = num - 500;
		}
		if(num >399){
			numStr.Append("CD\0".toCharArray());
			num = num - 400;
		}
		while(num >99){
			numStr.Append("C\0".toCharArray());
			num = num - 100;
		}
		if(num > 89){
			numStr.Append("XC\0".toCharArray());
			num = num-90;
		}
		if(num>49){
			numStr.Append("L\0".toCharArray());
			num = num - 50;
		}
		if(num>39){
			numStr.Append("XL\0".toCharArray());
			num = num-40;
		}
		while(num > 9){
			numStr.Append("X\0".toCharArray());
			num = num - 10;
		}
		if(num>8){
			numStr.Append("IX\0".toCharArray());
			num = num-9;
		}
		if(num > 4){
			numStr.Append("V\0".toCharArray());
			num = num - 5;
		}
		if(num>3){
			numStr.Append("IV\0".toCharArray());
			num = num-4;
		}
		while(num >0){
			numStr.Append("I\0".toCharArray());
			num = num -1;
		}
	}
	/**
	 * Clears numStr, then writes the label for one list element and always ends it with '.'.
	 * Ordered type 0 picks the style from the level: levels 1 to 5 give upper Roman, upper alpha,
	 * decimal, lower alpha and lower Roman. Any other combination falls back to decimal.
	 */
	public void GetOutlineNumberForLevel(int CurrentLevel,int ListElementCount,int ListOrderedType,otString numStr){
		char cNum;
		int num;
	
		numStr.Clear();

		// ordered type 0 picks the numbering style from the level
		if((ListOrderedType == 5)||(ListOrderedType==0 && CurrentLevel==1)){
			IntToRomanNumeral(ListElementCount,numStr);
		}
		else if ((ListOrderedType == 3)||(ListOrderedType==0 && CurrentLevel==2)){
			int capA = 'A';
			num = capA + ListElementCount - 1; //TODO: don't overflow!!!
			if (num > 'Z'){
				// Alphabetic labels past Z take two letters. Count 27 gives num 91, so first is 65
				// and second is 65, giving "AA"; count 28 gives "AB"; count 53 gives "BA".
				int first = 65 + (num-65)/26 -1;
				int second = 65 + (num - 65)%26;
				cNum = (char)first;
				numStr.Append(cNum);
				cNum = (char) second;
				numStr.Append(cNum);
			}else{
				cNum = (char)num;
				numStr.Append(cNum);
			}
		} 
		else if ((ListOrderedType ==1)||(ListOrderedType ==0 && CurrentLevel==3)){
			numStr.AppendInt(ListElementCount);
		}
		else if((ListOrderedType==2) ||(ListOrderedType ==0 && CurrentLevel==4)){
			int lowA = 'a';
			// This branch always appends a single character with no two-letter form. Count 1 gives
			// 'a', count 3 gives 'c'.
			num = lowA + ListElementCount - 1;
			cNum= (char) num;
			numStr.Append(cNum);
		}
		else if((ListOrderedType==4)||(ListOrderedType == 0 && CurrentLevel==5)){
			IntToRomanNumeral(ListElementCount,numStr);
			numStr.ToLowerCase();
		}
		else{
			numStr.AppendInt(ListElementCount); // added because otherwise this could cause exception in auto list cycle
		}
 		numStr.Append('.');
	}
	@Override
	public boolean ListElementTag(int ListOrderedType, int CurrentLevel,int ListElementCount, int ListType){
		boolean result;		
		int initialX;
		otColor saveColor;
		otDrawPrimitives draw;
		otStyle style;
				
		if(this.mRenderingTable){
			return false;//let table deal with list elements -- here too we can't cancel on line break or we'll mix up the stacks
		}else if(this.mRenderedAnListElement && mWindowType.Equals("related_content_cell_view\0".toCharArray())){
			MarkPositionOkForLineBreak(false);
			if(!IsAtStartingEdge()) NewLine(true, false, true);
			return(true);
		}else{
			this.MarkPositionOkForLineBreak(false);
			result = false;
			if(this.IsAtStartingEdge()==false){
				// If NewLine returns anything other than 4, the element is not drawn here and the
				// method returns true.
				if(this.NewLine(true,false)!= 4) return(true);
			}
			draw = this.GetLineBufferDrawPrimitives();
			// The width and height of "e" in the reader font are measured only once, while the
			// width is still unset. The font in use is saved first and restored afterwards, so the
			// current style is not disturbed.
			if(this.mWidthOfEUsingDefaultFont <=0){
				otFont saveFont = new otFont();
				saveFont.Copy(draw.GetFont());
				draw.SetFont(mReaderSettings.GetFontForTextEngine(this));
				this.mWidthOfEUsingDefaultFont = draw.GetStringWidth("e\0".toCharArray(),1);
				this.mHeightOfEUsingDefaultFont = draw.GetStringHeight("E\0".toCharArray(), 1);
				draw.SetFont(saveFont);
			}
			style = this.mStyleManager.GetStyle(10);
			this.PushCurrentStyle();
			if(style!= null)this.mCurrentStyle.AddThis(style);
			this.SetStyle(this.mCurrentStyle,false);
			this.mCurrentLevel = CurrentLevel;
			// The indent is the margin plus one padding step per level below the first. For
			// example, level 3 adds two paddings.
			this.mX = GetMarginInPixels(0);
			this.mX += (CurrentLevel-1)* GetPaddingInPixels();
			if (this.mX ==0 && CurrentLevel == 1) this.mX = GetMarginInPixels(0);
			
			// The list indent never passes 3/8 of the desired width. With a width of 800 it stops
			// at 300, however deep the level.
			if(this.mX >mOffscreenBufferMgr.GetDesiredWidth()*3/8) this.mX = mOffscreenBufferMgr.GetDesiredWidth()*3/8; //not sure if this worked well for all situations
			this.mSpaceOk=false;
			if(ListType == 30){//outline tag
				otString numStr;
				
				initialX = this.mX;
				numStr = new otString();
				this.GetOutlineNumberForLevel(CurrentLevel, ListElementCount, ListOrderedType, numStr);
				// With checking left on, a note starting at this spot would be attached to the
				// generated number instead of the text.
				this.mTurnOffUserNoteChecking = true; //otherwise if you have 5. User Note text, it tries to attach User Note for 5 number...
				this.RenderWord(numStr.GetWCHARPtr(),false);
				this.mTurnOffUserNoteChecking = false;
				int strWidth = this.mX - initialX;
				// Short labels are padded so the text that follows starts at least one padding
				// step past where the label began.
				if (strWidth <this.GetPaddingInPixels()){
					this.mX = initialX + this.GetPaddingInPixels();
				}
				this.mLineBufferInfo.mLineInfo.mPixelIndentAmount = this.mX;
			}else if(ListType == 32 || (ListType != 0 && ListOrderedType != 0)){
				saveColor = new otColor();
				saveColor.Copy(draw.GetBackColor());
				if (this.GetEngineId()==20L){
					draw.SetBackColor(this.mReaderSettings.GetColors().black);
				}else{
					draw.SetBackColor(draw.GetForeColor());
				}
				// The bullet size is half the height of "W". With a height of 20, sizeOfBox is 10
				// and the circle has radius 5, centred at (mX+5, mY-5), which is above the
				// baseline.
				int sizeOfBox = draw.GetStringHeight("W\0".toCharArray(), 1)/2;
				// Keeps the bullet clear of the left edge when the indent is narrower than the
				// bullet.
				if(mX <=sizeOfBox) mX = 2*sizeOfBox;
				draw.FillCircle(this.mX+ sizeOfBox/2,this.mY - sizeOfBox /2,sizeOfBox/2);
				this.mX += GetPaddingInPixels();
				this.mLineBufferInfo.mLineInfo.mPixelIndentAmount = this.mX;
				draw.SetBackColor(saveColor);
			}
			if (ListType == 0 && ListOrderedType == 0){
				this.mLineBufferInfo.mLineInfo.mPixelIndentAmount =this.mX; // indent width changed above, but we weren't doing anything with it!
			}	
			
			this.mSpaceOk=false;	
			
			this.PopCurrentStyle();
			
			// A false render does not count as having drawn an element, so the related-content
			// shortcut still draws the first real one.
			if ((this.mLineBufferInfo != null)&&(this.mLineBufferInfo.mDoFalseRender == false))this.mRenderedAnListElement = true;

			// User notes are never looked up while only the tag stack is being rebuilt.
			if (this.mDoingTagStackInitialization == false){
				if (this.CheckAndDisplayUserNotesAtRecordOffset(this.mpParser.GetRecord(), this.mpParser.GetOffset()) == true){
					result = true;
				}
			}
			return(result);
		}
	}
	@Override
	public boolean StartMorphologicalTag(int[] morphs,int numMorphs, int morphLemmaType, int[] lemmas ,int numLemmas, int[] lemmaGlyphs,int[] lemmaOffsets, int lemmaBitFlag)
	{
		if(this.mRenderingTable){
			return(false);
		}
		if(this.mInHyperlink){
			if (this.mCurrentHyperlink != null){
				//treat morphological tags without annotations as a single word that can do lookup
				//i.e. don't do new hyperlink within hyperlink
			}else{
				//don't even start new hyperlink to avoid breaking line up
			}
		}
		this.mTagStack.PushTag(23,this.mpParser.GetRecord(),this.mpParser.GetOffset()); // always push morphological tag in initialization phase--prevents popping off of stack
		this.StartHyperlink();
		if (this.mCurrentHyperlink != null){
			this.mCurrentHyperlink.SetMorphologicalHyperlink(morphLemmaType,morphs,numMorphs,lemmas,numLemmas,lemmaGlyphs,lemmaOffsets);
		}
		// Morphological links are not underlined, unlike Bible links.
		this.mUnderlineHyperlink = false;
		return(false);
	}
	@Override
	public boolean EndMorphologicalTag()
	{
		if(this.mRenderingTable){
			return(false);
		}
		this.EndHyperlink();
		// The tag code popped here (523) differs from the one pushed in the start tag (23). Keep
		// the two in step with TagStack.
		this.mTagStack.PopTag(523);
		return(false);
	}
	@Override
	public boolean StartHyperlinkBibleTag(long docId,int navigationType,int navigationData1,int navigationData2 ){
		if(this.mInHyperlink){
			if (this.mCurrentHyperlink != null){
			}else{
			}
		}
		this.mTagStack.PushTag(101,this.mpParser.GetRecord(),this.mpParser.GetOffset()); // always push tag in initialization phase--prevents popping off of stack
		this.StartHyperlink();
		if (this.mCurrentHyperlink != null){
			this.mCurrentHyperlink.SetDocumentId(docId);
			this.mCurrentHyperlink.SetBibleHyperlink(navigationType, navigationData1, navigationData2);
		}
		this.mUnderlineHyperlink = true;
		return(false);
	}
	@Override
	public boolean EndHyperlinkBibleTag(){
		this.EndHyperlink();
		// The pop uses 601, while the start tag pushed 101.
		this.mTagStack.PopTag(601);
		return false;
	}
	@Override
	public boolean StartHyperlinkAnchorToPubNote(int wordId, int type) {
		boolean result;

		if(this.mpDB == null) return(false);
		
		if(this.mInHyperlink){
		}
        this.mTagStack.PushTag(39,this.mpParser.GetRecord(),this.mpParser.GetOffset()); // always push tag in initialization phase--prevents popping off of stack
		result = this.ProcessHyperlinkAnchorWithDocId(wordId, null, mpDB.GetDataSource().GetDocIdOfNotesFile(), type);
		return(result);
	}
	@Override
	public boolean StartHyperlinkAnchorWithDocId(int wordId,long docId, int type) {
		boolean result;

		if(this.mInHyperlink){
			if (this.mCurrentHyperlink != null){
			}else{
			}
		}
        this.mTagStack.PushTag(38,this.mpParser.GetRecord(),this.mpParser.GetOffset()); // always push tag in initialization phase--prevents popping off of stack
		result = this.ProcessHyperlinkAnchorWithDocId(wordId, null, docId, type);
		return(result);
	}

	@Override
	public boolean StartHyperlinkAnchorWithDocId(otString target,long docId, int type) {
		boolean result;

		if(this.mInHyperlink){
			if (this.mCurrentHyperlink != null){
			}else{
			}
		}
        this.mTagStack.PushTag(38,this.mpParser.GetRecord(),this.mpParser.GetOffset()); // always push tag in initialization phase--prevents popping off of stack
		result = this.ProcessHyperlinkAnchorWithDocId(0, target, docId, type);
		return(result);
	}

	/**
	 * Type 3 creates no hyperlink at all. A style is always pushed, so the matching end tag must
	 * pop it.
	 */
	public boolean ProcessHyperlinkAnchorWithDocId(int wordId,otString target, long docId, int type) {
		boolean createHyperlink = true;

		if (type == 3) {
			this.mCurrentHyperlink = null; //prevent footnotes from doing hyperlink... 
		} else if (createHyperlink){
				this.StartHyperlink();
				if (this.mCurrentHyperlink != null) {
					this.mCurrentHyperlink.SetDocumentId(docId);
					if (target == null){
						this.mCurrentHyperlink.SetAnchorHyperlink(wordId,type);
					}else{
						this.mCurrentHyperlink.SetAnchorHyperlink(target,type);
					}
				}
		}
		this.PushCurrentStyle();
		if (type == 2 && createHyperlink){
			this.mUnderlineHyperlink = true;
		}else if(type == 1 || type == 3){
			this.mCurrentStyle.GetCharStyle().SetScript(1);
			this.mCurrentStyle.GetCharStyle().SetBold(true);
			this.mCurrentStyle.GetCharStyle().Foreground().Copy(this.GetFootnoteColor());
			this.mCurrentStyle.okToBlendColors = false;
			this.mExcludeWordsFromCopy = true;
			this.SetStyle(this.mCurrentStyle,false);
		}
		return(false);
	}
	/**
	 * This follows the anchor handling, except that footnote-style text here stays copyable.
	 */
	@Override
	public boolean StartHyperlinkRecOffsetTag(int record,int offset ,int type, long DocId,int tag){
		if(this.mInHyperlink){
			if (this.mCurrentHyperlink != null){
			}else{
			}
		}
		this.mTagStack.PushTag(tag,this.mpParser.GetRecord(),this.mpParser.GetOffset());
		if( type == 3){
			this.mCurrentHyperlink = null;
		}else{
			this.StartHyperlink();
			if (this.mCurrentHyperlink != null) {
				this.mCurrentHyperlink.SetDocumentId(DocId);
				this.mCurrentHyperlink.SetRecOffsetHyperlink(record, offset,type,tag);
			}
		}
		this.PushCurrentStyle();
		if (type == 2){
			this.mUnderlineHyperlink = true;
		}else if(type == 1||type==3){
			this.mCurrentStyle.GetCharStyle().SetScript(1);
			this.mCurrentStyle.GetCharStyle().SetBold(true);
			this.mCurrentStyle.GetCharStyle().Foreground().Copy(this.GetFootnoteColor());
			this.mCurrentStyle.okToBlendColors = false;
			this.SetStyle(this.mCurrentStyle,false);
		}
		return(false);
	}
	@Override
	public boolean EndHyperlinkRecOffsetTag(int tag){
		if(this.mInHyperlink){
			this.EndHyperlink();
		}
		this.mTagStack.PopTag(tag);
		// This pops unconditionally to match the push in the start tag, even for type 3 where no
		// hyperlink was started.
		this.PopCurrentStyle();
		this.mExcludeWordsFromCopy = false;

		return(false);
	}
	public void StartHyperlink() {
		//hyperlink and docChunk must be done separately
		// hyperlink is true for the entire hyperlinked phrase
		// docChunk is true for a single chunk of text, can be one of many
		// for a hyperlink phrase.
		if (this.mTrackHyperlinks) {
			// The context is only created when hyperlinks are tracked. mInHyperlink is still set
			// below either way, so EndHyperlink must run to clear it.
			mCurrentHyperlink = null;
			mCurrentHyperlink = HyperlinkContext.CreateFromPool();
			// We might not have had any previous text before this
			// hyperlinked phrase. That would mean the mCurrentWordContext
			// would be null!
			if ((this.mCurrentWordContext != null)
					&& (this.mCurrentWordContext.mWord.Length() > 0))
			{
				// A non-empty word is flushed before the link starts so it is not counted inside
				// the link. With line-break marking on, pending words move to the line first and
				// the current word is added once. Otherwise the word waits in the temporary list.
				if (this.mTurnOffMarkForLineBreak == false) {
					int len, i;

					// First transfer over all of the hyperlinks.
					len = this.mTempLineWordContext.Length();
					for (i = 0; i < len; i++) {
						this.mLineBufferInfo.mLineWordContext
								.Append(this.mTempLineWordContext.GetAt(i));
					}
					this.mTempLineWordContext.Clear();
					// Now make sure that the current word context has been appended
					if (this.mLineBufferInfo.mLineWordContext
							.GetIndexOfInstance(mCurrentWordContext) < 0) {
						this.AppendCurrentWordToLineWordContext();
					}
				} else if (this.mTempLineWordContext
						.GetIndexOfInstance(mCurrentWordContext) < 0) {
					this.AppendCurrentWordToWordContext(this.mTempLineWordContext);
				}
				mCurrentWordContext = null;
				// A fresh context makes the link begin on a new word.
				mCurrentWordContext = WordContext.CreateFromPool();
			} else if (mCurrentWordContext == null) {
				mCurrentWordContext = null;
				mCurrentWordContext = WordContext.CreateFromPool();
			}
			if (mCurrentWordContext != null) {
				this.mCurrentHyperlink.SetStartWord(mCurrentWordContext);
				this.mCurrentWordContext.SetHyperlink(mCurrentHyperlink);
				this.mCurrentWordContext.mRenderingBuffer = null;
				this.mCurrentHyperlink.SetStartRecordAndOffset(
						this.mpParser.GetRecord(), this.mpParser.GetOffset());
			}
		}
		this.mInHyperlink = true;
		this.mRenderedFirstHyperlinkWord = false;
		if(this.mRenderingTable){
			if(this.mCurrentHyperlink != null)this.mTable.StartHypertext(this.mCurrentHyperlink);
		}
	}
	public void EndHyperlink() {
		//prevents double image closure -- need to clean up.
		if (this.mInHyperlink == false) {
			// Calling this twice is harmless: the second call only drops the hyperlink.
			this.mCurrentHyperlink = null;
			return;
		}
		// We could have had words that are involved in a hyperlink,
		// such as a word that is in two lines.
		// We're done with this hyperlink, so mark the last word as being in
		// this hyperlink. Make sure the current word context isn't
		// actually already set in the last hypertext, we could have
		// a hyperlink where the start and end elements are the same word.
		if ((this.mCurrentHyperlink != null)
				&& (this.mCurrentWordContext != null)
				&& (this.mCurrentHyperlink.GetEndWord() != this.mCurrentWordContext)
				&& (this.mCurrentWordContext.mWidth > 0)
				&& (!this.mCurrentWordContext.mWord
						.EqualsIgnoreCase(" \0".toCharArray()))) {
			// The link ends on the current word only if it has width, is not a lone space, and is
			// not already the end word.
			this.mCurrentHyperlink.SetEndWord(mCurrentWordContext);
			this.mCurrentHyperlink.SetEndRecordAndOffset(
					this.mpParser.GetRecord(), this.mpParser.GetOffset());
			this.mCurrentWordContext.SetHyperlink(mCurrentHyperlink);
		}
		if(this.mRenderingTable && this.mCurrentHyperlink != null
				&& this.mCurrentHyperlink.GetHyperlinkType() == 14
				&& this.mCurrentHyperlink.GetContainerImageScale() > 0.8){
		}
		// These are cleared before the word flush below, so the new word context starts outside
		// the link.
		this.mInHyperlink = false;
		this.mUnderlineHyperlink = false;
		this.mCurrentHyperlink = null;
		if ((this.mCurrentWordContext != null)
				&& (this.mCurrentWordContext.mWidth > 0)) {
			if (this.mTurnOffMarkForLineBreak == false) {
				int len, i;
				// First transfer over all of the hyperlinks.
				len = this.mTempLineWordContext.Length();
				for (i = 0; i < len; i++) {
					this.mLineBufferInfo.mLineWordContext
							.Append(this.mTempLineWordContext
									.GetAt(i));
				}
				this.mTempLineWordContext.Clear();
				// Now make sure that the current word context has been appended
				if (this.mLineBufferInfo.mLineWordContext
						.GetIndexOfInstance(mCurrentWordContext) < 0) {
					this.AppendCurrentWordToLineWordContext();
				}
			} else if (this.mTempLineWordContext
					.GetIndexOfInstance(mCurrentWordContext) < 0) {
				this.AppendCurrentWordToWordContext(this.mTempLineWordContext);
			}
			mCurrentWordContext = null;
			mCurrentWordContext = WordContext.CreateFromPool();
		} else if (mCurrentWordContext == null) {
			mCurrentWordContext = null;
			mCurrentWordContext = WordContext.CreateFromPool();
		}
		if(this.mRenderingTable){
			this.mTable.EndHypertext();
		}
	}
	public boolean CheckAndDisplayUserNotesAtRecordOffset(int recNumber, int recOffset){
		boolean result;
		otAnnotationContextManager context;
		otArray<otManagedAnnotation> annotations;
		
		result = false;
		annotations = null;
		// Reader setting 1233 turns note display off. If there is no context manager,
		// DisplayUserNotes receives null.
		if(this.mTurnOffUserNoteChecking == false && mReaderSettings.GetBoolForId(1233, false)==false){
			int offsetFixup = 6; //not sure if this is used for HTML at all. 
			
			if(this.mpDoc!= null && this.mpDoc.IsPlainTextDocument())offsetFixup=0;
			// Annotations are looked up 6 past the given offset, except in plain-text documents.
			// An offset of 100 is looked up at 106.
			recOffset+=offsetFixup;
			context = otAnnotationContextManager.Instance();
			if (context != null) {
				annotations = context
						.GetAnnotationsForRecordOffsetLocation(otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID,
								this.GetDocId(),
								recNumber,recOffset);
			}
			result = this.DisplayUserNotes(annotations);
		}
		return(result);
	}
	public void SetShowHighlights(boolean value){
		this.mShowHighlights = value;
	}
	public boolean ShowHighlights(){
		return(this.mShowHighlights);
	}
	// table stuff
	// latest verse location that was rendered (if configured)
	// ---------------------- highlight rendering code ----------------------
	/**
     * Copies of the active lists as they stood at the start of the current line.
     * UpdateStartOfLineHighlights rebuilds them.
     */
	//---------------------------------------------------------------------

    /**
     * Adds the highlights stored for a book/chapter/verse to the active list. Book, chapter and
     * verse all 0 means use the verse at the parser's current position. An annotation already in
     * the list, matched by object id, is not added twice. Only its x is moved to the current mX.
     */
    public void AddHighlightsForBCV(int book, int chapter, int verse)
    {
        // When reader setting 1233 is true, no highlights are added.
        if (mReaderSettings.GetBoolForId(1233, false) == false)
        {
            boolean use_cur_loc = (book == 0 && chapter == 0 && verse == 0) ? true : false;
            if (use_cur_loc == true)
            {
                GetLocationAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset(), mLastNotifiedLocation, mTempotBookLocation);
                book = mTempotBookLocation.GetBook();
                chapter = mTempotBookLocation.GetChapter();
                verse = mTempotBookLocation.GetVerse();
            }

            otArray<otManagedAnnotation> annotations = otAndroidApplication.getCacheAccessor().getHighlightsForBCV(GetDocId(), book, chapter, verse);

            if (annotations != null && annotations.Length() > 0)
            {
                int len = annotations.Length();

                for (int i = 0; i < len; ++i)
                {
                    otManagedAnnotation temp = annotations.GetAt(i);

                    if (temp != null)
                    {
                        int len2 = mActiveBCVHighlights.Length();

                        for (int j = 0; j < len2; ++j)
                        {
                            SingleLineHighlight slHighlight = mActiveBCVHighlights.GetAt(j);

                            if (slHighlight != null && slHighlight.GetAnnotation() != null)
                            {
                                if (slHighlight.GetAnnotation().getObjectId() == temp.getObjectId())
                                {
                                    slHighlight.mX = mX;
                                    temp = null; // flag that already handled
                                    break;
                                }
                            }
                        }

                        if (temp != null)
                        {
                            SingleLineHighlight temp2 = new SingleLineHighlight(temp, mX);

                            // now append to list
                            mActiveBCVHighlights.Append(temp2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds record/offset highlights starting at the given position to the active list. Record and
     * offset both <= 0 means use the parser's position. Null entries and those failing the doc
     * id/timestamp test are skipped, and duplicates by object id only get their x reset to mX.
     */
    public void AddHighlightsForRO(int record, int offset)
    {
        if (mReaderSettings.GetBoolForId(1233, false) == false)
        {
            boolean use_cur_loc = (record <= 0 && offset <= 0) ? true : false;
            if (use_cur_loc == true)
            {
                record = mpParser.GetRecord();
                offset = mpParser.GetOffset();

                // the ending </p> tag, paragraph number and other hidden single char tags may sit at the end of the
                // previous line. We don't do fixups for plain text however.  So if HTML, add 6 to offset so we assume text starts at beginning of
                // next line
                int offsetFixup = 6;
                if (mpDoc != null && mpDoc.IsPlainTextDocument())
                {
                    offsetFixup = 0;
                }

                // For example, parser record 12 offset 300 looks up 12/306 in an HTML document and
                // 12/300 in plain text.
                offset += offsetFixup;
            }

            otArray<otManagedAnnotation> annotations = otAndroidApplication.getCacheAccessor().getHighlightsForRO(GetDocId(), record, offset);

            int len = 0;

            if (annotations != null && annotations.Length() > 0)
            {
                len = annotations.Length();

                for (int i = 0; i < len; ++i)
                {
                    otManagedAnnotation temp = annotations.GetAt(i);

                    // By operator precedence this reads temp == null || ((begin != 0 || doc id !=
                    // 0) && version != timestamp). An annotation whose record begin and doc id are
                    // both 0 passes whatever its version is.
                    if (temp == null || (temp.GetRecordBegin() != 0 || temp.GetDocId() != 0) && temp.GetDocIdVersion() != GetDocTimeStamp())
                    {
                        temp = null; // did not match doc id and timestamp
                    }
                    else
                    {
                        int len2 = mActiveROHighlights.Length();

                        for (int j = 0; j < len2; ++j)
                        {
                            SingleLineHighlight slHighlight = mActiveROHighlights.GetAt(j);

                            if (slHighlight.GetAnnotation().getObjectId() == temp.getObjectId())
                            {
                                slHighlight.mX = mX;
                                temp = null; // flag that already handled
                                break;
                            }
                        }
                    }

                    if (temp != null)
                    {
                        SingleLineHighlight temp2 = new SingleLineHighlight(temp, mX);

                        // now append to list
                        mActiveROHighlights.Append(temp2);
                    }
                }
            }
        }
    }

    /**
     * Drops book/chapter/verse highlights that end at or before the current rendering verse. When
     * that location is all zero, the verse is resolved from the parser's record and offset.
     */
    public void PruneBCVHighlights()
    {
        int book;
        int chapter;
        int verse;

        boolean use_cur_loc = (mCurrentRenderingLocation.GetBook() == 0 && mCurrentRenderingLocation.GetChapter() == 0 &&
                mCurrentRenderingLocation.GetVerse() == 0) ? true : false;
        if (use_cur_loc == true)
        {
            GetLocationAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset(), mLastNotifiedLocation, mTempotBookLocation);
            book = mTempotBookLocation.GetBook();
            chapter = mTempotBookLocation.GetChapter();
            verse = mTempotBookLocation.GetVerse();
        }
        else
        {
            book = mCurrentRenderingLocation.GetBook();
            chapter = mCurrentRenderingLocation.GetChapter();
            verse = mCurrentRenderingLocation.GetVerse();
        }

        int len = mActiveBCVHighlights.Length();

        // Walks backwards because entries are removed inside the loop. Going forwards would skip
        // the element after each removal.
        for (int i = len - 1; i >= 0; --i)
        {
            SingleLineHighlight slHighlight = mActiveBCVHighlights.GetAt(i);
            otManagedAnnotation h = slHighlight.GetAnnotation();

            otBookLocation endLoc = h.GetEndLocation();

            int endBook = endLoc.GetBook();
            int endChapter = endLoc.GetChapter();
            int endVerse = endLoc.GetVerse();

            // Each of book, chapter and verse is compared on its own. A highlight is pruned only
            // when all three end values are at or below the current ones.
            if (endBook <= book && endChapter <= chapter && endVerse <= verse)
            {
                // this highlight is done now, trash it from our list so that we no longer render it
                otManagedAnnotation annotation = (slHighlight.GetAnnotation());
                mActiveBCVHighlights.Remove(slHighlight);

                if (annotation != null)
                {
                    // stroke the highlight rendered so far
                    otManagedHighlighter highlighter = annotation.GetCachedHighlighter();
                    if (highlighter != null)
                    {
                        StrokeHighlighter(highlighter, slHighlight.mX, 0);
                    }
                }
            }
        }
    }

    /**
     * Drops record/offset highlights whose cached end lies before the current rendering position,
     * stroking each before it goes. When the position is unset (both values <= 0), the parser
     * position is used with the same HTML offset fixup as AddHighlightsForRO.
     */
    public void PruneROHighlights()
    {
        int record = mCurrentRenderingLocation.GetAbsoluteRecord();
        int offset = mCurrentRenderingLocation.GetAbsoluteOffset();

        if (record <= 0 && offset <= 0)
        {
            record = mpParser.GetRecord();
            offset = mpParser.GetOffset();

            // the ending </p> tag, paragraph number and other hidden single char tags may sit at the end of the
            // previous line. We don't do fixups for plain text however.  So if HTML, add 6 to offset so we assume text starts at beginning of next line
            int offsetFixup = 6;
            if (mpDoc != null && mpDoc.IsPlainTextDocument())
            {
                offsetFixup = 0;
            }

            offset += offsetFixup;
        }

        int len = mActiveROHighlights.Length();

        if (len > 0)
        {
            // Removal is deferred to a second pass so the forward index loop above never walks a
            // shrinking list.
            otMutableArray<SingleLineHighlight> highlightsToRemove = new otMutableArray<SingleLineHighlight>();

            int i;
            for (i = 0; i < len; ++i)
            {
                SingleLineHighlight slHighlight = mActiveROHighlights.GetAt(i);
                if (slHighlight != null)
                {
                    otManagedAnnotation h = slHighlight.GetAnnotation();

                    if (h != null)
                    {
                        otBookLocation endLoc = h.GetCachedEndLocation();

                        int endRecord = endLoc.GetAbsoluteRecord();
                        int endOffset = endLoc.GetAbsoluteOffset();

                        // The comparison is strict, so a highlight ending exactly at the current
                        // position stays active. With the end at record 3 offset 100, current
                        // 3/100 keeps it and 3/101 prunes it.
                        if (record > endRecord || (record == endRecord && offset > endOffset))
                        {
                            highlightsToRemove.Append(slHighlight);

                            // stroke the highlight rendered so far
                            otManagedHighlighter highlighter = h.GetCachedHighlighter();
                            if (highlighter != null)
                            {
                                StrokeHighlighter(highlighter, slHighlight.mX, 0);
                            }
                        }
                    }
                }
            }

            for (i = 0; i < highlightsToRemove.Length(); ++i)
            {
                mActiveROHighlights.Remove(highlightsToRemove.GetAt(i));
            }
        }
    }

    /**
     * Moves the starting x of every active highlight, in both lists, to newX.
     */
    public void UpdateHighlightXPosition(int newX)
    {
        int len = mActiveROHighlights.Length();

        int i;
        for (i = 0; i < len; ++i)
        {
            SingleLineHighlight slHighlight = mActiveROHighlights.GetAt(i);
            slHighlight.mX = newX;
        }

        len = mActiveBCVHighlights.Length();

        for (i = 0; i < len; ++i)
        {
            SingleLineHighlight slHighlight = mActiveBCVHighlights.GetAt(i);
            slHighlight.mX = newX;
        }
    }

    /**
     * Snapshots the active record/offset and BCV highlight lists into the start-of-line lists,
     * clearing each first.
     */
    public void UpdateStartOfLineHighlights()
    {
        mStartOfLineROHighlights.Clear();

        int len = mActiveROHighlights.Length();

        int i;
        for (i = 0; i < len; ++i)
        {
            mStartOfLineROHighlights.Append(mActiveROHighlights.GetAt(i));
        }

        for (i = 0; i < mStartOfLineBCVHighlights.Length(); ++i)
        {
            boolean deleteMe = true;

            SingleLineHighlight startOfLineHighlight = mStartOfLineBCVHighlights.GetAt(i);

            int len2 = mActiveBCVHighlights.Length();

            for (int j = 0; j < len2; ++j)
            {
                SingleLineHighlight activeHighlight = mActiveBCVHighlights.GetAt(j);

                if (activeHighlight != null && activeHighlight.GetAnnotation() != null && startOfLineHighlight != null && startOfLineHighlight.GetAnnotation() != null)
                {
                    if (activeHighlight.GetAnnotation().getObjectId() == startOfLineHighlight.GetAnnotation().getObjectId())
                    {
                        deleteMe = false;
                        break;
                    }
                }
            }

            if (deleteMe == true) // this highlight not around anymore
            {
                // Decrementing i makes the loop revisit this slot, which now holds the next
                // element.
                mStartOfLineBCVHighlights.RemoveAt(i);
                --i;
            }
        }

        // now copy the BCV highlights
        mStartOfLineBCVHighlights.Clear();

        len = mActiveBCVHighlights.Length();

        for (i = 0; i < len; ++i)
        {
            mStartOfLineBCVHighlights.Append(mActiveBCVHighlights.GetAt(i));
        }
    }

    /**
     * Applies the current verse's highlight to the style being rendered. This happens only once
     * the verse number has been rendered, or when ignoreIfVerseIsRendered is true. It is skipped
     * if the current style already carries highlighters.
     */
    public void CheckAndDisplayVerseHighlight(boolean checkFromBottomLine, boolean ignoreIfVerseIsRendered)
    {
        if (mReaderSettings.GetBoolForId(1233, false) == false)
        {
            boolean afterVerseNumber;

            if (mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse == true || ignoreIfVerseIsRendered == true)
            {
                afterVerseNumber = true;
            }
            else
            {
                afterVerseNumber = false;
            }

            otArray<otObject> highlighters = mCurrentStyle.GetHighlighters();

            if (mShowHighlights == true && afterVerseNumber == true && (highlighters == null || highlighters.Length() == 0))
            {
                int book;
                int chapter;
                int verse;

                boolean use_cur_loc = (mCurrentRenderingLocation.GetBook() == 0 && mCurrentRenderingLocation.GetChapter() == 0 &&
                        mCurrentRenderingLocation.GetVerse() == 0) ? true : false;
                if (use_cur_loc == true)
                {
                    GetLocationAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset(), mLastNotifiedLocation, mTempotBookLocation);
                    book = mTempotBookLocation.GetBook();
                    chapter = mTempotBookLocation.GetChapter();
                    verse = mTempotBookLocation.GetVerse();

                    // Caches the resolved verse so later calls on this line skip the lookup.
                    mCurrentRenderingLocation.SetVerse(book, chapter, verse);
                }
                else
                {
                    book = mCurrentRenderingLocation.GetBook();
                    chapter = mCurrentRenderingLocation.GetChapter();
                    verse = mCurrentRenderingLocation.GetVerse();
                }

                otAnnotationContextManager context = otAnnotationContextManager.Instance();

                if (context != null)
                {
                    otArray<otManagedAnnotation> annotations = context.GetAnnotationsForBCVLocation(otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID, book, chapter, verse);

                    if (annotations != null && annotations.Length() > 0)
                    {
                        // A highlight style is already pushed. Popping it first keeps pushes and
                        // pops balanced instead of stacking a second highlight style.
                        if (mHighlightOn == true)
                        {
                            PopCurrentStyle();
                            mEraseFullLineBufferHeight = true;
                        }

                        // Only the first annotation's color is used. The overdraw path below
                        // passes all of them as highlighters.
                        otManagedAnnotation highlight = annotations.GetAt(0);
                        otManagedHighlighter highlighter = highlight.GetCachedHighlighter();
                        otColor color = highlighter.GetColor();

                        PushCurrentStyle();

                        if (GetLineBufferDrawPrimitives().SupportsOverdrawBrushHighlights() == true)
                        {
                            mHighlightStartingXPos = mX;
                            otMutableArray<otObject> highlights = new otMutableArray<otObject>();

                            int len = annotations.Length();
                            for (int i = 0; i < len; ++i)
                            {
                                highlights.Append(annotations.GetAt(i));
                            }

                            mCurrentStyle.SetHighlighters(highlights);
                            SetStyle(mCurrentStyle, false);
                        }
                        else
                        {
                            mCurrentStyle.GetCharStyle().Background().Copy(color);
                            SetStyle(mCurrentStyle, false);

                            GetLineBufferDrawPrimitives().SetBackColor(color);
                            // Without overdraw brushes, the background is filled from the current
                            // x with the highlight color before text is drawn on it.
                            GetLineBufferDrawPrimitives().Erase(mX, 0, mLineBufferWidth, mLineBufferHeight);
                        }

                        mHighlightOn = true;
                    }
                    else if (GetLineBufferDrawPrimitives().SupportsOverdrawBrushHighlights() == true)
                    {
                        // No highlight for this verse, so any highlighter left on the styles is
                        // cleared.
                        ClearHighlightFromStyles();
                    }
                }
            }
        }
    }

    // empty here; subclasses may override
    public void ClearHighlightFromStyles()
    {
    }

    /**
     * Draws an icon, padded with a space on each side, for each user note that passes the doc
     * id/version test. It stops and returns true as soon as Space or RenderImage reports done. It
     * returns false when note checking is turned off.
     */
    public boolean DisplayUserNotes(otArray<otManagedAnnotation> annotations)
    {
        boolean done = false;
        if (mTurnOffUserNoteChecking == true)
        {
            done = false;
        }
        else
        {
            boolean isPopup = false;

            // Engine id 20 is handled as a popup. The icon is then rendered with the third
            // RenderImage flag false, and the hyperlink is not ended.
            if (GetEngineId() == 20L)
            {
                isPopup = true;
            }

            if (annotations != null)
            {
                int len = annotations.Length();
                for (int i = 0; i < len && done == false; ++i)
                {
                    otManagedAnnotation note = annotations.GetAt(i);

                    // ignore record based notes that don't match doc id or doc id version
                    if (note.GetRecordBegin() <= 0 ||
                            note.GetDocId() <= 0 ||
                            (note.GetDocIdVersion() == GetDocTimeStamp() || note.GetDocIdVersion() == 0))
                    {
                        // If the line is already done here, nothing of this note has been drawn
                        // and no hyperlink state has changed, so returning is enough.
                        done |= Space(1, false);
                        if (done)
                        {
                            return true;
                        }

                        HyperlinkContext currentHyperlink = null;

                        if (mCurrentHyperlink != null)
                        {
                            // save copy of hyperlink for later restoration
                            currentHyperlink = HyperlinkContext.CreateFromPool();
                            currentHyperlink.Copy(mCurrentHyperlink);
                        }

                        boolean inHyperlink = mInHyperlink;

                        otImage img = note.GetIcon();

                        if (img != null)
                        {
                            boolean doHalfSize = false;

                            if (mCurrentHyperlink != null)
                            {
                            }

                            done |= RenderImage(img, false, (isPopup == false ? true : false), true, doHalfSize);
                        }


                        if (mCurrentHyperlink != null)
                        {
                            mCurrentHyperlink.SetUserNoteHyperlink(note);
                        }

                        mUnderlineHyperlink = false; // no underline for the note icon hyperlink

                        if (isPopup == false)
                        {
                            // end hyperlink to swap back in original
                            EndHyperlink();
                        }

                        mCurrentHyperlink = currentHyperlink;
                        mInHyperlink = inHyperlink;

                        done |= Space(1, false);
                    }
                }
            }
        }

        return done;
    }

    /**
     * Layout 0 is the left margin and 2 the right; any other value returns 0. Units follow the
     * paragraph style flags: em, then percent of the offscreen buffer width, then raw pixels. For
     * example, a 10 percent left margin on a 480-pixel buffer gives 48.
     */
    public int GetMarginInPixels(int layout)
    {
        int RetVal = 0;

        if (mCurrentStyle != null)
        {
            switch (layout)
            {
                case 0: // left
                    if (mCurrentStyle.GetParagraphStyle().IsSetLeftMargin() == true)
                    {
                        if (mCurrentStyle.GetParagraphStyle().FlagIsSet(5) == true)
                        {
                            RetVal = GetEM(mCurrentStyle.GetParagraphStyle().LeftMargin());
                        }
                        else if (mCurrentStyle.GetParagraphStyle().FlagIsSet(4) == true)
                        {
                            RetVal = (int) (mCurrentStyle.GetParagraphStyle().LeftMargin() / 100.0f * mOffscreenBufferMgr.GetWidth());
                        }
                        else if (mCurrentStyle.GetParagraphStyle().IsSetLeftMargin() == true)
                        {
                            RetVal = mCurrentStyle.GetParagraphStyle().LeftMargin();
                        }
                    }
                    break;

                case 2: // right
                    if (mCurrentStyle.GetParagraphStyle().IsSetRightMargin() == true)
                    {
                        if (mCurrentStyle.GetParagraphStyle().FlagIsSet(8) == true)
                        {
                            RetVal = GetEM(mCurrentStyle.GetParagraphStyle().RightMargin());
                        }
                        else if (mCurrentStyle.GetParagraphStyle().FlagIsSet(7) == true)
                        {
                            RetVal = (int) (mCurrentStyle.GetParagraphStyle().RightMargin() / 100.0f * mOffscreenBufferMgr.GetWidth());
                        }
                        else if (mCurrentStyle.GetParagraphStyle().IsSetRightMargin() == true)
                        {
                            RetVal = mCurrentStyle.GetParagraphStyle().RightMargin();
                        }
                    }

            }
        }

        return RetVal;
    }

    /**
     * Left padding in pixels, with the same em / percent / pixel rules as GetMarginInPixels.
     * Returns 0 without a current style.
     */
    public int GetPaddingInPixels()
    {
        int RetVal = 0;

        if (mCurrentStyle != null && mCurrentStyle.GetParagraphStyle().IsSetLeftPadding() == true)
        {
            if (mCurrentStyle.GetParagraphStyle().FlagIsSet(17) == true)
            {
                RetVal = GetEM(mCurrentStyle.GetParagraphStyle().LeftPadding());
            }
            else if (mCurrentStyle.GetParagraphStyle().FlagIsSet(16) == true)
            {
                RetVal = (int) (mCurrentStyle.GetParagraphStyle().LeftPadding() / 100.0f * mOffscreenBufferMgr.GetWidth());
            }
            else if (mCurrentStyle.GetParagraphStyle().IsSetLeftPadding() == true)
            {
                RetVal = mCurrentStyle.GetParagraphStyle().LeftPadding();
            }
        }

        return RetVal;
    }


    /**
     * Usable line width. Padding and miLeft are each counted twice. For example, width 480,
     * margins 20 and 10, padding 5 and miLeft 8 give 480 - (30 + 10 + 16) = 424.
     */
    public int GetMaxScreenWidthLessMargins()
    {
        int size = mLineBufferWidth - (GetMarginInPixels(0) + GetMarginInPixels(2) + (GetPaddingInPixels() * 2) +
                (miLeft * 2));

        return size;
    }

    /**
     * Opens a table. In the related_content_cell_view window no table is built; the current line
     * is just ended. Otherwise a TableImage sized to the usable width collects the rows and cells
     * that follow. Returns true when user notes at this position filled the line, and the tag is
     * then not pushed.
     */
    @Override
    public boolean StartTableTag(int border, int width, int cellpadding, int align)
    {
        boolean done = false;
        // The literal carries a trailing '\0' to match the terminated character array form that
        // otString compares against.
        if (mWindowType.Equals("related_content_cell_view\0".toCharArray()))
        {
            MarkPositionOkForLineBreak(false); // end current verse line

            if (IsAtStartingEdge() == false)
            {
                NewLine(true, false, true);
            }
            done = true;
        }
        else
        {
            mTable = new TableImage(GetMaxScreenWidthLessMargins(), width, border, 0, cellpadding, align);
            mRenderingTable = true;

            if (mDoingTagStackInitialization == true || CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()) == false)
            {
                mTagStack.PushTag(44, mpParser.GetRecord(), mpParser.GetOffset());
            }
            else
            {
                done = true;
            }
        }

        return done;
    }

    /**
     * Finishes an open table, renders it to an image and draws that image inline. Returns false if
     * no table is open. When user notes at this position are displayed, the tag is not popped and
     * true is returned whatever the image result was.
     */
    @Override
    public boolean EndTableTag()
    {
        boolean done = true;

        if (mRenderingTable == true && mTable != null)
        {
            // The table is rendered unscaled so its image matches the width it was laid out for.
            mTable.UnsetScale(); // make sure not scaled

            // render the table into the image
            mTable.RenderTable();
            mRenderingTable = false;

            // mIsTableImage is true only for the duration of this RenderImage call.
            mIsTableImage = true;
            boolean rendered = RenderImage(mTable.GetTableImage(), mTrackHyperlinks, true, true, false);
            mIsTableImage = false;

            if (mCurrentHyperlink != null)
            {
                // The hyperlink keeps its own reference to the table, so clearing mTable below
                // leaves it reachable from there.
                mCurrentHyperlink.SetTableHyperlink(mTable, true);
            }
            else
            {
                mTable = null; // nothing using it, kill it
            }

            // If the image did not fit, the hyperlink opened for it is closed here.
            if (rendered == false && mCurrentHyperlink != null)
            {
                EndHyperlink();
            }

            mTable = null;

            if (mDoingTagStackInitialization == true || CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()) == false)
            {
                mTagStack.PopTag(544);
                done = rendered;
            }
        }
        else
        {
            done = false;
        }

        return done;
    }

    /**
     * Adds a row to the open table, styled by the class word classID, where -1 means no class.
     * Without an open table nothing happens and no tag is pushed.
     */
    @Override
    public boolean StartTableRowTag(int classID)
    {
        boolean done = false;

        if (mTable != null)
        {
            // construct style from classID
            otStyle style = null;

            if (classID > -1)
            {
                otString class_type = new otString(mpDB.GetWord(classID, false));
                style = mStyleManager.GetStyle(class_type);

                if (style == null)
                {
                    // Falls back to the class selector form with a leading '.' when the bare word
                    // has no style.
                    class_type.InsertAt(0, ".\0".toCharArray());
                    style = mStyleManager.GetStyle(class_type);
                }

                if (style != null)
                {
                    style.Validate();
                }
            }

            mTable.AddRow(style);

            if (mDoingTagStackInitialization == true || CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()) == false)
            {
                mTagStack.PushTag(45, mpParser.GetRecord(), mpParser.GetOffset());
            }
            else
            {
                done = true;
            }
        }

        return done;
    }

    /**
     * Closes the current row. Unlike StartTableRowTag, the tag is popped even when no table is
     * open.
     */
    @Override
    public boolean EndTableRowTag()
    {
        boolean done = false;

        if (mTable != null)
        {
            mTable.EndRow();
        }

        if (mDoingTagStackInitialization == true || CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()) == false)
        {
            mTagStack.PopTag(545);
        }
        else
        {
            done = true;
        }

        return done;
    }
    /**
     * Adds a cell with the given span and width to the current row, styled as in StartTableRowTag.
     * Without an open table nothing happens and no tag is pushed.
     */
    @Override
    public boolean StartTableDataTag(int classID, int width, int colspan, int rowspan)
    {
        boolean done = false;

        if (mTable != null)
        {
            // construct style from classID
            otStyle style = null;

            if (classID > -1)
            {
                otString class_type = new otString(mpDB.GetWord(classID, false));
                style = mStyleManager.GetStyle(class_type);

                if (style == null)
                {
                    class_type.InsertAt(0, ".\0".toCharArray());
                    style = mStyleManager.GetStyle(class_type);
                }

                if (style != null)
                {
                    style.Validate();
                }
            }

            mSpaceOk = false;

            mTable.AddCell(colspan, rowspan, width, style);

            if (mDoingTagStackInitialization == true || CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(), mpParser.GetOffset()) == false)
            {
                mTagStack.PushTag(46, mpParser.GetRecord(), mpParser.GetOffset());
            }
            else
            {
                done = true;
            }
        }

        return done;
    }
	@Override
	public boolean 		EndTableDataTag()
	{
		boolean rv = false;
		if(mTable != null){
			mTable.EndCell();
		} 
		// The tag is popped only during tag stack setup or when no user notes were shown here.
		// Otherwise it stays on the stack and true is returned.
		if(mDoingTagStackInitialization||(!CheckAndDisplayUserNotesAtRecordOffset(mpParser.GetRecord(),mpParser.GetOffset()))){
			mTagStack.PopTag(546);
		} else{
			rv = true;
		}
		return rv;
	}

	@Override
	public boolean 		VerseLocationMarker(int book, int chapter, int verse)
	{
		boolean showButton = false;
		boolean newLine = true;
		mLineBufferInfo.mLineInfo.renderedVerseNumberForCurrentVerse = false;
			// In mode 19 only the first verse marker renders; the next one ends the line and
			// stops.
			if(mRenderOneTagSection == 19){
				if(mRenderOneTagSectionCount >= 1){
					NewLine(false,false);
					return newLine;
				} else{
					mRenderOneTagSectionCount++;
				} 
			} 
			// With setting 172 and user category bit 1, every verse begins a new line. A NewLine
			// result of 4 lets rendering go on.
			if(mReaderSettings.GetBoolForId(172 )&&((mpDoc.GetUserCategories() & 1L) != 0L)){
				boolean wasStartingEdge = IsAtStartingEdge();
				Space(1,false);
				if((!wasStartingEdge)&&(NewLine(true,false) != 4)){
					return newLine;
				} 
			} 
			if(mCurrentRenderingLocation.GetBook() > 0){
				PruneBCVHighlights();
			} 
			// A highlight ends at a verse boundary. Without overdraw support, the rest of the line
			// buffer from mX is erased to the back color.
			if(mHighlightOn){
				PopCurrentStyle();
				mHighlightOn = false;
				if(mLineBuffer != null && !GetLineBufferDrawPrimitives().SupportsOverdrawBrushHighlights()){
					GetLineBufferDrawPrimitives().SetBackColor(GetBackColor());
					GetLineBufferDrawPrimitives().Erase(mX,0,mLineBufferWidth,mLineBufferHeight);
				} 
				mEraseFullLineBufferHeight = true;
				ClearHighlightFromStyles();
			} 
			if(mSpaceOk){
				Space(1,false);
			} 
			GetButtonToRender(book,chapter,verse);
			if(ShouldRenderButton(book,chapter,verse)){
				showButton = true;
				RenderButton(book,chapter,verse);
			} 
			mCurrentRenderingLocation.SetVerse(book,chapter,verse);
			// No break is allowed between the verse marker and its first word; marking resumes
			// after that word.
			mTurnOffMarkForLineBreak = true;
			mTurnOnMarkForLineBreakAfterNextWord = true;
			mWordRenderedAfterLocationMarker = true;
			mLastLocationRecord = mpParser.GetRecord();
			mLastLocationOffset = mpParser.GetOffset();
			if(showButton){
				int newLineResult = NewLine(true,false);
				if((mOffscreenBufferMgr == mMultiColumnOffscreenBufferManager)||(newLineResult == 1)){
					mJustRenderedTEButtonAtLocation = null;
				} 
				if(newLineResult != 4){
					return newLine;
				} 
			} 
		// False means the caller keeps rendering; true means a line break ended this marker.
		newLine = false;
		return newLine;
	}

	@Override
	public boolean 		EndOfDocument()
	{
		mEndOfDocument = true;
		MarkPositionOkForLineBreak(false);
		if(mReadingButtonAtLastVerseEver){
			// last verse of the last book
			GetButtonToRender(66,22,21);
			if(mRenderOnNextVerseLocation != null){
				RenderButton(66,22,21);
			} 
			mJustRenderedTEButtonAtLocation = null;
		} 
		// The pending line is flushed. At the starting edge a line is only added if the parser has
		// moved past the end of the offscreen buffer.
		if(!IsAtStartingEdge()){
			NewLine(false,false);
		} else{
			int recordAtEndOfOffscreen = mOffscreenBufferMgr.GetRecordAtEnd();
			int offsetAtEndOfOffscreen = mOffscreenBufferMgr.GetOffsetAtEnd();
			if((mpParser.GetRecord() != recordAtEndOfOffscreen)||(mpParser.GetOffset() != offsetAtEndOfOffscreen)){
				NewLine(false,false);
			} 
		} 
		mEndOfDocument = false;
		return false;
	}

	public void 		MarkPositionOkForLineBreak(boolean fromText)
	{
		// While marks are off, finished words wait in mTempLineWordContext until the next allowed
		// break.
		if(!mTurnOffMarkForLineBreak){
			// Everything saved here is where the line is torn back to when a later word doesn't
			// fit.
			mMarkSetForLineBreak = true;
			mLastBreakingPoint = mX;
			// Heights from the non-breaking section count toward the line only once a break is
			// allowed, and then reset to 0.
			if(mMaxHeightLineInNonBreakingSection > mMaxHeightLine){
				mMaxHeightLine = mMaxHeightLineInNonBreakingSection;
			} 
			if(mMaxAscenderInNonBreakingSection > mMaxAscender){
				mMaxAscender = mMaxAscenderInNonBreakingSection;
			} 
			if(mMaxDescenderInNonBreakingSection > mMaxDescender){
				mMaxDescender = mMaxDescenderInNonBreakingSection;
			} 
			mMaxHeightLineInNonBreakingSection = mMaxDescenderInNonBreakingSection = mMaxAscenderInNonBreakingSection = 0;
			if(mHyperlinkContextAtOkPortionOfLine != mCurrentHyperlink){
				mHyperlinkContextAtOkPortionOfLine = null;
				mHyperlinkContextAtOkPortionOfLine = mCurrentHyperlink;
			} 
			mInHyperlinkAtOkPortionOfLine = mInHyperlink;
			mTagStackAtOkPortionOfLine.CopyFrom(mTagStack);
			mRecordAtOkPortionOfLine = mpParser.GetRecord();
			mOffsetAtOkPortionOfLine = mpParser.GetOffset();
			if(fromText||mWordRenderedAfterLocationMarker){
				mLineBufferInfo.mCurrentLocationForOkPortionOfLine.Copy(mCurrentRenderingLocation);
			} 
			// Only a word with a non-negative x and a positive width is recorded.
			if((mCurrentWordContext != null)&&(mCurrentWordContext.mX >= 0)&&(mCurrentWordContext.mWidth > 0)&&((mTrackWordContext)||((mTrackHyperlinks)&&(mInHyperlink))||((mCurrentWordContext != null)&&(mCurrentWordContext.mWidth > 0)))){
				// Held words go in before the current word so the line keeps its reading order.
				for(int i = 0; i < mTempLineWordContext.Length(); i++){
					mLineBufferInfo.mLineWordContext.Append(mTempLineWordContext.GetAt(i));
				}

				mTempLineWordContext.Clear();
				AppendCurrentWordToLineWordContext();
				mCurrentWordContext = null;
				mCurrentWordContext = WordContext.CreateFromPool();
			} 
		} else{
			if((mCurrentWordContext != null)&&(mCurrentWordContext.mX >= 0)&&(mCurrentWordContext.mWidth > 0)&&((mTrackWordContext)||((mTrackHyperlinks)&&(mInHyperlink))||((mCurrentWordContext != null)&&(mCurrentWordContext.mWidth > 0)))){
				AppendCurrentWordToWordContext(mTempLineWordContext);
				mCurrentWordContext = null;
				mCurrentWordContext = WordContext.CreateFromPool();
			} 
		}
	}

	public int 			GetEM(int amount)
	{
		// This fallback width is used when there is no line buffer or no draw primitives.
		int charW = 20;
			if(mLineBuffer != null){
				otDrawPrimitives pDrawPrimitives = GetLineBufferDrawPrimitives();
				if(pDrawPrimitives != null){
					// The font is saved and restored so measuring with font 110 leaves the line
					// buffer's font unchanged.
					otFont oldFont = new otFont();
					oldFont.Copy(pDrawPrimitives.GetFont());
					pDrawPrimitives.SetFont(mReaderSettings.GetFontForId(110));
					charW = pDrawPrimitives.GetStringWidth("W\0".toCharArray(),1);
					pDrawPrimitives.SetFont(oldFont);
				} 
				int w = mOffscreenBufferMgr.GetWidth();
				int h = otScreenMgr.Instance().GetScreenHeight();
				// on smaller screens the em is scaled relative to a 768 pixel reference width
				if((w < 1024)&&(h < 1024)){
					// Integer math runs first: amount 2 and a "W" 12 wide give 24 / 768 = 0.03125;
					// on a 600 wide buffer that is an em of 18.
					float precent = amount * charW / 768.0F;
					charW = (int)(mOffscreenBufferMgr.GetWidth() * precent);
				} else{
					charW =amount *charW;
				}
			} 
		return charW;
	}

	/**
	 * Like GetEM but without screen scaling: amount 3 with a "W" 12 wide gives 36.
	 */
	public int 			GetRealEM(int amount)
	{
		int charW = 20;
			otDrawPrimitives pDrawPrimitives = GetLineBufferDrawPrimitives();
			if(pDrawPrimitives != null){
				otFont oldFont = new otFont();
				oldFont.Copy(pDrawPrimitives.GetFont());
				pDrawPrimitives.SetFont(mReaderSettings.GetFontForId(110));
				charW = pDrawPrimitives.GetStringWidth("W\0".toCharArray(),1);
				pDrawPrimitives.SetFont(oldFont);
			} 
			charW = (amount * charW);
		return charW;
	}
	public void 		Indent()
	{
		int indentAmount = 0;
			// Every indent is halved. Flag 2 counts in ems, flag 1 in percent of buffer width (10
			// percent of 600 gives 30), otherwise in pixels.
			if(mCurrentStyle.GetParagraphStyle().FlagIsSet(2)){
				indentAmount = GetEM(mCurrentStyle.GetParagraphStyle().Indent()) / 2;
			} else{
				if(mCurrentStyle.GetParagraphStyle().FlagIsSet(1)){
					indentAmount = (int)(mCurrentStyle.GetParagraphStyle().Indent() / 100.0F * mOffscreenBufferMgr.GetWidth()) / 2;
				} else{
					if(mCurrentStyle.GetParagraphStyle().IsSetIndent()){
						indentAmount = mCurrentStyle.GetParagraphStyle().Indent() / 2;
					} 
				}
			} 
			// In right-to-left rendering the pen moves left, so the indent is subtracted.
			if(mRenderRightToLeft){
				mX -= indentAmount;
			} else{
				mX += indentAmount;
			} 
	}

	/**
	 * This assigns the indent and AddMargins adds to it, so padding must be applied before margins
	 * or the margin is lost.
	 */
	public void 		AddPadding()
	{
		if((mCurrentStyle != null)&&(mCurrentStyle.GetParagraphStyle().IsSetLeftPadding())){
			if(mCurrentStyle.GetParagraphStyle().FlagIsSet(17)){
				mLineBufferInfo.mLineInfo.mPixelIndentAmount = GetEM(mCurrentStyle.GetParagraphStyle().LeftPadding());
			} else{
				if(mCurrentStyle.GetParagraphStyle().FlagIsSet(16)){
					mLineBufferInfo.mLineInfo.mPixelIndentAmount = (int)(mCurrentStyle.GetParagraphStyle().LeftPadding() / 100.0F * mOffscreenBufferMgr.GetWidth());
				} else{
					mLineBufferInfo.mLineInfo.mPixelIndentAmount = mCurrentStyle.GetParagraphStyle().LeftPadding();
				}
			} 
		} 
	}

	public void 		AddMargins()
	{
		if((mCurrentStyle != null)&&(mCurrentStyle.GetParagraphStyle().IsSetLeftMargin())){
			if(mCurrentStyle.GetParagraphStyle().FlagIsSet(5)){
				mLineBufferInfo.mLineInfo.mPixelIndentAmount += GetEM(mCurrentStyle.GetParagraphStyle().LeftMargin());
			} else{
				if(mCurrentStyle.GetParagraphStyle().FlagIsSet(4)){
					mLineBufferInfo.mLineInfo.mPixelIndentAmount += (int)(mCurrentStyle.GetParagraphStyle().LeftMargin() / 100.0F * mOffscreenBufferMgr.GetWidth());
				} else{
					if(mCurrentStyle.GetParagraphStyle().IsSetLeftMargin()){
						mLineBufferInfo.mLineInfo.mPixelIndentAmount += mCurrentStyle.GetParagraphStyle().LeftMargin();
					} 
				}
			} 
		} 
	}

	public void 		AddTopMargin()
	{
			int numLines = 0;
			if(mCurrentStyle.GetParagraphStyle().IsSetTopMargin()){
				// Flag 9 turns pixels into whole line breaks: 30 / 14 + 1 gives 3. It always gives
				// at least one line, even for a margin of 0.
				if(mCurrentStyle.GetParagraphStyle().FlagIsSet(9)){
					numLines = mCurrentStyle.GetParagraphStyle().TopMargin();
					otDrawPrimitives pDrawPrimitives = GetLineBufferDrawPrimitives();
					otString str = new otString();
					str.Append("W\0".toCharArray());
					int lineHeight =  pDrawPrimitives.GetStringHeight(str);
					numLines = numLines / lineHeight + 1;
				} else{
					// Flag 10 takes a percent of miHeight and converts it to lines the same way.
					if(mCurrentStyle.GetParagraphStyle().FlagIsSet(10)){
						numLines = (int)(mCurrentStyle.GetParagraphStyle().TopMargin() / 100.0F * miHeight);
						otDrawPrimitives pDrawPrimitives = GetLineBufferDrawPrimitives();
						otString str = new otString();
						str.Append("W\0".toCharArray());
						int lineHeight =  pDrawPrimitives.GetStringHeight(str);
						numLines = numLines / lineHeight + 1;
					} else{
						// Flag 11 takes the value as a line count. With no flag, numLines stays 0
						// and nothing is added.
						if(mCurrentStyle.GetParagraphStyle().FlagIsSet(11)){
							numLines = mCurrentStyle.GetParagraphStyle().TopMargin();
						} 
					}
				}
				for(int i = 0;i < numLines;i++){
					BrTag();
				}

			} 
	}

	public void 		AddBottomMargin()
	{
			if(mCurrentStyle.GetParagraphStyle().IsSetBottomMargin()){
				int numLines = 0;
				// Flags 12 to 14 follow the same pixel, percent and line rules as the top margin.
				if(mCurrentStyle.GetParagraphStyle().FlagIsSet(12)){
					numLines = mCurrentStyle.GetParagraphStyle().BottomMargin();
					otDrawPrimitives pDrawPrimitives = GetLineBufferDrawPrimitives();
					otString str = new otString();
					str.Append("W\0".toCharArray());
					int lineHeight =  pDrawPrimitives.GetStringHeight(str);
					numLines = numLines / lineHeight + 1;
				} else{
					if(mCurrentStyle.GetParagraphStyle().FlagIsSet(13)){
						numLines = (int)(mCurrentStyle.GetParagraphStyle().BottomMargin() / 100.0F * miHeight);
						otDrawPrimitives pDrawPrimitives = GetLineBufferDrawPrimitives();
						otString str = new otString();
						str.Append("W\0".toCharArray());
						int lineHeight =  pDrawPrimitives.GetStringHeight(str);
						numLines = numLines / lineHeight + 1;
					} else{
						if(mCurrentStyle.GetParagraphStyle().FlagIsSet(14)){
							numLines = mCurrentStyle.GetParagraphStyle().BottomMargin();
						} 
					}
				}
				for(int i = 0;i < numLines;i++){
					BrTag();
				}

			} 
	}

	public int 			NewLine(boolean SoftLineBreak, boolean atEndOfPageTag)
	{
		// The third argument defaults to false.
		return NewLine(SoftLineBreak, atEndOfPageTag, false);
	}
	// render a space at the next chance
	// means that we will be tearing up to the last mark set if a word does not fit in the currently line buffer
	// used to store wordContext(s) in current uncommitted line
	// used to store wordContext in current uncommitted word
	// true when rendering words that are part of a hyperlink.
	// n.b. mInHyperlinkAtOkPortionOfLine should already be being tracked too
	// true while a highlight style is pushed
	// true while EndOfDocument() is being handled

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
	//interlinear members
    protected int mInterlinearX;

    /**
     * Always reports equal.
     */
    public int Compare(Object obj)
    {
        return 0;
    }

    public void ToggleRevealDBCodes() {
        mpParser.ToggleRevealDBCodes();
    }

    public void SetChangeLocationOnNextDraw(boolean value) {
        mChangeLocationOnNextDraw = value;
    }

    public void SetDirtyFlag(boolean value)
    {
        if(value) {
            otBookLocation loc = otBookLocation.CreateFromPool();
            // The stored record and offset are replaced only when both differ from the current
            // location. In every case the next location change is told not to jump to the
            // beginning.
            if(GetLocation(loc) >= 0 && loc.HasRecordOffset()) {
                if(mRecord != loc.GetAbsoluteRecord() && mOffset != loc.GetAbsoluteOffset()) {
                    mRecord = loc.GetAbsoluteRecord();
                    mOffset = loc.GetAbsoluteOffset();
                    mChangeLocationOnNextDraw = true;
                }
                mIgnoreJumpToBeginningOnNextChangeLocation = true;
            }

        }
        super.SetDirtyFlag(value);
    }

    public boolean GetIgnoreUpdateLocation() {
        return mIgnoreJumpToBeginningOnNextChangeLocation;
    }

    public otStyle GetCurrentStyle () {
        return mCurrentStyle;
    }

    public otWorkBook GetWorkBook() {
        return mWorkBook;
    }

    public boolean StartContentTag(int classID, int ID, int startBook, int startChapter, int startVerse, int endBook, int endChapter, int endVerse) {
        return false;
    }

    public boolean EndContentTag() {
        return false;
    }

    /**
     * With setting 130 on and a nonzero strongsId, nothing is drawn here; EndParseTag renders the
     * Strongs number instead. The tag is pushed in every case so EndParseTag can pop it.
     */
    public boolean StartParseTag(int strongsId, int lemmaId, int lemmaTransId, int inflectedId, int inflectedTransId, int parsingId,int glossId, int gkId, long displayDocId, int dispalyAnchorId)
    {
        // Otherwise the strongs number is rendered by EndParseTag
        if(!otReaderSettings.Instance().GetBoolForId(130) || strongsId == 0)
        {
            otParsingTagInfo parsingInfo = new otParsingTagInfo();
            parsingInfo.strongsId = strongsId;
            parsingInfo.lemmaId = lemmaId;
            parsingInfo.lemmaTransId = lemmaTransId;
            parsingInfo.inflectedId = inflectedId;
            parsingInfo.inflectedTransId = inflectedTransId;
            parsingInfo.parsingId = parsingId;
            parsingInfo.glossId = glossId;
            parsingInfo.gkId = gkId;
            parsingInfo.displayDocId = displayDocId;
            parsingInfo.displayAnchorId = dispalyAnchorId;
            // During a false render only the ids are stored; the text lookups are skipped.
            if(!mLineBufferInfo.mDoFalseRender)
            {
                parsingInfo.strongs.Append(mpDB.GetWord(strongsId, false));
                parsingInfo.lemma.Append(mpDB.GetWord(lemmaId, false));
                parsingInfo.lemmaTrans.Append(mpDB.GetWord(lemmaTransId, false));
                parsingInfo.inflected.Append(mpDB.GetWord(inflectedId, false));
                parsingInfo.inflectedTrans.Append(mpDB.GetWord(inflectedTransId, false));
                parsingInfo.parsing.Append(mpDB.GetWord(parsingId, false));
                parsingInfo.gloss.Append(mpDB.GetWord(glossId, false));
                parsingInfo.gk.Append(mpDB.GetWord(gkId, false));
                parsingInfo.displayAnchor.Append(mpDB.GetWord(dispalyAnchorId, false));
            }
            // An open link of a type other than 19 is closed first. If a type-19 link is still
            // open, this parsing info is added to that same link.
            if (mCurrentHyperlink != null) {
                if (mCurrentHyperlink.GetHyperlinkType() != 19) {
                    EndHyperlink();
                }
            }
            if (mCurrentHyperlink == null) {
                StartHyperlink();
            }
            if (mCurrentHyperlink != null) {
                mCurrentHyperlink.AppendParsingInfoHyperlink(parsingInfo);
            }
            // Parsing links are drawn without an underline.
            mUnderlineHyperlink = false;
            if (strongsId > 0)
            {
                PushCurrentStyle();
                mCurrentStyle.GetCharStyle().Foreground().Copy(GetStrongsColor());
                SetStyle(mCurrentStyle ,false);
            }
        }

        mTagStack.PushTag(55, mpParser.GetRecord(), mpParser.GetOffset());
        return false;
    }

    /**
     * Covers the other half of the StartParseTag split: when setting 130 is on and strongsId is
     * positive, the Strongs word is drawn here after the tagged text, as its own link carrying the
     * same parsing info. The else branch pops the style that StartParseTag pushed for a positive
     * strongsId and closes the link it opened.
     */
    public boolean EndParseTag(int strongsId, int lemmaId, int lemmaTransId, int inflectedId, int inflectedTransId, int parsingId,int glossId, int gkId, long displayDocId, int dispalyAnchorId)
    {
        boolean done = false;
        if(strongsId > 0 && otReaderSettings.Instance().GetBoolForId(130))
        {
            otParsingTagInfo parsingInfo = new otParsingTagInfo();
            parsingInfo.strongsId = strongsId;
            parsingInfo.lemmaId = lemmaId;
            parsingInfo.lemmaTransId = lemmaTransId;
            parsingInfo.inflectedId = inflectedId;
            parsingInfo.inflectedTransId = inflectedTransId;
            parsingInfo.parsingId = parsingId;
            parsingInfo.glossId = glossId;
            parsingInfo.gkId = gkId;
            parsingInfo.displayDocId = displayDocId;
            parsingInfo.displayAnchorId = dispalyAnchorId;
            if(!mLineBufferInfo.mDoFalseRender) {
                parsingInfo.strongs.Append(mpDB.GetWord(strongsId, false));
                parsingInfo.lemma.Append(mpDB.GetWord(lemmaId, false));
                parsingInfo.lemmaTrans.Append(mpDB.GetWord(lemmaTransId, false));
                parsingInfo.inflected.Append(mpDB.GetWord(inflectedId, false));
                parsingInfo.inflectedTrans.Append(mpDB.GetWord(inflectedTransId, false));
                parsingInfo.parsing.Append(mpDB.GetWord(parsingId, false));
                parsingInfo.gloss.Append(mpDB.GetWord(glossId, false));
                parsingInfo.gk.Append(mpDB.GetWord(gkId, false));
                parsingInfo.displayAnchor.Append(mpDB.GetWord(dispalyAnchorId, false));
            }
            PushCurrentStyle();
            // Script 1 and okToBlendColors = false keep the Strongs color from being mixed with
            // the surrounding style.
            mCurrentStyle.GetCharStyle().SetScript(1);
            mCurrentStyle.GetCharStyle().Foreground().Copy(GetStrongsColor());
            mCurrentStyle.okToBlendColors = false;
            SetStyle(mCurrentStyle, false);
            char[] strong = mpDB.GetWord(strongsId, false);
            // Cut the word off at the first '@'
            for (int index = 0; strong != null && strong[index] != '\0'; index++)
            {
                if (strong[index] == '@')
                {
                    strong[index] = '\0';
                    break;
                }
            }

            StartHyperlink();
            if (mCurrentHyperlink != null) {
                mCurrentHyperlink.AppendParsingInfoHyperlink(parsingInfo);
            }
            mUnderlineHyperlink = false;
            done = RenderWord(strong, false);
            EndHyperlink();
            PopCurrentStyle();
        }
        else
        {
            if (strongsId > 0)
                PopCurrentStyle();
            if (mCurrentHyperlink != null) {
                EndHyperlink();
            }
        }
        mTagStack.PopTag(555);
        return done;
    }

    /**
     * Measures the pending cell. Its width is the widest of the gloss, Strongs and original word.
     * Its height is the sum of the three rows, each counted as string height plus ascender plus
     * descender. Returns true once the running line width reaches mLineBufferWidth. For example,
     * with mX 10, row widths 40, 30 and 55, and mEm 20, the cell is 55 wide and the line width
     * becomes 10 + 55 + 20 = 85.
     */
    public boolean CalculateInterlinearCellWidth()
    {
        boolean retVal = false;
        // Zero means no cell is queued on this line yet, so the count starts from the current pen
        // position.
        if(mInterlinearLineWidth == 0)
            mInterlinearLineWidth = mX;
        //Calculates a width
        otDrawPrimitives draw = GetLineBufferDrawPrimitives();
        mInterMaxWordWidth = 0;

        int cell_space = mEm;

        mIntGlossWord = new otString();
        mIntStrongsWord = new otString();
        mIntGlossWord.Strcpy(mpDB.GetWord(mIntGlossID, false));
        mIntStrongsWord.Strcpy(mpDB.GetWord(mIntStrongsID, false));

        int width = 0;

        PushCurrentStyle();
        // Style names are passed with a trailing '\0', as GetStyle takes terminated char arrays.
        otStyle m = mStyleManager.GetStyle("interlinear_gloss\0".toCharArray());
        if (m != null)
            mCurrentStyle.AddThis(m);
        SetStyle(mCurrentStyle, false);

        draw.SetStringForRendering(mIntGlossWord);
        width = draw.GetRenderingStringWidth();
        mInterlinearCellHeight = draw.GetRenderingStringHeight();
        mInterlinearCellHeight += draw.GetCurrentFontAscender();
        mInterlinearCellHeight += draw.GetCurrentFontDescender();

        PopCurrentStyle();
        if(mInterMaxWordWidth >= width)
            width = mInterMaxWordWidth;

        mInterMaxWordWidth = width;
        PushCurrentStyle();
        m = mStyleManager.GetStyle("interlinear_strongs\0".toCharArray());
        if (m != null)
            mCurrentStyle.AddThis(m);
        SetStyle(mCurrentStyle, false);

        draw.SetStringForRendering(mIntStrongsWord);
        width = draw.GetRenderingStringWidth();
        mInterlinearCellHeight += draw.GetRenderingStringHeight();
        mInterlinearCellHeight += draw.GetCurrentFontAscender();
        mInterlinearCellHeight += draw.GetCurrentFontDescender();
        PopCurrentStyle();
        if(mInterMaxWordWidth >= width)
            width = mInterMaxWordWidth;
        mInterMaxWordWidth = width;

        PushCurrentStyle();
        m = mStyleManager.GetStyle("interlinear_word\0".toCharArray());
        if (m != null)
            mCurrentStyle.AddThis(m);
        SetStyle(mCurrentStyle, false);
        draw.SetStringForRendering(mIntOriginalWord);
        width = draw.GetRenderingStringWidth();
        mInterlinearCellHeight += draw.GetRenderingStringHeight();
        mInterlinearCellHeight += draw.GetCurrentFontAscender();
        mInterlinearCellHeight += draw.GetCurrentFontDescender();

        PopCurrentStyle();
        if(mInterMaxWordWidth >= width)
            width = mInterMaxWordWidth;
        mInterMaxWordWidth = width;

        mIntGlossWord = null;
        mIntStrongsWord = null;
        mInterlinearLineWidth += mInterMaxWordWidth + cell_space;
        int lineBufferWidth = mLineBufferWidth;
        if(mInterlinearLineWidth >= lineBufferWidth)
            retVal = true;
        return retVal;
    }

    /**
     * Draws the queued cells as three rows: original words, glosses, then Strongs numbers. Every
     * row advances each column by the stored cell width plus mEm, so columns line up whatever each
     * word's own width is. This relies on the four collections having equal lengths, which
     * EndInterlinearTag keeps by appending to all of them together.
     */
    public boolean RenderInterlinearInfo()
    {
        boolean retVal = false;
        int cell_space = mEm;

        int left_edge = mX;

        PushCurrentStyle();
        otStyle m = mStyleManager.GetStyle("interlinear_word\0".toCharArray());
        if (m != null)
            mCurrentStyle.AddThis(m);
        SetStyle(mCurrentStyle, false);

        int len = mIntOriginalWordCollection.Length();
        int i;
        otDword max;
        for(i = 0; i < len; i++)
        {
            mInterlinearX = mX;
            otString word = (otString)mIntOriginalWordCollection.GetAt(i);

            RenderWord(word.GetWCHARPtr(), false);
            {
                max = (otDword)mIntMaxWordLengthCollection.GetAt(i);
                mX = (mInterlinearX + max.GetValue()) + cell_space;
            }
        }
        PopCurrentStyle();
        BrTag();
        mX = left_edge;

        {
            PushCurrentStyle();
            m = mStyleManager.GetStyle("interlinear_gloss\0".toCharArray());
            if (m != null)
                mCurrentStyle.AddThis(m);
            SetStyle(mCurrentStyle, false);

            len = mIntGlossWordCollection.Length();
            for(i = 0; i < len; i++)
            {
                mInterlinearX = mX;
                otDword ID = (otDword)mIntGlossWordCollection.GetAt(i);
                RenderWord(mpDB.GetWord(ID.GetValue(), false), false);
                {
                    max = (otDword)mIntMaxWordLengthCollection.GetAt(i);
                    mX = (mInterlinearX + max.GetValue()) + cell_space;
                }
            }
            PopCurrentStyle();
            BrTag();
        }
        mX = left_edge;

        {
            PushCurrentStyle();
            m = mStyleManager.GetStyle("interlinear_strongs\0".toCharArray());
            if (m != null)
                mCurrentStyle.AddThis(m);
            SetStyle(mCurrentStyle, false);

            len = mIntStrongsWordCollection.Length();
            for(i = 0; i < len; i++)
            {
                mInterlinearX = mX;
                otDword ID = (otDword)mIntStrongsWordCollection.GetAt(i);
                // Each gloss-row Strongs word is wrapped in its own Strongs tag rather than drawn
                // as plain text.
                StartStrongsTag(0x04, ID.GetValue());

                RenderWord(mpDB.GetWord(ID.GetValue(), false), false);
                EndStrongsTag(0x04, ID.GetValue());
                {
                    max = (otDword)mIntMaxWordLengthCollection.GetAt(i);
                    mX = (mInterlinearX + max.GetValue()) + cell_space;
                }
            }
            PopCurrentStyle();
            BrTag();
        }
        BrTag();
        mIntGlossWordCollection.Clear();
        mIntStrongsWordCollection.Clear();
        mIntOriginalWordCollection.Clear();
        mIntMaxWordLengthCollection.Clear();
        // Leaves room for the cell measured just before this flush, which EndInterlinearTag
        // appends right after this returns.
        mInterlinearLineWidth = (mX + mInterMaxWordWidth) + cell_space;
        mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
        return retVal;
    }

    public boolean StartInterlinearVerseTag()
    {
        boolean retVal = false;
        // Interlinear tags are ignored inside tables. The tag push and pop are skipped as well, so
        // the tag stack stays balanced.
        if(!mRenderingTable)
        {
            mTagStack.PushTag(54, mpParser.GetRecord(), mpParser.GetOffset());
            retVal = Space(1, false);
        }
        return retVal;
    }

    public boolean EndInterlinearVerseTag()
    {
        boolean retVal = false;
        if(!mRenderingTable)
        {
            // Cells still queued when the verse ends are drawn here.
            if(mIntMaxWordLengthCollection.Length() > 0)
                retVal = RenderInterlinearInfo();
            mTagStack.PopTag(554);
        }
        return retVal;
    }

    public boolean StartInterlinearTag(int GlossID, int StrongsID)
    {
        if(!mRenderingTable)
        {
            mTagStack.PushTag(52, mpParser.GetRecord(), mpParser.GetOffset());
            mInInterlinearTag = true;
            mIntGlossID = GlossID;
            mIntStrongsID = StrongsID;
            mIntOriginalWord = new otString();
        }
        return false;
    }

    public boolean EndInterlinearTag()
    {
        boolean retVal = false;
        if(!mRenderingTable)
        {
            mInInterlinearTag = false;
            // Order matters here. The width is measured first; if adding this cell fills the line
            // buffer, the cells already queued are drawn, and only then is this cell appended, so
            // it starts the next interlinear line.
            if(CalculateInterlinearCellWidth())
                retVal = RenderInterlinearInfo();
            otDword GlossID = new otDword(mIntGlossID);
            mIntGlossWordCollection.Append(GlossID);
            otDword StrongsID = new otDword(mIntStrongsID);
            mIntStrongsWordCollection.Append(StrongsID);
            mIntOriginalWordCollection.Append(mIntOriginalWord);
            otDword colWidth = new otDword(mInterMaxWordWidth);
            mIntMaxWordLengthCollection.Append(colWidth);
            mTagStack.PopTag(552);
        }
        return retVal;
    }

    /**
     * A hit counts only if it falls after the page's start location (exclusive) and at or before
     * its last location (inclusive). The records are walked by absolute number, but the
     * comparisons use relative record and offset.
     */
    public boolean IsSearchResultOnCurrentPage()
    {
        boolean foundHit = false;

        if(mCurrentSearchResultSet != null)
        {
            otBookLocation loc = new otBookLocation();
            otBookLocation startLoc = new otBookLocation();
            int startRecord, startOffset, endRecord, endOffset;

            GetLastLocationOnPage(loc);
            GetLocation(startLoc);

            startRecord = startLoc.GetRelativeRecord();
            startOffset = startLoc.GetRelativeOffset();
            endRecord = loc.GetRelativeRecord();
            endOffset = loc.GetRelativeOffset();

            otBookLocation l1;
            int i, num;
            for(int record = startLoc.GetAbsoluteRecord(); record <= loc.GetAbsoluteRecord(); record++)
            {
                mCurrentSearchResultSet.GetRecordAndOffestHitLocationsForRecord(record, mCurrentSearchParam, this);
                otArray<otBookLocation> locations = mCurrentSearchResultSet.GetRecordAndOffsetLocations();
                num = 0;
                /**
                 * A null location list is treated as having no hits.
                 */
                if(locations != null)
                    num = locations.Length();

                for(i = 0; i < num; i++)
                {
                    l1 = locations.GetAt(i);
                    if((l1.GetRelativeRecord() > startRecord || (l1.GetRelativeRecord() == startRecord && l1.GetRelativeOffset() > startOffset)) &&
                            (l1.GetRelativeRecord() < endRecord || (l1.GetRelativeRecord() == endRecord && l1.GetRelativeOffset() <= endOffset)))
                    {
                        foundHit = true;
                        // This exits only the inner loop; later records are still queried, but the
                        // result stays true.
                        break;
                    }
                }
            }
        }
        return foundHit;
    }

	/**
	 * Moves to the next search hit after the current one, or after the top of the page. Returns
	 * true when a hit was repainted on the page or the location was changed to it. Returns false
	 * when there is no result set or no later hit.
	 */
	public boolean GoToNextSearchResult()
	{
		boolean foundHit = false;
		if(mCurrentSearchResultSet != null)
		{
			otBookLocation loc = new otBookLocation();
			
			//get the last location on the page
			otBookLocation lastLoc = new otBookLocation();
			GetLastLocationOnPage(lastLoc);
			
			//Get the location for this engine
			GetLocation(loc);
			int currRecord = loc.GetRelativeRecord();
			int currOffset = loc.GetRelativeOffset();
			
			//If we had a hit currently, verify that it is still on the page
			if(this.mCurrentSearchHit != null)
			{
				boolean onPage = false;
				//loop through each of the word hits, and determing if any of them are on the page.  If one of them
				//is then we want to continue to the next word hit
				otArray<otBookLocation> locs = this.mCurrentSearchHit.GetRecordAndOffsetsForHit();
				for(int i = 0; locs != null && !onPage && i < locs.Length(); i++)
				{
					otBookLocation hitLocation = locs.GetAt(i);
					// This test allows 6 offsets of slack past the last location on the page. The
					// same test later in this method, and both tests in GoToPreviousSearchResult,
					// allow none.
					if((hitLocation.GetRelativeRecord() > loc.GetRelativeRecord() || 
		                	(hitLocation.GetRelativeRecord() == loc.GetRelativeRecord() && 
		                	hitLocation.GetRelativeOffset() >= loc.GetRelativeOffset())) &&
		                	(hitLocation.GetRelativeRecord() < lastLoc.GetRelativeRecord() || 
		                	(hitLocation.GetRelativeRecord() == lastLoc.GetRelativeRecord() && 
		                	hitLocation.GetRelativeOffset() <= lastLoc.GetRelativeOffset() + 6)))
					{
						//this is a hit on this page
						onPage = true;
					}
				}
				
				//if the current search result is no longer on the page then clear out
				if(!onPage)
				{
					this.mCurrentSearchHit = null;
				}
			}
			int i;
			//get the number of search hits that we need to look through
			int num = mCurrentSearchResultSet.GetNumHits();
			//a hit count above 30000 is treated as no hits
			if(num > 30000)
			{
				num = 0;//zero means we will skip the following search
			}
			
			//## If we had a previous hit, then find it in the list and move to the hit after it.
			//## The hit is cleared if it cannot be found
			if(this.mCurrentSearchHit != null)
			{
				boolean found = false;
				for(i = 0; i < num && !found; i++)
				{
					otSearchHit hit = mCurrentSearchResultSet.GetHitAtIndex(i);
					if(hit == this.mCurrentSearchHit)
					{
						found = true;
						// When the current hit is the last one in the set it stays as it is, so
						// there is no wrap to the first hit. The display step below then only
						// repaints it if it is still on the page.
						if(i < num-1)
						{
							this.mCurrentSearchHit = null;
							this.mCurrentSearchHit = mCurrentSearchResultSet.GetHitAtIndex(i+1);
						}
					}
				}
				//we couldnt find this current search hit
				if(!found)
				{
					this.mCurrentSearchHit = null;
				}
			}
			
			//## if the current hit is null try to get the next result after the current location
			if(this.mCurrentSearchHit == null)
			{
				//Look through each of the search hits, and attempt to move past this hit
				for(i = 0; i < num && this.mCurrentSearchHit == null; i++)
				{
					//get the hit for this index
					otSearchHit hit = mCurrentSearchResultSet.GetHitAtIndex(i);
					if(hit != null)
					{
						//get the locations in document for the hit
						otArray<otBookLocation> hitWords = hit.GetWordHitsInHit();
						//verify that we have hit words in this particular hit, wierdness just to make sure
						if(hitWords != null && hitWords.Length() > 0)
						{
							//get the first offset in the hit words, this will be the location on screen
							otBookLocation location = hitWords.GetAt(0);
							
							//if we are beyond this record or if the record equals this current record and
							//the offset is beyond this current offset then we have found a record beyond
							//where we are so the next search so use this one
						    if((location.GetRelativeRecord() > currRecord) ||
						            (location.GetRelativeRecord() == currRecord && 
						            location.GetRelativeOffset() > currOffset))
						    {
						            // Only a first word strictly past currOffset qualifies here. A
						            // hit starting exactly at the top of the page falls to the
						            // word-by-word check below.
						            this.mCurrentSearchHit = hit;
						    }
						    //else if the first word is in the current record but not past the current offset
						    //we check each of the locations of the hit
						    else if(location.GetRelativeRecord() == currRecord)
						    {
						    	//check for each of the word hits
						    	otArray<otBookLocation> wordHits = hit.GetRecordAndOffsetsForHit();
						    	// Word locations are fetched on demand, and only when a search
						    	// parameter is known. Otherwise the hit is skipped.
						    	if(wordHits == null)
						    	{
						    		if(this.mCurrentSearchParam != null)
						    		{
						    			hit.FetchRecordAndOffsetsForHit(this.mCurrentSearchParam, 
									    		null, this);
						    		
							    		//now that we have the word hits again, try to get it
							    		wordHits = hit.GetRecordAndOffsetsForHit();
						    		}
						    	}
						        //go through each of the search word hits
						    	for(int j = 0; wordHits !=null && j < wordHits.Length(); j++)
						    	{
						    			//get the hit location at this index
						    			otBookLocation hitLocation = wordHits.GetAt(j);
						    			if(hitLocation.GetBook() == 40 && hitLocation.GetChapter() == 1)
						    			{
						    			}
						    			
						            //if we are beyond this record or if the record matches and
						            //the offset is beyond this current offset then we have found a record beyond
						            //where we are so the next search so use this one
						    		if((hitLocation.GetRelativeRecord() > currRecord) ||                (hitLocation.GetRelativeRecord() == currRecord &&                hitLocation.GetRelativeOffset() > currOffset))
						    		{
						    			//we found a word hit beyond our current location
						    			this.mCurrentSearchHit = hit;
						    			// This break leaves only the word loop. The outer hit loop
						    			// stops because mCurrentSearchHit is now non-null.
						    			break;
						    		}
						    	}
						    }
						}
					}
				}
			}
			
			// the next thing to do is to verify the current search result is on this page
			// if it isnt we need to change locations to that text and display it
			if(this.mCurrentSearchHit != null)
			{
				otArray<otBookLocation> wordHits = this.mCurrentSearchHit.GetWordHitsInHit();
				if(wordHits != null && wordHits.Length() > 0)
				{
					//loop through each of the locations looking for one that is on this document
					boolean onPage = false;
					for(i = 0; !onPage && i < wordHits.Length(); i++)
					{
						//get a hit location
						otBookLocation hitLocation = wordHits.GetAt(i);
						//check whether the word hit lies between the first and last location on the page
						if((hitLocation.GetRelativeRecord() >  loc.GetRelativeRecord() || 
				                (hitLocation.GetRelativeRecord() == loc.GetRelativeRecord() && 
				                hitLocation.GetRelativeOffset() >= loc.GetRelativeOffset())) &&
				                (hitLocation.GetRelativeRecord() < lastLoc.GetRelativeRecord() || 
				                (hitLocation.GetRelativeRecord() == lastLoc.GetRelativeRecord() && 
				                hitLocation.GetRelativeOffset() <= lastLoc.GetRelativeOffset())))
				        {
				               // onPage only becomes true when there is a parent and a top line.
				               // Without them a hit inside the page bounds still counts as off the
				               // page, and the view jumps to it.
				               if(this.mpParent != null)
				               {
						               LineInfo topLine = GetTopLine(false, false);
						               if(topLine != null)
						               {
						            	   int height = this.mpParent.GetHeight();
						            	   
						                   // Scanning starts at the line after the top line. Lines
						                   // that end before the hit's absolute record and offset
						                   // are skipped. The first line that does not is the one
						                   // holding the hit.
						                   int index = mOffscreenBufferMgr.GetIndexOfLine(topLine) + 1;
						                   int numLines = mOffscreenBufferMgr.GetNumberOfLines();
						                   while(index < numLines)
						                   {
						                       LineInfo line = mOffscreenBufferMgr.GetLineAt(index);
						                       if(line.record <= hitLocation.GetAbsoluteRecord() &&
						                          (line.record != hitLocation.GetAbsoluteRecord() ||
						                           line.offset < hitLocation.GetAbsoluteOffset()))
						                       {
						                           index++;
						                       }
						                       else
						                       {
						                           //this is the line that is within this location; it only counts
						                           //as on the page if it ends within 90% of the view height
						                           if((line.yOffsetToBottomOfLine - topLine.yOffsetToTopOfLine) < height * 0.90)
						                           {
						                               onPage = true;
						                           }
						                           break;
						                       }
						                   }
						               }
				               }

				            }
				      }/// for each location that is a word hit
							    
					//if a word hit is on the page we only need to repaint
					if(onPage)
					{
						// The hit is already visible, so only a redraw is requested. The location
						// is not changed.
						SetDirtyFlag(true);
						otNotificationCenter.Instance().PostNotification(this,otNotificationCenter.RepaintEvent_TextEngine);
						foundHit = true;
					}
					else
					{
						//otherwise move to the first word of the hit
						otBookLocation firstLocation = wordHits.GetAt(0);
						if(firstLocation != null)
						{
							int absRecord = firstLocation.GetAbsoluteRecord();
							int absOffset = firstLocation.GetAbsoluteOffset();
							
							// Scrolls so the first word of the hit is the new location, which is
							// what brings the hit onto the screen.
							ChangeLocationAbsolute(absRecord, absOffset);
							foundHit = true;
						}
					}
				}
			}
			
		}
		return foundHit;
	}

	/**
	 * Moves to the previous search hit, or to the last hit before the top of the page. Returns
	 * true only when the location was changed.
	 */
	public boolean GoToPreviousSearchResult()
	{
		boolean foundHit = false;
		if(mCurrentSearchResultSet == null)
		{
			//no search result currently exist
		}
		else
		{
			otSearchHit prevHitLoc = null;
			otBookLocation loc = new otBookLocation();
			GetLocation(loc);
			otBookLocation lastLoc = new otBookLocation();
			GetLastLocationOnPage(lastLoc);
			
			int currRecord = loc.GetRelativeRecord();
			int currOffset = loc.GetRelativeOffset();
			
			//Check to see if there is a current hit, and if so if it is still on the page
			if(mCurrentSearchHit != null)
			{
				boolean onPage = false;
				otArray<otBookLocation> locs = mCurrentSearchHit.GetRecordAndOffsetsForHit();
				for(int i = 0; locs != null && !onPage && i < locs.Length(); i++)
				{
					otBookLocation hitLocation = locs.GetAt(i);
					if((hitLocation.GetRelativeRecord() > loc.GetRelativeRecord() || 
		                	(hitLocation.GetRelativeRecord() == loc.GetRelativeRecord() && 
		                	hitLocation.GetRelativeOffset() >= loc.GetRelativeOffset())) &&
		                	(hitLocation.GetRelativeRecord() < lastLoc.GetRelativeRecord() || 
		                	(hitLocation.GetRelativeRecord() == lastLoc.GetRelativeRecord() && 
		                	hitLocation.GetRelativeOffset() <= lastLoc.GetRelativeOffset())))
					{
						onPage = true;
					}
				}
				
				if(!onPage)
				{
					//clear out the current search hit
					mCurrentSearchHit = null;
				}
			}
			
			// Unlike GoToNextSearchResult, no 30000-hit cap is applied here.
			int i;
			//get the number of hits in this search result set
			int num = mCurrentSearchResultSet.GetNumHits();
			//if we currently hold a hit search object, find the previous one
			if(mCurrentSearchHit != null)
			{
			        boolean found = false;
			        for(i = 0; !found && i < num; i++)
			        {
			            otSearchHit hit = mCurrentSearchResultSet.GetHitAtIndex(i);
			            if(hit == mCurrentSearchHit)
			            {
			            	found = true;
			            	// At index 0 the current hit is kept, so stepping back from the first
			            	// hit does not wrap to the last one.
			            	if(i > 0)
			            	{
			            		mCurrentSearchHit = null;
			            		mCurrentSearchHit = mCurrentSearchResultSet.GetHitAtIndex(i-1);
			            	}
			            }
			        }
			        if(!found)
			        {
			        	//clear out the current search hit
						mCurrentSearchHit = null;
			        }
			}
			/*
			 * we currently have one that is not on screen, so we want to find one that is before our current spot
			 * otherwise we need to change focus
			 */
			if(mCurrentSearchHit == null)
			{
			        //go through and find the last search result that is before our current location
			        for(i = 0; i < num; i++)
			        {
			            otSearchHit hit = mCurrentSearchResultSet.GetHitAtIndex(i);
			            otArray<otBookLocation> wordHits = hit.GetWordHitsInHit();
			            if(wordHits != null && wordHits.Length() > 0)
			            {
			                otBookLocation firstLocation = wordHits.GetAt(0);
			                
			            	// Hits are taken to be in document order. The loop stops at the first
			            	// hit whose first word is at or past currOffset - 6, so prevHitLoc
			            	// ends as the last hit before that point. With currOffset 100, a hit
			            	// at 95 stops the search (95 >= 94), and a hit at 93 can become the
			            	// previous one.
			            	if((firstLocation.GetRelativeRecord() > currRecord) ||
			                        (firstLocation.GetRelativeRecord() == currRecord && 
			                        firstLocation.GetRelativeOffset() >= currOffset - 6))
			            	{
			            		break;
			            	}
			            	else
			            	{
			            		prevHitLoc = hit;
			            	}
			            }
			        }
			        if(prevHitLoc != null) 
			            mCurrentSearchHit = prevHitLoc;
			}
			//if we currently have a hit, and we need to change the focus to the word, then change focus
			if(mCurrentSearchHit != null)
			{
			        otArray<otBookLocation> wordHits = mCurrentSearchHit.GetWordHitsInHit();
			        if(wordHits != null && wordHits.Length() > 0)
			        {
			            //loop through each of the locations looking for one that is on this document
			            boolean onPage = false;
			            
			            for(i = 0; !onPage && i < wordHits.Length(); i++)
			            {
			               otBookLocation hitLocation = wordHits.GetAt(i);
			               if((hitLocation.GetRelativeRecord() > loc.GetRelativeRecord() || 
			                (hitLocation.GetRelativeRecord() == loc.GetRelativeRecord() && 
			                hitLocation.GetRelativeOffset() >= loc.GetRelativeOffset())) &&
			                (hitLocation.GetRelativeRecord() < lastLoc.GetRelativeRecord() || 
			                (hitLocation.GetRelativeRecord() == lastLoc.GetRelativeRecord() && 
			                hitLocation.GetRelativeOffset() <= lastLoc.GetRelativeOffset())))
			               {
			                   onPage = true;
			               }
			            }
			            
			            //if we have the search hit on the page
			            if(onPage)
			            {
			                this.SetDirtyFlag(true);
			                otNotificationCenter.Instance().PostNotification(this,otNotificationCenter.RepaintEvent_TextEngine);
			                //we found the hit that encompasses that without having to page forward or back, we are good
			            }
			            else
			            {
			                //find the first word on the page and put at the top
			                //we are now going to goto that page and highlight the word
			                //to do this we have to determine which location in the document is the hit at
			                otBookLocation firstLocation = wordHits.GetAt(0);
			                if(firstLocation != null)
			                {
			                    int absRecord = firstLocation.GetAbsoluteRecord();
			                    int absOffset = firstLocation.GetAbsoluteOffset();
			                    this.ChangeLocationAbsolute(absRecord,absOffset);
			                    foundHit = true;
			                }
			            }
			        }
			 }
		}
		return foundHit;
	}
	/**
	 * Ids of sync groups this engine leads, written out as SyncLeaders.
	 */
	/**
	 * Ids of sync groups this engine is a member of, written out as SyncMemberIds.
	 */
	/*
	 * the record and offset locations of the search hits to highlight
	 */
	/*
	 * this is the current set of search results that exist for this text engine
	 */
	
	public otSearchResultSet GetCurrentSearchResultSet()
	{
		return mCurrentSearchResultSet;
	}
	
	public void SetCurrentSearchHit(otSearchHit hit)
	{
		if(hit != this.mCurrentSearchHit)
		{
			this.mCurrentSearchHit = null;
			this.mCurrentSearchHit = hit;
		}
	}

	/**
	 * Clears the current hit every time, so the next navigation starts from the page location. The
	 * old result set's hit-added state is reset only when results are being cleared to null.
	 * Highlight locations are dropped only for null results; otherwise they stay until NewRecord
	 * replaces them.
	 */
	public void SetSearchResults(otSearchResultSet searchResults, otSearchParam forParameter,
			SearchEngine forSearchEngine)
	{
		//If we were passed other search results, then set them
		if(this.mCurrentSearchResultSet != searchResults)
		{
			if(searchResults == null && this.mCurrentSearchResultSet != null)
			{
				this.mCurrentSearchResultSet.ResetHitAddedState();
			}
			this.mCurrentSearchResultSet = null;
			this.mCurrentSearchResultSet = searchResults;
				
		}
		
		if(forParameter != this.mCurrentSearchParam)
		{
			this.mCurrentSearchParam = null;
			this.mCurrentSearchParam = forParameter;
		}
		if(forSearchEngine != this.mCurrentSearchEngine)
		{
			this.mCurrentSearchEngine = null;
			this.mCurrentSearchEngine = forSearchEngine;
		}
		
		this.mCurrentSearchHit = null;
		
		//if we passed null, then there were no search results
		if(searchResults == null)
		{
			//we set the last search results as null
			SetSearchResultsToHighlight(null);
		}
		
		//mark this text engine for a redraw since the results changed
		SetDirtyFlag(true);
	}
	
	public void SetSearchResultsToHighlight(otArray<otBookLocation> locations)
	{
		if(this.mRecordAndOffsetLocationsToHighlight != locations)
		{
			this.mRecordAndOffsetLocationsToHighlight = null;
			this.mRecordAndOffsetLocationsToHighlight = locations;
		}
	}
	
	/*
	 * if we changed the record becoming current we will need to re-calculate what parts of the line
	 * need to be highlighted because of the location
	 */
	@Override
	public void NewRecord(int record)
	{
		
		/*
		 * If we have search results right now, and the search results arent null then we are currently
		 * showing search results, this is where the search results for this record get set
		 */
		if(mCurrentSearchResultSet != null)
		{
			/*
			 * This will give us results set to this record_and_offset_hit locations and we will specifically match
			 * to the document and match to the record that was passed in
			 */
			mCurrentSearchResultSet.GetRecordAndOffestHitLocationsForRecord(record,mCurrentSearchParam, this);
			
			/*
			 * from the updated record this will set the results for this document to the search results
			 * we need for this record
			 */
			SetSearchResultsToHighlight(mCurrentSearchResultSet.GetRecordAndOffsetLocations());
			
		}
	}
	
	
	/**
	 * The color is written into the existing mColorForHighlight through Copy instead of replacing
	 * the reference, so that field must already be non-null.
	 */
	public void SetColorToHighlightWith(otColor colorForHighlight)
	{
		this.mColorForHighlight.Copy(colorForHighlight);
	}
	
	/**
	 * The content tab data is refreshed after the engine finishes drawing or scrolling.
	 */
	@Override
	public otArray<otString> GetNotificationsWhichUpdateData()
	{
		otMutableArray<otString> rtn = new otMutableArray<otString>();
		
		rtn.Append(new otString(otNotificationCenter.TextEngineFinishedDraw));
		rtn.Append(new otString(otNotificationCenter.TextEngineFinishedScrolling));
		return rtn;
	}
	
	@Override
	public otString GetNameForContentTab()
	{
		// Returns null when the engine has no document.
		return this.mpDoc != null? this.mpDoc.GetTitle(): null;
	}
	
	/**
	 * Returns the content flags for the document of this engine.
	 */
	@Override
	public int GetContentFlags()
	{
		return otWorkspaceContextManager.Instance().GetContentFlagsForDocument(this.mpDoc);
	}
	
	@Override
	public otString GetDataStringForContentTab()
	{
		return GetDataStringForContentTab(false, true);
	}
	
	/**
	 * Builds a pipe-separated record from %name% placeholders. With doc id 12, engine id 7, record
	 * 3 and offset 40 it starts
	 * "Class:TextEngine|EngineId:7|WindowType:...|DocId:12|Record:3|Offset:40". Record and offset
	 * are absolute values.
	 */
	public otString GetDataStringForContentTab(boolean forceGenericTextEngineId, boolean includeSyncInformation)
	{
		otBookLocation loc = otBookLocation.CreateFromPool();
		
		GetLocation(loc);
		
		otString str= new otString("Class:TextEngine|EngineId:%engine_id%|WindowType:%window_type%|DocId:%doc_id%|Record:%record%|Offset:%offset%\0".toCharArray());
		if(includeSyncInformation)
		{
			str.Append("|SyncLeaders:%leaders%|SyncMemberIds:%syncIds%\0".toCharArray());
		}
		
		// Each font override adds its name and size keys only when set. The replacements below
		// must use the same null checks so every placeholder added here gets filled.
		if(mSettingsOverrideFont != null)
		{
			str.Append("|SettingsOverrideFontName:%SettingsOverrideFontName%\0".toCharArray());
			str.Append("|SettingsOverrideFontSize:%SettingsOverrideFontSize%\0".toCharArray());
		}
		if(mSettingsOverrideGreekFont != null)
		{
			str.Append("|SettingsOverrideGreekFontName:%SettingsOverrideGreekFontName%\0".toCharArray());
			str.Append("|SettingsOverrideGreekFontSize:%SettingsOverrideGreekFontSize%\0".toCharArray());
		}
		if(mSettingsOverrideHebrewGlyphFont != null)
		{
			str.Append("|SettingsOverrideHebrewGlyphFontName:%SettingsOverrideHebrewGlyphFontName%\0".toCharArray());
			str.Append("|SettingsOverrideHebrewGlyphFontSize:%SettingsOverrideHebrewGlyphFontSize%\0".toCharArray());
		}
		if(mSettingsOverrideHebrewUnicodeFont != null)
		{
			str.Append("|SettingsOverrideHebrewUnicodeFontName:%SettingsOverrideHebrewUnicodeFontName%\0".toCharArray());
			str.Append("|SettingsOverrideHebrewUnicodeFontSize:%SettingsOverrideHebrewUnicodeFontSize%\0".toCharArray());
		}
		otFormattedStringBuilder builder = new otFormattedStringBuilder(str.GetWCHARPtr());
		
		builder.ReplaceStringWithInt64("doc_id\0".toCharArray(), this.GetDocId());
		
		builder.ReplaceStringWithInt64("record\0".toCharArray(), loc.GetAbsoluteRecord());
		builder.ReplaceStringWithInt64("offset\0".toCharArray(), loc.GetAbsoluteOffset());
		
		// With a generic id the engine id is always 100, and the window_type placeholder is not
		// replaced.
		if(forceGenericTextEngineId)
			builder.ReplaceStringWithInt64("engine_id\0".toCharArray(), 100);
		else
		{
			builder.ReplaceStringWithString("window_type\0".toCharArray(), this.GetWindowType());
			builder.ReplaceStringWithInt64("engine_id\0".toCharArray(), this.GetEngineId());
		}
		
		if(mSettingsOverrideFont != null)
		{
			builder.ReplaceStringWithString("SettingsOverrideFontName\0".toCharArray(), mSettingsOverrideFont.GetFace());
			builder.ReplaceStringWithInt64("SettingsOverrideFontSize\0".toCharArray(), mSettingsOverrideFont.GetSize());
		}
		if(mSettingsOverrideGreekFont != null)
		{
			builder.ReplaceStringWithString("SettingsOverrideGreekFontName\0".toCharArray(), mSettingsOverrideGreekFont.GetFace());
			builder.ReplaceStringWithInt64("SettingsOverrideGreekFontSize\0".toCharArray(), mSettingsOverrideGreekFont.GetSize());
		}
		if(mSettingsOverrideHebrewGlyphFont != null)
		{
			builder.ReplaceStringWithString("SettingsOverrideHebrewGlyphFontName\0".toCharArray(), mSettingsOverrideHebrewGlyphFont.GetFace());
			builder.ReplaceStringWithInt64("SettingsOverrideHebrewGlyphFontSize\0".toCharArray(), mSettingsOverrideHebrewGlyphFont.GetSize());
		}
		if(mSettingsOverrideHebrewUnicodeFont != null)
		{
			builder.ReplaceStringWithString("SettingsOverrideHebrewUnicodeFontName\0".toCharArray(), mSettingsOverrideHebrewUnicodeFont.GetFace());
			builder.ReplaceStringWithInt64("SettingsOverrideHebrewUnicodeFontSize\0".toCharArray(), mSettingsOverrideHebrewUnicodeFont.GetSize());
		}
		
		if(includeSyncInformation)
		{
			otString syncLeaders = new otString();
			int leaderCount = mLeadSyncGroupIds.Length();
			for(int i = 0; i < leaderCount; i++)
			{
				// Both sync group arrays must hold otString entries, or this cast fails.
				otString sid = (otString) mLeadSyncGroupIds.GetAt(i);
				syncLeaders.Append(sid);
				
				if(i < mLeadSyncGroupIds.Length() - 1)
					syncLeaders.Append(",\0".toCharArray());
			}
			// Ids are joined with commas, for example "a,b". An empty list is written as NONE so
			// the field is never blank.
			if(syncLeaders.Length() <= 0)
				syncLeaders.Append("NONE\0".toCharArray());
			builder.ReplaceStringWithString("leaders\0".toCharArray(), syncLeaders);
			
			otString syncMembers = new otString();
			int memberCount = mMemberOfSyncGroupIds.Length();
			for(int i = 0; i < memberCount; i++)
			{
				otString sid = (otString) mMemberOfSyncGroupIds.GetAt(i);
				syncMembers.Append(sid);
				
				if(i < mMemberOfSyncGroupIds.Length() - 1)
					syncMembers.Append(",\0".toCharArray());
			}		
			if(syncMembers.Length() <= 0)
				syncMembers.Append("NONE\0".toCharArray());
			builder.ReplaceStringWithString("syncIds\0".toCharArray(), syncMembers);
		}
		
		return builder.GetFinalString();
	}
	// Fonts overriding the default font settings for this engine, restored from the data string.

    @Override
    public void InitFromDataString(otString dataString) {
        otDictionary dataDict = new otDictionary();
        // Entries are split on "|" and each key from its value on ":". Values come back typed, so
        // every read below checks the type, and a missing key or a value of another type counts as
        // absent.
        dataDict.AddKeyValuePairsFromDelimitedString(dataString, "|\0".toCharArray(), ":\0".toCharArray());

        otInt64 docIdObj;
        if (dataDict.GetObjectForKey("DocId\0".toCharArray()) instanceof otInt64)
            docIdObj = (otInt64) dataDict.GetObjectForKey("DocId\0".toCharArray());
        else
            docIdObj = null;

        otInt64 recordObj;
        if (dataDict.GetObjectForKey("Record\0".toCharArray()) instanceof otInt64)
            recordObj = (otInt64) dataDict.GetObjectForKey("Record\0".toCharArray());
        else
            recordObj = null;

        otInt64 offsetObj;
        if (dataDict.GetObjectForKey("Offset\0".toCharArray()) instanceof otInt64)
            offsetObj = (otInt64) dataDict.GetObjectForKey("Offset\0".toCharArray());
        else
            offsetObj = null;

        otString windowType;
        if (dataDict.GetObjectForKey("WindowType\0".toCharArray()) instanceof otString)
            windowType = (otString) dataDict.GetObjectForKey("WindowType\0".toCharArray());
        else
            windowType = null;

        // An empty or missing window type leaves the current window type unchanged.
        if (windowType != null && windowType.Length() > 0)
            SetWindowType(windowType);

        // The location is restored only when all three numbers are present. A partial location is
        // ignored, and the engine stays where it is.
        if (docIdObj != null && recordObj != null && offsetObj != null) {
            otBookLocation loc = otBookLocation.CreateFromPool();
            // The 64-bit values are narrowed to int, so values outside the int range wrap. The
            // argument order is record, offset, then document id.
            loc.SetAbsoluteRecordOffset((int) recordObj.GetValue(), (int) offsetObj.GetValue(), (int) docIdObj.GetValue());

            TextEngineManager.Instance().GoToLocationInEngine(loc, this);
        }

        // This runs on every call, even when no sync keys follow. Groups not listed in this string
        // are dropped, and a string without sync data leaves the engine in no group at all.
        TextEngineManager.Instance().RemoveTextEngineFromAllSyncGroups(this);
        otString leadSyncIdsStr;
        if (dataDict.GetObjectForKey("SyncLeaders\0".toCharArray()) instanceof otString)
            leadSyncIdsStr = (otString) dataDict.GetObjectForKey("SyncLeaders\0".toCharArray());
        else
            leadSyncIdsStr = null;

        otArray<otString> leadSyncIds = null;
        if (leadSyncIdsStr != null)
            leadSyncIds = leadSyncIdsStr.Explode(",\0".toCharArray());

        otString memberSyncIdsStr;
        if (dataDict.GetObjectForKey("SyncMemberIds\0".toCharArray()) instanceof otString)
            memberSyncIdsStr = (otString) dataDict.GetObjectForKey("SyncMemberIds\0".toCharArray());
        else
            memberSyncIdsStr = null;

        otArray<otString> memberSyncIds = null;
        if (memberSyncIdsStr != null)
            memberSyncIds = memberSyncIdsStr.Explode(",\0".toCharArray());

        // Both lists must be present. Member ids without a leaders list add no groups.
        if (memberSyncIds != null && leadSyncIds != null) {
            int len = memberSyncIds.Length();
            for (int s = 0; s < len; s++) {
                otString syncId = memberSyncIds.GetAt(s);
                // A "NONE" entry is a placeholder and joins no group.
                if (!syncId.Equals("NONE\0".toCharArray())) {
                    boolean leader = false;
                    int len2 = leadSyncIds.Length();
                    // The engine leads a group only if that group's id also appears in the leaders
                    // list. The search stops at the first match.
                    for (int j = 0; !leader && j < len2; j++) {
                        otString leadSyncId = leadSyncIds.GetAt(j);
                        if (leadSyncId.Equals(syncId))
                            leader = true;
                    }

                    // The stored id is used as it stands, with no prefix added.
                    TextEngineManager.Instance().AddTextEngineToSyncGroupWithouAddingPrefix(this, syncId, leader, true);
                }
            }
        }

        // Overrides are cleared first, so a font absent from this string does not carry over from
        // an earlier call.
        mSettingsOverrideFont = null;
        mSettingsOverrideGreekFont = null;
        mSettingsOverrideHebrewGlyphFont = null;
        mSettingsOverrideHebrewUnicodeFont = null;

        otString SettingsOverrideFontName;
        if (dataDict.GetObjectForKey("SettingsOverrideFontName\0".toCharArray()) instanceof otString)
            SettingsOverrideFontName = (otString) dataDict.GetObjectForKey("SettingsOverrideFontName\0".toCharArray());
        else
            SettingsOverrideFontName = null;

        otInt64 SettingsOverrideFonSize;
        if (dataDict.GetObjectForKey("SettingsOverrideFontSize\0".toCharArray()) instanceof otInt64)
            SettingsOverrideFonSize = (otInt64) dataDict.GetObjectForKey("SettingsOverrideFontSize\0".toCharArray());
        else
            SettingsOverrideFonSize = null;

        // An override is built only when both name and size are present. If either is missing,
        // this engine keeps the default font settings.
        if (SettingsOverrideFontName != null && SettingsOverrideFonSize != null) {
            mSettingsOverrideFont = new otFont();
            mSettingsOverrideFont.SetFace(SettingsOverrideFontName);
            mSettingsOverrideFont.SetSize(SettingsOverrideFonSize.GetValue());
        }

        otString SettingsOverrideGreekFontName;
        if (dataDict.GetObjectForKey("SettingsOverrideGreekFontName\0".toCharArray()) instanceof otString)
            SettingsOverrideGreekFontName = (otString) dataDict.GetObjectForKey("SettingsOverrideGreekFontName\0".toCharArray());
        else
            SettingsOverrideGreekFontName = null;

        otInt64 SettingsOverrideGreekFontSize;
        if (dataDict.GetObjectForKey("SettingsOverrideGreekFontSize\0".toCharArray()) instanceof otInt64)
            SettingsOverrideGreekFontSize = (otInt64) dataDict.GetObjectForKey("SettingsOverrideGreekFontSize\0".toCharArray());
        else
            SettingsOverrideGreekFontSize = null;

        if (SettingsOverrideGreekFontName != null && SettingsOverrideGreekFontSize != null) {
            mSettingsOverrideGreekFont = new otFont();
            mSettingsOverrideGreekFont.SetFace(SettingsOverrideGreekFontName);
            mSettingsOverrideGreekFont.SetSize(SettingsOverrideGreekFontSize.GetValue());
        }

        otString SettingsOverrideHebrewGlyphFontName;
        if (dataDict.GetObjectForKey("SettingsOverrideHebrewGlyphFontName\0".toCharArray()) instanceof otString)
            SettingsOverrideHebrewGlyphFontName = (otString) dataDict.GetObjectForKey("SettingsOverrideHebrewGlyphFontName\0".toCharArray());
        else
            SettingsOverrideHebrewGlyphFontName = null;

        otInt64 SettingsOverrideHebrewGlyphFontSize;
        if (dataDict.GetObjectForKey("SettingsOverrideHebrewGlyphFontSize\0".toCharArray()) instanceof otInt64)
            SettingsOverrideHebrewGlyphFontSize = (otInt64) dataDict.GetObjectForKey("SettingsOverrideHebrewGlyphFontSize\0".toCharArray());
        else
            SettingsOverrideHebrewGlyphFontSize = null;

        if (SettingsOverrideHebrewGlyphFontName != null && SettingsOverrideHebrewGlyphFontSize != null) {
            mSettingsOverrideHebrewGlyphFont = new otFont();
            mSettingsOverrideHebrewGlyphFont.SetFace(SettingsOverrideHebrewGlyphFontName);
            mSettingsOverrideHebrewGlyphFont.SetSize(SettingsOverrideHebrewGlyphFontSize.GetValue());
        }

        otString SettingsOverrideHebrewUnicodeFontName;
        if (dataDict.GetObjectForKey("SettingsOverrideHebrewUnicodeFontName\0".toCharArray()) instanceof otString)
            SettingsOverrideHebrewUnicodeFontName = (otString) dataDict.GetObjectForKey("SettingsOverrideHebrewUnicodeFontName\0".toCharArray());
        else
            SettingsOverrideHebrewUnicodeFontName = null;

        otInt64 SettingsOverrideHebrewUnicodeFontSizeObj = dataDict.GetObjectForKey("SettingsOverrideHebrewUnicodeFontSize\0".toCharArray()) instanceof otInt64 ? (otInt64) dataDict.GetObjectForKey("SettingsOverrideHebrewUnicodeFontSize\0".toCharArray()) : null;

        // Same rule as the other fonts: a Hebrew Unicode override needs both a name and a size.
        if (SettingsOverrideHebrewUnicodeFontName != null && SettingsOverrideHebrewUnicodeFontSizeObj != null) {
            mSettingsOverrideHebrewUnicodeFont = new otFont();
            mSettingsOverrideHebrewUnicodeFont.SetFace(SettingsOverrideHebrewUnicodeFontName);
            mSettingsOverrideHebrewUnicodeFont.SetSize(SettingsOverrideHebrewUnicodeFontSizeObj.GetValue());
        }
    }
}
