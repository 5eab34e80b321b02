/*
 * Turns the callback-based product details query into a coroutine result. An OK response resumes
 * the suspended caller with the product details list. Any other code resumes it with null and logs
 * the code and debug message.
 */
package quabevio.melvovio.iap

import quabevio.melvovio.logging.CoreLogger
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import core.otFoundation.logging.otLogMessage
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class ProductDetailsResponseHandler(
    private val continuation: CancellableContinuation<List<ProductDetails>?>,
) : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsQueryResult: QueryProductDetailsResult,
    ) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Resumes only while the caller is still waiting, so nothing resumes after
            // cancellation or after an earlier resume, which would throw.
            if (continuation.isActive) {
                val productDetails = productDetailsQueryResult.productDetailsList
                continuation.resume(productDetails)
            }
        } else {
            // Failure is reported to the caller as null, not as an exception. The log below runs
            // even when the caller was already cancelled.
            if (continuation.isActive) {
                continuation.resume(null)
            }
            val responseMessage = billingResult.debugMessage
            val message =
                "billing result code: $responseCode // billing result debug message: $responseMessage"
            // Logged under the GooglePlayBillingManager tag, with the current time converted to
            // whole seconds since the epoch.
            CoreLogger.LogMessage(
                otLogMessage(
                    message,
                    (System.currentTimeMillis() / 1000).toDouble(),
                    "GooglePlayBillingManager",
                    4
                )
            )
        }
    }
}
