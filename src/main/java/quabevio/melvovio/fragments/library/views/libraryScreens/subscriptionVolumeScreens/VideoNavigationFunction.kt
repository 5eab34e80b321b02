/*
 * Wraps the library navigation controller as a callback that opens the video screen for a video
 * id, always passing "library" as the second route argument.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes

class VideoNavigationFunction(
    private val libraryNavController: NavHostController
) : (Long) -> Unit {
    override fun invoke(videoId: Long) {
        libraryNavController.navigate(LibraryScreenRoutes.VideoScreen.withArgs(videoId, "library"))
    }
}
