/*
 * Keeps per-window reading history in a local database, where each window is keyed by an engine
 * hashcode. Each window has a pointer row whose target_event names its current HistoryEvent, and
 * each event links to the event it followed through parentid. recordLocation and recordData add an
 * event only when the new spot or data differs from the current event, then move the pointer and
 * post HistoryEventsChanged. deleteHistory and OnLibraryChange delete pointers and events or
 * splice them out of chains. Schema upgrades run in two steps, with sourceTypeUpgradeNeeded set by
 * the pre-data-manager step and read by the post step.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.tasks.otTask;

import java.util.ArrayList;
import java.util.HashSet;

public class HistoryEventManager extends ManagedDataSyncBase implements LibraryChangeListener, PlainMarker {

    /**
     * Assigned only inside getInstance while holding lock, and InitContextManager runs before the
     * lock is released.
     */
    public static HistoryEventManager instance;
    public static final Object lock = new Object();

    /**
     * Set by performUpgradePreDataManager when the stored version is below 4 and read by
     * performUpgradePostDataManager; nothing in this class clears it.
     */
    public boolean sourceTypeUpgradeNeeded;
    /**
     * Static, so it is shared by every instance; the constructor resets it to null and the next
     * GetDataModel call rebuilds it.
     */
    public static NotificationTableRegistry dataModel = null;

    public static HistoryEventManager Instance() {
        return getInstance();
    }

    /** The history event with this id, or null when there is no such row. */
    public final HistoryEvent getEvent(long objectId) {
        // Unlike getHistoryEvent, this does not test mManagedDataContext for null, and it checks
        // with objectExists rather than recordExists.
        return mManagedDataContext.objectExists(objectId, HistoryEvent.TableName(), false) ? new HistoryEvent(objectId, this) : null;
    }

    public static HistoryEventManager getInstance() {

        // Creation and InitContextManager happen under one lock, so threads that call getInstance
        // at the same time all receive the same initialised instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new HistoryEventManager();
                instance.InitContextManager(false, false);
            }
        }

        return instance;
    }

    @Override
    public final boolean PrepareDatabaseForFirstUse() {
        boolean success = false;

        // The result of prepareDatabase is returned unchanged, and endTransaction runs whatever
        // that result is.
        mManagedDataContext.beginTransaction();
        success = mManagedDataContext.prepareDatabase();
        mManagedDataContext.endTransaction();

        return success;
    }

    public HistoryEventManager() {

        super("managed_history_events", "History");

        // The context stays null until InitContextManager runs, which getInstance does right after
        // construction; until then getHistoryEvent and getHistoryPointer return null.
        mManagedDataContext = null;

        dataModel = null;

        sourceTypeUpgradeNeeded = false;

        EventHub.getInstance().addListener(this);
    }

    @Override
    public final NotificationTableRegistry GetDataModel() {

        // Built once and then cached: the event table, the pointer table and the history content
        // table are registered in that order.
        if (dataModel == null) {

            dataModel = new NotificationTableRegistry();

            TableModel eventModel = (TableModel) HistoryEvent.tableInfo.getValue();
            TableModel pointerModel = AppDataRecord.TableModel();
            TableModel contentModel = AppDataRecord.getHistoryContentTable();

            dataModel.registerTable(eventModel);
            dataModel.registerTable(pointerModel);
            dataModel.registerTable(contentModel);
        }

        return dataModel;
    }

    @Override
    public final int GetExpectedVersion() {
        // Older databases are brought up to this value by performUpgradePreDataManager and
        // performUpgradePostDataManager.
        return 4;
    }

    public final HistoryEvent getHistoryEvent(long inEventID) {

        HistoryEvent event;

            if (mManagedDataContext != null) {

                // Each call wraps the row in a new HistoryEvent; null means either the context is
                // unset or the row is missing.
                if (mManagedDataContext.recordExists(inEventID, HistoryEvent.TableName(), false)) {
                    event = new HistoryEvent(inEventID, this);
                    { return event; }
                }
            }

        { return null; }
    }

    public final AppDataRecord getHistoryPointer(long inPointerID) {

        AppDataRecord pointer;

            if (mManagedDataContext != null) {

                // Same rule as getHistoryEvent, applied to the pointer table.
                if (mManagedDataContext.recordExists(inPointerID, AppDataRecord.TableName(), false)) {

                    pointer = new AppDataRecord(inPointerID, AppDataRecord.TableName(), GetManagedDataContext(), 0);
                    { return pointer; }

                }
            }

        { return null; }
    }

    public final HistoryEvent getEventForWindow(long inEngineHashcode) {

            // Looks up without creating, so a window with no history gives null instead of an
            // empty pointer.
            AppDataRecord pointer = getPointerForWindow(inEngineHashcode, false);
            if (pointer != null) {
                return pointer.getTargetEvent();
            }

        { return null; }
    }

    /** deletePointerForWindow under the name the reader screens use. */
    public final void deleteHistoryPointer(long windowId) {
        deletePointerForWindow(windowId);
    }

    public final void deletePointerForWindow(long inEngineHashcode) {

        AppDataRecord pointer = getPointerForWindow(inEngineHashcode, false);
        // A window without a pointer is left untouched.
        if (pointer == null) {
            return;
        }

        ManagedObject target = pointer.getTargetEvent();
        if (target != null) {
            long targetId = target.GetObjectId();
            // The target event's id is handed to a HistoryTask with code 1 before the pointer row
            // is deleted; the event rows are not deleted here.
            otTask.Run(new HistoryTask(this, targetId, 1));
        }

        mManagedDataContext.deleteObject(pointer);
    }

    /**
     * Finds a window's pointer by joining pointers to events on target_event and matching the
     * event's source_engine, so a pointer is found only once its target_event names an event of
     * that window; only the first row read is used.
     */
    public final AppDataRecord getPointerForWindow(long inEngineHashcode, boolean inCreateIfDoesNotExist) {

        Long hashCode = Long.valueOf(inEngineHashcode);

        AppDataRecord pointer = null;

        TextString query = TextString.format("" +
                        "         SELECT %1$s.id" +
                        "         FROM %2$s" +
                        "         JOIN %3$s ON %4$s.id = %5$s.%6$s" +
                        "         WHERE %7$s = %8$d",
                            AppDataRecord.TableName().value, HistoryEvent.TableName().value, AppDataRecord.TableName().value, HistoryEvent.TableName().value, AppDataRecord.TableName().value,
                            "target_event", "source_engine", hashCode);

        BaseDatabase db = mManagedDataContext.database;
        if (db == null) {
            // With no database handle, null is returned even when inCreateIfDoesNotExist is true.
            return null;
        }

        db.isConnected();

        SqliteRowCursor row_reader = null;
        try {
            row_reader = db.queryRowById(query);

            if ((row_reader != null) && (row_reader.isReadable())) {

                long id = row_reader.readLong(0);
                pointer = getHistoryPointer(id);

            }
        } finally {
            // The cursor is disposed even when reading throws.
            if (row_reader != null) {
                row_reader.Dispose();
            }
        }

        db.isInTransaction();

        if ( (pointer == null) && (inCreateIfDoesNotExist)){

            // The new pointer gets pointer_type 2 but no target_event, so the join above cannot
            // find it yet; recordData and recordLocation set target_event once the event exists.
            long pointerID = mManagedDataContext.insertNewRecord(AppDataRecord.TableName(), null);

            if (pointerID > 0) {
                pointer = getHistoryPointer(pointerID);
                pointer.putInt64AtColumnNamed("pointer_type", 2);
            }

            // A failed insert (an id of 0 or less) or an unreadable new row leaves pointer null;
            // this is logged and null is returned.
            if (pointer == null) {
                TextString errorString = TextString.format("Something has gone wrong. Inserted history pointer is null (window ID %1$d, generated ID %2$d).", hashCode, pointerID);
                otLogger.Instance().LogError(errorString);
            }

        }

        return pointer;
    }

    public final void recordData(DictionarySource inData, long inEngineHashcode, int inEngineType) {

        if (inData == null) {
            throw new otArgumentNullException("data");
        }

        // For a window with no pointer, this creates one, and current is then null, so the first
        // call for a window records an event unless insertion fails.
        AppDataRecord pointer = getPointerForWindow(inEngineHashcode, true);
            HistoryEvent current = pointer.getTargetEvent();

            if (current != null) {
                ManagedObject currentData = current.getTargetEvent();
                if (currentData != null) {
                    // The incoming JSON text is compared with the data column of the current
                    // event's content row.
                    if (currentData.getStringAtColumnNamed("data").equalsString(((ProductSource) inData).getJsonData().json.toString(), true)) {
                        // Same data as the current event, nothing to record
                        return;
                    }
                }
            }

            // Inside createHistoryEvent, current becomes the new event's parent.
            HistoryEvent newEvent = createHistoryEvent(inEngineHashcode, inEngineType, current);

            if (newEvent != null) {
                newEvent.putInt64AtColumnNamed("productId", ((ProductSource) inData).productId);

                // The content row links back to the new event through its own target_event column.
                long id = mManagedDataContext.insertNewRecord(AppDataRecord.getHistoryContentTable().GetTableName(), null);
                if (id > 0) {

                    ManagedObject historyData = new AppDataRecord(id, this);
                    historyData.putInt64AtColumnNamed("target_event", newEvent.GetObjectId());
                    historyData.putStringAtColumnNamed("data", new TextString(((ProductSource) inData).getJsonData().json.toString()));

                    if (inData instanceof ProductSource) {
                        historyData.putInt64AtColumnNamed("type", 1);
                    } else {
                        historyData.putInt64AtColumnNamed("type", 0);
                    }

                    historyData.Save();
                    historyData.Save();
                }

                newEvent.Save();

                // The pointer is moved only after the event and its content row are saved, and the
                // notification is posted only when an event was created.
                pointer.putInt64AtColumnNamed("target_event", newEvent.GetObjectId());
                pointer.Save();

                otNotificationCenter.Instance().PostNotification(this, "HistoryEventsChanged");
            }

    }

    public final void recordLocation(BookLocation inLocation, long inEngineHashcode, int inEngineType) {

        if (inLocation == null) {
            throw new otArgumentNullException("location");
        }

        AppDataRecord pointer = getPointerForWindow(inEngineHashcode, true);
            // current is null for a freshly created pointer, so every comparison below is skipped
            // and a new event is recorded.
            HistoryEvent current = (pointer == null ? null : pointer.getTargetEvent());

            if (current != null) {
                boolean sameLocation = false;

                //check the product ID of the saved spot versus the current product. If different, a new event is recorded
                if (current.getInt64AtColumnNamed("productId") == inLocation.productId){
                    sameLocation = true;

                    //check the verse of any verse location
                     long book = current.getInt64AtColumnNamed("book");
                     long chapter = current.getInt64AtColumnNamed("chapter");
                    long verse = current.getInt64AtColumnNamed("verse");

                    // The verse is compared only when the incoming location has one; for example,
                    // a stored book 1, chapter 3, verse 16 against an incoming 1:3:17 marks the
                    // spot as new.
                    otVerseLocation loc = inLocation.getVerseLocation2();
                    if ( (loc != null) && ((book != loc.book) || (chapter != loc.chapter) || (verse != loc.verse)) ) {
                        sameLocation = false;
                    }
                }

                //check the word location if contained, else the block at the physical location
                if (sameLocation) {
                    // record and offset are compared either with the word location's spine item id
                    // and word offset, or with the id of the notes block at the physical location.
                    long report = current.getInt64AtColumnNamed("record");
                    long offset = current.getInt64AtColumnNamed("offset");
                    otEPubWordLocation loc = inLocation.getWordLocation();

                    if (loc != null) {
                        //if location is valid, use that
                        if ((report != (loc.getSpineItemId())) || (offset != loc.wordOffset)) {
                            sameLocation = false;
                        }
                    } else {
                        //otherwise use the generic location
                        ProductContext purchaseInfo = otLibrary.getInstance().getPurchaseInfo(inLocation.productId);
                        BlockQueries queries = (purchaseInfo == null ? null : purchaseInfo.getNotes());

                        // With no purchase info or notes for the product, this check is skipped,
                        // so a matching product and verse alone count as the same spot.
                        if ((purchaseInfo != null) && (queries != null)) {
                            DataObject block = queries.getBlockAtOffset(inLocation.getPhysicalLocation());
                            if ((block == null) || (report != block.GetObjectId())) {
                                sameLocation = false;
                            }
                        }
                    }
                }

                if (sameLocation) {
                    // An unchanged spot adds no event and posts no notification.
                    return;
                }
            }

            HistoryEvent newEvent = createHistoryEvent(inEngineHashcode, inEngineType, current);

            if (newEvent != null) {

                newEvent.updateFrom(inLocation);
                newEvent.Save();
            }

            if (pointer != null) {
                pointer.putInt64AtColumnNamed("target_event", newEvent.GetObjectId());
                pointer.Save();
            }

            // Posted whenever the method gets past the unchanged-spot check.
            otNotificationCenter.Instance().PostNotification(this, "HistoryEventsChanged");

    }

    public final HistoryEvent createHistoryEvent(long inEngineHashcode, int inEngineType, HistoryEvent current){

        // If the insert fails or the row cannot be read back, null is returned and no columns are
        // set.
        long id = mManagedDataContext.insertNewRecord(HistoryEvent.TableName(), null);

        HistoryEvent newEvent = null;
        if (id > 0) {

            newEvent = getHistoryEvent(id);

            if (newEvent != null) {
                newEvent.putInt64AtColumnNamed("source_engine", inEngineHashcode);
                newEvent.putInt64AtColumnNamed("source_engine_type", inEngineType);

                long now = otDevice.Instance().GetUTCTimeAsInt();
                newEvent.putDoubleAtColumnNamed("timestamp", now);

                long timezoneOffset = otDevice.Instance().GetTimeZoneOffsetSeconds();
                // Local day number: with now = 1641600000 (exactly 19000 days) + 3600 and an
                // offset of -7200, the sum is 1641596400, and dividing by 86400 gives 18999, the
                // previous local day.
                newEvent.putInt64AtColumnNamed("days_since_epoch", (now + timezoneOffset) / 86400);

                if(current != null) {
                    ManagedObject parent = null;

                    // getParentByQuery walks the opposite way from getParent; if current has such
                    // an event, that event's parentid is set to 0 and its id goes to a HistoryTask
                    // with code 2, before the new event takes current as its parent.
                    parent = current.getParentByQuery();
                    if (parent != null) {
                        parent.putInt64AtColumnNamed("parentid", 0);
                        parent.Save();

                        otTask.Run(new HistoryTask(this, parent.GetObjectId(), 2));
                    }

                    // The current event becomes the parent of the new one
                    newEvent.putInt64AtColumnNamed("parentid", current.GetObjectId());

                }
                // Saved whether or not a parent was set.
                newEvent.Save();
            }
        }

        return newEvent;
    }

    public final void deleteHistory(long inEngineHashcode) {

            // -1 stands for the history of all windows
            if (inEngineHashcode != -1L) {

                AppDataRecord pointer = getPointerForWindow(inEngineHashcode, false);

                // The lookup is repeated after each delete, so every pointer the join finds for
                // this window is removed, not just the first.
                while (pointer != null) {
                    mManagedDataContext.deleteObject(pointer);
                    pointer = getPointerForWindow(inEngineHashcode, false);
                }

            } else {

                // Delete all pointers

                QueryBuilder query = new QueryBuilder();
                query.setTableName(AppDataRecord.TableName());

                QueryResult2 results = mManagedDataContext.runQuery(query, false);

                if (results.items.size() > 0) {

                    AppDataRecord pointer = null;
                    for (int n = 0, end = results.items.size(); n < end; n++) {

                        // Each result item carries a row id; ids whose row is already gone give
                        // null and are skipped.
                        long id = ((TimestampId) results.get(n)).value;

                        pointer = getHistoryPointer(id);

                        if (pointer != null) {
                            mManagedDataContext.deleteObject(pointer);
                        }
                    }

                }


            }

            // Delete all events

            QueryBuilder query = new QueryBuilder();
            query.setTableName(HistoryEvent.TableName());

            // For one window, the query is limited to events whose source_engine equals the
            // hashcode, passed as a bound value; for -1 there is no where clause and every event
            // is read.
            if (inEngineHashcode != -1L) {

                MutableOTString string = new MutableOTString("source_engine");
                string.appendString(" = ?");
                ValueArray binding;
            	binding = ComposeHelpers.createTimestamp(inEngineHashcode);
            	query.whereClause = new WhereClauseBuilder(string, binding);

            }

            QueryResult2 results = mManagedDataContext.runQuery(query, false);

            if (results.items.size() > 0) {

                HistoryEvent event = null;

                for (int n = 0, end = results.items.size(); n < end; n++) {

                    long id = ((TimestampId) results.get(n)).value;

                    event = getHistoryEvent(id);

                    if (event != null) {
                        AppDataRecord data = event.getTargetEvent();

                        if (data != null) {
                            // Each event's content row is deleted before the event itself.
                            mManagedDataContext.deleteObject(data);
                        }

                        mManagedDataContext.deleteObject(event);
                    }
                }

            }

        // Posted even when nothing was deleted.
        otNotificationCenter.Instance().PostNotification(this, "HistoryEventsChanged");
    }


    @Override
    public final void OnLibraryChange(StringListHolder inChanges){

        int changeType = inChanges.position;
        // Only change types 10 and 12 are handled. Each changed id is compared with productId on
        // every window's events.
        if ( (changeType == 10) || (changeType == 12) ) {

            for (Long changedID : (HashSet<Long>) inChanges.items.items) {

                long libraryID = changedID;

                //get pointers

                QueryBuilder query = new QueryBuilder();
                query.setTableName(AppDataRecord.TableName());

                // The whole pointer table is scanned once for each changed id.
                ArrayList results = mManagedDataContext.runQuery(query, false).items;

                for (int n = 0, end = results.size(); n < end; n++) {

                    AppDataRecord pointer = getHistoryPointer(((TimestampId) results.get(n)).value);

                    if ((pointer != null) && (pointer.getTargetEvent() != null)) {

                        // Find the last event of the chain
                        HistoryEvent lastEvent = pointer.getTargetEvent();
                        HistoryEvent event;
                        if (lastEvent != null) {
                            // lastEvent ends at the far end reached through getParentByQuery; the
                            // relinking below starts there and walks back through getParent.
                            while ((event = lastEvent.getParentByQuery()) != null) {
                                lastEvent = event;
                            }
                        }

                        pointer.mManagedDataContext.beginTransaction();

                        boolean retargeted = false;
                        ManagedObject newTarget = null;

                        event = pointer.getTargetEvent();

                        // A pointer whose target is on the changed product moves to the nearest
                        // event of another product along getParent, or failing that along
                        // getParentByQuery.
                        if ((event != null) && (event.getInt64AtColumnNamed("productId") == libraryID)) {

                            // Nearest parent of another product
                            HistoryEvent parent = event;
                            do {
                                parent = parent.getParent();
                            } while ((parent != null) && (parent.getInt64AtColumnNamed("productId") == libraryID));

                            if (parent == null) {
                                // Else the nearest event of another product the other way
                                do {
                                    event = event.getParentByQuery();
                                } while ((event != null) && (event.getInt64AtColumnNamed("productId") == libraryID));

                                if (event != null) {
                                    newTarget = event;
                                }
                            } else {
                                newTarget = parent;
                            }

                            if (newTarget != null) {
                                pointer.putInt64AtColumnNamed("target_event", newTarget.GetObjectId());
                                pointer.Save();
                                retargeted = true;
                            }
                        }

                        pointer.mManagedDataContext.endTransaction();

                        // A pointer on the changed product that could not be retargeted is deleted
                        // and the relinking below is skipped. The first transaction has already ended by then.
                        if (!retargeted && (pointer.getTargetEvent().getInt64AtColumnNamed("productId") == libraryID)) {
                            pointer.mManagedDataContext.deleteObject(pointer);
                            continue;
                        }

                        pointer.mManagedDataContext.beginTransaction();

                        event = lastEvent;

                        // Events of the changed product at the start of the walk are skipped.
                        while ( (event != null) && (event.getInt64AtColumnNamed("productId") == libraryID) ) {
                            event = event.getParent();
                        }

                        HistoryEvent nextEvent;
                        // Example with changed id 7 and getParent order A(2) → B(7) → C(7) → D(5):
                        // the inner loop stops at A because B is 7, the skip reaches D, so A's
                        // parentid becomes D; then D has no parent and the walk ends.
                        while (event != null) {

                            // Go up the chain steadily while products don't match.
                            while (true) {
                                nextEvent = event.getParent();
                                if ((nextEvent == null) || (nextEvent.getInt64AtColumnNamed("productId") == libraryID)) {
                                    break;
                                }
                                event = nextEvent;
                            }

                            if (nextEvent == null) {
                                break;
                            }

                            // Skip the parents of the changed product.
                            do {
                                nextEvent = nextEvent.getParent();
                            } while ( (nextEvent != null) && (nextEvent.getInt64AtColumnNamed("productId") == libraryID) );

                            // No parent was found, we have to remove the dependency via the parent ID, then!
                            if (nextEvent == null) {
                                // When only events of the changed product remain beyond this
                                // event, its link is cut instead.
                                event.putInt64AtColumnNamed("parentid", 0);
                                event.Save();
                                break;
                            }

                            // Otherwise, just set the appropriate parent ID instead.
                            event.putInt64AtColumnNamed("parentid", nextEvent.GetObjectId());
                            event.Save();

                            // Move up to the next parent.
                            event = nextEvent;
                        }

                        pointer.mManagedDataContext.endTransaction();
                    }
                }

                // Runs once for each changed id, after all pointers have been handled.
                otTask.Run(new HistoryTask(this, libraryID, 0));

            }

        }
    }


	public final boolean hasTargetEvent(long inEngineHashcode){

            HistoryEvent target = getEventForWindow(inEngineHashcode);

            if (target != null) {
                // True only when the window's current event has an event behind it through
                // getParent; a missing window or a single event gives false.
                if (target.getParent() != null) {
                    return true;
                }

            }

        { return false; }
    }

    @Override
    public final void SyncClientDatabaseHandleChanged() {
        // The database is prepared on the new handle before the base class handles the change.
        this.PrepareDatabaseForFirstUse();
        super.SyncClientDatabaseHandleChanged();

    }

    @Override
    public final boolean performUpgradePreDataManager() {

        long currentDBVersion = GetCurrentDatabaseVersion();

        // Below version 3, the legacy history tables are dropped and the rows in __1_dirty_items__
        // that refer to them are deleted.
        if (currentDBVersion < 3) {

            mManagedDataContext.database.executeSql("DROP TABLE IF EXISTS history_events");
            mManagedDataContext.database.executeSql("DROP TABLE IF EXISTS history_pointers");
            mManagedDataContext.database.executeUpdate(TextString.format("DELETE FROM %1$s WHERE %2$s = '%3$s'", "__1_dirty_items__", "referring_table", "history_events" ));
            mManagedDataContext.database.executeUpdate(TextString.format("DELETE FROM %1$s WHERE %2$s = '%3$s'", "__1_dirty_items__", "referring_table", "history_pointers" ));
        }

        BaseDatabase db = mManagedDataContext.database;
        QueryResult2 result = db.database.getColumnNames( HistoryEvent.TableName().value );
        long currentVersion = mManagedDataContext.database.getTableVersion( HistoryEvent.TableName().value );
        boolean hasTargetColumn = result.contains(new TextString("source_engine_type"));

        // A table below version 2 that already has source_engine_type is marked as version 2.
        if ((currentVersion < 2) && hasTargetColumn)
        {
            mManagedDataContext.database.setTableVersion(2, HistoryEvent.TableName().value);
        }

        // For example, a database at version 3 skips the drops above but still sets the flag, so
        // the post step fills in source_engine_type.
        if (GetCurrentDatabaseVersion() < 4) {
            sourceTypeUpgradeNeeded = true;
        }

        return true;
    }

    @Override
    public final boolean performUpgradePostDataManager() {

        if (sourceTypeUpgradeNeeded) {

            // Rows whose source_engine is exactly 1 or 2 get the same number in
            // source_engine_type; both statements go into one executeSql call, and a false result
            // fails the upgrade.
            String sql =   String.format(
                    "                     UPDATE %1$s SET %2$s=1 WHERE %3$s=1; " +
                            "                     UPDATE %1$s SET %2$s=2 WHERE %3$s=2;",
                    HistoryEvent.TableName().value,
                    "source_engine_type",
                    "source_engine");

            if (!mManagedDataContext.database.executeSql(sql)) {
                return false;
            }
        }

        return true;
    }

}
