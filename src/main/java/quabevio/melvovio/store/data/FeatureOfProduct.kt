/*
 * Gson model for one product feature: name and description are HTML-decoded, and separate icon
 * URLs are kept for the light and dark variants.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable and default to null when their key is absent.
 */
data class FeatureOfProduct(

        @JsonAdapter(HtmlDecodingStringDeserializer::class)
        @SerializedName("feature_name")
        val name: String? = null,

        @JsonAdapter(HtmlDecodingStringDeserializer::class)
        @SerializedName("feature_descr")
        val description: String? = null,

        @SerializedName("feature_icon_url")
        val featureIconUrl: String? = null,

        @SerializedName("feature_icon_dark_url")
        val featureIconDarkUrl: String? = null
)
