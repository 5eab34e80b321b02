/*
 * Lays out the landscape reader as a composable function that takes the scaffold padding and
 * places the web view inside a padded box. The paging flag comes from the view model's reader
 * state. That flag, the toolbar-lock flag and the split window state decide the outer top and
 * bottom padding. When the toolbar is locked and the reader is not paging, the scaffold padding
 * sits outside the web view and its insets are zero. Otherwise the insets carry the scaffold
 * padding.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.fragments.reader.view.QuabeVioMainWebView
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.themes.colorData.toOTColor

internal class MainViewLandscapeReader(
    private val mainReaderViewModel: BibleWebViewViewModel,
    private val isToolbarLocked: Boolean,
    private val splitWindowData: SplitWindowDataModel,
    private val bgColor: Color,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // Collected with lifecycle awareness, so a change in the paging flag recomposes this
        // function and recomputes both paddings.
        val paging = mainReaderViewModel.readerStateModel.collectAsStateWithLifecycle().value.isPaging
        // Cases are checked in order, so a locked toolbar wins over paging. Locked gives the
        // scaffold top padding, unlocked but paging reserves the toolbar height plus 2 dp, and
        // unlocked without paging gives 0 dp.
        val topPadding =
            when {
                isToolbarLocked -> paddingValues.calculateTopPadding()
                paging -> MAIN_VIEW_TOOLBAR_SIZE + 2.dp
                else -> 0.dp
            }.coerceAtLeast(0.dp)
        // The scaffold bottom padding applies only while the toolbar is locked and the split
        // window is closed; with the split window open it is 0 dp even when locked.
        val bottomPadding = (if (!splitWindowData.isOpen && isToolbarLocked) paddingValues.calculateBottomPadding() else 0.dp).coerceAtLeast(0.dp)
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Main reader with padding to account for toolbar space
            Box(
                modifier =
                    Modifier
                        .padding(
                            start = 0.dp,
                            top = topPadding,
                            end = 0.dp,
                            bottom = bottomPadding,
                        ),
                contentAlignment = Alignment.TopStart,
            ) {
                QuabeVioMainWebView(
                    // Margins are zero while the toolbar is locked and not paging,
                    // otherwise they follow the scaffold padding
                    topInset =
                        if (isToolbarLocked && !paging) {
                            // No top inset is needed here because the outer box already reserves
                            // the scaffold top padding.
                            0
                        } else {
                            // The dp value is truncated to a whole number, so 24.5 dp becomes an
                            // inset of 24, and any negative value clamps to 0.
                            paddingValues.calculateTopPadding().value.toInt().coerceAtLeast(0)
                        },
                    bottomInset =
                        if (isToolbarLocked && !paging) {
                            0
                        } else {
                            paddingValues.calculateBottomPadding().value.toInt().coerceAtLeast(0)
                        },
                    readerStateModel = mainReaderViewModel.readerStateModel.collectAsStateWithLifecycle().value,
                    bgColor = bgColor.toOTColor(),
                )
            }
        }
    }
}
