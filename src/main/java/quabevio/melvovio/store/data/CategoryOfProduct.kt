/*
 * Category attached to a product, with its id, its name read through
 * HtmlDecodingStringDeserializer, and a primary-category flag.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class CategoryOfProduct (
        @SerializedName(value = "id")val id: Long?=null,
        @JsonAdapter(HtmlDecodingStringDeserializer::class) @SerializedName(value = "name")val name: String?=null,
        @SerializedName(value = "isPrimaryCategory")val isPrimaryCategory: Boolean?=null,
)
