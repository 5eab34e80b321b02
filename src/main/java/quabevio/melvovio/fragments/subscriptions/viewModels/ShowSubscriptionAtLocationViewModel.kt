/*
 * Publishes whether a subscription ad should show at one location, as a nullable state that stays
 * null until a decision arrives. On creation it starts an IO coroutine that waits for the
 * marketing feed to be fetched, then follows the repo's answer for this location.
 */
package quabevio.melvovio.fragments.subscriptions.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo

import core.otFoundation.analytics.otAnalyticsManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ShowSubscriptionAtLocationViewModel(
    location: SubscriptionLocationsEnum,
) : ViewModel(), IShowSubscriptionAtLocation {
    override val location: SubscriptionLocationsEnum = location
    private val subscriptionFeedRepo = SubscriptionFeedRepo()
    /**
     * Starts as null so observers can tell "not decided yet" apart from false.
     */
    private val _showSubscriptionAd = MutableStateFlow<Boolean?>(null)
    override val showSubscriptionAd: StateFlow<Boolean?> = _showSubscriptionAd.asStateFlow()

    init {
        // Each new emission of the fetched flag cancels and restarts the repo collection. A false
        // flag keeps whatever value was last set.
        viewModelScope.launch(Dispatchers.IO) {
            // Only evaluate the ad once the marketing feed has been fetched
            SubscriptionFeedParser.subscriptionMarketingFeedFetched.collectLatest { fetched ->
                if (fetched) {
                    subscriptionFeedRepo.showSubscriptionAd(location).collectLatest {
                        if(it) {
                            // The locally forced analytics variant is set before the state turns
                            // true.
                            otAnalyticsManager.Instance().ForceVariantLocally(20250309, 2025030999)
                            _showSubscriptionAd.value = true
                        }else{
                            _showSubscriptionAd.value = false
                        }
                    }
                }
            }

        }
    }
}
