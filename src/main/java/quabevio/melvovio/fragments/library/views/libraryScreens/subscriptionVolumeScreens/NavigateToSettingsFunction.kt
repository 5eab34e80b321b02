/*
 * Wraps the library navigation controller as a no-argument callback that opens the settings screen
 * by its fixed route.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes

class NavigateToSettingsFunction(
    private val libraryNavController: NavHostController
) : () -> Unit {
    override fun invoke() {
        libraryNavController.navigate(LibraryScreenRoutes.SettingsScreen.route)
    }
}
