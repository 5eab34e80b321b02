/*
 * Loads one product's details for a book set parent screen and exposes them as a StateFlow that
 * starts with loading true and no product. The init block runs once per instance on the IO
 * dispatcher. It first awaits the price lookup for the product, then reads the details and
 * publishes them.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.BookSetParentStateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BookSetParentViewModel(productId: Long) : ViewModel()  {

    private val _parentStateModel = MutableStateFlow(BookSetParentStateModel(true, null))
    val parentStateModel: StateFlow<BookSetParentStateModel> = _parentStateModel.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO)  {
            AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(listOf(productId))

            // Only the first emission is taken; if the flow ends empty, the product is null but
            // loading is still cleared.
            val product = StoreRepo.getProductDetails(productId).firstOrNull()

            _parentStateModel.update {
                it.copy(loading = false, productDetail = product)
            }
        }
    }
}
