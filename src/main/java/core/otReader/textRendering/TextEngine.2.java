package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.bookDatabase.Database11;
import core.otBook.bookDatabase.parser.Db11Parser;
import core.otBook.bookDatabase.parser.IParserListener;
import core.otBook.history.otHistoryContextManager;
import core.otBook.history.otManagedHistoryEvent;
import core.otBook.library.drm.DRMManager;
import core.otBook.library.otDocument;
import core.otBook.library.otLibrary;
import core.otBook.library.util.otLastReadLocation;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otErrorManager;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.file.otFileIO;
import core.otFoundation.file.otPathManager;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otStack;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;
import core.otReader.css.otStyle;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.util.otFileOpenAttempt;
import core.otReader.workbook.otWorkBook;
import core.otReader.workspaces.IContentTabRootObject;

/**
 * Renders an opened document through a record/offset parser into line and offscreen buffers, and
 * tracks the sync groups this engine leads or belongs to.
 */
public class TextEngine extends ITextEngine implements
		IContentTabRootObject, ScrollingResetListener {
	protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();
	protected int mLastBreakingPoint;

	protected int mSpaceSize;
	protected otString mCachedTitle = null;
	protected boolean mShuttingDown = false;
	protected otMutableArray<otObject> mLeadSyncGroupIds = new otMutableArray<otObject>();
	protected otMutableArray<otObject> mMemberOfSyncGroupIds = new otMutableArray<otObject>();

	protected boolean mInBoldTag = false;
	protected boolean mInItalicTag = false;
	protected boolean mInSuperscriptTag = false;
	protected boolean mInSmallcapsTag = false;
	protected boolean mInPoetryTag = false;
	protected boolean mInOrdered_listTag = false;
	protected boolean mInUnordered_listTag = false;
	protected boolean mIgnoreNextPostSyncEvent = false;

	protected int mRecord;
	protected int mOffset;
	protected Database11 mpDB;
	protected boolean mSpaceOk;
	protected boolean mIsLightweight;
	public otImage	mLineBuffer;
	protected otImage	mLeftToRightLineBuffer;
	protected otImage	mRightToLeftLineBuffer;


	protected otArray<otBookLocation> mRecordAndOffsetLocationsToHighlight;
	protected boolean mDoParseAndRenderer;

	protected TextEngineOTMLParser mpOTMLParser;
	protected Db11Parser mpDb11Parser;
	protected TextEngineDataParser mpParser;	
	protected otDocument mpDoc;
	protected IOffscreenBufferManager mOffscreenBufferMgr;
	protected otMutableArray<otObject> mTempLineWordContext;
	protected WordContext mCurrentWordContext;
	protected boolean mChangeLocationOnNextDraw;
	protected otBookLocation mCurrentRenderingLocation;
	protected otStyle mCurrentStyle;
	protected TagStack mTagStack;
	protected TagStack mTagStackAtOkPortionOfLine;
	protected otStack mStyleStack;
	protected char[] mTempCharArray;
	protected otBookLocation mTempotBookLocation;
	protected otBookLocation mLastNotifiedLocation;
	protected otBookLocation mLastNotifiedLocationEnd;
	protected HyperlinkContext mCurrentHyperlink;
	protected HyperlinkContext mQuickDrawHyperlink;
	protected boolean mPageMode;
	protected boolean mReadingButtonAtLastVerseEver;
	protected otMutableArray<otObject> mButtons; // TEButton
	protected TEButton mRenderOnNextVerseLocation;
	protected otWorkBook mWorkBook;
	protected boolean mInInterlinearTag;
	protected otString mWindowType;
	protected otReaderSettings mReaderSettings;
	protected boolean isBible;
	protected long mLastDocID;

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
						docIds.Append(otDword.otDwordWithDword((int)this.mpDoc.GetDocId()));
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
				otLibrary.Instance().MarkDocumentRecentlyOpened(this.mpDoc);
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
}
