/*
 * Shows the sync log screens, a menu, a log list for one data set and a single log item, inside a
 * Navigation 3 display. SyncNavigation gives the caller's back stack to NavDisplay, which renders
 * the top key through the entries that syncGrouping registers. Each entry creates its view model,
 * building it from the nav key's fields where a factory is used, collects its state with the
 * lifecycle, and passes the value to a screen composable. The back stack is not changed here:
 * screens call onNavigate or onBack, and the caller owns the stack.
 */
package quabevio.melvovio.fragments.sync.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.fragments.sync.viewModels.SyncLogItemViewModel
import quabevio.melvovio.fragments.sync.viewModels.SyncLogItemViewModelFactory
import quabevio.melvovio.fragments.sync.viewModels.SyncLogListViewModel
import quabevio.melvovio.fragments.sync.viewModels.SyncLogListViewModelFactory
import quabevio.melvovio.fragments.sync.viewModels.SyncLogMenuViewModel
import quabevio.melvovio.fragments.sync.views.SyncLogItemScreen
import quabevio.melvovio.fragments.sync.views.SyncLogListScreen
import quabevio.melvovio.fragments.sync.views.SyncLogMenuScreen

@Composable
fun SyncNavigation(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The saveable state holder decorator keeps rememberSaveable state for each entry, and the
    // view model store decorator gives each entry its own store, so viewModel() calls below are
    // scoped to that entry rather than to the whole display.
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators =
            listOf(
                rememberSaveableStateHolderNavEntryDecorator(),
                rememberViewModelStoreNavEntryDecorator()
            ),
        entryProvider =
            entryProvider {
                syncGrouping(onNavigate, onBack)
            }
    )

}

/**
 * The item screen gets only onBack, because it does not open any further keys.
 */
fun EntryProviderScope<NavKey>.syncGrouping(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    syncLogMenuScreen(onNavigate, onBack)
    syncLogListScreen(onNavigate, onBack)
    syncLogItemScreen(onBack)
}

fun EntryProviderScope<NavKey>.syncLogItemScreen(
    onBack: () -> Unit
) {
    // The factory receives both ids from the key, and the stores are kept per entry, so two item
    // entries with different ids each get their own view model.
    entry<SyncScreenNavKey.SyncLogItemScreen> { logItemScreen ->
        val viewModel: SyncLogItemViewModel =
            viewModel(
                factory =
                    SyncLogItemViewModelFactory(
                        logItemScreen.syncableDataSetId,
                        logItemScreen.syncableLogId
                    )
            )

        val syncLogItem by viewModel.syncLogItems.collectAsStateWithLifecycle()

        SyncLogItemScreen(
            syncLogItems = syncLogItem,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.syncLogListScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    entry<SyncScreenNavKey.SyncLogListScreen> { logListScreen ->
        val syncLogListViewModel =
            viewModel<SyncLogListViewModel>(
                factory = SyncLogListViewModelFactory(logListScreen.syncableDataSetId)
            )

        // With initialValue null, SyncLogListScreen receives a null map until the flow first
        // emits, so it has to handle that case.
        val syncLogMap by syncLogListViewModel.getSyncLogMap().collectAsStateWithLifecycle(initialValue = null)

        SyncLogListScreen(
            syncableDataSetLabel = logListScreen.syncableDataSetLabel,
            syncableDataSetId = logListScreen.syncableDataSetId,
            syncLogMap = syncLogMap,
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.syncLogMenuScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    entry<SyncScreenNavKey.SyncLogMenuScreen> {
        // Uses the default factory because this key carries no arguments, unlike the other two
        // entries.
        val viewModel: SyncLogMenuViewModel = viewModel()
        val lifecycleOwner = LocalLifecycleOwner.current
        // The view model observes the lifecycle while this entry is on screen
        DisposableEffect(lifecycleOwner) {
            lifecycleOwner.lifecycle.addObserver(viewModel)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(viewModel)
            }
        }

        val syncInfoState by viewModel.syncInfoStateModel.collectAsStateWithLifecycle()

        SyncLogMenuScreen(
            syncInfoState,
            onNavigate,
            onBack
        )
    }
}
