package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * The header of a subscription's marketing page. trialVisibility ("show_if_trial",
 * "show_if_no_trial" or null) says whether it is shown depending on the chosen plan's trial.
 */
data class HeaderSection(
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
    val image: Image?,
    @SerializedName("trialVisibility")
    val trialVisibility: String?
) : PurchaseContentSection()
