package quabevio.melvovio.fragments.subscriptions.data

import quabevio.melvovio.R

/**
 * Fixed values of the subscription offers: the study-pack icon a subscription ad shows for the
 * flavor it offers.
 */
object DefaultSubscriptionConstants {
    /** The value the subscription screens write for "no flavor". */
    const val NO_FLAVOR = "none"

    /** The study-pack icon for an offered flavor; null (no icon) when the ad names no flavor. */
    fun getStudyPackIconForFlavor(flavor: String?): Int? =
        if (flavor.isNullOrBlank() || flavor == NO_FLAVOR) null else R.drawable.ic_study_pack_subscription
}
