/*
 * Manages one data set's SQLite-backed DataContext and the background sync service that works on
 * it. InitContextManager must run first: it creates the context, registers it with
 * CustomerDataStore, opens the store, runs the upgrade hooks and checks the stored version.
 * Methods such as RegisterAsSyncable, GetCurrentDatabaseVersion and QueryRows dereference
 * mManagedDataContext without a null check. RegisterAsSyncable then starts a BackgroundSyncService
 * and enrolls this object with SyncManager. ManagedDataNeedsSync and ShouldSyncNow decide when a
 * sync is queued and allowed to run, using the hold count, the force flag and the priority
 * interval. Relationship helpers query mapping tables described by the data model's
 * SortableColumn, and most shared state is guarded by mLock.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;

/**
 * Subclasses supply the data model and the expected schema version, and can override the two
 * upgrade hooks that InitContextManager calls around initDataManager.
 */
public abstract class ManagedDataSyncBase extends OTBaseObject implements SyncClientDatabaseListener, core.otData.managedData.otManagedDataManager
{
   // Constants
   public static final int SYNC_PRIORITY_VERY_HIGH = 10 * 1000;							///< Very high priority: 10 seconds
   /**
    * Priorities are minimum milliseconds since the last ManagedDataNeedsSync before ShouldSyncNow
    * allows a sync; this one needs more than 30000 ms to pass.
    */
   public static final int SYNC_PRIORITY_HIGH = 30 * 1000;   							///< High priority: 30 seconds
   public static final int SYNC_PRIORITY_MEDIUM = 60 * 1000;							///< Med priority: 1 minute
   public static final int SYNC_PRIORITY_LOW = 90 * 1000;								///< Low priority: 90 seconds
   public static final int SYNC_PRIORITY_VERY_LOW = 5 * 60 * 1000;						///< Very low priority; 5 minutes
   
   /**
    * GetStatusCodeFromString maps sync log state strings to these codes and returns
    * SYNC_UNKNOWN_STATUS_CODE for any state it does not recognise.
    */
   public static final int SYNC_CANCELLED_STATUS_CODE = -2;	    ///< Sync status code indicating we cancelled
   public static final int SYNC_UNKNOWN_STATUS_CODE = -1;		///< Sync status code indicating an unknown reason for failure to sync
   public static final int SYNC_FAILED_STATUS_CODE = 0;		    ///< Sync status code indicating sync attempt was unsuccessful
   public static final int SYNC_SUCCESS_STATUS_CODE = 1;		///< Sync status code indicating sync attempt succeeded
   public static final int SYNC_OFFLINE_STATUS_CODE = 2;		///< Sync status code indicating we didn't attempt sync because we're offline
   
   /**
    * GetAssociatedObjectIds skips sorting only for MANAGED_DATA_IGNORE_SORT and sorts ascending
    * only for exactly 1, so any other value, such as -1 or 5, sorts descending.
    */
   public static final int MANAGED_DATA_SORT_ASC = 1;
   public static final int MANAGED_DATA_IGNORE_SORT = 0; 
   public static final int MANAGED_DATA_SORT_DESC = -1; 
	
   
   // Key used for storing the data version in the metadata table
   protected static final String METADATA_MANAGED_DATA_VERSION_KEY_WCHAR = "data_version";
   
   /**
    * Returns SYNC_UNKNOWN_STATUS_CODE for null or unmatched text. For example, a "locked" state
    * string falls through every branch and yields -1.
    */
   public static int GetStatusCodeFromString( TextString status )
   {
      int statusCode = SYNC_UNKNOWN_STATUS_CODE;
      
      if ( status != null )
      {
         if ( status.equalsString( "success", true ) )
         {
            statusCode = SYNC_SUCCESS_STATUS_CODE;
         }
         else if ( status.equalsString( "failed", true ) )
         {
            statusCode = SYNC_FAILED_STATUS_CODE;
         }
         else if ( status.equalsString( "cancelled", true ) )
         {
            statusCode = SYNC_CANCELLED_STATUS_CODE;
         }
         else if ( status.equalsString( "offline", true ) )
         {
            statusCode = SYNC_OFFLINE_STATUS_CODE;
         }
      }
      
      return statusCode;
   }
   
   /**
    * The data set name is reduced to its file name and looked up with no parent context. A store
    * that does not exist counts as success, and the callback is not invoked. Otherwise
    * SqliteDatabase.migrateEncoding produces the result.
    */
   public static boolean MigrateEncoding( String managedDataSetName, ValueCallback2 callback )
   {
      // Strip the prefix off the data set name:
      TextString installationPath = StripDataSetName( new TextString( managedDataSetName ) ); 
      
      // Check if the file exists - 
      final FileEntry storeFile = DataContext.lookupFile( null, installationPath );
      
      // If the file doesn't exist, then there is nothing to migrate (an older version that never made this
      // store): no failure, and the callback is not called
      if ( storeFile == null ) 
         return true;      
      
      return SqliteDatabase.migrateEncoding(storeFile, callback);
   }
   
   /**
    * True only when the store file exists and SqliteDatabase reports that it is not UTF-8. A
    * missing file reports that no migration is needed.
    */
   public static boolean NeedsToMigrateEncoding( String managedDataSetName )
   {
      // Strip the prefix off the data set name:
      TextString installationPath = StripDataSetName( new TextString( managedDataSetName ) ); 
      
      // Check if the file exists - 
      final FileEntry storeFile = DataContext.lookupFile( null, installationPath );
      
      // If the file doesn't exist, then there is nothing to migrate 
      if ( storeFile == null ) 
         return false;
      
      // The two guards cover both "no file" and "already UTF-8" before the remaining case returns
      // true.
      if ( !SqliteDatabase.isNotUtf8( storeFile ) ) 
         return false;
      
      return true;
   }

   // Private class data
   protected Object mLock = new Object();
   
   /**
    * Volatile so that GetManagedDataContext and PerformFetchRequest can read it without mLock. It
    * is assigned in InitContextManager before the store is opened, so the init steps that follow
    * can reach it.
    */
   protected volatile DataContext   mManagedDataContext = null; ///< DataContext object for the database we're managing
   
   /**
    * Null until RegisterAsSyncable runs. It is replaced by SyncClientDatabaseHandleChanged and
    * cleared by SyncClientDatabaseHandleWillChange.
    */
   protected BackgroundSyncService mBackgroundSyncThread = null;
   
   /**
    * Value that OverrideDefaultBackgroundSyncPriority falls back to when it is given a
    * non-positive priority. RegisterAsSyncable sets it.
    */
   protected int mDefaultBackgroundSyncPriority = SYNC_PRIORITY_MEDIUM;  ///< Default priority for the managed data set
   protected int mBackgroundSyncPriority = SYNC_PRIORITY_MEDIUM;   ///< Priority for the managed data set
   
   protected TextString mManagedDataSetName; ///< Used internally for tracking ids etc.
   protected TextString mManagedDataSetNameForUI; ///< Used in UI display
   
   /**
    * Lets ShouldSyncNow skip the canSync check and the priority interval. SyncInBackgroundThread
    * clears it.
    */
   protected boolean mForceNextSync; ///< When set to true, forces the next managed data sync to trigger
   /**
    * Number of outstanding ObtainSyncHold calls. While it is above zero, ShouldSyncNow always
    * answers false.
    */
   protected int mSyncHoldCount;
   /**
    * The set name minus its first eight characters, as produced by StripDataSetName. It is used to
    * open the store and to name the sync service.
    */
   protected TextString mDatabaseName;
   /**
    * Stays true after the first ManagedDataNeedsSync, so later calls enqueue again only when
    * ignoreOfflineMode is set. SyncInBackgroundThread resets it.
    */
   protected boolean mNeedsSync;

   /**
    * Set only once RegisterAsSyncable has given the database an owner. It gates the service
    * rebuild in the two database-handle callbacks.
    */
   protected boolean mRegisteredAsSyncable;
   
   /**
    * UTC milliseconds of the last ManagedDataNeedsSync call. ShouldSyncNow measures the priority
    * interval from this value.
    */
   protected long mLastModifiedTimeStamp;
   /**
    * Version read from the metadata table at the start of initDataManager. It keeps the
    * pre-upgrade value after the expected version has been written.
    */
   protected int mPreviousDatabaseVersion;
   
   public ManagedDataSyncBase( String managedDataSetName, String managedDataSetNameForUI )
   {      
      // Both names are stored unchanged. Only the internal name is stripped to derive
      // mDatabaseName.
      mManagedDataSetName = new TextString( managedDataSetName );
      mManagedDataSetNameForUI = new TextString( managedDataSetNameForUI );
      
      mForceNextSync = false;
      mSyncHoldCount = 0;
      
      mDatabaseName = StripDataSetName( mManagedDataSetName );
      mNeedsSync = false;

      mRegisteredAsSyncable = false;
      
      mLastModifiedTimeStamp = 0;
      mPreviousDatabaseVersion = 0;
   }
   
   public abstract NotificationTableRegistry GetDataModel();
   public abstract int GetExpectedVersion();


   /**
    * Drops the first eight characters. For example, a 12-character name yields its last four. A
    * name shorter than eight characters is passed straight to substringOf.
    */
   public static TextString StripDataSetName(TextString managedDataSetName )
   {
      final int kToStrip = 8;
      return managedDataSetName.substringOf( kToStrip, managedDataSetName.value.length() );
   }
   
   /**
    * An existing mapping makes this return true without linking again, so repeated calls do not
    * add duplicate links. Null on either side returns false.
    */
   public boolean AssociateManagedDataObjects( ManagedObject  lhsObject, ManagedObject  rhsObject )
   {
      if ( lhsObject == null || rhsObject== null ) 
         return false;
      
      if ( IsObjectMappedToObjectInTable( lhsObject, rhsObject.GetObjectId(), rhsObject.GetTableName() ) )
         return true;
      
      DataContext toUse;
      
      synchronized( mLock )
      {
         // Only the read of the context is locked, and linkRecords then runs outside mLock.
         toUse = mManagedDataContext;
      }
      
      return toUse.linkRecords( lhsObject, rhsObject );
   }
   
   /**
    * The service reference is copied under mLock and the wait happens after the lock is released,
    * so other threads can still use this object while this one blocks. Without a service the call
    * returns at once.
    */
   public void BlockWhileSyncInProgress( int timeOutMs )
   {
      BackgroundSyncService theService;
      
      synchronized( mLock )
      {
         theService = mBackgroundSyncThread;
      }
      
      if ( theService != null )
      {
         theService.BlockWhileSyncInProgress( timeOutMs );
      }
   }
   
   /**
    * Targets the relation's table (columnName). When the associated table is keyed by id, rows are
    * matched on "id = ?". Otherwise they are matched on the column that getSortColumnFor gives for
    * the input object's table, with the input object's id as the single bound value.
    */
   public QueryBuilder BuildFetchRequestForAssociatedObjects( ManagedObject  inObject, SortableColumn mappingString )
   {
      QueryBuilder fetchRequest = new QueryBuilder();
      fetchRequest.tableName = mappingString.columnName;
      
      // The input object is on the right-hand side when its table name matches sourceColumn. This
      // decides which of leftKeyIsId and rightKeyIsId applies.
      boolean bDoingRightSideMapping = inObject.GetTableName().equalsString( mappingString.sourceColumn, true );
      
      boolean bAssociatedObjectTableHasId = ( bDoingRightSideMapping  && mappingString.leftKeyIsId ) || ( !bDoingRightSideMapping && mappingString.rightKeyIsId );
      
      if ( bAssociatedObjectTableHasId )
      {
         TextString theFieldName = new TextString( "id = ? ");
         ValueArray whereClauseObjects = new ValueArray();
         whereClauseObjects.addLong( inObject.GetObjectId() );
         
         WhereClauseBuilder whereClause = new WhereClauseBuilder( theFieldName, whereClauseObjects );
         fetchRequest.whereClause = whereClause;
      }
      else
      {
         String theFieldName = mappingString.getSortColumnFor( inObject.GetTableName() );
         MutableOTString sqlString = new MutableOTString( theFieldName );
         sqlString.appendString( " = ? " );
         
         ValueArray whereClauseObjects = new ValueArray();
         whereClauseObjects.addLong( inObject.GetObjectId() );
         
         WhereClauseBuilder whereClause = new WhereClauseBuilder( sqlString, whereClauseObjects );
         fetchRequest.whereClause = whereClause;
      }
      
      return fetchRequest;
   }
   
   /**
    * Waits up to maxWaitInMs only when a service exists and is running. Otherwise it returns
    * immediately.
    */
   public void CancelSyncServiceTaskRequested( int maxWaitInMs )
   {
      BackgroundSyncService toCancel;
      
      synchronized( mLock )
      {
         toCancel = mBackgroundSyncThread;
      }
      
      if ( toCancel != null )
      {
         if ( toCancel.IsRunning() )
         {
            toCancel.RequestCancelAndWait( maxWaitInMs );
         }
      }
   }
   
   /**
    * When the objects are not mapped there is nothing to remove, and the method reports success.
    * Null on either side returns false.
    */
   public boolean DeassociateManagedDataObjects( ManagedObject lhsObject, ManagedObject rhsObject )
   {
      if ( lhsObject == null || rhsObject == null ) 
         return false;
      
      if ( !IsObjectMappedToObjectInTable( lhsObject, rhsObject.GetObjectId(), rhsObject.GetTableName() ) )
         return true;
      
      synchronized( mLock )
      {
         return mManagedDataContext.deassociateObjects( lhsObject, rhsObject );
      }
   }
   
   public  void ForceNextSync()
   {
      synchronized( mLock )
      {
         mForceNextSync = true;
      }
   }
   
   /**
    * Returns null, not an empty array, when there is no context, an argument is null, or no
    * associated object survives. The ids are collected in fetch order, so the sort descriptors set
    * here decide their order.
    */
   public  QueryResult2 GetAssociatedObjectIds( ManagedObject  inObject, TextString mappedTableName, int sortDirection )
   {
      JsonArray toReturn = null;
      
      DataContext mdc;
      
      synchronized( mLock )
      {
         mdc = mManagedDataContext;
      }
      
      // Input validations
      if ( mdc == null ) return toReturn;
      if ( inObject == null || mappedTableName == null ) return toReturn;
      
      // The relation is looked up from the data model with the input table first, and the same
      // SortableColumn drives both the query and the id extraction below.
      SortableColumn mappingStrings = GetMappingTableStringsForTables( inObject.GetTableName(), mappedTableName );
      QueryBuilder fetchRequest = BuildFetchRequestForAssociatedObjects( inObject, mappingStrings );
      if ( sortDirection != MANAGED_DATA_IGNORE_SORT )
      {
         SetSortDescriptorsForFetchRequest( fetchRequest, inObject.GetTableName(), mappingStrings, (sortDirection == MANAGED_DATA_SORT_ASC) );
      }
      
      // Fetch all mapping objects associated with inObject
      QueryResult2 objects = mdc.query(fetchRequest, false);
      
      for ( int i = 0, sz = objects.items.size(); i < sz; ++i )
      {
         // Each row's TimestampId value is the id of a row in the relation table, which is then
         // loaded as a full object.
         TimestampId next = (TimestampId)objects.get( i );
         
         if ( next == null )
            continue;
         
         long objectId = next.value;
         TextString mtn = new TextString( mappingStrings.columnName );
         
         ManagedObject relatedObject = mdc.findObject(objectId, mtn, false, this );
         if ( relatedObject != null )
         {
            boolean bDoingRightSideMapping = inObject.GetTableName().equalsString( mappingStrings.sourceColumn, true );
            
            long idToFetch;
            
            // Mapping tables, and relation tables keyed by id on the associated side, store the
            // other object's id in the column for mappedTableName. Otherwise the related row's own
            // id column is used.
            if ( mappingStrings.hasMappingTable || ( bDoingRightSideMapping && mappingStrings.leftKeyIsId ) || ( !bDoingRightSideMapping && mappingStrings.rightKeyIsId ) )
            {
               idToFetch = relatedObject.getInt64AtColumnNamed( mappingStrings.getSortColumnFor( mappedTableName ) );
            }
            else
            {
               idToFetch = relatedObject.getInt64AtColumnNamed( "id" );
            }
            
            // We made it here, have an id field for this object.
            // lastly, check to make sure this object has not been
            // marked deleted
            if ( mdc.objectExists( idToFetch, mappedTableName, false ) )
            {
               if ( toReturn == null ) toReturn = new JsonArray();
               toReturn.addItem( new TimestampId( idToFetch ) );
            }
         }
      }
      
      return toReturn;
   }
   
   
   /**
    * Returns -1 when the context has no sync client. Otherwise it returns the client's cached
    * sequence number.
    */
   public long GetCachedSequenceNumber()
   {
      long currentSequence = -1;
      
      ManagedDataSyncClient client;
      
      synchronized( mLock )
      {
         client = mManagedDataContext.syncClient;
      }
      
      if ( client != null )
      {
         currentSequence = client.cachedSequenceNumber; 
      }
      
      return currentSequence;
   }
   
   /**
    * Reads the column names straight from the table-access database while holding mLock.
    */
   public QueryResult2 GetColumnNamesForTable( TextString tableName )
   {
      synchronized( mLock )
      {
         Database db = mManagedDataContext.tableAccess.database;
         return db.getColumnNames( tableName.value );
      }
   }
   
   /**
    * Reads the version row from the metadata table inside a transaction. When the row is missing
    * or unreadable it writes version 0 and reports 0. It returns -1 when there is no table
    * accessor or that write fails.
    */
   public int GetCurrentDatabaseVersion()
   {
      synchronized( mLock )
      {
         int toReturn = -1;
         
         BaseDatabase accesser = mManagedDataContext.tableAccess;
         
         if ( accesser != null )
         {
            accesser.beginTransaction();
            
            MutableOTString sqlCmd = new MutableOTString("SELECT ");
            sqlCmd.appendString( "value" );
            sqlCmd.appendString( " FROM " );
            sqlCmd.appendString( "__7_metadata__" );
            sqlCmd.appendString( " WHERE " );
            sqlCmd.appendString( "key" );
            sqlCmd.appendString( " == ?" );
            
            ValueArray values = new ValueArray();
            values.addString( METADATA_MANAGED_DATA_VERSION_KEY_WCHAR );
            
            SqliteRowCursor result = null;
            try
            {
               result = accesser.executeQuery( sqlCmd.buffer.toString(), values );
               
               if ( result != null && result.isReadable() )
               {
                  // The version is stored as a long, as SetCurrentDatabaseVersion writes it, and
                  // is narrowed to int here.
                  toReturn = (int)result.readLong( 0 );
               }
               else
               {
                  // SetCurrentDatabaseVersion locks mLock again, which Java allows on the same
                  // thread. Its insert path then creates the missing row.
                  if ( SetCurrentDatabaseVersion( 0 ) )
                  {
                     toReturn = 0;
                  }     
               }
            }
            finally
            {
               if ( result != null )
                  result.Dispose();
            }
            
            accesser.endTransaction();
         }
         
         return toReturn;
      }
   }
   
   public TextString GetDatabaseName()
   {
      synchronized( mLock )
      {
         return mDatabaseName;
      }
   }
   
   /**
    * Returns the timestamp of the newest sync log row, by id, whose state is "failed" or "locked".
    * It returns -1 when there is no context, no sync database, or no such row.
    */
   public long GetLastFailedSyncTimestamp()
   {
      TextString sqlString = TextString.format(
            "SELECT %1$s FROM %2$s WHERE %3$s='%4$s' OR %3$s='%5$s' ORDER BY id DESC LIMIT 1",
            "timestamp",
            "__3a_sync_log__",
            "sync_state",
            "failed",
            "locked" );
      
      DataContext context = GetManagedDataContext();
      
      if ( context == null )
         return -1;
      
      long toReturn = -1;

      // Reads the sync client's own database rather than tableAccess, unlike
      // GetLastSyncStatusCode.
      BaseDatabase syncDatabase = context.syncClient.database;
      Database connection;
      if ( syncDatabase != null )
      {
         connection = syncDatabase.database;
      }
      else
      {
         connection = null;
      }
      
      if ( connection == null )
         return -1;
      
      Disposable rawCursor = connection.query( sqlString.value, null );
      try
      {
         SqliteRowCursor row = (SqliteRowCursor) rawCursor;
         if ( row.hasRow() )
         {
            toReturn = row.readLong(0);
         }
      }
      finally
      {
         if ( rawCursor != null )
            rawCursor.Dispose();
      }
      
      return toReturn;
   }
   
   public int GetLastSyncStatusCode()
   {
      return GetLastSyncStatusCode( false );
   }
   
   /**
    * Takes the newest sync log row by timestamp and maps its state through
    * GetStatusCodeFromString. When ignoreLocked is true, "locked" rows are excluded; otherwise a
    * newest "locked" row yields SYNC_UNKNOWN_STATUS_CODE, because that string is not mapped.
    */
   public int GetLastSyncStatusCode( boolean ignoreLocked )
   {
      int whichState = SYNC_UNKNOWN_STATUS_CODE;
      
      MutableOTString mostRecentSelectString = new MutableOTString("SELECT ");
      mostRecentSelectString.appendString( "sync_state" );
      mostRecentSelectString.appendString( " FROM " );
      mostRecentSelectString.appendString( "__3a_sync_log__" );
      
      if ( ignoreLocked )
      {
         mostRecentSelectString.appendString( " WHERE " );
         mostRecentSelectString.appendString( "sync_state" );
         mostRecentSelectString.appendString( " <> '" );
         mostRecentSelectString.appendString( "locked" );
         mostRecentSelectString.appendString( "'" );
      }
      
      mostRecentSelectString.appendString( " ORDER BY " );
      mostRecentSelectString.appendString( "timestamp" );
      mostRecentSelectString.appendString( " DESC LIMIT 1 " );
      
      DataContext context = GetManagedDataContext();
      
      if ( context != null )
      {
         // This reads tableAccess inside a transaction, which is ended after the cursor is
         // disposed.
         BaseDatabase dataAccess = context.tableAccess;
         
         dataAccess.beginTransaction();
         
         SqliteRowCursor cursor = dataAccess.executeQuery( mostRecentSelectString.buffer.toString(), null );
         
         try
         {
            if ( cursor != null && cursor.isReadable() )
            {
               TextString state = cursor.readString( 0 );
               
               if ( state != null )
               {
                  whichState = GetStatusCodeFromString( state );
               }
            }
         }
         finally
         {
            if ( cursor != null )
            {
               cursor.Dispose();
            }
         }

         dataAccess.endTransaction();
      }

      return whichState;
   }
   
   public DataContext GetManagedDataContext()
   {
      // Read without mLock (the field is volatile): a thread inside a transaction holds the
      // database connection, and PerformFetchRequest holds mLock while it waits for one.
      return mManagedDataContext;
   }
   
   public TextString GetManagedDataSetName()
   {
      synchronized( mLock )
      {
         return mManagedDataSetName;
      }
   }
   
   public TextString GetManagedDataSetNameForUI()
   {
      synchronized( mLock )
      {
         return mManagedDataSetNameForUI;
      }
   }
   
   /**
    * Delegates to the subclass data model. The relation helpers here use the returned
    * SortableColumn without checking it for null.
    */
   public  SortableColumn GetMappingTableStringsForTables( TextString leftTableName, TextString rightTableName )
   {
      return GetDataModel().findRelation( leftTableName, rightTableName );
   }
   
   /**
    * Null until RegisterAsSyncable has created the service, and again after
    * SyncClientDatabaseHandleWillChange.
    */
   public ManagedDataSyncClient GetSyncClient()
   {
      synchronized( mLock )
      {
         return mBackgroundSyncThread != null ? mBackgroundSyncThread.GetSyncClient() : null;
      }
   }
   
   public BackgroundSyncService GetSyncServiceTask()
   {
      synchronized( mLock )
      {
         return mBackgroundSyncThread;
      }
   }
   
   /**
    * Intentionally empty, so notifications are ignored unless a subclass overrides this.
    */
   @Override
   public  void HandleNotification( OTBaseObject sender, String notificationName, OTBaseObject object )
   {
   }
   
   /**
    * Hook run before initDataManager. Returning false makes InitContextManager report failure.
    */
   public boolean performUpgradePreDataManager()
   {
      return true;
   }
   
   /**
    * Hook run after initDataManager. mPreviousDatabaseVersion is available here to tell which
    * upgrade applies.
    */
   public boolean performUpgradePostDataManager()
   {
      return true;
   }
   
   /**
    * Convenience overload that opens the default store file by passing a null DatabaseFile.
    */
   public boolean InitContextManager( boolean isNonBackup, boolean forceRebuild )
   {
      return InitContextManager( isNonBackup, null, forceRebuild );
   }
   
   /**
    * Checks for one specific link between inObject and the row mappedObjectId in mappedTableName.
    * Null arguments or a null context give false.
    */
   public boolean IsObjectMappedToObjectInTable( ManagedObject inObject, long mappedObjectId, TextString mappedTableName )
   {
      boolean toReturn = false;
      
      if ( inObject != null && mappedTableName != null )
      {
         SortableColumn mappingStrings = GetMappingTableStringsForTables( inObject.GetTableName(), mappedTableName );
         
         // With a mapping table, the link exists when a row holds inObject's id in its column and
         // mappedObjectId in the other table's column.
         if ( mappingStrings.hasMappingTable )
         {
            String inColumn = mappingStrings.getSortColumnFor( inObject.GetTableName() );
            String mappedColumn = mappingStrings.getSortColumnFor( mappedTableName );
            
            QueryBuilder fetchRequest = new QueryBuilder();
            fetchRequest.tableName = mappingStrings.columnName;
            
            MutableOTString sqlString = new MutableOTString( inColumn );
            sqlString.appendString( " = ? AND " );
            sqlString.appendString( mappedColumn );
            sqlString.appendString( " = ?" );
            
            ValueArray whereClauseObjects = new ValueArray();
            whereClauseObjects.addLong( inObject.GetObjectId() );
            whereClauseObjects.addLong( mappedObjectId );
            
            fetchRequest.whereClause = new WhereClauseBuilder( sqlString, whereClauseObjects );
            
            if ( mManagedDataContext != null )
            {
               synchronized( mLock )
               {
                  if ( mManagedDataContext.query( fetchRequest, false ).items.size() > 0 )
                  {
                     toReturn = true;
                  }
                  return toReturn;
               }
            }
         }
         else
         {
            // Without a mapping table, the relation table row itself carries the link: its id is
            // one object and keyColumn holds the other.
            String keyColumn = mappingStrings.sortColumnName;
            String rightTableName = mappingStrings.sourceColumn;
            long inObjectId = inObject.GetObjectId();
            long keyValue;
            
            // The id and key columns swap depending on which side of the mapping the other table is
            if ( !mappedTableName.equalsString( rightTableName, true ) )
            {
               keyValue = inObject.GetObjectId();
            }
            else
            {
               keyValue = mappedObjectId;
               mappedObjectId = inObjectId;
            }
            
            QueryBuilder fetchRequest = new QueryBuilder();
            fetchRequest.tableName = mappingStrings.columnName;
            
            MutableOTString sqlString = new MutableOTString();
            sqlString.appendString( "id = ? AND " );
            sqlString.appendString( keyColumn );
            sqlString.appendString( " = ?" );
            
            ValueArray whereClauseObjects = new ValueArray();
            whereClauseObjects.addLong( mappedObjectId );
            whereClauseObjects.addLong( keyValue );
            
            fetchRequest.whereClause = new WhereClauseBuilder( sqlString, whereClauseObjects );
            
            if ( mManagedDataContext != null )
            {
               synchronized( mLock )
               {
                  if ( mManagedDataContext.query( fetchRequest, false ).items.size() > 0 )
                  {
                     toReturn = true;
                  }
                  return toReturn;
               }
            }
         }
      }
      
      return false;
   }
   
   /**
    * Builds a fresh context, registers it in CustomerDataStore and publishes it in
    * mManagedDataContext before openStore, because initDataManager and the hooks read that field.
    * Success requires the store to open and all three init steps to return true.
    */
   public boolean InitContextManager( boolean isNonBackup, DatabaseFile dbFile, boolean forceRebuild )
   {
      boolean toReturn = false;
      
      synchronized( mLock )
      {
         DataContext context = new DataContext();
         context.lock = new Object();
         context.dataModel = null;
         context.tableAccess = null;
         context.persistentStore = null;
         context.syncClient = null;
         // The context starts with no model, accessor, store or sync client. openStore and
         // initDataManager fill these in later.
         context.objectCache = new ObjectCache( 0 );
         context.forceRebuild = forceRebuild;
         
         CustomerDataStore dataStore = CustomerDataStore.getInstance();
         synchronized( dataStore.lock )
         {
            dataStore.contexts.add( context );
         }
         
         mManagedDataContext = context;
         
         if ( context.openStore( mDatabaseName, null, dbFile ) )
         {
            // All three steps run even if an earlier one fails, and the log then records "yes" or
            // "no" for each of them in order.
            boolean preUpgrades = performUpgradePreDataManager();
            
            boolean datamanagerInit = initDataManager();
            
            boolean postUpgrades = performUpgradePostDataManager();
            
            if ( !preUpgrades || !datamanagerInit || !postUpgrades )
            {
               otLogger.Instance().LogError( "Failed data manager upgrades for '" + mDatabaseName.value + "': " + ( preUpgrades ? "yes" : "no" ) + " " + ( datamanagerInit ? "yes" : "no" ) + " " + ( postUpgrades ? "yes" : "no" ) );
            }
            else
            {
               toReturn = true;
            }
         }
         else
         {
            otLogger.Instance().LogError( "Failed to init manager with persistent store '" + mDatabaseName.value + "'" );
         }
      }
      
      return toReturn;
   }
   
   /**
    * Runs setup only when the stored version is not newer than the expected one. For example, with
    * expected 3, a fresh store reads 0, runs setup and then writes 3. A stored 5 posts
    * ManagedDataCreatedByNewerVersion and returns false.
    */
   public boolean initDataManager()
   {
      boolean toReturn = false;
      
      synchronized( mLock )
      {
         mPreviousDatabaseVersion = GetCurrentDatabaseVersion();
         
         if ( GetExpectedVersion() >= mPreviousDatabaseVersion )
         {
            NotificationTableRegistry relations = GetDataModel();
            
            // The model is replaced only when the subclass returns a different instance, so
            // PrepareDatabaseForFirstUse builds from the current model.
            if ( relations != mManagedDataContext.dataModel )
            {
               mManagedDataContext.dataModel = relations;
            }
            
            if ( PrepareDatabaseForFirstUse() )
            {
               if ( SetCurrentDatabaseVersion( GetExpectedVersion() ) )
               {
                  toReturn = true;
               }
            }
            
            // The context is attached to this owner even when setup or the version write failed.
            mManagedDataContext.attachOwner( this );
         }
         else
         {
            otNotificationCenter.Instance().PostNotification( this, "ManagedDataCreatedByNewerVersion" );
         }
      }
      
      return toReturn;
   }
   
   /**
    * Any non-positive value restores the default priority. For example, 0 or -5 sets
    * mBackgroundSyncPriority back to mDefaultBackgroundSyncPriority.
    */
   public void OverrideDefaultBackgroundSyncPriority( int newPriority )
   {
      synchronized( mLock )
      {
         if ( newPriority > 0 )
         {
            mBackgroundSyncPriority = newPriority;
         }
         else
         {
            mBackgroundSyncPriority = mDefaultBackgroundSyncPriority;
         }
      }
   }
   
   /**
    * Returns null when no context has been created yet. Otherwise it returns the context's query
    * result.
    */
   public  QueryResult2 PerformFetchRequest(QueryBuilder fetchRequest )
   {
      QueryResult2 toReturn = null;
      // Read without mLock, as GetManagedDataContext reads it: the query waits for the database connection, which
      // a thread in a transaction holds while it may wait for mLock.
      DataContext context = mManagedDataContext;
      
      if ( context != null )
      {
         toReturn = context.query(fetchRequest, false);
      }
      
      return toReturn;
   }
   
   /**
    * runSetup is bracketed by beginPrepare and endPrepare on the context while mLock is held.
    */
   public boolean PrepareDatabaseForFirstUse()
   {
      synchronized( mLock )
      {
         mManagedDataContext.beginPrepare();
         
         boolean toReturn = mManagedDataContext.runSetup();
         
         mManagedDataContext.endPrepare();
         
         return toReturn;
      }
   }
   
   
   /**
    * Selects rowid from tableName with optional WHERE and ORDER BY text inserted verbatim. Each
    * rowid is passed to function, and the results are collected into an array typed by kls.
    */
   public <Result> ObjectArray QueryRows( Class kls, String tableName, String selectWhereClause, String selectOrderByClause, Transform function )
   {
      synchronized( mLock )
      {
         MutableOTString selectString = MutableOTString.format("SELECT rowid FROM %1$s", tableName);

         if (selectWhereClause != null)
            selectString.appendFormatted(" WHERE %1$s", selectWhereClause);
         if (selectOrderByClause != null)
            selectString.appendFormatted(" ORDER BY %1$s", selectOrderByClause);
         
         BaseDatabase accessor = mManagedDataContext.tableAccess;
         String selectSql = selectString.buffer.toString();
         
         ItemList results = new ItemList( kls );
         
         Disposable cursor = accessor.executeQuery( selectSql, null);
         try
         {
            while ( cursor != null && ((SqliteRowCursor)cursor).hasRow() )
            {
               results.add( function.invoke( ((SqliteRowCursor)cursor).readLong(0) ) );
            }
         }
         finally
         {
            if ( cursor != null )
               cursor.Dispose();
         }
         
         return results.toTypedArray();
      }
   }
   
   /**
    * Only a sync client with dirty items raises the flag. Passing true lets the item be enqueued
    * even when mNeedsSync is already set.
    */
   public void QueueForSyncIfNeeded()
   {
      // Make sure we are ready to sync
      ManagedDataSyncClient syncClient = GetSyncClient();
      if ( syncClient != null )
      {
         // See if it has any dirty items to sync
         if( syncClient.countDirtyItems() > 0 )
         {
            // Flag this data set as needing a sync
            ManagedDataNeedsSync( true );
         }
      }
   }
   
   /**
    * Runs its setup only once. The order matters: the service gets the context before it starts,
    * the database gets its owner and SyncManager registration before mRegisteredAsSyncable is set,
    * and the service loop starts before the initial QueueForSyncIfNeeded.
    */
   public void RegisterAsSyncable( int defaultSyncPriority )
   {
      synchronized( mLock )
      {
         if ( !mRegisteredAsSyncable )
         {				
            mBackgroundSyncThread = null;
            
            mBackgroundSyncThread = new BackgroundSyncService( mDatabaseName );
            mBackgroundSyncThread.setManagedContext( GetManagedDataContext() );
            
            mDefaultBackgroundSyncPriority = defaultSyncPriority;
            mBackgroundSyncPriority = defaultSyncPriority;
            
            BaseDatabase db = mManagedDataContext.tableAccess;
            
            // Without an accessor the service object is still created, but it is not started and
            // the item is not registered as syncable, so a later call tries again.
            if ( db == null )
            {
               otLogger.Instance().LogError( String.format( "Failed to get accessor when registering '%1$s' as syncable", mDatabaseName.value ) );
            }
            else
            {
               db.owner = this;
               
               SyncManager syncManager = SyncManager.getInstance();
               synchronized( syncManager.lock )
               {
                  // Registered by weak reference, so SyncManager does not keep this object alive.
                  // The status record starts from the cached sequence number, or -1 when there is
                  // no client yet.
                  syncManager.managedItems.addWeakReference( this );
                  syncManager.statusTracker.recordUpdate( GetManagedDataSetName(), GetCachedSequenceNumber() );
               }
               
               mRegisteredAsSyncable = true;
               
               mBackgroundSyncThread.GetSyncClient();
               
               mBackgroundSyncThread.StartServiceLoop();
               
               // Finally, kick off the initial sync 
               QueueForSyncIfNeeded();
            }
         }
      }
   }
   
   // This call must be balanced with a prior call to ObtainSyncHold()
   public void ReleaseSyncHold()
   {
      // The count is clamped at zero. For example, two holds followed by three releases leaves 0,
      // not -1.
      synchronized( mLock )
      {
         --mSyncHoldCount;
         
         // Just a sanity check to prevent underflow
         if ( mSyncHoldCount < 0 )
         {
            mSyncHoldCount = 0;			
         }
      }
   }
   
   /**
    * Locks the service's own mLock inside this object's mLock before swapping the conflict
    * delegate. Without a service the call does nothing.
    */
   public void SetConflictDelegate( ConflictDelegate delegate )
   {
      synchronized( mLock )
      {
         BackgroundSyncService toSet = mBackgroundSyncThread;
         
         if ( toSet != null )
         {
            synchronized( toSet.mLock )
            {
               toSet.dataSource = delegate;
            }
         }
      }
   }
   
   /**
    * Updates the version row first and inserts it when the update did not touch exactly one row.
    * For example, an empty metadata table updates 0 rows and falls through to the insert. Success
    * means either one row was updated or the insert returned a row id other than -1.
    */
   public boolean SetCurrentDatabaseVersion( long version )
   {
      synchronized( mLock )
      {
         boolean toReturn = false;
         
         BaseDatabase accesser = mManagedDataContext.tableAccess;
         
         if ( accesser != null )
         {
            accesser.beginTransaction();
            
            ValueDictionary updateValues = new ValueDictionary();
            updateValues.putLong( version, "value" );
            
            MutableOTString whereClause = new MutableOTString( " WHERE ");
            whereClause.appendString( "key" );
            whereClause.appendString( " == ? " );
            
            ValueArray whereClauseObjects = new ValueArray();
            whereClauseObjects.addString( METADATA_MANAGED_DATA_VERSION_KEY_WCHAR );
            
            TextString whereString = new TextString( whereClause );
            
            Database updateDatabase = accesser.database;
            // A missing database handle counts as -1 rows, which sends the code into the insert
            // path, and that path then also yields -1.
            long numRowsUpdated = updateDatabase == null ? -1 : updateDatabase.update( "__7_metadata__", updateValues, whereString.value, whereClauseObjects );
            
            // Don't think this is actually an error condition, maybe there's no rows 
            // in the metadata table yet, so insert a row of data.
            if ( numRowsUpdated != 1 )
            {
               ValueDictionary insertValues = new ValueDictionary();
               insertValues.putString(  "key", METADATA_MANAGED_DATA_VERSION_KEY_WCHAR );
               insertValues.putLong( version, "value" );
               
               Database insertDatabase = accesser.database;
               long rowId = insertDatabase == null ? -1 : insertDatabase.Insert( "__7_metadata__", insertValues );
               
               if ( rowId != -1 )
               {
                  toReturn = true;
               }
            }
            else
            {
               toReturn = true;
            }
            
            accesser.endTransaction();
         }
         
         return toReturn;
      }
   }
   
   
   /**
    * Chooses the alternate sort index when the table is on the right-hand side and sorting is
    * enabled, and the sort index on the left-hand side when one exists. The chosen name is joined
    * with "ASC" or "DESC" by a space. Otherwise the request is left without an ORDER BY.
    */
   public void SetSortDescriptorsForFetchRequest( QueryBuilder fetchRequest, TextString inTableName, SortableColumn mappingStrings, boolean bAscending )
   {
      String sortIndexName = null;
      
      boolean bDoingRightSideMapping = inTableName.equalsString( mappingStrings.sourceColumn, true );
      
      if( bDoingRightSideMapping && mappingStrings.sortEnabled )
      {
         sortIndexName = TextString.joinAll (" ", mappingStrings.getAlternateSortIndexName(), bAscending ? "ASC" :  "DESC" );
      }
      else if ( !bDoingRightSideMapping && mappingStrings.hasSortIndex )
      {
         sortIndexName = TextString.joinAll (" ", mappingStrings.getSortIndexName(), bAscending ? "ASC" :  "DESC" );
      }
      
      if ( sortIndexName != null )
      {
         String descriptors = sortIndexName;
         
         fetchRequest.setOrderBy( descriptors);
      }
   }
   
   /**
    * Writes newSortIndex into the sort index column of the relation row that links the two
    * objects. It returns false for null objects or when no linking row is found, and throws
    * otException when this relation has no writable sort column for the given side.
    */
   public boolean SetSortIndexForMappedColumn( ManagedObject leftObject, ManagedObject rightObject, long newSortIndex )
   {
      if ( leftObject == null || rightObject == null ) 
         return false;
      
      TextString leftTableName = leftObject.GetTableName();
      
      SortableColumn mappingStrings = GetMappingTableStringsForTables( leftTableName, rightObject.GetTableName() )
      ;
      
      boolean bDoingRightSideMapping = leftTableName.equalsString( mappingStrings.sourceColumn, true );
      
      boolean bAlternateRight = false, bAlternateLeft = false;
      
      if( bDoingRightSideMapping && mappingStrings.sortEnabled )
      {
         bAlternateRight = true;
      }
      
      if ( !bDoingRightSideMapping && mappingStrings.hasSortIndex )
      {
         bAlternateLeft = true;
      }
      
      // For example, with no mapping table, rightKeyIsId false and only the alternate-right case
      // true, none of the three terms holds, so an otException is thrown.
      boolean bCanSetSortColumn = ( mappingStrings.hasMappingTable && ( bAlternateRight || bAlternateLeft ) ) ||
            ( mappingStrings.rightKeyIsId && bAlternateRight ) ||
            ( mappingStrings.leftKeyIsId && bAlternateLeft )
            ;
      
      if ( !bCanSetSortColumn )
      {
         throw new otException();
      }
      
      // For query
      long lFieldId = leftObject.GetObjectId(), rFieldId = rightObject.GetObjectId(), lSortColumn, rSortColumn;
      
      String lKey, rKey, theSortIndexField;
      
      // The column and value pairs depend on the side. On the right-hand side, the left key gets
      // the left object's id. On the left-hand side, the left key gets the right object's id and
      // the alternate column gets the left object's id.
      if ( bDoingRightSideMapping )
      {
         lKey = mappingStrings.sortColumnName;
         lSortColumn = lFieldId;
         
         rKey = mappingStrings.rightKeyIsId ? "id" : mappingStrings.alternateSortColumnName;
         rSortColumn = rFieldId;
      }
      else
      {
         lKey = mappingStrings.leftKeyIsId ? "id" : mappingStrings.sortColumnName;
         lSortColumn = rFieldId;
         
         rKey = mappingStrings.alternateSortColumnName;
         rSortColumn = lFieldId;
      }
      
      // Uses the same index choice as SetSortDescriptorsForFetchRequest, so a later sorted fetch
      // reads the column written here.
      theSortIndexField = bAlternateRight ? mappingStrings.getAlternateSortIndexName() : mappingStrings.getSortIndexName();
      
      QueryBuilder fetchReq = new QueryBuilder( mappingStrings.columnName );
      
      WhereClauseBuilder whereClause = new WhereClauseBuilder();
      whereClause.whereEquals(lSortColumn, lKey);
      whereClause.whereEquals(rSortColumn, rKey);
      
      fetchReq.whereClause = whereClause;
      
      // FetchRequest made
      synchronized( mLock )
      {
         QueryResult2 results = mManagedDataContext.query(fetchReq, false);
         
         boolean bToReturn = false;
         
         if( results.items.size() > 0 )
         {
            // Only the first matching relation row is updated. A row whose id is not a TimestampId
            // leaves the result false.
            TimestampId idObject = OTBaseObject.asType( results.get(0L), TimestampId.class);
            
            if( idObject != null )
            {
               BaseDatabase theDatabase = mManagedDataContext.tableAccess;
               
               long objectToSetId = idObject.value;
               
               bToReturn = theDatabase.updateRow(new TextString(mappingStrings.columnName), objectToSetId, new TextString(theSortIndexField), newSortIndex);
            }
         }
         
         return bToReturn;
      }
   }
   
   /**
    * False while a hold is outstanding, while there is no service, or once the service has been
    * asked to stop. Otherwise a forced sync always passes. For example, at MEDIUM priority with
    * the last change at time T, a check at T+70000 passes because 70000 > 60000, provided
    * SyncManager.canSync is true.
    */
   public boolean ShouldSyncNow()
   {
      boolean toReturn = false;
      
      synchronized( mLock )
      {
         // Do not sync now if we have a sync hold outstanding,
         // otherwise check to see if enough time has passed for our priority
         if ( mSyncHoldCount == 0 && mBackgroundSyncThread != null && !mBackgroundSyncThread.stopRequested )
         {
            if ( mForceNextSync )
            {
               toReturn = true;
            }
            else
            {
               if ( SyncManager.getInstance().canSync() )
               {							
                  if ( otDevice.Instance().GetUTCTimeInMilliseconds() - mLastModifiedTimeStamp > mBackgroundSyncPriority )
                  {
                     toReturn = true;
                  }
               }
            }
         }
         
         if ( !toReturn )
         {
            otDevice.Instance().GetUTCTimeInMilliseconds();
         }
      }
      
      return toReturn;
   }
   
   /**
    * Passing true only pauses the service so that it can resume. Passing false calls
    * cancelServicing instead.
    */
   public void StopCurrentSyncInProgress( boolean startUpServiceAgain )
   {
      synchronized( mLock )
      {
         BackgroundSyncService toPause = mBackgroundSyncThread;
         
         if ( toPause != null )
         {
            if ( startUpServiceAgain )
            {
               toPause.setPaused( true );
            }
            else
            {
               toPause.cancelServicing();
            }
         }
      }
   }
   
   /**
    * Pairs with SyncClientDatabaseHandleWillChange. It builds and starts a fresh service bound to
    * the current context, but only for data sets already registered as syncable.
    */
   @Override
   public  void SyncClientDatabaseHandleChanged()
   {
      synchronized( mLock )
      {
         if ( mRegisteredAsSyncable )
         {
            mBackgroundSyncThread = null;
            
            mBackgroundSyncThread = new BackgroundSyncService( mDatabaseName );
            mBackgroundSyncThread.setManagedContext( GetManagedDataContext() );
            
            mBackgroundSyncThread.StartServiceLoop();
         }
      }
   }
   
   /**
    * Detaches the context before cancelling, and then waits up to 300 ms for the service before
    * dropping it, so GetSyncClient returns null until the handle-changed callback runs.
    */
   @Override
   public  void SyncClientDatabaseHandleWillChange()
   {
      synchronized( mLock )
      {
         if ( mRegisteredAsSyncable )
         {
            mBackgroundSyncThread.setManagedContext( null );
            mBackgroundSyncThread.RequestCancelAndWait( 300 );
            mBackgroundSyncThread = null;
         }
      }
   }
   
   /**
    * Each call resets the priority window by stamping the current time. The item is enqueued only
    * when it was not already flagged or ignoreOfflineMode is set, and only if SyncManager.canSync
    * is true. mNeedsSync becomes true either way.
    */
   public void ManagedDataNeedsSync( boolean ignoreOfflineMode )
   {
      boolean shouldPostPending = false;
      
      synchronized( mLock )
      {
         mLastModifiedTimeStamp = otDevice.Instance().GetUTCTimeInMilliseconds();
         shouldPostPending = !mNeedsSync || ignoreOfflineMode;
      }
      
      // mLock is released before SyncManager's lock is taken, so this path never holds both locks.
      if ( shouldPostPending )
      {
         SyncManager syncManager = SyncManager.getInstance();
         if ( SyncManager.getInstance().canSync() )
         {
            synchronized( syncManager.lock )
            {
               syncManager.pendingQueue.enqueue( this );
            }
         }
      }
      
      synchronized( mLock )
      {
         mNeedsSync = true;
      }
   }
   
   public  boolean NeedsSync()
   {
      synchronized( mLock ) { return mNeedsSync; }
   }
   
   /**
    * Each call must be matched by one ReleaseSyncHold. While any hold remains, ShouldSyncNow
    * returns false.
    */
   public void ObtainSyncHold()
   {
      synchronized( mLock )  { ++mSyncHoldCount;	}
   }
   
   /**
    * Clears both flags, so the next ManagedDataNeedsSync enqueues again and the next ShouldSyncNow
    * no longer sees a forced sync. It also asks any service to stop.
    */
   public  void SyncInBackgroundThread( boolean attemptSync )
   {
      synchronized( mLock )
      {
         if ( mBackgroundSyncThread != null )
         {
            mBackgroundSyncThread.requestStop();
         }
         
         mForceNextSync = false;
         mNeedsSync = false;
      }
   }
   
   /**
    * Reports the service's stopRequested flag, and false when there is no service.
    */
   public boolean SyncInProgress()
   {
      synchronized( mLock )
      {
         return mBackgroundSyncThread != null ? mBackgroundSyncThread.stopRequested : false;
      }
   }
   
   /**
    * Runs during garbage collection. It removes this object from the CustomerDataStore subscribers
    * when a context exists, and waits up to 1000 ms for a running sync service to cancel.
    */
   @Override
   public  void finalize()
   {
      DataContext context = mManagedDataContext;
      if (context != null)
      {
         CustomerDataStore dataStore = CustomerDataStore.getInstance();
         synchronized( dataStore.lock )
         {
            if ( dataStore.subscribers != null )
            {
               OTBaseObject listener = OTBaseObject.asType( this, OTBaseObject.class );
               if ( listener != null )
               {
                  dataStore.subscribers.removeAllItems( listener );
               }
            }
         }
      }
      
      BackgroundSyncService syncThread = mBackgroundSyncThread;
      if ( syncThread != null && syncThread.IsRunning() )
      {
         mBackgroundSyncThread.RequestCancelAndWait( 1000 );
      }
   }
}
