package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * A section with an image and an optional heading and body text; a key missing from the JSON
 * stays null.
 */
data class PromotionalImageSection(
    @SerializedName("type")
    override val type: String?,
    @SerializedName("backgroundColor")
    val backgroundColor: String?,
    @SerializedName("backgroundDarkColor")
    val backgroundDarkColor: String?,
    @SerializedName("heading")
    val heading: Heading?,
    @SerializedName("body")
    val body: Body?,
    @SerializedName("image")
    val image: Image?
) : PurchaseContentSection()
