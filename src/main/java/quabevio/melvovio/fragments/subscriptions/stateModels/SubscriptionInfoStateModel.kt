package quabevio.melvovio.fragments.subscriptions.stateModels

import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import unnamed.Subscription2 as LibrarySubscription

/**
 * The user's subscriptions, each paired with its entry in the marketing feed, and the actions of
 * the subscription info rows. The rows read the actions as onUpdateSubscriptionBasePlan and
 * onManageSubscription.
 */
data class SubscriptionInfoStateModel(
    val subscriptions: List<Pair<LibrarySubscription, Subscription>>,
    val updateSubscriptionBasePlan: (BasePlan) -> Unit,
    val manageSubscription: (LibrarySubscription) -> Unit,
) {
    val onUpdateSubscriptionBasePlan: (BasePlan) -> Unit get() = updateSubscriptionBasePlan
    val onManageSubscription: (LibrarySubscription) -> Unit get() = manageSubscription
}
