/*
 * Hosts the wishlist screen by rendering StoreWishListView from the wishlist view model's state.
 * It reloads the list on each resume and, through WishListPauseOrDisposeResult, marks on-sale
 * items as shown when the screen pauses or leaves composition. Product taps push the product page
 * route tagged with the wishlist source name. The home action switches tabs through navToTab
 * rather than navController.
 */
package quabevio.melvovio.store.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.viewModels.WishListViewModel
import quabevio.melvovio.store.views.StoreWishListView

class WishlistRoute(
    private val navToTab: (destination: StoreTabsEnum) -> Unit,
    private val navController: NavHostController,
    private val finish: () -> Unit
) {
    @Composable
    fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val viewModel = viewModel<WishListViewModel>()
        // The state is unwrapped here, so stateModel is a plain snapshot for this composition, and
        // reading it makes this body recompose on each new state.
        val stateModel = viewModel.stateModel.collectAsStateWithLifecycle().value

        // the key stays the same across compositions, so the effect restarts only on resume
        LifecycleResumeEffect(key1 = viewModel) {
            // This runs on every resume, and the pause handler fires on every pause.
            // Each resume reloads the wishlist.
            viewModel.reloadWishListData()
            // The returned object is the pause-or-dispose handler paired with this resume, and it
            // calls the state model's onSaleItemsShown.
            WishListPauseOrDisposeResult(scope = this, stateModel = stateModel)
        }
        StoreWishListView(
            stateModel = stateModel,
            onNavigateToHomeTab = { navigateToHomeTab(navToTab) },
            onNavigateToProductDetails = {
                navigateToWishlistProduct(navController, it)
            },
            finish = finish
        )

    }

    companion object {
        private fun navigateToWishlistProduct(
            navController: NavHostController,
            it: ProductListItem
        ) {
            navController.navigate(
                StoreScreenRoutes.StoreProductPage.withArgs(
                    productId = it.productId,
                    it.productForm ?: ProductFormEnum.UNKNOWN,
                    ProductPageTypeEnum.DEFAULT,
                    ProductDetailSourceEnum.STORE_WISHLIST.analyticName,
                    null
                )
            )
        }

        private fun navigateToHomeTab(navToTab: (destination: StoreTabsEnum) -> Unit) {
            // Home is reached by a tab switch, not by pushing a route onto navController.
            navToTab(StoreTabsEnum.HOME)
        }
    }
}
