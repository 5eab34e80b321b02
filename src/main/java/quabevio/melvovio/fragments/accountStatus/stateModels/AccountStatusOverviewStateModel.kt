/*
 * Groups account overview display data with its sign-out action.
 */
package quabevio.melvovio.fragments.accountStatus.stateModels

import quabevio.melvovio.fragments.accountStatus.models.AccountStatusOverviewSubscriptionViewEnum

/**
 * Equality compares onSignOut by reference, like any lambda.
 */
data class AccountStatusOverviewStateModel(
   val username: String,
   val subscriptionViewEnum: AccountStatusOverviewSubscriptionViewEnum,
   val onSignOut: () -> Unit,
)
