/*
 * Enumerates analytics source pages; each constant carries a lowercase snake-case analyticsName
 * that matches its constant name.
 */
package quabevio.melvovio.iap.data

enum class AnalyticSourcePageEnum(val analyticsName: String) {
    UNKNOWN("unknown"),
    FEATURES("features"),
    URL("url"),
    RECOMMENDED("recommended"),
    NATIVE_HOME("native_home"),
    PRODUCT_DETAIL("product_detail"),
    PRODUCT_LIST("product_list"),
    WISHLIST("wishlist"),
    FIRST_RUN("first_run"),
    STORE_ITEM("store_item"),
    BANNER("banner"),
    LIBRARY("library")
}
