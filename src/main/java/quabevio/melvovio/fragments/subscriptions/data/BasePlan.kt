package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * One way to pay for a subscription (a Play base plan). The ids come from the subscription feed;
 * price, duration, trial and introductory offer are filled in from Play's product details.
 * Ids "WithPrefix" carry the subscription prefix Play uses; the others are stored without it.
 */
class BasePlan {
    @SerializedName("subscriptionId")
    var subscriptionId: Long? = null

    @SerializedName("subscriptionIdWithPrefix")
    var subscriptionIdWithPrefix: String? = null

    @SerializedName("basePlanId")
    var basePlanId: Long? = null

    @SerializedName("basePlanIdWithPrefix")
    var basePlanIdWithPrefix: String? = null

    @SerializedName("price")
    var price: String? = null

    @SerializedName("duration")
    var duration: SubscriptionDuration = SubscriptionDuration.Other

    // e.g. "14-Day"; null when the plan has no free trial
    @SerializedName("trialPeriod")
    var trialPeriod: String? = null

    @SerializedName("daysInTrial")
    var daysInTrial: Int? = null

    // e.g. "Get your first 7 days for $0.99"
    @SerializedName("introPriceOffer")
    var introPriceOffer: String? = null

    // Whether a trial or an introductory offer may be shown for this plan
    @SerializedName("canShowOffer")
    var canShowOffer: Boolean? = null
}
