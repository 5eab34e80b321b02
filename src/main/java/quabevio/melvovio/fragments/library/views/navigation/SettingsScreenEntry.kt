/*
 * Places the library settings screen in navigation: invoke renders LibrarySettingsScreen and hands
 * it three callbacks, two that push the storage overview and unhide routes onto the back stack and
 * one that pops it.
 */
package quabevio.melvovio.fragments.library.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen.LibrarySettingsScreen

internal class SettingsScreenEntry(
    val libraryViewModel: LibraryViewModel,
    val libraryNavController: NavHostController
) {
    private fun navigateToStorageOverview(libraryNavController: NavHostController) {
        libraryNavController.navigate(LibraryScreenRoutes.StorageOverviewScreen.route)
    }

    private fun navigateToUnhideScreen(libraryNavController: NavHostController) {
        libraryNavController.navigate(LibraryScreenRoutes.UnhideScreen.route)
    }

    /**
     * Pops the top entry, so what shows next depends on what was pushed before settings.
     */
    private fun navigateBack(libraryNavController: NavHostController) {
        libraryNavController.popBackStack()
    }

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Each callback is remembered against the controller, so recomposition passes the screen
        // the same lambda instances, and a changed controller builds new ones.
        LibrarySettingsScreen(
            libraryViewModel,
            remember(libraryNavController) { { navigateToStorageOverview(libraryNavController) } },
            remember(libraryNavController) { { navigateToUnhideScreen(libraryNavController) } },
            remember(libraryNavController) { { navigateBack(libraryNavController) } }
        )
    }
}
