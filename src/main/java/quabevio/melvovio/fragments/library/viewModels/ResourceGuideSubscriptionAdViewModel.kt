/*
 * Exposes subscription-ad state for the RESOURCE_GUIDE location: whether to show the ad, taken
 * directly from SubscriptionFeedRepo, and a ResourceGuideLocation read from the marketing feed. On
 * creation a coroutine on the IO dispatcher collects
 * SubscriptionFeedParser.subscriptionMarketingFeed and publishes each matching location through
 * the read-only rgLocation flow.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.subscriptions.data.ResourceGuideLocation
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ResourceGuideSubscriptionAdViewModel: ViewModel() {

    private val subscriptionFeedRepo = SubscriptionFeedRepo()
    var rgFlavor: Subscription? = null

    val showSubscriptionAd = subscriptionFeedRepo.showSubscriptionAd(SubscriptionLocationsEnum.RESOURCE_GUIDE)

    private val _rgLocation: MutableStateFlow<ResourceGuideLocation?> = MutableStateFlow(null)
    val rgLocation = _rgLocation.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest restarts the lookup for each new feed value, dropping an unfinished
            // one; collection stops when viewModelScope is cleared.
            SubscriptionFeedParser.subscriptionMarketingFeed.collectLatest {gson ->
                val loc = subscriptionFeedRepo.getLocation(SubscriptionLocationsEnum.RESOURCE_GUIDE, gson)
                // Locations of any other type are ignored, leaving the previous value (initially
                // null) in place.
                if (loc is ResourceGuideLocation)
                    _rgLocation.value = loc
            }
        }
    }
}
