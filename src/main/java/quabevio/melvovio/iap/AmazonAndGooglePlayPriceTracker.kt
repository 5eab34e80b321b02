package quabevio.melvovio.iap

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import quabevio.melvovio.fragments.library.events.EventBusLibrary
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.iap.events.IapPriceUpdateEvent
import quabevio.melvovio.store.events.EventBusStore

/**
 * Tracks the prices for in-app purchases from Google Play
 */
object AmazonAndGooglePlayPriceTracker {
    private val _prices = MutableStateFlow(mapOf<Long, String>())
    val prices: StateFlow<Map<Long, String>> = _prices.asStateFlow()

    private val _currency = MutableStateFlow<String?>(null)
    /**
     * Gets currency currently used by the user's store account
     */
    val currency: StateFlow<String?> = _currency.asStateFlow()

    /**
     * Whether the user's store currency is USD
     */
    fun isUSDCurrency(): Boolean {
        // Also false while the currency is still null, before any product details have arrived.
        return currency.value.equals("USD", ignoreCase = true)
    }

    fun lookupCachedPrice(productId: Long): String? {
        return _prices.value[productId]
    }

    /** The tracker, for Java callers. */
    @JvmStatic
    fun getInstance(): AmazonAndGooglePlayPriceTracker = this

    /** The cached price of a product id given as text, or null (also for non-numeric ids). */
    fun lookupPrice(productId: String): String? = productId.toLongOrNull()?.let { lookupCachedPrice(it) }

    /**
     * For Java callers: fetches the prices without blocking the caller and posts the prices found,
     * on the main thread, as an IapPriceUpdateEvent (product id text to price) on the store and
     * library buses.
     */
    fun lookupPricesForProductIds(productIds: List<String>) {
        val ids = productIds.mapNotNull { it.toLongOrNull() }
        MainScope().launch {
            if (lookupPricesForProductIds(ids)) {
                val found = ids.mapNotNull { id -> lookupCachedPrice(id)?.let { id.toString() to it } }.toMap()
                EventBusStore.getDefault().post(IapPriceUpdateEvent(found))
                EventBusLibrary.getDefault().post(IapPriceUpdateEvent(found))
            }
        }
    }

    fun ownesProduct(productId: String): Boolean = GooglePlayBillingManager.ownsProduct(productId)

    /** True when every one of the (bundled) product ids is owned. */
    fun ownesProducts(productIds: List<Long>): Boolean = productIds.isNotEmpty() && productIds.all { ownesProduct(it.toString()) }

    fun isInstalled(productId: String): Boolean = productId.toLongOrNull()?.let { FirstRunUtil.isInstalled(it) } ?: false

    /** The acknowledged Play purchases' product ids (subscription ids included). */
    fun getOwnedProducts(): List<String> = GooglePlayBillingManager.ownedProducts().toList()

    suspend fun lookupMissingPricesIfNeeded(productIds: List<Long>) : Boolean {
        // Ids with a cached price are never refetched. If all are cached, the lookup returns
        // false.
        val idsMissingPrices = productIds
            .filter { lookupCachedPrice(it) == null }

        return lookupPricesForProductIds(idsMissingPrices)
    }

    /**
     * Returns false only when there is nothing to fetch or billing is unavailable. It returns true
     * even if no details come back.
     */
    private suspend fun lookupPricesForProductIds(productIds: List<Long>): Boolean {
        if (productIds.isEmpty()) {
            return false
        }
        if (!GooglePlayBillingManager.isGooglePlayBillingAvailable()) {
            return false
        }

        val googlePlayIds = productIds.map { it.toString() }

        GooglePlayBillingManager.getProductDetails(googlePlayIds, BillingClient.ProductType.INAPP)?.let {
            setCurrencyIfNeeded(productDetails = it)
            val productIdToPrices = mapProductIdToPriceForProductDetails(it)
            setPricesForProductDetails(productIdToPrices)
        }

        return true
    }

    private fun setPricesForProductDetails(productIdToPrices: Map<Long,String>) {
        // Merges into the existing prices. A refetched id overwrites its old price and all other
        // entries are kept.
        _prices.update { prevPrices -> prevPrices + productIdToPrices }
    }

    private fun mapProductIdToPriceForProductDetails(productDetails: List<ProductDetails>): Map<Long,String> {
        val m = hashMapOf<Long,String>()
        productDetails.forEach {
            // Only INAPP products with a one-time offer get a price. Everything else is skipped.
            when(it.productType) {
                BillingClient.ProductType.INAPP -> {
                    it.oneTimePurchaseOfferDetails?.formattedPrice?.let { price ->
                        val productId = it.productId.toLong()
                        m[productId] = price
                    }
                }
            }
        }
        return m
    }

    private fun setCurrencyIfNeeded(productDetails: List<ProductDetails>) {
        // The currency is set once, from the first product that yields a code. Later lookups never
        // change it.
        if (_currency.value != null) {
            return
        }

        _currency.update {
            productDetails
                .firstNotNullOfOrNull {
                    when (it.productType) {
                        BillingClient.ProductType.INAPP -> it.oneTimePurchaseOfferDetails?.priceCurrencyCode
                        BillingClient.ProductType.SUBS -> it.subscriptionOfferDetails?.first()?.pricingPhases?.pricingPhaseList?.first()?.priceCurrencyCode
                        else -> null
                    }
                }
        }
    }
}
