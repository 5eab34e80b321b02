package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * The body text of a section of the subscription feed; a key missing from the JSON stays
 * null.
 */
data class Body(
    @SerializedName("alignment")
    override val alignment: String?,
    @SerializedName("text")
    override val text: String?,
    @SerializedName("textColor")
    override val textColor: String?,
    @SerializedName("textDarkColor")
    override val textDarkColor: String?,
    @SerializedName("textDecorations")
    override val textDecorations: List<TextDecorations>?
) : TextModel()
