package quabevio.melvovio.fragments.subscriptions.repo

import androidx.compose.ui.graphics.Color
import org.json.JSONArray
import org.json.JSONObject

/**
 * The purchase screen of a paid feature as the feature feed describes it: its texts, the lower
 * body image, the promo colours and the feed's trial offer.
 */
class FeedFeatureContentDescription(
    val header: FeedTextContent?,
    val topBody: FeedTextContent?,
    val middleBody: FeedTextContent?,
    val buttonText: FeedTextContent?,
    val lowerBodyImgUrl: FeedImageUrl?,
    val promoColors: FeedPromoColors,
    val trialDetails: FeedFeatureTrialDetails?,
) {
    companion object {
        fun createFromJSON(jsonObject: JSONObject, trialDetails: FeedFeatureTrialDetails?): FeedFeatureContentDescription {
            return FeedFeatureContentDescription(
                FeedTextContent.createFromJSON(jsonObject.optJSONObject("header")),
                FeedTextContent.createFromJSON(jsonObject.optJSONObject("topBody")),
                FeedTextContent.createFromJSON(jsonObject.optJSONObject("middleBody")),
                FeedTextContent.createFromJSON(jsonObject.optJSONObject("buttonText")),
                FeedImageUrl.createFromJSON(jsonObject.optJSONObject("lowerBodyImgUrl")),
                FeedPromoColors.createFromJSON(jsonObject.optJSONObject("promoColors")),
                trialDetails
            )
        }
    }
}

/** An image of the feed in its light and dark variants (a missing dark one uses the light one). */
class FeedImageUrl(val lightUrl: String, val darkUrl: String) {
    companion object {
        fun createFromJSON(jsonObject: JSONObject?): FeedImageUrl? {
            if (jsonObject == null) return null
            val lightUrl = jsonObject.optString("lightUrl")
            return FeedImageUrl(lightUrl, jsonObject.optString("darkUrl", lightUrl))
        }
    }
}

/** The purchase screen's colours in light and dark mode; a colour the feed lacks is transparent. */
class FeedPromoColors(
    val gradient: List<Color>,
    val gradientDark: List<Color>,
    val buttonBorderPaint: Color,
    val buttonBorderDarkPaint: Color,
    val buttonPaint: Color,
    val buttonDarkPaint: Color,
    val trialButtonBorderPaint: Color,
    val trialButtonBorderDarkPaint: Color,
    val trialButtonPaint: Color,
    val trialButtonDarkPaint: Color,
) {
    companion object {
        fun createFromJSON(jsonObject: JSONObject?): FeedPromoColors {
            val json = jsonObject ?: JSONObject()
            fun color(key: String) = ServerMarketingFeed.parseColorStringToComposeColor(json.optString(key)) ?: Color.Transparent
            fun colors(key: String): List<Color> {
                val array = json.optJSONArray(key) ?: JSONArray()
                val list = (0 until array.length()).mapNotNull { ServerMarketingFeed.parseColorStringToComposeColor(array.optString(it)) }
                // A vertical gradient needs two colours: one colour is drawn flat, none is transparent.
                return when (list.size) {
                    0 -> listOf(Color.Transparent, Color.Transparent)
                    1 -> listOf(list[0], list[0])
                    else -> list
                }
            }
            return FeedPromoColors(
                colors("gradient"),
                colors("gradientDark"),
                color("buttonBorderPaint"),
                color("buttonBorderDarkPaint"),
                color("buttonPaint"),
                color("buttonDarkPaint"),
                color("trialButtonBorderPaint"),
                color("trialButtonBorderDarkPaint"),
                color("trialButtonPaint"),
                color("trialButtonDarkPaint")
            )
        }
    }
}
