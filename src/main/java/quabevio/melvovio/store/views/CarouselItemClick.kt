/*
 * Turns a tap on a carousel item into navigation plus an analytics event, and is built as a
 * no-argument function object so it can be passed wherever a click callback is expected.
 */
package quabevio.melvovio.store.views

import android.content.Context
import android.net.Uri
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.StoreItem
import quabevio.melvovio.store.data.StoreRow

/**
 * A class to handle the click listener in a carousel item.
 */
internal class CarouselItemClick(
    private val item: StoreItem,
    private val handleTargetUri: (Context, Uri, String, String?) -> Unit,
    private val context: Context,
    private val logAnalytics: (String, String, Int, Long?) -> Unit,
    private val storeRow: StoreRow,
    private val rowId: Int
): () -> Unit {
    override fun invoke() {
        // An item without a target ignores the tap, so there is neither navigation nor an
        // analytics event.
        item.target?.let { target ->
            handleTargetUri(context, target, ProductDetailSourceEnum.STORE_HOME_CAROUSEL_ITEM.analyticName, item.id?.toString())
            logAnalytics(
                storeRow.type.key,
                "item",
                rowId,
                item.id
            )
        }
    }
}
