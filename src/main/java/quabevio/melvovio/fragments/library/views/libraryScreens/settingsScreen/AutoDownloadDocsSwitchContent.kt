/*
 * Draws an OTSwitch that mirrors autoDownloadDocs. Flipping it only calls the toggle, so the shown
 * state changes once the caller passes a new value.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import quabevio.melvovio.common.OTSwitch

@Composable
fun AutoDownloadDocsSwitchContent(
    autoDownloadDocs: Boolean,
    toggleAutoDownloadDocs: () -> Unit,
){
    // The wrapper is remembered per toggle reference and reused until a different toggle is passed
    // in.
    OTSwitch(
        checked = autoDownloadDocs,
        onCheckedChanged = remember(toggleAutoDownloadDocs) { { toggleAutoDownloadDocs() } }
    )
}
