/*
 * Sets up navigation for one book set by creating its own nested controller and handing it to
 * BookSetNavigation, along with the library's outer controller and view model.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.navigation.BookSetNavigation

@Composable
fun BookSetScreen(libraryViewModel: LibraryViewModel, libraryNavController: NavHostController, bookSetId: Long, screenIndex: Int) {
    // The remembered controller persists across recompositions, so the book set's back stack lasts
    // through redraws and stays separate from libraryNavController.
    val navController = rememberNavController()
    // screenIndex is passed on as the optional starting tab.
    BookSetNavigation(
        libraryViewModel = libraryViewModel,
        libraryNavController = libraryNavController,
        bookSetNavController = navController,
        bookSetId = bookSetId,
        optStartTabIndex = screenIndex
    )
}
