/*
 * Gson model for a purchase content section holding a body plus light and dark background colors.
 */
package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

data class TextSection(
    @SerializedName("type")
    override val type: String?,
    @SerializedName("backgroundColor")
    val backgroundColor: String?,
    @SerializedName("backgroundDarkColor")
    val backgroundDarkColor: String?,
    @SerializedName("body")
    val body: Body?
) : PurchaseContentSection()
