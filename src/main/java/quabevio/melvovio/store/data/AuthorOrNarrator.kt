/*
 * Data holder for an author or narrator, mapping JSON "name" and "url"; the name is read through
 * HtmlDecodingStringDeserializer.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class AuthorOrNarrator ( @JsonAdapter(HtmlDecodingStringDeserializer::class) @SerializedName(value = "name")val name: String?=null,
                              @SerializedName(value = "url")val url: String?=null

)
