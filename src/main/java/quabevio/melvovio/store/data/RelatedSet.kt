/*
 * Maps a related set from JSON: product id, HTML-decoded title and volume count, each nullable
 * with a null default.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class RelatedSet(
    @SerializedName("product_id") val productId: Long? = null,
    @JsonAdapter(HtmlDecodingStringDeserializer::class)
    @SerializedName("title") val title: String? = null,
    @SerializedName("volume_count") val volumeCount: Int? = null,
) {
    /**
     * These body fields take no part in data-class equals, hashCode, toString or copy.
     */
    var productFormEnum: ProductFormEnum? = null
    var listPrice: String? = null
    var ourPrice: String? = null
    var isAvailable: Boolean? = null
    var webstoreCTAAvailable: Boolean? = null
}
