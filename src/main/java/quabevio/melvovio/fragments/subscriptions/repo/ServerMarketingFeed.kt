package quabevio.melvovio.fragments.subscriptions.repo

import androidx.annotation.WorkerThread
import androidx.compose.ui.graphics.Color
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import unnamed.ServiceUrls

/**
 * Reads the marketing feeds served by the store feed host, and the colour strings they carry.
 */
object ServerMarketingFeed {

    private val FEATURE_FEED_URL get() = ServiceUrls.buildUrl("www.", "store-feed.example", "/store/br5/app/json/store/", "feature_marketing")

    /** The last feature feed fetched; empty until a request succeeds. */
    @Volatile
    var featureFeed: FeatureMarketingFeed = FeatureMarketingFeed()
        private set

    /**
     * Parses "#RRGGBB" or "#AARRGGBB" (the '#' is optional) into a colour; anything else gives
     * null.
     */
    fun parseColorStringToComposeColor(colorString: String?): Color? {
        val hex = colorString?.trim()?.removePrefix("#") ?: return null
        if (hex.length != 6 && hex.length != 8) return null
        val value = hex.toLongOrNull(16) ?: return null
        return if (hex.length == 6) Color(0xFF000000 or value) else Color(value)
    }

    /**
     * Blocking request for the feature marketing feed (run it off the main thread). A failed
     * request or an unreadable answer keeps the last feed and returns it.
     */
    @WorkerThread
    fun requestFeatureFeed(): FeatureMarketingFeed {
        try {
            val request = Request.Builder().url(FEATURE_FEED_URL).post(FormBody.Builder().build()).build()
            OkHttpClient().newCall(request).execute().use { response ->
                val body = response.body?.string()
                if (response.isSuccessful && body != null) {
                    featureFeed = FeatureMarketingFeed.createFromJSON(JSONObject(body))
                }
            }
        } catch (e: java.io.IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return featureFeed
    }
}
