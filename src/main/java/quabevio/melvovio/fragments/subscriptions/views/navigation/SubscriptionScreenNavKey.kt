package quabevio.melvovio.fragments.subscriptions.views.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

// Centralised location for all the Nav 3 keys for the Subscription stuff
@Serializable
sealed interface SubscriptionScreenNavKey: NavKey {
    /**
     * Serializable for Nav 3. navKeyId keeps keys for one base plan created at different times
     * unequal.
     */
    @Serializable
    data class SubscriptionPurchasedDialog(
        val basePlanId: Long,
        val navKeyId: Long = System.currentTimeMillis() // Defaults to the creation time, so each key differs
    ): SubscriptionScreenNavKey
}
