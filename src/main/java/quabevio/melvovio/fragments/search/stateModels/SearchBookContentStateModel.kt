package quabevio.melvovio.fragments.search.stateModels

import android.content.Context
import quabevio.melvovio.fragments.search.data.SearchBookContent
import quabevio.melvovio.fragments.search.data.SearchBookContentModeEnum
import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.RCMoreItem
import unnamed.SearchResultItem
import unnamed.SearchFilter

/**
 * Search state paired with the callbacks that act on it. The generated equals compares the lambdas
 * by reference, so recreating a callback makes otherwise identical states unequal, while copy()
 * carries over the same callback instances.
 */
data class SearchBookContentStateModel(
    val loading: Boolean,
    val searchText: String,
    val inFocus: Boolean,
    val searchMode: SearchBookContentModeEnum,
    val suggestions: List<IRCItem>,
    val searchContent: SearchBookContent,
    val filter: SearchFilter?,
    val docIsBible: Boolean,
    val onFocusChanged: (hasFocus: Boolean) -> Unit,
    val onSearchTextChanged: (String) -> Unit,
    val onSearchForTypedText: () -> Unit,
    val onSuggestionChosen: (index: Int, item: IRCItem) -> Unit,
    val onCopyResult: (ctx: Context, result: SearchResultItem) -> Unit,
    val onOpenResultInCurrentWindow: (result: SearchResultItem) -> Unit,
    val onOpenResultInMainWindow: (result: SearchResultItem) -> Unit,
    val onOpenResultInSplitWindow: (result: SearchResultItem) -> Unit,
    val onLoadMore: (Int, RCMoreItem, SearchBookContent) -> Unit
)
