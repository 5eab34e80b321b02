/*
 * Keeps a registry of text engines, stored as engines and numeric ids in two parallel arrays, plus
 * a small pool of shared lightweight engines reused per document, and links engines through
 * notification-named sync groups. The single instance is created as the Android subclass and, in
 * its constructor, registers for location-change, scrolling-finished, opening-finished,
 * document-opened and low-memory notifications. When the link-windows setting is on,
 * HandleNotification turns those events into SyncAllEngines calls, which move other engines to the
 * same verse as allowed by IsSyncOk. A re-entrancy flag stops the moves this causes from starting
 * another sync. Further helpers pull range, word or verse text out of an engine and send an engine
 * to a saved location.
 */
package core.otReader.textRendering;

import core.otBook.annotations.otManagedAnnotation;
import core.otBook.library.otDocument;
import core.otBook.library.LibraryData;
import core.otBook.library.otLibrary;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otInt64;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.textRendering.android.AndroidTextEngineManager;
import unnamed.SettingsKeys;

public abstract class TextEngineManager extends otObject
{

	public static char[] ClassName()
	{
		// The trailing \0 keeps the NUL-terminated char-array convention that otString.wstrcmp and
		// wstricmp rely on elsewhere in this class.
		return "TextEngineManager\0".toCharArray();
	}

	@Override
	public char[] GetClassName()
	{
		return "TextEngineManager\0".toCharArray();
	}

	public TextEngineManager()
	{
		super();
		// HandleNotification tells these registered events apart by comparing notification names.
		otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.TextEngineLocationChangeEvent);
		otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.TextEngineFinishedScrolling);
		otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.TextEngineFinishedOpening);
		otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.DocumentOpenedEvent);

		otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.LowMemory);

	}

	/**
	 * Created lazily on first call; callers always get the Android subclass behind the abstract
	 * type.
	 */
	public static TextEngineManager Instance() {
		if (mInstance == null) {
			mInstance = new AndroidTextEngineManager();
			if (mInstance != null) {
				mInstance.ReleaseOnExit();
			}
		}
		return mInstance;
	}

	
	/**
	 * Starts from a cleared state, so any engines and ids held before are dropped along with the
	 * pending sync engine and location.
	 */
	public void Init()
	{
		ClearAllTextEngines();
		mTextEngines = new otMutableArray<otObject>();
		mTextEngineIds = new otMutableArray<otObject>();
		mSharedTextEngines = new otMutableArray<otObject>();
		mHandlingLocationChangeEvent = false;
		mTextEngineToSyncOnInitialOpen = null;
		mLocationForSync= new otBookLocation();
	}

	/**
	 * After this call the arrays are null until Init runs; GetNumberOfSharedTextEngines then
	 * reports 0, but most other members dereference the arrays directly.
	 */
	public void ClearAllTextEngines()
	{
		mTextEngines = null;
		mTextEngineIds = null;
		mSharedTextEngines = null;
		mLocationForSync = null;
	}

	public int GetNumberOfTextEngines()
	{
		// Counts every registered engine, shared pool engines included, since those are also
		// created through GetNewTextEngine.
		return mTextEngines.Length();
	}

	public TextEngine GetTextEngineAt(int index)
	{
		// The index is shared with mTextEngineIds, so the same index gives this engine's id.
		return (TextEngine)(mTextEngines.GetAt(index));
	}

	public TextEngine GetNewTextEngine(long identifier)
	{
		TextEngine newEngine = new TextEngine();
		otInt64 i = new otInt64();
		i.SetValue(identifier);
		// Engine and id are appended in the same order so the two arrays stay aligned index for
		// index.
		mTextEngines.Append(newEngine);

		mTextEngineIds.Append(i);

		// The append above makes the length test always pass, so every new engine except id 20
		// becomes the engine synced once it finishes opening.
		if (mTextEngines.Length()>0 && identifier != 20)
			mTextEngineToSyncOnInitialOpen = newEngine;
		return newEngine;
	}

	/**
	 * Generic ids are taken above this value: the first generic engine gets 101, the next 102.
	 */
	protected int mHighestGenericTextEngine = 100;

	/**
	 * Allocates the next generic id, registers the engine, and makes it a follower only of the
	 * default sync group, so it receives locations but does not lead.
	 */
	public TextEngine _createGenericEngine()
	{
		mHighestGenericTextEngine++;
		TextEngine engine = new TextEngine();
		otInt64 i = new otInt64();
		i.SetValue(mHighestGenericTextEngine);

		mTextEngines.Append(engine);
		mTextEngineIds.Append(i);

		otString syncId = new otString(DEFAULT_TEXT_ENGINE_SYNC_GROUP_ID);
		AddTextEngineToSyncGroup(engine, syncId, false, true);

		return engine;
	}

	public TextEngine CreateGenericEngineWithUniqueId(long uniqueId)
	{
		TextEngine engine;

		// -1 asks for an auto-assigned generic id. Any other value is used as given without
		// checking for duplicates; with a duplicate, GetTextEngineForId returns the earlier
		// engine.
		if (uniqueId == -1)
			engine = _createGenericEngine();
		else
		{
			engine = new TextEngine();
			otInt64 i = new otInt64();
			i.SetValue(uniqueId);

			mTextEngines.Append(engine);
			mTextEngineIds.Append(i);

			otString syncId = new otString(DEFAULT_TEXT_ENGINE_SYNC_GROUP_ID);
			AddTextEngineToSyncGroup(engine, syncId, false, true);
		}

		return engine;
	}

	/**
	 * Rewrites every id entry equal to oldId, not just the first, and returns true if at least one
	 * matched. Entries that are not otInt64 are skipped.
	 */
	public boolean ChangeTextEngineWithIdToNewId(long oldId, long newId)
	{
		boolean success = false;

		for (int engineIdIndex = 0;engineIdIndex < mTextEngineIds.Length();engineIdIndex++)
		{
			otInt64 oi;
			if (mTextEngineIds.GetAt(engineIdIndex) instanceof otInt64)
				oi = (otInt64)mTextEngineIds.GetAt(engineIdIndex);
			else
				oi = null;

			if (oi!=null && oi.GetValue() == oldId)
			{
				oi.SetValue(newId);
				success = true;
			}
		}

		return success;

	}

	/**
	 * mTextEngines and mTextEngineIds are parallel lists; mSharedTextEngines is ordered from least
	 * to most recently used.
	 */
	protected otMutableArray<otObject> mTextEngines = new otMutableArray<otObject>();
	protected otMutableArray<otObject> mTextEngineIds = new otMutableArray<otObject>();
	protected otMutableArray<otObject> mSharedTextEngines = new otMutableArray<otObject>();

	/**
	 * Returns an open shared engine already showing this document, else recycles the least
	 * recently used one once three exist, else creates a new lightweight engine. A null or
	 * access-blocked document yields null.
	 */
	public TextEngine GetSharedTextEngineForDocument(otDocument doc, char[] windowType)
	{
		if (doc  == null || doc.ShouldBlockAccess())
			return null;

		TextEngine te;
		int len = mSharedTextEngines.Length();
		for (int i = 0; i < len; i++)
		{
			te = (TextEngine)mSharedTextEngines.GetAt(i);

			if (te.IsOpen() && te.GetDocId() == doc.GetDocId())
			{
				// move engine to end of list
				mSharedTextEngines.Remove(te);
				mSharedTextEngines.Append(te);
				// A reused engine takes the caller's window type, even if another view was using
				// it before.
				te.SetWindowType(windowType);
				return te;
			}

		}

		// reuse the least recently used engine once three are shared
		if (mSharedTextEngines.Length() >=3)
		{
			// Index 0 is the least recently used entry, because every hit or reuse moves its
			// engine to the end.
			te = (TextEngine)mSharedTextEngines.GetAt(0);
			mSharedTextEngines.Remove(te);
			mSharedTextEngines.Append(te);
			te.SetWindowType(windowType);
			te.Open(doc);
			return te;
		}

		// Shared engines get id 14, or 12 for the related-content cell view. IsSyncOk never lets
		// either id lead a sync.
		long engineId = 14;
		if (windowType != null && otString.wstrcmp(windowType, "related_content_cell_view\0".toCharArray()) == 0)
			engineId = 12;

		te = GetNewTextEngine(engineId);
		te.SetWindowType(windowType);
		// Lightweight engines are ignored as sync sources by HandleNotification.
		te.SetLightweightTextEngine(true);
		te.Open(doc);

		mSharedTextEngines.Append(te);
		return te;
	}

	public int GetNumberOfSharedTextEngines()
	{
		// Guards the state left by ClearAllTextEngines.
		if (mSharedTextEngines == null)
			return 0;
		return mSharedTextEngines.Length();
	}

	public TextEngine GetSharedTextEngineAtIndex(int index)
	{
		return (TextEngine)mSharedTextEngines.GetAt(index);
	}

	public void DeleteTextEngineForId(long identifier)
	{
		// If the id is absent and equals 1, the lookup creates a new engine, which is then removed
		// again here.
		TextEngine engine = GetTextEngineForId(identifier);
		mTextEngines.Remove(engine);
		// Only the first matching id is removed, which matches the single engine removed above.
		int len = mTextEngineIds.Length();
		for (int i = 0; i < len; i++)
		{
			otInt64 winId = (otInt64)mTextEngineIds.GetAt(i);
			if (winId.GetValue() == identifier)
			{
				mTextEngineIds.Remove(winId);
				break;
			}
		}

	}

	/**
	 * Linear search over the id list; the engine at the same index is returned. Example: on an
	 * empty registry, asking for 1 creates and registers a new engine with id 1, while asking for
	 * 5 returns null.
	 */
	public TextEngine GetTextEngineForId(long identifier)
	{
		int len = mTextEngineIds.Length();
		otInt64 d;
		for (int i = 0; i < len; i++)
		{
			d = (otInt64)mTextEngineIds.GetAt(i);
			if (d.GetValue() == identifier)
			{
				return (TextEngine)mTextEngines.GetAt(i);
			}
		}

		// assume this is the first engine, which we can create
		if (identifier == 1)
		{
			return GetNewTextEngine(identifier);
		}

		return null;
	}

	/**
	 * Compares by reference and returns -1 when the engine is not registered.
	 */
	public long GetIdForTextEngine(TextEngine engine)
	{
		long rtn;
		int len = mTextEngines.Length();
		for (int i = 0; i < len; i++)
		{
			if (mTextEngines.GetAt(i) == engine)
			{
				otInt64 d = (otInt64)mTextEngineIds.GetAt(i);
				rtn = d.GetValue();
				return rtn;
			}
		}

		rtn = -1;
		return rtn;
	}

	/**
	 * Returns the first engine in registration order whose document id matches; doc must not be
	 * null.
	 */
	public TextEngine GetExistingTextEngineWithDocument(otDocument doc)
	{
		int len = mTextEngines.Length();
		TextEngine e;
		for (int i = 0; i < len; i++)
		{
			e = (TextEngine)mTextEngines.GetAt(i);
			if (e!=null)
			{

				if (e.GetDocId() == doc.GetDocId())
					return e;
			}
		}

		return null;
	}

	public void SetDirtyFlagOnAllTextEngines(boolean flag)
	{
		int len = mTextEngines.Length();
		for (int i = 0; i < len; i++)
		{
			TextEngine e = (TextEngine)mTextEngines.GetAt(i);
			// Expects every registered entry to be a non-null TextEngine.
			e.SetDirtyFlag(flag);
		}
	}



	public void AddTextEngineToSyncGroup(TextEngine engine, otString syncGroupId, boolean leader, boolean follower)
	{
		// Passes the bare id on; the char[] overload adds the sync prefix.
		AddTextEngineToSyncGroup(engine, syncGroupId.GetWCHARPtr(), leader, follower);
	}

	public void AddTextEngineToSyncGroup(TextEngine engine, char[] syncGroupId, boolean leader, boolean follower)
	{
		if (engine != null)
		{
			// Example: the default group becomes TextEngineSyncPrefix followed by BibleView, which
			// is the notification name followers listen on.
			otString actualId = new otString(otNotificationCenter.TextEngineSyncPrefix);
			actualId.Append(syncGroupId);

			AddTextEngineToSyncGroupWithouAddingPrefix(engine, actualId, leader, follower);

		}
	}

	/**
	 * A follower registers for notifications named by the group id; a leader records the id so
	 * SyncAllEngines posts its locations under that name. Membership is always recorded and a
	 * group-changed event is posted, even when both flags are false.
	 */
	public void AddTextEngineToSyncGroupWithouAddingPrefix(TextEngine engine, otString syncGroupId, boolean leader, boolean follower)
	{
		if (engine != null && syncGroupId != null)
		{
			if (follower)
				otNotificationCenter.Instance().RegisterObjectForNotification(engine, syncGroupId.GetWCHARPtr());

			if (leader)
				engine.AddLeadSyncGroupId(syncGroupId);

			engine.AddMemberOfSyncGroupId(syncGroupId);

			otNotificationCenter.Instance().PostNotificationWithData(engine, otNotificationCenter.TextEngineSyncGroupChangedEvent, engine);
		}
	}

	/**
	 * Takes the bare id and adds the prefix itself, mirroring AddTextEngineToSyncGroup.
	 */
	public void RemoveTextEngineFromSyncGroup(TextEngine engine, otString syncGroupId)
	{
		otString actualId = new otString(otNotificationCenter.TextEngineSyncPrefix);
			actualId.Append(syncGroupId);

		if (engine != null)
		{
			otNotificationCenter.Instance().UnregisterObjectForNotification(engine, actualId.GetWCHARPtr());
			engine.RemoveLeadSyncGroupId(actualId);
			engine.RemoveMemberOfSyncGroupId(actualId);
		}


	}

	/**
	 * The stored member ids are already full notification names, so they are used here without
	 * adding the prefix.
	 */
	public void RemoveTextEngineFromAllSyncGroups(TextEngine engine)
	{
		if (engine != null)
		{
			otMutableArray<otObject> syncIds = engine.GetMemberOfSyncGroupIds();
			otString syncId;
			for (int i = syncIds.Length() - 1; i >= 0; --i)
			{
				syncId = (otString)syncIds.GetAt(i);
				otNotificationCenter.Instance().UnregisterObjectForNotification(engine, syncId.GetWCHARPtr());

				engine.RemoveLeadSyncGroupId(syncId);
				engine.RemoveMemberOfSyncGroupId(syncId);
			}
		}

	}

	/**
	 * The engine must be non-null. The bare id is prefixed and then compared with each stored
	 * member id, stopping at the first match.
	 */
	public boolean IsTextEngineMememberOfSyncGroup(TextEngine engine, char[] syncGroupId)
	{
		otString syncId;
		otString actualId = new otString(otNotificationCenter.TextEngineSyncPrefix);
		actualId.Append(syncGroupId);
		boolean memember = false;
		otMutableArray<otObject>  syncGroups = engine.GetMemberOfSyncGroupIds();
		for (int i = 0; !memember && syncGroups != null && i < syncGroups.Length(); i++)
		{
			syncId = (otString)(syncGroups.GetAt(i));
			if (syncId!=null)
			{
				if (syncId.Equals(actualId))
					memember = true;
			}
		}
		return memember;
	}


	// UI sync
	protected TextEngine mEngineForSync;
	/**
	 * Set while this manager itself moves engines, so the location-change notifications those
	 * moves raise do not start another sync.
	 */
	protected boolean mHandlingLocationChangeEvent = false;
	/**
	 * The engine whose first TextEngineFinishedOpening should copy its verse from another engine;
	 * cleared once that sync is attempted.
	 */
	protected TextEngine mTextEngineToSyncOnInitialOpen = null;
	/**
	 * Last location reported by a non-lightweight engine; used when scrolling finishes to perform
	 * the deferred sync.
	 */
	protected otBookLocation mLocationForSync = new otBookLocation();

	public static char[] BIBLE_VIEW_TEXT_ENGINE_SYNC_GROUP_ID = "BibleView\0".toCharArray();
	/**
	 * Both constants hold the same group name, so default engines share the Bible view's group.
	 */
	public static char[]  DEFAULT_TEXT_ENGINE_SYNC_GROUP_ID = "BibleView\0".toCharArray();
	protected static TextEngineManager mInstance = null;

	@Override
	public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData) 
	{

		// Low memory is handled even when windows are not linked; clearing only drops the pool's
		// references, and the engines stay in mTextEngines.
		if (otString.wstricmp(notificationName, otNotificationCenter.LowMemory) == 0)
		{
			// drop the shared engines to free memory
			mSharedTextEngines.Clear();
		}
		else if (otReaderSettings.Instance().GetBoolForId(SettingsKeys.LINK_WINDOWS))
		{
			if (notificationData != null) {
				if (!mHandlingLocationChangeEvent
					&& otString.wstricmp(notificationName, otNotificationCenter.TextEngineLocationChangeEvent) == 0) {
					{
						otArray<otObject> data;

						// A location-change payload is expected to be an array of [engine,
						// location].
						if (notificationData instanceof otArray) {
							otObject castData = (otArray) notificationData;
							data = (otArray < otObject >) castData;
						} else data = null;

						TextEngine engine;
						if (data.GetAt(0) instanceof TextEngine)
							engine = (TextEngine) data.GetAt(0);
						else
							engine = null;

						otBookLocation loc;

						if (data.GetAt(1) instanceof otBookLocation)
							loc = (otBookLocation) data.GetAt(1);

						else loc = null;

						if (engine != null
								&& loc != null
								&& !engine.IsLightweight()) {
							// while scrolling only remember the location; sync once scrolling finishes
							if (engine.IsScrolling()) {
								mLocationForSync.Copy(loc);
								mEngineForSync = engine;
							} else {
								// The engine's ignore flag swallows exactly one location event and
								// is then reset.
								if (engine.IgnoreNextPostSyncEvent())
									engine.SetIgnoreNextPostSyncEvent(false);
								else {
									mLocationForSync.Copy(loc);
									mEngineForSync = engine;
									SyncAllEngines(loc, engine);
								}
							}
						}
					}
				} else if (!mHandlingLocationChangeEvent
						&& otString.wstricmp(notificationName, otNotificationCenter.TextEngineFinishedScrolling) == 0) {
					// The deferred location is synced only if the engine that finished scrolling
					// is the one that recorded it.
					TextEngine engine;

					if (notificationData instanceof TextEngine) {
						otObject castData = (TextEngine) notificationData;
						engine = (TextEngine) castData;
					} else engine = null;

					if (!engine.IsLightweight()
							&& engine == mEngineForSync) {
						SyncAllEngines(mLocationForSync, mEngineForSync);
					}
				} else if (!mHandlingLocationChangeEvent
						&& otString.wstricmp(notificationName, otNotificationCenter.DocumentOpenedEvent) == 0) {
					// A newly opened document makes any remembered location stale.
					mLocationForSync.Clear();
				} else if (!mHandlingLocationChangeEvent
						&& otString.wstricmp(notificationName, otNotificationCenter.TextEngineFinishedOpening) == 0) {
					{
						otObject openedEngine;

						if (notificationData instanceof TextEngine)
							openedEngine = (TextEngine) notificationData;
						else openedEngine = null;

						// A null location sends SyncAllEngines down its initial-open path when
						// this engine is the one waiting for it.
						if (!((TextEngine) openedEngine).IsLightweight()
								&& openedEngine == (otObject) mTextEngineToSyncOnInitialOpen) {
							SyncAllEngines(null, (TextEngine) openedEngine);
						}
					}
				}
			}
		}
	}

	



	/**
	 * One-shot flags: each suppresses a single SyncAllEngines call and is reset by it.
	 */
	protected boolean mIgnoreNextSync = false;
	protected boolean mIgnoreNextSyncForWindow2 = false;

	/**
	 * Pushes loc from sourceEngine to the other engines, or, for the engine waiting on its initial
	 * open, pulls the location from another engine instead.
	 */
	public void SyncAllEngines(otBookLocation loc, TextEngine sourceEngine)
	{


		if (mIgnoreNextSync)
		{
			mIgnoreNextSync = false;
		}
		else if (mIgnoreNextSyncForWindow2 && sourceEngine != null && sourceEngine.GetEngineId() == 2)
		{
			mIgnoreNextSyncForWindow2 = false;
		}
		else
		{
			TextEngine engine = sourceEngine;

			// Initial-open path: the waiting engine is cleared first, so this runs at most once
			// even if a check below returns early. The loc argument is not used here.
			if (mTextEngineToSyncOnInitialOpen == engine)
			{
				mTextEngineToSyncOnInitialOpen = null;
				TextEngine engineWithLocation = null;
				TextEngine e;
				otInt64 engineId;
				int len = mTextEngines.Length();
				for (int i = 0; i < len; i++)
				{
					e = (TextEngine)mTextEngines.GetAt(i);
					engineId = (otInt64)mTextEngineIds.GetAt(i);

					// find the first other text engine that isn't the popup window
					if (e != null && e != engine && engineId != null && engineId.GetValue() != 20)
					{


						engineWithLocation = e;
						break;
					}

				}
				if (engineWithLocation==null)
					return;
				
				if (engine  == null )
							return;

				if (engine.GetDatabase() == null)
					return;

				otBookLocation tempLoc;
				tempLoc = otBookLocation.CreateFromPool();

				engineWithLocation.GetLocation(tempLoc);

				// move the newly opened engine to the verse shown in the other engine
				if (engine.GetDatabase().HasVerseNavigation()
						&& tempLoc.GetBook() > 0
						&& IsSyncOk(engineWithLocation, engine))
				{
					// The flag keeps the resulting location-change notification from being synced
					// back.
					mHandlingLocationChangeEvent = true;
					engine.ChangeLocationVerse(tempLoc.GetBook(), tempLoc.GetChapter(), tempLoc.GetVerse(), false, false);
					mHandlingLocationChangeEvent = false;
				}

				return;
			}

			// A location without a book, such as book 0, only triggers a related-content update
			// for window 1.
			if (loc!=null  && loc.GetBook() > 0)
			{
				// Posting to each lead group id reaches every engine registered as a follower of
				// that group.
				otMutableArray<otObject> syncIds = engine.GetLeadSyncGroupIds();
				otString syncId;
				if (syncIds != null)
				{
					int len = syncIds.Length();
					for (int i = 0; i < len; i++)
					{
						syncId = (otString)syncIds.GetAt(i);
						otNotificationCenter.Instance().PostNotificationWithData(engine, syncId.GetWCHARPtr(), loc);
					}
				}

				// Only windows 1 and 2 push their location directly to other registered engines.
				long eId = engine.GetEngineId();
				if (eId == 1 || eId == 2)
				{
					mHandlingLocationChangeEvent = true;

					otBookLocation tempLoc;
					tempLoc = otBookLocation.CreateFromPool();

					TextEngine e;
					otInt64 engineId;
					int len = mTextEngines.Length();


					for (int i = 0; i < len; i++)
					{
						e = (TextEngine)mTextEngines.GetAt(i);
						engineId = (otInt64)mTextEngineIds.GetAt(i);

						// IsSyncOk returns false for a null engine, so the null checks after it
						// add nothing for e.
						if (IsSyncOk(sourceEngine, e) && e != null && e != engine && engineId != null)
						{
							e.GetLocation(tempLoc);

							// Engines with ids 11, 14, 12 or 16 are always moved; others only if
							// visible, verse-navigable and not already at loc.
							if (engineId.GetValue() == 11
								|| engineId.GetValue() == 14
								|| engineId.GetValue() == 12
								|| engineId.GetValue() == 16
								|| (e != null
								&& e.IsVisible()
								&& e.GetDatabase() != null && e.GetDatabase().HasVerseNavigation()
								&& !tempLoc.Equals(loc))
								)
							{

								e.ChangeLocationVerse(loc.GetBook(), loc.GetChapter(), loc.GetVerse(), false, false);

								if (engineId.GetValue() == 1)
									otNotificationCenter.Instance().PostNotificationOnMainThread(this, otNotificationCenter.RepaintEvent_Win1);
								else if (engineId.GetValue() == 2)
								{
									// in two-way sync, ignore the sync that window 2 will post back
									if (otReaderSettings.Instance().GetWordForId(157) == 0)
										mIgnoreNextSync = true;
									otNotificationCenter.Instance().PostNotificationOnMainThread(this, otNotificationCenter.RepaintEvent_Win2);
								}
								else if (engineId.GetValue() == 20)
									otNotificationCenter.Instance().PostNotificationOnMainThread(this, otNotificationCenter.RepaintEvent_Popup);

							}

						}
					}

					// Sent once after the loop, whether or not any engine moved.
					otNotificationCenter.Instance().PostNotificationOnMainThread(this, otNotificationCenter.UpdateRelatedContentEvent);
					mHandlingLocationChangeEvent = false;
				}
			}
			else
			{
				if (engine.GetEngineId() == 1)
				{
					otNotificationCenter.Instance().PostNotificationOnMainThread(this, otNotificationCenter.UpdateRelatedContentEvent);
				}

			}
		}


	}

	/**
	 * A missing engine on either side means no sync.
	 */
	public boolean IsSyncOk(TextEngine source, TextEngine destination)
	{
		boolean isOk;
		if (source != null && destination != null)
		{
			long sourceId = source.GetEngineId();
			long destinationId = destination.GetEngineId();
			isOk = IsSyncOk(sourceId, destinationId);
		}
		else
			isOk =  false;

		return isOk;
	}

	/**
	 * Mode word 157 selects the direction: 0 syncs both ways except to or from 20, 1 lets only 1
	 * lead 2, 2 lets only 2 lead 1; other values give false. Example: in mode 1, source 1 to 14 is
	 * true (14 is an always-accepted destination), 1 to 2 is true, 2 to 1 is false.
	 */
	public boolean IsSyncOk(long sourceId, long destinationId)
	{
		boolean syncOk =false;
		if (otReaderSettings.Instance().GetBoolForId(SettingsKeys.LINK_WINDOWS))
		{
			syncOk = false;

			// these engines never act as a sync source
			if (sourceId != 11
				&& sourceId != 14
				&& sourceId != 16
				&& sourceId != 12
				)
			{
				if ((destinationId != 11
						&& destinationId != 14
						&& destinationId != 16
						&& destinationId != 12
				))
				{
					if (otReaderSettings.Instance().GetWordForId(157) == 0)
						// both
					{
						if (sourceId == 20
								|| destinationId == 20)
							syncOk = false;
						else
							syncOk = true;
					}
					else if (otReaderSettings.Instance().GetWordForId(157) == 1)
					{
						// window 1 leads window 2
						if (sourceId == 1 && destinationId == 2)
							syncOk = true;
						else
							syncOk = false;
					}
					else if (otReaderSettings.Instance().GetWordForId(157) == 2)
					{
						// window 2 leads window 1
						if (sourceId == 2 && destinationId == 1)
							syncOk = true;
						else
							syncOk = false;
					}
				}
				else
					syncOk = true;
			}
			else
				syncOk = false;
		}
		return syncOk;
	}



	// subclasses implement these
	public abstract TextEngine OpenTextEngineForId(int id);

	public abstract TextEngine OpenPopupTextEngineFromBox(int x, int y, int width, int height, HyperlinkContext hyperlinkContext, boolean pdfInContentView, otManagedAnnotation annotation, TextEngine parentTextEngine);

	public abstract TextEngine OpenPopupTextEngineForMorphHyerlinkFromBox(int x, int y, int width, int height, HyperlinkContext hyperlinkContext, TextEngine parentTextEngine, int childDisplayIndex);




	public void SetIgnoreNextSyncForWindow2(boolean ignore)
	{
		mIgnoreNextSyncForWindow2 = ignore;
	}

	/**
	 * Convenience form that turns off root forms, root and Strong's insertion, and both
	 * skip-conversion options.
	 */
	public otString GetRangeTextForTextEngine(TextEngine engine,
			otBookLocation start,
			otBookLocation end,
			boolean copyVerses,
			boolean recordOffsetBased,
			boolean includedLeadingVerseNumber,
			boolean includeHeadings,
			boolean includeVerseNumbers)

	{
		return GetRangeTextForTextEngine(
				engine,
				start,
				end,
				copyVerses,
				recordOffsetBased,

				false,	// useRootFormsIfAvailable
				false,		// insertRootsAfterWords
				false,		// insertStrongsAfterWords

				includedLeadingVerseNumber,
				includeHeadings,
				false,
				false,
				includeVerseNumbers);

	}

	public otString GetRangeTextForTextEngine(TextEngine engine,
			otBookLocation start,
			otBookLocation end,
			boolean copyVerses,
			boolean recordOffsetBased,

			boolean useRootFormsIfAvailable,
			boolean insertRootsAfterWords,
			boolean insertStrongsAfterWords,

			boolean includedLeadingVerseNumber,
			boolean includeHeadings,

			boolean skipConvertToLookupForm,
			boolean skipConvertToSearchForm,
			boolean includeVerseNumbers)
	{

		// Documents without verse structure or engines with no database get words from rendered
		// text; otherwise the verse parser builds the range text.
		otString rtn = new otString();

		if (engine != null && start != null && end != null)
		{
			otBookLocation loc = otBookLocation.CreateFromPool();
			engine.GetLocation(loc);


			// plain text documents and engines without a database take the words from the rendered text
			if ((engine.GetDocument() != null && engine.GetDocument().IsPlainTextDocument()) || engine.GetDatabase() == null)
			{
				engine.GetWordsFromRenderedText(
						start,
						end,
						rtn,
						useRootFormsIfAvailable,
						insertRootsAfterWords,
						insertStrongsAfterWords);
			}

			else
			{

				if (recordOffsetBased)
					loc.SetVerse(0, 0, 0);

				VerseRangeTextParserListener verseRangeTextParser = new VerseRangeTextParserListener();

				verseRangeTextParser.GetText(
						engine,
						start,
						end,
						rtn,
						copyVerses,

						useRootFormsIfAvailable,
						insertRootsAfterWords,
						insertStrongsAfterWords,

						includedLeadingVerseNumber,
						includeHeadings,

						skipConvertToLookupForm,
						skipConvertToSearchForm,
						includeVerseNumbers);
			}
		}

		// An empty result, including null arguments, is replaced by a localized failure message,
		// so callers never get an empty string.
		if (rtn.Length() == 0)
		{
			rtn.Strcpy(otLocalization.GetInstance().localizeWCHAR("Sorry: verse text copy failed.\0".toCharArray()));
		}

		return rtn;
	}

	public otString GetTotalWordsForTextEngine(
			TextEngine engine,
			otBookLocation start,
			int wordCount,
			boolean captureRawOnly)
		{
		otString rtn = new otString();

		// Unlike the range text, invalid input returns an empty string with no message.
		if (engine == null || start == null || wordCount <= 0)
				return rtn;

		otBookLocation loc = otBookLocation.CreateFromPool();
		engine.GetLocation(loc);


			if (loc.HasRecordOffset())
				loc.SetVerse(0, 0, 0);

			VerseRangeTextParserListener verseRangeTextParser = new VerseRangeTextParserListener();

			// Collects up to wordCount words starting at start; captureRawOnly is passed straight
			// to the parser.
			verseRangeTextParser.GetWords(
					engine,
					start,
					wordCount,
					rtn,
					captureRawOnly
					);


		return rtn;
	}


	public otString GetVerseTextForTextEngine(TextEngine engine, otBookLocation range, int numVerses)
	{
		otString rtn = new otString();

		VerseRangeTextParserListener verseRangeTextParser = new VerseRangeTextParserListener();

		// No argument checks here; the parser gets engine and range as given.
		verseRangeTextParser.GetVerses(engine, range, rtn, numVerses);

		return rtn;



	}

	// helper method to deal with text engine finding upon nav (eg. hyperlinks)
	public void GoToLocationInEngine(otBookLocation location, TextEngine engine)
	{

		// A null location does nothing; a null engine falls back to window 1, created if absent.
		if (location != null)
		{
			if (engine == null)
				engine = GetTextEngineForId(1);

			// History is recorded before any document swap or move, so back returns to the spot
			// before navigation.
			engine.AddCurrentLocationToHistoryAndBackForwardHistory();

		// swap in the document if the location belongs to a different one
		if (location.GetDocId() != 0 && location.GetDocId() != engine.GetDocId())
		{
			// The document id is narrowed to int for the library lookup; a missing or blocked
			// document ends navigation after history was recorded.
			otDocument doc = LibraryData.Instance().GetDocumentFromDocId((int) location.GetDocId());

			if (doc != null && !doc.ShouldBlockAccess())
			{
				engine.Close();
				engine.Open(doc);
			}
			else return;
		}


			if (location.GetAbsoluteRecord() > 0)
			{
				boolean locationChanged = false;
				int record = location.GetAbsoluteRecord();
				int offset = location.GetAbsoluteOffset();
				// the record/offset may be stale if the database was rebuilt since the location was saved
				if (location.GetTimestamp() != 0 && engine.GetDatabase() != null && engine.GetDatabase().GetDataSource() != null && location.GetTimestamp() != engine.GetDatabase().GetDataSource().GetCreationDate())
				{
					// has verse nav
					if (location.GetBook() != 0)
					{
						// A verse location is rebuilt from book, chapter and verse, which do not
						// depend on record positions.
						locationChanged = true;
						engine.ChangeLocationVerse(location.GetBook(), location.GetChapter(), location.GetVerse());
					}
					else
					{
						// Without verse data, the engine rewrites the record and offset held in
						// location, and those values are used for the exact move below.
						engine.GetLJPointBeforeRecordOffset(record, offset, location);
						record = location.GetAbsoluteRecord();
						offset = location.GetAbsoluteOffset();
					}
				}


				if (!locationChanged)
				{
					// change location exact
					engine.ChangeLocationAbsolute(record, offset);
				}
			}
			else if (location.GetBook() > 0)
			{
				otDocument doc = engine.GetDocument();

				// If the engine has no document or its document lacks user-category bit 1, the
				// default Bible for verse hyperlinks is opened first.
				if (doc == null || (doc.GetUserCategories() & 1L) == 0)
				{
					doc = LibraryData.Instance().GetDefaultBibleForVerseHyperlinks();
					engine.Open(doc);
				}

				engine.ChangeLocationVerse(location.GetBook(), location.GetChapter(), location.GetVerse());
			}

			// Tells the engine to add a history event when it next paints.
			engine.bAddHistoryEventOnPaint = true;

			// Repaint is posted to the main thread with the engine as data, so listeners know
			// which engine to redraw.
			otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(this, otNotificationCenter.RepaintEvent, engine);

		}


	}


}
