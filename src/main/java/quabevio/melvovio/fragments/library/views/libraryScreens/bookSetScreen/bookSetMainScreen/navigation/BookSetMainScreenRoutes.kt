/*
 * Defines the book set screen's three tabs, each pairing a navigation route, a string resource for
 * its label and a tab position. The companion maps saved indices back to tabs and supplies the tab
 * list with or without the upgrades tab. getTabFromTabIndex returns null for an unknown index,
 * while getValidSavedTabFromTabIndex never does.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation

import quabevio.melvovio.R

//TODO: Use sealed interface?
sealed class BookSetMainScreenRoutes(
    val route: String,
    val screenName: Int,
    val tabIndex: Int
) {
    object CloudScreen : BookSetMainScreenRoutes(
        route = "book_set_cloud_screen",
        screenName = R.string.library_filter_cloud,
        tabIndex = 0,
    )

    object DeviceScreen : BookSetMainScreenRoutes(
        route = "book_set_device_screen",
        screenName = R.string.library_filter_device,
        tabIndex = 1,
    )

    object UpgradesScreen : BookSetMainScreenRoutes(
        route = "book_set_upgrades_screen",
        screenName = R.string.library_upgrades_total,
        tabIndex = 2,
    )

    companion object {

        fun getTabFromTabIndex(tabIndex: Int): BookSetMainScreenRoutes? {
            // Branches are matched in order, so tab indices must stay distinct; for example 2
            // gives UpgradesScreen and 5 gives null.
            return when (tabIndex) {
                CloudScreen.tabIndex -> CloudScreen
                DeviceScreen.tabIndex -> DeviceScreen
                UpgradesScreen.tabIndex -> UpgradesScreen
                else -> null
            }
        }

        /**
         * Each tab's tabIndex equals its position in these lists, so a list index and a tabIndex
         * can be used interchangeably.
         */
        fun getTabScreensWithUpgradesTab(): List<BookSetMainScreenRoutes> =
            listOf(CloudScreen, DeviceScreen, UpgradesScreen)

        fun getTabScreensWithoutUpgradesTab(): List<BookSetMainScreenRoutes> =
            listOf(CloudScreen, DeviceScreen)

        /**
         * This is a safety precaution. This tab may not be part of the current book set tab
         * screens, so we must safely return an existing tab
         */
        fun getValidSavedTabFromTabIndex(tabIndex: Int): BookSetMainScreenRoutes {
            return when (tabIndex) {
                CloudScreen.tabIndex -> CloudScreen
                DeviceScreen.tabIndex -> DeviceScreen
                // A saved index of 2 restores as CloudScreen, as does an unknown index such as -1.
                UpgradesScreen.tabIndex -> CloudScreen
                else -> CloudScreen
            }
        }
    }
}
