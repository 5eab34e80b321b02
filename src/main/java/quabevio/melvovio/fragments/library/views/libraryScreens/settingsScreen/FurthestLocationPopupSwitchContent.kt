/*
 * Renders an OTSwitch that reflects furthestLocationPopupEnabled. Flipping it calls the toggle
 * without passing anything, so the displayed state follows only the value the caller supplies.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import quabevio.melvovio.common.OTSwitch

@Composable
fun FurthestLocationPopupSwitchContent(
    furthestLocationPopupEnabled: Boolean,
    toggleFurthestLocationPopupEnabled: () -> Unit
){
    // The remembered wrapper is kept until a different toggle is passed in.
    OTSwitch(
        checked = furthestLocationPopupEnabled,
        onCheckedChanged = remember(toggleFurthestLocationPopupEnabled) { { toggleFurthestLocationPopupEnabled() } }
    )
}
