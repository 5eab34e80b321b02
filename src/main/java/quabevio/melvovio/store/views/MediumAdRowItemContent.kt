/*
 * Renders one medium ad inside a Row, attaching a remembered MediumAdItemClick and adding a 5.dp
 * gap after every ad except the last.
 */
package quabevio.melvovio.store.views

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import quabevio.melvovio.store.data.StoreItem
import quabevio.melvovio.store.data.StoreRow

/**
 * A class that implements the itemContent parameter of the itemsIndexed
 * extension in a lazy list.
 */
internal class MediumAdRowItemContent(
    private val items: List<StoreItem>,
    private val desiredItemWidth: Dp,
    private val handleTargetUri: (Context, Uri, String, String?) -> Unit,
    private val context: Context,
    private val logAnalytics: (String, String, Int, Long?) -> Unit,
    private val storeRow: StoreRow,
    private val rowId: Int
) {
    @Composable
    fun LazyItemScope.Content(i: Int) {
        // This throws if i is outside items, so the lazy list's item count must match this list.
        val item = items[i]
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Keyed on all six inputs, the same handler instance is reused across recompositions
            // until one of them changes.
            val onClick = remember(item, handleTargetUri, context, logAnalytics, storeRow, rowId) {
                MediumAdItemClick(item, handleTargetUri, context, logAnalytics, storeRow, rowId)
            }
            MediumAdItem(item, desiredItemWidth, onClick)
            // Add space between each item except for the last one.
            if (i != storeRow.items?.lastIndex) {
                // The check reads storeRow.items, not items. With four row items lastIndex is 3,
                // so indices 0 to 2 get the gap, and if storeRow.items is null every index gets
                // it.
                Spacer(modifier = Modifier.width(5.dp))
            }
        }
    }
}
