/*
 * Shows the Strongs usage screen in a Navigation 3 display driven by a back stack the caller owns.
 * Each StrongsUsageNavKey.StrongsUsageView key gets a view model built from its ids, and the view
 * renders that model's collected state.
 */
package quabevio.melvovio.fragments.strongs.view.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay
import quabevio.melvovio.fragments.strongs.view.StrongsUsageView
import quabevio.melvovio.fragments.strongs.viewModels.StrongsUsageViewModel
import quabevio.melvovio.fragments.strongs.viewModels.StrongsUsageViewModelFactory

@Composable
fun StrongsUsageNavigation(
  backStack: SnapshotStateList<NavKey>,
  onBack: () -> Unit,
  finish: () -> Unit
) {
  // The two decorators give each entry its own saved state and ViewModel store, so a view model
  // lives only while its key stays on the back stack.
  NavDisplay(
    backStack = backStack,
    onBack = onBack,
    entryDecorators = listOf(
      rememberSaveableStateHolderNavEntryDecorator(),
      rememberViewModelStoreNavEntryDecorator()
    ),
    entryProvider = entryProvider {
      strongsUsageEntry(onBack, finish)
    }
  )
}

fun EntryProviderScope<NavKey>.strongsUsageEntry(onBack: () -> Unit, finish: () -> Unit) {
  // The factory runs only when the entry's store has no view model yet, so recompositions reuse it
  // with its first ids.
  entry<StrongsUsageNavKey.StrongsUsageView> { strongsUsageKey ->
    val viewModel: StrongsUsageViewModel = viewModel(factory = StrongsUsageViewModelFactory(
      translationId = strongsUsageKey.translationId,
      productId = strongsUsageKey.productId,
      windowId = strongsUsageKey.windowId
    ))
    // Collection pauses below the STARTED lifecycle state, and each new value recomposes the view.
    val stateModel by viewModel.stateModel.collectAsStateWithLifecycle()

    StrongsUsageView(
      stateModel = stateModel,
      onBack = onBack,
      finish = finish
    )
  }
}
