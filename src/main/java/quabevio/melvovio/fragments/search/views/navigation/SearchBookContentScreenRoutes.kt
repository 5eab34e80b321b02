/*
 * Defines the route strings for the book-content search screens as a sealed set of singleton
 * objects, each holding a base route. Screens that take arguments add constant argument names and
 * a withArgs builder. The builder appends path segments and query parameters to the base route. A
 * companion list gathers the screens that get a popup background color.
 */
package quabevio.melvovio.fragments.search.views.navigation

import quabevio.melvovio.common.toNavArgs
import quabevio.melvovio.fragments.search.data.Command
import unnamed.SearchFilterRecord as CustomSearchRange
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

sealed class SearchBookContentScreenRoutes(val route: String) {

    data object SearchBookContentScreen: SearchBookContentScreenRoutes("search_book_content_screen_route") {
        const val startingSearch = "startingSearch"
        const val productId = "productId"

        /**
         * Builds "route/productId?startingSearch=value", URL-encoding the text as UTF-8 so spaces
         * and symbols stay one query value. For example, "love one another" with productId 7 gives
         * "search_book_content_screen_route/7?startingSearch=love+one+another".
         */
        fun withArgs(startingSearchString: String, productId: Long): String {
            // Blank or whitespace-only text gives an empty value instead of encoded spaces, so the
            // parameter is still present but empty.
            val encoded = if (startingSearchString.isNotBlank()) {
                URLEncoder.encode(startingSearchString, StandardCharsets.UTF_8.name())
            } else {
                ""
            }
            return "$route/$productId?$startingSearch=$encoded"
        }

    }
    data object FilterResultsByBookScreen: SearchBookContentScreenRoutes("filter_results_by_book_screen")
    data object SetSearchRangeScreen: SearchBookContentScreenRoutes("set_search_range_screen_route")
    data object CreateOrEditCustomSearchRangeScreen: SearchBookContentScreenRoutes("create_or_edit_custom_search_range_screen") {
        const val filterId = "filterId"

        fun withArgs(filter: CustomSearchRange?): String {
            // A null filter gives the segment -1, as in
            // "create_or_edit_custom_search_range_screen/-1", which marks that no existing range
            // was passed. Otherwise the range's object id is used.
            return "$route/${filter?.GetObjectId() ?: -1}"
        }
    }
    data object SearchBookContentOptionsOverviewScreen: SearchBookContentScreenRoutes("search_book_content_options_overview_screen")
    data object SearchBookContentHistoryScreen: SearchBookContentScreenRoutes("search_book_content_history_screen")
    data object SearchBookContentAddSearchCommandScreen: SearchBookContentScreenRoutes("search_book_content_add_search_command_screen")

    data object SearchBookContentAddSearchCommandInfoScreen: SearchBookContentScreenRoutes("search_book_content_add_search_command_info_screen") {
        const val commandId = "commandId"

        fun withArgs(command: quabevio.melvovio.fragments.search.data.Command): String {
            // The command's id becomes the only path segment, read back under the commandId name.
            return "$route/${command.id}"
        }
    }

    data object SearchBookContentOptionsScreen: SearchBookContentScreenRoutes("search_book_content_options_screen")

    data object ChooseWordToSearchScreen: SearchBookContentScreenRoutes("choose_word_to_search_screen") {
        const val productId = "productId"
        const val words = "words"

        fun withArgs(productId: Long, wordsToChoose: List<String>): String {
            // The product id is a path segment, and toNavArgs turns the word list into query text
            // keyed by the words name.
            return "$route/$productId?${wordsToChoose.toNavArgs(words)}"
        }
    }

    data object SmartSearchOptions : SearchBookContentScreenRoutes("smart_search_options")
    data object SearchLoginScreen : SearchBookContentScreenRoutes("search_login_screen")
    data object SearchCreateAccountScreen : SearchBookContentScreenRoutes("search_create_account_screen")

    companion object {

        /**
         * A getter, so each access builds a new list. The list is written out by hand rather than
         * derived from the sealed subclasses, so a new screen object must be added here to be
         * included.
         */
        val searchBookContentScreensToSetPopupBackgroundColorOn: List<SearchBookContentScreenRoutes>
            get() = listOf(
                SearchBookContentScreen,
                SetSearchRangeScreen,
                CreateOrEditCustomSearchRangeScreen,
                SearchBookContentOptionsOverviewScreen,
                FilterResultsByBookScreen,
                SearchBookContentHistoryScreen,
                SearchBookContentAddSearchCommandScreen,
                SearchBookContentAddSearchCommandInfoScreen,
                SearchBookContentOptionsScreen,
                ChooseWordToSearchScreen,
                SmartSearchOptions,
                SearchLoginScreen,
                SearchCreateAccountScreen,
            )
    }
}
