/*
 * Wires the offload resources screen into the library navigation: invoke renders
 * LibraryOffloadResourcesScreen with two remembered callbacks, one that takes a product id and
 * pushes the audio data route for it, and one that pops the back stack.
 */
package quabevio.melvovio.fragments.library.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.offloadResourcesScreen.LibraryOffloadResourcesScreen

internal class OffloadResourcesEntry(
    val libraryViewModel: LibraryViewModel,
    val libraryNavController: NavHostController
) {
    /**
     * withArgs builds the route from the product id plus OFFLOAD_DATA, so the route carries the
     * offload layout variant along with the id.
     */
    private fun navigateToManageAudioData(libraryNavController: NavHostController, productId: Long) {
        libraryNavController.navigate(
            LibraryScreenRoutes.ManageAudioDataScreen.withArgs(
                productId,
                ManageAudioLayoutVariantEnum.OFFLOAD_DATA
            )
        )
    }

    /**
     * Only pops the back stack, which returns to whichever entry sat below this one.
     */
    private fun navigateToSettings(libraryNavController: NavHostController) {
        libraryNavController.popBackStack()
    }

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        LibraryOffloadResourcesScreen(
            libraryViewModel,
            remember(libraryNavController) {
                { productId: Long ->
                    navigateToManageAudioData(libraryNavController, productId)
                }
            },
            remember(libraryNavController) { { navigateToSettings(libraryNavController) } }
        )
    }
}
