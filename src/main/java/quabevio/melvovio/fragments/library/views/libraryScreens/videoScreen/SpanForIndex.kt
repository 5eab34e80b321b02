package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import unnamed.TrackItem as LibraryVideoItem

/**
 * Maps a grid index to the span of the item at that index.
 */
class SpanForIndex(private val span : (LazyGridItemSpanScope, LibraryVideoItem?) -> GridItemSpan, private val items : List<LibraryVideoItem?>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Hands the scope through unchanged; index must lie within items, and null entries reach span
     * unchanged.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
