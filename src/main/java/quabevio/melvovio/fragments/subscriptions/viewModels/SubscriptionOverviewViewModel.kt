/*
 * Builds the starting state for a subscription overview screen from the cached marketing feed. The
 * constructor's preferences pick a starting subscription and base plan, then a subscription set
 * and its ordered subscriptions, all worked out once in init. The result is published as a
 * StateFlow whose state carries two callbacks; calling them sends a selection back to
 * updateStateModel, which replaces only the field it is given. If the feed is not loaded, these
 * values stay null or empty.
 */
package quabevio.melvovio.fragments.subscriptions.viewModels

import androidx.lifecycle.ViewModel

import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionSet
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionOverviewStateModel

import core.otFoundation.logging.otSessionStatus

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SubscriptionOverviewViewModel(
    val preferredFlavor: String,
    val prefSubscriptionId: Long,
    val preferredBasePlanId: Long,
    val prefSubscriptionSet: String,
    val fromLocation: SubscriptionLocationsEnum,
    val desiredProductId: Long,
    private val shouldShowBackButton: Boolean,
) : ViewModel() {

    private val subscriptionFeedRepo: SubscriptionFeedRepo = SubscriptionFeedRepo()
    private var subscriptions: List<Subscription> = listOf()
    /**
     * Both stay null if the feed is absent or no lookup matches, and subscriptions stays empty
     * unless a set is found.
     */
    private var initialSubscription: Subscription? = null
    private var initialBasePlan: BasePlan? = null
    private var subscriptionSet: SubscriptionSet? = null
    private val _overviewStateModel: MutableStateFlow<SubscriptionOverviewStateModel>
    val overviewStateModel: StateFlow<SubscriptionOverviewStateModel>

    init {
        otSessionStatus.Instance().LogStateForKeyAsString("subscription_buy_source", fromLocation.buySource)
        val subFeedGson = SubscriptionFeedParser.subscriptionMarketingFeed.value
        if (subFeedGson != null) {
            // A non-blank flavor other than "none" decides the subscription outright, and the id,
            // set and location fallbacks below are skipped.
            if (preferredFlavor != "none" && preferredFlavor.isNotBlank()) {
                initialSubscription = subFeedGson.subscriptions.find { it.flavor == preferredFlavor }
            } else {
                val subscriptionForFlavor = subscriptionFeedRepo.getSubscriptionForFlavor(subscriptionFeedRepo.getFlavorForLocation(fromLocation, subFeedGson), subFeedGson)
                if (subscriptionForFlavor != null) {
                    initialSubscription = subscriptionForFlavor
                }
                // A positive id overrides the location's flavor match even when the id lookup
                // returns null; the set and feed-order fallbacks then fill the gap.
                if (prefSubscriptionId > 0) {
                    initialSubscription = subscriptionFeedRepo.getSubscriptionForSubscriptionId(prefSubscriptionId, subFeedGson)
                }
                if (initialSubscription == null && prefSubscriptionSet != "none" && prefSubscriptionSet.isNotBlank()) {
                    initialSubscription = subscriptionFeedRepo.getFirstSubscriptionInSubscriptionSet(prefSubscriptionSet, subFeedGson)
                }
                if (initialSubscription == null) {
                    initialSubscription = subscriptionFeedRepo.getFirstSubscriptionInOrder(subFeedGson)
                }
            }

            // A positive base plan id is used only if the chosen subscription has it; otherwise
            // initialBasePlan stays null, with no fallback to the default billing id.
            if (preferredBasePlanId > 0 && initialSubscription != null) {
                val basePlan = initialSubscription?.getBasePlanForBasePlanId(preferredBasePlanId)
                if (basePlan != null) {
                    initialBasePlan = basePlan
                }
            } else if (initialSubscription != null) {
                // -1 is passed when the subscription has no default billing id.
                val basePlan = initialSubscription?.getBasePlanForBasePlanId(initialSubscription?.defaultBillingId ?: -1L)
                if (basePlan != null) {
                    initialBasePlan = basePlan
                }
            }

            // The given ids are passed on unless both are -1. For example, prefSubscriptionId 0
            // with preferredBasePlanId -1 passes 0, not the chosen subscription's id.
            val selectedSubscriptionId = if (prefSubscriptionId == -1L && preferredBasePlanId == -1L) {
                initialSubscription?.subscriptionId
            } else {
                prefSubscriptionId
            }

            val selectedBasePlanId = if (preferredBasePlanId == -1L) {
                initialBasePlan?.basePlanId
            } else {
                preferredBasePlanId
            }

            // The set is looked up from the same flavor, location and resolved ids, so it can
            // differ from the set that supplied initialSubscription.
            subscriptionSet = subscriptionFeedRepo.getSubscriptionSet(
                subFeedGson,
                fromLocation,
                preferredFlavor,
                selectedSubscriptionId,
                selectedBasePlanId
            )
            if (subscriptionSet != null) {
                subscriptions = subscriptionFeedRepo.getSubscriptionOrderFromSubscriptionSet(subFeedGson, subscriptionSet!!)
            }
        }
        // This is built after the feed branch so the flow exists even without a feed; the lambdas
        // let the screen report a newly chosen subscription or base plan.
        _overviewStateModel = MutableStateFlow(
            SubscriptionOverviewStateModel(
                fromLocation,
                initialSubscription,
                initialBasePlan,
                subscriptions,
                subscriptionSet,
                shouldShowBackButton,
                { updateStateModel(subscription = it) },
                { updateStateModel(basePlan = it) },
            ),
        )
        overviewStateModel = _overviewStateModel.asStateFlow()

        // This runs last, after the state flow exists, and its result is not used here.
        subscriptionFeedRepo.getSubscriptionsFromCore()
    }

    private fun updateStateModel(
        subscription: Subscription? = null,
        basePlan: BasePlan? = null,
    ) {
        // A null argument keeps the current value, so each call changes only the field it is given
        // and cannot clear one. update recomputes the copy against the latest state if another
        // write lands at the same time.
        _overviewStateModel.update { currentState ->
            currentState.copy(
                subscription = subscription ?: currentState.subscription,
                basePlan = basePlan ?: currentState.basePlan,
            )
        }
    }

}
