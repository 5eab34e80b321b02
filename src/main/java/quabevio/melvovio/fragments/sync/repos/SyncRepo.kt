/*
 * Reads sync state from the SyncManager's list of active syncs and from each dataset's local
 * SQLite tracking tables, turning it into status codes, timestamps and UI models for the sync
 * screens. Each member fetches getActiveSyncs again, and a position in that list is the shared
 * key: syncablesListFromCore assigns dataSetIndex by position, and getLogItemList and
 * getSyncableLogs take such an index back. Status codes run from 0 to 6 with 6 meaning success;
 * lastSyncStatus keeps the lowest code across datasets, and hasSyncError tests that code.
 * getSyncableLogs builds a day-grouped, newest-first map once, sends it as a single emission, then
 * waits until the collector cancels.
 */
package quabevio.melvovio.fragments.sync.repos

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.fragments.sync.data.SyncableDataSets
import quabevio.melvovio.fragments.sync.data.SyncableLog
import quabevio.melvovio.fragments.sync.data.SyncableLogItem
import quabevio.melvovio.util.Utility
import core.otFoundation.device.otDevice
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.joda.time.base.AbstractDateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import unnamed.BaseDatabase
import unnamed.JsonArray
import unnamed.ManagedDataBucket
import unnamed.ManagedDataSyncBase
import unnamed.MutableOTString
import unnamed.OTBaseObject
import unnamed.SqliteRowCursor
import unnamed.SyncManager
import unnamed.TextString
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.SortedMap

/**
 * Holds no fields, so every property read and call queries SyncManager and the databases again.
 */
class SyncRepo : ISyncRepo {

    /**
     * Comparator for sortWith that orders log items newest first: a negative result puts a ahead
     * of b when its timestamp is larger, e.g. 200 against 100 gives -1, so the item with 200 comes
     * first.
     */
    private fun compareByTimestamp(a: SyncableLogItem, b: SyncableLogItem): Int {
        if (a.timestamp > b.timestamp) {
            return -1;
        } else if (a.timestamp < b.timestamp) {
            return 1;
        }
        return 0;
    }

    /**
     * Same descending-by-timestamp ordering as compareByTimestamp, applied to SyncableLog entries
     * within each day of getSyncableLogs.
     */
    private fun compareLogsByTimestamp(a: SyncableLog, b: SyncableLog): Int {
        if (a.timestamp > b.timestamp) {
            return -1;
        } else if (a.timestamp < b.timestamp) {
            return 1;
        }
        return 0;
    }

    /**
     * Parses both keys with the given pattern and compares year, then month, then day; it returns
     * 1 only when A is earlier at the first differing field, so later days sort first. For
     * example, day 5 against day 3 of the same month matches no branch that returns 1 and falls
     * through to -1, putting day 5 ahead. Both keys must match the formatter's pattern, or parsing
     * throws.
     */
    private fun compareDateStrings(formatter: DateTimeFormatter, dayA: String, dayB: String): Int {
        val dateA: AbstractDateTime = formatter.parseDateTime(dayA);
        val dateB: AbstractDateTime = formatter.parseDateTime(dayB);
        if (dateA.year == dateB.year) {
            if (dateA.monthOfYear == dateB.monthOfYear) {
                if (dateA.dayOfMonth == dateB.dayOfMonth) {
                    return 0;
                } else if (dateA.dayOfMonth < dateB.dayOfMonth) {
                    return 1;
                }
            } else if (dateA.monthOfYear < dateB.monthOfYear) {
                return  1;
            }
        } else if (dateA.year < dateB.year) {
            return 1;
        }
        return -1;
    }

    /**
     * Reads the newest sync_state row of each dataset, maps it to a code and keeps the minimum.
     * For example, one dataset at "success" (6) and one at "failed" (1) yields 1.
     */
    override val lastSyncStatus: Int get() {
        // Loop through all sync-able datasets and return the lowest integer code found.
        val util = SyncManager.getInstance();
        val dataSets: JsonArray;
        // Only fetching the active list is done under util.lock; the loop below works on the
        // returned array outside the lock.
        synchronized(util.lock) { dataSets = util.getActiveSyncs(); }
        if (dataSets.items.size == 0) {
            // Not found.
            return 0;
        }
        // Starts at 6, the highest code mapped below, so any other outcome from any dataset can
        // only lower the result.
        var lowestStatusCode = 6; // Success.
        for (i in dataSets.items) {
            // Stays 0 when the item is not a ManagedDataSyncBase, has no sync client, the query
            // gives no cursor, or the state string is null, so such a dataset pulls the result
            // down to 0.
            var statusCode = 0;
            val dataSet = OTBaseObject.asType(i, ManagedDataSyncBase::class.java);
            val providerClient = dataSet?.GetSyncClient();
            if (providerClient != null) {
                val sql =
                    TextString.format("SELECT %1\$s FROM %2\$s ORDER BY id DESC LIMIT 1", "sync_state", "__3a_sync_log__");
                val lastSyncStatusRecordSet = providerClient.database.executeQuery(sql.toString(), null);
                if (lastSyncStatusRecordSet != null) {
                    try {
                        val recordSet = lastSyncStatusRecordSet;
                        if (recordSet.moveToNext()) {
                            val lastSyncStatus = recordSet.readString(0);
                            if (lastSyncStatus != null) {
                                // Mapping: unknown 0, failed 1, locked 2, cancelled 3, any
                                // unrecognised text 4, offline 5, success 6.
                                if (lastSyncStatus!!.isEqualTo("unknown", true)) {
                                    statusCode = 0;
                                } else if (lastSyncStatus!!.isEqualTo("success", true)) {
                                    statusCode = 6;
                                } else if (lastSyncStatus!!.isEqualTo("locked", true)) {
                                    statusCode = 2;
                                } else if (lastSyncStatus!!.isEqualTo("cancelled", true)) {
                                    statusCode = 3;
                                } else if (lastSyncStatus!!.isEqualTo("failed", true)) {
                                    statusCode = 1;
                                } else if (lastSyncStatus!!.isEqualTo("offline", true)) {
                                    statusCode = 5;
                                } else {
                                    statusCode = 4;
                                }
                            }
                        } else {
                            // Error.
                            statusCode = 4;
                        }
                    } finally {
                        // Runs in finally so the cursor is released even if reading the row
                        // throws.
                        lastSyncStatusRecordSet.Dispose();
                    }
                }
            }
            if (statusCode < lowestStatusCode) {
                lowestStatusCode = statusCode;
            }
        }
        return lowestStatusCode;
    }

    /**
     * Returns the largest timestamp of a successful sync across all datasets, starting from -1 so
     * an empty active list gives -1. A dataset whose tracking table has no success rows
     * contributes 0, which still beats -1.
     */
    override val lastSyncTimestamp: Long get() {
        // Loop through all sync-able datasets and return the highest and most recent integer timestamp found.
        val util =  SyncManager.getInstance()
        lateinit var dataSets: JsonArray
        synchronized(util.lock) { dataSets =  util.getActiveSyncs() }
        val dataSetsSize =  dataSets.items.size;
        var maxTimestamp: Long = -1;
        for (i in 0 until dataSetsSize) {
            val dataSet = OTBaseObject.asType(dataSets.getAt(i.toLong()), ManagedDataSyncBase::class.java)
            if (dataSet != null) {
                // Any dataset reporting code 0 ends the loop at once with -1, discarding
                // timestamps already gathered from earlier datasets.
                if (dataSet.GetLastSyncStatusCode(true) == 0) {
                    // Not found.
                    return -1;
                }
                val context = dataSet.GetManagedDataContext();
                if (context != null) {
                    // Open a context to the local sync tracking bucket.
                    var timestamp: Long = 0;
                    val sql = TextString.format(
                        "        SELECT MAX(%1\$s) " +
                                "        FROM %2\$s " +
                                "        WHERE %3\$s = 'success' " +
                                "    ", "timestamp", "__3a_sync_log__",
                        "sync_state"
                    );
                    val cn: BaseDatabase? = context.database;
                    if (cn != null) {
                        cn.beginTransaction();
                        val recordSet: SqliteRowCursor? = cn.executeQuery(sql.toString(), null);
                        try {
                            if (recordSet != null) {
                                val rows = recordSet;
                                // MAX over no matching rows still returns one row, so the value is
                                // taken only when that first row has a value in column 0;
                                // otherwise timestamp stays 0.
                                if (rows.moveToFirst() && rows.hasValue(0)) {
                                    timestamp = rows.getLong(0);
                                }
                            }
                        } finally {
                            recordSet?.Dispose();
                        }
                        cn.endTransaction();
                    }
                    if (timestamp > maxTimestamp) {
                        maxTimestamp = timestamp;
                    }
                }
            }
        }
        return maxTimestamp;
    }

    /**
     * Looks up the dataset at managerIndex, queries its log-info table for rows belonging to
     * logId, newest event first, and turns each into a SyncableLogItem. The cast throws if the
     * item at that position is not a ManagedDataSyncBase.
     */
    override fun getLogItemList(managerIndex: Int, logId: Int): MutableList<SyncableLogItem> {
        // Uses the default locale, unlike the display format in getSyncableLogs, which fixes
        // Locale.US.
        val amPmDateFormat: DateFormat = SimpleDateFormat("MMM d h:mm a")
        val localSyncLogInfoBucketName = "__3b_sync_log_info__"
        val syncFKToSyncLog = "sync_log_id"
        val syncableLogItemItems: MutableList<SyncableLogItem> = mutableListOf();

        val util = SyncManager.getInstance();
        var dataSets = util.getActiveSyncs();
        // managerIndex is a position in getActiveSyncs, matching dataSetIndex from
        // getSyncablesListFromCore.
        var dataSet = dataSets.getAt(managerIndex.toLong()) as ManagedDataSyncBase;
        // Open a context to the sync info tracking bucket.
        var infoLogBucket = ManagedDataBucket(dataSet, localSyncLogInfoBucketName);
        infoLogBucket.loadIndex(syncFKToSyncLog);

        // Open as a Recordset to perform a query to get the needed sync_info recordSet indexed rows.
        val context = dataSet.GetManagedDataContext();
        // logId is inserted through %d as a number; for logId 7 the query reads "SELECT * FROM
        // __3b_sync_log_info__ WHERE sync_log_id = 7 ORDER BY event_timestamp DESC".
        var whereClause = MutableOTString.format("SELECT * FROM %1\$s WHERE %2\$s = %3\$d ORDER BY %4\$s DESC",
            localSyncLogInfoBucketName, syncFKToSyncLog, logId.toLong(), "event_timestamp");
        var recordSet = context.database.rawQuery(TextString(whereClause));

        // Iterate row contents.
        try {
        if (recordSet != null &&  recordSet.moveToFirst()) {
            do {
                // Make sure we are talking about the right sync log.
                val syncLogIdCurrent = recordSet.getLong(1)
                // Column 1 is compared with logId again, and only matching rows are kept.
                if (syncLogIdCurrent.toInt() == logId) {
                    // Get Timestamp for this Sync Log Info item.
                    val eventTimestampUnixMillSecsCurrent = recordSet.getLong(5)
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis =  eventTimestampUnixMillSecsCurrent
                    // Add to return list.
                    syncableLogItemItems += SyncableLogItem(
                        id = syncLogIdCurrent.toInt(),
                        eventDescription = recordSet.readString(
                            4
                        ).toString(),
                        eventCode = String.format(
                                QuabeVioApplication.getInstance().getString(R.string.sync_event_code),
                            recordSet.readString(3).toString()
                        ),
                        eventDate = amPmDateFormat.format(calendar.time),
                        timestamp = eventTimestampUnixMillSecsCurrent);
                }
            } while (recordSet.moveToNext())
        }
        } finally {
            recordSet?.Dispose()
        }

        // Sort newest first.
        syncableLogItemItems.sortWith { a, b -> compareByTimestamp(a, b) };

        return syncableLogItemItems;
    }

    /**
     * Reads the manager's progress under util.lock and narrows it to Int.
     */
    override val syncProgress: Int get() {
        val util =  SyncManager.getInstance();
        synchronized(util.lock) {
            return util!!.progress.toInt()
        }
    }

    /**
     * For each day slot i of the bucket index and each record slot j within it, re-runs the
     * distinct-day query to select the i-th newest local day, then selects the j-th newest row of
     * that day. For example, i = 2 and j = 1 picks the second-newest record of the third-newest
     * day, and i = 0, j = 0 picks the newest record of the newest day.
     */
    override fun getSyncableLogs(managedDataManagerIndex: Int): Flow<SortedMap<String, List<SyncableLog>>> =
        callbackFlow {
        val localSyncLogBucketName = "__3a_sync_log__"
        var logsByDays: MutableMap<String, MutableList<SyncableLog>> = mutableMapOf()


        // Get the date only, grouped by day, in a sequential order start from the newest to the oldest.
        val daysSinceEpochField = "timestamp"
        // Produces the yyyyMMdd keys of the grouping map from each log's millisecond timestamp.
        val simpleDateFormat: DateFormat = SimpleDateFormat("yyyyMMdd")

            // Locale.US fixes month names and the AM/PM marker in the displayed time.
            val amPmDateFormat: DateFormat = SimpleDateFormat("MMM d h:mm a", Locale.US)

        // Open a context to the sync tracking bucket.
        val util = SyncManager.getInstance()
        var dataSets = util.getActiveSyncs()
        val dataSetIndex = managedDataManagerIndex
        // Throws if the item at this position is not a ManagedDataSyncBase.
        val dataSet = dataSets.getAt(dataSetIndex.toLong()) as ManagedDataSyncBase
        var syncLogBucket = ManagedDataBucket(dataSet, localSyncLogBucketName)

        // Store the vector of sync times for lookup.
        syncLogBucket.loadIndex("days_since_epoch")

        // Find all relevant sync dates (one row per day in days since epoch).
        for (i in 0 until syncLogBucket.getIndexCount()) {
            // Next get all the details for each individual record by timestamp grouped by day.
            for (j in 0 until syncLogBucket.getCountAt(i.toLong())) {
                val context = dataSet.GetManagedDataContext()
                // Local day number of each timestamp.
                val dayExpression = TextString.format("((cast(%1\$s as integer) + %2\$d) / 86400)",
                    daysSinceEpochField, otDevice.getInstance().getTimeZoneOffset()).toString()
                var whereClause = MutableOTString.format(
                    "SELECT DISTINCT %1\$s FROM %2\$s ORDER BY %3\$s DESC",
                    dayExpression,
                    localSyncLogBucketName, dayExpression
                );

                // With i = 0 there is no LIMIT, and moveToFirst already lands on the newest day.
                if (i > 0) {
                    whereClause.appendFormatted(" LIMIT 1 OFFSET %1\$d", i!!.toLong())
                }

                val daysRecordSet = context.database.rawQuery(TextString(whereClause));
                // Stays null when the day query finds no row for offset i, so nothing is added for
                // this (i, j) pair.
                var recordSet: SqliteRowCursor? = null

                if (daysRecordSet != null) {
                    try {
                        if (daysRecordSet.moveToFirst()) {
                            val daysSinceEpochUID = daysRecordSet.getLong(0);

                            whereClause = MutableOTString();
                            whereClause.appendString("SELECT *");
                            // Filters on the same day expression, so only rows whose local day
                            // equals the selected day number match.
                            whereClause.appendFormatted(" FROM %1\$s WHERE %2\$s = %3\$d ORDER BY %4\$s DESC", localSyncLogBucketName,
                                dayExpression,
                                daysSinceEpochUID, "timestamp");

                            if (j > 0) {
                                whereClause.appendFormatted(" LIMIT 1 OFFSET %1\$d", j!!.toLong())
                            };

                            recordSet = context.database.rawQuery(TextString(whereClause));
                        }
                    } finally {
                        // The day cursor is released here; the record cursor opened above is
                        // released by the later finally.
                        daysRecordSet.Dispose()
                    }
                }

                try {
                    if (recordSet != null && recordSet.moveToFirst()) {
                        // Column 4 is treated as seconds, column 2 as the sync state and column 0
                        // as the log id.
                        val syncStateTimeStamp = recordSet.getLong(4)
                        val syncState = recordSet.readString(2).toString();

                        val streamResourceId: Int;

                        // Exact, case-sensitive string equality; "locked", "failed", "unknown" and
                        // any other state all get the failed/contact-support message.
                        if ("success" == syncState) {
                            streamResourceId = R.string.sync_sync_succeeded
                        } else if ("offline" == syncState) {
                            streamResourceId = R.string.sync_offline_for_maintenance
                        } else if ("cancelled" == syncState) {
                            streamResourceId = R.string.sync_sync_safely_interrupted
                        } else {
                            streamResourceId = R.string.sync_sync_failed_contact_support
                        }

                        val calendar = Calendar.getInstance()
                        // Converts seconds to milliseconds, e.g. 1000 becomes 1,000,000.
                        calendar.timeInMillis = syncStateTimeStamp * 1000

                        val syncableLog = SyncableLog(
                            id = recordSet.getLong(0).toInt(),
                            logDetails = QuabeVioApplication.getInstance().getString(streamResourceId),
                            logTimeStamp = amPmDateFormat.format(calendar.time),
                            timestamp = syncStateTimeStamp * 1000
                        )

                        val logDate = simpleDateFormat.format(Date(syncableLog.timestamp))

                        // Appends to the existing list for this day, or starts a new one-element
                        // list.
                        val listForDate = logsByDays.get(logDate)
                        if (listForDate == null) {
                            logsByDays.put(logDate, mutableListOf(syncableLog))
                        } else {
                            listForDate += syncableLog
                        }
                    }
                } finally {
                    recordSet?.Dispose()
                }
            }
        }

        // Sort days and logs by recency.
        val formatter = DateTimeFormat.forPattern("yyyyMMdd")
        // The TreeMap orders keys with compareDateStrings, so the newest day comes first, and keys
        // comparing as 0 share one entry.
        val sortedLogsByDays =
              java.util.TreeMap<String, List<SyncableLog>>(
                object : Comparator<String> {
                    override fun compare(a: String, b: String): Int {
                        return compareDateStrings(formatter, a, b);
                    }
                })

        logsByDays.forEach {
            // Each day's logs are sorted newest first before being stored.
            sortedLogsByDays[it.key] = it.value.sortedWith { a, b -> compareLogsByTimestamp(a, b) }.toMutableList()
        }

        // The whole map goes out as a single emission; awaitClose then suspends until the
        // collector cancels, since callbackFlow throws if its block ends without it.
        trySend(sortedLogsByDays)
        awaitClose()
    }

    /**
     * Builds one entry per active sync with dataSetIndex equal to its position, which
     * getLogItemList and getSyncableLogs take back as their index. "Library", "Annotations" and
     * "Daily Reading" get localized names; any other name is shown as given.
     */
    override val syncablesListFromCore: MutableList<SyncableDataSets> get() {
        var dataSets = Utility.getRealArrayList(SyncManager.getInstance().getActiveSyncs());
        val syncableDataSets = mutableListOf<SyncableDataSets>()
        try {
            var index = 0
            dataSets.forEach {
                val dataSet = it as ManagedDataSyncBase
                val lastSyncStatusCode = dataSet.GetLastSyncStatusCode()
                val dataManagedNameForUI = dataSet!!.GetManagedDataSetNameForUI()
                var syncableItem = when (dataManagedNameForUI.toString()) {
                    "Library" -> SyncableDataSets(
                        dataSetIndex = index,
                        dataSetStringName =  QuabeVioApplication.getInstance().getString(R.string.library),
                        lastSyncStatusCode = lastSyncStatusCode
                    )
                    "Annotations" -> SyncableDataSets(
                        dataSetIndex = index,
                        dataSetStringName = QuabeVioApplication.getInstance().getString(R.string.annotations),
                        lastSyncStatusCode = lastSyncStatusCode
                    )
                    "Daily Reading" -> SyncableDataSets(
                        dataSetIndex = index,
                        dataSetStringName = QuabeVioApplication.getInstance().getString(R.string.daily_reading),
                        lastSyncStatusCode = lastSyncStatusCode
                    )
                    else -> SyncableDataSets(
                        dataSetIndex = index,
                        dataSetStringName = dataManagedNameForUI.toString(),
                        lastSyncStatusCode = lastSyncStatusCode
                    )
                }
                syncableDataSets += syncableItem
                // index advances only after an entry is added, so each dataSetIndex matches its
                // position in the active list.
                index++
            }
        } catch (e: Throwable) {
            // Any failure stops the loop and returns the entries built so far; if the third item
            // fails its cast, two entries are returned.
            e.printStackTrace()
            // Ignore and return what was collected.
        }

        return syncableDataSets;
    }

    /**
     * True only for 1 (failed) or 5 (offline). Because lastSyncStatus is the minimum, failed plus
     * offline gives 1 and true, while unknown plus failed gives 0 and false.
     */
    override fun hasSyncError(): Boolean {
        val lastSyncStatusCode = lastSyncStatus
        return lastSyncStatusCode == 1 || lastSyncStatusCode == 5
    }

    override val isSyncing: Boolean get() {
        return SyncManager.getInstance().SyncInProgress()
    }

    /**
     * Starts a background sync of all datasets through SyncManager, passing userInitiated on.
     */
    override fun synAllManagedDataInBackground(oneTime: Boolean, userInitiated: Boolean) {
        SyncManager.getInstance().syncAllInBackground(userInitiated)
    }

}
