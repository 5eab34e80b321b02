/*
 * Builds the store account destination: invoke resolves a StoreAccountViewModel from the
 * composition's ViewModelStoreOwner, collects its state with lifecycle awareness and passes it to
 * StoreAccountView together with three callbacks. The companion helpers carry out those callbacks
 * by opening the search route, navigating to a product page, or handing a product id to
 * onOpenDocInMain. The constructor's navController and onOpenDocInMain are used only through these
 * helpers. invoke must run inside a composition that provides a ViewModelStoreOwner.
 */
package quabevio.melvovio.store.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.views.StoreAccountView

/**
 * Content of the store account destination.
 */
class StoreAccountComposable(
    private val finish: () -> Unit,
    private val navController: NavHostController,
    private val onOpenDocInMain: (Long) -> Unit,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // With no owner in the composition this throws instead of continuing, because the view
        // model cannot be scoped without one.
        val viewModelStoreOwner = androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner.current
            ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        
        // Owners that supply default creation extras pass them on so the default factory can build
        // the view model. Any other owner gets empty extras.
        val factoryExtras = if (viewModelStoreOwner is androidx.lifecycle.HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            androidx.lifecycle.viewmodel.CreationExtras.Empty
        }
        
        // With key and factory both null, the owner's default factory creates the view model once
        // per owner, and later recompositions get the same instance.
        val storeAccountViewModel: quabevio.melvovio.store.viewModels.StoreAccountViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
            viewModelStoreOwner = viewModelStoreOwner,
            key = null,
            factory = null,
            extras = factoryExtras
        )
        // Collection pauses while the lifecycle is below STARTED, and each new state value
        // recomposes the view.
        val storeAccountStateModel by storeAccountViewModel.stateModel.collectAsStateWithLifecycle()
        
        // The arguments are positional, so their order must match StoreAccountView's parameter
        // order.
        StoreAccountView(
            storeAccountStateModel,
            finish,
            { openSearch(navController) },
            { forwardProductId(onOpenDocInMain, it) },
            { openProductPage(navController, it) }
        )
    }

    companion object {
        fun openSearch(
            navController: NavHostController,
        ) {
            navController.navigate(StoreScreenRoutes.StoreSearchScreen.route)
        }

        fun openProductPage(
            navController: NavHostController,
            item: ProductListItem,
        ) {
            // A null product form falls back to UNKNOWN. The source is always the store-purchased
            // analytic name with no source id, whichever item is opened.
            navController.navigate(
                StoreScreenRoutes.StoreProductPage.withArgs(
                    item.productId,
                    productFormEnum = item.productForm ?: ProductFormEnum.UNKNOWN,
                    productPageTypeEnum = ProductPageTypeEnum.DEFAULT,
                    storeDetailSource = ProductDetailSourceEnum.STORE_PURCHASED.analyticName,
                    storeDetailSourceId = null,
                )
            )
        }

        /**
         * Only the product id crosses into onOpenDocInMain; the rest of the item is dropped.
         */
        fun forwardProductId(
            onOpenDocInMain: (Long) -> Unit,
            item: ProductListItem,
        ) {
            onOpenDocInMain(item.productId)
        }
    }
}
