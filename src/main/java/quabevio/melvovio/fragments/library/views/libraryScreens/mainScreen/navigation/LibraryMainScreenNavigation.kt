/*
 * Hosts the library's three main-screen tabs in a Compose NavHost driven by
 * mainScreenNavController, which opens on the tab the LibraryViewModel currently holds. Each route
 * from LibraryMainScreenRoutes maps to one screen. The cloud and device screens also receive
 * libraryNavController for deeper navigation. The recommended tab collects its loading flag,
 * items, prices and currency from flows.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.CloudScreen
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.DeviceScreen
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel
import quabevio.melvovio.store.views.RecommendedScreen

@Composable
fun LibraryMainScreenNavigation(
    libraryViewModel: LibraryViewModel,
    recommendedSubscriptionViewModel: RecommendedSubscriptionAdViewModel,
    mainScreenNavController: NavHostController,
    libraryNavController: NavHostController
) {
    NavHost(
        navController = mainScreenNavController,
        startDestination = libraryViewModel.currentLibraryTab.value.route,
        builder = {
            buildMainScreenNavGraph(libraryViewModel, libraryNavController, recommendedSubscriptionViewModel, this)
        }
    )
}

fun buildMainScreenNavGraph(
    libraryViewModel: LibraryViewModel,
    libraryNavController: NavHostController,
    recommendedSubscriptionViewModel: RecommendedSubscriptionAdViewModel,
    builder: NavGraphBuilder
) = with(builder) {
    composable(LibraryMainScreenRoutes.CloudScreen.route) { _ ->
        CloudScreen(
            libraryViewModel = libraryViewModel,
            libraryNavController = libraryNavController
        )
    }
    composable(LibraryMainScreenRoutes.DeviceScreen.route) { _ ->
        DeviceScreen(
            libraryViewModel = libraryViewModel,
            libraryNavController = libraryNavController
        )
    }
    composable(LibraryMainScreenRoutes.RecommendedScreen.route) { _ ->
        LaunchedEffect(Unit) {
            libraryViewModel.refreshRecommendedData()
        }

        // These collections pause while the lifecycle is below STARTED, so a hidden screen stops
        // observing the flows.
        val isLoading by libraryViewModel.loadingRecommendedElements.collectAsStateWithLifecycle()
        val elementList by libraryViewModel.recommendedElements.collectAsStateWithLifecycle()
        // The recommended items arrive as a map, and the screen gets its values as a list in the
        // map's iteration order.
        RecommendedScreen(
            loading = isLoading,
            recommended = elementList.values.toList(),
            onGoToProductDetailsPage = libraryViewModel::onViewDetailsForRecommendedItem,
            prices = AmazonAndGooglePlayPriceTracker.prices.collectAsStateWithLifecycle().value,
            currency = AmazonAndGooglePlayPriceTracker.currency.collectAsStateWithLifecycle().value,
            recommendedSubscriptionViewModel = recommendedSubscriptionViewModel
        )
    }
}
