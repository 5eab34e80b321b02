/*
 * Parses one store row JSON object into a titled product list with a see-all URI; the companion
 * object acts as the row parser. Missing keys, wrong JSON types or a bad URI are logged and give
 * null, and so does an empty items array.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import java.net.URI
import java.net.URISyntaxException
import org.json.JSONException
import org.json.JSONObject

class ProductList(
    val title: String,
    val seeAllTarget: URI,
    val items: List<Product>
) : IStoreRow {

    companion object : IStoreRowParser {
        override fun parseRow(jsonRow: JSONObject): IStoreRow? {
            try {
                val title = jsonRow.getString("title")
                // A see_all_target string that is not a valid URI throws URISyntaxException, which
                // is caught below.
                val seeAllTarget = URI(jsonRow.getString("see_all_target"))
                val itemsArray = jsonRow.getJSONArray("items")

                // An empty items array makes the row parse to null rather than to an empty list.
                if (itemsArray.length() != 0) {
                    val mutableListProduct = mutableListOf<Product>()
                    (0 until itemsArray.length()).forEach {
                        val productJSON = itemsArray.get(it) as? JSONObject ?: return@forEach
                        // A non-object item or a null product is skipped,
                        // so one bad item does not fail the whole row.
                        val product = Product.createFromJson(productJSON) ?: return@forEach

                        mutableListProduct.add(product)
                    }

                    // The list can still be empty here if every item was skipped.
                    return ProductList(title!!, seeAllTarget, mutableListProduct)
                }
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
