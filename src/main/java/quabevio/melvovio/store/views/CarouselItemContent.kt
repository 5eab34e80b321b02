/*
 * Renders one carousel cell for an index. It sizes the cell from the configured width and aspect
 * ratio and attaches a remembered CarouselItemClick that carries the row's navigation and
 * analytics callbacks.
 */
package quabevio.melvovio.store.views

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import quabevio.melvovio.store.data.StoreItem
import quabevio.melvovio.store.data.StoreRow

/**
 * A class that implements the itemContent parameter of the itemsIndexed
 * extension in a lazy list.
 */
internal class CarouselItemContent(
    private val items: List<StoreItem>,
    private val desiredItemWidth: Dp,
    private val desiredAspectRatio: Float,
    private val handleTargetUri: (Context, Uri, String, String?) -> Unit,
    private val context: Context,
    private val logAnalytics: (String, String, Int, Long?) -> Unit,
    private val storeRow: StoreRow,
    private val rowId: Int
) {
    @Composable
    fun LazyItemScope.Content(i: Int) {
        // The index must lie within items, so the lazy list's item count has to match this list's
        // size.
        val item = items[i]
        // The width fixes the height through the ratio, so 200.dp at 1.5 gives about 133.dp tall,
        // and the padding then narrows the content to 180.dp.
        val modifier = Modifier.width(desiredItemWidth).aspectRatio(desiredAspectRatio).padding(horizontal = 10.dp, vertical = 0.dp)
        val onClick = remember(item, handleTargetUri, context, logAnalytics, storeRow, rowId) {
            CarouselItemClick(item, handleTargetUri, context, logAnalytics, storeRow, rowId)
        }
        CarouselItem(item, onClick, modifier)
    }
}
