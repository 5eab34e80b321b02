/*
 * Keeps the wish list screen's state: the user's wish list products and which of them currently
 * pass the store's price check without yet being marked as seen. reloadWishListData fetches the
 * list and asks the price tracker for missing prices. It then splits items by
 * StoreRepo.decidePriceToShow and compares them with a set of seen product ids kept as JSON in the
 * app's preferences DataStore. The UI calls onSaleItemShown or onSaleItemsShown through callbacks
 * held in the state; each adds ids to that set under a mutex and then reloads. All work runs in
 * viewModelScope on Dispatchers.IO, and the state is exposed read-only through stateModel.
 */
package quabevio.melvovio.store.viewModels

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.data.WishListData
import quabevio.melvovio.store.repos.StoreDownloadRepo
import quabevio.melvovio.store.repos.StoreOwnedProductsRepo
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.repos.WishlistRepo
import quabevio.melvovio.store.stateModels.StoreWishListStateModel

import core.otFoundation.settings.MelvoVioAccountManager

import com.google.common.reflect.TypeToken
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class WishListViewModel : ViewModel() {
    /**
     * Starts with loading true and empty lists until the first reload finishes; isLoggedIn is read
     * once here, and the callbacks let the UI reach the repos and this view model through the
     * state alone.
     */
    private val _stateModel: MutableStateFlow<StoreWishListStateModel> =
        MutableStateFlow(
            value =
                StoreWishListStateModel(
                    loading = true,
                    isLoggedIn = MelvoVioAccountManager.getInstance().isLoggedIn(),
                    wishListItems = listOf(),
                    notSeenBeforeSaleItems = listOf(),
                    prices = AmazonAndGooglePlayPriceTracker.prices,
                    ownedInApp = StoreOwnedProductsRepo.ownedInAppProducts,
                    countryCode = GooglePlayBillingManager.countryCode,
                    currency = AmazonAndGooglePlayPriceTracker.currency,
                    onCancelDownload = StoreDownloadRepo::cancelDownload,
                    onDownload = StoreDownloadRepo::downloadProduct,
                    onRegisterAndDownloadFreeProduct = StoreOwnedProductsRepo::registerAndDownloadFreeProductDetail,
                    onSaleItemShown = ::onSaleItemShown,
                    onSaleItemsShown = ::onSaleItemsShown,
                ),
        )
    val stateModel: StateFlow<StoreWishListStateModel> = _stateModel.asStateFlow()

    /**
     * Serialises the read-change-write of the stored seen set within this instance, so two quick
     * marks do not both read the old set and lose one id.
     */
    private val saleItemsShownMutex = Mutex()

    /**
     * Returns the preferences flow's first value decoded as a set of product ids; a missing or
     * blank entry gives an empty set, and null comes back only if the flow ends without emitting.
     */
    private suspend fun getWishlistSaleItemsShown(): Set<Long>? {
        return getQuabeVioDataStore(QuabeVioApplication.getInstance())
            .data
            .map {
                val value = it[QuabeVioDataStore.WISHLIST_SALE_ITEMS_SHOWN].let { json ->
                    if (json.isNullOrBlank()) {
                        emptySet()
                    } else {
                        // The TypeToken carries the generic Set<Long> type so Gson builds a set of
                        // longs; a JSON null decodes to null and falls back to an empty set.
                        Gson().fromJson<Set<Long>>(json, object : TypeToken<Set<Long>>() {}.type)
                            ?: emptySet()
                    }
                }
                value
            }.firstOrNull()

    }

    /**
     * This gets called when any of the wishlist items are shown.
     * It avoids showing the badge for this anymore.
     *
     * @param productId
     */
    internal fun onSaleItemShown(productId: Long) {
        // The write finishes before the reload in the same coroutine, so the reload already sees
        // the new id and leaves it out of notSeenBeforeSaleItems.
        viewModelScope.launch(Dispatchers.IO) {
            updateWishlistSaleItemsShown { it.add(productId) }
            reloadWishListData()
        }
    }

    /**
     * This gets called when all of the not yet seen sale items are shown.
     * It avoids showing the badge for these anymore.
     *
     */
    internal fun onSaleItemsShown() {
        viewModelScope.launch(Dispatchers.IO) {
            // Takes the list as it stands when the coroutine runs; items that reach the state
            // after this point are not marked.
            val saleItemsInList = _stateModel.value.notSeenBeforeSaleItems
            updateWishlistSaleItemsShown { alreadyShownSet ->
                saleItemsInList.forEach {
                    alreadyShownSet.add(it.productListItem.productId)
                }
            }
            reloadWishListData()
        }
    }

    /** Reads, changes and writes the stored set of seen sale items, one change at a time. */
    private suspend fun updateWishlistSaleItemsShown(change: (MutableSet<Long>) -> Unit) {
        saleItemsShownMutex.withLock {
            // A null read counts as an empty set, so the first mark creates the stored entry.
            val alreadyShownSet = getWishlistSaleItemsShown()?.toMutableSet() ?: mutableSetOf()
            change(alreadyShownSet)
            setWishlistSaleItemsShown(alreadyShownSet)
        }
    }

    private suspend fun setWishlistSaleItemsShown(shown: Set<Long>) {
        getQuabeVioDataStore(QuabeVioApplication.getInstance())
            .edit { preferences ->
                val json = Gson().toJson(shown)
                preferences[QuabeVioDataStore.WISHLIST_SALE_ITEMS_SHOWN] = json
            }
    }

    /**
     * Each null argument keeps the current field, so callers pass only what changed; update
     * retries the copy if another thread changed the value in between.
     */
    private fun updateStateModel(
        loading: Boolean? = null,
        isLoggedIn: Boolean? = null,
        wishListData: List<WishListData>? = null,
        notSeenBeforeSaleItems: List<WishListData>? = null,
    ) {
        _stateModel.update {
            it.copy(
                loading = loading ?: it.loading,
                isLoggedIn = isLoggedIn ?: it.isLoggedIn,
                wishListItems = wishListData ?: it.wishListItems,
                notSeenBeforeSaleItems = notSeenBeforeSaleItems ?: it.notSeenBeforeSaleItems,
            )
        }
    }

    fun reloadWishListData() {
        viewModelScope.launch(Dispatchers.IO) {
            // Logged-out users get empty lists and loading cleared, with no wish list fetch or
            // price lookup.
            if (!MelvoVioAccountManager.getInstance().isLoggedIn()) {
                updateStateModel(loading = false, isLoggedIn = false, wishListData = listOf(), notSeenBeforeSaleItems = listOf())
                return@launch
            }

            // Only the first emission is used; if it is null, wishListData below is null and
            // updateStateModel keeps the previous wishListItems, while the price lookup gets an
            // empty list.
            val wishListResponse = WishlistRepo.getAllWishListContents().firstOrNull()
            val productIds = wishListResponse?.map { it.productListItem.productId }
            // Now ask the play store about all the prices for the list
            AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(productIds ?: listOf())
            // Read after the lookup so prices fetched for these ids are included; an id with no
            // entry passes a null price to decidePriceToShow.
            val googlePrices = AmazonAndGooglePlayPriceTracker.prices.value
            val notYetShownSaleItems = mutableListOf<WishListData>()
            val alreadyShown = getWishlistSaleItemsShown()
            val alreadyShownSet = alreadyShown?.toMutableSet() ?: mutableSetOf()

            val showThese = mutableListOf<WishListData>()
            val cleanUpThese = mutableListOf<WishListData>()
            wishListResponse?.forEach {
                val price = googlePrices[it.productListItem.productId]
                // Items whose result has first equal to true go to showThese, while a false or
                // null first sends them to cleanUpThese; a missing webstoreCTAAvailable or
                // isAvailable counts as false.
                if (StoreRepo.decidePriceToShow(
                        price,
                        it.productListItem.listPrice,
                        it.productListItem.ourPrice,
                        AmazonAndGooglePlayPriceTracker.currency.value,
                        false,
                        it.productListItem.webstoreCTAAvailable ?: false,
                        it.productListItem.isAvailable ?: false,
                    ).first == true
                ) {
                    showThese.add(it)
                } else {
                    cleanUpThese.add(it)
                }
            }

            // A seen id whose item no longer passes the check is dropped from the local copy and
            // from storage, so if it passes again later it counts as unseen; for example, stored
            // {5, 7} with item 7 now failing leaves {5}.
            val removedIds = mutableSetOf<Long>()
            cleanUpThese.forEach {
                val productId = it.productListItem.productId
                if (alreadyShownSet.contains(productId)) {
                    alreadyShownSet.remove(productId)
                    removedIds.add(productId)
                }
            }
            // Storage is edited only when something was removed, so most reloads do not write to
            // the DataStore.
            if (removedIds.isNotEmpty()) {
                updateWishlistSaleItemsShown { it.removeAll(removedIds) }
            }

            // Checks against the local copy already stripped of removed ids, so the result matches
            // what was just stored.
            showThese.forEach {
                val productId = it.productListItem.productId
                if (!alreadyShownSet.contains(productId)) {
                    notYetShownSaleItems.add(it)
                }
            }

            // Publishes the full list and the unseen passing items together in one atomic update.
            updateStateModel(
                loading = false,
                isLoggedIn = true,
                wishListData = wishListResponse,
                notSeenBeforeSaleItems = notYetShownSaleItems,
            )
        }
    }
}
