package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Maps a grid index to the span of the item at that position.
class ItemSpanProvider(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override fun invoke(spanScope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The span comes from the item itself, so an item keeps its span when the list is
        // reordered.
        return span.invoke(spanScope, items[index])
    }
}
