/*
 * Shows the button that opens the study center split window, aligned to the bottom centre of the
 * box scope it was built with. The button is told whether the split window is already open and
 * whether the toolbar is visible. Tapping it asks the split window state to open.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.fragments.main.viewmodel.IMainToolbarViewModel
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.viewModels.SplitWindowViewModel
import quabevio.melvovio.fragments.split.views.OpenStudyCenterButton

internal class MainViewLandscapeStudyButton(
    private val splitWindowData: SplitWindowDataModel,
    private val toolbarViewState: IMainToolbarViewModel.MainToolbarViewState,
    private val splitWindowViewModel: SplitWindowViewModel,
    private val bgColor: Color,
    private val boxScope: BoxScope,
) : @Composable () -> Unit {
    companion object {
        /**
         * Reads the split state value when the button is tapped rather than at composition, and
         * asks it to open with the source tag toggle_button; this path only ever passes true.
         */
        private fun openSplitWindow(model: SplitWindowViewModel) {
            val splitWindowState = model.splitStateModel.value
            splitWindowState.onUpdateSplitWindowOpen(true, "toggle_button")
        }
    }

    @Composable
    override fun invoke() {
        val open = splitWindowData.isOpen
        OpenStudyCenterButton(
            open,
            toolbarViewState.toolbarVisible.collectAsStateWithLifecycle(initialValue = null).value == true,
            onOpenStudyCenter =
                {
                    openSplitWindow(splitWindowViewModel)
                },
            bgColor = bgColor,
            modifier = with(boxScope) { Modifier.align(Alignment.BottomCenter) },
        )
    }
}
