/*
 * Pairs the library's subscriptions with their Play prices and passes the list to a callback. For
 * each feed value it queries product details for the prefixed ids and maps base plan ids to
 * formatted base prices. Each subscription is then matched to that map by its prefixed billing id.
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

internal suspend fun SubscriptionInfoUtil.findActiveSubscriptionsAndDeliver(callback: (subscriptions: List<SubscriptionWrapper>) -> Unit) {
    // collectLatest cancels the work for an older feed value when a newer one arrives.
    SubscriptionFeedParser.subscriptionMarketingFeed.collectLatest {
        if (it == null) {
            // A null feed delivers an empty list at once, without switching to the main thread.
            callback.invoke(listOf())
            return@collectLatest
        }
        val subscriptions = otLibrary.getInstance().getSubscriptions().items.map { it as SubscriptionInfo }
        val productDetailsList = GooglePlayBillingManager.getProductDetails(
            productIds = subscriptions.map {
                GooglePlayBillingManager.addSubscriptionPrefix(it.GetSubscriptionId())
            },
            type = BillingClient.ProductType.SUBS
        )
        // If the product query returns null, the callback is not called for this feed value.
        if (productDetailsList != null) {
            // base plan id -> formatted base price
            var priceStringMap = mutableMapOf<String, String>()
            productDetailsList.forEach { ProductDetails ->
                ProductDetails.subscriptionOfferDetails?.forEach { SubscriptionOfferDetails ->
                    val pricingPhases = SubscriptionOfferDetails.pricingPhases
                    val basePricingPhase =
                        GooglePlayBillingManager.findBasePricingPhase(pricingPhases = pricingPhases.pricingPhaseList)
                    if (basePricingPhase != null) {
                        // If several offers share a base plan id, the last one read wins.
                        priceStringMap.put(SubscriptionOfferDetails.basePlanId, basePricingPhase.formattedPrice)
                    }
                }
            }
            // pair each subscription with its price
            val wrapperList = mutableListOf<SubscriptionWrapper>()
            subscriptions.forEach {
                val basePlanId = GooglePlayBillingManager.addBasePlanSubscriptionPrefix(it.GetBillingId())
                // A subscription with no matching price is still listed, showing the localized
                // unknown string.
                val price = priceStringMap.get(basePlanId)
                    ?: QuabeVioApplication.getInstance().getString(R.string.unknown)
                val wrapper = SubscriptionWrapper(priceString = price, subscription = it)
                wrapperList.add(wrapper)
            }
            withContext(Dispatchers.Main) {
                callback.invoke(wrapperList)
            }
        }
    }
}
