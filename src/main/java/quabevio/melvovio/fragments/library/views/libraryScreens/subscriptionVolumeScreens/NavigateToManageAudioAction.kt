/*
 * Wraps a navigation controller as a callback that opens the manage-audio screen for a given
 * resource's product.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.navigation.NavHostController
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes

@kotlin.jvm.JvmInline
internal value class NavigateToManageAudioAction(
    private val navController: NavHostController,
) : (Resource2) -> Unit {
    override fun invoke(it: Resource2) {
        // The route is built from the product id and the fixed DOWNLOAD_DATA variant, so every
        // call opens that same layout.
        navController.navigate(
            LibraryScreenRoutes.ManageAudioDataScreen.withArgs(
                it.productId,
                ManageAudioLayoutVariantEnum.DOWNLOAD_DATA
            )
        )
    }
}
