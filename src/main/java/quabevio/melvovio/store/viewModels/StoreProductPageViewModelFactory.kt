/*
 * Builds a StoreProductPageViewModel from the product id, page type, detail source strings and
 * optional URL parameters held at construction, for a ViewModelProvider. Requesting any other
 * class throws IllegalArgumentException.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.store.data.ProductPageTypeEnum

class StoreProductPageViewModelFactory constructor(
    val productId: Long ,
    val productPageTypeEnum: ProductPageTypeEnum,
    val storeDetailSource:String,
    val storeDetailSourceId:String,
    val urlParams: String?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(StoreProductPageViewModel::class.java)) {
            // urlParams may be null and is passed on unchanged.
            StoreProductPageViewModel(productId, productPageTypeEnum, storeDetailSource, storeDetailSourceId, urlParams) as T
        } else {
            throw IllegalArgumentException("Unknown View Model Class")
        }
    }
}
