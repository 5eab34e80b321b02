/*
 * Fixed route strings for the book set's nested graph, one object per destination.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.navigation

sealed class BookSetScreenRoutes(val route: String) {
    object MainBookSetScreen : BookSetScreenRoutes("book_set_main_screen")

    object BookSetSearchScreen : BookSetScreenRoutes("book_set_search_screen")
}
