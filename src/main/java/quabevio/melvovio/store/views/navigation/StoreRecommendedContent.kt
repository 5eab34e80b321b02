/*
 * Renders the store's recommended list destination. It obtains a recommendations view model and a
 * subscription-ad view model for the recommended location, then collects the list state with the
 * lifecycle. Both view models' outputs, a product-tap callback and onFinish go to
 * StoreRecommendedView. A tapped product is opened through the store product page route.
 */
package quabevio.melvovio.store.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModelFactory
import quabevio.melvovio.store.viewModels.StoreRecommendedViewModel
import quabevio.melvovio.store.views.StoreRecommendedView

class StoreRecommendedContent(
    private val navController: NavHostController,
    private val onFinish: () -> Unit
) {

    companion object {
        private fun recommendedProductPageNavigation(
            navController: NavHostController,
            productId: Long,
            productFormEnum: ProductFormEnum
        ) {
            // Products opened from here always use the default page type, the recommended-list
            // source name for analytics and no source id.
            navController.navigate(
                StoreScreenRoutes.StoreProductPage.withArgs(
                    productId,
                    productFormEnum,
                    ProductPageTypeEnum.DEFAULT,
                    ProductDetailSourceEnum.STORE_RECOMMENDED_LIST.analyticName,
                    null
                )
            )
        }
    }

    @Composable
    operator fun invoke(
        parentAnimatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // The default factory means this view model is built without arguments.
        val viewModel: StoreRecommendedViewModel = viewModel()
        // The ad view model receives its subscription location through the factory, here the
        // recommended location.
        val adsViewModel: RecommendedSubscriptionAdViewModel = viewModel<RecommendedSubscriptionAdViewModel>(
            factory = RecommendedSubscriptionAdViewModelFactory(SubscriptionLocationsEnum.RECOMMENDED)
        )
        val state = viewModel.recommendedStateModel.collectAsStateWithLifecycle().value

        // Remembered on the controller so the view gets the same callback instance across
        // recompositions.
        val onActionDialog01 = remember(navController) {
            { productId: Long, productFormEnum: ProductFormEnum ->
                recommendedProductPageNavigation(
                    navController,
                    productId,
                    productFormEnum
                )
            }
        }

        StoreRecommendedView(
            state,
            adsViewModel,
            onActionDialog01,
            onFinish
        )
    }
}
