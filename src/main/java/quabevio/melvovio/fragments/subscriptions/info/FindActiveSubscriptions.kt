/*
 * Builds a price-labelled list of the library's subscriptions each time the marketing feed emits.
 * Subscription ids from the library are prefixed and requested from Google Play Billing as
 * subscription products. The returned offers are reduced to a map from base plan id to formatted
 * base price. Each subscription is then looked up by its prefixed billing id and wrapped with its
 * price, and the list goes to the callback on the main thread.
 */
package quabevio.melvovio.fragments.subscriptions.info

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.iap.GooglePlayBillingManager
import com.android.billingclient.api.BillingClient
import core.otBook.library.otLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import unnamed.SubscriptionInfo

suspend fun findActiveSubscriptions(callback: (List<SubscriptionWrapper>) -> Unit) {
    // collectLatest cancels a still-running block when a new feed value arrives, so a product
    // query for a superseded feed value is dropped if it is still suspended.
    SubscriptionFeedParser.subscriptionMarketingFeed.collectLatest { gson ->
        // Without a marketing feed, report no subscriptions.
        if (gson == null) {
            callback(emptyList())
            return@collectLatest
        }
        val library = otLibrary.getInstance()
        val subscriptions = library.subscriptions.items.map { it as SubscriptionInfo }
        val subscriptionList: MutableList<String> = ArrayList()
        for (subscription in subscriptions) {
            subscriptionList.add(
                GooglePlayBillingManager.addSubscriptionPrefix(
                    subscription.GetSubscriptionId()
                )
            )
        }
        // When getProductDetails returns null, the callback is not invoked for this emission.
        GooglePlayBillingManager.getProductDetails(
            subscriptionList,
            BillingClient.ProductType.SUBS
        )?.let { products ->
            val eternalSubscriptions: MutableList<SubscriptionWrapper> = ArrayList()
            // Base plan id -> formatted base price.
            val priceMap = LinkedHashMap<String, String>()
            for (product in products) {
                product.subscriptionOfferDetails?.let { offers ->
                    for (offer in offers) {
                        val finalPrice = GooglePlayBillingManager.findBasePricingPhase(
                            offer.pricingPhases.pricingPhaseList
                        )
                        // Offers for which findBasePricingPhase returns null add no entry, and a
                        // later offer with the same base plan id overwrites the earlier price.
                        finalPrice?.let { priceMap[offer.basePlanId] = it.formattedPrice }
                    }
                }
            }
            for (subscription in subscriptions) {
                val fullSubscriptionId = GooglePlayBillingManager.addBasePlanSubscriptionPrefix(
                    subscription.GetBillingId()
                )
                var price = priceMap[fullSubscriptionId]
                // A subscription without a Google Play price is shown as unknown.
                if (price == null) {
                    price =
                        QuabeVioApplication.getInstance().getString(R.string.unknown)
                }
                eternalSubscriptions.add(SubscriptionWrapper(price, subscription))
            }
            withContext(Dispatchers.Main) {
                callback(eternalSubscriptions)
            }
        }
    }
}
