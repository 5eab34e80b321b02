/*
 * Shows an uppercase Settings text button in the tertiary foreground color. Tapping it first calls
 * the navigation callback to library settings, then sets showCannotDownloadAudioDialog to false.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

class ManageAudioDownloadsSettingsButton(
    private val onNavToLibrarySettings: () -> Unit,
    private val showCannotDownloadAudioDialog: MutableState<Boolean>
) {
    /**
     * The dialog flag is a MutableState owned by the caller, so clearing it here recomposes
     * whatever reads that state.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        OTTextOnlyButton(
            text = stringResource(id = R.string.settings).uppercase(),
            color = QuabeVioTheme.colors.otTertiaryForeground,
            onClick = {
                onNavToLibrarySettings()
                showCannotDownloadAudioDialog.value = false
            }
        )
    }
}
