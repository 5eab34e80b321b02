package quabevio.melvovio.fragments.sync.data

/** The sync state sent to the sync screens on each sync notification. */
data class SyncStatusListenerData(
    val isSyncing: Boolean,
    val syncProgressPercentage: Int,
    val lastSyncStatus: Int,
)
