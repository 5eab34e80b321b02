package core.otReader.textRendering;

import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.bookDatabase.Database11;
import core.otBook.bookDatabase.otNavBuilder;
import core.otBook.bookDatabase.parser.Db11Parser;
import core.otBook.library.otDocument;
import core.otBook.library.otLibrary;
import core.otBook.library.util.otLastReadLocation;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.graphics.otColor;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otInt64;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otStack;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.util.otFileHandler;
import core.otReader.workbook.otWorkBook;
import core.otReader.workspaces.IContentTabRootObject;

/**
 * Renders an open document's text and keeps the per-line rendering state. It also reacts to
 * location, sync, settings, last-read and product-replaced notifications.
 */
public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener {
	protected otString mCachedTitle = null;
	protected boolean mShuttingDown = false;

	//tags and links
	protected boolean mInBoldTag = false;
	protected boolean mInItalicTag = false;
	protected boolean mInSuperscriptTag = false;
	protected boolean mInSmallcapsTag = false;
	protected boolean mInPoetryTag = false;
	protected boolean mInOrdered_listTag = false;
	protected boolean mInUnordered_listTag = false; // we are in a <ul> tag
	/**
	 * Set when this engine moves in answer to another engine's sync notification.
	 */
	protected boolean mIgnoreNextPostSyncEvent = false;
	protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();
	protected boolean mShowHighlights = true;
	protected boolean mHighlighting;
	protected otColor mSaveBackColor;
	protected int mRecord;            // current record
	protected int mOffset;            // current  Offset
	protected int mBorderInset; // offset renderering from this border
	public int mIPhoneScrollOffset;

	protected int mRenderOneTagSection;    // render only this type of tag
	protected int mRenderOneTagSectionCount;
	protected Database11 mpDB;
	protected boolean mSpaceOk;

	/// the off screen buffers
	public otImage mLineBuffer;

	// for handling Mixed Right to Left
	protected otImage mLeftToRightLineBuffer;
	protected otImage mRightToLeftLineBuffer;

	/// these additional variables are used to tell us how should we be letting the line
	/// buffer control the flow.
	protected int mMaxHeightLine;
	protected int mMaxAscender;
	protected int mMaxDescender;

	/// these additional variables are used between calls nonBreakingWords -- subsec of words in a linebuffer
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
	protected int mRTLBufferCommittDstX;
	protected int mRTLBufferCommittWidth;
	protected int mRTLBufferCommittSrcX;

	/// variable to make line that contains Record register only for that Record
	protected int mJustGetLinesForRecord;

	protected TextEngineOTMLParser mpOTMLParser;
	protected Db11Parser mpDb11Parser;

	protected TextEngineDataParser mpParser;
	protected otDocument mpDoc;
	protected boolean mInSpecialCaseRenderAhead;

	protected IOffscreenBufferManager mOffscreenBufferMgr;

	protected otMutableArray<otObject> mTempLineWordContext;    // temp - words that are added to line buffer - not go into mCurrentLineWordContext till the line is commited

	protected WordContext mCurrentWordContext;
	protected HyperlinkContext mSelectedHyperlink;

	protected boolean mInHyperlink;
	protected boolean mUnderlineHyperlink;
	protected int mExtraHyperlinkSpace;
	// for touch sensitive devices, we want to give hyperlinks more space

	protected boolean mMarkSetForLineBreak;
	protected boolean mDontReverseRTLwords;
	protected boolean mChangeLocationOnNextDraw;
	protected otBookLocation mCurrentRenderingLocation;
	protected boolean mTrackWordContext;
	protected boolean mTrackHyperlinks;
	protected boolean mWordRenderedAfterLocationMarker;
	protected boolean mHasRenderedWordOnLine;

	protected int mBaselineRenderingOffset;

	// Variables to track styles
	protected boolean mInInterlinearTag;
	protected otStyle mCurrentStyle;

	// Styling
	protected TagStack mTagStack;
	protected TagStack mTagStackAtOkPortionOfLine;
	protected HyperlinkContext mHyperlinkContextAtOkPortionOfLine;
	protected otStack mStyleStack;
	protected char[] mTempCharArray;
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
	protected int mVisibleHeight; // in viewable window (clientVisible Area)
	protected HyperlinkContext mQuickDrawHyperlink;
	protected HyperlinkContext mHyperlinkContextAtStartOfLine;
	// last recorded location from a renderer run
	protected int mLastLocationRecord;
	protected int mLastLocationOffset;
	protected boolean mRenderRightToLeft;
	protected int mOutlineIndentationLevel;
	protected int mWidthOfEUsingDefaultFont;
	protected int mHeightOfEUsingDefaultFont;
	protected boolean mPageScrollingMode;
	protected boolean mForNextPageModeCurrentDrawRoundToTopOfLine;
	protected boolean mPageMode;
	protected int mPageBottom;
	protected int mHyperlinkYOffset;
	protected int mPageRec;
	protected int mPageOffset;
	public boolean mIsArabic;
	protected boolean mHighlightOn;
	protected otWorkBook mWorkBook;
	protected otReaderSettings mReaderSettings;
	/**
	 * Compared with the id carried by a product-replaced notification.
	 */
	protected long mLastDocID;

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
			if (mReaderSettings.GetBoolForId(139)) {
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
		return IsOpen() ? otLibrary.Instance().GetDocumentFromDocId(mpDoc.GetDocId()) : null;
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
			if (otString.wstrncmp(notificationName, otNotificationCenter.TextEngineSyncPrefix, otString.wstrlen(otNotificationCenter.TextEngineSyncPrefix)) == 0) {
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
	protected long mCachedTextEngineID;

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

}
