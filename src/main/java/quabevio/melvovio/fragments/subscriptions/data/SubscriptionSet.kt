package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * A group of subscription flavors offered together, in the order they are shown.
 */
data class SubscriptionSet(
    @SerializedName("order")
    val order: List<String>?,
    // title of the flavor chooser
    @SerializedName("chooseText")
    val chooseText: String?
)
