/*
 * Renders MainToolbar with the given view model and background colour; the instance is itself a
 * composable function, so it fits any `@Composable () -> Unit` slot.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import quabevio.melvovio.fragments.main.viewmodel.IMainToolbarViewModel

internal class PortraitToolbarContent(
    private val mainToolbarViewModel: IMainToolbarViewModel,
    private val bgColor: Color,
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MainToolbar(
            mainToolbarViewModel = mainToolbarViewModel,
            backGroundColor = bgColor
        )
    }
}
