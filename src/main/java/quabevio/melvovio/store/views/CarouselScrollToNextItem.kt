package quabevio.melvovio.store.views

import androidx.compose.foundation.lazy.LazyListState
import quabevio.melvovio.store.data.StoreRow

/**
 * A class to handle auto scrolling to the next item in a carousel row.
 */
internal class CarouselScrollToNextItem(
    private val listState: LazyListState,
    private val nextIndex: Int,
    private val storeRow: StoreRow
) {
    suspend operator fun invoke() {
        // The modulo wraps past the end, so nextIndex 5 in a 5-item row scrolls back to item 0. An
        // empty row makes the modulo throw ArithmeticException.
        listState.animateScrollToItem(nextIndex % storeRow.items!!.size)
    }
}
