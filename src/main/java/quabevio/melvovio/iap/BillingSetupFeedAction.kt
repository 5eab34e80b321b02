/*
 * Requests the marketing feature feed from the server when invoked.
 */
package quabevio.melvovio.iap

import quabevio.melvovio.fragments.subscriptions.repo.ServerMarketingFeed

internal class BillingSetupFeedAction {
    operator fun invoke() {
        ServerMarketingFeed.requestFeatureFeed()
    }
}
