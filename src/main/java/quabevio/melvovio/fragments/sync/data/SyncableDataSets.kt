package quabevio.melvovio.fragments.sync.data

/**
 * One syncable data set of the sync manager: its position in the manager's data-set list (the
 * index the log screens pass back), its name for the UI and the code of its last sync.
 * The screens read the same values as id, label and statusCode.
 */
data class SyncableDataSets(
    val dataSetIndex: Int,
    val dataSetStringName: String,
    val lastSyncStatusCode: Int,
) {
    val id: Int get() = dataSetIndex
    val label: String get() = dataSetStringName
    val statusCode: Int get() = lastSyncStatusCode
}
