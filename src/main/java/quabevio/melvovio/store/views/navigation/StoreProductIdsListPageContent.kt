/*
 * Shows a store product list built from a fixed set of product ids passed as navigation arguments.
 * invoke reads the ids and the two detail source values from the back stack entry. It builds a
 * StoreProductIdsListViewModel from them through its factory, collects its product list state and
 * renders StoreProductList with callbacks. Each callback either hands a product id to the host
 * through onOpenDocInMain or pushes another store route on navController, carrying the same detail
 * source values forward.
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
import quabevio.melvovio.store.viewModels.StoreProductIdsListViewModel
import quabevio.melvovio.store.viewModels.StoreProductIdsListViewModelFactory
import quabevio.melvovio.store.views.StoreProductList

class StoreProductIdsListPageContent(
    private val onBackPressed: () -> Unit,
    private val navController: NavHostController,
    private val onOpenDocInMain: (productId: Long) -> Unit
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Missing arguments become empty strings, so the routes built below always receive
        // non-null source values.
        val storeDetailSource = entry.arguments?.getString("storeDetailSource") ?: ""
        val storeDetailSourceId = entry.arguments?.getString("storeDetailSourceId") ?: ""
        // getLongArray gives a primitive LongArray, which toTypedArray boxes into the Array<Long>
        // the factory takes; an absent argument yields an empty array.
        val productIds = entry.arguments?.getLongArray("productIds")?.toTypedArray() ?: arrayOf()

        // viewModel returns the instance already held by the current ViewModelStoreOwner when
        // there is one, so the factory and its arguments only take effect on first creation.
        val vm: StoreProductIdsListViewModel = viewModel(
            factory = StoreProductIdsListViewModelFactory(
                productIds,
                storeDetailSource,
                storeDetailSourceId
            )
        )
        // Collection runs only while the lifecycle is at least STARTED, and each new state
        // recomposes this function.
        val stateModel by vm.productListStateModel.collectAsStateWithLifecycle()

        fun openProductFromList(productListItem: ProductListItem) {
            onOpenDocInMain(productListItem.productId)
        }

        fun navigateToProductPage(productListItem: ProductListItem) {
            // A null productForm is sent as UNKNOWN, and the page type is always DEFAULT from this
            // list.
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
            // The tap is logged before navigating, so it is recorded even if navigation fails.
            AnalyticsDelegate.logEvent("store", "tap_list_view_banner")
            // Opens the URL-based list page with the banner flag set to true and null for the URL
            // params.
            navController.navigate(
                StoreScreenRoutes.StoreProductListPage.withArgs(
                    bannerUrl,
                    true,
                    storeDetailSource,
                    storeDetailSourceId,
                    null
                )
            )
        }

        fun navigateToSearch() {
            navController.navigate(StoreScreenRoutes.StoreSearchScreen.route)
        }

        StoreProductList(
            stateModel,
            false,
            onBackPressed,
            { navigateToSearch() },
            { productListItem -> openProductFromList(productListItem) },
            { productListItem -> navigateToProductPage(productListItem) },
            { bannerUrl -> navigateToBannerList(bannerUrl) },
            false
        )
    }
}
