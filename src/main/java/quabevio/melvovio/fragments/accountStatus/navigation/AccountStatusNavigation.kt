/*
 * Hosts the account status screens in a Compose navigation host that opens on the overview route.
 * It hands destination registration to addAccountStatusGraph, which takes the graph builder as a
 * parameter so it can fill any builder it is given. Each destination builds its view model through
 * a factory, collects that view model's state flow while the lifecycle is active, and passes the
 * current value and the shared nav controller to its screen. Both screens receive finish, and only
 * the overview receives onSwitchAccount.
 */
package quabevio.melvovio.fragments.accountStatus.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import quabevio.melvovio.fragments.accountStatus.views.deleteAccountScreen.DeleteAccountScreen
import quabevio.melvovio.fragments.accountStatus.views.overviewScreen.AccountStatusOverviewScreen
import quabevio.melvovio.fragments.accountStatus.viewModels.AccountStatusOverviewViewModel
import quabevio.melvovio.fragments.accountStatus.viewModels.AccountStatusOverviewViewModelFactory
import quabevio.melvovio.fragments.accountStatus.viewModels.DeleteAccountViewModel
import quabevio.melvovio.fragments.accountStatus.viewModels.DeleteAccountViewModelFactory

@Composable
fun AccountStatusNavigation(
    finish: () -> Unit,
    accountNavController: NavHostController,
    onSwitchAccount: () -> Unit,
) {
    // The start route must be one of the routes registered in the graph below.
    NavHost(
        navController = accountNavController,
        startDestination = AccountStatusScreenRoutes.AccountStatusOverviewScreen.route,
    ) {
        // Inside the NavHost lambda, this is the host's NavGraphBuilder, so the destinations join
        // this host's graph.
        addAccountStatusGraph(finish, accountNavController, onSwitchAccount, this)
    }
}

/**
 * The account status graph: the overview, then the delete-account screen.
 */
fun addAccountStatusGraph(
    finish: () -> Unit,
    accountNavController: NavHostController,
    onSwitchAccount: () -> Unit,
    builder: NavGraphBuilder,
) {
    with(builder) {
        composable(AccountStatusScreenRoutes.AccountStatusOverviewScreen.route) {
            // Inside a composable destination, viewModel() is scoped to that back stack entry, so
            // the same instance is reused across recompositions until the entry is popped.
            val viewModel: AccountStatusOverviewViewModel = viewModel(
                factory = AccountStatusOverviewViewModelFactory()
            )
            // Reading .value passes the latest state, and each new emission recomposes the screen
            // with it.
            AccountStatusOverviewScreen(
                finish,
                viewModel.overviewStateModel.collectAsStateWithLifecycle().value,
                accountNavController,
                onSwitchAccount,
            )
        }
        composable(AccountStatusScreenRoutes.AccountStatusDeleteAccountScreen.route) {
            val viewModel: DeleteAccountViewModel = viewModel(
                factory = DeleteAccountViewModelFactory()
            )
            DeleteAccountScreen(
                finish,
                viewModel.deleteStateModel.collectAsStateWithLifecycle().value,
                accountNavController,
            )
        }
    }
}
