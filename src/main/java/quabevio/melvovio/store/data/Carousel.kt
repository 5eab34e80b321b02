/*
 * Builds a store carousel row from a JSON object whose "items" array holds image URL and target
 * pairs, and returns null when the row cannot be used.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import java.net.URI
import java.net.URISyntaxException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Carousel (val items: List<CarouselItem>) : IStoreRow {
    companion object : IStoreRowParser {
        /**
         * Each item needs string "image_url" and "target" keys, which are trimmed before use, and
         * the target must parse as a URI.
         */
        override fun parseRow(jsonRow: JSONObject): IStoreRow? {
            try {
                val carouselItems: JSONArray = jsonRow.getJSONArray("items")
                // An empty "items" array skips the loop and ends in the null return, so no empty
                // carousel is ever built.
                if (carouselItems.length() != 0) {
                    val items: ArrayList<CarouselItem> = ArrayList<CarouselItem>()
                    for (i in 0 until carouselItems.length()) {
                        val jo = carouselItems[i] as JSONObject
                        val imgUrl = jo.getString("image_url").trim()
                        val target = jo.getString("target").trim()
                        val uri = URI(target)
                        val carouselItem = CarouselItem(imgUrl, uri)
                        items.add(carouselItem)
                    }
                    return Carousel(items)
                }
            } catch (e: JSONException) {
                CrashlyticsDelegate.logException(e)
                e.printStackTrace()
            } catch (e: URISyntaxException) {
                CrashlyticsDelegate.logException(e)
                e.printStackTrace()
            }
            // Reached on an empty array or after a logged parse failure.
            return null
        }
    }
}
