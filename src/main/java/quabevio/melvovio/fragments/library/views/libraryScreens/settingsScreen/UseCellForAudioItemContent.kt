/*
 * Builds the row for using cellular data for audio downloads. It puts UseCellForAudioSwitchContent
 * in the trailing slot, passing the flag and its toggle to it unchanged.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon

@Composable
fun UseCellForAudioItemContent(
    useCellForAudioDownloads: Boolean,
    toggleUseCellForAudioDownloads: () -> Unit
){
    // The remembered no-op onClick means the row's own click callback does nothing. Only the
    // switch's callback calls toggleUseCellForAudioDownloads.
    BasicSettingItemWithTrailingIcon(
        itemName = stringResource(id = R.string.library_settings_cellular_data_usage),
        trailingIcon = { UseCellForAudioSwitchContent(useCellForAudioDownloads, toggleUseCellForAudioDownloads) },
        onClick = remember { {} }
    )
}
