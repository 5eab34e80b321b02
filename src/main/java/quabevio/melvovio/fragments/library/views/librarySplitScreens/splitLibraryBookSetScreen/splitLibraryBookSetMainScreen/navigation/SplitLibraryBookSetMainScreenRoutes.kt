/*
 * Defines the book-set main screen tabs. Each tab carries a route string that the navigation
 * composable matches, a string resource for its label and a position index. Companion helpers
 * build the tab list with or without upgrades. They also map an index back to a tab, either as a
 * nullable lookup or with a cloud fallback for restoring saved state.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation

import quabevio.melvovio.R

/**
 * The tabIndex values 0, 1 and 2 match the positions in getTabScreensWithUpgradesTab, so a
 * selected tab-row index maps straight back to its route.
 */
sealed class SplitLibraryBookSetMainScreenRoutes(
    val route: String,
    val screenName: Int,
    val tabIndex: Int
){
    object CloudScreen: SplitLibraryBookSetMainScreenRoutes("split_library_book_set_cloud_screen", R.string.library_filter_cloud, 0)
    object DeviceScreen: SplitLibraryBookSetMainScreenRoutes("split_library_book_set_device_screen", R.string.library_filter_device, 1)
    object UpgradesScreen: SplitLibraryBookSetMainScreenRoutes("split_library_book_set_upgrades_screen", R.string.library_upgrades_total, 2)

    companion object{
        fun getTabScreensWithUpgradesTab(): List<SplitLibraryBookSetMainScreenRoutes> {
            return listOf(
                CloudScreen,
                DeviceScreen,
                UpgradesScreen
            )
        }

        /**
         * Without upgrades, positions 0 and 1 still line up with the CloudScreen and DeviceScreen
         * tabIndex values.
         */
        fun getTabScreensWithoutUpgradesTab(): List<SplitLibraryBookSetMainScreenRoutes> {
            return listOf(
                CloudScreen,
                DeviceScreen
            )
        }

        /**
         * Returns null for an unknown index. For example, 2 gives UpgradesScreen, while 5 or -1
         * gives null.
         */
        fun getTabFromTabIndex(tabIndex: Int): SplitLibraryBookSetMainScreenRoutes?{
            return when(tabIndex){
                CloudScreen.tabIndex -> CloudScreen
                DeviceScreen.tabIndex -> DeviceScreen
                UpgradesScreen.tabIndex -> UpgradesScreen
                else -> null
            }
        }

        /**
         * Never returns null. For example, 1 gives DeviceScreen, and both 2 and 7 give
         * CloudScreen.
         */
        fun getValidSavedTabFromTabIndex(tabIndex: Int): SplitLibraryBookSetMainScreenRoutes {
            return when(tabIndex){
                CloudScreen.tabIndex -> CloudScreen
                DeviceScreen.tabIndex -> DeviceScreen
                // A saved upgrades tab is not restored; it falls back to the cloud tab
                UpgradesScreen.tabIndex -> CloudScreen
                else -> CloudScreen
            }
        }

    }
}
