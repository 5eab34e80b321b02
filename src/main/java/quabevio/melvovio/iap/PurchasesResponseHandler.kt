/*
 * Turns the purchases query callback into a continuation result: the purchase list on OK, or null
 * on any other response code.
 */
package quabevio.melvovio.iap

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class PurchasesResponseHandler(private val continuation: Continuation<List<Purchase>?>) :
    PurchasesResponseListener {
    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchases: List<Purchase>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Unlike the product details handler, this does not check for cancellation; the plain
            // Continuation is resumed on every callback.
            continuation.resume(purchases)
        } else {
            continuation.resume(null)
        }
    }
}
