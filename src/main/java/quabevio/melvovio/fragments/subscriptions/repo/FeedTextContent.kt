/*
 * Converts a JSON text object into text with an alternative string, decorations and optional light
 * and dark colors. Colors are parsed only when their keys are present, decorations are collected
 * from an array, and the whole object is discarded when text is missing.
 */
package quabevio.melvovio.fragments.subscriptions.repo

import androidx.compose.ui.graphics.Color
import org.json.JSONObject

class FeedTextContent private constructor(val text: String, val altText: String, val textDecorations: Collection<FeedTextDecoration>, val textColor: Color?, val textDarkColor: Color?) {

    companion object {
        fun createFromJSON(jsonObject: JSONObject?) : FeedTextContent? {
            if (jsonObject == null) return null;

            //required
            val text = jsonObject.optString("text","error")
            // alt-text falls back to the main text, so both fields always hold a string.
            val altText = jsonObject.optString("alt-text",text)
            val colorString = jsonObject.optString("textColor","")
            val darkModeColorString = jsonObject.optString("textDarkColor","")
            var colorValue: Color? = null;
            if(colorString != "")
            {
                colorValue = ServerMarketingFeed.parseColorStringToComposeColor(colorString)
            }
            var darkModeColorValue: Color? = null;
            if(darkModeColorString != "")
            {
                darkModeColorValue = ServerMarketingFeed.parseColorStringToComposeColor(darkModeColorString)
            }
            val textDecorationsDescription = mutableListOf<FeedTextDecoration>()

            val textDecorationsArray = jsonObject.optJSONArray("textDecorations")
            if(textDecorationsArray != null) {
                // getJSONObject throws if an array element is not an object, which aborts the
                // whole parse.
                for (index in 0..textDecorationsArray.length() - 1) {
                    val textDecorationJSON = textDecorationsArray.getJSONObject(index)
                    val textDecoration =
                        FeedTextDecoration.createFromJSON(textDecorationJSON)
                    // Decorations rejected by FeedTextDecoration are dropped silently, and the
                    // rest are kept.
                    if (textDecoration != null) {
                        textDecorationsDescription.add(textDecoration)
                    }
                }
            }

            // The error sentinel marks a missing text key, so a literal text of error also returns
            // null.
            return if(text == "error") null else FeedTextContent(text,altText,textDecorationsDescription,colorValue,darkModeColorValue)

        }
    }
}
