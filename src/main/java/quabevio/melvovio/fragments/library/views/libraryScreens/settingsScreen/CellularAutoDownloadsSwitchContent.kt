/*
 * Shows an OTSwitch whose checked state is always the autoDownloadDocsOverCellData argument. A
 * flip calls the toggle, and the caller must supply the new value for the switch to move.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import quabevio.melvovio.common.OTSwitch

@Composable
fun CellularAutoDownloadsSwitchContent(
    autoDownloadDocsOverCellData: Boolean,
    toggleAutoDownloadDocsOverCellData: () -> Unit
){
    // Keyed on the toggle, so the callback is rebuilt only when the toggle reference changes.
    OTSwitch(
        checked = autoDownloadDocsOverCellData,
        onCheckedChanged = remember(toggleAutoDownloadDocsOverCellData) { { toggleAutoDownloadDocsOverCellData() } }
    )
}
