/*
 * Shows the open-study button at the bottom-left of a caller's Box. The button is hidden once the
 * split window is open and shown only after the toolbar-visibility flow has emitted true. A click
 * goes through openSplitWindow to the split state model, tagged with the source string
 * "toggle_button".
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.fragments.main.viewmodel.IMainToolbarViewModel
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.viewModels.SplitWindowViewModel
import quabevio.melvovio.fragments.split.views.OpenStudyCenterButton

internal class PortraitOpenStudyContent(
    private val splitWindowData: SplitWindowDataModel,
    private val toolbarViewState: IMainToolbarViewModel.MainToolbarViewState,
    private val splitWindowViewModel: SplitWindowViewModel,
    private val bgColor: Color,
    private val thisBox: BoxScope,
) : @Composable () -> Unit {
    companion object {
        /**
         * Always passes true, so it only opens the split window and never closes
         * it.
         */
        fun openSplitWindow(splitWindowViewModel: SplitWindowViewModel) {
            // Reads splitStateModel.value at click time, so the click reaches whichever state
            // model is current then, not the one present at composition.
            splitWindowViewModel.splitStateModel.value.onUpdateSplitWindowOpen(
                true,
                "toggle_button"
            )
        }
    }

    @Composable
    override fun invoke() {
        val isSplitWindowOpen = splitWindowData.isOpen()
        // Starts as null so the button stays hidden until the flow emits; the comparison with true
        // below also treats null as hidden.
        val isToolbarVisible by toolbarViewState.toolbarVisible.collectAsStateWithLifecycle(initialValue = null)
        // Keyed on the view model, so the button keeps the same click lambda across recompositions
        // and gets a new one only if the view model changes.
        val onOpenStudyClicked = remember(splitWindowViewModel) {
            {
                openSplitWindow(splitWindowViewModel)
            }
        }
        OpenStudyCenterButton(
            hideButton = isSplitWindowOpen,
            showButton = isToolbarVisible == true,
            onOpenStudyCenter = onOpenStudyClicked,
            bgColor = bgColor,
            modifier = with(thisBox) { Modifier.align(Alignment.BottomStart) }
        )
    }
}
