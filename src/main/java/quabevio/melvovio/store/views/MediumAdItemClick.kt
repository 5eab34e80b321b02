/*
 * Turns a tap on a medium ad into navigation tagged with the medium-ad source name, plus an
 * analytics event logged under the row's type key, "item" and the row id.
 */
package quabevio.melvovio.store.views

import android.content.Context
import android.net.Uri
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.StoreItem
import quabevio.melvovio.store.data.StoreRow

/**
 * A class to handle the click listener in a medium ad item.
 */
internal class MediumAdItemClick(
    private val mediumAd: StoreItem,
    private val handleTargetUri: (Context, Uri, String, String?) -> Unit,
    private val context: Context,
    private val logAnalytics: (String, String, Int, Long?) -> Unit,
    private val storeRow: StoreRow,
    private val rowId: Int
): () -> Unit {
    override fun invoke() {
        // A medium ad with no target ignores the tap and logs nothing.
        mediumAd.target?.let { target ->
            handleTargetUri(context, target, ProductDetailSourceEnum.STORE_HOME_MEDIUM_AD.analyticName, mediumAd.id?.toString())
            logAnalytics(
                storeRow.type.key,
                "item",
                rowId,
                mediumAd.id
            )
        }
    }
}
