package quabevio.melvovio.fragments.subscriptions.data

/**
 * The places in the app a subscription offer is shown from. [id] is the ordinal and travels in
 * the overview route; [buySource] is logged as "subscription_buy_source"; [location] names the
 * location's key in the marketing feed and its show/hide preference.
 */
enum class SubscriptionLocationsEnum(val buySource: String, val location: String) {
    UNKNOWN("unknown", "unknown"),
    MAIN_MENU("main_menu", "main_menu"),
    LIBRARY_BAR("library_bar", "library_bar"),
    RECOMMENDED("recommended", "recommended"),
    RESOURCE_GUIDE("resource_guide", "resource_guide"),
    STORE_HOME("store_home", "store_home"),
    FIRST_RUN("first_run", "first_run"),
    ACCOUNT_DETAILS("account_details", "account_details"),
    EXPIRATION_WARNING("expiration_warning", "expiration_warning"),
    POST_ENDOWMENT("post_endowment", "post_endowment"),
    URL("url", "url");

    val id: Int
        get() = ordinal

    companion object {
        /**
         * Throws IndexOutOfBoundsException for an id that is no ordinal.
         */
        fun getEnumFromId(id: Int): SubscriptionLocationsEnum {
            return values()[id]
        }

        /**
         * A missing or unknown buy source gives UNKNOWN.
         */
        fun getEnumFromBuySourceString(buySource: String?): SubscriptionLocationsEnum {
            return values().firstOrNull { it.buySource == buySource } ?: UNKNOWN
        }
    }
}
