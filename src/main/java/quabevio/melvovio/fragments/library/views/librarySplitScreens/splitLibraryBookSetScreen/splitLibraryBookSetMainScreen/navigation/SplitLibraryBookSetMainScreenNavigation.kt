/*
 * Renders the content of one book-set tab, chosen by a nullable route, and passes the shared split
 * view model down to it. The route is matched by its string rather than by object identity. The
 * cloud and device views also receive the tab-switch callback, so they can move to another tab.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation

import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetCloudView
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetDeviceView
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetUpgradesView

@Composable
fun SplitLibraryBookSetMainScreenNavigation(
    splitViewModel: LibrarySplitViewModel,
    routes: SplitLibraryBookSetMainScreenRoutes?,
    navigateToTab: (SplitLibraryBookSetMainScreenRoutes) -> Unit
){
    // A null route draws nothing, because the composable returns before any view is emitted.
    val navigationRoutes = routes ?: return

    // The when works on strings and has no else branch, so a route string that matches none of the
    // three constants renders nothing.
    when(navigationRoutes.route){

        SplitLibraryBookSetMainScreenRoutes.CloudScreen.route -> {
            SplitLibraryBookSetCloudView(
                splitViewModel = splitViewModel,
                navigateToTab = navigateToTab
            )
        }

        SplitLibraryBookSetMainScreenRoutes.DeviceScreen.route -> {
            SplitLibraryBookSetDeviceView(
                splitViewModel = splitViewModel,
                navigateToTab = navigateToTab
            )
        }

        // Only this view gets no navigateToTab, so it cannot switch tabs through this callback.
        SplitLibraryBookSetMainScreenRoutes.UpgradesScreen.route -> {
            SplitLibraryBookSetUpgradesView(
                splitViewModel = splitViewModel
            )
        }

    }

}
