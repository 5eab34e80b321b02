/*
 * Builds navigation route strings for the store screens. Each subclass carries a fixed base route,
 * and screens that need data add a withArgs function that appends path segments and a query part
 * to that base. The const values hold argument key names: urlParams becomes the query key, and
 * productIds is passed to toNavArgs. Free-text values such as URLs are URL-encoded so they stay in
 * one segment, and blank source values become null first. Building the product page route also
 * logs an analytics event.
 */
package quabevio.melvovio.store.views.navigation

import quabevio.melvovio.common.toNavArgs
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.repos.StoreRepo
import core.otFoundation.analytics.AnalyticsParam
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

sealed class StoreScreenRoutes(val route: String) {
    data object StoreHomeScreen : StoreScreenRoutes("store_home_screen")
    data object StoreSearchScreen : StoreScreenRoutes("store_search_screen")
    data object StoreRecommendedScreen : StoreScreenRoutes("store_recommended_screen")
    data object StoreWishlistScreen : StoreScreenRoutes("store_wishlist_screen")
    data object StoreAccountScreen : StoreScreenRoutes("store_account_screen")
    data object StoreCategoriesListScreen : StoreScreenRoutes("store_categories_list_screen")

    data object StoreWhatsIncludedScreen : StoreScreenRoutes("store_whats_included_screen") {
        const val productId = "productId"

        /**
         * Appends the id as one path segment, e.g. productId 42 gives
         * store_whats_included_screen/42.
         */
        fun withArgs(productId: Long): String {
            return "$route/$productId"
        }
    }

    data object StoreProductIdsListPage : StoreScreenRoutes("store_product_id_list_page") {
        const val productIds = "productIds"
        const val storeDetailSourceId = "storeDetailSourceId"
        const val storeDetailSource = "storeDetailSource"

        fun withArgs(
            productIdsList: List<Long>,
            storeDetailSource: String,
            storeDetailSourceId: String?
        ): String {
            // A blank source becomes null, and interpolation writes the literal text null as the
            // segment, so "" and a null id give route/null/null?... and both slots are still
            // filled.
            val validStoreDetailSource = storeDetailSource.ifBlank { null }
            val validStoreDetailSourceId = storeDetailSourceId.takeUnless { it.isNullOrBlank() }
            // The id list goes in the query part that toNavArgs builds under the productIds key.
            return "$route/${validStoreDetailSource}/$validStoreDetailSourceId?${
                productIdsList.toNavArgs(
                    productIds
                )
            }"
        }
    }

    data object StoreProductPage : StoreScreenRoutes("store_product_page_screen") {
        const val productId = "productId"
        const val productFormEnum = "productFormEnum"
        const val productPageTypeEnum = "productPageTypeEnum"
        const val storeDetailSourceId = "storeDetailSourceId"
        const val storeDetailSource = "storeDetailSource"
        const val urlParams = "url_params"

        fun withArgs(
            productId: Long,
            productFormEnum: ProductFormEnum,
            productPageTypeEnum: ProductPageTypeEnum,
            storeDetailSource: String,
            storeDetailSourceId: String?,
            urlParamsOptional: String? = null
        ): String {
            // Every call logs select_product before building the route, so computing a route
            // string also records a selection; page_type gets the raw storeDetailSource, not the
            // blank-to-null value.
            AnalyticsDelegate.logEvent(
                "store",
                "select_product",
                AnalyticsParam("page_type", storeDetailSource),
                AnalyticsParam(
                    "store_button_source",
                    StoreRepo.getStoreButtonSource()
                ),
                AnalyticsParam(
                    "store_button_source_id",
                    StoreRepo.getStoreButtonSourceId().orEmpty()
                ),
                AnalyticsParam("product_id", productId),
            )
            // Encoding keeps the parameters in a single query value; with none, the key is still
            // written with an empty value, giving ?url_params=.
            val encodedUrl = if (urlParamsOptional != null) {
                URLEncoder.encode(urlParamsOptional, StandardCharsets.UTF_8.name())
            } else ""
            val validStoreDetailSource = storeDetailSource.ifBlank { null }
            val validStoreDetailSourceId = storeDetailSourceId.takeUnless { it.isNullOrBlank() }

            // The path order is id, form type, page type id, source, source id; the route pattern
            // that reads these arguments must list them in this order.
            return "$route/$productId/${productFormEnum.type}/${productPageTypeEnum.id}/$validStoreDetailSource/$validStoreDetailSourceId?$urlParams=$encodedUrl"
        }
    }

    data object StoreProductListPage : StoreScreenRoutes("store_product_list_page") {
        const val url = "url"
        const val fromSaleBanner = "fromSaleBanner"
        const val storeDetailSourceId = "storeDetailSourceId"
        const val storeDetailSource = "storeDetailSource"
        const val urlParams = "url_params"

        fun withArgs(
            productListUrl: String,
            fromSaleBanner: Boolean,
            storeDetailSource: String,
            storeDetailSourceId: String?,
            urlParamsOptional: String?
        ): String {
            // Encoding keeps the URL's slashes from splitting the path, e.g. "a b/c" becomes
            // "a+b%2Fc" in one segment.
            val encodedProductListUrl =
                URLEncoder.encode(productListUrl, StandardCharsets.UTF_8.name())
            val encodedUrlParams = if (urlParamsOptional != null) {
                URLEncoder.encode(urlParamsOptional, StandardCharsets.UTF_8.name())
            } else ""
            val validStoreDetailSource = storeDetailSource.ifBlank { null }
            val validStoreDetailSourceId = storeDetailSourceId.takeUnless { it.isNullOrBlank() }
            return "$route/$encodedProductListUrl/$fromSaleBanner/$validStoreDetailSource/$validStoreDetailSourceId?$urlParams=$encodedUrlParams"
        }
    }
}
