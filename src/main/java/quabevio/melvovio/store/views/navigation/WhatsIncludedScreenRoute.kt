/*
 * Hosts the screen that lists what a product includes. It reads the product id from the back stack
 * entry, builds the screen's view model for that id and renders WhatsIncludedScreen from its
 * state. Opening a document goes straight to onOpenDocInMain. Opening an item's details pushes the
 * product page route tagged with the bookset-volumes source name.
 */
package quabevio.melvovio.store.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.viewModels.WhatsIncludedScreenViewModel
import quabevio.melvovio.store.viewModels.WhatsIncludedScreenViewModelFactory
import quabevio.melvovio.store.views.WhatsIncludedScreen

class WhatsIncludedScreenRoute(
    private val onOpenDocInMain: (productId: Long) -> Unit,
    private val navController: NavHostController,
    private val onBackPressed: () -> Unit,
) {
    @Composable
    fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // Bundle.getLong gives 0 for a missing key, so -1 appears only when the entry has no
        // arguments bundle at all.
        val productId = navBackStackEntry.arguments?.getLong("productId") ?: -1L
        val factory = WhatsIncludedScreenViewModelFactory(productId)
        // The factory is used only when no instance exists yet for the current owner. Later
        // recompositions get the same view model, with the id it was first built with, even though
        // a new factory is made each time.
        val viewModel = viewModel<WhatsIncludedScreenViewModel>(factory = factory)
        val state = viewModel.stateModel.collectAsStateWithLifecycle()

        WhatsIncludedScreen(
            stateModel = state.value,
            onBackPressed = onBackPressed,
            onOpenDocInMain = onOpenDocInMain,
            onNavigateToProductDetails = {
                    productId: Long, productFormEnum: ProductFormEnum ->
                openProductPage(navController, productId, productFormEnum)
            }
        )
    }

    companion object {
        private fun openProductPage(
            navController: NavHostController,
            productId: Long,
            productFormEnum: ProductFormEnum
        ) {
            // The form arrives from the screen already non-null and is passed through unchanged,
            // with no UNKNOWN fallback.
            navController.navigate(
                StoreScreenRoutes.StoreProductPage.withArgs(
                    productId = productId,
                    productFormEnum = productFormEnum,
                    productPageTypeEnum = ProductPageTypeEnum.DEFAULT,
                    ProductDetailSourceEnum.STORE_BOOKSET_VOLUMES_LIST.analyticName,
                    null
                )
            )
        }
    }
}
