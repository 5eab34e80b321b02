/*
 * Gson fills these read-only fields by their @SerializedName keys; flavor and subscriptionSet come
 * from SubscriptionAdLocation. In this class the dark-theme keys end in "Dark", unlike the
 * "...DarkColor" keys of PurchaseDetails.
 */
package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/** The subscription card on the store's recommended tab: title, subtitle, button and its colours. */
class RecommendedLocation : SubscriptionAdLocation() {
    /**
     * Heading carries its own text, alignment and colours.
     */
    @SerializedName("title")
    val title: Heading? = null
    @SerializedName("subtitle")
    val subtitle: Body? = null
    @SerializedName("buttonText")
    val buttonText: String? = null
    @SerializedName("buttonTextColor")
    val buttonTextColor: String? = null
    @SerializedName("buttonTextColorDark")
    val buttonTextColorDark: String? = null
    @SerializedName("buttonBackgroundColor")
    val buttonBackgroundColor: String? = null
    @SerializedName("buttonBackgroundColorDark")
    val buttonBackgroundColorDark: String? = null
    /**
     * The top, mid and lower colour keys match StoreHomeLocation's.
     */
    @SerializedName("topColor")
    val topColor: String? = null
    @SerializedName("topColorDark")
    val topColorDark: String? = null
    @SerializedName("midColor")
    val midColor: String? = null
    @SerializedName("midColorDark")
    val midColorDark: String? = null
    @SerializedName("lowerColor")
    val lowerColor: String? = null
    @SerializedName("lowerColorDark")
    val lowerColorDark: String? = null
}
