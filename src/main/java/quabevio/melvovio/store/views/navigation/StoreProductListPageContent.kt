/*
 * Shows a store product list whose contents come from a URL passed as a navigation argument, plus
 * optional URL parameters. invoke reads and URL-decodes those arguments and builds a
 * StoreProductListViewModel from them through its factory. It then collects the view model's
 * product list state and renders StoreProductList with callbacks. The callbacks hand a product id
 * to the host or push a product, banner list or search route, passing the detail source values on
 * unchanged.
 */
package quabevio.melvovio.store.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.viewModels.StoreProductListViewModel
import quabevio.melvovio.store.viewModels.StoreProductListViewModelFactory
import quabevio.melvovio.store.views.StoreProductList
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class StoreProductListPageContent(
    private val onBackPressed: () -> Unit,
    private val navController: NavHostController,
    private val onOpenDocInMain: (productId: Long) -> Unit
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val url = entry.arguments?.getString("url") ?: ""
        // Bundle.getBoolean already returns false for a missing key, so the elvis only covers a
        // null arguments bundle.
        val fromSaleBanner = entry.arguments?.getBoolean("fromSaleBanner") ?: false
        val storeDetailSource = entry.arguments?.getString("storeDetailSource") ?: ""
        val storeDetailSourceId = entry.arguments?.getString("storeDetailSourceId") ?: ""
        val urlParams = entry.arguments?.getString("url_params") ?: ""

        // URLDecoder.decode turns %XX escapes into UTF-8 characters and '+' into a space, so
        // "a%2Fb+c" becomes "a/b c"; a malformed escape such as a lone '%' throws
        // IllegalArgumentException. Empty arguments skip decoding and stay empty.
        val decodedUrl = if (url.isNotEmpty()) {
            URLDecoder.decode(url, StandardCharsets.UTF_8.name())
        } else ""

        val decodedUrlParams = if (urlParams.isNotEmpty()) {
            URLDecoder.decode(urlParams, StandardCharsets.UTF_8.name())
        } else ""

        // The factory receives the decoded values. Because viewModel reuses an existing instance
        // for the same owner, these values only apply when the view model is first created.
        val vm: StoreProductListViewModel = viewModel(
            factory = StoreProductListViewModelFactory(
                decodedUrl,
                decodedUrlParams,
                storeDetailSource,
                storeDetailSourceId
            )
        )
        val stateModel by vm.productListStateModel.collectAsStateWithLifecycle()

        fun openProductFromList(productListItem: ProductListItem) {
            onOpenDocInMain(productListItem.productId)
        }

        fun navigateToProductPage(productListItem: ProductListItem) {
            // A null productForm is sent as UNKNOWN, and the page type is always DEFAULT.
            navController.navigate(
                StoreScreenRoutes.StoreProductPage.withArgs(
                    productListItem.productId,
                    productListItem.productForm ?: ProductFormEnum.UNKNOWN,
                    ProductPageTypeEnum.DEFAULT,
                    storeDetailSource,
                    storeDetailSourceId
                )
            )
        }

        fun navigateToBannerList(bannerUrl: String) {
            AnalyticsDelegate.logEvent("store", "tap_list_view_banner")
            // The banner flag is always true here, and the params passed on are the raw argument
            // value rather than decodedUrlParams.
            navController.navigate(
                StoreScreenRoutes.StoreProductListPage.withArgs(
                    bannerUrl,
                    true,
                    storeDetailSource,
                    storeDetailSourceId,
                    urlParams
                )
            )
        }

        fun navigateToSearch() {
            navController.navigate(StoreScreenRoutes.StoreSearchScreen.route)
        }

        // Here fromSaleBanner comes from the route, and unlike the ids list page the eighth
        // argument is left out.
        StoreProductList(
            stateModel,
            fromSaleBanner,
            onBackPressed,
            { navigateToSearch() },
            { productListItem -> openProductFromList(productListItem) },
            { productListItem -> navigateToProductPage(productListItem) },
            { bannerUrl -> navigateToBannerList(bannerUrl) }
        )
    }
}
