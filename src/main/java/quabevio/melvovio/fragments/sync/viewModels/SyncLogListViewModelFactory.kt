/*
 * Builds SyncLogListViewModel for the ViewModelProvider with the data set index whose sync runs it
 * lists.
 */
package quabevio.melvovio.fragments.sync.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SyncLogListViewModelFactory(private val syncableDataSetId: Int) : ViewModelProvider.Factory {

    /**
     * The cast holds, since this branch runs only when T is a supertype of SyncLogListViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            modelClass.isAssignableFrom(SyncLogListViewModel::class.java) -> SyncLogListViewModel(syncableDataSetId) as T
            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
}
