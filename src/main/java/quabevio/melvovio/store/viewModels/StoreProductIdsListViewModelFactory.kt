/*
 * Builds StoreProductIdsListViewModel with its product ids and source values, which
 * ViewModelProvider cannot pass to a constructor itself.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StoreProductIdsListViewModelFactory(
    private val productIds: Array<Long>,
    private val storeDetailSource: String,
    private val storeDetailSourceId: String): ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        // The check also passes when a supertype such as ViewModel is requested. Any unrelated
        // class falls through to the exception.
        if (modelClass.isAssignableFrom(StoreProductIdsListViewModel::class.java)) {
            return StoreProductIdsListViewModel(productIds, storeDetailSource, storeDetailSourceId) as T
        }

        throw IllegalArgumentException("Unknown View Model Class")
    }
}
