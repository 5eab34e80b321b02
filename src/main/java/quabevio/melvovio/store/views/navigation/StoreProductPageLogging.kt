/*
 * Sends the analytics event for a product page being shown, combining the page's own source values
 * with the store button source held by StoreRepo.
 */
package quabevio.melvovio.store.views.navigation

import kotlinx.coroutines.CoroutineScope
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.store.repos.StoreRepo
import core.otFoundation.analytics.AnalyticsParam

/**
 * A null store button source id is logged as an empty string, and storeDetailSourceId is logged
 * under the product_detail_source_id key.
 */
internal fun showProductPage(productId: Long, storeDetailSource: String, storeDetailSourceId: String) {
    AnalyticsDelegate.logEvent(
        "store",
        "show_product_page",
        AnalyticsParam("product_id", productId),
        AnalyticsParam("store_button_source", StoreRepo.getStoreButtonSource()),
        AnalyticsParam("store_button_source_id", StoreRepo.getStoreButtonSourceId() ?: ""),
        AnalyticsParam("store_detail_source", storeDetailSource),
        AnalyticsParam("product_detail_source_id", storeDetailSourceId)
    )
}

/**
 * The product page's LaunchedEffect block: logs that the page was shown, once per entry.
 */
fun productPageLoadEffect(productId: Long, storeDetailSource: String, storeDetailSourceId: String): suspend CoroutineScope.() -> Unit = {
    showProductPage(productId, storeDetailSource, storeDetailSourceId)
}
