/*
 * Lays out the main reader in portrait mode, reading the reader state from the view model and
 * placing the web view inside a padded Box. The Box padding depends on whether the toolbar is
 * locked, whether the reader is paging, and whether the split window is open. The web view gets
 * zero insets only when the toolbar is locked and the reader is not paging. In every other case it
 * gets the scaffold padding as whole numbers.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.fragments.reader.view.QuabeVioMainWebView
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.themes.colorData.toOTColor

class MainViewPortraitLayoutContent(
    private val mainReaderViewModel: BibleWebViewViewModel,
    private val isToolbarLocked: Boolean,
    private val splitWindowData: SplitWindowDataModel,
    private val bgColor: Color,
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Collected here so that any change to the reader state recomposes both the padding
            // choice and the web view.
            val readerState by mainReaderViewModel.readerStateModel.collectAsStateWithLifecycle()
            val paging = readerState.isPaging

            // A locked toolbar wins over paging, so a locked, paging reader uses the scaffold top
            // padding rather than the toolbar size plus 2 dp.
            val topPadding = when {
                isToolbarLocked -> paddingValues.calculateTopPadding()
                paging -> MAIN_VIEW_TOOLBAR_SIZE + 2.dp
                else -> 0.dp
            }
            // An open split window always leaves the bottom at 0 dp, even when the toolbar is
            // locked.
            val bottomPadding = if (!splitWindowData.isOpen && isToolbarLocked) {
                paddingValues.calculateBottomPadding()
            } else {
                0.dp
            }
            Box(
                modifier = Modifier.padding(
                    top = (topPadding).coerceAtLeast(0.dp),
                    bottom = (bottomPadding).coerceAtLeast(0.dp),
                ),
                contentAlignment = Alignment.TopStart,
            ) {
                QuabeVioMainWebView(
                    topInset = if (isToolbarLocked && !paging) {
                        0
                    } else {
                        paddingValues.calculateTopPadding().value.toInt()
                            .coerceAtLeast(0)
                    },
                    bottomInset = if (isToolbarLocked && !paging) {
                        0
                    } else {
                        paddingValues.calculateBottomPadding().value.toInt().coerceAtLeast(0)
                    },
                    readerStateModel = readerState,
                    bgColor = bgColor.toOTColor(),
                )
            }
        }
    }
}
