package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * An image of the subscription feed, with its light and dark theme addresses and its size (for
 * the aspect ratio); a key missing from the JSON stays null.
 */
data class Image(
    @SerializedName("url")
    val url: String?,
    @SerializedName("urlDark")
    val urlDark: String?,
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Int?
)
