/*
 * Entry composable for the account status flow that passes its callbacks and a navigation
 * controller straight to AccountStatusNavigation.
 */
package quabevio.melvovio.fragments.accountStatus.views

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import quabevio.melvovio.fragments.accountStatus.navigation.AccountStatusNavigation

/**
 * Callers may supply a controller; otherwise one is remembered across recompositions.
 */
@Composable
fun AccountStatusScreen(
    finish: () -> Unit,
    controller: NavHostController = rememberNavController(),
    onSwitchAccount: () -> Unit
) {
    AccountStatusNavigation(
        finish, controller, onSwitchAccount
    )
}
