/*
 * Describes a call-to-action block read from JSON by Gson, with per-field adapters for the layout,
 * the action and the HTML-decoded title and subtitle.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key missing from the JSON leaves its field null; the JSON
 * keys "title" and "subtitle" fill groupTitle and groupSubtitle.
 */
data class CtaDetail(

        @JsonAdapter(CtaButtonLayoutStyleEnumDeserializer::class)
        @SerializedName("layout")
        val layout: CtaButtonLayoutStyleEnum? = null,

        @JsonAdapter(CtaBuyButtonActionDeserializer::class)
        @SerializedName("action")
        val action: CtaBuyButtonActionEnum? = null,

        @SerializedName("button_text")
        val buttonText: String? = null,

        @JsonAdapter(HtmlDecodingStringDeserializer::class)
        @SerializedName("title")
        val groupTitle: String? = null,

        @JsonAdapter(HtmlDecodingStringDeserializer::class)
        @SerializedName("subtitle")
        val groupSubtitle: String? = null,

        @SerializedName("show_logo")
        val showLogo: Boolean? = null,

        @SerializedName("border")
        val border: Boolean? = null

) {
    /**
     * Gives all seven fields on one line, separated by tabs, with nulls printed as "null".
     */
    override fun toString(): String {
        return "layout: $layout\t" +
               "action: $action\t" +
               "button text: $buttonText\t" +
               "group title: $groupTitle\t" +
               "subtitle: $groupSubtitle\t" +
               "showLogo: $showLogo\t" +
               "border: $border"
    }
}
