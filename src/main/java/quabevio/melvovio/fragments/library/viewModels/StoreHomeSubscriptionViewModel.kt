package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.subscriptions.data.StoreHomeLocation
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Subscription banner of the store home (and the library's footer): whether the banner is shown
 * at location, and the banner's content from the subscription marketing feed.
 */
class StoreHomeSubscriptionViewModel(val location: SubscriptionLocationsEnum) : ViewModel() {

    private val subscriptionFeedRepo = SubscriptionFeedRepo()

    val showSubscriptionAd = subscriptionFeedRepo.showSubscriptionAd(location)

    private val _storeHome: MutableStateFlow<StoreHomeLocation?> = MutableStateFlow(null)
    val storeHome = _storeHome.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // A newer feed replaces the banner; locations of another type leave it as it was.
            SubscriptionFeedParser.subscriptionMarketingFeed.collectLatest { gson ->
                val loc = subscriptionFeedRepo.getLocation(location, gson)
                if (loc is StoreHomeLocation)
                    _storeHome.value = loc
            }
        }
    }
}
