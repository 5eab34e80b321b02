/*
 * Declares the serializable navigation key for the quick settings popup destination.
 */
package quabevio.melvovio.fragments.displaySettings.views.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

// Type-safe route for quick settings
sealed interface DisplaySettingsNavKey: NavKey {
    @Serializable
    data object QuickSettingsPopup: DisplaySettingsNavKey
}
