/*
 * Builds a callback that asks the state model to load more results for the "more" row at a given
 * list position, passing the current search content.
 */
package quabevio.melvovio.fragments.search.views

import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel

import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.RCMoreItem

internal class LoadMoreAction(
    private val searchStateModel: SearchBookContentStateModel,
    private val index: Int,
    private val ircItem: IRCItem,
) : () -> Unit {
    override operator fun invoke() {
        // The item must be an RCMoreItem, or the cast throws.
        searchStateModel.onLoadMore(index, ircItem as RCMoreItem, searchStateModel.searchContent)
    }
}
