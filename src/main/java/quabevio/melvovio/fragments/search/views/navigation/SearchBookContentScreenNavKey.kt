/*
 * Defines the serializable navigation keys for the book-content search flow as a closed set of
 * NavKey subtypes, some carrying arguments such as a product id, search text or command id. Each
 * key with arguments also holds a navKeyId, set by default to the creation time in milliseconds.
 * The companion exposes a single check that tells whether a given key belongs to this set.
 */
package quabevio.melvovio.fragments.search.views.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
sealed interface SearchBookContentScreenNavKey : NavKey {

    @Serializable
    data class SearchBookContentScreen(
        val productId: Long,
        val startingSearch: String,
        // differs per instance, so otherwise equal keys are still distinct on the back stack
        val navKeyId: Long = System.currentTimeMillis()
    ) : SearchBookContentScreenNavKey

    @Serializable
    data object SetSearchRangeScreen : SearchBookContentScreenNavKey

    /**
     * The timestamp default only separates keys made in different milliseconds; two keys with
     * equal arguments created in the same millisecond still compare equal.
     */
    @Serializable
    data class CreateOrEditCustomSearchRangeScreen(
        val otManageSearchFilterId: Long,
        val navKeyId: Long = System.currentTimeMillis(),
    ) : SearchBookContentScreenNavKey

    @Serializable
    data object SearchBookContentOptionsOverviewScreen : SearchBookContentScreenNavKey

    @Serializable
    data object FilterResultsByBookScreen : SearchBookContentScreenNavKey

    @Serializable
    data object SearchBookContentHistoryScreen : SearchBookContentScreenNavKey

    @Serializable
    data object SearchBookContentAddSearchCommandScreen : SearchBookContentScreenNavKey

    @Serializable
    data class SearchBookContentAddSearchCommandInfoScreen(
        val commandId: Int,
        val navKeyId: Long = System.currentTimeMillis()
    ) : SearchBookContentScreenNavKey

    @Serializable
    data object SearchBookContentOptionsScreen : SearchBookContentScreenNavKey

    /**
     * The whole word list is stored in the key, so it is serialized along with it.
     */
    @Serializable
    data class ChooseWordToSearchScreen(
        val productId: Long,
        val words: List<String>,
        val navKeyId: Long = System.currentTimeMillis()
    ) : SearchBookContentScreenNavKey

    @Serializable
    data object SmartSearchOptions : SearchBookContentScreenNavKey

    @Serializable
    data object SearchLoginScreen : SearchBookContentScreenNavKey

    @Serializable
    data object SearchCreateAccountScreen : SearchBookContentScreenNavKey

    companion object {

        /**
         * Returns false for null and for any NavKey outside this interface. All thirteen subtypes
         * are listed, so a new subtype yields false here until it is added.
         */
        fun getSearchBookContentScreensToSetPopupBackgroundColorOn(navKey: NavKey?): Boolean =
            navKey is SearchBookContentScreen
                    || navKey is SetSearchRangeScreen
                    || navKey is CreateOrEditCustomSearchRangeScreen
                    || navKey is SearchBookContentOptionsOverviewScreen
                    || navKey is FilterResultsByBookScreen
                    || navKey is SearchBookContentHistoryScreen
                    || navKey is SearchBookContentAddSearchCommandScreen
                    || navKey is SearchBookContentAddSearchCommandInfoScreen
                    || navKey is SearchBookContentOptionsScreen
                    || navKey is ChooseWordToSearchScreen
                    || navKey is SmartSearchOptions
                    || navKey is SearchLoginScreen
                    || navKey is SearchCreateAccountScreen
    }
}
