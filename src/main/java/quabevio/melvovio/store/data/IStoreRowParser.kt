/*
 * Contract for turning one JSON row into a store row.
 */
package quabevio.melvovio.store.data

import org.json.JSONException
import org.json.JSONObject

interface IStoreRowParser {
    /**
     * May return null or throw JSONException for unusable input.
     */
    @Throws(JSONException::class)
    fun parseRow(jsonRow: JSONObject): IStoreRow?
}
