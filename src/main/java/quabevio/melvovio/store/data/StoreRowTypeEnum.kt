/*
 * Maps row type keys to constants; fromString matches keys ignoring case and falls back to UNKNOWN
 * for null or unmatched input.
 */
package quabevio.melvovio.store.data

enum class StoreRowTypeEnum(val key: String) {
    CAROUSEL("carousel"),
    SUBSCRIPTION_MARKETING("subscription_marketing"),
    FEATURED_PRODUCTS("featured_products"),
    PRODUCT_LIST("product_list"),
    MEDIUM_ADS("medium_ads"),
    UNKNOWN("unknown");

    companion object {
        fun fromString(value: String?): StoreRowTypeEnum {
            return if (value == null)
                UNKNOWN
            else {
                // "Product_List" matches PRODUCT_LIST, while "banner" matches nothing and yields
                // UNKNOWN.
                entries.firstOrNull { it.key.equals(value, true) } ?: UNKNOWN
            }
        }
    }
}
