package quabevio.melvovio.fragments.drawer.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.fragments.drawer.models.SubscriptionItemUIData
import quabevio.melvovio.fragments.subscriptions.data.MainMenuLocation
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The drawer's subscription item: whether the marketing feed puts a subscription in the main menu,
 * and that menu entry with the subscription it offers.
 */
class SubscriptionItemViewModel : ViewModel() {
    private val subscriptionFeedRepo = SubscriptionFeedRepo()

    val showSubscriptionItem: Flow<Boolean> =
        subscriptionFeedRepo.showSubscriptionAd(SubscriptionLocationsEnum.MAIN_MENU)

    private val _subscriptionItemUIData = MutableStateFlow(SubscriptionItemUIData())
    val subscriptionItemUIData: StateFlow<SubscriptionItemUIData> = _subscriptionItemUIData.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Each new feed replaces the item's data; a feed without a main-menu entry clears it.
            SubscriptionFeedParser.subscriptionMarketingFeed.collectLatest { feed ->
                val mainMenu = subscriptionFeedRepo.getLocation(SubscriptionLocationsEnum.MAIN_MENU, feed) as? MainMenuLocation
                val subscription = subscriptionFeedRepo.getSubscriptionForFlavor(mainMenu?.flavor, feed)
                _subscriptionItemUIData.value = SubscriptionItemUIData(
                    mainMenu = mainMenu,
                    subscription = subscription
                )
            }
        }
    }
}
