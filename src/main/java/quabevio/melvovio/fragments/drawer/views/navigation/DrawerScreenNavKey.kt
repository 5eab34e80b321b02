/*
 * Defines the serializable back-stack key that selects the main drawer screen entry.
 */
package quabevio.melvovio.fragments.drawer.views.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

sealed interface DrawerScreenNavKey: NavKey {
    @Serializable
    data object MainDrawerScreen: DrawerScreenNavKey
}
