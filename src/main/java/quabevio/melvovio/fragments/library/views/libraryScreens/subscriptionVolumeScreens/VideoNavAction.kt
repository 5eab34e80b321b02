/*
 * Navigates to VideoScreen for a resource id; the second route argument is always the fixed string
 * "library", whatever the caller.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes

internal class VideoNavAction(
    private val navController: NavHostController,
) : (Long) -> Unit {
    override fun invoke(resourceId: Long) {
        navController.navigate(LibraryScreenRoutes.VideoScreen.withArgs(resourceId, "library"))
    }
}
