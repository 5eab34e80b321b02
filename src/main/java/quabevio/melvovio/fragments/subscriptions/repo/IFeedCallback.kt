package quabevio.melvovio.fragments.subscriptions.repo

import quabevio.melvovio.fragments.subscriptions.data.SubscriptionMarketingFeedGson

/**
 * Told each time the subscription marketing feed has finished loading, with the feed (null when none).
 */
interface IFeedCallback {
    fun onFinished(data: SubscriptionMarketingFeedGson?)
}
