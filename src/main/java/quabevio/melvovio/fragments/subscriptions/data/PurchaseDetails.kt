package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * Texts and colours of a subscription's purchase area; a key missing from the feed stays null.
 */
data class PurchaseDetails(
    // shown under the annual plan's button
    @SerializedName("annualUnderButtonText")
    val annualUnderButtonText: String?,
    // colours of the purchase area, light and dark theme
    @SerializedName("backgroundColor")
    val backgroundColor: String? = null,
    @SerializedName("backgroundDarkColor")
    val backgroundDarkColor: String? = null,
    @SerializedName("textColor")
    val textColor: String? = null,
    @SerializedName("textDarkColor")
    val textDarkColor: String? = null,
    @SerializedName("buttonColor")
    val buttonColor: String? = null,
    @SerializedName("buttonDarkColor")
    val buttonDarkColor: String? = null,
    @SerializedName("buttonSelectedColor")
    val buttonSelectedColor: String? = null,
    @SerializedName("buttonSelectedDarkColor")
    val buttonSelectedDarkColor: String? = null,
    @SerializedName("buttonBorderColor")
    val buttonBorderColor: String? = null,
    @SerializedName("buttonBorderDarkColor")
    val buttonBorderDarkColor: String? = null,
    @SerializedName("buttonTextColor")
    val buttonTextColor: String? = null,
    @SerializedName("buttonTextDarkColor")
    val buttonTextDarkColor: String? = null,
    @SerializedName("buttonSelectedTextColor")
    val buttonSelectedTextColor: String? = null,
    @SerializedName("buttonSelectedTextDarkColor")
    val buttonSelectedTextDarkColor: String? = null
)
