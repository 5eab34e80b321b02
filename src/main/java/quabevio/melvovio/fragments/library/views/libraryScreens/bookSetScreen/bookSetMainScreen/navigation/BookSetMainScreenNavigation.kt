/*
 * Builds the nested navigation host for the book set screen, binding each of the three tab route
 * strings to the view composable that draws that tab. The starting destination is read from the
 * view model's current tab, and nothing is composed while that tab is null. The navigateToTab
 * callback reaches the cloud and device views but not the upgrades view, so only the first two can
 * switch tabs themselves.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetCloudView
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetDeviceView
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetUpgradesView

@Composable
fun BookSetMainScreenNavigation(
    libraryViewModel: LibraryViewModel,
    bookSetScreenNavController: NavHostController,
    navigateToTab: (BookSetMainScreenRoutes) -> Unit
) {
    // If the current tab or its value is null, the run block below is skipped and the screen shows
    // no tab content at all.
    val startingBookSetScreenRoute = libraryViewModel.currentBookSetTab.value?.route
    startingBookSetScreenRoute?.run {

        // Each route registered here must equal a route string in BookSetMainScreenRoutes, because
        // navigating to a route the graph lacks fails.
        NavHost(navController = bookSetScreenNavController,
            startDestination = startingBookSetScreenRoute,
            builder = {
                composable(
                    route = BookSetMainScreenRoutes.CloudScreen.route,
                    content = {
                        BookSetCloudView(
                            libraryViewModel = libraryViewModel,
                            navigateToTab = navigateToTab
                        )
                    }
                )
                composable(
                    route = BookSetMainScreenRoutes.DeviceScreen.route,
                    content = {
                        BookSetDeviceView(
                            libraryViewModel = libraryViewModel, navigateToTab = navigateToTab
                        )
                    }
                )
                composable(
                    route = BookSetMainScreenRoutes.UpgradesScreen.route,
                    content = {
                        BookSetUpgradesView(
                            libraryViewModel = libraryViewModel
                        )
                    }
                )

            })
    }
}
