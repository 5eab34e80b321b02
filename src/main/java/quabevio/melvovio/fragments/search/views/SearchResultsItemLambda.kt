/*
 * Renders one row of a lazy search-results list by index, choosing the row's layout from the
 * runtime type of that entry. A result entry gets a row wired to four action objects built from
 * the shared state model, the context and the close callback. A load-more entry gets its count and
 * one action that also carries its list position. Null entries, and entries of any other type,
 * draw nothing for that index.
 */
package quabevio.melvovio.fragments.search.views

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel
import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.RCMoreItem
import unnamed.SearchResultItem

class SearchResultsItemLambda(
    private val items: List<IRCItem?>,
    private val searchStateModel: SearchBookContentStateModel,
    private val context: Context,
    private val closeSearch: () -> Unit,
    private val endPadding: Dp,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws here, so the list's item count has to match items.size.
        val item = items[index]
        when (item) {
            is SearchResultItem -> {
                // Each action is remembered against its inputs, so recomposition reuses the same
                // instance until one of them changes. In the row's order: copy, open here, open in
                // the main window, open in the split window.
                val onCopyResult = remember(searchStateModel, context, item) {
                    CopyResultAction(searchStateModel, context, item)
                }
                val onClick = remember(searchStateModel, item, closeSearch) {
                    OpenInCurrentWindowAction(searchStateModel, item, closeSearch)
                }
                val onOpenInMainWindow = remember(searchStateModel, item, closeSearch) {
                    OpenInMainWindowAction(searchStateModel, item, closeSearch)
                }
                val onOpenInSplitWindow = remember(searchStateModel, item, closeSearch) {
                    OpenInSplitWindowAction(searchStateModel, item, closeSearch)
                }
                SearchResultItem(
                    item = item,
                    onCopyResult = onCopyResult,
                    onClick = onClick,
                    onOpenResultInMainWindow = onOpenInMainWindow,
                    onOpenResultInSplitWindow = onOpenInSplitWindow,
                    rightPadding = endPadding,
                )
            }

            is RCMoreItem -> {
                // The count is read on every recomposition rather than remembered, so a changed
                // count shows without rebuilding the action.
                val moreCount = item.GetMoreCount()
                // Unlike the result actions, the index is a remember key here. If the same more
                // entry moves to another position, it gets a fresh action that carries its new
                // index.
                val onMoreClicked = remember(searchStateModel, index, item) {
                    LoadMoreAction(searchStateModel, index, item)
                }
                MoreItem(
                    count = moreCount,
                    onMoreClicked = onMoreClicked,
                )
            }
        }
    }
}
