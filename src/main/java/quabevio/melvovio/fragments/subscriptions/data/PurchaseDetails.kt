package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * Texts of a subscription's purchase area; a key missing from the feed stays null.
 */
data class PurchaseDetails(
    // shown under the annual plan's button
    @SerializedName("annualUnderButtonText")
    val annualUnderButtonText: String?
)
