/*
 * Builds the store home destination: invoke resolves a StoreHomeViewModel from the current
 * ViewModelStoreOwner and asks it to recheck login on every resume. It then collects its state and
 * renders StoreHomeView. The view's callbacks either open search, forward a product id to
 * onOpenDocInMain, or navigate to a product page with the form, source and parent id the view
 * supplies. finish is passed through unchanged.
 */
package quabevio.melvovio.store.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.views.StoreHomeView

/**
 * Content of the store home destination.
 */
class StoreHomeComposable(
    private val navController: NavHostController,
    private val onOpenDocInMain: (Long) -> Unit,
    private val finish: () -> Unit,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // This throws if the composition has no ViewModelStoreOwner, because the view model below
        // cannot be created without one.
        val viewModelStoreOwner = androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner.current
            ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        
        // The owner's default creation extras are forwarded when it has them; otherwise empty
        // extras are used.
        val factoryExtras = if (viewModelStoreOwner is androidx.lifecycle.HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            androidx.lifecycle.viewmodel.CreationExtras.Empty
        }
        
        // Because no key or factory is given, the same StoreHomeViewModel instance comes back for
        // this owner on every recomposition.
        val storeViewModel: quabevio.melvovio.store.viewModels.StoreHomeViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
            viewModelStoreOwner = viewModelStoreOwner,
            key = null,
            factory = null,
            extras = factoryExtras
        )

        // The effect is keyed on the view model, so it restarts only if a different instance
        // appears. recheckLogin runs on the first resume and again after each pause, for example
        // when returning from another screen.
        LifecycleResumeEffect(storeViewModel) {
            // Recheck login status each time the effect is resumed
            storeViewModel.recheckLogin()
            // The block must return this result, and there is nothing to undo on pause or dispose.
            onPauseOrDispose {}
        }
        
        // State is read with lifecycle awareness, so no updates are collected while the screen is
        // stopped.
        val storeStateModel by storeViewModel.stateModel.collectAsStateWithLifecycle()
        
        // Unlike the account screen, the product-page callback takes the form, source and parent
        // product id from the view. The parent id becomes storeDetailSourceId, so a product opened
        // from within another one records where it came from.
        StoreHomeView(
            storeStateModel,
            { openSearch(navController) },
            { forwardProductId(onOpenDocInMain, it) },
            { productId, productForm, sourceDetail, parentProductId ->
                navController.navigate(
                    StoreScreenRoutes.StoreProductPage.withArgs(
                        productId = productId,
                        productFormEnum = productForm,
                        productPageTypeEnum = ProductPageTypeEnum.DEFAULT,
                        storeDetailSource = sourceDetail,
                        storeDetailSourceId = parentProductId,
                    )
                )
            },
            finish
        )
    }

    companion object {
        fun openSearch(
            navController: NavHostController,
        ) {
            navController.navigate(StoreScreenRoutes.StoreSearchScreen.route)
        }

        /**
         * This passes only the item's product id to the host callback; the item's other fields are
         * not used.
         */
        fun forwardProductId(
            onOpenDocInMain: (Long) -> Unit,
            item: ProductListItem,
        ) {
            onOpenDocInMain(item.productId)
        }
    }
}
