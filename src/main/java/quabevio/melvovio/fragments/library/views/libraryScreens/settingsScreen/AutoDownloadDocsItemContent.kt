/*
 * Builds the settings row for automatic book downloads. It shows the label and puts
 * AutoDownloadDocsSwitchContent in the trailing slot, passing the current value and the toggle
 * callback to it unchanged.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon

@Composable
fun AutoDownloadDocsItemContent(
    autoDownloadDocs: Boolean,
    toggleAutoDownloadDocs: () -> Unit
) {
    // The row's onClick is a no-op remembered once, so the setting changes only through the
    // switch's callback.
    BasicSettingItemWithTrailingIcon(
        itemName = stringResource(id = R.string.library_auto_download_books),
        onClick = remember { {} },
        trailingIcon = { AutoDownloadDocsSwitchContent(autoDownloadDocs, toggleAutoDownloadDocs) }
    )
}
