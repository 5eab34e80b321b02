/*
 * Describes one filter group parsed from JSON, with HTML-decoded title and description and a
 * nullable list of selectable items.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class SVFilter(
    @JsonAdapter(HtmlDecodingStringDeserializer::class)
    @SerializedName("title") val title: String?,
    @JsonAdapter(HtmlDecodingStringDeserializer::class)
    @SerializedName("description") val description: String?,
    @SerializedName("items") val items: List<SVFilterItem>?
)
