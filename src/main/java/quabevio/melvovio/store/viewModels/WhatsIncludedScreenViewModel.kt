/*
 * Loads one product's detail and its bookset volumes in the background and publishes them in a
 * single state flow for the screen. The state starts in loading mode and already carries the
 * shared price, ownership and download flows and the download callbacks, so only the detail and
 * volumes change later. Loading reads one emission from each repository query, looks up prices for
 * the volume ids and attaches a matching product list item to each volume before the one final
 * update.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.store.data.BookSetVolume
import quabevio.melvovio.store.data.ProductDetail2
import quabevio.melvovio.store.repos.StoreDownloadRepo
import quabevio.melvovio.store.repos.StoreOwnedProductsRepo
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.WhatsIncludedScreenStateModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WhatsIncludedScreenViewModel(
  val productId: Long,
) : ViewModel() {

  /**
   * The repository and price tracker values are passed through as they are, so the screen can use
   * prices, ownership and downloads while loading is still true.
   */
  private val _stateModel = MutableStateFlow(
    WhatsIncludedScreenStateModel(
      loading = true,
      productDetail = null,
      volumes = null,
      prices = AmazonAndGooglePlayPriceTracker.prices,
      ownedInApp = StoreOwnedProductsRepo.ownedInAppProducts,
      currency = AmazonAndGooglePlayPriceTracker.currency,
      downloadListener = StoreDownloadRepo.downloads,
      onCancelDownload = StoreDownloadRepo::cancelDownload,
      onDownload = StoreDownloadRepo::downloadProduct,
      onRegisterAndDownloadFreeProduct = StoreOwnedProductsRepo::registerAndDownloadFreeProductDetail
    )
  )

  val stateModel: StateFlow<WhatsIncludedScreenStateModel> = _stateModel.asStateFlow()

  init {
    viewModelScope.launch(Dispatchers.IO) {
      // Only the first emission is read, so later changes to the product detail do not reach this
      // state.
      val productDetail = StoreRepo.getProductDetails(productId).firstOrNull()
      val volumes = productDetail?.bookSetVolumes

      // the detail is only published when it has bookset volumes
      var currentProductDetail: ProductDetail2? = null
      var bookSetVolumes: List<BookSetVolume>? = null

      // issue a query for product list items for all the bookset volumes
      if (productDetail != null && volumes != null && volumes.isNotEmpty()) {
        // Volumes are looked up by the keys "1" to "n", where n is the map size; a missing key
        // gives null and is dropped, and keys outside that range are never read.
        bookSetVolumes = (1..volumes.size)
          .map { index -> volumes[index.toString()] }
          .mapNotNull { it }
        val ids = bookSetVolumes.map { it.productId }
        // Prices are requested before the list items are fetched, but the result is not awaited
        // here; prices reach the screen through the shared prices flow.
        AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(ids)

        StoreRepo.getProductListItems(ids)
          .firstOrNull()?.let { productListItems ->
            bookSetVolumes.forEach {
              // The volume objects are changed in place; a volume with no matching item gets null,
              // and if the query emits nothing they are left as they were.
              it.productListItem = productListItems.firstOrNull { productListItem ->
                productListItem.productId == it.productId
              }
            }
          }
        currentProductDetail = productDetail
      }

      // Runs on every path, so loading always ends even when the detail is missing or has no
      // volumes; both fields then stay null.
      _stateModel.update { currValue ->
        currValue.copy(
          loading = false,
          productDetail = currentProductDetail,
          volumes = bookSetVolumes
        )
      }
    }
  }
}
