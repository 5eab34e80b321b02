/*
 * Gson model for a publisher: its name is HTML-decoded while deserializing, url is read as is, and
 * both are null when missing.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Publisher(
    @JsonAdapter(HtmlDecodingStringDeserializer::class)
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("url")
    val url: String? = null,
)
