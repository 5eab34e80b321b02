/*
 * Hosts a nested navigation graph for one book set, starting at the main screen, with a search
 * screen reached through bookSetNavController. Both screens share the view model and book set id.
 * Leaving the main screen pops the outer library controller and then clears the view model's book
 * set display data.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetMainScreen
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetSearchScreen.BookSetSearchScreen

@Composable
fun BookSetNavigation(
    libraryViewModel: LibraryViewModel,
    libraryNavController: NavHostController,
    bookSetNavController: NavHostController,
    bookSetId: Long,
    optStartTabIndex: Int
) {
    // Pops the outer library back stack first and then clears the book set display data, and it is
    // handed only to the main screen.
    val onBookSetMainScreenBackPressed = {
        libraryNavController.popBackStack()
        libraryViewModel.cleanupBookSetScreenDisplayData()
    }

    NavHost(
        navController = bookSetNavController,
        startDestination = BookSetScreenRoutes.MainBookSetScreen.route
    ) {
        composable(BookSetScreenRoutes.MainBookSetScreen.route) {
            BookSetMainScreen(
                libraryViewModel,
                bookSetNavController,
                onBookSetMainScreenBackPressed,
                bookSetId,
                optStartTabIndex
            )
        }
        // Unlike the main screen, the search screen gets the outer library controller rather than
        // the back callback.
        composable(BookSetScreenRoutes.BookSetSearchScreen.route) {
            BookSetSearchScreen(
                bookSetId,
                libraryViewModel,
                libraryNavController,
                bookSetNavController
            )
        }
    }
}
