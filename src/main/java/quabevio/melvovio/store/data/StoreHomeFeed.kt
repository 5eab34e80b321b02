/*
 * Gson root of the home feed, holding a nullable list of rows.
 */
package quabevio.melvovio.store.data

import com.google.gson.annotations.SerializedName

data class StoreHomeFeed(
    @SerializedName("rows") val rows: List<StoreRow>? = null
)
