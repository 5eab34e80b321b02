/*
 * Turns a span function that takes an item into the index-based span callback a lazy grid uses.
 * The grid's span scope passes straight through, and the index becomes items[index], so it must
 * lie within items.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

internal class GridItemsSpan(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<ILibraryItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
