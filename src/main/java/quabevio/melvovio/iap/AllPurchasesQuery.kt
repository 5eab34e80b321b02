/*
 * Queries purchases for one product type and caches any non-null result under that type in the
 * shared map.
 */
package quabevio.melvovio.iap

import com.android.billingclient.api.Purchase

internal class AllPurchasesQuery(private val type: String) {
    suspend operator fun invoke(): List<Purchase>? {
        val purchases = GooglePlayBillingManager.queryPurchasesForTypeAsync(type)
        // A failed query (null) keeps the previously cached list for this type instead of erasing
        // it.
        if (null != purchases) {
            synchronized(GooglePlayBillingManager.mAllPurchases) {
                GooglePlayBillingManager.mAllPurchases[type] = purchases
            }
        }
        return purchases
    }
}
