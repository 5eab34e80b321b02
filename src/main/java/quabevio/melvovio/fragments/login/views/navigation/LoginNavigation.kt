/*
 * Hosts the login flow's screens in a NavDisplay over a back stack list passed in by the caller,
 * which this code reads but never changes; navigation goes out through the onBack and onNavigate
 * callbacks. loginGrouping registers both login entries, so other entry providers can reuse them.
 * Each entry builds its own LoginViewModel from the finish callback and hands the collected state
 * to its screen.
 */
package quabevio.melvovio.fragments.login.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.fragments.login.viewModels.LoginViewModel
import quabevio.melvovio.fragments.login.viewModels.LoginViewModelFactory
import quabevio.melvovio.fragments.login.views.CreateAccountView
import quabevio.melvovio.fragments.login.views.LoginView

@Composable
fun LoginNavigation(
    backStack: SnapshotStateList<NavKey>,
    onBack: () -> Unit,
    onNavigate: (NavKey) -> Unit,
    finish: () -> Unit,
    launchSource: String = "unknown"
) {

    // The saveable-state decorator keeps each entry's rememberSaveable state, and the
    // ViewModel-store decorator gives each entry its own store, so the viewModel() calls below are
    // scoped per entry.
    val entryDecorators = listOf(
        rememberSaveableStateHolderNavEntryDecorator<NavKey>(),
        rememberViewModelStoreNavEntryDecorator()
    )

    // Only the LoginView and CreateAccountView keys are registered here.
    val content: (NavKey) -> NavEntry<NavKey> = entryProvider {
        loginGrouping(onNavigate, onBack, finish, launchSource)
    }

    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = entryDecorators,
        entryProvider = content,
    )
}

fun EntryProviderScope<NavKey>.loginGrouping(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    finish: () -> Unit,
    launchSource: String = "unknown"
) {
    loginEntry(onBack, onNavigate, finish, launchSource)
    // The create-account screen gets no onNavigate or launchSource, only onBack.
    createAccountEntry(onBack, finish)
}

fun EntryProviderScope<NavKey>.loginEntry(
    onBack: () -> Unit,
    onNavigate: (NavKey) -> Unit,
    finish: () -> Unit,
    launchSource: String
) {
    entry<LoginNavKey.LoginView> {
        // The factory runs only when the entry's store has no LoginViewModel yet, so
        // recompositions keep the first instance and its finish callback.
        val viewModel: LoginViewModel = viewModel(factory = LoginViewModelFactory(finish))
        LoginView(
            stateModel = viewModel.stateModel.collectAsStateWithLifecycle().value,
            onBack = onBack,
            onNavigate = onNavigate,
            launchSource = launchSource
        )
    }
}

fun EntryProviderScope<NavKey>.createAccountEntry(
    onBack: () -> Unit,
    finish: () -> Unit
) {
    entry<LoginNavKey.CreateAccountView> {
        // This entry has its own store, so this is a different LoginViewModel instance from the
        // login screen's.
        val viewModel: LoginViewModel = viewModel(factory = LoginViewModelFactory(finish))
        CreateAccountView(
            stateModel = viewModel.stateModel.collectAsStateWithLifecycle().value,
            onBack = onBack
        )
    }
}
