/*
 * Registers a Nav2 composable destination at REDIRECT_ROUTE that forwards to another route when it
 * is shown. One overload navigates every time the redirect route is current. The other keeps a
 * flag in a ViewModel, so the first display navigates onward and a later display calls finish
 * instead.
 */
package quabevio.melvovio.common.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import quabevio.melvovio.common.navigation.viewModels.RedirectScreenViewModel
import quabevio.melvovio.common.navigation.viewModels.RedirectScreenViewModelFactory

const val REDIRECT_ROUTE = "navigation_redirect_route"

/**
 * Variant of the [redirectRoute] function below that navigates to [redirectRoute] the first
 * time the redirect route is shown, and calls [finish] when the redirect route is shown again
 * after that navigation has happened.
 */
fun NavGraphBuilder.redirectRoute(
    redirectRoute: String,
    navController: NavHostController,
    finish: () -> Unit,
) {
    composable(
        route = REDIRECT_ROUTE,
    ) {
        @Suppress("SERVICE_CLASS_REFERENCE_PROHIBITED_ERROR")
        val factory = RedirectScreenViewModelFactory()
        val owner =
            LocalViewModelStoreOwner.current
                ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        // Obtained from the current store owner, so alreadyNavigated lasts as long as that owner's
        // store does. This lets a return to this route be told apart from its first display.
        val vm: RedirectScreenViewModel =
            androidx.lifecycle.viewmodel.compose.viewModel(
                viewModelStoreOwner = owner,
                factory = factory,
                extras =
                    if (owner is HasDefaultViewModelProviderFactory) {
                        owner.defaultViewModelCreationExtras
                    } else {
                        androidx.lifecycle.viewmodel.CreationExtras.Empty
                    },
            )

        // A fresh Any() key differs on every composition, so the effect relaunches whenever this
        // content recomposes.
        LaunchedEffect(Any()) {
            // Acts only while the redirect route is the current destination. The first visit
            // navigates onward, and any later one with the flag set calls finish.
            if (!vm.alreadyNavigated &&
                navController.currentDestination?.route == REDIRECT_ROUTE
            ) {
                // The flag is set before navigating, so a relaunched effect cannot navigate a
                // second time.
                vm.onNavigated()
                navController.navigate(redirectRoute)
            } else if (vm.alreadyNavigated && navController.currentDestination?.route == REDIRECT_ROUTE) {
                finish()
            }
        }
    }
}

/**
 * Adds the redirect route, which navigates to [redirectRoute] whenever it is shown.
 */
fun NavGraphBuilder.redirectRoute(
    redirectRoute: String,
    navController: NavHostController,
) {
    composable(
        route = REDIRECT_ROUTE,
    ) {
        LaunchedEffect(Any()) {
            // Navigates onward on each display while this route is current, with no flag to stop
            // repeats.
            if (navController.currentDestination?.route == REDIRECT_ROUTE) {
                navController.navigate(redirectRoute)
            }
        }
    }
}
