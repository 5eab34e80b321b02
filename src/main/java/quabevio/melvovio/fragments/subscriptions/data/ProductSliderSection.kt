package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * A horizontally scrolling row of product covers and tappable images, after an optional brand
 * logo; the titles use textColor or textDarkColor. A key missing from the JSON stays null.
 */
data class ProductSliderSection(
    @SerializedName("type")
    override val type: String?,
    @SerializedName("backgroundColor")
    val backgroundColor: String?,
    @SerializedName("backgroundDarkColor")
    val backgroundDarkColor: String?,
    @SerializedName("brandLogoURL")
    val brandLogoURL: String?,
    @SerializedName("textColor")
    val textColor: String?,
    @SerializedName("textDarkColor")
    val textDarkColor: String?,
    @SerializedName("products")
    val products: List<SliderImage>?
) : PurchaseContentSection()
