package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * A subscription product as the subscription feed describes it: its flavor, its base plans and
 * the content of its marketing page. A key missing from the feed stays null (or empty).
 */
data class Subscription(
    @SerializedName("subscriptionIdWithPrefix")
    val subscriptionIdWithPrefix: String? = null,
    @SerializedName("subscriptionId")
    val subscriptionId: Long? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("basePlans")
    val basePlans: List<BasePlan> = listOf(),
    @SerializedName("flavor")
    val flavor: String? = null,
    @SerializedName("abbrTitle")
    val abbrTitle: String? = null,
    @SerializedName("promotionalImageUrl")
    val promotionalImageUrl: String? = null,
    // product ids of the subscription's volumes, in display order
    @SerializedName("productList")
    val productList: List<Long>? = null,
    // base plan chosen when the user has not chosen one
    @SerializedName("defaultBillingId")
    val defaultBillingId: Long? = null,
    @SerializedName("privacyBackgroundColor")
    val privacyBackgroundColor: String? = null,
    @SerializedName("privacyBackgroundDarkColor")
    val privacyBackgroundDarkColor: String? = null,
    @SerializedName("privacyTextColor")
    val privacyTextColor: String? = null,
    @SerializedName("privacyTextDarkColor")
    val privacyTextDarkColor: String? = null,
    @SerializedName("purchaseDetails")
    val purchaseDetails: PurchaseDetails? = null,
    @SerializedName("sections")
    val sections: List<PurchaseContentSection>? = null
) {
    fun getBasePlanForBasePlanId(basePlanId: Long?): BasePlan? {
        return basePlans.firstOrNull { it.basePlanId == basePlanId }
    }

    fun atLeastOneBasePlanHasAnIntroOffer(): Boolean {
        return basePlans.any { it.introPriceOffer != null }
    }
}
