/*
 * Builds a callback that opens one search result in the split window through the state model and
 * then closes the search view.
 */
package quabevio.melvovio.fragments.search.views

import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel

import core.otRelatedContent.items.IRCItem

import unnamed.SearchResultItem

internal class OpenInSplitWindowAction(
    private val searchStateModel: SearchBookContentStateModel,
    private val ircItem: IRCItem,
    private val closeSearch: () -> Unit,
) : () -> Unit {
    override operator fun invoke() {
        // The item must be a SearchResultItem; the cast throws before the open call or the close
        // are reached.
        searchStateModel.onOpenResultInSplitWindow(ircItem as SearchResultItem)
        closeSearch()
    }
}
