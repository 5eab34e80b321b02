/*
 * Immutable state for the sync log menu: syncable data sets, sync, error and loading flags, and a
 * diagnostics-email loading callback.
 */
package quabevio.melvovio.fragments.sync.stateModels

import quabevio.melvovio.fragments.sync.data.SyncableDataSets

data class SyncLogMenuStateModel(
    val syncablesList: List<SyncableDataSets>,
    val isSyncing: Boolean,
    val hasSyncError: Boolean,
    val loading: Boolean,
    val onDiagnosticsEmailLoading: (status: Boolean) -> Unit,
)
