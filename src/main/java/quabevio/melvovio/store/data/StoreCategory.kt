/*
 * Gson model of a category with a title and url, both null when absent; the title is read through
 * HtmlDecodingStringDeserializer.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class StoreCategory(
    @SerializedName("title") @JsonAdapter(HtmlDecodingStringDeserializer::class) val title: String? = null,
    @SerializedName("url") val url: String? = null
)
