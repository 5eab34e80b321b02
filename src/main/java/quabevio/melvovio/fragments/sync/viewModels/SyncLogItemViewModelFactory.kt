/*
 * Builds SyncLogItemViewModel for the ViewModelProvider with the data set index and sync run id
 * its constructor takes.
 */
package quabevio.melvovio.fragments.sync.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SyncLogItemViewModelFactory(
    private val syncableDataSetId: Int,
    private val syncableLogId: Int
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            // Any other requested class throws IllegalArgumentException.
            modelClass.isAssignableFrom(SyncLogItemViewModel::class.java) -> SyncLogItemViewModel(syncableDataSetId, syncableLogId) as T
            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
}
