/*
 * Draws the manage-downloads top bar with its localized title, and forwards each back press to
 * onBackPressed through a lambda.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow

class ManageAudioDownloadsBackContent(
    private val onBackPressed: () -> Unit
) {
    @Composable
    operator fun invoke() {
        BasicTopBarWithShadow(
            stringResource(id = R.string.manage_downloads),
            { onBackPressed() }
        )
    }
}
