package quabevio.melvovio.fragments.subscriptions.repo

import org.json.JSONObject

/**
 * The marketing feed of a paid feature: the texts of its purchase screen and its trial offer.
 * Either part is null when the feed lacks it (or could not be fetched).
 */
class FeatureMarketingFeed(
    val contentDescription: FeedFlavorContentDescription? = null,
    val trialDetails: FeedFeatureTrialDetails? = null,
    val featureContentDescription: FeedFeatureContentDescription? = null,
) {
    companion object {
        fun createFromJSON(jsonObject: JSONObject?): FeatureMarketingFeed {
            if (jsonObject == null) return FeatureMarketingFeed()
            return FeatureMarketingFeed(
                jsonObject.optJSONObject("content")?.let { FeedFlavorContentDescription.createFromJSON(it) },
                FeedFeatureTrialDetails.createFromJSON(jsonObject.optJSONObject("trial")),
                jsonObject.optJSONObject("content")?.let { FeedFeatureContentDescription.createFromJSON(it, FeedFeatureTrialDetails.createFromJSON(jsonObject.optJSONObject("trial"))) }
            )
        }
    }
}
