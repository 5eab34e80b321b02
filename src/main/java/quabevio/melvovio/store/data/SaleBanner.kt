/*
 * Carries a sale banner parsed from JSON: HTML-decoded title, url and style, each nullable and
 * null by default.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class SaleBanner(
    @SerializedName("title")
    @JsonAdapter(HtmlDecodingStringDeserializer::class)
    val title: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("style")
    val style: String? = null
)
