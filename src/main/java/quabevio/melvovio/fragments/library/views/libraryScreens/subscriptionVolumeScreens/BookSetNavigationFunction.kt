/*
 * Adapts the library navigation controller into a plain (Long, OptionalInt) callback that opens a
 * book set screen.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes

import java.util.OptionalInt

class BookSetNavigationFunction (
    private val libraryNavController: NavHostController,
) : (Long, OptionalInt) -> Unit {
    override fun invoke(bookSetId: Long, optTab: OptionalInt) {
        // The tab is handed to the route builder as given, whether it is empty or not.
        libraryNavController.navigate(LibraryScreenRoutes.BookSetScreen.withArgs(bookSetId, optTab))
    }
}
