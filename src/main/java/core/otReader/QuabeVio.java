package core.otReader;

import core.deprecated.olivetree.common.gui.screens.otOptionList;
import core.deprecated.olivetree.common.testcommands.otTestCommands;
import core.deprecated.otFramework.common.gui.screens.otNativeListScreen;
import core.deprecated.otFramework.common.gui.screens.otScreenMgr;
import core.deprecated.otFramework.common.otReaderControl;
import core.otBook.bookDatabase.Database11;
import core.otBook.bookDatabase.DbNavData;
import core.otBook.bookDatabase.DbNavDataParser;
import core.otBook.library.LibraryData;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otApplication;
import core.otFoundation.application.otErrorManager;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.datasource.otMemoryDataSource;
import core.otFoundation.device.otDevice;
import core.otFoundation.file.otByteParser;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.buildIdDiviner.BuildId;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;
import core.otReader.util.otFileHandler;
import core.otReader.util.otGoToURLHandler;

public class QuabeVio extends otObject
{
/**
 * The array keeps a trailing NUL, in the zero-terminated style of the other char[] literals in
 * this class.
 */
static public char[] ClassName() { return "QuabeVio\0".toCharArray(); }
public char[] GetClassName()	{ return ClassName();	}

protected otString mLogFileName = new otString();
/**
 * Set true at the start of Exit and never reset in this class, so once exiting has begun it stays
 * true.
 */
public boolean inExit = false;	// exit in progress

protected otReaderControl mReaderControl;
protected otGoToURLHandler mURLHandler;

// General
public boolean bOpeningInitialDoc;
public boolean mInInitialization;
public otTestCommands mTestCommands;

// Book specific vars
protected otBookLocation bkmkLoc = new otBookLocation();
protected boolean addBkmkOnPaint;

protected int mLastOpenedBibleDocId;

protected boolean mOpenPopupForLastHyperlinkAfterRepaint;
public int mScanForDocId;
public boolean bSuperCompactReadForFileScan;
public boolean bOnlyAddMatchingDocIdToLibrary;  // Only add mScanForDocId to the library
protected boolean mJustOpenHyperlinkPopupButDontFollowHyperlink;
protected otMutableArray<otObject> mMultiStrongsIds;
protected otMutableArray<otObject> mMultiStrongsBtnMsgIds;
protected TextEngine mMultiStrongsSavedSourceEngine;
protected otMutableArray<otObject> mMultiStrongsWordIds;

protected otMutableArray<otObject> mVerseActionMessages;
protected otMutableArray<otObject> mVerseActionMessageIds;

protected long mNoteIdToFindAndExecuteHyperlink;

protected otMemoryDataSource mMemoryDatasource;

protected boolean mVerseActionCameFromHyperlink;

protected int mRecordForStartingWordOfHyperlinkForPopup;
protected int mOffsetForStartingWordOfHyperlinkForPopup;
protected otBookLocation mLocationToFindAndExecuteHyperlink;

public boolean bCompactReadForFileScan;
public boolean bFileScanAllFileForUpdate;
protected otBookLocation mLocationForVerseAction;


public int timer1;
public int timer2;
public int timer3;
public int timer4;
public int timer5;
public int timer6;

/**
 * Shared instance returned by GetInstance; every constructor call replaces it.
 */
static QuabeVio mInstance = null;

public QuabeVio(otReaderControl rc)
	{
	// This writes the flag on otApplication's instance, not this object's same-named fields
	// bOpeningInitialDoc and mInInitialization, which the constructor leaves at their defaults.
	otApplication.Instance().bOpeningInitialDoc = false;

	mMultiStrongsIds = null;
	mMultiStrongsBtnMsgIds = null;
	mMultiStrongsSavedSourceEngine = null;
	mMultiStrongsWordIds = null;
	
	mVerseActionMessages = null;
	mVerseActionMessageIds = null;

	mNoteIdToFindAndExecuteHyperlink = -1;
	
	mMemoryDatasource = null;
	mVerseActionCameFromHyperlink = true;

	mLocationToFindAndExecuteHyperlink = null;

	mLastOpenedBibleDocId = 0;

	mOpenPopupForLastHyperlinkAfterRepaint = false;
	mScanForDocId = 0;
	bSuperCompactReadForFileScan = false;
	bOnlyAddMatchingDocIdToLibrary = false;
	mURLHandler = new otGoToURLHandler();
	mJustOpenHyperlinkPopupButDontFollowHyperlink= false;

	// rc may be null, as when GetInstance creates the instance; HandleNotification checks for
	// that, but Exit calls mReaderControl without a check.
	mReaderControl = rc;
	// Registering here means every constructed instance receives the ten events; an instance
	// replaced in mInstance stays registered unless UnregisterForEvents is called on it.
	RegisterForEvents();

	otApplication.Instance().mInInitialization = false;
	bCompactReadForFileScan = false;
	bFileScanAllFileForUpdate = false;
	mLocationForVerseAction = new otBookLocation();
	
	// All six timers start at zero; nothing in this class changes them.
	timer1 = timer2 = timer3 = timer4 = timer5 = timer6 = 0;

	// Each construction replaces the shared instance, so GetInstance returns the QuabeVio built
	// last.
	mInstance = this;
	mLibraryScreen = null;
	}

static public QuabeVio GetInstance()
	{
	// Lazily builds an instance with no reader control when none exists, so a later constructor
	// call with a real control replaces it.
	if (mInstance == null)
		mInstance = new QuabeVio(null);
	return mInstance;
	}

// ===============================================================================================

public void RegisterForEvents()
	{
	// Keep this list in step with UnregisterForEvents. HandleNotification acts on six of these
	// names; PCReaderDiagnostics and the three RunCommandFile events reach it but match no branch.
	otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.ToggleFullScreenEvent);
	otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.RepaintEvent);
	otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.PCReaderDiagnostics);
	otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.RunCommandFile_NextCommand);
	otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.RunCommandFile_NextTest01Command);
	otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.RunCommandFile_NextTest01SubCommand);
	otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.DisplayOneTimeCopyrightPopup);
	otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.RepaintTitleBarEvent);
	otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.TextEngineLocationChangeEvent);
	otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.DocumentOpenedEvent);
	}

public void UnregisterForEvents()
	{
	// Removes exactly the ten registrations made in RegisterForEvents.
	otNotificationCenter.Instance().UnregisterObjectForNotification(this, otNotificationCenter.ToggleFullScreenEvent);
	otNotificationCenter.Instance().UnregisterObjectForNotification(this, otNotificationCenter.RepaintEvent);
	otNotificationCenter.Instance().UnregisterObjectForNotification(this, otNotificationCenter.PCReaderDiagnostics);
	otNotificationCenter.Instance().UnregisterObjectForNotification(this, otNotificationCenter.RunCommandFile_NextCommand);
	otNotificationCenter.Instance().UnregisterObjectForNotification(this, otNotificationCenter.RunCommandFile_NextTest01Command);
	otNotificationCenter.Instance().UnregisterObjectForNotification(this, otNotificationCenter.RunCommandFile_NextTest01SubCommand);
	otNotificationCenter.Instance().UnregisterObjectForNotification(this, otNotificationCenter.DisplayOneTimeCopyrightPopup);
	otNotificationCenter.Instance().UnregisterObjectForNotification(this, otNotificationCenter.RepaintTitleBarEvent);
	otNotificationCenter.Instance().UnregisterObjectForNotification(this, otNotificationCenter.TextEngineLocationChangeEvent);
	otNotificationCenter.Instance().UnregisterObjectForNotification(this, otNotificationCenter.DocumentOpenedEvent);
	}


public void Initialize(otDrawPrimitives rootDrawPrimitives, int initialX, int initialY, int initialWidth, int initialHeight)
	{
		// The application-wide initialization flag brackets the whole open, while
		// bOpeningInitialDoc is narrower and is true only during OpenLastViewFileInTextEngine.
		otApplication.Instance().mInInitialization = true;

		// The root draw primitive is set on the screen manager before any document is opened.
		otScreenMgr.Instance().SetRootDrawPrimitive(rootDrawPrimitives);


		TextEngine pTextEngine = TextEngineManager.Instance().GetTextEngineForId(1);


		otApplication.Instance().bOpeningInitialDoc = true;
		otFileHandler.Instance().OpenLastViewFileInTextEngine(pTextEngine);
		otApplication.Instance().bOpeningInitialDoc = false;

		otApplication.Instance().mInInitialization = false;

		
	}

/**
 * Returns true when a matching entry is found under parent, and only then writes its record and
 * offset into the otDword outputs, plus the matched TOC word into articleTitle when that is
 * non-null. Up to three passes run over parent's children: a general pass on topic, then, only for
 * Hebrew topics, a pass chosen by whether topic already equals its search-index form. Entries
 * whose word is a prefix of the topic and that have children are searched recursively. A null mpDB
 * returns false at once.
 */
public boolean FindLocationOfKeyWordInNavData(otDword record, otDword offset, DbNavData parent, DbNavDataParser navParser, otString topic, Database11 mpDB, otString articleTitle)
	{
	boolean found = false;
	if (mpDB == null)
		return found;

	int num = navParser.GetNumberOfChildern(parent);
	char[] pTOCWord;
	int i;
	otString TopicNoVowels = new otString(topic);
	// TopicNoVowels holds topic in search-index form; the two Hebrew passes below compare against
	// it.
	TopicNoVowels.ConvertStringToSearchIndexForm();

	// first look for an exact match
	for (i = 0; !found && i < num; i++)
		{
		// The loop stops at the first match, so when several children match, the earliest in
		// navParser's order wins.
		DbNavData item = navParser.GetNavDataItem(parent, i, 0);
		pTOCWord = mpDB.GetTOCWord(item.WordId, false);
		if (pTOCWord != null)
			{
			otString TopicWord = new otString(pTOCWord);
			TopicWord.TrimPunctuation();
			// Each TOC word goes through these three conversions before any comparison, while
			// topic is compared as passed, case-insensitively.
			TopicWord.ConvertStringToLookupIndexForm();
			TopicWord.ConvertePointedPresentationFormShinToUnpointedShin();
			// A leaf (no children) matches on equal text, for example TOC word "Abraham" with
			// topic "abraham".
			if (item.numChildren == 0 && topic.EqualsIgnoreCase(TopicWord))
				{
				// we have found a match
				found = true;
				record.SetValue(item.record);
				offset.SetValue(item.offset);

				if (articleTitle != null)
					{
					articleTitle.Strcpy(TopicWord);
					}
				}
			else if (TopicWord.EndsWith("_\0".toCharArray(), false))
				{
				// A TOC word ending in '_' is compared without it, and unlike the other checks
				// this one accepts entries that have children: "Lord_" matches topic "Lord".
				// TopicWord stays shortened for the prefix test below.
				TopicWord.RemoveCharAt(TopicWord.Length()-1);
				if (topic.EqualsIgnoreCase(TopicWord))
					{
					found = true;
					record.SetValue(item.record);
					offset.SetValue(item.offset);

					if (articleTitle != null)
						{
						articleTitle.Strcpy(TopicWord);
						}
					}
				} // End - else if TopicWord ends with _
			else if (item.numChildren == 0 && (TopicWord.EndsWith("s\0".toCharArray(), false)) )
				{
				// A leaf whose TOC word ends in 's' matches the topic without it: "Angels" becomes
				// "Angel" and matches topic "Angel".
				TopicWord.RemoveCharAt(TopicWord.Length() - 1); // REMOVE_S
				if (topic.EqualsIgnoreCase(TopicWord))
					{
					found = true;
					record.SetValue(item.record);
					offset.SetValue(item.offset);

					if (articleTitle != null)
						{
						articleTitle.Strcpy(TopicWord);
						}
					}
				}

			// If the possibly shortened TOC word starts the topic, an entry with children is
			// searched one level down with a copy of the item as the new parent; a leaf can still
			// match when the topic is the TOC word plus a final 's'.
			if (!found && topic.StartsWithIgnoreCase(TopicWord))
				{
				if (item.numChildren > 0)
					{
					DbNavData newParent = new DbNavData();
					newParent.Copy(item);
					found = FindLocationOfKeyWordInNavData(record, offset, newParent, navParser, topic, mpDB, articleTitle);
					}
				else if (topic.EndsWith("s\0".toCharArray(), false)
						&& (topic.Length() - 1) == TopicWord.Length() )
					{	
					// The length check allows exactly one extra character: topic "Angels" (6) and
					// TOC word "Angel" (5) give 6 - 1 == 5, a match, while topic "Angelus" gives 6
					// and fails.
					found = true;
					record.SetValue(item.record);
					offset.SetValue(item.offset);

					if (articleTitle != null)
						{
						articleTitle.Strcpy(TopicWord);
						}
					}
				}

			} // end - if we have a word to check
		} // end - loop through all items in TOC for an not found or on an exact match

	// Second pass runs only when nothing matched and the Hebrew topic differs from its
	// search-index form; it compares the same lookup-form TOC words against TopicNoVowels instead
	// of topic.
	if (!found && topic.ContainsHebrew() && !topic.EqualsIgnoreCase(TopicNoVowels))
		{
		for (i = 0; !found && i < num; i++)
			{
			DbNavData item = navParser.GetNavDataItem(parent, i, 0);
			pTOCWord = mpDB.GetTOCWord(item.WordId, false);
			if (pTOCWord != null)
				{
				otString TopicWord = new otString(pTOCWord);
				TopicWord.TrimPunctuation();
				TopicWord.ConvertStringToLookupIndexForm();
				TopicWord.ConvertePointedPresentationFormShinToUnpointedShin();
				if (item.numChildren == 0 && TopicNoVowels.EqualsIgnoreCase(TopicWord))
					{
					// we have found a match
					found = true;
					record.SetValue(item.record);
					offset.SetValue(item.offset);

					if (articleTitle != null)
						{
						articleTitle.Strcpy(TopicWord);
						}
					}

				if (!found && TopicNoVowels.StartsWithIgnoreCase(TopicWord) && item.numChildren>0)
					{
					DbNavData newParent = new DbNavData();
					newParent.Copy(item);
					// The recursion receives TopicNoVowels as its topic, so the child level's
					// first pass already compares in search-index form.
					found = FindLocationOfKeyWordInNavData(record, offset, newParent, navParser, TopicNoVowels, mpDB, articleTitle);
					}
				}// end - item has a word
			} // loop through all children
		}


	// Third pass covers a Hebrew topic already in search-index form; here the TOC words are
	// converted to search-index form rather than lookup-index form, so both sides share one form.
	if (!found && topic.ContainsHebrew() && topic.EqualsIgnoreCase(TopicNoVowels))
		{
		for (i = 0; !found && i < num; i++)
			{
			DbNavData item = navParser.GetNavDataItem(parent, i, 0);
			pTOCWord = mpDB.GetTOCWord(item.WordId, false);
			if (pTOCWord != null)
				{
				otString TopicWord = new otString(pTOCWord);
				TopicWord.TrimPunctuation();
				TopicWord.ConvertStringToSearchIndexForm();
				TopicWord.ConvertePointedPresentationFormShinToUnpointedShin();
				if (item.numChildren == 0 && topic.EqualsIgnoreCase(TopicWord))
					{
					// we have found a match
					found = true;
					record.SetValue(item.record);
					offset.SetValue(item.offset);

					if (articleTitle != null)
						{
						articleTitle.Strcpy(TopicWord);
						}
					}

				if (!found && topic.StartsWithIgnoreCase(TopicWord) && item.numChildren>0)
					{
					DbNavData newParent = new DbNavData();
					newParent.Copy(item);
					found = FindLocationOfKeyWordInNavData(record, offset, newParent, navParser, topic, mpDB, articleTitle);
					}
				}// end - item has a word
			} // loop through all children
		}


	return found;
	}

public otReaderControl GetReaderControl()
	{
	return mReaderControl;
	}

public void RunCommandTxt()
	{
	}

public void RunPCReaderDiagnostics()
	{
	}

// ================================================================================

public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData)
	{
	// Notification names are compared case-insensitively, and only the first matching branch runs.
	if (otString.wstricmp(notificationName, otNotificationCenter.ToggleFullScreenEvent) == 0)
		{
		if (mReaderControl != null)
			mReaderControl.ToggleFullScreen();
		}
	else if (!otDevice.Instance().IsIPhone() && otString.wstricmp(notificationName, otNotificationCenter.RepaintEvent) == 0)
		{
		// On iPhone devices this branch is skipped, and a RepaintEvent then matches no later
		// branch and is ignored.
		if (mReaderControl != null)
			mReaderControl.Repaint(true);
		}
	else if (otString.wstricmp(notificationName, otNotificationCenter.DisplayOneTimeCopyrightPopup) == 0)
		{
		DisplayOneTimeCopyrightPopup();
		}



	else if (otString.wstricmp(notificationName, otNotificationCenter.RepaintTitleBarEvent) == 0 ||
			otString.wstricmp(notificationName, otNotificationCenter.TextEngineLocationChangeEvent) == 0 ||
			otString.wstricmp(notificationName, otNotificationCenter.DocumentOpenedEvent) == 0 )
		{
		TextEngine curEngine = null;
		otBookLocation loc = null;

		// Data comes either as an array holding the engine at index 0 and the location at index 1,
		// or as a bare TextEngine whose location comes from GetLocationForChangeEvent.
		if (notificationData instanceof otArray<?>)
			{
			
			@SuppressWarnings("unchecked")
			otArray<otObject> data = notificationData instanceof otArray ? (otArray<otObject>)notificationData : null;

			if (data != null)
				{
				// An element of the wrong type yields null, which skips the title update below.
				curEngine = (TextEngine)(data.GetAt(0) instanceof TextEngine ? data.GetAt(0) : null);
				loc = (otBookLocation)(data.GetAt(1) instanceof otBookLocation ? data.GetAt(1) : null);
				}
			}
		else
			{
			curEngine = notificationData instanceof TextEngine ? (TextEngine)notificationData : null;
			loc = curEngine != null ? curEngine.GetLocationForChangeEvent() : null;
			}


		// Both an engine and a location are needed; otherwise the notification has no effect.
		if (curEngine != null &&
		loc != null)
			{
			otString newTitle = new otString();
			curEngine.GetStringForTitle(loc, newTitle);
			// The title is posted as UpdateMainscreenTitle data in a new string from
			// StringWithString, and the ribbon status is then refreshed for the same engine.
			otNotificationCenter.Instance().PostNotificationWithData(this, otNotificationCenter.UpdateMainscreenTitle, otString.StringWithString(newTitle));
			
			if (mReaderControl != null)
				mReaderControl.UpdateRibbonStatusForTextEngine(curEngine);
			}
		}
	}

public void DisplayOneTimeCopyrightPopup()
	{
	// Reads from the database of text engine 1; only the database is checked for null here, not
	// the engine.
	Database11 db = TextEngineManager.Instance().GetTextEngineForId(1).GetDatabase();
	if (db != null)
		{
		// Section 7 gives the start record of the message; a value of 0 or less shows nothing.
		int popupRecord = db.GetStartRecordForSection(7);
		if (popupRecord > 0)
			{
			// read the zero-terminated message from the record and show it
			char c;
			otString msg = new otString();
			otByteParser parser = new otByteParser();
			byte[] msgPtr;
			msgPtr =  (byte[]) db.GetDataSource().LockRecordPtr(popupRecord);
			parser.Initialize(msgPtr);
			// Each character is read as a word via NextWord_FromArm and narrowed to char; the loop
			// stops at the first zero word, so the message must carry that terminator inside the
			// record.
			c = (char)parser.NextWord_FromArm();
			while (c != 0)
				{
				msg.Append(c);
				c = (char)parser.NextWord_FromArm();
				}
			// The message is shown before the record is unlocked, and the unlock passes the same
			// array LockRecordPtr returned.
			otErrorManager.Instance().ShowErrorMsg(msg.GetWCHARPtr());
			db.GetDataSource().UnlockRecordPtr(msgPtr);
			} // end - if we have a copyright popup record
		} // end - if db
	}


public void Exit()
	{
		// Set first so code running during the shutdown below can see that exit has begun.
		inExit = true;

		StopAudioIfPlaying();

		// save the last location of every text engine, then close them all

		for (int i = 0; i < TextEngineManager.Instance().GetNumberOfTextEngines(); ++i)
		{
			// Two separate loops ensure every engine's last location is saved before any engine is
			// closed.
			TextEngine textEngine = TextEngineManager.Instance().GetTextEngineAt(i);
			textEngine.SaveLastLoction();
		}
		for (int i = 0; i < TextEngineManager.Instance().GetNumberOfTextEngines(); ++i)
		{
			TextEngine textEngine = TextEngineManager.Instance().GetTextEngineAt(i);
			textEngine.Close();
		}

		// Unlike the handlers, this calls mReaderControl without a null check, so Exit needs an
		// instance built with a reader control.
		mReaderControl.Exit();
	}

/**
 * Set to null at construction and cleared again only by CloseLibrary.
 */
protected otNativeListScreen mLibraryScreen;

public void OpenLibrary()
	{
	}

public void CloseLibrary()
	{
	if (mLibraryScreen != null)
		{
			mLibraryScreen = null;
		}
	}


public void DownloadProduct(int productId, boolean fromLibraryScreen)
	{
	}


public void SaveOptionsToSettings()
	{
	otOptionList.Instance().SaveOptionsToSettings();
	}


public void DisplayCopyright()
	{
		TextEngine pTextEngine = TextEngineManager.Instance().GetTextEngineForId(1);
		Database11 pDatabase = pTextEngine.GetDatabase();

		if (pDatabase != null)
		{
			otIDataSource pDataSource = pDatabase.GetDataSource();
			if (pDataSource != null)
			{
				// GetFirstRecordNumber(4) returning 0 skips the whole display.
				int CopyrightRecord = pDataSource.GetFirstRecordNumber(4);
				if (CopyrightRecord != 0)
				{
					pTextEngine.AddCurrentLocationToHistoryAndBackForwardHistory();
					pTextEngine.ChangeLocationAbsolute(CopyrightRecord, 6);
					otScreenMgr.Instance().Repaint(true);

					pTextEngine.AddCurrentLocationToHistoryAndBackForwardHistory();
				}
			}
		}
	}

public void ToggleRevealDBCodes()
	{
	// toggle reveal db codes for main engine and close and reopen the stream for that engine
	TextEngine pTextEngine = TextEngineManager.Instance().GetTextEngineForId(1);
	pTextEngine.ToggleRevealDBCodes();
	// The document is looked up by the engine's doc id before closing, so the engine can be
	// reopened on the same document with the toggled setting.
	otDocument doc = LibraryData.Instance().GetDocumentFromDocId((int) pTextEngine.GetDocId());

	pTextEngine.Close();
	pTextEngine.Close();
	pTextEngine.Open(doc);
	otScreenMgr.Instance().Repaint(true);
	}

/**
 * Writes the search-results file name for engine into filename and returns its doc id: engine 1
 * gives SearchResults.pdb and 21047, engine 2 SearchResults_win2.pdb and 21050, engine 20
 * SearchResults_popup.pdb and 21051, and any other id, say 5, SearchResults_win5.pdb with the
 * default 21047.
 */
public int GetSearchResultsFileNameForTextEngine(otString filename, TextEngine engine)
	{
	int docId = 21047;
	filename.Strcpy("SearchResults\0".toCharArray());
	long engineId = engine.GetEngineId();
	if (engineId == 1)
		{
		docId = 21047;
		}
	else if (engineId == 2)
		{
		filename.Append("_win2\0".toCharArray());
		docId = 21050;
		}
	else if (engineId == 20)
		{
		filename.Append("_popup\0".toCharArray());
		docId = 21051;
		}
	else
		{
		filename.Append("_win\0".toCharArray());
		filename.AppendInt64(engineId);
		}

	filename.Append(".pdb\0".toCharArray());

	return docId;
	}

public int GetVersionBuildNumber()
	{
	BuildId buildId = new BuildId();
	// The build number is whatever a freshly constructed BuildId reports from GetDocBuilderId.
	return buildId.GetDocBuilderId();
	}


public void ResizeScreen(int iX, int iY, int iWidth, int iHeight)
	{
	otScreenMgr.Instance().ResizeScreen(iX, iY, iWidth, iHeight);
	}



public void StopAudioIfPlaying()
	{
	}


public void GetFormattedDateTime(otString dateTime)
	{
	}


public void SetLogFileName(char[] LogFileName)
	{
	// Copies the characters into the existing mLogFileName rather than keeping the caller's array.
	mLogFileName.Strcpy(LogFileName);
	}


public otString GetLogFileName()
	{
	// Returns the stored object itself, so changes the caller makes to it alter the stored log
	// file name.
	return mLogFileName;
	}

}
