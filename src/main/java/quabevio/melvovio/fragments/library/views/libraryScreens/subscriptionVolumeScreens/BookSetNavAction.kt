/*
 * Wraps a NavHostController as a two-argument callback that navigates to the BookSetScreen route
 * built from a series id and an optional tab index.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes

import java.util.OptionalInt

internal class BookSetNavAction(
    private val navController: NavHostController,
) : (Long, OptionalInt) -> Unit {
    override fun invoke(seriesId: Long, optTab: OptionalInt) {
        navController.navigate(LibraryScreenRoutes.BookSetScreen.withArgs(seriesId, optTab))
    }
}
