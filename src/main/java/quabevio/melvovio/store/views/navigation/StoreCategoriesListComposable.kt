/*
 * Builds the store categories destination: invoke obtains a StoreCategoriesViewModel from the
 * current ViewModelStoreOwner, collects its categories state and renders StoreCategoriesView.
 * Selecting a category logs an analytics event and then navigates to a product list route for that
 * category's url. The search and back actions are passed straight through to navigation or to
 * finish. As in the other store destinations, invoke throws if no ViewModelStoreOwner is provided.
 */
package quabevio.melvovio.store.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.StoreCategory
import quabevio.melvovio.store.views.StoreCategoriesView
import core.otFoundation.analytics.AnalyticsParam

/**
 * Content of the store categories list destination.
 */
class StoreCategoriesListComposable(
    private val navController: NavHostController,
    private val finish: () -> Unit,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // This fails fast when no ViewModelStoreOwner is available, since the view model lookup
        // below needs one.
        val viewModelStoreOwner = androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner.current
            ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        
        // Default creation extras are used when the owner offers them. Otherwise empty extras are
        // passed to viewModel.
        val factoryExtras = if (viewModelStoreOwner is androidx.lifecycle.HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            androidx.lifecycle.viewmodel.CreationExtras.Empty
        }
        
        // Passing a null key and a null factory reuses the owner's existing
        // StoreCategoriesViewModel across recompositions.
        val storeCategoriesViewModel: quabevio.melvovio.store.viewModels.StoreCategoriesViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
            viewModelStoreOwner = viewModelStoreOwner,
            key = null,
            factory = null,
            extras = factoryExtras
        )
        // categoriesStateModel is collected only while the lifecycle is at least STARTED.
        val storeCategoriesStateModel by storeCategoriesViewModel.categoriesStateModel.collectAsStateWithLifecycle()
        
        StoreCategoriesView(
            storeCategoriesStateModel,
            { openSearch(navController) },
            { openCategory(navController, it) },
            finish
        )
    }

    companion object {
        fun openSearch(
            navController: NavHostController,
        ) {
            navController.navigate(StoreScreenRoutes.StoreSearchScreen.route)
        }

        fun openCategory(
            navController: NavHostController,
            item: StoreCategory,
        ) {
            // The event is logged before navigating, so it is recorded even if navigation then
            // fails. A null title is sent as an empty string.
            AnalyticsDelegate.logEvent("store", "select_category", AnalyticsParam("category", item.title ?: ""))

            // A null url becomes an empty string, so navigation still takes place for a category
            // without a url. The source is always tagged as the store-category analytic name.
            navController.navigate(
                StoreScreenRoutes.StoreProductListPage.withArgs(
                    item.url ?: "",
                    false,
                    ProductDetailSourceEnum.STORE_CATEGORY.analyticName,
                    null,
                    null
                )
            )
        }
    }
}
