package quabevio.melvovio.fragments.subscriptions.data

import quabevio.melvovio.R

/**
 * Billing period of a base plan, from Play's ISO 8601 period ("P1M", "P6M", "P1Y").
 */
enum class SubscriptionDuration(val titleRes: Int) {
    OneMonth(R.string.subscription_billing_monthly),
    SixMonths(R.string.subscription_billing_semiannual),
    OneYear(R.string.subscription_billing_annual),
    Other(R.string.subscription_billing_other);

    companion object {
        /**
         * "P1M" or "P4W" gives OneMonth, "P6M" SixMonths, "P1Y" or "P12M" OneYear; any other
         * period gives Other. The period is expected in upper case.
         */
        fun from(billingPeriod: String): SubscriptionDuration {
            return when (billingPeriod) {
                "P1M", "P4W" -> OneMonth
                "P6M" -> SixMonths
                "P1Y", "P12M" -> OneYear
                else -> Other
            }
        }
    }
}
