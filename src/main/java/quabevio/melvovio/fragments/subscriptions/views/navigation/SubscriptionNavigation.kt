/*
 * Builds the Compose navigation graph for the subscription flow: an overview screen whose seven
 * path arguments become view-model arguments, a volume browse screen for one subscription, a
 * post-purchase dialog and a store product page. SubscriptionNavigation and registerRedirectRoutes
 * add these same destinations, then a redirect route built from the caller's startingRoute. The
 * isFromFirstRun flag is passed down to the overview screen and the dialog, so that dismissing the
 * dialog either continues the first-run flow or pops back to "navigation_redirect_route". A
 * Navigation 3 entry shows the same dialog, taking its base plan id from a typed key.
 */
package quabevio.melvovio.fragments.subscriptions.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.navArgument
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.common.navigation.redirectRoute
import quabevio.melvovio.firstRun.views.FirstRunScreenRoutes
import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumeSimpleBrowseViewModel
import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumeSimpleBrowseViewModelFactory
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeSimpleBrowseScreen
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.viewModels.SubscriptionOverviewViewModel
import quabevio.melvovio.fragments.subscriptions.viewModels.SubscriptionOverviewViewModelFactory
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreen
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionPurchaseDialog
import quabevio.melvovio.store.views.navigation.storeProductPage

@Composable
fun SubscriptionNavigation(
  startingRoute: String,
  navController: NavHostController,
  finish: () -> Unit,
) {
  // The start destination is the fixed string "navigation_redirect_route" and not startingRoute;
  // the dialog's non-first-run dismissal pops back to this same string, so the two must change
  // together.
  NavHost(
    navController = navController,
    startDestination = "navigation_redirect_route",
  ) {
    // With isFromFirstRun = false and no back-arrow callback, the purchase dialog in this graph
    // always dismisses by popping back.
    subscriptions(navController = navController, finish = finish, isFromFirstRun = false)
    redirectRoute(
      redirectRoute = startingRoute,
      navController = navController,
      finish = finish,
    )
  }
}

/**
 * The stand-alone subscription flow's graph, as SubscriptionNavigation's NavHost builds it: the
 * subscription screens, then the redirect route that opens startingRoute.
 */
fun registerRedirectRoutes(
  navController: NavHostController,
  finish: () -> Unit,
  startingRoute: String,
  builder: NavGraphBuilder,
) {
  builder.subscriptions(navController = navController, finish = finish, isFromFirstRun = false)
  builder.redirectRoute(
    redirectRoute = startingRoute,
    navController = navController,
    finish = finish,
  )
}

/**
 * Registers the dialog at "<route>/{basePlanId}"; navigating to "<route>/42" gives basePlanId 42,
 * which is passed to the dialog as firstVolId.
 */
fun NavGraphBuilder.subscriptionPurchaseDialog(
  isFromFirstRun: Boolean,
  navController: NavHostController,
) {
  dialog(
    route = "${SubscriptionScreenRoutes.SubscriptionPurchasedDialog.route}/{basePlanId}",
    arguments = listOf(
      navArgument(name = "basePlanId") {
        type = NavType.LongType
        // -1 matches the fallback the content lambda uses when the arguments bundle is null.
        defaultValue = -1L
        nullable = false
      },
    ),
    content = { backstackEntry ->
      val basePlanId: Long = backstackEntry.arguments?.getLong("basePlanId") ?: -1
      // The dialog follows a purchase just made, so no volumes are chosen yet; isFromFirstRun
      // decides where onDismiss goes.
      SubscriptionPurchaseDialog(
        firstVolId = basePlanId,
        volumesSelected = false,
        onDismiss = {
          if (isFromFirstRun) {
            // In first run, dismissal pushes the first-run finish route with
            // "subscription_purchase" as its argument, leaving the subscription entries beneath it
            // on the back stack.
            navController.navigate(route = FirstRunScreenRoutes.FinishFirstRunRoute.withArgs("subscription_purchase"))
          } else {
            // inclusive = false keeps the redirect destination itself and removes every entry
            // above it, such as the overview and this dialog; saveState = false discards their
            // saved state.
            navController.popBackStack(
              route = "navigation_redirect_route",
              inclusive = false,
              saveState = false,
            )
          }
        }
      )
    }
  )
}

/**
 * onFirstRunBackArrowPressed is only forwarded to the overview screen, and isFromFirstRun only to
 * that screen and the purchase dialog.
 */
fun NavGraphBuilder.subscriptions(
  navController: NavHostController,
  finish: () -> Unit,
  onFirstRunBackArrowPressed: (() -> Unit)? = null,
  isFromFirstRun: Boolean,
) {
  // All seven placeholders are path segments, so a route must give each one in this order, e.g.
  // ".../gold/5/12/setA/2/7/false".
  composable(
    route = "${SubscriptionScreenRoutes.SubscriptionOverviewScreen.route}/{preferredFlavor}/{prefSubscriptionId}/{preferredBasePlanId}/{prefSubscriptionSet}/{fromLocationEnum}/{desiredProductId}/{shouldShowBackButton}",
    arguments = listOf(
      navArgument("preferredFlavor") {
        type = NavType.StringType
        nullable = false
      },
      navArgument("prefSubscriptionId") {
        type = NavType.LongType
        nullable = false
      },
      navArgument("preferredBasePlanId") {
        type = NavType.LongType
        nullable = false
      },
      navArgument("prefSubscriptionSet") {
        type = NavType.StringType
        nullable = false
      },
      navArgument("fromLocationEnum") {
        type = NavType.IntType
        nullable = false
      },
      navArgument("desiredProductId") {
        type = NavType.LongType
        nullable = false
      },
      navArgument("shouldShowBackButton") {
        type = NavType.BoolType
        nullable = false
      },
    ),
    content = { backStackEntry ->
      val preferredFlavorRaw = backStackEntry.arguments?.getString("preferredFlavor") ?: "none"
      val prefSubscriptionIdRaw = backStackEntry.arguments?.getLong("prefSubscriptionId") ?: -1
      val preferredBasePlanIdRaw = backStackEntry.arguments?.getLong("preferredBasePlanId") ?: -1
      val prefSubscriptionSetRaw = backStackEntry.arguments?.getString("prefSubscriptionSet") ?: "none"
      val fromLocationEnumRaw = backStackEntry.arguments?.getInt("fromLocationEnum") ?: -1
      val desiredProductKeyRaw = backStackEntry.arguments?.getLong("desiredProductId") ?: -1
      val showBackButtonRaw = backStackEntry.arguments?.getBoolean("shouldShowBackButton") ?: true

      var passThroughLocationEnum: SubscriptionLocationsEnum = SubscriptionLocationsEnum.UNKNOWN
      if (fromLocationEnumRaw != -1) {
        // The location stays UNKNOWN when the id is -1 or when getEnumFromId throws
        // IndexOutOfBoundsException; any other exception propagates.
        try {
          passThroughLocationEnum = SubscriptionLocationsEnum.getEnumFromId(fromLocationEnumRaw)
        } catch (ex: IndexOutOfBoundsException) {
          //handle error but nothing else to do, unknown enums won't crash this
        }
      }

      val overViewModel: SubscriptionOverviewViewModel = viewModel(
        factory = SubscriptionOverviewViewModelFactory(
          preferredFlavor = preferredFlavorRaw,
          prefSubscriptionId = prefSubscriptionIdRaw,
          preferredBasePlanId = preferredBasePlanIdRaw,
          prefSubscriptionSet = prefSubscriptionSetRaw,
          fromLocationEnum = passThroughLocationEnum,
          desiredProductKey = desiredProductKeyRaw,
          showBackButton = showBackButtonRaw,
        )
      )

      val overviewStateModel by overViewModel.overviewStateModel.collectAsStateWithLifecycle()

      SubscriptionOverviewScreen(
        overviewStateModel,
        navController,
        finish,
        onFirstRunBackArrowPressed,
        isFromFirstRun,
      )
    }
  )
  // subscriptionId's default and the content lambda's null-bundle fallback are both -1, so the
  // factory gets -1 in either case.
  composable(
    route = "${SubscriptionScreenRoutes.SubscriptionVolumeSimpleBrowseScreen.route}/{subscriptionId}",
    arguments = listOf(
      navArgument("subscriptionId") {
        type = NavType.LongType
        defaultValue = -1L
        nullable = false
      },
    ),
    content = { backstackEntry ->
      val subscriptionId = backstackEntry.arguments?.getLong("subscriptionId") ?: -1L
      val vm: SubscriptionVolumeSimpleBrowseViewModel = viewModel(
        factory = SubscriptionVolumeSimpleBrowseViewModelFactory(subscriptionId = subscriptionId)
      )
      val vmObject by vm.browseStateModel.collectAsStateWithLifecycle()
      SubscriptionVolumeSimpleBrowseScreen(
        vmObject,
        navController
      )
    }
  )

  // Registered here so that any graph that calls subscriptions also gets the dialog, with the same
  // isFromFirstRun.
  subscriptionPurchaseDialog(isFromFirstRun, navController)

  // The first two store callbacks ignore their arguments and do nothing, and the third pops one
  // entry off the back stack.
  storeProductPage(
    navController,
    { _ -> },
    { _, _, _ -> },
    { navController.popBackStack() },
  )
}

@Suppress("unused")
fun EntryProviderScope<NavKey>.subscriptionPurchaseDialog(
  onFinish: () -> Unit
) {
  // Unlike the NavGraphBuilder version, the base plan id comes from the typed key rather than a
  // parsed path argument, and dismissal just calls onFinish without any first-run branch.
  entry<SubscriptionScreenNavKey.SubscriptionPurchasedDialog> { key ->
    SubscriptionPurchaseDialog(
      firstVolId = key.basePlanId,
      volumesSelected = false,
      onDismiss = onFinish,
    )
  }
}
