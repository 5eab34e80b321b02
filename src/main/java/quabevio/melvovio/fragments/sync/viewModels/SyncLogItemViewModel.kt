/*
 * Loads the log items for one data set and log id once, on an IO thread, when the view model is
 * created, and exposes them to observers as a read-only state flow.
 */
package quabevio.melvovio.fragments.sync.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.sync.data.SyncableLogItem
import quabevio.melvovio.fragments.sync.repos.SyncRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SyncLogItemViewModel(val syncableDataSetId: Int, val syncableLogId: Int) : ViewModel() {
    private val syncRepo: SyncRepo = SyncRepo()

    /**
     * Null until the fetch in init finishes, so observers can tell the not-yet-loaded state apart
     * from a loaded list, which may be empty.
     */
    private val _syncLogItems =
        MutableStateFlow<List<SyncableLogItem>?>(null)
    val syncLogItems: StateFlow<List<SyncableLogItem>?> = _syncLogItems.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            _syncLogItems.value =
                syncRepo.getLogItemList(
                    syncableDataSetId,
                    syncableLogId
                )
        }
    }
}
