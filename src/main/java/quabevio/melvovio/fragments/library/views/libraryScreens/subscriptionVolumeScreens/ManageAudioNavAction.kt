/*
 * Turns a Resource2 into navigation to the manage-audio data screen, keyed by the item's
 * productId.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes

internal class ManageAudioNavAction(
    private val navController: NavHostController,
) : (Resource2) -> Unit {
    override fun invoke(item: Resource2) {
        // The layout variant is always DOWNLOAD_DATA here, and every other field of the item is
        // ignored.
        navController.navigate(
            LibraryScreenRoutes.ManageAudioDataScreen
                .withArgs(item.productId, ManageAudioLayoutVariantEnum.DOWNLOAD_DATA)
        )
    }
}
