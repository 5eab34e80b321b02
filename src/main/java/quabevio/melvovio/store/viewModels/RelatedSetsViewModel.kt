/*
 * Fills in store details for a list of related sets when the view model is created, then publishes
 * them through a state flow. The init coroutine runs on the IO dispatcher: it passes the product
 * ids to the price tracker, takes the first batch of store product list items, and copies price
 * and availability fields onto the matching sets. Observers see a loading state with no sets until
 * that finishes.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.store.data.RelatedSet
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.RelatedProductsStateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class RelatedSetsViewModel(related: List<RelatedSet>) : ViewModel() {

    /**
     * Starts as loading with no sets, so the UI has a state to show before the init coroutine
     * completes.
     */
    private val _relatedSetStateModel: MutableStateFlow<RelatedProductsStateModel> =
        MutableStateFlow(RelatedProductsStateModel(true, null))

    val relatedSetStateModel: StateFlow<RelatedProductsStateModel> =
        _relatedSetStateModel.asStateFlow()
    
    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Look up prices for related products that don't have them yet
            AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(related.mapNotNull { it.productId })
            // Only the first emission is used, and a flow that ends without emitting gives null,
            // which skips the copying.
            StoreRepo.getProductListItems(related.mapNotNull { it.productId }).firstOrNull()?.let { productListItems ->
                related.forEach { item ->
                    // Check for product Id to make sure its found in the store
                    item.productId?.let {
                        // A set with no matching store item keeps its existing field values.
                        productListItems.find { it.productId == item.productId }?.let {
                            // The RelatedSet objects are changed in place, so anyone else holding
                            // them sees the store values too.
                            item.listPrice = it.listPrice
                            item.ourPrice = it.ourPrice
                            item.webstoreCTAAvailable = it.webstoreCTAAvailable
                            item.productFormEnum = it.productForm
                            item.isAvailable = it.isAvailable
                        }
                    }

                }
            }
            // Runs whether or not store items were found, ending the loading state.
            _relatedSetStateModel.value = RelatedProductsStateModel( loading = false, relatedSets = related)
        }
    }
}
