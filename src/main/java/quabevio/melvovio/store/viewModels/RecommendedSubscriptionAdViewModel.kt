package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.subscriptions.data.RecommendedLocation
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The subscription ad of the given location (the recommended tab, the store home): whether to show
 * it, and the location's ad content from the marketing feed, the way
 * ResourceGuideSubscriptionAdViewModel does for the resource guide.
 */
class RecommendedSubscriptionAdViewModel(val location: SubscriptionLocationsEnum) : ViewModel() {

    private val subscriptionFeedRepo = SubscriptionFeedRepo()

    val showSubscriptionAd = subscriptionFeedRepo.showSubscriptionAd(location)

    private val _recommendedLocation: MutableStateFlow<RecommendedLocation?> = MutableStateFlow(null)
    val recommendedLocation = _recommendedLocation.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            SubscriptionFeedParser.subscriptionMarketingFeed.collectLatest { gson ->
                val loc = subscriptionFeedRepo.getLocation(location, gson)
                // Other location types are ignored; the last match stays published.
                if (loc is RecommendedLocation)
                    _recommendedLocation.value = loc
            }
        }
    }
}

class RecommendedSubscriptionAdViewModelFactory(private val location: SubscriptionLocationsEnum) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RecommendedSubscriptionAdViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return RecommendedSubscriptionAdViewModel(location) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class for factory! " + RecommendedSubscriptionAdViewModel::class.simpleName)
    }
}
