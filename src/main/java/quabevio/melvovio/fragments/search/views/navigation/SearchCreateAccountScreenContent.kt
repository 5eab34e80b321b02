/*
 * Shows the account creation screen in the search navigation flow, with an AccountViewModel taken
 * from the current store owner. Its callbacks are passed by position: one pushes the search login
 * key, two call onBack and two do nothing.
 */
package quabevio.melvovio.fragments.search.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.account.repo.AccountRepo
import quabevio.melvovio.account.viewmodels.AccountViewModel
import quabevio.melvovio.account.viewmodels.AccountViewModelFactory
import quabevio.melvovio.account.viewmodels.IAccountViewModel
import quabevio.melvovio.account.views.AccountCreationScreen
import quabevio.melvovio.util.LoginManager

internal class SearchCreateAccountScreenContent(
    private val onNavigate: (NavKey) -> Unit,
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke(key: SearchBookContentScreenNavKey.SearchCreateAccountScreen) {
        // The factory and its new AccountRepo are built on each composition, but they are only
        // used when this store owner has no AccountViewModel yet.
        val viewModel: IAccountViewModel = viewModel<AccountViewModel>(
            factory = AccountViewModelFactory(AccountRepo())
        )

        AccountCreationScreen(
            viewModel,
            null,
            remember(onNavigate) {
                { navigateToLogin(onNavigate) }
            },
            remember(onBack) {
                { _: LoginManager.OTAccountAction -> invokeCallback(onBack) }
            },
            ::noOpAction,
            remember(onBack) { { invokeCallback(onBack) } },
            ::noOpCallback,
            false
        )
    }

    @JvmSynthetic
    private fun navigateToLogin(onNavigate: (NavKey) -> Unit) {
        onNavigate(SearchBookContentScreenNavKey.SearchLoginScreen)
    }

    @JvmSynthetic
    private fun invokeCallback(onBack: () -> Unit) {
        onBack()
    }

    @JvmSynthetic
    private fun noOpAction() {
        // Intentionally does nothing.
    }

    @JvmSynthetic
    private fun noOpCallback() {
        // Intentionally does nothing.
    }
}
