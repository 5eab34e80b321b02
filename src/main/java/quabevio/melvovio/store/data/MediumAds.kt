/*
 * Builds a store row of medium ads from a JSON object whose "items" array holds objects with
 * image_url, target and title strings. The companion parser walks every item, trims each string
 * and turns the two links into URI values. An item with a missing key or a bad link is logged and
 * skipped, and parsing goes on with the next item. The ad type is shared with MediumAdsThreeItems.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import java.net.URI
import java.net.URISyntaxException
import org.json.JSONException
import org.json.JSONObject

class MediumAds(val mediumAds: List<MediumAdsThreeItems.MediumAd>) : IStoreRow {

    companion object : IStoreRowParser {
        override fun parseRow(jsonRow: JSONObject): IStoreRow? {
            val items = jsonRow.optJSONArray("items")
            // A missing or empty array gives null, but a non-empty array whose items all fail
            // still gives a MediumAds with an empty list.
            if (items == null || items.length() == 0) {
                return null
            }
            val mediumAds: MutableList<MediumAdsThreeItems.MediumAd> = ArrayList()
            for (index in 0 until items.length()) {
                val item: JSONObject = items.get(index) as JSONObject
                try {
                    val ad = MediumAdsThreeItems.MediumAd(
                        imageUrl = URI(item.getString("image_url").trim()),
                        target = URI(item.getString("target").trim()),
                        title = item.getString("title").trim())
                    mediumAds.add(ad)
                } catch (jsonException: JSONException) {
                    CrashlyticsDelegate.logException(jsonException)
                    jsonException.printStackTrace()
                } catch (e: URISyntaxException) {
                    CrashlyticsDelegate.logException(e)
                    e.printStackTrace()
                }
            }
            return MediumAds(mediumAds)
        }
    }
}
