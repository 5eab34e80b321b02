/*
 * Builds the row that controls whether automatic downloads may use cellular data. It shows the
 * label and puts CellularAutoDownloadsSwitchContent in the trailing slot, passing the flag and its
 * toggle to it unchanged.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon

@Composable
fun CellularAutoDownloadsItemContent(
    autoDownloadDocsOverCellData: Boolean,
    toggleAutoDownloadDocsOverCellData: () -> Unit
) {
    // The no-op onClick is remembered so it keeps the same instance across recompositions. The
    // flag is changed only through the trailing switch.
    BasicSettingItemWithTrailingIcon(
        itemName = stringResource(id = R.string.library_cellular_auto_downloads),
        onClick = remember { {} },
        trailingIcon = { CellularAutoDownloadsSwitchContent(autoDownloadDocsOverCellData, toggleAutoDownloadDocsOverCellData) }
    )
}
