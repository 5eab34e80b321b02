package quabevio.melvovio.fragments.search.views

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel
import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.RCMoreItem
import unnamed.RCSearchResultItem

/**
 * Builds one search results row from the item at the given index.
 */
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
        val item = items[index]
        // Null entries, and items of neither type, render nothing.
        when (item) {
            is RCSearchResultItem -> {
                // Each action is remembered against its inputs, so recomposition reuses the same
                // instance until one of them changes.
                val onOpenLink = remember(searchStateModel, context, item) {
                    SearchResultOpenAction(searchStateModel, context, item)
                }
                val onCopyClick = remember(searchStateModel, item, closeSearch) {
                    SearchResultSecondAction(searchStateModel, item, closeSearch)
                }
                val onClipClick = remember(searchStateModel, item, closeSearch) {
                    SearchResultThirdAction(searchStateModel, item, closeSearch)
                }
                val onShareClick = remember(searchStateModel, item, closeSearch) {
                    SearchResultFourthAction(searchStateModel, item, closeSearch)
                }
                SearchResultItem(
                    item = item,
                    onOpenLink = onOpenLink,
                    onCopyClick = onCopyClick,
                    onClipClick = onClipClick,
                    onShareClick = onShareClick,
                    endPadding = endPadding,
                )
            }

            is RCMoreItem -> {
                // This count is read again on each composition; it is not remembered.
                val moreCount = item.GetMoreCount()
                // The index is a key too, so a More row at a new position gets an action holding
                // the new index.
                val onMoreClicked = remember(searchStateModel, index, item) {
                    MoreResultsAction(searchStateModel, index, item)
                }
                MoreItem(
                    count = moreCount,
                    onMoreClicked = onMoreClicked,
                )
            }
        }
    }
}
