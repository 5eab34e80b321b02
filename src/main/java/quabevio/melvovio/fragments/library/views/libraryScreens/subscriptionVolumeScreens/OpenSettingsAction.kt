/*
 * Argument-free callback that navigates to SettingsScreen using its route property directly, since
 * no values are added to the route.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes

internal class OpenSettingsAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(LibraryScreenRoutes.SettingsScreen.route)
    }
}
