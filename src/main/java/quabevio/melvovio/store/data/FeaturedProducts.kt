/*
 * Builds a store row of featured products from a JSON object, keeping its title, a "see all" URI
 * and the product items that parse.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import java.net.URI
import java.net.URISyntaxException
import org.json.JSONException
import org.json.JSONObject

class FeaturedProducts(
        val title: String,
        val seeAllTarget: URI,
        val items: List<Product>): IStoreRow {

    companion object: IStoreRowParser {
        /**
         * A missing key makes getString or getJSONArray throw JSONException, and a malformed
         * see_all_target makes URI throw; both are logged and end in null.
         */
        override fun parseRow(jsonRow: JSONObject): IStoreRow? {
            try {
                val title = jsonRow.getString("title")
                val seeAllTarget = URI(jsonRow.getString("see_all_target"))
                val items = jsonRow.getJSONArray("items")

                // An empty items array gives no row, but a non-empty array whose items are all
                // skipped still gives a row with an empty list.
                if(items.length() == 0) {
                    return null
                }

                val products = mutableListOf<Product>()

                // With three items where one is not an object, the row holds two products.
                for(i in 0..items.length() - 1) {
                    // An item that is not a JSON object, or that createFromJson rejects, is skipped.
                    products.add(Product.createFromJson(items.get(i) as? JSONObject ?: continue) ?: continue)
                }

                return FeaturedProducts(title!!, seeAllTarget, products)

            } catch (ex: JSONException) {
                CrashlyticsDelegate.logException(ex)
                ex.printStackTrace()
            } catch (ex: URISyntaxException) {
                CrashlyticsDelegate.logException(ex)
                ex.printStackTrace()
            }

            return null
        }
    }
}
