package quabevio.melvovio.util.subscriptions

import android.content.Context
import quabevio.melvovio.fragments.subscriptions.SubscriptionLearnMoreCardFragmentA
import quabevio.melvovio.fragments.subscriptions.SubscriptionLearnMoreFragmentA
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionAdLocation
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionMarketingFeedGson
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionMarketingPreferences

/**
 * The subscription marketing feed (SubscriptionFeedParser's cached feed) as seen by the first run:
 * the offer its "first_run" place makes once the account screen is skipped.
 */
object SubscriptionMarketingFeed {

    /** The first-run offer of the cached feed; null while no feed is cached or it has no first-run place. */
    val firstRunProvider: Provider?
        get() {
            val feed = SubscriptionFeedParser.subscriptionMarketingFeed.value ?: return null
            val location = feed.locations?.firstRun ?: return null
            return Provider(feed, location, SubscriptionLocationsEnum.FIRST_RUN)
        }

    /** Fetches the feed again; the cached feed is replaced when the answer arrives. */
    fun requestFeed() {
        SubscriptionFeedParser.initializeFeed()
    }

    /** One place's offer in the feed. */
    class Provider(
        private val feed: SubscriptionMarketingFeedGson,
        private val location: SubscriptionAdLocation,
        private val place: SubscriptionLocationsEnum,
    ) {
        /** The offered flavor; null when the place names none. */
        val flavor: FeedFlavor?
            get() = location.flavor?.let { FeedFlavor(it) }

        /**
         * The pattern of the learn-more screen class that shows the offer: the first run offers the
         * "A" learn-more screens (the card on tablets, the full screen on phones).
         */
        val fragmentName: String?
            get() = if (location.flavor == null) null
            else "(" + Regex.escape(SubscriptionLearnMoreCardFragmentA::class.java.name) + ")|(" +
                Regex.escape(SubscriptionLearnMoreFragmentA::class.java.name) + ")"

        /**
         * True when the feed allows purchases, the offered flavor is a feed subscription with base
         * plans, and the user has not hidden this place's offer.
         */
        fun shouldShowWidget(context: Context): Boolean {
            if (feed.allowSubscriptionPurchase != true) {
                return false
            }
            val subscription = SubscriptionFeedRepo().getSubscriptionForFlavor(location.flavor, feed)
                ?: return false
            return subscription.basePlans.isNotEmpty() && SubscriptionMarketingPreferences.shouldShow(place)
        }
    }
}
