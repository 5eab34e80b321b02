/*
 * Adapts a span function that needs the item to the scope-and-index form a lazy grid span callback
 * takes.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import unnamed.TrackItem

class GridTrackSpanLookup(
    private val span: (LazyGridItemSpanScope, Int, TrackItem) -> GridItemSpan,
    private val items: List<TrackItem>) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // An index outside items throws, since the list is indexed directly.
        return span.invoke(scope, index, items[index])
    }
}
