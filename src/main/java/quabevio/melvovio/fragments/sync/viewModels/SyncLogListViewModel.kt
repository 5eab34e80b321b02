package quabevio.melvovio.fragments.sync.viewModels

import androidx.lifecycle.ViewModel
import quabevio.melvovio.fragments.sync.data.SyncableLog
import quabevio.melvovio.fragments.sync.repos.SyncRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import java.util.SortedMap

/** The sync runs of one data set, grouped by day (newest first). */
class SyncLogListViewModel(val syncableDataSetId: Int) : ViewModel() {
    private val syncRepo: SyncRepo = SyncRepo()

    /** The logs are read from the sync database off the main thread. */
    fun getSyncLogMap(): Flow<SortedMap<String, List<SyncableLog>>> =
        syncRepo.getSyncableLogs(syncableDataSetId).flowOn(Dispatchers.IO)
}
