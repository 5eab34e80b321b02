/*
 * Fills in product list items for a bookset's volumes that the caller already holds and then
 * publishes those volumes. The flow stays null until loading is done. The ids are sent to the
 * price tracker, one emission of the list query is read, and each volume gets the first item with
 * the same product id.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.store.data.BookSetVolume
import quabevio.melvovio.store.repos.StoreRepo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class WhatsIncludedViewModel2(
  bookSetVolumes: List<BookSetVolume>
) : ViewModel() {

  private val _productListItems = MutableStateFlow<List<BookSetVolume>?>(null)
  val productListItems: StateFlow<List<BookSetVolume>?> = _productListItems.asStateFlow()

  init {
    viewModelScope.launch(Dispatchers.IO) {
      val ids: List<Long> = ArrayList(bookSetVolumes.map { it.productId })
      AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(ids)

      // If the query emits nothing, the empty list leaves every volume's item set to null.
      val productListItems = StoreRepo.getProductListItems(ids).firstOrNull() ?: emptyList()

      bookSetVolumes.forEach {
        it.productListItem = productListItems.firstOrNull { pli -> pli.productId == it.productId }
      }
      // Publishes the same list that was passed in; its elements were changed in place.
      _productListItems.value = bookSetVolumes
    }
  }
}
