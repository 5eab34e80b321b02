/*
 * Holds the state of a sync log menu: the list of syncable data sets, whether a sync is running,
 * and a loading flag. Sync notifications, resume events and the diagnostics email callback all go
 * through one merge method. That method patches only the fields it is given, so no caller
 * overwrites the fields another one set. The state model carries a callback back into this view
 * model, so whoever holds it can toggle the loading flag.
 */
package quabevio.melvovio.fragments.sync.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.sync.data.SyncStatusListenerData
import quabevio.melvovio.fragments.sync.data.SyncableDataSets
import quabevio.melvovio.fragments.sync.repos.SyncRepo
import quabevio.melvovio.fragments.sync.repos.SyncStatusListener
import quabevio.melvovio.fragments.sync.stateModels.SyncLogMenuStateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SyncLogMenuViewModel : ViewModel(), DefaultLifecycleObserver {
    private val syncRepo: SyncRepo = SyncRepo()

    /**
     * The list starts empty, and the lambda routes loading changes from the state model to
     * onDiagnosticsEmailLoading.
     */
    private val _syncInfoStateModel: MutableStateFlow<SyncLogMenuStateModel> =
        MutableStateFlow(
            SyncLogMenuStateModel(
                emptyList(),
                false,
                false,
                true
            ) { loading -> onDiagnosticsEmailLoading(loading) }
        )

    val syncInfoStateModel: StateFlow<SyncLogMenuStateModel> = _syncInfoStateModel.asStateFlow()

    init {
        val listener = SyncStatusListener()
        viewModelScope.launch(Dispatchers.IO) {
            listener.handleNotifications().collectLatest { data: SyncStatusListenerData ->
                updateSyncLogStateModel(
                    syncablesList = if (!data.isSyncing) {
                        syncRepo.syncablesListFromCore
                    } else null,
                    isSyncing = data.isSyncing
                )
            }
        }
    }

    fun onDiagnosticsEmailLoading(loading: Boolean) {
        updateSyncLogStateModel(loading = loading)
    }

    /**
     * A null argument means keep the current value, so none of these fields can be cleared to null
     * here. For example, passing only loading = true leaves the list and isSyncing unchanged. The
     * update call reapplies the copy if another thread changed the state in the meantime.
     */
    private fun updateSyncLogStateModel(
        syncablesList: List<SyncableDataSets>? = null,
        isSyncing: Boolean? = null,
        loading: Boolean? = null
    ) {
        _syncInfoStateModel.update { currentState ->
            currentState.copy(
                syncablesList = syncablesList ?: currentState.syncablesList,
                isSyncing = isSyncing ?: currentState.isSyncing,
                loading = loading ?: currentState.loading
            )
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.IO) {
            // These are two separate updates, so observers first see loading set to true. They
            // then see the repo's list and sync flag arrive together with loading set to false.
            updateSyncLogStateModel(loading = true)
            syncRepo.run {
                updateSyncLogStateModel(
                    syncablesListFromCore,
                    isSyncing,
                    loading = false
                )

            }
        }
    }

}
