/*
 * Keeps a local SQLite database of managed data in step with a remote sync server, in both
 * directions. openDatabase opens the file and creates the bookkeeping tables: syncable items,
 * dirty items, metadata, the sync logs, mapping tables, table versions and overrides. It also
 * loads the cached sequence number from the syncable row with id 1. performSync checks server
 * status, pulls newer syncables in one transaction and applies each one to local tables, resolving
 * conflicts by override, dirty flags and dependencies, then calls pushLocalChanges to post dirty
 * rows in batches of five. Events go into an in-memory queue during a sync and are written under
 * syncLogId at the end. Changed rows are gathered in observerMap and handed to listeners and
 * notifications.
 */
package unnamed;

import android.os.Build;

import core.otData.sql.Sqlite3;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.logging.IStatusLogger;
import core.otFoundation.logging.otLogger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements IStatusLogger because openDatabase registers this client on the open database's
 * listener list, so status events that reach LogSyncEvent join the same queue as the client's own
 * sync events.
 */
public class ManagedDataSyncClient
  extends OTBaseObject
  implements IStatusLogger
{
  /**
   * Incremented by each construction to give every client a distinct instanceId.
   */
  public static int instanceCount;
  /**
   * The three prepared statements are opened for each pulled item in performSync and published
   * here so insertNewItem can bind and step them. performSync sets them back to null after the
   * item, so outside that window insertNewItem finds them null and skips its dependency pass.
   */
  public SqliteRowCursor processOrderingCursor;
  public SqliteRowCursor dependencyCursor;
  public SqliteRowCursor deletedCheckCursor;
  /**
   * Monitor guarding listeners; addListener and the listener hand-off near the end of performSync
   * both hold it.
   */
  public final Object lock = new Object();
  /**
   * Batch buffer for pushLocalChanges: entries live in items[0..count), the array grows by ten
   * slots when full, and setting count to 0 empties it while keeping the array.
   */
  public ItemBuffer pendingItems = null;
  /**
   * Consulted when a pulled item differs from a local item that has children and no local-wins
   * override, so conflicting annotations can be recovered before the local row is overwritten.
   */
  public ConflictDelegate conflictListener = null;
  /**
   * When set, applyRemoteItem passes every item it is given to markIncomingUserTag before storing
   * ids.
   */
  public AnnotationManager delegate = null;
  /**
   * SyncState records queued by queueSyncLog while a sync runs; performSync writes them to the
   * sync log info table at the end and then sets this back to null.
   */
  public JsonArray queuedLogs = null;
  /**
   * True only while performSync flushes queuedLogs. During that window queueSyncLog still writes
   * to otLogger but queues nothing, so events raised by the flush are not fed back into the queue
   * being drained.
   */
  public boolean logsDeferred = false;
  /**
   * Update total read from the request when a new sync starts; it is the denominator for pull
   * progress. With 40 here and 10 still pending, pull progress is 1 - 10/40 = 0.75 of pullPercent.
   */
  public long initialUpdateCount = 0L;
  /**
   * Pulled updates still expected: each counted item decrements it. A zero value when performSync
   * is entered starts a new sync with a new log row, while a non-zero value continues the previous
   * sync and reuses syncLogId.
   */
  public long pendingUpdates = 0L;
  /**
   * Drives the outer batch loop of pushLocalChanges. It is cleared when no dirty rows are left, on
   * any push error, or when deferFinish is set.
   */
  public boolean hasMoreToPush = false;
  /**
   * Dirty-row count taken when a push begins, lowered whenever a dirty row whose item no longer
   * exists is deleted; it is the denominator for push progress and is reset to 0 when the push
   * ends.
   */
  public long pendingPushCount = 0L;
  /**
   * Change records built by notifyItemChange, keyed by dataSetName; performSync hands the map to
   * listeners and to a notification, then sets it to null so the next sync starts empty.
   */
  public KeyedStore observerMap = null;
  /**
   * Set by openDatabase to "managed_" followed by databaseName; used in log messages and as the
   * key under which observerMap stores change records.
   */
  public TextString dataSetName = null;
  /**
   * Taken from the static counter at construction; GetHash uses it as the seed, or hashes its
   * decimal text when no database is open.
   */
  public final int instanceId = ++ManagedDataSyncClient.instanceCount;
  /**
   * startId of the last deletion-flagged item handled while pulling, so consecutive entries for
   * the same syncable id are counted against pendingUpdates only once.
   */
  public long lastSuid = 0L;
  /**
   * When true, the push loop stops after its current batch, and performSync posts the finished
   * notification even while pulled updates remain pending.
   */
  public boolean deferFinish = false;
  /**
   * pullPercent and pushPercent split 100 in proportion to incoming updates and dirty items at the
   * start of a sync. With 30 updates and 10 dirty rows they become 75 and 25, and push progress is
   * then reported above the pull share.
   */
  public double pullPercent = 0.0D;
  public double pushPercent = 0.0D;
  /**
   * Row id of the current sync in the sync log table. It is -1 between syncs and 0 when a new sync
   * could not start a transaction to insert its row; performSync checks for a value above 0 before
   * contacting the server.
   */
  public long syncLogId = -1L;
  /**
   * Copy of sequence_number from the syncable row with id 1. It stays -1 until
   * refreshCachedSequence reads it, and it is sent as the "above" bound when pulling.
   */
  public long cachedSequenceNumber = -1L;
  /**
   * Observer given each incoming item before it is applied. While it is set, pushed
   * annotation-location rows also have their start and end phrases truncated.
   */
  public SyncItemObserver syncObserver = null;
  /**
   * Wrapper whose file, cache, openMode and database fields openDatabase fills in; every query in
   * this class goes through its database field.
   */
  public final BaseDatabase database = new BaseDatabase();
  /**
   * File name with a trailing ".sqlite" removed; seeds GetHash and is the payload of the
   * end-of-sync notifications.
   */
  public TextString databaseName = null;
  /**
   * Listeners are held weakly, so registering here does not keep a DataContext alive; only live
   * ones receive observerMap at the end of a sync.
   */
  public final WeakListenerList listeners = new WeakListenerList(DataContext.class);
  
  /**
   * Copies one column of the current cursor row into item under name, choosing the typed setter by
   * SQLite column type: 1 integer, 2 float, 3 text, 5 null. Blob columns (type 4) are not copied,
   * so they are absent from the item.
   */
  public static void readColumn(int colIndex, String name, AttributeSet2 item, SqliteRowCursor cursor)
  {
    switch (cursor.getColumnType(colIndex))
    {
    case 1: 
      item.putLong(cursor.readLong(colIndex), name);
      break;
    case 2: 
    {
      double val;
      if (cursor.getColumnType(colIndex) == 2)
      {
        // Reads the double straight from the prepared statement handle through the SQLite binding
        // rather than through the cursor's variant wrapper.
        val = Sqlite3.sqlite3_column_double(cursor.statement.handle, colIndex);
      }
      else
      {
        VariantValue value = cursor.readColumn(colIndex);
        val = value == null ? 0.0D : value.asDouble();
      }
      item.putDouble(name, val);
      break;
    }
    case 3: 
      // Text columns are stored by their string value; a null TextString from readString is not
      // handled here, so this assumes the type check already excluded NULL.
      item.putString(name, cursor.readString(colIndex).value);
      break;
    case 5: 
      item.putNull(name);
      break;
    }
  }
  
  /**
   * A null listener is ignored. The listener is held by weak reference, so it drops out once
   * nothing else refers to it.
   */
  public final void addListener(DataContext listener)
  {
    if (listener == null) {
      return;
    }
    synchronized (lock)
    {
      listeners.addWeakReference(listener);
    }
  }
  
  /**
   * Counts rows in the dirty items table whose dirty value is above zero. It returns -1 when the
   * query yields no cursor or no row, so callers comparing the result with 0 treat that case as
   * nothing to push.
   */
  public final long countDirtyItems()
  {
    TextString countQuery = TextString.format("        SELECT COUNT(id)         FROM %1$s         WHERE %2$s > 0     ", "__1_dirty_items__", "dirty");
    
    Database db = database.database;
    // The read is wrapped in a transaction so it sees a consistent snapshot; endTransaction is
    // called whether or not the cursor was obtained.
    db.beginTransaction();
    Disposable cursor = db.query(countQuery.value, null);
    long val = -1L;
    if (cursor != null) {
      try
      {
        SqliteRowCursor rows = (SqliteRowCursor) cursor;
        if (rows.hasRow()) {
          val = rows.readLong(0);
        }
      }
      finally
      {
        cursor.Dispose();
      }
    }
    db.endTransaction();
    
    return val;
  }
  
  /**
   * True only when the local cached sequence could be read, is not -1, and equals the update count
   * the server reports through a fresh status request built for databaseName; any failed step
   * yields false.
   */
  public final boolean isUpToDate()
  {
    boolean refreshed = refreshCachedSequence();
    boolean val = false;
    if (refreshed && cachedSequenceNumber != -1L)
    {
      SyncRequest request = new SyncRequest(databaseName);
      if (request.fetchSyncStatus(-1L, true) && request.updateCount == cachedSequenceNumber) {
        val = true;
      }
    }
    return val;
  }
  
  /**
   * Looks up the override action recorded for this local row id and table. Only the first matching
   * row is read, and only the action LOCAL_WINS makes the result true; a missing database, row or
   * column gives false.
   */
  public final boolean hasLocalOverride(long itemId, String tableName)
  {
    boolean val = false;
    
    Database db = database.database;
    if (db != null)
    {
      db.beginTransaction();
      
      ValueArray args = new ValueArray();
      args.addLong(itemId);
      args.addString(tableName);
      // The column and table names are formatted into the SQL while the item id and table name go
      // in as bound parameters, in that order, matching the two placeholders.
      Disposable cursor = db.query(TextString.format("                                      SELECT %1$s                                      FROM %2$s                                       WHERE %3$s = ? AND                                       %4$s = ?                                       ", "action", "__8_overrides__", "iuid_pk", "referring_table").value, args);
      if (cursor != null) {
        try
        {
          SqliteRowCursor rows = (SqliteRowCursor) cursor;
          if (rows.hasRow() && rows.isValidColumn(0))
          {
            TextString action = rows.readString(0);
            if ((action != null) && (action.equalsString("LOCAL_WINS", true)))
            {
              TextString desc = TextString.format("Local Item Overrides Sync Item for item in table %1$s with ID: %2$d", tableName, itemId);
              otLogger.Instance().LogInfo(desc);
              val = true;
            }
          }
        }
        finally
        {
          cursor.Dispose();
        }
      }
      db.endTransaction();
    }
    return val;
  }
  
  /**
   * Hash is derived from databaseName with instanceId as seed, so two clients on the same file
   * still differ; before a database is opened the decimal text of instanceId is hashed instead.
   */
  @Override
  public final long GetHash()
  {
    TextString name = databaseName;
    int id = instanceId;
    if (name != null) {
      return name.GetHash(id);
    }
    MutableOTString text = new MutableOTString();
    text.appendLong(id);
    
    return text.GetHash(0L);
  }
  
  /**
   * Every event is written to otLogger at once, as an error or as info. It is also queued for the
   * sync log tables unless a flush is running. The SyncState fields carry the event: lastUpdated
   * holds the code, pending the error flag, request the message and sequence the timestamp.
   */
  public final void queueSyncLog(long eventCode, TextString message, boolean isError)
  {
    if (isError) {
      otLogger.Instance().LogError(String.format("Sync error: %d (%s)", Long.valueOf(eventCode), message.value));
    } else {
      otLogger.Instance().LogInfo(String.format("Sync event: %d (%s)", Long.valueOf(eventCode), message.value));
    }
    if (!logsDeferred)
    {
      if (queuedLogs == null) {
        queuedLogs = new JsonArray();
      }
      SyncState state = new SyncState();
      state.lastUpdated = eventCode;
      state.pending = isError;
      state.request = message;
      // Timestamp starts as device UTC milliseconds and is then pushed past the shared static
      // counter. Two events in the same millisecond 1000 get 1000 and 1001, and a clock that steps
      // back still yields increasing values across all clients.
      long now = state.sequence = otDevice.Instance().GetUTCTimeInMilliseconds();
      // keep event timestamps unique and increasing
      synchronized (SyncState.sLock)
      {
        long last = SyncState.sCounter;
        if (last >= now) {
          state.sequence = last + 1L;
        }
        SyncState.sCounter = state.sequence;
      }
      queuedLogs.addItem(state);
    }
  }
  
  /**
   * Opens or reopens the client on a database file and brings the bookkeeping schema up to date.
   * Each schema step runs only if the previous one succeeded, and the result is true only when all
   * of them did. On success the cached sequence is loaded and this client is registered as a
   * status logger on the database.
   */
  public final boolean openDatabase(DatabaseFile file)
  {
    if (file == null)
    {
      // A null file is rejected before anything changes, so an already open database stays
      // attached.
      otLogger.Instance().LogWarning("otGenericSyncClient asked to open a null database file");
      return false;
    }
    BaseDatabase store = database;
    Database db = store.database;
    if (db != null)
    {
      // Detaches from the previous database's listeners first, because the same Database object
      // may be closed and reopened below.
      WeakListenerList dbListeners = db.listeners;
      if (dbListeners != null) {
        dbListeners.removeListener(this);
      }
    }
    databaseName = null;
    
    String name = file.GetName();
    TextString fileName = new TextString(name);
    // Strips a trailing ".sqlite" of seven characters. "notes.sqlite" gives databaseName "notes"
    // and dataSetName "managed_notes"; a name without that suffix is used whole.
    TextString baseName = fileName.endsWithOption(".sqlite", false) ? fileName.substringOf(0, fileName.value.length() - 7) : fileName;
    databaseName = new TextString(baseName);
    dataSetName = TextString.format("managed_%1$s", databaseName.value);
    store.cache.Clear();
    if (store.file != file) {
      store.file = file;
    }
    // Open mode 2 is passed to Open; the existing Database object is reused after Close, so
    // references held elsewhere keep pointing at the live connection.
    store.openMode = 2;
    if (store.database == null) {
      store.database = new Database();
    } else {
      store.database.Close();
    }
    // Open is treated as successful only when it returns 0.
    boolean opened = store.database.Open(store.file, store.openMode) == 0;
    if (opened)
    {
      store.database.beginTransaction();
      
      // The core tables are created in one transaction, and the && chain stops at the first
      // statement that fails, leaving opened false. The syncable items table holds one row per
      // server id, with sequence number, deleted flag and owning table. The dirty items table
      // links local row ids (iuid_fk) and tables to a dirty value, and metadata is a unique
      // key/value store.
      opened = store.database.ExecuteSQL(TextString.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY, %3$s INTEGER DEFAULT -1, %4$s BOOL NOT NULL, %5$s TEXT)", "__0_syncable_items__", "id", "sequence_number", "deleted", "referring_table").value)
        && store.database.ExecuteSQL(TextString.format("CREATE INDEX IF NOT EXISTS syncable_items_sequence_number_index ON %1$s( %2$s )", "__0_syncable_items__", "sequence_number").value)
        && store.database.ExecuteSQL(TextString.format("CREATE INDEX IF NOT EXISTS syncable_items_referring_table_index ON %1$s( %2$s )", "__0_syncable_items__", "referring_table").value)
        && store.database.ExecuteSQL(TextString.format("CREATE INDEX IF NOT EXISTS syncable_items_dirty_items_index ON %1$s( %2$s )", "__0_syncable_items__", "deleted").value)
        && store.database.ExecuteSQL(TextString.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY, %3$s INTEGER, %4$s INTEGER, %5$s TEXT)", "__1_dirty_items__", "id", "iuid_fk", "dirty", "referring_table").value)
        && store.database.ExecuteSQL(TextString.format("CREATE INDEX IF NOT EXISTS dirty_items_referring_table_and_iuid_index ON %1$s( %2$s,%3$s )", "__1_dirty_items__", "iuid_fk", "referring_table").value)
        && store.database.ExecuteSQL(TextString.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT, %3$s TEXT UNIQUE NOT NULL, %4$s TEXT NOT NULL)", "__7_metadata__", "id", "key", "value").value);
      if (opened)
      {
        Database metaDb = store.database;
        if (metaDb != null)
        {
          metaDb.beginTransaction();
          
          // The legacy status log table is dropped on every open; the metadata lookup that follows
          // decides whether the two current log tables are kept.
          TextString dropTable = new TextString("DROP TABLE IF EXISTS __3_sync_status_log__");
          store.database.ExecuteSQL(dropTable.value, null);
          
          TextString select = TextString.format("SELECT %1$s FROM %2$s WHERE %3$s = ?", "value", "__7_metadata__", "key");
          ValueArray args = new ValueArray();
          args.addString("sync_log_version");
          
          Disposable cursor = store.database.query(select.value, args);
          // A missing sync_log_version row leaves syncVersion at 0, as does a stored 0, and either
          // case drops both log tables so they are recreated below.
          int syncVersion = 0;
          if (cursor != null) {
            try
            {
              SqliteRowCursor rows = (SqliteRowCursor) cursor;
              if (rows.hasRow()) {
                syncVersion = (int) rows.readLong(0);
              }
            }
            finally
            {
              cursor.Dispose();
            }
          }
          // older log layouts are dropped and recreated
          if (syncVersion == 0)
          {
            MutableOTString dropInfo = new MutableOTString("DROP TABLE IF EXISTS ");
            dropInfo.appendString("__3b_sync_log_info__");
            store.database.ExecuteSQL(new TextString(dropInfo).value);
            
            MutableOTString dropLog = new MutableOTString("DROP TABLE IF EXISTS ");
            dropLog.appendString("__3a_sync_log__");
            store.database.ExecuteSQL(new TextString(dropLog).value);
          }
          store.database.endTransaction();
        }
        boolean logTablesReady;
        // The doubled %% becomes a literal % for SQLite's strftime, so days_since_epoch defaults
        // to local-time seconds divided by 86400 and timestamp defaults to UTC epoch seconds. The
        // seventh argument supplies the default sync_state text.
        if (store.database.ExecuteSQL(TextString.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY, %3$s TEXT DEFAULT 'unknown', %4$s TEXT DEFAULT '%7$s', %5$s INTEGER DEFAULT (strftime('%%s', datetime('now','localtime')) / 86400), %6$s INTEGER DEFAULT (strftime('%%s', datetime('now'))) )", "__3a_sync_log__", "id", "sync_type", "sync_state", "days_since_epoch", "timestamp", "unknown").value)
          && store.database.ExecuteSQL(TextString.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY, %3$s INTEGER NOT NULL, %4$s INTEGER DEFAULT 0, %5$s INTEGER DEFAULT '-1', %6$s TEXT DEFAULT 'Unknown Event', %7$s INTEGER DEFAULT 0 )", "__3b_sync_log_info__", "id", "sync_log_id", "event_is_error", "event_code", "event_message", "event_timestamp").value))
        {
          Database versionDb = store.database;
          if (versionDb != null)
          {
            versionDb.beginTransaction();
            
            ValueDictionary values = new ValueDictionary();
            values.putLong(2L, "value");
            
            MutableOTString filter = new MutableOTString(" WHERE ");
            filter.appendString("key");
            filter.appendString(" == ? ");
            
            ValueArray filterArgs = new ValueArray();
            filterArgs.addString("sync_log_version");
            
            // Records sync_log_version 2 with update-then-insert: if the update does not touch
            // exactly one row, a new key row is inserted, and failure of that insert leaves the
            // log tables marked not ready.
            if (store.database.update("__7_metadata__", values, new TextString(filter).value, filterArgs) != 1L)
            {
              ValueDictionary insertValues = new ValueDictionary();
              insertValues.putString("key", "sync_log_version");
              insertValues.putLong(2L, "value");
              logTablesReady = store.database.Insert("__7_metadata__", insertValues) != -1L;
            }
            else
            {
              logTablesReady = true;
            }
            store.database.endTransaction();
          }
          else
          {
            logTablesReady = false;
          }
        }
        else
        {
          logTablesReady = false;
        }
        // The mapping tables, table versions and overrides tables are created only after the log
        // tables are ready; the overrides table is the one hasLocalOverride reads.
        opened = logTablesReady
          && store.database.ExecuteSQL(TextString.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT, %3$s TEXT UNIQUE)", "__2_mapping_tables__", "id", "table_name").value)
          && store.database.ExecuteSQL(TextString.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT, %3$s INTEGER, %4$s TEXT)", "__6_table_versions__", "id", "table_name", "version").value)
          && store.database.ExecuteSQL(TextString.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT, %3$s TEXT, %4$s INTEGER, %5$s TEXT)", "__8_overrides__", "id", "referring_table", "iuid_pk", "action").value);
      }
      if (opened)
      {
        TextString select = TextString.format("        SELECT *        FROM %1$s         WHERE %2$s = 1     ", "__0_syncable_items__", "id");
        
        Disposable cursor = store.database.query(select.value, null);
        boolean hasRow = false;
        if (cursor != null) {
          try
          {
            SqliteRowCursor rows = (SqliteRowCursor) cursor;
            if (rows.hasRow()) {
              // Column 1 is sequence_number, so the sentinel row counts as present only when that
              // column is readable.
              hasRow = rows.isValidColumn(1);
            }
          }
          finally
          {
            cursor.Dispose();
          }
        }
        // the row with id 1 holds the cached sequence number
        if (!hasRow)
        {
          // The sentinel row is inserted with id 1, sequence 0 and deleted 0; if that insert fails
          // the whole open reports false.
          TextString insert = TextString.format("INSERT INTO %1$s VALUES(1, 0, 0, \"\")", "__0_syncable_items__");
          if (!store.database.ExecuteSQL(insert.value, null)) {
            opened = false;
          }
        }
      }
      store.database.endTransaction();
    }
    if (opened) {
      // Loads cachedSequenceNumber from the sentinel row only after the transaction has ended.
      refreshCachedSequence();
    }
    Database openedDb = store.database;
    if (opened && openedDb != null)
    {
      if (openedDb.listeners == null) {
        // The database's listener list is created on demand and holds this client weakly, which
        // lets finalize or a later open remove it.
        openedDb.listeners = new WeakListenerList(IStatusLogger.class);
      }
      openedDb.listeners.addWeakReference(this);
    }
    return opened;
  }
  
  /**
   * Runs one sync pass. It checks server status, pulls syncables above cachedSequenceNumber and
   * applies them, then pushes local changes when nothing newer remains to pull. It records the
   * result in the sync log and hands changes to listeners. When pulled updates remain pending, it
   * returns without the finished notification, and the next call continues with the same log row
   * and counters.
   */
  public final boolean performSync(SyncRequest request, CancellationToken cancellationToken)
  {
    try
    {
      otLogger.Instance().LogInfo(TextString.format("Entering sync for managed data set %1$s", dataSetName.value));
      boolean startedSync;
      // A zero pendingUpdates marks a new sync: the start notification is posted and a fresh sync
      // log row is inserted, whose id becomes syncLogId. If no transaction can begin, syncLogId
      // becomes 0, which later routes to the "Unable to begin database transaction" failure.
      if (pendingUpdates == 0L)
      {
        otNotificationCenter.Instance().PostNotification(this, "ManagedDataSyncClientStartedNewSync");
        Database db = database.database;
        if (db.beginTransaction()) {
          syncLogId = db.Insert("__3a_sync_log__", null);
        } else {
          syncLogId = 0L;
        }
        db.endTransaction();
        startedSync = true;
      }
      else
      {
        startedSync = false;
      }
      if (syncLogId > 0L)
      {
        request.setErrorCode(0);
        request.updateCount = -1L;
      }
      boolean val;
      // Status is fetched only when a log row exists; a failed fetch maps the request's error code
      // to a logged event. Code 30 is logged as maintenance, not as an error, and marks the sync
      // offline.
      if ((syncLogId > 0L) && (!request.fetchSyncStatus(cachedSequenceNumber, false)))
      {
        String status = "failed";
        int errorCode = request.errorCode;
        if (errorCode == 22)
        {
          LogSyncEvent(22L, true, "No Internet Connection.");
        }
        else if (errorCode == 10)
        {
          LogSyncEvent(10L, true, "Cannot Access Sync Server.");
        }
        else if (errorCode == 27)
        {
          LogSyncEvent(27L, true, "Invalid user login credentials.");
        }
        else if (errorCode == 30)
        {
          TextString statusMessage = request.statusMessage;
          LogSyncEvent(12298L, false, statusMessage == null ? "Sync Server Down for Maintenance" : statusMessage.value);
          status = "offline";
        }
        else
        {
          LogSyncEvent(errorCode, true, "Unknown error querying server for status");
        }
        markSyncResult(status);
        pendingUpdates = 0L;
        initialUpdateCount = 0L;
        val = false;
      }
      else
      {
        long logId = syncLogId;
        // The pull proceeds only with a log row and a server minimum sync version of 5 or less;
        // otherwise it fails with either the transaction message or the app update message.
        if ((logId > 0L) && (request.minSyncVersion <= 5))
        {
          // CustomerDataStore must accept the request before any pull happens; its refusal is
          // logged as an invalid customer store.
          if (CustomerDataStore.getInstance().syncIfChanged(request))
          {
            long newUpdateCount = request.updateCount;
            if (startedSync)
            {
              // Only a new sync seeds the counters from request.lastSyncTime and splits the
              // progress range. With 30 incoming and 10 dirty, pull gets 30/40·100 = 75 and push
              // 25; with both zero, both shares stay 0.
              pendingUpdates = initialUpdateCount = request.lastSyncTime;
              int dirtyCount = (int) countDirtyItems();
              long initial = initialUpdateCount;
              double totalUpdates = dirtyCount + initial;
              pullPercent = 0.0D;
              pushPercent = 0.0D;
              if (totalUpdates > 0.0D)
              {
                pullPercent = initial / totalUpdates * 100.0D;
                pushPercent = dirtyCount / totalUpdates * 100.0D;
              }
            }
            int systemStatus = request.systemStatus;
            boolean locked;
            // Three system statuses are logged here, and only 12299, logged as a sync in progress
            // on another device, sets locked, which later marks the result "locked" instead of
            // "failed".
            if (systemStatus == 12303)
            {
              LogSyncEvent(12303L, true, "Unknown Sync Server Status");
              locked = false;
            }
            else if (systemStatus == 12298)
            {
              TextString statusMessage = request.statusMessage;
              LogSyncEvent(12298L, false, statusMessage == null ? "Sync Server Down for Maintenance" : statusMessage.value);
              locked = false;
            }
            else if (systemStatus == 12299)
            {
              LogSyncEvent(12299L, true, "Sync In Progress On Another Device");
              locked = true;
            }
            else
            {
              locked = false;
            }
            // Items are pulled only when not cancelled, the system status is 12289 and the server
            // reported an update count.
            if ((!cancellationToken.cancelRequested.get()) && (request.systemStatus == 12289) && (newUpdateCount != -1L))
            {
              BaseDatabase store = database;
              long pullLimit = cachedSequenceNumber;
              
              boolean foundData;
              if (request.updateCount != -1L)
              {
                request.setErrorCode(0);
                // The GET query carries device id, platform id, above = cachedSequenceNumber, the
                // managed data set, protocol version and reader version, so the server returns
                // only syncables newer than the local cache.
                MutableOTString url = new MutableOTString(ServiceUrls.buildUrl("sync.", "reader-cloud.example", "/syncables.json",
                  String.format("%1$sdevice_id=%2$s", "?", otDevice.Instance().GetUniqueId()),
                  String.format("%1$splatform_id=%2$s", "&", otDevice.Instance().GetDevicePlatformId()), "&", "above="));
                url.appendLong(pullLimit);
                url.appendString("&managed_data_set=");
                url.appendOTString(request.managedDataSet);
                url.appendString("&sync_client_protocol_version=");
                url.appendInt(SyncRequest.getProtocolVersion());
                url.appendString("&reader_version=");
                url.appendOTString(request.getReaderVersion());
                RequestAuthenticator rra = new RequestAuthenticator(HttpMethod.GET, url.buffer.toString(), 1);
                RequestSender client = request.networkClient;
                CachedHttpResponse response = client.executeSync(rra, CancellationToken.sharedInstance);
                try
                {
                  JsonObjectWrapper parsedJson = OTBaseObject.asType(response.getJson(), JsonObjectWrapper.class);
                  if ((parsedJson != null) && (response.isSuccessful()))
                  {
                    // The parsed response is kept on the request with protocolState reset to 0,
                    // because the item loop below reads entries by advancing protocolState as an
                    // index into the syncables array.
                    request.lastResponse = parsedJson;
                    request.protocolState = 0;
                    JsonArrayValue array = parsedJson.GetArray("syncables");
                    JsonObjectWrapper errorDict = parsedJson.GetObject("exception");
                    // A response with neither syncables nor exception is flagged 4099. Items are
                    // processed only when the syncables array is non-empty.
                    if ((array == null) && (errorDict == null))
                    {
                      request.setErrorCode(4099);
                      foundData = false;
                    }
                    else
                    {
                      foundData = (array != null) && (array.array.length() > 0);
                    }
                  }
                  else
                  {
                    if (!response.isSuccessful()) {
                      request.handleResponseError(response);
                    } else {
                      request.setErrorCode(4099);
                    }
                    foundData = false;
                  }
                }
                finally
                {
                  response.Dispose();
                }
              }
              else
              {
                foundData = false;
              }
              boolean failed;
              int itemIndex;
              if (foundData)
              {
                Database db = store.database;
                // All pulled items are applied inside this one transaction; if it cannot begin,
                // the failure is logged and the loop is skipped.
                boolean transSuccessful = db.beginTransaction();
                if (!transSuccessful)
                {
                  LogSyncEvent(4111L, true, "Unable to begin database transaction");
                  failed = true;
                }
                else
                {
                  failed = false;
                }
                itemIndex = 0;
                boolean inserted = false;
                // Each pass takes the next parsed entry until the array is exhausted, the sync is
                // cancelled, or an item fails; a null entry ends the loop.
                while ((!cancellationToken.cancelRequested.get()) && (!failed))
                {
                  request.setErrorCode(0);
                  JsonArrayValue itemList = request.lastResponse.GetArray("syncables");
                  JsonObjectWrapper errorDict = request.lastResponse.GetObject("exception");
                  OTBaseObject nextObj;
                  if (itemList != null)
                  {
                    if (request.protocolState < itemList.array.length()) {
                      nextObj = request.parseSyncableEntry(itemList.getObject(request.protocolState++));
                    } else {
                      nextObj = null;
                    }
                  }
                  else if (errorDict != null)
                  {
                    nextObj = SyncRequest.parseSyncError(errorDict);
                  }
                  else
                  {
                    nextObj = null;
                  }
                  if (nextObj == null) {
                    break;
                  }
                  AttributeSet2 item = OTBaseObject.asType(nextObj, AttributeSet2.class);
                  // An entry that did not parse as an item is either a server error pair, logged
                  // as title => "subtitle", or unknown; either way the pull stops.
                  if (item == null)
                  {
                    TextPair errorPair = OTBaseObject.asType(nextObj, TextPair.class);
                    if (errorPair != null)
                    {
                      MutableOTString text = new MutableOTString(errorPair.title);
                      text.appendString(" => \"");
                      text.appendOTString(errorPair.subtitle);
                      text.appendString("\"");
                      queueSyncLog(4103L, new TextString(text), true);
                    }
                    else
                    {
                      LogSyncEvent(4102L, true, "Invalid Server Item Encountered");
                    }
                    failed = true;
                    continue;
                  }
                  // The three per-item statements are prepared with no arguments; insertNewItem
                  // binds their single parameter later. They are disposed in the nested finally
                  // blocks in reverse order, even when the item is skipped with continue.
                  Disposable orderingRows = db.query(String.format("SELECT rowid FROM %1$s WHERE %2$s = ?", "__4_process_orderings__", "table_name"), null);
                  processOrderingCursor = (SqliteRowCursor) orderingRows;
                  try
                  {
                    Disposable dependencyRows = db.query(TextString.format("        SELECT %1$s, %2$s         FROM %3$s         WHERE %4$s = ?     ", "child_table_name", "parent_referring_column_name", "__5_table_to_table_dependencies__", "process_ordering_id").value, null);
                    dependencyCursor = (SqliteRowCursor) dependencyRows;
                    try
                    {
                      Disposable deletedRows = db.query(String.format("SELECT %1$s FROM %2$s WHERE rowid = ?", "deleted", "__0_syncable_items__"), null);
                      deletedCheckCursor = (SqliteRowCursor) deletedRows;
                      try
                      {
                        // validateTableVersion may fetch and run a schema migration before the
                        // item is applied; a false result stops the pull with event 4107.
                        if (transSuccessful && validateTableVersion(request, item))
                        {
                          SyncItemObserver observer = syncObserver;
                          if (observer != null) {
                            observer.handleIncomingItem(item);
                          }
                          // Items missing either the syncable id or the sequence number are logged
                          // and skipped without failing the pull, and they are not counted against
                          // pendingUpdates.
                          if ((item.startId == -1L) || (item.endId == -1L))
                          {
                            LogSyncEvent(4101L, true, "Invalid sync unique ID or sequence number encountered");
                            continue;
                          }
                          AttributeSet2 localItem;
                          // An item without a local id is matched through its syncable_item_id
                          // column; otherwise its local rowid is used.
                          if (item.getIdValue() == -1L) {
                            localItem = loadItemBySyncId(item.startId, item.name);
                          } else {
                            localItem = loadItem(item.getIdValue(), item.name);
                          }
                          long checkId = localItem != null ? localItem.getIdValue() : -1L;
                          boolean localExists = localItem != null;
                          boolean hasChildren = (localItem != null) && (store.countChildren(localItem.getIdValue(), localItem.name) > 0L);
                          boolean keepLocal;
                          if (localItem != null)
                          {
                            boolean hasOverride = hasLocalOverride(localItem.getIdValue(), localItem.name);
                            boolean isClean = store.getItemFlags(localItem.getIdValue(), localItem.name) == 0L;
                            // The local copy wins over a server deletion only when it has
                            // children, carries a LOCAL_WINS override, and its item flags are 0.
                            keepLocal = hasChildren && hasOverride && isClean;
                          }
                          else
                          {
                            keepLocal = false;
                          }
                          boolean counted;
                          // rowOffset 1 marks the server copy as deleted; it is stored as the
                          // deleted column and pushed as "deleted".
                          if ((item.rowOffset == 1L) && (!keepLocal))
                          {
                            // Consecutive deletion entries with the same syncable id count once.
                            // After ids 7, 7, 9 the first 7 and the 9 are counted.
                            counted = lastSuid != item.startId;
                            lastSuid = item.startId;
                            if (localItem != null)
                            {
                              // When isDependencyBlocked finds nothing referring to the local row,
                              // the change is recorded while the row can still be loaded, and then
                              // the row and its syncable entry are deleted. Otherwise the syncable
                              // entry's flag is set to -1 and only its ids are refreshed, so the
                              // row stays.
                              if (isDependencyBlocked(localItem))
                              {
                                notifyItemChange(localItem, 102);
                                if (!deleteItem(localItem.startId)) {
                                  failed = true;
                                }
                              }
                              else
                              {
                                store.setItemFlag(item.startId, -1L, true);
                                applyRemoteItem(item);
                              }
                            }
                          }
                          else if (!localExists)
                          {
                            if (checkId != -1L)
                            {
                              deleteItem(item.startId);
                              MutableOTString msg = new MutableOTString(256);
                              msg.appendString("Removed Item with IUID ");
                              msg.appendLong(checkId);
                              msg.appendString(" to make room for item with SUID ");
                              msg.appendLong(item.startId);
                              msg.appendString(" and new IUID ");
                              msg.appendLong(item.getIdValue());
                              queueSyncLog(40976L, new TextString(msg), true);
                            }
                            counted = true;
                            // A new item is inserted into its own table first, which also revives
                            // deleted parents, and then into the syncable items table; both must
                            // succeed.
                            if (!insertNewItem(item) || !insertItem(item)) {
                              failed = true;
                            }
                          }
                          else
                          {
                            // An existing local row still needs a syncable entry if none matches
                            // this server id, local id and table; inserted tells
                            // updateExistingItem to also write syncable_item_id.
                            if (!store.hasSyncableItem(item.startId, item.getIdValue(), item.name))
                            {
                              if (insertItem(item)) {
                                inserted = true;
                              } else {
                                failed = true;
                              }
                            }
                            boolean resetDirty;
                            // Conflict rules run only for rows with children; rows without
                            // children keep their dirty entry.
                            if (hasChildren)
                            {
                              boolean locallyOverridden = hasLocalOverride(localItem.getIdValue(), localItem.name);
                              long itemFlags = store.getItemFlags(localItem.getIdValue(), localItem.name);
                              boolean same = localItem.isSameAs(item);
                              long cacheFlag;
                              if (!same)
                              {
                                // With a local-wins override, the item takes the local contents
                                // but keeps the server's syncable id and sequence. The new flag is
                                // -1 when the server marks it deleted and the local flags are 0, 1
                                // when the local flags are already 1, and 0 otherwise. The dirty
                                // entry stays, so the local version is pushed back.
                                if (locallyOverridden)
                                {
                                  long uniqueSequence = item.endId;
                                  long uniqueSuid = item.startId;
                                  long uniquePendingFlag = item.rowOffset;
                                  item.copyFrom(localItem);
                                  item.endId = uniqueSequence;
                                  item.startId = uniqueSuid;
                                  if ((uniquePendingFlag == 1L) && (itemFlags == 0L)) {
                                    cacheFlag = -1L;
                                  } else if (itemFlags == 1L) {
                                    cacheFlag = 1L;
                                  } else {
                                    cacheFlag = 0L;
                                  }
                                  resetDirty = false;
                                }
                                else
                                {
                                  // Without an override, the server copy replaces the local one;
                                  // the conflict listener first gets both copies and the database,
                                  // and the dirty entry is cleared.
                                  ConflictDelegate listener = conflictListener;
                                  if (listener != null)
                                  {
                                    Database conflictDb = store.database;
                                    listener.recoverConflictAnnotations(item, localItem, conflictDb);
                                  }
                                  cacheFlag = 0L;
                                  resetDirty = true;
                                }
                              }
                              else
                              {
                                cacheFlag = 0L;
                                resetDirty = true;
                              }
                              // The item flag is written only when it differs from the computed
                              // value, avoiding a redundant update for clean rows.
                              if (itemFlags != cacheFlag) {
                                store.setItemFlag(item.startId, cacheFlag, false);
                              }
                            }
                            else
                            {
                              resetDirty = false;
                            }
                            if (!failed && !updateExistingItem(item, inserted, resetDirty)) {
                              failed = true;
                            }
                            counted = true;
                          }
                          // Each applied item advances the cached sequence with force, so an
                          // interrupted pull resumes after the last item stored.
                          if (!failed && !updateCachedSequence(item.endId, true)) {
                            failed = true;
                          }
                          item.name = null;
                          ItemList attributes = item.items;
                          if (attributes != null) {
                            attributes.Clear();
                          }
                          item.startId = -1L;
                          item.endId = -1L;
                          item.rowOffset = 0L;
                          // Only counted items advance itemIndex and decrease pendingUpdates.
                          if (counted)
                          {
                            itemIndex++;
                            pendingUpdates -= 1L;
                          }
                        }
                        else
                        {
                          LogSyncEvent(4107L, true, "Invalid Sync Table Version. Upgrade Failed.");
                          failed = true;
                        }
                        if (!failed)
                        {
                          long remaining = pendingUpdates;
                          double fraction = 1.0D;
                          if (remaining != 0L) {
                            // Progress is the applied fraction of the initial updates scaled to
                            // the pull share: initial 40, remaining 10, pull share 80 gives 0.75 ×
                            // 80 = 60.
                            fraction = 1.0D - (double) remaining / initialUpdateCount;
                          }
                          IntValue percent = new IntValue((int) (fraction * pullPercent));
                          SyncManager.getInstance().updateProgress(percent, this);
                        }
                        deletedCheckCursor = null;
                        dependencyCursor = null;
                        processOrderingCursor = null;
                      }
                      finally
                      {
                        if (deletedRows != null) {
                          deletedRows.Dispose();
                        }
                      }
                    }
                    finally
                    {
                      if (dependencyRows != null) {
                        dependencyRows.Dispose();
                      }
                    }
                  }
                  finally
                  {
                    if (orderingRows != null) {
                      orderingRows.Dispose();
                    }
                  }
                }
                db.endTransaction();
                request.lastResponse = null;
              }
              else
              {
                if (request.errorCode == 0)
                {
                  // With nothing to apply and no error, the cache jumps straight to the server's
                  // update count, so the next pull asks above that point.
                  long updateCount = request.updateCount;
                  if (updateCount != -1L) {
                    updateCachedSequence(updateCount, true);
                  }
                }
                failed = false;
                itemIndex = 0;
              }
              if (itemIndex > 0)
              {
                MutableOTString message = new MutableOTString("Successfully pulled ");
                message.appendInt(itemIndex);
                if (itemIndex == 1) {
                  message.appendString(" item ");
                } else {
                  message.appendString(" items ");
                }
                message.appendString("from the server");
                queueSyncLog(45058L, new TextString(message), false);
              }
              else if (!failed)
              {
                queueSyncLog(45058L, new TextString("Nothing new to pull from the server"), false);
              }
              int errorCode = request.errorCode;
              // Any error code left on the request fails the sync, even after items were pulled.
              if (errorCode != 0)
              {
                logErrorCode(errorCode);
                failed = true;
              }
              if (!failed)
              {
                // If the server is still ahead of the cache after this pull, true is returned
                // without pushing, leaving pendingUpdates for the next call; local changes are
                // pushed only once the pull has caught up.
                if (newUpdateCount > cachedSequenceNumber) {
                  val = true;
                } else {
                  val = pushLocalChanges(request, cancellationToken);
                }
              }
              else
              {
                val = false;
              }
              // Cancellation overrides any result and is recorded as "cancelled".
              if (cancellationToken.cancelRequested.get())
              {
                LogSyncEvent(1036L, true, "Sync Safely Interrupted.");
                markSyncResult("cancelled");
                val = false;
              }
              else if (val)
              {
                long remaining = pendingUpdates;
                // Success is recorded only when no pulled updates remain. This file's dirty-table
                // entry is removed from the shared static map, and hasDirtyItems is recomputed
                // from all other files under dirtyLock. It is true if any remaining entry holds a
                // non-zero value.
                if (remaining == 0L)
                {
                  markSyncResult("success");
                  BaseDatabase syncedStore = database;
                  synchronized (BaseDatabase.dirtyLock)
                  {
                    KeyedStore dirtyTables = BaseDatabase.dirtyTables;
                    dirtyTables.removeKey(syncedStore.file.getPath());
                    boolean hasDirty = false;
                    for (String key : (Iterable<String>) dirtyTables)
                    {
                      KeyedStore table = (KeyedStore) BaseDatabase.dirtyTables.getValue(key);
                      if (table == null) {
                        continue;
                      }
                      for (Long itemId : (Iterable<Long>) table)
                      {
                        if (((Long) table.getValue(itemId)).longValue() != 0L)
                        {
                          hasDirty = true;
                          break;
                        }
                      }
                    }
                    BaseDatabase.hasDirtyItems = hasDirty;
                  }
                  syncedStore.clearDirtyTables();
                }
                else if (remaining < 0L)
                {
                  otLogger.Instance().LogWarning(String.format("Unexpected number of updates remaining for sync: %d", Long.valueOf(pendingUpdates)));
                }
              }
              else
              {
                // Failure resets both update counters, so the next call starts a new sync and a
                // new log row.
                markSyncResult("failed");
                pendingUpdates = 0L;
                initialUpdateCount = 0L;
              }
            }
            else
            {
              if (cancellationToken.cancelRequested.get())
              {
                LogSyncEvent(1036L, false, "Sync Safely Interrupted.");
                markSyncResult("cancelled");
              }
              else
              {
                // When the pull was never attempted, the recorded state is "locked" for another
                // device's sync, "offline" for maintenance, or "failed".
                String status = "failed";
                if (locked) {
                  status = "locked";
                } else if (request.systemStatus == 12298) {
                  status = "offline";
                }
                markSyncResult(status);
              }
              pendingUpdates = 0L;
              initialUpdateCount = 0L;
              val = false;
            }
          }
          else
          {
            LogSyncEvent(2063L, true, "Invalid Customer Store.");
            markSyncResult("failed");
            pendingUpdates = 0L;
            initialUpdateCount = 0L;
            val = false;
          }
        }
        else
        {
          if (logId <= 0L) {
            LogSyncEvent(4111L, true, "Unable to begin database transaction");
          } else {
            LogSyncEvent(12304L, true, "App Update Available. Sync Disabled");
          }
          markSyncResult("failed");
          pendingUpdates = 0L;
          initialUpdateCount = 0L;
          val = false;
        }
      }
      // Queued events are written to the log info table tagged with syncLogId. Each is removed
      // only after its insert succeeds, and the first failure stops the flush with a warning. The
      // queue is dropped afterwards either way, and each event's otLogger line was already written
      // when it was queued.
      logsDeferred = true;
      
      Database logsDb = database.database;
      if ((logsDb != null) && (queuedLogs != null))
      {
        boolean logWarning;
        if (logsDb.beginTransaction())
        {
          logWarning = false;
          while ((!logWarning) && (queuedLogs.items.size() > 0))
          {
            SyncState nextState = (SyncState) queuedLogs.get(0L);
            if (nextState != null)
            {
              ValueDictionary values = new ValueDictionary();
              values.putLong(syncLogId, "sync_log_id");
              // SyncState fields are stored as error flag, event code, message and timestamp.
              values.putLong(nextState.pending ? 1L : 0L, "event_is_error");
              values.putLong(nextState.lastUpdated, "event_code");
              values.putOTString("event_message", nextState.request);
              values.putLong(nextState.sequence, "event_timestamp");
              if (logsDb.Insert("__3b_sync_log_info__", values) != -1L)
              {
                queuedLogs.removeAt(0L);
                continue;
              }
            }
            logWarning = true;
          }
        }
        else
        {
          logWarning = queuedLogs.items.size() > 0;
        }
        logsDb.endTransaction();
        if (logWarning) {
          otLogger.Instance().LogWarning("Failed to log queued sync log messages");
        }
      }
      queuedLogs = null;
      logsDeferred = false;
      if (cancellationToken.cancelRequested.get())
      {
        // On cancellation the push buffer is emptied by resetting count.
        ItemBuffer buffer = pendingItems;
        if (buffer != null)
        {
          for (int i = buffer.count - 1; i >= 0; i--) {
            AttributeSet2 item = buffer.items[i];
          }
          buffer.count = 0;
        }
      }
      otLogger.Instance().LogInfo("Safely leaving Sync");
      // Each live listener receives the change map under the lock; listeners that were collected
      // are already excluded by liveListeners.
      synchronized (lock)
      {
        ArrayList listenerList = listeners.liveListeners().items;
        int size = listenerList.size();
        int i = 0;
        while (i < size)
        {
          Object listener = listenerList.get(i);
          i++;
          ((DataContext) listener).setObserverState(observerMap);
        }
      }
      TextString finishedName = new TextString(databaseName);
      // Both notifications post from whatever thread runs the sync; after the second one
      // observerMap is cleared.
      otNotificationCenter.Instance().PostNotification(null, "ManagedDataUpdatedOnOtherThread", finishedName);
      otNotificationCenter.Instance().PostNotification(null, "SyncDidFinishOnOtherThread", observerMap);
      observerMap = null;
      // While pulled updates remain and neither cancellation nor deferFinish applies, the finished
      // notification is withheld and syncLogId kept, so the next performSync continues the same
      // log row.
      if ((pendingUpdates != 0L) && (!cancellationToken.cancelRequested.get()) && (!deferFinish)) {
        return val;
      }
      otNotificationCenter.Instance().PostNotification(this, "ManagedDataSyncClientFinishedSync", finishedName);
      syncLogId = -1L;
      return val;
    }
    catch (Throwable thrown)
    {
      // Any throwable is rethrown unchanged through sneakyThrow, including checked ones.
      throw sneakyThrow(thrown);
    }
  }
  
  /**
   * Records a change of the given type for a row by reloading its current contents, so it must run
   * before a delete and after an insert or update. Within this class, 101 follows updates, 102
   * precedes deletions and 103 follows inserts. Rows with a negative id, no table or no current
   * row are ignored.
   */
  public final void notifyItemChange(AttributeSet2 oldItem, int changeType)
  {
    long itemId = oldItem.getIdValue();
    String tableName = oldItem.name;
    if ((itemId >= 0L) && (tableName != null))
    {
      if (observerMap == null) {
        observerMap = new KeyedStore(ItemList.class);
      }
      // Records are grouped under dataSetName in an ItemList created on first use.
      ItemList stateList = (ItemList) observerMap.getValue(dataSetName.value);
      if (stateList == null)
      {
        stateList = new ItemList(CachedState.class);
        observerMap.putValue(dataSetName.value, stateList);
      }
      AttributeSet2 item = loadItem(itemId, tableName);
      if (item != null)
      {
        CachedState state = new CachedState();
        state.version = changeType;
        state.value = item;
        stateList.add(state);
      }
    }
  }
  
  /**
   * Loads one row by rowid from the named table into an AttributeSet2 whose "id" is the given
   * rowid. It returns null for a null table name, no cursor or no row. When the row has more than
   * one column, the syncable id and sequence are also filled in.
   */
  public final AttributeSet2 loadItem(long itemId, String tableName)
  {
    if (tableName != null)
    {
      String select = String.format("SELECT * FROM %1$s WHERE rowid = ?", tableName);
      
      // The query is prepared without arguments and the rowid is bound to parameter 1 afterwards
      // through the cursor's connection; a failed bind gives null.
      Disposable cursor = database.database.query(select, null);
      if (cursor != null) {
        try
        {
          SqliteRowCursor rows = (SqliteRowCursor) cursor;
          if (rows.getConnection().bindLong(1, itemId) && rows.hasRow())
          {
            AttributeSet2 item = new AttributeSet2();
            item.name = tableName;
            item.putLong(itemId, "id");
            
            long resultCount = rows.getColumnCount();
            if (resultCount > 1L)
            {
              for (int i = 0; i < resultCount; i++)
              {
                String name = (String) ((ObjectArray) rows.columnNameSource.getValue()).elements[i];
                // The reference and value comparisons together skip the id column, already stored
                // from the argument, and syncable_item_id, whose value is read by
                // readSequenceNumbers instead.
                if ((name != null) && (name != "id") && (!StringUtils.equals(name, "id")) && (name != "syncable_item_id") && (!StringUtils.equals(name, "syncable_item_id"))) {
                  readColumn(i, name, item, rows);
                }
              }
              readSequenceNumbers(item);
            }
            return item;
          }
        }
        finally
        {
          cursor.Dispose();
        }
      }
    }
    return null;
  }
  
  /**
   * IStatusLogger entry point; it queues the event like the client's own events and always returns
   * true.
   */
  @Override
  public final boolean LogSyncEvent(long eventCode, boolean isError, String message)
  {
    queueSyncLog(eventCode, new TextString(message), isError);
    return true;
  }
  
  /**
   * Like loadItem, but it matches on syncable_item_id and keeps the row's own id column, so the
   * local id comes from the row. Only syncable_item_id is skipped.
   */
  public final AttributeSet2 loadItemBySyncId(long itemId, String tableName)
  {
    if (tableName != null)
    {
      String select = String.format("SELECT * FROM %1$s WHERE %2$s = ?", tableName, "syncable_item_id");
      
      Disposable cursor = database.database.query(select, null);
      if (cursor != null) {
        try
        {
          SqliteRowCursor rows = (SqliteRowCursor) cursor;
          if (rows.getConnection().bindLong(1, itemId) && rows.hasRow())
          {
            AttributeSet2 item = new AttributeSet2();
            item.name = tableName;
            long resultCount = rows.getColumnCount();
            if (resultCount > 1L)
            {
              for (int i = 0; i < resultCount; i++)
              {
                String name = (String) ((ObjectArray) rows.columnNameSource.getValue()).elements[i];
                if ((name != null) && (name != "syncable_item_id") && (!StringUtils.equals(name, "syncable_item_id"))) {
                  readColumn(i, name, item, rows);
                }
              }
              readSequenceNumbers(item);
            }
            return item;
          }
        }
        finally
        {
          cursor.Dispose();
        }
      }
    }
    return null;
  }
  
  /**
   * Removes a syncable entry and the local row it points to. buildDeleteQuery fills the table
   * filter and id for this syncable id, and the result is true only when that lookup, the syncable
   * delete and the local delete all succeed.
   */
  public final boolean deleteItem(long suid)
  {
    MutableOTString filter = new MutableOTString();
    TimestampId id = new TimestampId();
    
    BaseDatabase store = database;
    boolean val = false;
    if (store.buildDeleteQuery(suid, filter, id))
    {
      ValueArray args = ComposeHelpers.createTimestamp(suid);
      Database db = store.database;
      TextString delete = TextString.format("        DELETE FROM %1$s         WHERE %2$s = ?     ", "__0_syncable_items__", "id");
      // The syncable row is deleted first; if that fails, the local row is left untouched.
      if (db.ExecuteSQL(delete.value, args) && store.deleteByWhere(id.value, filter.buffer.toString())) {
        val = true;
      }
    }
    return val;
  }
  
  /**
   * Copies the item's attributes into values, keeping only names that are real columns of its
   * table and never "id". Nulls stay SQL NULL, and every other value is put as its string form.
   * With no database or no table info, values is left untouched. includeRowId also writes
   * syncable_item_id from startId.
   */
  public final void fillUpdateValues(ValueDictionary values, AttributeSet2 syncable, boolean includeRowId)
  {
    Database db = database.database;
    QueryResult2 colNames;
    if (db != null) {
      colNames = db.queryTableInfo(syncable.name);
    } else {
      colNames = null;
    }
    if (colNames != null)
    {
      int count = syncable.getCount();
      for (int i = 0; i < count; i++)
      {
        VariantValue item = syncable.getItem(i);
        if (item != null)
        {
          String columnName = item.defaultText;
          TextString text = new TextString(columnName);
          if (!text.equalsString("id", true) && colNames.contains(text))
          {
            if (item.isNull())
            {
              values.putNull(text.value);
            }
            else
            {
              String val = item.asString();
              values.putString(text.value, val);
            }
          }
        }
      }
      if (includeRowId) {
        values.putLong(syncable.startId, "syncable_item_id");
      }
    }
  }
  
  /**
   * Fills startId and endId by joining the syncable items table to the item's table on
   * syncable_item_id for the item's local id. Both are set to -1 when the bind, the row or the
   * two-column shape is missing.
   */
  public final void readSequenceNumbers(AttributeSet2 item)
  {
    String select = String.format("        SELECT %1$s.%2$s, %1$s.%3$s         FROM %1$s, %4$s ON %1$s.%2$s = %4$s.%5$s         WHERE %4$s.%6$s = ?     ", "__0_syncable_items__", "id", "sequence_number", item.name, "syncable_item_id", "id");
    
    Disposable cursor = database.database.query(select, null);
    boolean valid = false;
    if (cursor != null) {
      try
      {
        SqliteRowCursor rows = (SqliteRowCursor) cursor;
        if (rows.getConnection().bindLong(1, item.getIdValue()) && rows.hasRow() && (rows.getColumnCount() == 2))
        {
          long suid = rows.readLong(0);
          long sequenceNumber = rows.readLong(1);
          item.startId = suid;
          item.endId = sequenceNumber;
          valid = true;
        }
      }
      finally
      {
        cursor.Dispose();
      }
    }
    if (!valid)
    {
      item.startId = -1L;
      item.endId = -1L;
    }
  }
  
  /**
   * Inserts a pulled item that has no local copy. First, any parent rows it refers to that are
   * flagged deleted are restored. For mapping tables, an existing row with the same two values is
   * then replaced. Finally the row is inserted with its server-chosen local id, and the change is
   * recorded. The result is false if a parent could not be restored, the replace failed, the table
   * is missing or the insert failed.
   */
  public final boolean insertNewItem(AttributeSet2 item)
  {
    SqliteRowCursor orderingCursor = processOrderingCursor;
    BaseDatabase store = database;
    boolean proceed = true;
    if ((orderingCursor != null) && (orderingCursor.isStatementValid()))
    {
      // The process ordering for the item's table is found through the prepared statement from
      // performSync; without a row for that table, no parents are examined.
      processOrderingCursor.getConnection().bindString(1, item.name);
      if (processOrderingCursor.hasRow())
      {
        long processOrderingId = processOrderingCursor.readLong(0);
        SqliteRowCursor depCursor = dependencyCursor;
        if ((depCursor != null) && (depCursor.isStatementValid()))
        {
          dependencyCursor.getConnection().bindLong(1, processOrderingId);
          // un-delete parent items this item depends on
          while (dependencyCursor.hasRow())
          {
            TextString dependencyTableStr = dependencyCursor.readString(0);
            TextString dependencyColumnStr = dependencyCursor.readString(1);
            if (dependencyTableStr == null) {
              continue;
            }
            String dependencyTableName = dependencyTableStr.value;
            if (dependencyColumnStr == null) {
              continue;
            }
            // For each dependency, the parent's local id is read from the item's column named by
            // parent_referring_column_name; dependencies whose column is absent are skipped.
            VariantValue parentItem = item.findItem(dependencyColumnStr.value);
            if (parentItem == null) {
              continue;
            }
            long parentId = parentItem.asLong();
            String suidLookup = String.format("SELECT %1$s FROM %2$s WHERE rowid = ?", "syncable_item_id", dependencyTableName);
            Database db = store.database;
            Disposable suidCursor = db.query(suidLookup, null);
            if (suidCursor != null) {
              try
              {
                SqliteRowCursor suidRows = (SqliteRowCursor) suidCursor;
                if (suidRows.getConnection().bindLong(1, parentId) && suidRows.hasRow())
                {
                  SqliteRowCursor deletedCursor = deletedCheckCursor;
                  if ((deletedCursor != null) && (deletedCursor.isStatementValid()))
                  {
                    long parentSuid = suidRows.readLong(0);
                    // The parent's syncable id is checked in the syncable items table; only a
                    // deleted flag of 1 triggers the restore.
                    deletedCheckCursor.getConnection().bindLong(1, parentSuid);
                    if (deletedCheckCursor.hasRow() && (deletedCheckCursor.readLong(0) == 1L))
                    {
                      ValueDictionary values = new ValueDictionary();
                      values.putLong(0L, "deleted");
                      // Restoring sets deleted to 0 and drops the parent's dirty entry. If either
                      // step fails, the item is not inserted, but the remaining dependencies are
                      // still visited.
                      if ((db.update("__0_syncable_items__", values, " WHERE rowid = ? ", ValueArray.fromLong(parentSuid)) != 1L) || (!store.removeDirtyItem(parentId, dependencyTableName))) {
                        proceed = false;
                      }
                    }
                  }
                }
              }
              finally
              {
                suidCursor.Dispose();
              }
            }
          }
        }
      }
    }
    if (proceed)
    {
      ValueArray args = new ValueArray();
      args.addString(item.name);
      Database db = store.database;
      TextString select = TextString.format("        SELECT *         FROM %1$s         WHERE %2$s = ?     ", "__2_mapping_tables__", "table_name");
      
      Disposable cursor = db.query(select.value, args);
      boolean exists = false;
      if (cursor != null) {
        try
        {
          if (((SqliteRowCursor) cursor).hasRow())
          {
            // mapping tables: replace an existing row with the same values
            MutableOTString str = new MutableOTString("SELECT rowid FROM ");
            str.appendString(item.name);
            str.appendString(" WHERE ");
            ValueArray matchArgs = new ValueArray();
            
            int valCount = 0;
            int count = item.getCount();
            for (int i = 0; i < count; i++)
            {
              VariantValue value = item.getItem(i);
              // Match columns are every attribute except id with a name and a string value;
              // integers (value type 1) are bound as longs, others as strings.
              if ((value != null) && (value.defaultText != null) && (value.asString() != null))
              {
                String name = value.defaultText;
                if ((name != "id") && (!StringUtils.equals(name, "id")))
                {
                  if (valCount > 0) {
                    str.appendString(" AND ");
                  }
                  str.appendString(value.defaultText);
                  str.appendString(" = ?");
                  if (value.valueType == 1) {
                    matchArgs.addLong(value.asLong());
                  } else {
                    matchArgs.addString(value.asString());
                  }
                  valCount++;
                }
              }
            }
            // The replace runs only when exactly two match columns were found. With columns a = 5
            // and b = 9, an existing row holding both values is deleted along with its dirty entry
            // before the insert.
            if (valCount == 2)
            {
              Disposable uniqueCursor = db.query(new TextString(str).value, matchArgs);
              if (uniqueCursor != null) {
                try
                {
                  SqliteRowCursor uniqueRows = (SqliteRowCursor) uniqueCursor;
                  if (uniqueRows.hasRow() && uniqueRows.isValidColumn(0))
                  {
                    long rowId = uniqueRows.readLong(0);
                    MutableOTString deleteQuery = new MutableOTString("DELETE FROM ");
                    deleteQuery.appendString(item.name);
                    deleteQuery.appendString(" WHERE rowid = ?");
                    ValueArray deleteArgs = new ValueArray();
                    deleteArgs.addLong(rowId);
                    boolean deleted = db.ExecuteSQL(new TextString(deleteQuery).value, deleteArgs);
                    // If deleting the matched row fails, exists becomes true and the new row is
                    // not inserted.
                    exists = !deleted;
                    if (deleted)
                    {
                      MutableOTString dirtyQuery = new MutableOTString("DELETE FROM ");
                      dirtyQuery.appendString("__1_dirty_items__");
                      dirtyQuery.appendString(" WHERE ");
                      dirtyQuery.appendString("iuid_fk");
                      dirtyQuery.appendString(" == ? AND ");
                      dirtyQuery.appendString("referring_table");
                      dirtyQuery.appendString(" == ? ");
                      ValueArray dirtyArgs = new ValueArray();
                      dirtyArgs.addLong(rowId);
                      dirtyArgs.addString(item.name);
                      db.ExecuteSQL(new TextString(dirtyQuery).value, dirtyArgs);
                    }
                  }
                }
                finally
                {
                  uniqueCursor.Dispose();
                }
              }
            }
          }
        }
        finally
        {
          cursor.Dispose();
        }
      }
      if ((!exists) && (store.tableExists(item.name)))
      {
        ValueDictionary values = new ValueDictionary();
        // The local id comes from the server, so the insert reproduces the sender's rowid, and
        // syncable_item_id is written through includeRowId.
        values.putLong(item.getIdValue(), "id");
        fillUpdateValues(values, item, true);
        if (store.database.Insert(item.name, values) != -1L)
        {
          notifyItemChange(item, 103);
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Returns true unless a referring row is found. The table of the item's process ordering must
   * hold a row whose parent_referring_column_name value equals the item's syncable key. A missing
   * ordering, dependency, cursor or row at any step leaves the result true.
   */
  public final boolean isDependencyBlocked(AttributeSet2 item)
  {
    ValueArray args = new ValueArray();
    args.addString(item.name);
    
    BaseDatabase store = database;
    Database db = store.database;
    // The subquery finds the process ordering of the dependency whose child table is the item's
    // table; the outer query returns that ordering's id and table name.
    TextString dependencyQuery = TextString.format("        SELECT %1$s, %2$s         FROM %3$s         WHERE rowid = (SELECT %4$s                        FROM %5$s                        WHERE %6$s = ?                         )     ", "id", "table_name", "__4_process_orderings__", "process_ordering_id", "__5_table_to_table_dependencies__", "child_table_name");
    
    Disposable orderingCursor = db.query(dependencyQuery.value, args);
    boolean unblocked = true;
    if (orderingCursor != null) {
      try
      {
        SqliteRowCursor orderingRows = (SqliteRowCursor) orderingCursor;
        if (orderingRows.hasRow())
        {
          long processOrderingId = orderingRows.readLong(0);
          TextString parentTable = orderingRows.readString(1);
          
          ValueArray orderArgs = new ValueArray();
          orderArgs.addLong(processOrderingId);
          orderArgs.addString(item.name);
          Disposable columnCursor = db.query(TextString.format("        SELECT %1$s         FROM %2$s         WHERE %3$s = ? AND %4$s = ?     ", "parent_referring_column_name", "__5_table_to_table_dependencies__", "process_ordering_id", "child_table_name").value, orderArgs);
          if (columnCursor != null) {
            try
            {
              SqliteRowCursor columnRows = (SqliteRowCursor) columnCursor;
              if (columnRows.hasRow())
              {
                TextString parentColumn = columnRows.readString(0);
                MutableOTString builder = new MutableOTString();
                builder.appendString("SELECT COUNT(*) FROM ");
                builder.appendOTString(parentTable);
                builder.appendString(" WHERE ");
                builder.appendOTString(parentColumn);
                builder.appendString(" = ? ");
                
                ValueArray countArgs = new ValueArray();
                // The value counted against is the key BaseDatabase derives from the item's
                // syncable id and table.
                countArgs.addLong(store.getSyncableKey(item.startId, item.name));
                Disposable countCursor = db.query(new TextString(builder).value, countArgs);
                if (countCursor != null) {
                  try
                  {
                    SqliteRowCursor countRows = (SqliteRowCursor) countCursor;
                    if (countRows.hasRow() && (countRows.readLong(0) > 0L)) {
                      unblocked = false;
                    }
                  }
                  finally
                  {
                    countCursor.Dispose();
                  }
                }
              }
            }
            finally
            {
              columnCursor.Dispose();
            }
          }
        }
      }
      finally
      {
        orderingCursor.Dispose();
      }
    }
    return unblocked;
  }
  
  /**
   * Turns a request error code into a logged error event with a fixed message; codes without a
   * message are logged as a general update failure.
   */
  public final void logErrorCode(int errorCode)
  {
    if (errorCode == 27)
    {
      LogSyncEvent(errorCode, true, "Invalid Authentication");
      return;
    }
    if (errorCode == 4099)
    {
      LogSyncEvent(errorCode, true, "Server response appears invalid.");
      return;
    }
    if (errorCode == 22)
    {
      LogSyncEvent(errorCode, true, "No Network connection.");
      return;
    }
    if (errorCode == 23)
    {
      LogSyncEvent(errorCode, true, "Sync Server Down.");
      return;
    }
    if (errorCode == 28)
    {
      LogSyncEvent(errorCode, true, "Internal Error With Sync Server: 500.");
      return;
    }
    LogSyncEvent(errorCode, true, "Sync Update failed.");
  }
  
  /**
   * Writes the final state text into the sync_state column of the current sync log row. If no
   * transaction can begin or no row matches, for example when syncLogId is 0 or -1, an error is
   * logged instead; endTransaction runs in both cases.
   */
  public final void markSyncResult(String message)
  {
    ValueDictionary values = new ValueDictionary();
    values.putString("sync_state", message);
    MutableOTString filter = new MutableOTString(" WHERE ");
    filter.appendString("id");
    filter.appendString(" == ?");
    
    ValueArray filterArgs = new ValueArray();
    filterArgs.addLong(syncLogId);
    
    Database db = database.database;
    if ((!db.beginTransaction()) || (db.update("__3a_sync_log__", values, new TextString(filter).value, filterArgs) <= 0L)) {
      otLogger.Instance().LogError(String.format("Unable to mark sync log with result: '%1$s'", message));
    }
    db.endTransaction();
  }
  
  /**
   * Creates the syncable entry for an item and links its local row to it. It needs a table name, a
   * local id and a syncable id. The item's deleted flag and sequence go into the new entry, and
   * the result is true only if the entry is inserted and exactly one local row is updated.
   */
  public final boolean insertItem(AttributeSet2 item)
  {
    if ((item.name != null) && (item.getIdValue() != -1L) && (item.startId != -1L))
    {
      ValueDictionary values = new ValueDictionary();
      values.putLong(item.startId, "id");
      values.putLong(item.endId, "sequence_number");
      values.putString("referring_table", item.name);
      values.putLong(item.rowOffset, "deleted");
      
      Database db = database.database;
      // The syncable id is the primary key, so inserting an id that already exists fails and the
      // local row is not relinked.
      if (db.Insert("__0_syncable_items__", values) != -1L)
      {
        ValueDictionary linkValues = new ValueDictionary();
        linkValues.putLong(item.startId, "syncable_item_id");
        
        TextString filter = new TextString(" WHERE id = ? ");
        ValueArray filterArgs = new ValueArray();
        filterArgs.addLong(item.getIdValue());
        
        if (db.update(item.name, linkValues, filter.value, filterArgs) == 1L) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Pushes dirty rows in batches of at most five. Each round reads a batch in one short
   * transaction, then posts each item and applies the server's reply in its own transaction.
   * Rounds continue until no dirty rows remain, an error occurs, the sync is cancelled or
   * deferFinish is set. The result is false on any push error or when items remain unpushed.
   */
  public final boolean pushLocalChanges(SyncRequest request, CancellationToken cancellationToken)
  {
    try
    {
      // A count of -1 from countDirtyItems leaves hasMoreToPush false, so the loop never runs and
      // the lock is released below.
      hasMoreToPush = (pendingPushCount = countDirtyItems()) > 0L;
      boolean pushErrored = false;
      int itemIndex = 0;
      boolean lockReleased = false;
      while (hasMoreToPush)
      {
        AtomicBoolean cancelled = cancellationToken.cancelRequested;
        if ((!pushErrored) && (!cancelled.get()))
        {
          ItemBuffer buffer = pendingItems;
          if (buffer == null)
          {
            pendingItems = new ItemBuffer();
          }
          else
          {
            for (int i = buffer.count - 1; i >= 0; i--) {
              AttributeSet2 item = buffer.items[i];
            }
            buffer.count = 0;
          }
          BaseDatabase store = database;
          Database db = store.database;
          boolean found = false;
          // When no transaction can begin, found stays false, and the round falls through to stop
          // pushing and release the server lock.
          if (!db.beginTransaction())
          {
            db.endTransaction();
          }
          else
          {
            // The tables are walked in rowid order of the process orderings table, and the query
            // is rerun each round. Rows pushed in a previous round are no longer dirty, so each
            // round picks up the next ones.
            Disposable tablesCursor = db.query(TextString.format("        SELECT %1$s         FROM %2$s         ORDER BY rowid     ", "table_name", "__4_process_orderings__").value, null);
            if (tablesCursor != null)
            {
              try
              {
                boolean hitLimit = false;
                boolean moreRows = false;
                // collect up to five dirty items, walking tables in process order
                while (!hitLimit)
                {
                  if (cancelled.get()) {
                    break;
                  }
                  SqliteRowCursor tables = (SqliteRowCursor) tablesCursor;
                  if (!tables.hasRow())
                  {
                    if (hitLimit && moreRows) {
                      break;
                    }
                    hasMoreToPush = false;
                    break;
                  }
                  TextString tableName = tables.readString(0);
                  if (tableName == null) {
                    continue;
                  }
                  ValueArray args = new ValueArray();
                  args.addValue(tableName);
                  Disposable rowsCursor = db.query(TextString.format("        SELECT *         FROM %1$s         WHERE %2$s > 0 AND %3$s = ?    ", "__1_dirty_items__", "dirty", "referring_table").value, args);
                  if (rowsCursor == null) {
                    continue;
                  }
                  try
                  {
                    SqliteRowCursor rows = (SqliteRowCursor) rowsCursor;
                    // Columns 1 and 3 of the dirty items table are iuid_fk and referring_table.
                    if (rows.isValidColumn(1) && rows.isValidColumn(3))
                    {
                      while ((!hitLimit) && (rows.hasRow()))
                      {
                        long iuid = rows.readLong(1);
                        TextString itemTable = rows.readString(3);
                        AttributeSet2 syncItem = loadItem(iuid, itemTable.value);
                        if (syncItem != null)
                        {
                          // The item's flags become its deleted value for the push.
                          syncItem.rowOffset = store.getItemFlags(iuid, itemTable.value);
                          SyncItemObserver observer = syncObserver;
                          // Annotation-location rows have their start and end phrases replaced by
                          // truncatePhrase's result when it differs, but only while a sync
                          // observer is set.
                          if ((observer != null) && ((syncItem.name == AnnotationLocationRecord.TableName().value) || (StringUtils.equals(syncItem.name, AnnotationLocationRecord.TableName().value))))
                          {
                            VariantValue startPhraseObj = syncItem.findItem("start_phrase");
                            if (startPhraseObj != null)
                            {
                              String startPhrase = startPhraseObj.asString();
                              TextString original = new TextString(startPhrase);
                              TextString truncated = AnnotationLocationRecord.truncatePhrase(original);
                              if (!original.equalsValue(truncated)) {
                                startPhraseObj.setString(truncated.value);
                              }
                            }
                            VariantValue endPhraseObj = syncItem.findItem("end_phrase");
                            if (endPhraseObj != null)
                            {
                              String endPhrase = endPhraseObj.asString();
                              TextString original = new TextString(endPhrase);
                              TextString truncated = AnnotationLocationRecord.truncatePhrase(original);
                              if (!original.equalsValue(truncated)) {
                                endPhraseObj.setString(truncated.value);
                              }
                            }
                          }
                          ItemBuffer items = pendingItems;
                          int capacity = items.capacity;
                          int count = items.count;
                          // When full, the buffer grows by ten slots and copies the existing
                          // entries.
                          if (capacity < count + 1)
                          {
                            capacity += 10;
                            items.capacity = capacity;
                            AttributeSet2[] array = new AttributeSet2[capacity];
                            OTBaseObject.arrcpy(array, items.items, count);
                            items.items = array;
                          }
                          AttributeSet2[] array = items.items;
                          int next = items.count;
                          array[next] = syncItem;
                          items.count = next + 1;
                          found = true;
                        }
                        else
                        {
                          // A dirty row whose local row no longer exists is deleted and removed
                          // from pendingPushCount, so it is not later reported as left unpushed.
                          MutableOTString message = new MutableOTString(1024);
                          message.appendString("DELETE FROM ");
                          message.appendString("__1_dirty_items__");
                          message.appendString(" WHERE ");
                          message.appendString("id");
                          message.appendString(" == ?");
                          
                          ValueArray deleteArgs = new ValueArray();
                          deleteArgs.addLong(rows.readLong(0));
                          if (db.ExecuteSQL(new TextString(message).value, deleteArgs)) {
                            pendingPushCount -= 1L;
                          }
                        }
                        // Five collected items end the scan for this round; moreRows records
                        // whether the current table still had dirty rows.
                        if (pendingItems.count >= 5) {
                          hitLimit = true;
                        }
                      }
                      if (hitLimit) {
                        moreRows = rows.hasRow();
                      }
                    }
                  }
                  finally
                  {
                    rowsCursor.Dispose();
                  }
                }
              }
              finally
              {
                tablesCursor.Dispose();
              }
            }
            db.endTransaction();
          }
          if (found)
          {
            int itemCount = pendingItems.count;
            // Push progress sits on top of the pull share: 2 of 8 pushed, with a push share of 25
            // and a pull share of 75, reports 2/8·25 + 75 = 81.
            int pushPercentage = (int) ((double) itemIndex / pendingPushCount * pushPercent + pullPercent);
            SyncManager.getInstance().updateProgress(new IntValue(pushPercentage), this);
            for (int j = 0; (!pushErrored) && (!cancelled.get()) && (j < itemCount); j++)
            {
              ItemBuffer items = pendingItems;
              AttributeSet2 item;
              if (j < items.count) {
                item = items.items[j];
              } else {
                item = null;
              }
              // The item expected to be the last one tells the server through the URL to release
              // its sync lock, which saves a separate releaseLock call.
              boolean lastChance = itemIndex == pendingPushCount - 1L;
              // A deletion-flagged item has its deleted value cleared to 0 when
              // isDependencyBlocked returns true for it.
              if ((item.rowOffset == 1L) && (!isDependencyBlocked(item))) {
                item.rowOffset = 0L;
              }
              JsonObjectWrapper requestParams = new JsonObjectWrapper();
              request.setErrorCode(0);
              // Without a customer id the request is not sent; error 4099 is set and the null
              // response ends the push.
              TimestampId customer = request.fetchCustomer();
              OTBaseObject response;
              if (customer == null)
              {
                request.setErrorCode(4099);
                response = null;
              }
              else
              {
                String deviceId = otDevice.Instance().GetUniqueId();
                otDevice.Instance().GetAltInstallId();
                String deviceModel = Build.MODEL;
                otDevice.Instance().GetLocaleLanguage();
                String deviceOs = Build.VERSION.RELEASE;
                long sequenceNumber = item.endId;
                if (deviceId != null) {
                  requestParams.putString("device_id", deviceId);
                }
                if (deviceModel != null) {
                  requestParams.putString("device_model", deviceModel);
                }
                if (deviceOs != null) {
                  requestParams.putString("device_os", deviceOs);
                }
                requestParams.putInt(SyncRequest.getProtocolVersion(), "sync_client_protocol_version");
                requestParams.putString("managed_data_set", request.managedDataSet.value);
                requestParams.putString("table_name", item.name);
                requestParams.putLong(item.rowOffset, "deleted");
                requestParams.putLong(item.startId, "id");
                requestParams.putLong(customer.value, "customer_id");
                requestParams.putLong(sequenceNumber, "sequence_number");
                JsonObjectWrapper datum = new JsonObjectWrapper();
                int count = item.getCount();
                for (int k = 0; k < count; k++)
                {
                  VariantValue value = item.getItem(k);
                  if ((value != null) && (!value.isNull()))
                  {
                    String name = value.defaultText;
                    // The datum holds every non-null attribute except syncable_item_id; the local
                    // "id" is sent as client_id, and values keep their integer, double or string
                    // type.
                    if ((name != "syncable_item_id") && (!StringUtils.equals(name, "syncable_item_id")))
                    {
                      String key;
                      if ((value.defaultText != "id") && (!StringUtils.equals(value.defaultText, "id"))) {
                        key = value.defaultText;
                      } else {
                        key = "client_id";
                      }
                      switch (value.valueType)
                      {
                      case 1: 
                        datum.putLong(value.asLong(), key);
                        break;
                      case 2: 
                        datum.putDouble(key, value.asDouble());
                        break;
                      case 3: 
                      case 4: 
                        datum.putString(key, value.asString());
                        break;
                      case 5: 
                        datum.putValue(key, JsonScalarValue.NULL_VALUE);
                        break;
                      }
                    }
                  }
                }
                requestParams.putObject("datum", datum);
                MutableOTString url = new MutableOTString(ServiceUrls.buildUrl("sync.", "reader-cloud.example", "/syncables/syncitem.json"));
                if (lastChance) {
                  url.appendFormatted("?release_lock=true&sync_client_protocol_version=%1$d", SyncRequest.getProtocolVersion());
                } else {
                  url.appendFormatted("?sync_client_protocol_version=%1$d", SyncRequest.getProtocolVersion());
                }
                RequestAuthenticator rra = new RequestAuthenticator(HttpMethod.POST, url.buffer.toString(), 1);
                rra.putHeader("Accept", "application/json");
                rra.setBody(JsonBody.fromValue(requestParams));
                RequestSender client = request.networkClient;
                CachedHttpResponse httpResponse = client.executeSync(rra, CancellationToken.sharedInstance);
                try
                {
                  JsonObjectWrapper parsedJson = OTBaseObject.asType(httpResponse.getJson(), JsonObjectWrapper.class);
                  if ((parsedJson != null) && (httpResponse.isSuccessful()))
                  {
                    request.setErrorCode(0);
                    JsonObjectWrapper syncableObject = parsedJson.GetObject("syncable");
                    if (syncableObject != null)
                    {
                      response = request.parseSyncableEntry(syncableObject);
                    }
                    else
                    {
                      JsonObjectWrapper potentialException = parsedJson.GetObject("exception");
                      if (potentialException != null) {
                        response = SyncRequest.parseSyncError(potentialException);
                      } else {
                        response = null;
                      }
                    }
                    // A returned item without a local id takes the pushed item's id, so the reply
                    // can be linked back to the local row.
                    if ((response != null) && (response instanceof AttributeSet2))
                    {
                      AttributeSet2 responseItem = OTBaseObject.asType(response, AttributeSet2.class);
                      if ((responseItem != null) && (responseItem.getIdValue() == -1L)) {
                        responseItem.putLong(item.getIdValue(), "id");
                      }
                    }
                  }
                  else
                  {
                    request.handleResponseError(httpResponse);
                    response = null;
                  }
                }
                finally
                {
                  httpResponse.Dispose();
                }
              }
              AttributeSet2 result = OTBaseObject.asType(response, AttributeSet2.class);
              if (result != null)
              {
                if (validateTableVersion(request, result))
                {
                  int errorCode = request.errorCode;
                  if ((errorCode == 0) && (result.startId != -1L))
                  {
                    // A reply is accepted only when its sequence is above the one that was pushed;
                    // otherwise the push stops as an invalid syncable.
                    if (result.endId > item.endId)
                    {
                      itemIndex++;
                      Database pushDb = store.database;
                      boolean transSuccessful = pushDb.beginTransaction();
                      if (transSuccessful && applyRemoteItem(result))
                      {
                        // If the server marks the item deleted, its entry and row are removed;
                        // otherwise the dirty entry is cleared and the item flag takes the
                        // returned deleted value.
                        if (result.rowOffset == 1L)
                        {
                          deleteItem(result.startId);
                        }
                        else
                        {
                          store.removeDirtyItem(result.getIdValue(), result.name);
                          store.setItemFlag(result.startId, (int) result.rowOffset, false);
                        }
                        // The cache is not forced here, so it advances only when the new sequence
                        // is exactly one above it. With a cache of 41, a reply of 42 is stored,
                        // while a reply of 45 leaves the cache unchanged.
                        updateCachedSequence(result.endId, false);
                      }
                      else
                      {
                        if (!transSuccessful) {
                          LogSyncEvent(4111L, true, "Failed to begin transaction");
                        } else {
                          LogSyncEvent(4111L, true, "Failed to set item syncId and sequence number");
                        }
                        pushErrored = true;
                      }
                      pushDb.endTransaction();
                    }
                    else
                    {
                      LogSyncEvent(4101L, true, "Invalid Syncable Encountered");
                      hasMoreToPush = false;
                      pushErrored = true;
                    }
                  }
                  else if (errorCode != 0)
                  {
                    logErrorCode(errorCode);
                    hasMoreToPush = false;
                    pushErrored = true;
                  }
                }
                else
                {
                  LogSyncEvent(4107L, true, "Invalid Sync Table Version. Upgrade Failed.");
                  pushErrored = true;
                }
                if (!pushErrored)
                {
                  int percent = (int) ((double) itemIndex / pendingPushCount * pushPercent + pullPercent);
                  SyncManager.getInstance().updateProgress(new IntValue(percent), this);
                }
                // The server's sequence-number mismatch flag is logged as a non-error event naming
                // the table, syncable id and local id.
                if ((Boolean) result.boolFlags.getValue("SequenceNumberMismatchException")) {
                  LogSyncEvent(4110L, false, String.format("Invalid Sequence Number encountered. Fixed in place for item %1$s::%2$d::%3$d.", result.name, Long.valueOf(result.startId), Long.valueOf(result.getIdValue())));
                }
                // Remembers whether this item's request already asked the server to release the
                // lock.
                lockReleased = lastChance;
              }
              else if (response instanceof TextPair)
              {
                TextPair errorPair = (TextPair) response;
                MutableOTString textBuilder = new MutableOTString(errorPair.title);
                textBuilder.appendString(" => \"");
                textBuilder.appendOTString(errorPair.subtitle);
                textBuilder.appendString("\"");
                TextString text = new TextString(textBuilder);
                pushErrored = true;
                queueSyncLog(4103L, text, true);
                hasMoreToPush = false;
              }
              else
              {
                LogSyncEvent(4102L, true, "Invalid Server Response");
                hasMoreToPush = false;
                pushErrored = true;
              }
              if (pushErrored) {
                otLogger.Instance().LogWarning(String.format("Sync breaking out of push loop on error - %1$d of %2$d pushed", Integer.valueOf(j), Integer.valueOf(itemCount)));
              } else if (cancelled.get()) {
                otLogger.Instance().LogInfo(String.format("Sync breaking out of push loop on cancel - %1$d of %2$d pushed", Integer.valueOf(j), Integer.valueOf(itemCount)));
              }
            }
            // deferFinish ends the push after the current batch, even when dirty rows remain.
            if (deferFinish) {
              hasMoreToPush = false;
            }
            continue;
          }
        }
        // Reached when a round starts after an error or cancellation, or finds no dirty rows:
        // pushing stops and the server lock is released.
        hasMoreToPush = false;
        lockReleased = request.releaseLock();
      }
      if (!pushErrored)
      {
        if (itemIndex > 0)
        {
          MutableOTString message = new MutableOTString("Successfully pushed ");
          message.appendInt(itemIndex);
          if (itemIndex == 1) {
            message.appendString(" item ");
          } else {
            message.appendString(" items ");
          }
          message.appendString("to the server");
          queueSyncLog(45059L, new TextString(message), false);
        }
        else
        {
          queueSyncLog(45059L, new TextString("Nothing new to push to the server"), false);
        }
        long pushed = itemIndex;
        // Progress reaches 100 only when the pushed count equals the adjusted dirty count. If the
        // loop stopped with items left, for example 6 of 8, the remainder is logged as "2 items
        // remain" and the push fails.
        if (pushed == pendingPushCount)
        {
          SyncManager.getInstance().updateProgress(new IntValue(100), this);
        }
        else if (!hasMoreToPush)
        {
          MutableOTString message = new MutableOTString();
          long remaining = pendingPushCount - pushed;
          message.appendLong(remaining);
          if (remaining == 1L) {
            message.appendString(" item remains ");
          } else {
            message.appendString(" items remain ");
          }
          message.appendString("to be pushed. Something went wrong.");
          queueSyncLog(4109L, new TextString(message), true);
          pushErrored = true;
        }
      }
      if (pushErrored) {
        hasMoreToPush = false;
      }
      // The lock is released here unless an earlier request or call already did so.
      if ((!hasMoreToPush) && (!lockReleased)) {
        request.releaseLock();
      }
      pendingPushCount = 0L;
      return !pushErrored;
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }
  
  /**
   * Reads sequence_number (column 1) of the syncable row with id 1 into cachedSequenceNumber. It
   * returns false, leaving the cache unchanged, when no transaction can begin or the row or column
   * is missing.
   */
  public final boolean refreshCachedSequence()
  {
    Database db = database.database;
    boolean transSuccessful = db.beginTransaction();
    boolean val = false;
    if (transSuccessful)
    {
      Disposable cursor = db.query(TextString.format("        SELECT *        FROM %1$s         WHERE %2$s = 1     ", "__0_syncable_items__", "id").value, null);
      if (cursor != null) {
        try
        {
          SqliteRowCursor rows = (SqliteRowCursor) cursor;
          if (rows.hasRow() && rows.isValidColumn(1))
          {
            cachedSequenceNumber = rows.readLong(1);
            val = true;
          }
        }
        finally
        {
          cursor.Dispose();
        }
      }
    }
    db.endTransaction();
    
    return val;
  }
  
  /**
   * Stores the server ids of an item that has a local row. If a syncable entry already matches its
   * ids and table, only the sequence is updated; otherwise the entry is created and linked through
   * insertItem. Items missing either id are rejected with a warning.
   */
  public final boolean applyRemoteItem(AttributeSet2 item)
  {
    AnnotationManager itemDelegate = delegate;
    if (itemDelegate != null) {
      itemDelegate.markIncomingUserTag(item);
    }
    long startId = item.startId;
    if ((startId != -1L) && (item.endId != -1L))
    {
      long localId = item.getIdValue();
      String tableName = item.name;
      if (database.hasSyncableItem(startId, localId, tableName)) {
        return updateItemSequence(item);
      }
      if (insertItem(item)) {
        return true;
      }
      return false;
    }
    otLogger.Instance().LogWarning(String.format("Sync encountered invalid item IDs - unique ID %1$d, sequence number %2$d", Long.valueOf(item.startId), Long.valueOf(item.endId)));
    return false;
  }
  
  /**
   * Writes a new cached sequence into the syncable items table and the cache. Without force, only
   * the next consecutive number is written, and any other value returns true without change, so
   * results arriving out of order cannot move the cache.
   */
  public final boolean updateCachedSequence(long sequenceNumber, boolean force)
  {
    if ((!force) && (sequenceNumber != cachedSequenceNumber + 1L)) {
      return true;
    }
    ValueDictionary values = ComposeHelpers.createNamedValue(sequenceNumber, "sequence_number");
    // The id filter's argument list is built from 1 through createTimestamp, the same helper
    // deleteItem uses to build its id argument.
    ValueArray valueList = ComposeHelpers.createTimestamp(1L);
    
    MutableOTString filter = new MutableOTString(" WHERE ");
    filter.appendString("id");
    filter.appendString("=? ");
    
    Database db = database.database;
    long result;
    if (db.beginTransaction()) {
      result = db.update("__0_syncable_items__", values, new TextString(filter).value, valueList);
    } else {
      result = -1L;
    }
    db.endTransaction();
    // The cache changes only when exactly one row was updated. A failed transaction (-1) logs an
    // error, and zero rows return false silently.
    if (result == 1L)
    {
      cachedSequenceNumber = sequenceNumber;
      return true;
    }
    if (result < 0L) {
      otLogger.Instance().LogError(String.format("Failed to update cached sequence number to %d", Long.valueOf(sequenceNumber)));
    }
    return false;
  }
  
  /**
   * Updates only the sequence number of the syncable entry whose rowid is the item's syncable id;
   * the result is true when exactly one row changed.
   */
  public final boolean updateItemSequence(AttributeSet2 syncable)
  {
    ValueDictionary values = new ValueDictionary();
    values.putLong(syncable.endId, "sequence_number");
    
    ValueArray args = new ValueArray();
    args.addLong(syncable.startId);
    
    return database.database.update("__0_syncable_items__", values, " WHERE rowid = ?", args) == 1L;
  }
  
  /**
   * Overwrites the local row's columns with the item's values, then updates its syncable sequence
   * and records the change. The result is true only when both updates succeed, and false if the
   * table is missing. The dirty entry is removed when resetDirtyTable is set, even if the update
   * failed.
   */
  public final boolean updateExistingItem(AttributeSet2 syncable, boolean hasLocalOverride, boolean resetDirtyTable)
  {
    String tableName = syncable.name;
    BaseDatabase store = database;
    boolean updateSuccessful = false;
    if (store.tableExists(tableName))
    {
      ValueDictionary values = new ValueDictionary();
      // The hasLocalOverride flag is passed on as includeRowId, so syncable_item_id is written
      // only when the caller has just created the syncable entry.
      fillUpdateValues(values, syncable, hasLocalOverride);
      
      ValueArray args = new ValueArray();
      args.addLong(syncable.getIdValue());
      
      MutableOTString filter = new MutableOTString(" WHERE ");
      filter.appendString("id");
      filter.appendString("=? ");
      
      Database db = store.database;
      if (db.update(syncable.name, values, new TextString(filter).value, args) == 1L)
      {
        updateSuccessful = updateItemSequence(syncable);
        notifyItemChange(syncable, 101);
      }
    }
    if (resetDirtyTable) {
      store.removeDirtyItem(syncable.getIdValue(), syncable.name);
    }
    return updateSuccessful;
  }
  
  /**
   * Accepts an item only when its table exists locally at the item's version. A missing table or
   * an older local version triggers a schema download and migration. A newer local version is
   * rejected with a warning, and every rejection is also queued as event 4104.
   */
  public final boolean validateTableVersion(SyncRequest request, AttributeSet2 item)
  {
    String name = item.name;
    boolean val = false;
    if (name != null)
    {
      BaseDatabase store = database;
      int localVersion = store.getTableVersion(name);
      int itemVersion = item.version;
      if ((localVersion != itemVersion) || (!store.tableExists(item.name)))
      {
        if ((localVersion >= item.version) && (store.tableExists(item.name)))
        {
          if (localVersion > item.version) {
            otLogger.Instance().LogWarning(String.format("Error while validating sync table version %1$d for '%2$s': local version %3$d greater than item", Integer.valueOf(item.version), item.name, Integer.valueOf(localVersion)));
          }
        }
        else
        {
          // fetch the table schema from the server and migrate locally
          String tableName = item.name;
          // The schema request names the data set, the table and the current local version, so the
          // server can return the statements that move that version forward.
          MutableOTString url = new MutableOTString(ServiceUrls.buildUrl("sync.", "reader-cloud.example", "/syncables/get_table_schema"));
          url.appendString("/");
          url.appendOTString(request.managedDataSet);
          url.appendString("/");
          url.appendString(tableName);
          url.appendString("/");
          url.appendInt(localVersion);
          url.appendString(".json");
          url.appendFormatted("?sync_client_protocol_version=%1$d", SyncRequest.getProtocolVersion());
          RequestAuthenticator rra = new RequestAuthenticator(HttpMethod.GET, url.buffer.toString(), 1);
          RequestSender client = request.networkClient;
          CachedHttpResponse response = client.executeSync(rra, CancellationToken.sharedInstance);
          TableMigration migration;
          try
          {
            JsonObjectWrapper wrapper = OTBaseObject.asType(response.getJson(), JsonObjectWrapper.class);
            if ((wrapper != null) && (response.isSuccessful()))
            {
              String statements = wrapper.GetString("sqlite3_schema");
              int tableVersion = wrapper.GetInt("table_version");
              // A usable reply needs a positive table_version and a non-null schema string;
              // anything else means no migration.
              if ((tableVersion > 0) && (statements != null))
              {
                TextString statementText = new TextString(statements);
                migration = new TableMigration();
                migration.version = tableVersion;
                migration.statements = statementText;
              }
              else
              {
                migration = null;
              }
            }
            else
            {
              migration = null;
            }
          }
          finally
          {
            response.Dispose();
          }
          if (migration == null)
          {
            otLogger.Instance().LogWarning(String.format("Error while validating sync table version %1$d for '%2$s': no schema or migration found", Integer.valueOf(itemVersion), item.name));
          }
          else
          {
            TextString migrationStatements = migration.statements;
            if (migrationStatements == null)
            {
              otLogger.Instance().LogWarning(String.format("Error while validating sync table version %1$d for '%2$s': no migration statement found", Integer.valueOf(itemVersion), item.name));
            }
            else
            {
              // The schema text is split at each ';' and the pieces run in order. A failing piece
              // is logged and the rest still run, but then the new version is not recorded.
              QueryResult2 array = new MutableOTString(migrationStatements).splitByChar(';');
              int count = array.items.size();
              boolean failedMigration = false;
              for (int j = 0; j < count; j++)
              {
                TextString statement = (TextString) array.get(j);
                Database db = store.database;
                if ((statement != null) && (db.ExecuteSQL(statement.value))) {
                  continue;
                }
                if (statement == null) {
                  otLogger.Instance().LogWarning(String.format("Error while validating sync table version %1$d for '%2$s': no schema change statement found", Integer.valueOf(itemVersion), item.name));
                } else {
                  otLogger.Instance().LogWarning(String.format("Error while validating sync table version %1$d for '%2$s': schema change failed", Integer.valueOf(itemVersion), item.name));
                }
                failedMigration = true;
              }
              if (!failedMigration)
              {
                // After recording the migrated version, the item is accepted only if the table now
                // exists and its version equals the item's. Local 3, item 5 and a migration to 5
                // is accepted; a migration to 4 is rejected as a mismatch.
                store.setTableVersion(migration.version, item.name);
                boolean tableExists = store.tableExists(item.name);
                int newVersion = store.getTableVersion(item.name);
                boolean versionMatches = itemVersion == newVersion;
                if ((!tableExists) || (!versionMatches))
                {
                  if (!tableExists) {
                    otLogger.Instance().LogWarning(String.format("Error while validating sync table version %1$d for '%2$s': table does not exist locally", Integer.valueOf(itemVersion), item.name));
                  } else if (!versionMatches) {
                    otLogger.Instance().LogWarning(String.format("Error while validating sync table version for '%1$s': item version %2$d does not match local version %3$d", item.name, Integer.valueOf(itemVersion), Integer.valueOf(newVersion)));
                  }
                }
                else
                {
                  val = true;
                }
              }
            }
          }
        }
      }
      else
      {
        val = true;
      }
    }
    else
    {
      otLogger.Instance().LogWarning("Error while validating sync table version: item has no table name");
    }
    if (!val)
    {
      MutableOTString message = new MutableOTString("Invalid Sync Table Encountered: ");
      message.appendString(item.name);
      message.appendString(" ");
      message.appendLong(item.version);
      queueSyncLog(4104L, new TextString(message), true);
    }
    return val;
  }
  
  /**
   * Removes this client from the database's listener list when it is collected, in case the
   * database outlives it.
   */
  @Override
  public final void finalize()
  {
    Database db = database.database;
    if (db != null)
    {
      WeakListenerList dbListeners = db.listeners;
      if (dbListeners != null) {
        dbListeners.removeListener(this);
      }
    }
  }
  
  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The unchecked cast to T lets a checked throwable leave a method that does not declare it;
    // the RuntimeException return type lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
