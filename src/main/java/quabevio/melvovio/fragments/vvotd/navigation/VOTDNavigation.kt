/*
 * Shows the verse-of-the-day flow as a Navigation 3 display over a back stack the caller owns.
 * NavDisplay renders the top key, and the scope extensions below register one entry per key type.
 * Navigation and back actions are only forwarded to the callbacks, so the caller must change
 * backStack itself.
 */
package quabevio.melvovio.fragments.vvotd.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.fragments.vvotd.viewModels.VOTDSettingsViewModel
import quabevio.melvovio.fragments.vvotd.viewModels.VOTDSettingsViewModelFactory
import quabevio.melvovio.fragments.vvotd.viewModels.VOTDViewModel
import quabevio.melvovio.fragments.vvotd.viewModels.VOTDViewModelFactory
import quabevio.melvovio.fragments.vvotd.views.VOTDMainScreen
import quabevio.melvovio.fragments.vvotd.views.VOTDSettingsScreen

@Composable
fun VOTDNavigation(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = listOf(
            rememberSaveableStateHolderNavEntryDecorator(),
            rememberViewModelStoreNavEntryDecorator()
        ),
        entryProvider = entryProvider<NavKey> {
            votdGrouping(onNavigate, onBack)
        }
    )
}

fun EntryProviderScope<NavKey>.votdGrouping(onNavigate: (NavKey) -> Unit, onBack: () -> Unit) {
    votdMainScreen(onNavigate, onBack)
    votdSettingsScreen(onBack)
}

fun EntryProviderScope<NavKey>.votdMainScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    entry<VOTDScreenNavKey.VOTDMainScreen> { votdScreen ->
        val votdMainViewModel: VOTDViewModel = viewModel(
            factory = VOTDViewModelFactory(votdScreen.translation, votdScreen.timestamp, votdScreen.source)
        )
        val lifecycleOwner = LocalLifecycleOwner.current
        // The view model observes the lifecycle while this entry is composed
        DisposableEffect(lifecycleOwner) {
            lifecycleOwner.lifecycle.addObserver(votdMainViewModel)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(votdMainViewModel)
            }
        }
        // Collects only while the lifecycle is at least STARTED; each new state recomposes the
        // screen.
        VOTDMainScreen(votdMainViewModel.votdStateModel.collectAsStateWithLifecycle().value, onNavigate, onBack)
    }
}

fun EntryProviderScope<NavKey>.votdSettingsScreen(onBack: () -> Unit) {
    entry<VOTDScreenNavKey.VOTDSettingsScreen> {
        // Takes no key fields, so every settings entry gets a view model built the same way.
        val viewModel: VOTDSettingsViewModel = viewModel(factory = VOTDSettingsViewModelFactory())
        VOTDSettingsScreen(viewModel.votdSettingStateModel.collectAsStateWithLifecycle().value, onBack)
    }
}
