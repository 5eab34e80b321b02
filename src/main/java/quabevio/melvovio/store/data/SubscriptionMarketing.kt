/*
 * Subscription marketing row read with org.json rather than Gson: the companion, acting as
 * IStoreRowParser, inspects the display field and builds a row with the matching DisplayType.
 */
package quabevio.melvovio.store.data

import org.json.JSONObject

class SubscriptionMarketing(val displayType: DisplayType): IStoreRow {
    enum class DisplayType {
        LibraryBar,
        ResourceGuide
    }

    companion object: IStoreRowParser {
        override fun parseRow(jsonRow: JSONObject): IStoreRow? {
            // optString returns an empty string when display is absent, so such rows reach the
            // else branch.
            val display = jsonRow.optString("display")
            return when {
                display.equals("library_bar", true) -> {
                    SubscriptionMarketing(DisplayType.LibraryBar)
                }

                display.equals("resource_guide", true) -> {
                    SubscriptionMarketing(DisplayType.ResourceGuide)
                }

                else -> {
                    // Any other display value, compared without case, yields no row.
                    null
                }
            }
        }
    }
}
