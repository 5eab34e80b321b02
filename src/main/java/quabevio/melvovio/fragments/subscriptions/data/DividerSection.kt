package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * A dividing line between sections, in the given colour for each theme.
 */
data class DividerSection(
    @SerializedName("type")
    override val type: String?,
    @SerializedName("backgroundColor")
    val backgroundColor: String?,
    @SerializedName("backgroundDarkColor")
    val backgroundDarkColor: String?
) : PurchaseContentSection()
