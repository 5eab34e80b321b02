/*
 * Wraps the main toolbar composable as a function object, so the landscape layout holds it with
 * its view model and background colour fixed at construction.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import quabevio.melvovio.fragments.main.viewmodel.IMainToolbarViewModel

internal class MainViewLandscapeToolbar(
    private val mainToolbarViewModel: IMainToolbarViewModel,
    private val bgColor: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MainToolbar(mainToolbarViewModel, bgColor)
    }
}
