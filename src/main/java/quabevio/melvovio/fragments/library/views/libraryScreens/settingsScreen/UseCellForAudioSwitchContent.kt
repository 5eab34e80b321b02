/*
 * Shows an OTSwitch bound to useCellForAudioDownloads. A flip calls the toggle, and the switch
 * updates once the caller recomposes it with the new flag.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import quabevio.melvovio.common.OTSwitch

@Composable
fun UseCellForAudioSwitchContent(
    useCellForAudioDownloads: Boolean,
    toggleUseCellForAudioDownloads: () -> Unit
){
    // The callback is recreated only when the toggle reference changes.
    OTSwitch(
        checked = useCellForAudioDownloads,
        onCheckedChanged = remember(toggleUseCellForAudioDownloads) { { toggleUseCellForAudioDownloads() } }
    )
}
