/*
 * Derives a per-query scope from the settings cache and binds a new BookSearchNode to the library,
 * product id and that scope. It publishes the node, then hands both searches the same scope and
 * token.
 */
package quabevio.melvovio.fragments.search.viewModels

import core.otBook.library.otLibrary
import core.otFoundation.exception.otArgumentNullException

import unnamed.BookSearchNode
import unnamed.CancellationToken
import unnamed.KeyedStore
import unnamed.LazyValue
import unnamed.SearchResultItem
import unnamed.SearchScope
import unnamed.SettingsManager
import unnamed.TaskHandler

/**
 * Runs the search for the given text; updates searchBookNode, then runs AI and exact-match search.
 */
internal suspend fun SearchBookContentViewModel.runSearchContent(
    searchText: String,
    token: CancellationToken
) {
    val baseScope = SettingsManager.getInstance().getCache()
    // The text is set on the cache before copying so that the new scope carries it.
    baseScope.SetText(searchText)
    val scope = SearchScope()
    scope.copyFrom(baseScope)
    val library = otLibrary.getInstance()
    val node = BookSearchNode().apply {
        lock = Any()
        // A null library throws otArgumentNullException before searchBookNode changes or either
        // search starts.
        this.library = library ?: throw otArgumentNullException("provider")
        productId = this@runSearchContent.productId
        titleCache = LazyValue(TaskHandler(this, 3))
        query = scope
        cache = KeyedStore(SearchResultItem::class.java)
    }
    searchBookNode = node
    // AI search first, then exact-match search.
    getAiSearchContent(searchText, scope, token)
    getExactMatchSearchContent(scope, node, token)
}
