/*
 * Renders the unhide screen inside library navigation and passes it the view model and a single
 * callback that pops this entry off the back stack.
 */
package quabevio.melvovio.fragments.library.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.unhideScreen.UnhideScreen

internal class UnhideScreenEntry(
    val libraryViewModel: LibraryViewModel,
    val libraryNavController: NavHostController
) {
    private fun navigateBack(libraryNavController: NavHostController) {
        libraryNavController.popBackStack()
    }

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The back callback is remembered against the controller, so the screen receives the same
        // lambda on each recomposition.
        UnhideScreen(
            libraryViewModel,
            remember(libraryNavController) { { navigateBack(libraryNavController) } }
        )
    }
}
