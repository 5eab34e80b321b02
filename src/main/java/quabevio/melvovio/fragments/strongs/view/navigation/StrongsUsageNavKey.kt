package quabevio.melvovio.fragments.strongs.view.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Type-safe NavKey for Strong's usage view navigation destinations.
 */
@Serializable
sealed interface StrongsUsageNavKey : NavKey {
    /**
     * Navigate to the usage view.
     */
    @Serializable
    data class StrongsUsageView(
        val translationId: Long,
        val productId: Long,
        val windowId: Int,
        val navKey: Long = System.currentTimeMillis()
    ) : StrongsUsageNavKey
}
