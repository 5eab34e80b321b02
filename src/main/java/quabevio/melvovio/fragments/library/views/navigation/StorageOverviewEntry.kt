/*
 * Renders the storage overview screen for the library navigation graph and gives it one callback
 * that pushes the offload resources route and one that pops the back stack.
 */
package quabevio.melvovio.fragments.library.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.storageOverviewScreen.StorageOverviewScreen

internal class StorageOverviewEntry(
    val libraryViewModel: LibraryViewModel,
    val libraryNavController: NavHostController
) {
    /**
     * Pushes the offload route on top of this entry, so going back from that screen returns here.
     */
    private fun navigateToOffloadResources(libraryNavController: NavHostController) {
        libraryNavController.navigate(LibraryScreenRoutes.OffloadResourcesScreen.route)
    }

    private fun navigateBack(libraryNavController: NavHostController) {
        libraryNavController.popBackStack()
    }

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Callbacks are remembered per controller, so they keep their identity across
        // recompositions.
        StorageOverviewScreen(
            libraryViewModel,
            remember(libraryNavController) { { navigateToOffloadResources(libraryNavController) } },
            remember(libraryNavController) { { navigateBack(libraryNavController) } }
        )
    }
}
