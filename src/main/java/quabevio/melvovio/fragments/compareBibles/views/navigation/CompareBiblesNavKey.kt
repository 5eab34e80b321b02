/*
 * Both key types are serializable and default navKey to the creation time, so data-class equality
 * separates instances built at different milliseconds.
 */
package quabevio.melvovio.fragments.compareBibles.views.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Navigation destinations for Compare Bibles feature.
 */
@Serializable
sealed interface CompareBiblesNavKey : NavKey {
    
    /**
     * Equal productId and vLocJson still give unequal keys unless navKey also matches.
     */
    @Serializable
    data class CompareBiblesScreen(
        val productId: Long,
        val vLocJson: String,
        val navKey: Long = System.currentTimeMillis()
    ) : CompareBiblesNavKey
    
    @Serializable
    data class ChecklistScreen(
        val navKey: Long = System.currentTimeMillis()
    ) : CompareBiblesNavKey
}
