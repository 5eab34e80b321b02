package quabevio.melvovio.fragments.subscriptions.info

import unnamed.SubscriptionInfo

/**
 * A subscription of the library with its Google Play price as shown on the subscription
 * screen; everything else is the subscription's own.
 */
class SubscriptionWrapper(
    private val priceString: String,
    val subscription: SubscriptionInfo
) : SubscriptionInfo by subscription {
    val price: String
        get() = priceString
}
