package quabevio.melvovio.fragments.subscriptions.info

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Entry for screens that are not coroutines: looks up the active subscriptions with their Play prices
 * in the background and hands each list to the callback on the main thread.
 */
object SubscriptionInfoUtil {
    fun findActiveSubscriptions(callback: (subscriptions: List<SubscriptionWrapper>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            findActiveSubscriptionsAndDeliver(callback)
        }
    }
}
