/*
 * Declares the sync contract: read-only status values, a call that starts a background sync of
 * managed data, and lookups of syncable data sets and their logs.
 */
package quabevio.melvovio.fragments.sync.repos

import quabevio.melvovio.fragments.sync.data.SyncableDataSets
import quabevio.melvovio.fragments.sync.data.SyncableLog
import quabevio.melvovio.fragments.sync.data.SyncableLogItem
import kotlinx.coroutines.flow.Flow
import java.util.SortedMap

interface ISyncRepo {
	val isSyncing: Boolean
	val syncProgress: Int
	val lastSyncTimestamp: Long
	val lastSyncStatus: Int

	fun synAllManagedDataInBackground(
		oneTime: Boolean,
		userInitiated: Boolean
	)
	
	val syncablesListFromCore: List<SyncableDataSets>
	fun hasSyncError(): Boolean
	/**
	 * Returns a Flow, so callers collect it and may receive more than one map of logs grouped
	 * under string keys.
	 */
	fun getSyncableLogs(managedDataManagerIndex: Int): Flow<SortedMap<String, List<SyncableLog>>>
	fun getLogItemList(
		managerIndex: Int,
		logId: Int,
	): List<SyncableLogItem>
}
