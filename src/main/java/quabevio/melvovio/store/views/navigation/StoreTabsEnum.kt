/*
 * Lists the five store tabs, each with its route, icon, title string and analytics label. Callers
 * can find a tab by its numeric id or get all tabs in display order. The ids run 0 to 4, in the
 * same order that getTabsInOrder returns.
 */
package quabevio.melvovio.store.views.navigation

import quabevio.melvovio.R

enum class StoreTabsEnum(
    val id: Int,
    val route: String,
    val icon: Int,
    val title: Int,
    val analyticsName: String
) {
    HOME(
        id = 0,
        route = "home_tab",
        icon = R.drawable.ic_store_home_icon,
        title = R.string.store_home,
        analyticsName = "Home"
    ),
    CATEGORIES(
        id = 1,
        route = "categories_tab",
        icon = R.drawable.ic_store_categories_icon,
        title = R.string.store_categories,
        analyticsName = "Categories"
    ),
    RECOMMENDED(
        id = 2,
        route = "recommended_tab",
        icon = R.drawable.ic_store_recommended_icon,
        title = R.string.library_recommended,
        analyticsName = "Recommended"
    ),
    WISHLIST(
        id = 3,
        route = "wishlist_tab",
        icon = R.drawable.ic_gift_icon,
        title = R.string.store_wishlist,
        analyticsName = "Wishlist"
    ),
    /**
     * Analytics report this tab as Purchased, not Account.
     */
    ACCOUNT(
        id = 4,
        route = "account_tab",
        icon = R.drawable.ic_store_purchased_icon,
        title = R.string.account,
        analyticsName = "Purchased"
    );

    companion object {
        /**
         * Compares the id with each tab's id, so 3 gives WISHLIST, while any id outside 0 to 4
         * gives null, which callers must handle.
         */
        fun getEnumFromId(id: Int): StoreTabsEnum? {
            return when (id) {
                HOME.id -> HOME
                CATEGORIES.id -> CATEGORIES
                RECOMMENDED.id -> RECOMMENDED
                WISHLIST.id -> WISHLIST
                ACCOUNT.id -> ACCOUNT
                else -> null
            }
        }

        fun getTabsInOrder(): List<StoreTabsEnum> {
            return listOf(HOME, CATEGORIES, RECOMMENDED, WISHLIST, ACCOUNT)
        }
    }
}
