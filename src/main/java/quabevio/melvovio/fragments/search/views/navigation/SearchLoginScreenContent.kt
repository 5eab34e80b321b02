/*
 * Shows the account login screen in the search navigation flow, with an AccountViewModel taken
 * from the current store owner. One callback edits the shared back stack directly, removing
 * entries down to the latest create-account key. Another calls onBack, and the other two do
 * nothing.
 */
package quabevio.melvovio.fragments.search.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.account.repo.AccountRepo
import quabevio.melvovio.account.viewmodels.AccountViewModel
import quabevio.melvovio.account.viewmodels.AccountViewModelFactory
import quabevio.melvovio.account.viewmodels.IAccountViewModel
import quabevio.melvovio.account.views.AccountLoginScreen

internal class SearchLoginScreenContent(
    private val backStack: SnapshotStateList<NavKey>,
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke(key: SearchBookContentScreenNavKey.SearchLoginScreen) {
        // As with account creation, the factory is only consulted when this store owner has no
        // AccountViewModel yet.
        val viewModel: IAccountViewModel = viewModel<AccountViewModel>(
            factory = AccountViewModelFactory(AccountRepo())
        )


        AccountLoginScreen(
            viewModel,
            remember(backStack) { { popToCreateAccount(backStack) } },
            ::noOpCallback,
            remember(onBack) { { invokeCallback(onBack) } },
            ::noOpAction,
            false
        )
    }

    /**
     * Removes the most recent create-account screen and every entry above it from the back stack.
     */
    @JvmSynthetic
    private fun popToCreateAccount(backStack: SnapshotStateList<NavKey>) {
        // Stays -1 when no create-account key exists, so the back stack is left unchanged.
        var createAccountIndex = -1
        backStack.listIterator(backStack.size).let { iterator ->
            while (iterator.hasPrevious()) {
                if (iterator.previous() is SearchBookContentScreenNavKey.SearchCreateAccountScreen) {
                    // After previous() the cursor sits before the match, so nextIndex() is the
                    // match's index. For [A, Create, Login] the scan reads Login at 2, then
                    // Create, giving 1, and the clear below leaves [A].
                    createAccountIndex = iterator.nextIndex()
                    break
                }
            }
        }
        if (createAccountIndex != -1 && createAccountIndex < backStack.size) {
            backStack.subList(createAccountIndex, backStack.size).clear()
        }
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
