/*
 * Parses a subscription screen's content block from JSON into text sections, a button label and a
 * price flag. Each section goes through FeedTextContent.createFromJSON, which yields null for a
 * missing key or missing text, so every field may be null.
 */
package quabevio.melvovio.fragments.subscriptions.repo

import org.json.JSONObject

/**
 * Every parameter has a default, so an empty description can also be built directly.
 */
class FeedFlavorContentDescription(
    val header: FeedTextContent? = null,
    val topBody: FeedTextContent? = null,
    val subHeader: FeedTextContent? = null,
    val showMoreLink: FeedTextContent? = null,
    val showMoreBody: FeedTextContent? = null,
    val chooseSubscriptionHeader: FeedTextContent? = null,
    val chooseSubscriptionButtonText: String? = null,
    val chooseDurationHeader: FeedTextContent? = null,
    val subscriptionButtonShowPrice: Boolean = false


) {


    companion object{
        fun createFromJSON(jsonObject: JSONObject) : FeedFlavorContentDescription
        {
            val header = FeedTextContent.createFromJSON(jsonObject.optJSONObject("header"))
            val topBody = FeedTextContent.createFromJSON(jsonObject.optJSONObject("topBody"))
            // The JSON key is lower-case subheader, unlike the camel-case property.
            val subHeader = FeedTextContent.createFromJSON(jsonObject.optJSONObject("subheader"))
            val showMoreLink = FeedTextContent.createFromJSON(jsonObject.optJSONObject("showMoreLink"))
            val showMoreBody = FeedTextContent.createFromJSON(jsonObject.optJSONObject("showMoreBody"))
            val chooseSubscriptionHeader = FeedTextContent.createFromJSON(jsonObject.optJSONObject("chooseSubscriptionHeader"))
            // The literal error is a sentinel for a missing key and is mapped to null below, so a
            // real label of exactly error would also become null.
            val chooseSubscriptionButtonText = jsonObject.optString("chooseSubscriptionButtonText","error")
            val chooseDurationHeader = FeedTextContent.createFromJSON(jsonObject.optJSONObject("chooseDurationHeader"))
            // Defaults to false when the key is absent.
            val subscriptionButtonShowPrice = jsonObject.optBoolean("subscriptionButtonShowPrice",false)
            return FeedFlavorContentDescription(
                header,
                topBody,
                subHeader,
                showMoreLink,
                showMoreBody,
                chooseSubscriptionHeader,
                if(chooseSubscriptionButtonText=="error") null else chooseSubscriptionButtonText,
                chooseDurationHeader,
                subscriptionButtonShowPrice
            )


        }
    }

}
