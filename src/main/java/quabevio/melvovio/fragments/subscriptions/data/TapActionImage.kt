/*
 * Gson model for a slider image carrying an image URL and tap action.
 */
package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

data class TapActionImage(
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("tapAction")
    val tapAction: String?
) : SliderImage()
