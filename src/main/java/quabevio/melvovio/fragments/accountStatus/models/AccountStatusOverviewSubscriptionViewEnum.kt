package quabevio.melvovio.fragments.accountStatus.models

/** What the account overview shows under the user name: a trial offer, the subscription info, or nothing. */
enum class AccountStatusOverviewSubscriptionViewEnum
{
    NONE,
    TRIAL,
    INFO
}
