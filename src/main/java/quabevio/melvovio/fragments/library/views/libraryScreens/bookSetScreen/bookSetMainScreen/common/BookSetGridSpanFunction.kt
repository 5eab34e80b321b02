/*
 * Wraps a per-item grid span lambda into one taking a scope and an index, looking the item up in
 * listItems.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private fun BookSetGridSpanFunction(
    span: LazyGridItemSpanScope.(item: Any?) -> GridItemSpan,
    listItems: List<Any?>,
): (LazyGridItemSpanScope, Int) -> GridItemSpan =
    { scope, index ->
        scope.span(listItems[index])
    }
