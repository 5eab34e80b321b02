/*
 * Loads store wish lists and their product contents, and sends add and remove changes with
 * analytics events. The private getWishLists flow issues an initial load and reloads whenever a
 * core notification reports an item added or removed; each result goes through
 * sendWishListsToScope into the channel. getAllWishListContents collects that flow, fetches every
 * page of every wish list and emits one flattened list of WishListData, updating defaultWishListId
 * along the way. getWishListContents is a separate suspend path that merges a wish list's extra
 * pages into the CategoryResult of its first page.
 */
package quabevio.melvovio.store.repos

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.store.data.CategoryResult
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.WishListData
import quabevio.melvovio.store.util.StoreUtils
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject
import core.otFoundation.analytics.AnalyticsParam
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import unnamed.KeyValueRecord
import unnamed.ObjectList
import unnamed.OTBaseObject
import unnamed.ServiceUrls
import unnamed.ValueCallback2
import unnamed.WishlistRequests
import unnamed.WishlistResultCallback

class WishlistRepo {
    companion object {
        /**
         * Holds -1 until a non-empty wish-list set arrives; after that it keeps the last first
         * record id, and it is not reset when a later set is empty.
         */
        var defaultWishListId = -1L

        //returning content of all wish lists
        fun getAllWishListContents(): Flow<List<WishListData>> = callbackFlow {
            fun addProductListItemsToList(
                resultList: MutableList<WishListData>,
                result: List<ProductListItem>?,
                wishListId: Long
            ) {
                // A null product list adds nothing, so a wish list without results contributes no
                // entries.
                result?.let {
                    result.forEach {
                        resultList.add(WishListData(wishListId, it))
                    }
                }
            }

            // collectLatest cancels unfinished page loads when a newer wish-list set arrives, so
            // only the latest set's contents are sent; a set with zero wish lists sends an empty
            // list.
            getWishLists().collectLatest { value ->
                //first found wish list id becomes the default wish list id
                value.firstOrNull()?.let { defaultWishListId = it.recordId }
                //there might be none wish lists
                val resultList = ArrayList<WishListData>()
                //get the contents of each found wish list
                value.forEach { wishList ->
                    val productResult =
                        StoreRepo.getProductSet(wishList.recordName ?: "", null, null).firstOrNull()
                    // firstOrNull takes only the first emission of each product-set flow, and a
                    // null recordName is requested as an empty name.
                    productResult?.let {
                        addProductListItemsToList(resultList, productResult.productResults, wishList.recordId)
                        if (!productResult.pages.isNullOrEmpty()) {
                            //the first page is already loaded, fetch the rest
                            for (i in 1 until productResult.pages.size) {
                                // Pages are fetched one after another from index 1, so with pages
                                // of size 3 it loads pages[1] and then pages[2]; a page whose flow
                                // emits nothing is skipped.
                                val r = StoreRepo.getProductSet(productResult.pages[i], null, null).firstOrNull()
                                r?.let {
                                    addProductListItemsToList(resultList, r.productResults, wishList.recordId)
                                }
                            }
                        }
                    }
                }
                // trySend does not suspend and its result is ignored, so a list sent into a closed
                // channel is dropped.
                trySend(resultList)
            }
            // Keeps this flow's channel open until the collector cancels it; it runs only after
            // collectLatest returns.
            awaitClose()
        }

        //loads the first page of a wish list and then all further pages in parallel
        suspend fun getWishListContents(url: String): CategoryResult {
            val result = getSingleWishListPage(url)
            // With urls.size 3, the pages at urls[1] and urls[2] are loaded; a size of 0 or 1
            // returns the first page unchanged.
            if (result.urls.size > 1) {
                //load other pages per each of them
                val deferreds = mutableListOf<Deferred<CategoryResult>>()
                // coroutineScope returns only after every async child finishes, and a failure in
                // one cancels the others and is rethrown here.
                coroutineScope {
                    for (i in 1 until result.urls.size) {
                        deferreds.add(async {
                            getSingleWishListPage(result.urls[i])
                        })
                    }
                }
                // Results are appended in deferred order, so page order is kept no matter which
                // load finished first.
                deferreds.awaitAll().forEach { result.productList.addAll(it.productList) }
            }
            return result
        }

        /**
         * Forwards the callback straight to WishlistRequests, without the flow wrapping used by
         * the private overload.
         */
        fun getWishLists(callback: ValueCallback2) {
            WishlistRequests.loadWishlists(callback)
        }

        //adding a new wish list item
        fun addToWishList(
            wishListId: Long,
            productId: Long,
            callback: ValueCallback2
        ) {
            //analytics
            AnalyticsDelegate.logEvent(
                "store", "wish_list_add",
                AnalyticsParam("product_id", productId)
            )
            // The operation is chosen by the last URL segment together with code 1 passed to
            // WishlistResultCallback; the analytics event is logged before the request, whatever
            // its outcome.
            val requestUrl = ServiceUrls.buildUrl(
                "www.",
                "store-host.example", "/store/br5/app/json/store/", "modify_wishlist/add"
            )
            WishlistRequests.addWishlistItem(
                wishListId, productId, requestUrl, WishlistResultCallback(1,
                    productId, callback)
            )
        }

        //removing existing wish list item
        fun removeFromWishList(
            wishListId: Long,
            productId: Long,
            callback: ValueCallback2
        ) {
            //analytics
            AnalyticsDelegate.logEvent(
                "store", "wish_list_remove",
                AnalyticsParam("product_id", productId)
            )
            val requestUrl = ServiceUrls.buildUrl(
                "www.",
                "store-host.example", "/store/br5/app/json/store/", "modify_wishlist/remove"
            )
            // Remove uses the same request call as add; only the URL segment and code 2 differ.
            WishlistRequests.addWishlistItem(
                wishListId, productId, requestUrl, WishlistResultCallback(2,
                    productId, callback)
            )
        }

        /** A loaded wish-list set goes to the flow's scope; a null result is sent as an empty list. */
        @JvmStatic
        fun sendWishListsToScope(scope: ProducerScope<List<KeyValueRecord>>, vp: ObjectList<*>?) {
            // Every element is cast to KeyValueRecord, so an element of any other type throws.
            scope.trySend(vp?.map { it as KeyValueRecord } ?: emptyList())
        }

        //internal function for getting one page from the requested wish list
        //the wish list url should be passed
        private fun getSingleWishListPage(url: String): CategoryResult {
            // Not a suspend function, so it runs on whichever coroutine calls it, including each
            // async child above.
            return StoreUtils.requestContent(url, false, "")
        }

        //subscribe for changes in the wish lists
        private fun getWishLists(): Flow<List<KeyValueRecord>> = callbackFlow {
            // The initial set is requested without waiting for a notification; later sets come
            // from the listener below.
            WishlistRequests.loadWishlists { vp ->
                sendWishListsToScope(this, vp as ObjectList<*>?)
            }
            val coreNotificationListener = object : OTBridgeableObject {
                private val mNotifications = arrayListOf("WISH_LIST_ITEM_REMOVED", "WISH_LIST_ITEM_ADDED")
                // The bridge wraps this listener and is nulled on close, after which getCoreBridge
                // returns null and the ?. calls do nothing.
                private var mBridge: OTBridgeObject? = OTBridgeObject(this)

                //reload the wish lists when an item was added or removed
                override fun HandleNotification(sender: OTBaseObject?, name: String?, data: OTBaseObject?) {
                    // compareTo == 0 is an exact string match, and a null name matches neither
                    // name. Each match starts a fresh reload of all wish lists.
                    if (name?.compareTo("WISH_LIST_ITEM_REMOVED") == 0 ||
                        name?.compareTo("WISH_LIST_ITEM_ADDED") == 0
                    ) {
                        WishlistRequests.loadWishlists { vp ->
                            sendWishListsToScope(this@callbackFlow, vp as ObjectList<*>?)
                        }
                    }
                }

                override fun getCoreBridge(): OTBridgeObject? {
                    return mBridge
                }

                fun registerForNotifications() {
                    for (notification in mNotifications) {
                        mBridge?.RegisterForNotification(notification)
                    }
                }

                private fun unregisterForNotifications() {
                    for (notification in mNotifications) {
                        mBridge?.UnregisterForNotification(notification)
                    }
                }

                fun unregisterAndClearBridge() {
                    unregisterForNotifications()
                    mBridge = null
                }
            }
            // Registration is a separate step because the bridge only exists once the listener
            // object has been built.
            coreNotificationListener.registerForNotifications()
            // On close or cancellation, unregistering and then nulling the bridge stops further
            // reloads from this listener.
            awaitClose {
                coreNotificationListener.unregisterAndClearBridge()
            }
        }
    }
}
