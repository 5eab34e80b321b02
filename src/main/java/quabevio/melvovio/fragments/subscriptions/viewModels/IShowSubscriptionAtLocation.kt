package quabevio.melvovio.fragments.subscriptions.viewModels

import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum

import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the subscription ad of one location shows: null until the marketing feed has been
 * fetched and evaluated.
 */
interface IShowSubscriptionAtLocation {
    val location: SubscriptionLocationsEnum
    val showSubscriptionAd: StateFlow<Boolean?>
}
