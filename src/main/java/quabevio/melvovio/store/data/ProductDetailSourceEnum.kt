/*
 * Lists the places a product detail view can be opened from, and each one carries the fixed string
 * that names that origin in analytics. fromAnalyticName reverses the mapping, so a name kept or
 * passed as a string can be turned back into the enum value.
 */
package quabevio.melvovio.store.data

/* Used to provide an origin for
 * a product detail view.
 */
enum class ProductDetailSourceEnum(val analyticName: String) {
    LIBRARY_BOOKSET_STORE_ITEM("library_bookset_store_item"),
    LIBRARY_WISHLIST_SALE_NOTIFICATION("library_wishlist_sale_notification"),
    LIBRARY_STORE_ITEM("library_store_item"),
    STORE_RECOMMENDED_LIST ("store_recommended_list"),
    LIBRARY_RECOMMENDED_LIST ("library_recommended_list"),
    MISSING_PRODUCT_IN_USER_ACTIVITY("missing_product_in_user_activity"),
    BURGER_MENU_STORE_PREVIEW("burger_menu_store_preview"),
    PULL_MESSAGE_URL("pull_message_url"),
    FULLPAGE_AD("fullpage_ad"),
    STORE_BOOKSET_VOLUMES_LIST("store_bookset_volumes_list"),
    STORE_LIST("store_list"),
    STORE_CATEGORY("store_category"),
    STORE_AUTHOR("store_author"),
    STORE_PUBLISHER("store_publisher"),
    STORE_SEARCH("store_search"),
    STORE_PURCHASED("store_purchased"),
    STORE_PRODUCT_ARRAY("store_product_array"),
    STORE_PRODUCT_OTHER_FORMS("store_product_other_forms"),
    STORE_PRODUCT_BOOKSET_PREVIEW("store_product_bookset_preview"),
    STORE_PRODUCT_BOOKSET_VOLUME("store_product_bookset_volume"),
    STORE_PRODUCT_DESCRIPTION_LINK("store_product_description_link"),
    STORE_PRODUCT_RECOMMENDED("store_product_recommended"),
    STORE_WISHLIST("store_wishlist"),
    STORE_HOME_PRODUCT_LIST("store_home_product_list"),
    STORE_HOME_CAROUSEL_ITEM("store_home_carousel_item"),
    STORE_HOME_MEDIUM_AD("store_home_medium_ad"),
    STORE_HOME_BUY_BUTTON("store_home_buy_button"),
    GIVEAWAY_LINK("giveaway_link"),
    ANNOTATION_MISSING_PRODUCT("annotation_missing_product"),  // annotation link to missing product
    /**
     * fromAnalyticName matches this entry only by the exact string resume_incomplete_puchase,
     * spelled as it is here.
     */
    RESUME_INCOMPLETE_PUCHASE("resume_incomplete_puchase"),
    TEXT_VIEW_LOAD_ERROR("text_view_load_error"),
    READING_PLAN_LISTEN_WITH_AUDIO("reading_plan_listen_with_audio"),
    /**
     * The analytic name leaves out the "plan" part that the constant's name has, so a lookup must
     * use reading_template_devotional.
     */
    READING_PLAN_TEMPLATE_DEVOTIONAL("reading_template_devotional"),
    APP_NOTIFICATION("app_notification"),
    FIRST_RUN("first_run"),
    RESOURCE_GUIDE_STORE_ITEM("resource_guide_store_item");

    companion object {
        /**
         * Scans all values in order and compares analyticName exactly, case included; a null or
         * unmatched name gives null. Example: "store_search" returns STORE_SEARCH, while
         * "Store_Search" returns null.
         */
        fun fromAnalyticName(name: String?): ProductDetailSourceEnum? {
            name?.let { safeName ->
                for (value in ProductDetailSourceEnum.values()) {
                    if (value.analyticName == safeName) {
                        return value
                    }
                }
            }
            return null
        }
    }
}
