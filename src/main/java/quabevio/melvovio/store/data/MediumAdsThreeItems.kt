/*
 * Parses a store row that must hold exactly three medium ads, taken from the "items" array of a
 * JSON object. Each item's image_url, target and title are read and trimmed, and the links are
 * parsed as URI values. A missing key or bad link is logged and that item is dropped. The row is
 * built only if all three items parse, so callers get either three ads or null.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import java.net.URI
import java.net.URISyntaxException
import org.json.JSONException
import org.json.JSONObject

class MediumAdsThreeItems(val mediumAds: List<MediumAd>) : IStoreRow {

    companion object : IStoreRowParser {
        override fun parseRow(jsonRow: JSONObject): IStoreRow? {
            val items = jsonRow.optJSONArray("items")
            if (items == null || items.length() !=3) {
                return null
            }
            val mediumAds: MutableList<MediumAd> = ArrayList()
            for (index in 0 until 3) {
                val item: JSONObject = items.get(index) as JSONObject
                try {
                    val ad = MediumAd(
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

            // Example: if the second item has an unparsable target, only two ads are kept and null
            // is returned.
            return if (mediumAds.size == 3) {
                MediumAdsThreeItems(mediumAds)
            } else {
                null
            }
        }
    }

    class MediumAd(
        val imageUrl: URI,
        val target: URI,
        val title: String)
}
