/*
 * Draws an uppercase OK text button for a dialog's button row. Tapping it sets the shared flag to
 * false, which hides the cannot-download dialog that ManageAudioDownloadsScreenContent shows while
 * the flag is true.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

class ManageAudioDownloadsScreenOkButton(
    private val showCannotDownloadAudioDialog: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The click lambda is remembered without keys, so it keeps the state object given on first
        // composition.
        OTTextOnlyButton(
            text = stringResource(id = R.string.ok).uppercase(),
            color = QuabeVioTheme.colors.otTertiaryForeground,
            onClick = remember { hideCannotDownloadDialog(showCannotDownloadAudioDialog) }
        )
    }

    companion object {
        private fun hideCannotDownloadDialog(showCannotDownloadAudioDialog: MutableState<Boolean>) = { showCannotDownloadAudioDialog.value = false }
    }
}
