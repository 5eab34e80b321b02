/*
 * Carries the outcome of a purchase, holding either the purchase details or an error string. The
 * first constructor fills every detail and leaves error null. The second constructor keeps only
 * the purchase and records an error, and hasError tells the two kinds apart.
 */
package quabevio.melvovio.iap.events

import com.android.billingclient.api.Purchase
import unnamed.ObjectList
import unnamed.Subscription2

class EventPostPurchaseEvent {
    private var error: String? = null
    val purchase: Purchase?
    val basePlanId: Long
    val upgrade: Boolean?
    val subscription: Subscription2?
    val productsToDownload: ObjectList<*>?
    val hasTrial: Boolean?

    constructor(
        basePlanId: Long,
        purchase: Purchase?,
        upgrade: Boolean?,
        subscription: Subscription2?,
        productsToDownload: ObjectList<*>?,
        hasTrial: Boolean?,
    ) {
        this.purchase = purchase
        this.productsToDownload = productsToDownload
        this.basePlanId = basePlanId
        this.upgrade = upgrade
        this.subscription = subscription
        this.hasTrial = hasTrial
    }

    /**
     * Delegation first runs the full constructor with basePlanId -1 and null details, then sets
     * error, so an error instance reports basePlanId -1.
     */
    constructor(purchase: Purchase?, error: String?) : this(-1, purchase, null, null, null, null) {
        this.error = error
    }

    fun error(): String? {
        return error
    }

    fun hasError(): Boolean {
        return error != null
    }

    companion object {
        var ERROR_INVALID_ACCOUNT = "invalid_account"
        var ERROR_FAILDED_CUSTOMER_REGISTRATION = "failed_customer_registration"
    }
}
