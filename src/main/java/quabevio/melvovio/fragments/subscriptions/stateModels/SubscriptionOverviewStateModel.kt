package quabevio.melvovio.fragments.subscriptions.stateModels

import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionSet

/**
 * State of the subscription overview: where it was opened from, the chosen subscription and base
 * plan, the subscriptions of the set to choose among, and the screen's choices.
 */
data class SubscriptionOverviewStateModel(
    val fromLocation: SubscriptionLocationsEnum,
    val subscription: Subscription?,
    val basePlan: BasePlan?,
    val subscriptions: List<Subscription>,
    val subscriptionSet: SubscriptionSet?,
    val shouldShowBackButton: Boolean,
    val onSubscriptionSelected: (Subscription) -> Unit,
    val onBasePlanSelected: (BasePlan) -> Unit
)
