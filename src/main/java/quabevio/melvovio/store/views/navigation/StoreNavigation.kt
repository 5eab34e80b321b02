/*
 * Builds the store part of a Compose navigation graph. Each of the five tab functions creates a
 * nested graph under that tab's route and calls storeGrouping inside it, so every tab graph holds
 * the full set of store screens and differs only in its start screen. The host's callbacks are
 * passed down unchanged to the screen objects, and each screen object's invoke receives the
 * composable's AnimatedContentScope and NavBackStackEntry. Detail screens declare typed path and
 * query arguments, which Navigation parses from the route string into the back stack entry that is
 * handed to the screen.
 */
package quabevio.melvovio.store.views.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument

/**
 * Registers the account screen at a fixed route with no arguments, so it matches only the bare
 * route string.
 */
fun NavGraphBuilder.storeAccount(
    navController: NavHostController,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    finish: () -> Unit,
) {
    composable(
        route = StoreScreenRoutes.StoreAccountScreen.route,
    ) {
        // The arguments are positional and in a different order from the home screen's, so this
        // call must follow this constructor's own parameter order.
        StoreAccountComposable(
            finish,
            navController,
            onOpenDocInMain
        ).invoke(this, it)
    }
}

/**
 * Nested graph reached through the ACCOUNT tab route; entering it opens the account screen first.
 */
fun NavGraphBuilder.storeAccountNavGraph(
    navController: NavHostController,
    navToTab: (StoreTabsEnum) -> Unit,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    onPurchaseProduct: (ProductId: Long, StoreDetailSource: String, StoreDetailSourceId: String) -> Unit,
    onBackPressed: () -> Unit,
    finish: () -> Unit,
) {
    navigation(
        startDestination = StoreScreenRoutes.StoreAccountScreen.route,
        route = StoreTabsEnum.ACCOUNT.route,
    ) {
        // The same full screen set is registered here as in every other tab graph, not only the
        // account screen.
        storeGrouping(navController, navToTab, onOpenDocInMain, onPurchaseProduct, onBackPressed, finish)
    }
}

fun NavGraphBuilder.storeCategoriesList(
    navController: NavHostController,
    finish: () -> Unit,
) {
    composable(
        route = StoreScreenRoutes.StoreCategoriesListScreen.route,
    ) {
        // This screen gets only navController and finish, so it cannot open documents or go back
        // through onBackPressed.
        StoreCategoriesListComposable( navController, finish).invoke(this, it)
    }
}

/**
 * Nested graph for the CATEGORIES tab, starting on the categories list.
 */
fun NavGraphBuilder.storeCategoriesNavGraph(
    navController: NavHostController,
    navToTab: (StoreTabsEnum) -> Unit,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    onPurchaseProduct: (ProductId: Long, StoreDetailSource: String, StoreDetailSourceId: String) -> Unit,
    onBackPressed: () -> Unit,
    finish: () -> Unit,
) {
    navigation(
        startDestination = StoreScreenRoutes.StoreCategoriesListScreen.route,
        route = StoreTabsEnum.CATEGORIES.route,
    ) {
        storeGrouping(navController, navToTab, onOpenDocInMain, onPurchaseProduct, onBackPressed, finish)
    }
}

// Registers every store screen in the given graph.
fun NavGraphBuilder.storeGrouping(
    navController: NavHostController,
    navToTab: (StoreTabsEnum) -> Unit,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    onPurchaseProduct: (ProductId: Long, StoreDetailSource: String, StoreDetailSourceId: String) -> Unit,
    onBackPressed: () -> Unit,
    finish: () -> Unit,
) {
    // The five tab start screens take finish, while the detail screens below take onBackPressed
    // instead.
    storeHome(navController, onOpenDocInMain, finish)
    storeCategoriesList(navController, finish)
    storeRecommended(navController, finish)
    storeWishlist(navController, navToTab, finish)
    storeAccount(navController, onOpenDocInMain, finish)
//    search page
    storeSearch(navController, onOpenDocInMain, onBackPressed)
    storeProductListPage(navController, onOpenDocInMain, onBackPressed)
    storeProductIdsListPage(navController, onOpenDocInMain, onBackPressed)
    // The transition arguments are left out here, so storeProductPage passes null for both.
    storeProductPage(navController, onOpenDocInMain, onPurchaseProduct, onBackPressed)
    storeWhatsIncludedScreen(navController, onOpenDocInMain, onBackPressed)
}

fun NavGraphBuilder.storeHome(
    navController: NavHostController,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    finish: () -> Unit,
) {
    // Home screen at a fixed route with no arguments; it is the start of the HOME tab graph.
    composable(
        route = StoreScreenRoutes.StoreHomeScreen.route,
    ) {
        StoreHomeComposable(
            navController,
            onOpenDocInMain,
            finish
        ).invoke(this, it)
    }
}

/**
 * Nested graph for the HOME tab, starting on the home screen.
 */
fun NavGraphBuilder.storeHomeNavGraph(
    navController: NavHostController,
    navToTab: (StoreTabsEnum) -> Unit,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    onPurchaseProduct: (ProductId: Long, StoreDetailSource: String, StoreDetailSourceId: String) -> Unit,
    onBackPressed: () -> Unit,
    finish: () -> Unit,
) {
    navigation(
        startDestination = StoreScreenRoutes.StoreHomeScreen.route,
        route = StoreTabsEnum.HOME.route,
    ) {
        storeGrouping(navController, navToTab, onOpenDocInMain, onPurchaseProduct, onBackPressed, finish)
    }
}

/**
 * Screen for a given set of product ids, with both source values as path segments and productIds
 * as a query parameter.
 */
fun NavGraphBuilder.storeProductIdsListPage(
    navController: NavHostController,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    onBackPressed: () -> Unit,
) {
    // The two path placeholders must be filled in the route string for it to match; productIds can
    // be left out because it is a query parameter.
    composable(
        route = StoreScreenRoutes.StoreProductIdsListPage.route +
                "/{storeDetailSource}/{storeDetailSourceId}" +
                "?productIds={productIds}",
        arguments = listOf(
            navArgument("storeDetailSource") {
                // Make argument type safe
                type = NavType.StringType
                // The value may be null, and "" is used when none is supplied, so code reading it
                // must handle both null and empty.
                nullable = true
                defaultValue = ""
            },
            navArgument("storeDetailSourceId") {
                // Make argument type safe
                type = NavType.StringType
                nullable = true
                defaultValue = ""
            },
            navArgument("productIds") {
                // Not nullable, with an empty array as the default, so a missing productIds gives
                // an empty array rather than null.
                type = NavType.LongArrayType
                nullable = false
                defaultValue = longArrayOf()
            },
        ),
    ) {
        // The callbacks are positional and follow this constructor's order, with onBackPressed
        // first.
        StoreProductIdsListPageContent(onBackPressed, navController, onOpenDocInMain).invoke(this, it)
    }
}

/**
 * Product list screen for a url, with the sale-banner flag and source values as path segments and
 * url_params as an optional query.
 */
fun NavGraphBuilder.storeProductListPage(
    navController: NavHostController,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    onBackPressed: () -> Unit,
) {
    // Each placeholder matches one path segment, so a url containing slashes must be encoded by
    // the caller before it goes into the route.
    composable(
        route = StoreScreenRoutes.StoreProductListPage.route +
                "/{url}/{fromSaleBanner}/{storeDetailSource}/{storeDetailSourceId}" +
                "?url_params={url_params}",
        arguments = listOf(
            navArgument("url") {
                // Make argument type safe
                type = NavType.StringType
                defaultValue = ""
                nullable = false
            },
            navArgument("fromSaleBanner") {
                // Make argument type safe
                type = NavType.BoolType
                // The fromSaleBanner segment is parsed as a boolean, so it must be text such as
                // true or false for the route to give a typed value.
                defaultValue = false
                nullable = false
            },
            navArgument("storeDetailSource") {
                // Make argument type safe
                type = NavType.StringType
                nullable = true
                defaultValue = ""
            },
            navArgument("storeDetailSourceId") {
                // Make argument type safe
                type = NavType.StringType
                nullable = true
                defaultValue = ""
            },
            navArgument("url_params") {
                // Make argument type safe
                type = NavType.StringType
                // Not nullable, with "" when the query is left out, so readers get an empty string
                // rather than null.
                nullable = false
                defaultValue = ""
            },
        ),
    ) {
        StoreProductListPageContent(onBackPressed, navController, onOpenDocInMain).invoke(this, it)
    }
}

/**
 * Product detail screen; the two transition lambdas are optional, and null leaves the transitions
 * to the enclosing NavHost.
 */
fun NavGraphBuilder.storeProductPage(
    navController: NavHostController,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    onPurchaseProduct: (ProductId: Long, StoreDetailSource: String, StoreDetailSourceId: String) -> Unit,
    onBackPressed: () -> Unit,
    enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = null,
    popExitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = null
) {
    // For example, route + "/42/<form>/3/<source>/<sourceId>" gives productId 42L and
    // productPageTypeEnum 3, with url_params set to "" because no query is present.
    composable(
        route = StoreScreenRoutes.StoreProductPage.route +
                "/{productId}/{productFormEnum}/{productPageTypeEnum}/{storeDetailSource}/{storeDetailSourceId}" +
                "?url_params={url_params}",
        arguments = listOf(
            navArgument("productId") {
                // Make argument type safe
                type = NavType.LongType
                // -1L is the value the entry holds when productId is not supplied.
                defaultValue = -1L
                nullable = false
            },
            navArgument("productFormEnum") {
                // Make argument type safe
                type = NavType.StringType
                defaultValue = ""
                nullable = false
            },
            navArgument("productPageTypeEnum") {
                // Make argument type safe
                type = NavType.IntType
                // Unlike productFormEnum, which is passed as a string, this argument is parsed as
                // an Int, so its segment must be numeric.
                defaultValue = -1
                nullable = false
            },
            navArgument("storeDetailSource") {
                // Make argument type safe
                type = NavType.StringType
                nullable = true
                defaultValue = ""
            },
            navArgument("storeDetailSourceId") {
                // Make argument type safe
                type = NavType.StringType
                nullable = true
                defaultValue = ""
            },
            navArgument("url_params") {
                // Make argument type safe
                type = NavType.StringType
                nullable = false
                defaultValue = ""
            },
        ),
        enterTransition = enterTransition,
        popExitTransition = popExitTransition,
    ) {
        // Only this screen receives onPurchaseProduct, whose three arguments are a product id and
        // the two source strings.
        StoreProductPageContent(navController, onOpenDocInMain, onPurchaseProduct, onBackPressed).invoke(this, it)
    }
}

fun NavGraphBuilder.storeRecommended(
    navController: NavHostController,
    finish: () -> Unit,
) {
    // Recommended screen at a fixed route; it is the start of the RECOMMENDED tab graph.
    composable(
        route = StoreScreenRoutes.StoreRecommendedScreen.route,
    ) {
        StoreRecommendedContent( navController, finish).invoke(this, it)
    }
}

/**
 * Nested graph for the RECOMMENDED tab, starting on the recommended screen.
 */
fun NavGraphBuilder.storeRecommendedNavGraph(
    navController: NavHostController,
    navToTab: (StoreTabsEnum) -> Unit,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    onPurchaseProduct: (ProductId: Long, StoreDetailSource: String, StoreDetailSourceId: String) -> Unit,
    onBackPressed: () -> Unit,
    finish: () -> Unit,
) {
    navigation(
        startDestination = StoreScreenRoutes.StoreRecommendedScreen.route,
        route = StoreTabsEnum.RECOMMENDED.route,
    ) {
        storeGrouping(navController, navToTab, onOpenDocInMain, onPurchaseProduct, onBackPressed, finish)
    }
}

fun NavGraphBuilder.storeSearch(
    navController: NavHostController,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    onBackPressed: () -> Unit,
) {
    // Search screen at a fixed route with no arguments; it uses onBackPressed rather than finish.
    composable(
        route = StoreScreenRoutes.StoreSearchScreen.route,
    ) {
        StoreSearchRoute(
            onBackPressed,
            onOpenDocInMain,
            navController
        ).invoke(this, it)
    }
}

fun NavGraphBuilder.storeWhatsIncludedScreen(
    navController: NavHostController,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    onBackPressed: () -> Unit,
) {
    // The product id is the single path segment, so route + "/42" gives productId 42L.
    composable(
        route = StoreScreenRoutes.StoreWhatsIncludedScreen.route + "/{productId}",
        arguments = listOf(
            navArgument("productId") {
                // Make argument type safe
                type = NavType.LongType
                // -1L is the value the entry holds when productId is not supplied.
                defaultValue = -1L
                nullable = false
            },
        ),
    ) {
        WhatsIncludedScreenRoute( onOpenDocInMain, navController, onBackPressed).invoke(this, it)
    }
}

/**
 * Wishlist screen; it is the only screen that receives navToTab, which lets it switch to another
 * tab.
 */
fun NavGraphBuilder.storeWishlist(
    navController: NavHostController,
    navToTab: (StoreTabsEnum) -> Unit,
    finish: () -> Unit,
) {
    composable(
        route = StoreScreenRoutes.StoreWishlistScreen.route,
    ) {
        WishlistRoute(
            navToTab,
            navController,
            finish
        ).invoke(this, it)
    }
}

/**
 * Nested graph for the WISHLIST tab, starting on the wishlist screen.
 */
fun NavGraphBuilder.storeWishlistNavGraph(
    navController: NavHostController,
    navToTab: (StoreTabsEnum) -> Unit,
    onOpenDocInMain: (doc_id: Long) -> Unit,
    onPurchaseProduct: (ProductId: Long, StoreDetailSource: String, StoreDetailSourceId: String) -> Unit,
    onBackPressed: () -> Unit,
    finish: () -> Unit,
) {
    navigation(
        startDestination = StoreScreenRoutes.StoreWishlistScreen.route,
        route = StoreTabsEnum.WISHLIST.route,
    ) {
        storeGrouping(navController, navToTab, onOpenDocInMain, onPurchaseProduct, onBackPressed, finish)
    }
}
