package core.otData.sql;

import core.otData.sql.android.AndroidSQLDatabase;
import core.otFoundation.application.otApplication;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.logging.IStatusLogger;
import core.otFoundation.object.otObject;
import core.otFoundation.thread.otThreadMutex;
import core.otFoundation.util.otDictionary;
import core.otFoundation.util.otDictionaryCache;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;
import core.otFoundation.util.otWeakReferenceArray;

/*
This is the SQLDatabase abstraction class. It needs to be implemented for
each platform.
*/
public abstract class ISQLDatabase extends otObject
{
	/**
	 * Guards every read and write of mDatabaseConnections; ClearRegisteredConnectionsCaches takes
	 * each connection's mCacheLock while holding it.
	 */
	public static otThreadMutex mDatabaseConnectionsMutex = new otThreadMutex();
	/**
	 * Maps a file name (not the full path) to an otWeakReferenceArray of open connections, so two
	 * files with the same name in different folders share one list.
	 */
	public static otDictionary mDatabaseConnections = new otDictionary();
	public static char[] ClassName() { return "ISQLDatabase\0".toCharArray(); };
	@Override
	public char[] GetClassName() { return "ISQLDatabase\0".toCharArray(); };
	
	/**
	 * Stays -1 until prepOpenedDatabaseForOpenMode stores the caller's flags; bit 2 marks a
	 * writable open.
	 */
	protected int mOpenMode = -1;
	protected otURL mFileUrl = null;	// database file name
	protected otWeakReferenceArray mChangeListeners = null;	// listeners to the database change event
	protected otMutableArray<otObject> mErrorLoggers = null;	// listeners to the error event
	protected otDictionaryCache mCursorCache = null;	// if mCursorCache is null we are not using cache else we cache cursors up to a count that depends on the device group.
	/**
	 * A released cursor is cached only when its getValidCacheVersion() equals this value.
	 */
	protected int mCursorCacheVersion = 0;	// Version of cursor cache. Cursors from another version are not cached.
	protected int mInTransaction = 0;	// Transaction depth.
	/**
	 * Set by the outermost beginTransaction; no SQL is run there, and this class never clears it.
	 */
	protected boolean mBeginTransactionPending = false;
	protected int mHoldDatabaseChangedEvents = 0;	// if mHoldDatabaseChangedEvents > 0 we don't fire any notifications now, but put them in mQueuedDatabaseChangedEvents or set mGenericChangeEventQueued = true
	protected core.otFoundation.util.otMutableArray<otObject> mQueuedDatabaseChangedEvents = null;
	protected boolean mGenericChangeEventQueued = false;
	protected boolean mFiringEventsFromQueue = false;
	protected otThreadMutex mCacheLock = new otThreadMutex();
	
	/// Returns a new instance
	/**
	@return the new instance
	*/
	public static ISQLDatabase CreateInstance()
	{
	
		// Always the Android implementation; no other platform is selected here.
		return new AndroidSQLDatabase();
	
	}
	
	/// Unique id generator
	/**
	@return the new unique id
	*/
	abstract public long generateUniqueId();
	
	/// Opens an SQL database
	/**
	@param fileUrl otURL of database
	@param flags open mode flags
	@return zero if successful otherwise an error code
	*/
	abstract public int open(otURL fileUrl, int flags);
	
	/// Clears the cache
	/**
	*/
	public void clearCache() 
	{
		// Same lock as unlockCursor, so the cache can't be dropped while a cursor is being added
		// to it.
		synchronized (mCacheLock)
		{
			mCursorCache = null;
			mCursorCacheVersion++;
		}
	}

	/// Close the current database
	/**
	*/
	public void close()
	{
		// Deregister before clearing mFileUrl, because the registry is keyed by its file name.
		this.clearCache();
		this.deregisterConnection();
		mFileUrl = null;
	}

	/// Returns the otURL passed in when opened
	/**
	*/
	public otURL getFileURL() { return mFileUrl; }

	/**
	Take opened database and do final prepping.
	- Set encoding
	- Set cache_size
	- Set page_size
	- Set synchronous
	*/
	public boolean prepOpenedDatabaseForOpenMode(int openMode)
	{
		boolean bRet = true;
		mOpenMode = openMode;
		// Requires a prior successful open; a null mFileUrl throws here.
		otString fileString = mFileUrl.GetPathAndFileName();
		
		// Hold change events while the database is being configured.
		this.beginTransaction();
		
		// Set encoding to utf-16 on writable databases.
		if ( ((mOpenMode & 2) == 2) && (this.execute("PRAGMA encoding=\"UTF-16le\"\0".toCharArray()) == false) )
		{
			otString messageString = new otString("Failed to set utf-16 pragma on database:\n\0".toCharArray());
			messageString.Append(fileString);
			messageString.Append("\nsqlite3_errmsg: \0".toCharArray());
			messageString.Append(this.getLastSQLErrorString());
			this.fireDatabaseErrorLoggingEvent(1073741824L, true, messageString);
			bRet = false;
		}
		
		// Set our cache size to sufficiently high number that way we can
		// keep all cursor data in memory.
		if (this.execute("PRAGMA cache_size=1024\0".toCharArray()) == false) 
		{
			otString messageString = new otString("Failed to set cache-size on database:\n\0".toCharArray());
			messageString.Append(fileString);
			messageString.Append("\nsqlite3_errmsg: \0".toCharArray());
			messageString.Append(this.getLastSQLErrorString());
			this.fireDatabaseErrorLoggingEvent(1073741824L, true, messageString);
			bRet = false;
		}
		
		// Set page size to 4096.
		if (this.execute("PRAGMA page_size=4096\0".toCharArray()) == false) 
		{
			otString messageString = new otString("Failed to set cache-size on database:\n\0".toCharArray());
			messageString.Append(fileString);
			messageString.Append("\nsqlite3_errmsg: \0".toCharArray());
			messageString.Append(this.getLastSQLErrorString());
			this.fireDatabaseErrorLoggingEvent(1073741824L, true, messageString);
			bRet = false;
		}
		
		// End the transaction begun near the top of the method.
		this.endTransaction();

		// Use PRAGMA synchronous=NORMAL instead of the default.
		if (this.execute("PRAGMA synchronous=NORMAL\0".toCharArray()) == false) 
		{
			// Runs after endTransaction, outside the begin/end pair that holds change events.
			otString messageString = new otString("Failed to set PRAGMA synchronous=NORMAL on database:\n\0".toCharArray());
			messageString.Append(fileString);
			messageString.Append("\nsqlite3_errmsg: \0".toCharArray());
			messageString.Append(this.getLastSQLErrorString());
			this.fireDatabaseErrorLoggingEvent(1073741824L, true, messageString);
			bRet = false;
		}

		// Equivalent to returning bRet.
		if (bRet == false) 
		{
			return false;
		}

		return true;
	}
	
	/// Deregister this DB connection
	/**
	*/
	public void deregisterConnection()
	{
		// Connections without a file URL, path or non-empty file name are never registered, so
		// there is nothing to remove.
		if (mFileUrl != null && mFileUrl.GetPathAndFileName() != null && mFileUrl.GetFileName().Length() > 0) 
		{	
			synchronized (mDatabaseConnectionsMutex)
			{
				// An absent key yields null, which fails instanceof, so there is nothing to
				// remove.
				otWeakReferenceArray array = (mDatabaseConnections.GetObjectForKey(mFileUrl.GetFileName()) instanceof otWeakReferenceArray) ? (otWeakReferenceArray)mDatabaseConnections.GetObjectForKey(mFileUrl.GetFileName()) : null;
				if (array != null) 
					array.Remove(this);
			}
		}
	}

	/// Register this DB connection
	/**
	*/
	public void registerConnection()
	{
		if (mFileUrl != null && mFileUrl.GetPathAndFileName() != null && mFileUrl.GetFileName().Length() > 0)
		{
			synchronized (mDatabaseConnectionsMutex)
			{
				// An absent key yields null, so the list is created on first registration.
				otWeakReferenceArray array = (mDatabaseConnections.GetObjectForKey(mFileUrl.GetFileName()) instanceof otWeakReferenceArray) ? (otWeakReferenceArray)mDatabaseConnections.GetObjectForKey(mFileUrl.GetFileName()) : null;
				if (array == null) 
				{
					array = new otWeakReferenceArray();
					mDatabaseConnections.AddObjectForKey(array, mFileUrl.GetFileName());
				}			
				// Weak references don't keep closed or dropped connections alive;
				// AddUniqueInstance keeps a repeated register from adding a second entry.
				array.AddUniqueInstance(this);
			}
		}
	}

	/**
	 * Drops the cursor caches of every registered connection to this file name, for example after
	 * another connection changed it.
	 */
	public static void ClearRegisteredConnectionsCaches(otString fileName)
	{
		synchronized (mDatabaseConnectionsMutex)
		{
			otWeakReferenceArray array = (mDatabaseConnections.GetObjectForKey(fileName) instanceof otWeakReferenceArray) ? (otWeakReferenceArray)mDatabaseConnections.GetObjectForKey(fileName) : null;
			if (array != null) 
			{
				int capacity = array.Length();
				for ( int i = 0; i < capacity; i++)
				{
					// Entries whose connection has been collected fail instanceof and are skipped.
					ISQLDatabase db = (array.GetAt(i) instanceof ISQLDatabase) ? (ISQLDatabase)array.GetAt(i) : null;
					if (db != null)
					{
						db.clearCache();
					}
				}
			}
		}
	}

	/// Execute a statement that doesn't require args and doesn't return results
	/**
	@return true if successful
	*/
	public boolean execute(char[] stmt)
	{
		// All execute overloads funnel into the abstract executeWithBindArgs; null args means
		// nothing is bound.
		otString s = new otString(stmt);
		return executeWithBindArgs(s, (otSQLArgs)null);
	}

	/// Execute a statement with optional otSQLArgs that doesn't return results
	/**
	@return true if successful
	*/
	public boolean executeWithBindArgs(char[] stmt, otSQLArgs args)
	{
		otString s = new otString(stmt);
		return executeWithBindArgs(s, args);
	}

	/// Execute a statement that doesn't require args and doesn't return results
	/**
	@return true if successful
	*/
	public boolean execute(otString stmt)
	{
		return executeWithBindArgs(stmt, (otSQLArgs) null);
	}

	/// Execute a statement that doesn't return results with optional otSQLArgs
	/**
	@return true if successful
	*/
	public abstract boolean executeWithBindArgs(otString stmt, otSQLArgs args);
	
	/// Returns the error code for last database error
	/**
	*/
	public abstract int getLastSQLError();

	/// Returns the string description of latest error
	/**
	*/
	public abstract otString getLastSQLErrorString();

	/// Returns the extended error code for the last operation.
	/**
	@return the extended error code for last database error
	*/
	public abstract int getLastSQLExtendedError();

	/// Run query and return a cursor
	/**
	@return the result as a ISQLCursor
	*/
	public ISQLCursor query(char[] query)
	{
		otString s = new otString(query);
		return queryWithBindArgs(s, (otSQLArgs)null);
	}

	/// Run cursor query and return cursor
	/**
	@return the result as a ISQLCursor
	*/
	public ISQLCursor queryWithBindArgs(char[] query, otSQLArgs args)
	{
		otString s = new otString(query);
		return queryWithBindArgs(s, args);
	}

	/// Run cursor query and return cursor
	/**
	@return the result as a ISQLCursor
	*/
	public ISQLCursor query(otString query)
	{
		return queryWithBindArgs(query, (otSQLArgs) null);
	}

	/// Run cursor query with bound parms and return cursor
	/**
	@return the result as a ISQLCursor
	*/
	public abstract ISQLCursor queryWithBindArgs(otString query, otSQLArgs args);

	/// Insert record into given table
	/**
	@return the result of the insert
	*/
	public long insert(char[] table, otSQLContentValues cVals)
	{
		otString s = new otString(table);
		return this.insert(s, cVals);
	}

	/// Insert record into given table
	/**
	@return the result of the insert
	*/
	public abstract long insert(otString table, otSQLContentValues cVals);

	/// Update a table based on supplied where clause and ContentValues
	/**
	@return the result as number of rows affected
	*/
	public long update(char[] table, otSQLContentValues cVals, otString where, otSQLArgs args)
	{
		otString s = new otString(table);
		return this.update(s, cVals, where, args);
	}

	/// Update a table based on supplied where clause and ContentValues
	/**
	@return the result as number of rows affected
	*/
	public long update(otString table, otSQLContentValues cVals, char[] where, otSQLArgs args)
	{
		otString s = new otString(where);
		return this.update(table, cVals, s, args);
	}

	/// Update a table based on supplied where clause and ContentValues
	/**
	@return the result as number of rows affected
	*/
	public long update(char[] table, otSQLContentValues cVals, char[] query, otSQLArgs args)
	{
		otString t = new otString(table);
		otString w = new otString(query);
		return this.update(t, cVals, w, args);
	}

	/// Update a table based on supplied where clause and ContentValues
	/**
	@return the result as number of rows affected
	*/
	public abstract long update(otString table, otSQLContentValues cVals, otString where, otSQLArgs args);
	
	/// Release cursor because we're done with cursor operations.
	/**
	On the main thread the cursor is reset and, if requested and allowed,
	stored in the cursor cache.
	*/
	public void unlockCursor(ISQLCursor cursor, boolean shouldCacheStatement)
	{
		// Off the main thread, or with a null cursor, nothing is reset or cached.
		if (otApplication.Instance().IsMainThread() && cursor != null) 
		{
			synchronized(mCacheLock)
			{
				// Lazily alloc a cache the first time we actually have to use it.
				if (mCursorCache == null) 
				{
					// Cache size depends on the device group.
					int physicalMemoryInMB = otDevice.Instance().getDeviceGroupLevel();
					// Level 0 gives 16 entries, 1 gives 32, 2 gives 64, 3 gives 128; any other
					// level gives 32.
					int maxItemCount = 16;
					
					switch (physicalMemoryInMB) 
					{
						case 0:
							maxItemCount = 16;
							break;
						case 1:
							maxItemCount = 32;
							break;
						case 2:
							maxItemCount = 64;
							break;
						case 3:
							maxItemCount = 128;
							break;
						default:
							maxItemCount = 32;
							break;
					}
					
					mCursorCache = new otDictionaryCache(maxItemCount);
					// Bumped on every creation so cursors stamped with another version are not
					// added to this cache.
					mCursorCacheVersion++;	// mDB cache has now been updated so increase the version
				} 
				
				if (shouldCacheStatement && cursor.getValidCacheVersion() == mCursorCacheVersion) 
				{
					// We need to reset cursor to allow rebinding of data
					cursor.reset();
					
					if (cursor.CursorShouldBeCached()) 
					{
						// Cursors that are not otObjects are reset but never cached; entries are
						// keyed by GetHash().
						otObject cursorObject = (cursor instanceof otObject) ? (otObject)cursor : null;

						// Cache the cursor
						if (cursorObject != null) mCursorCache.AddObjectForKey(cursorObject, cursorObject.GetHash());
					}
				}
			}
		}
	}

	/// Hold or relax firing of events based on boolean value
	/**
	Holds are counted. When the last hold is released the queued
	change events are fired.
	*/
	public void holdDatabaseChangedEvents(boolean hold)
	{
		// Holds nest and must be released in pairs: nothing fires until the count returns to zero.
		if (hold) 
		{
			mHoldDatabaseChangedEvents++;
		} 
		else 
		{
			mHoldDatabaseChangedEvents--;
			
			if (mHoldDatabaseChangedEvents == 0) 
			{
				// fire the events now
				if (mGenericChangeEventQueued) 
				{
					// The count is already zero, so this reaches the listeners directly instead of
					// queueing.
					this.fireDatabaseChangedEvent(null, -1);
					mGenericChangeEventQueued = false;
				} 
				else if (mQueuedDatabaseChangedEvents != null) 
				{
					// While set, beginTransaction adds no hold, so transactions that listeners
					// start during the replay don't queue events again.
					mFiringEventsFromQueue = true;
					for (int i = 0; i < mQueuedDatabaseChangedEvents.Length(); i++)
					{
						// Only otSQLDatabaseChangeEvent objects are ever queued, so the cast never
						// yields null here.
						otSQLDatabaseChangeEvent event = (mQueuedDatabaseChangedEvents.GetAt(i) instanceof otSQLDatabaseChangeEvent) ? (otSQLDatabaseChangeEvent)mQueuedDatabaseChangedEvents.GetAt(i) : null;
						this.fireDatabaseChangedEvent(event.GetTableName(), event.GetRowId());
					}
					if (mQueuedDatabaseChangedEvents != null) 
						mQueuedDatabaseChangedEvents = null;
					mFiringEventsFromQueue = false;
				}
			}
		}
	}

	/// Parse for the table name after " FROM " in the statement and fire
	/// a change event for it, or a generic one if none is found
	/**
	*/
	public void fireDatabaseChangedEventForExecuteStmt(otString stmt)
	{
		otString tableName = null;
		// Matching is case-sensitive and needs spaces on both sides of FROM. For "DELETE FROM
		// notes WHERE id=1" the match is at 6, fromTerm becomes 12 (6 is the length of " FROM "),
		// and the next space is at 17.
		int fromTerm = stmt.IndexOfSubstring(0, " FROM \0".toCharArray());
		if (fromTerm > 0) 
		{
			fromTerm += 6;
			int nextSpace = stmt.IndexOf(fromTerm, ' ');
			if (nextSpace > fromTerm) 
			{
				tableName = stmt.CreateSubString(fromTerm, nextSpace);
			}
		}
		
		this.fireDatabaseChangedEvent(tableName, -1);
	}

	/// Notify listeners to changes in DB
	/**
	@param tableName if null consider all tables otherwise just one table
	@param rowId if <0 consider all rows otherwise just one row
	*/
	public void fireDatabaseChangedEvent(otString tableName, long rowId)
	{
		// Every change, held or not, drops this connection's cursor cache first.
		this.clearCache();
		
		if (mHoldDatabaseChangedEvents > 0) 
		{
			// A null or empty table name means all tables. It supersedes any queued per-table
			// events, and later ones are ignored until it fires.
			if (tableName == null || tableName.Length() == 0) 
			{
				// Set flag to fire generic event later
				mGenericChangeEventQueued = true;
				
				// We need to drop existing queue items because generic includes those
				mQueuedDatabaseChangedEvents = null;
			} 
			else 
			{
				if (!mGenericChangeEventQueued) 
				{
					if (mQueuedDatabaseChangedEvents == null) mQueuedDatabaseChangedEvents = new otMutableArray<otObject>();

					otSQLDatabaseChangeEvent dbEvent = new otSQLDatabaseChangeEvent(tableName, rowId);
					mQueuedDatabaseChangedEvents.AddUniqueObject(dbEvent);
				}
			}
		} 
		else 
		{
			// Notify each listener of the change
			if (mChangeListeners != null) 
			{
				// Listeners are weakly held; collected entries fail instanceof and are skipped.
				for (int i = 0; i < mChangeListeners.Length(); i++)
				{
					ISQLDatabaseChangeListener listener = (mChangeListeners.GetAt(i) instanceof ISQLDatabaseChangeListener) ? (ISQLDatabaseChangeListener)mChangeListeners.GetAt(i) : null;
					if (listener != null) 
						listener.RowInTableChanged(tableName, rowId);
				}
			}
		}
	}

	/// Notify error loggers of an event in DB
	/**
	 */
	public void fireDatabaseErrorLoggingEvent(long eventCode, boolean isError, otString messageAsNSError)
	{
		// Unlike change listeners, status loggers are held in a plain array.
		if (mErrorLoggers != null)
		{
			for (int i = 0; i < mErrorLoggers.Length(); i++)
			{
				IStatusLogger listener = (mErrorLoggers.GetAt(i) instanceof IStatusLogger) ? (IStatusLogger)mErrorLoggers.GetAt(i) : null;
				if (listener != null) 
					listener.LogSyncEvent(eventCode, isError, messageAsNSError == null ? null : messageAsNSError.toString());
			}
		}
	}

	/// Add a listener of changes to this DB.
	/**
	 @param listener object that will be notified of changes to db
	*/
	public void addChangeListener(ISQLDatabaseChangeListener listener)
	{
		// Objects that are not otObjects are ignored, and nothing prevents adding the same
		// listener twice.
		if (mChangeListeners == null) mChangeListeners = new otWeakReferenceArray();
		otObject object = (listener instanceof otObject) ? (otObject)listener : null;		
		
		if (object != null)
			mChangeListeners.Append(object);
	}

	/// Remove a listener of changes to this DB.
	/**
	 @param listener object that will be notified of changes to db
	 */
	public void removeChangeListener(ISQLDatabaseChangeListener listener)
	{
		otObject object = (listener instanceof otObject) ? (otObject)listener : null;	
		if (object != null && mChangeListeners != null) 
			mChangeListeners.Remove(object);
	}

	/// Add a status logger to this DB.
	/**
	 @param listener object that will be notified of logging events
	 */
	public void addStatusLogger(IStatusLogger listener)
	{
		if (mErrorLoggers == null) mErrorLoggers = new otMutableArray<otObject>();
		otObject object = (listener instanceof otObject) ? (otObject)listener : null;
		
		if (object != null)
			mErrorLoggers.Append(object);
	}
	
	/// Remove a status logger from this DB.
	/**
	 @param listener object that will be notified of logging events
	 */
	public void removeStatusLogger(IStatusLogger listener)
	{
		otObject object = (listener instanceof otObject) ? (otObject)listener : null;
		if (object != null && mErrorLoggers != null) 
			mErrorLoggers.Remove(object);
	}
	
	/// Start a transaction
	/**
	 @return always true
	*/
	public boolean beginTransaction()
	{
		// The hold added here is released only by a matching holdDatabaseChangedEvents(false).
		if (!mFiringEventsFromQueue)
			this.holdDatabaseChangedEvents(true);

		// The first level marks the actual begin as pending
		if (mInTransaction == 0)
		{
			mBeginTransactionPending = true;
			mInTransaction++;
		}
		else
		{
			mInTransaction++;
		}
		// Never fails; always returns true.
		return true;
	}
	
	/// Ends a transaction
	/**
	@return result of commit transaction
	*/
	public abstract boolean endTransaction();

	/// Rolls back the current transaction
	/**
		@return true if everything ok, otherwise false
	*/
	public boolean rollbackAndEndTransaction()
	{
		// Changes neither mInTransaction nor the change-event hold count.
		return execute("ROLLBACK\0".toCharArray());
	}

	/**
	Asks SQLite to release as much memory as it can.
	*/
	public void shrinkMemory()
	{
		execute("PRAGMA shrink_memory\0".toCharArray());
		return;
	}

	@Override
	public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData)
	{
		// The notification data is compared with this connection's own file name.
		if( mFileUrl != null && mFileUrl.GetFileName() != null && notificationData != null && notificationData instanceof otString )
		{
			otString notificationFileName = (otString)notificationData;
			otString mineName = new otString(notificationFileName);
			
			if( otString.wstricmp(notificationName, otNotificationCenter.ManagedDataUpdatedOnOtherThread) == 0 )
			{
				if( mFileUrl.GetFileName().Equals(mineName) )
					fireDatabaseChangedEvent(null, -1);
			}
		}
		else if( otString.wstricmp(notificationName, otNotificationCenter.LowMemory) == 0 )
		{
			this.shrinkMemory();
		}
	}

	public ISQLDatabase()
	{
		// Observe data updates from other threads and low memory warnings.
		otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.ManagedDataUpdatedOnOtherThread);
		otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.LowMemory);	
	}
}
