/*
 * Builds navigation route strings for the subscription screens. Each object holds a base route
 * plus constants naming its arguments, and its withArgs appends the argument values to that base
 * as slash-separated path segments in a fixed order.
 */
package quabevio.melvovio.fragments.subscriptions.views.navigation

import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum

/**
 * Every subclass passes its own base route, which each withArgs method uses as the first path
 * segment.
 */
sealed class SubscriptionScreenRoutes(val route: String)
{
    // Missing values are written as "none" for strings and -1 for ids
    data object SubscriptionOverviewScreen : SubscriptionScreenRoutes("subscription_overview_screen")  {
        // Route argument names
        const val prefSubscriptionId = "prefSubscriptionId"
        const val fromLocationEnum = "fromLocationEnum"
        const val preferredBasePlanId = "preferredBasePlanId"
        const val preferredFlavor = "preferredFlavor"
        const val prefSubscriptionSet = "prefSubscriptionSet"
        const val desiredProductId = "desiredProductId"
        const val shouldShowBackButton = "shouldShowBackButton"
        fun withArgs(
            prefFlavor: String? = "none",
            prefSubscriptionId: Long? = -1L,
            prefBasePlanId: Long? = -1L,
            prefSubscriptionSet: String? = "none",
            fromLocationEnum: SubscriptionLocationsEnum,
            desiredProductId: Long? = -1L,
            shouldShowBackButton: Boolean = true
        ): String {
            // Null arguments are swapped for the same placeholders as the defaults, so the route
            // always has seven segments after the base and none becomes the text "null".
            val finalPrefFlavor = prefFlavor ?: "none"
            val finalPrefSubscriptionId = prefSubscriptionId ?: -1L
            val finalPrefBasePlanId = prefBasePlanId ?: -1L
            val finalPrefSubscriptionSet = prefSubscriptionSet ?: "none"
            val finalDesiredProductId = desiredProductId ?: -1L
            // The segment order here (flavor, subscription id, base plan id, set, location id,
            // product id, back button) differs from the order the name constants are declared in.
            // For example, passing only a location whose id is 3 gives
            // subscription_overview_screen/none/-1/-1/none/3/-1/true.
            return "$route/$finalPrefFlavor/$finalPrefSubscriptionId/$finalPrefBasePlanId/$finalPrefSubscriptionSet/${fromLocationEnum.id}/$finalDesiredProductId/$shouldShowBackButton"
        }
        /**
         * Variant of [withArgs] that only takes a preferred subscription id and the origin location.
         */
        fun javaCompatWithPrefSubscriptionId(prefSubscriptionId: Long? = -1, fromLocationEnum: SubscriptionLocationsEnum): String {
            // A null prefSubscriptionId still becomes -1 through the null handling in withArgs.
            return withArgs(
                prefFlavor = "none",
                prefSubscriptionId = prefSubscriptionId,
                prefBasePlanId = -1,
                prefSubscriptionSet = "none",
                fromLocationEnum = fromLocationEnum,
                desiredProductId = -1,
                shouldShowBackButton = true
            )
        }

    }
    data object SubscriptionVolumeSimpleBrowseScreen : SubscriptionScreenRoutes("subscription_volume_simple_browse_screen") {
        // Route argument name
        const val subscriptionId = "subscriptionId"
        fun withArgs(
            subscriptionId: Long
        ): String {
            // Produces one id segment, e.g. subscription_volume_simple_browse_screen/42.
            return "$route/$subscriptionId"
        }
    }

    data object SubscriptionPurchasedDialog : SubscriptionScreenRoutes("subscription_purchased_dialog")  {
        // Route argument name
        const val basePlanId = "basePlanId"

        fun withArgs(
            basePlanId: Long
        ): String {
            // Produces one id segment, e.g. subscription_purchased_dialog/7.
            return "$route/$basePlanId"
        }
    }
}
