/*
 * Wraps the split window's bottom toolbar in an animation driven by the visibility flag given when
 * the class is built. When shown, the toolbar slides up from below its own full height; when
 * hidden, it slides back down.
 */
package quabevio.melvovio.fragments.split.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.models.SplitWindowStateModel
import quabevio.melvovio.themes.QuabeVioTheme

class SplitWindowToolbarContent(
    private val toolbarVisible: Boolean,
    private val splitWindowData: SplitWindowDataModel,
    private val splitStateModel: SplitWindowStateModel
) {

    @Composable
    fun Content() {
        // Slide in from a full height offset
        val windowToolbarSlideIn = slideInVertically(
            initialOffsetY = { fullHeight -> fullHeight }
        )

        // Slide out by a full height offset
        val windowToolbarSlideOut = slideOutVertically(
            targetOffsetY = { fullHeight -> fullHeight }
        )

        // The transparent background applies to the animated container, not only to the bar inside
        // it.
        AnimatedVisibility(
            visible = toolbarVisible,
            modifier = Modifier.background(QuabeVioTheme.colors.otTransparent),
            enter = windowToolbarSlideIn,
            exit = windowToolbarSlideOut
        ) {
            // A bottom bar lambda is built from the window data and state model and invoked
            // directly, only while the content is visible.
            SplitWindowBottomBarLambda(
                splitWindowData, splitStateModel
            ).run { invoke() }
        }
    }
}
