/*
 * Builds a StoreProductListViewModel from the four strings held at construction, so a
 * ViewModelProvider can create it with arguments. Any other requested class gets an
 * IllegalArgumentException.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StoreProductListViewModelFactory constructor(
    private val productListUrl: String,
    private val urlPrams: String,
    private val storeDetailSource: String,
    private val storeDetailSourceId: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(StoreProductListViewModel::class.java)) {
            // The unchecked cast holds because the class check above passed.
            StoreProductListViewModel(productListUrl, urlPrams, storeDetailSource, storeDetailSourceId) as T
        } else {
            throw IllegalArgumentException("Unknown View Model Class")
        }
    }
}
