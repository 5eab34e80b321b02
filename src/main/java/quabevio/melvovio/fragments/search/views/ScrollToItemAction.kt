/*
 * A suspending action that jumps the lazy list to a fixed index with no animation, so it must run
 * inside a coroutine.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollToItemAction(
    private val listState: LazyListState,
    private val scrollIndex: Int,
) {
    suspend operator fun invoke() {
        listState.scrollToItem(scrollIndex)
    }
}
