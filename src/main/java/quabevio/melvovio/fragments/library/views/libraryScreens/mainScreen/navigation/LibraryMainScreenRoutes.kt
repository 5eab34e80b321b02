/*
 * Defines the fixed set of main-screen tabs, pairing each navigation route with a label string
 * resource and a tab position. tabScreens lists them in tabIndex order 0 to 2.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.navigation

import androidx.annotation.StringRes
import quabevio.melvovio.R

sealed class LibraryMainScreenRoutes(
    val route: String,
    @StringRes val screenName: Int,
    val tabIndex: Int,
) {
    object CloudScreen: LibraryMainScreenRoutes(
        route = "library_cloud_screen",
        screenName = R.string.library_filter_cloud,
        tabIndex = 0,
    )
    object DeviceScreen: LibraryMainScreenRoutes(
        route = "library_device_screen",
        screenName = R.string.library_filter_device,
        tabIndex = 1,
    )
    object RecommendedScreen: LibraryMainScreenRoutes(
        route = "library_recommended_screen",
        screenName = R.string.library_recommended,
        tabIndex = 2,
    )

    /**
     * Appends each argument as a raw path segment, for example CloudScreen.withArgs("a", "b")
     * gives "library_cloud_screen/a/b", and no arguments returns the bare route.
     */
    fun withArgs(vararg args: String): String{
        return buildString {
            append(route)
            args.forEach { arg ->
                append("/$arg")
            }
        }
    }

    companion object {
        /**
         * The getter builds a new list on each access.
         */
        val tabScreens: List<LibraryMainScreenRoutes>
            get() = listOf(
                CloudScreen,
                DeviceScreen,
                RecommendedScreen,
            )
    }

}
