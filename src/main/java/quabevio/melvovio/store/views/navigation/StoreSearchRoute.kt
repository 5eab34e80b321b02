/*
 * Hosts the store search screen in the navigation graph by rendering StoreSearchView from the
 * search view model's state and turning the view's callbacks into actions. Opening a product
 * passes its id to onOpenDocInMain. Asking for details pushes the product page route with the
 * product's form and the store-search source name.
 */
package quabevio.melvovio.store.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.viewModels.StoreSearchViewModel
import quabevio.melvovio.store.views.StoreSearchView

class StoreSearchRoute(
    private val onBackPressed: () -> Unit,
    private val onOpenDocInMain: (productId: Long) -> Unit,
    private val navController: NavHostController
) {
    @Composable
    fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // Keyed on Unit, so the block runs once when this route enters composition and is not
        // restarted by recompositions.
        LaunchedEffect(Unit, block = searchOpenedEffect())
        val viewModel = viewModel<StoreSearchViewModel>()
        // Collection pauses while the lifecycle is below STARTED, and reading state.value makes
        // the view recompose on each new state.
        val state = viewModel.stateModel.collectAsStateWithLifecycle()
        StoreSearchView(
            stateModel = state.value,
            onBackPressed = onBackPressed,
            onOpenProduct = { onOpenDocInMain(it.productId) },
            onNavigateToProductDetails = { navigateToProductFromSearch(navController, it) }
        )
    }

    companion object {
        private fun navigateToProductFromSearch(
            navController: NavHostController,
            productListItem: ProductListItem
        ) {
            val productId = productListItem.productId
            val productForm = productListItem.productForm
            // A product with no form is sent as ProductFormEnum.UNKNOWN, so the route always gets
            // a non-null form, and the page type is always DEFAULT.
            navController.navigate(
                StoreScreenRoutes.StoreProductPage.withArgs(
                    productId = productId,
                    productFormEnum = productForm ?: ProductFormEnum.UNKNOWN,
                    productPageTypeEnum = ProductPageTypeEnum.DEFAULT,
                    ProductDetailSourceEnum.STORE_SEARCH.analyticName,
                    null
                )
            )
        }
    }
}
