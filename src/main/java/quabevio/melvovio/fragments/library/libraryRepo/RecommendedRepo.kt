/*
 * Builds the recommended list for the library: loadRecommendedElements2 asks the feed loader for
 * recommended products, then on an IO coroutine drops the products the store already reports as
 * owned, asks for any missing store prices, and pairs each remaining product with its store list
 * item before handing the list to the callback. The owned-product flow is read once per load, so
 * later ownership changes only show up on the next load. getOwnedProducts turns billing-manager
 * product IDs into numeric IDs, leaving out subscriptions and IDs that are not numbers.
 */
package quabevio.melvovio.fragments.library.libraryRepo

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.fragments.library.models.RecommendedElement2
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.repos.StoreOwnedProductsRepo
import quabevio.melvovio.store.repos.StoreRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import unnamed.ProductInfo
import unnamed.RecommendedFeedLoader

object RecommendedRepo {

    /**
     * Keeps the input order and drops each item whose product ID is in the owned set; an empty
     * input gives an empty list.
     */
    private suspend fun filterOutOwnedProducts(recommendedItems: Iterable<ProductInfo>): List<ProductInfo> {

        val updatedRecommendedItemsArray: MutableList<ProductInfo> = ArrayList()
        // Only the first value of the owned-products flow is taken; if the flow ends without a
        // value, nothing is filtered out.
        val purchasedProductIds = StoreOwnedProductsRepo.ownedInAppProducts.firstOrNull() ?: setOf()

        for (recommendedItemObject in recommendedItems) {

            val productId = recommendedItemObject.GetProductId()
            if (purchasedProductIds.contains(productId)) {
                // ignore this product because it is already owned
            } else {
                // this product is not already owned
                updatedRecommendedItemsArray.add(recommendedItemObject)
            }
        }
        return updatedRecommendedItemsArray
    }

    private fun getOwnedProducts(): Set<Long> {
        val purchaseSet = mutableSetOf<Long>()
        GooglePlayBillingManager.ownedProducts().forEach {
            // Subscriptions and IDs that don't parse as a Long map to null and are left out, so
            // "123" adds 123 while "abc" adds nothing.
            val productIdAsLong = if (GooglePlayBillingManager.isProductASubscription(it)) {
                null
            } else {
                try {
                    it.toLong()
                } catch (_: NumberFormatException) {
                    null
                }
            }
            productIdAsLong?.let { purchaseSet.add(it) }
        }

        return purchaseSet
    }

    // This loads the recommended elements.
    fun loadRecommendedElements2(
        coroutineScope: CoroutineScope,
        callback: (List<RecommendedElement2>) -> Unit
    ) {
        try {
            val recommendedFeedLoader =
                RecommendedFeedLoader.SCHEMA.get() as RecommendedFeedLoader
            // loadFeed hands its items to this lambda, so the filtering and store lookups run
            // later on an IO thread, and the callback is called from that coroutine rather than
            // from the caller's thread.
            recommendedFeedLoader.loadFeed { recommendedItemsArray ->
                coroutineScope.launch(Dispatchers.IO) {
                    val elements = mutableListOf<RecommendedElement2>()

                    // get the recommended elements and filter them
                    val filteredPrimaryElements = filterOutOwnedProducts(recommendedItemsArray!! as Iterable<ProductInfo>)

                    // get the product IDs of the remaining items
                    val productIds = filteredPrimaryElements.map { it.GetProductId() }

                    // Make sure we have price info from the stores for these products
                    AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(productIds)

                    // build the elements from the product info and the original recommended element
                    val productList = StoreRepo.getProductListItems(productIds).firstOrNull()
                    // Example: feed items A, B, C with A owned give elements for B and C in that
                    // order; if the store list has no entry for C, C's element gets a null product
                    // info.
                    filteredPrimaryElements.forEach {
                        // Searches the whole product list for each element, and the first list
                        // item with a matching ID is used.
                        val productInfo = productList?.firstOrNull { listItem ->
                            listItem.productId == it.GetProductId()
                        }
                        val recommendedElement = RecommendedElement2(it, productInfo)
                        elements.add(recommendedElement)
                    }

                    callback(elements)
                }
            }
        } catch (exception: Throwable) {
            // Only failures while getting the loader or calling loadFeed reach this catch, and on
            // that path the callback gets an empty list. The launched coroutine runs after this
            // try block has returned, so its errors don't reach this catch.
            CrashlyticsDelegate.logException(exception)
            callback(listOf())
        }
    }

}
