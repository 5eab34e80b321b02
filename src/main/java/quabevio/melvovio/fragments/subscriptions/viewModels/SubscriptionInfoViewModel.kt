/*
 * Builds the subscription list for a subscription info screen and exposes it as a StateFlow. On
 * creation, a background coroutine fetches subscriptions from the repo once. On every marketing
 * feed emission, it pairs each library subscription with its marketing record, prunes expired com
 * select entries and publishes the result. The state model also carries two callbacks that turn
 * user actions into event bus posts.
 */
package quabevio.melvovio.fragments.subscriptions.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.events.ShowSubscriptionChooser
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionEventBus
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionPurchaseEvent
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionInfoStateModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

import unnamed.Subscription2 as LibrarySubscription

class SubscriptionInfoViewModel : ViewModel() {

    internal val subscriptionRepo = SubscriptionFeedRepo()

    /**
     * Starts with an empty list so collectors get a value before loading finishes; the callbacks
     * are bound method references, so the UI reaches the posting methods through the state itself.
     */
    private val _infoStateModel = MutableStateFlow(
        SubscriptionInfoStateModel(
            subscriptions = listOf(),
            updateSubscriptionBasePlan = ::onUpdateSubscriptionBasePlan,
            manageSubscription = ::onManageSubscription
        )
    )
    val infoStateModel: StateFlow<SubscriptionInfoStateModel> = _infoStateModel.asStateFlow()

    init {
        // viewModelScope cancels this collection when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            // Fetched only once, so later feed emissions refresh the marketing half of each pair
            // but never the set of core subscriptions.
            val marketingSubsAndDynSubs = subscriptionRepo.getSubscriptionsFromCore()
            val subsFeed = SubscriptionFeedParser.subscriptionMarketingFeed
            // collectLatest cancels a still-running block at its next suspension point when a
            // newer feed value arrives.
            subsFeed.collectLatest { marketingFeed  ->
                val dynamicSubsWithLatestMarketingInfo: MutableList<Pair<LibrarySubscription, Subscription>> = marketingSubsAndDynSubs
                    .filterIsInstance<LibrarySubscription>()
                    .map { dynamicSub ->
                        val marketingSub = subscriptionRepo.getBasicSubscriptionInformationForSubscriptionId(dynamicSub.getInt64AtColumnNamed("subscription_id"))
                        // Subscriptions without a marketing record map to null and are dropped by
                        // filterNotNull, so every published pair has both halves.
                        marketingSub?.let {
                            return@map dynamicSub to it
                        }
                        null
                    }
                    .filterNotNull()
                    .toMutableList()
                dynamicSubsWithLatestMarketingInfo.onlyKeepMostRecentComSelectSub()
                updateInfoStateModel(dynamicSubsWithLatestMarketingInfo)
            }
        }
    }

    /**
     * Removes expired com select subscriptions. If an active com select subscription exists,
     * every expired com select subscription is removed; otherwise only the expired com select
     * subscriptions whose expiration matches the most recent expiration are kept.
     */
    internal fun MutableList<Pair<LibrarySubscription, Subscription>>.onlyKeepMostRecentComSelectSub()  {
        // Most recent expiration among the expired com select subs, -1.0 if there is none
        var mostRecentComSelectSubExpiration : Double = -1.0

        this.forEach {
            val isComSelect = it.first.contentType() == 2
            val isActive = it.first.IsValid()
            val isInvalid = !isActive
            it.first.GetStatus()

            // Tracks the latest expiry among expired com select entries; for expiries of 100, 200
            // and 150 seconds it ends at 200.
            if(isInvalid && isComSelect) {
                val expiresTime = it.first.GetExpires().epochSeconds()
                if( expiresTime > mostRecentComSelectSubExpiration) {
                    mostRecentComSelectSubExpiration = expiresTime
                }
            }
            else if(isComSelect && isActive) {
                // If we have an active com select subscription, we will only show that
                // and hence, remove all other expired com select subscriptions
                this.removeIf {
                    // Drops expired com select entries anywhere in the list, including ones
                    // already scanned; returning right after keeps the forEach iterator from
                    // advancing over the changed list.
                    onPairReceived(it)
                }
                // We have already found an active com select subscription
                // so stop looking for other com select subscriptions
                return
            }
        }

        // With expiries 100, 200 and 150, only the 200 entry and any ties survive; if none
        // expired, the -1.0 sentinel makes the predicate false and nothing is removed.
        this.removeIf { isStaleDifferentExpiry(mostRecentComSelectSubExpiration, it) }
    }

    /**
     * A null argument keeps the current list; update may rerun its lambda under contention, which
     * a plain copy tolerates.
     */
    internal fun updateInfoStateModel(subscriptions: List<Pair<LibrarySubscription, Subscription>>? = null) {
        _infoStateModel.update {
            return@update it.copy(
                subscriptions = subscriptions ?: it.subscriptions,
            )
        }
    }

    internal fun onManageSubscription(subscription: LibrarySubscription ) {
        // The safe call posts nothing when getDefault returns null.
        SubscriptionEventBus.getDefault()?.post(ShowSubscriptionChooser(subscription))
    }

    internal fun onUpdateSubscriptionBasePlan(basePlan: BasePlan ) {
        SubscriptionEventBus.getDefault()?.post(SubscriptionPurchaseEvent(basePlan))
    }

    companion object {
        /** An expired com select subscription. */
        @JvmStatic
        fun onPairReceived(it: Pair<LibrarySubscription, Subscription>): Boolean =
            !it.first.IsValid() && it.first.contentType() == 2

        /**
         * Expiries are compared by exact Double inequality; active and non com select entries
         * always yield false.
         */
        internal fun isStaleDifferentExpiry(mostRecentComSelectSubExpiration: Double, it: Pair<LibrarySubscription, Subscription>): Boolean =
            !it.first.IsValid()
                && it.first.contentType() == 2
                && mostRecentComSelectSubExpiration != -1.0
                && it.first.GetExpires().epochSeconds() != mostRecentComSelectSubExpiration
    }
}
