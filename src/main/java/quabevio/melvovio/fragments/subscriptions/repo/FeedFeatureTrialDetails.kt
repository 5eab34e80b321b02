/*
 * Builds trial details from an optional JSON object: button text, trial length in days, and light
 * and dark text colors; the private constructor leaves createFromJSON as the only way to create
 * one.
 */
package quabevio.melvovio.fragments.subscriptions.repo

import org.json.JSONObject

data class FeedFeatureTrialDetails
private constructor(
    val trialButtonText : String,
    val trialLengthDays: Int,
    val textColor: androidx.compose.ui.graphics.Color?,
    val textDarkColor: androidx.compose.ui.graphics.Color?
)
{




    companion object{
        fun createFromJSON(trialJSON: JSONObject?) : FeedFeatureTrialDetails?
        {
            // Null input gives null, meaning no trial.
            if(trialJSON == null) return null;

            val trialButtonText = trialJSON.optString("trialButtonText")

            // A missing trialLengthDays reads as 0.
            val trialLengthDays = trialJSON.optInt("trialLengthDays")

            val colorString = trialJSON.optString("textColor")
            // Both colors are parsed without checking that their keys are present, unlike
            // FeedTextContent.
            val colorObject = ServerMarketingFeed.parseColorStringToComposeColor(colorString)
            val darkColorString = trialJSON.optString("textDarkColor")
            val darkColorObject = ServerMarketingFeed.parseColorStringToComposeColor(darkColorString)

            return FeedFeatureTrialDetails(
                trialButtonText,
                trialLengthDays,
                colorObject,
                darkColorObject
            )

        }

    }
}
