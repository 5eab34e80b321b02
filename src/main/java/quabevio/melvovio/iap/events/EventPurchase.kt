package quabevio.melvovio.iap.events

import com.android.billingclient.api.Purchase

/**
 * A purchase that Google Play reported as made, posted before it is verified.
 */
class EventPurchase(val purchase: Purchase)
