package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope

/**
 * Jumps without animation so the item at index becomes the first visible row; used with index 0
 * this returns the list to its top.
 */
internal suspend fun scrollListToTop(coroutineScope: CoroutineScope, listState: LazyListState, index: Int) {
    listState.scrollToItem(index = index)
}

/**
 * Grid counterpart of scrollListToTop; also jumps without animation.
 */
internal suspend fun scrollGridToTop(coroutineScope: CoroutineScope, gridState: LazyGridState, index: Int) {
    gridState.scrollToItem(index = index)
}
