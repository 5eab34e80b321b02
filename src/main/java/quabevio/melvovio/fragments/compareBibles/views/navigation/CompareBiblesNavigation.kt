/*
 * Registers the two Compare Bibles entries in a Navigation 3 entry provider. Each entry gets its
 * own view model and renders the state it collects from that model.
 */
package quabevio.melvovio.fragments.compareBibles.views.navigation

import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.compareBibles.viewModels.CompareBiblesReorderViewModel
import quabevio.melvovio.fragments.compareBibles.viewModels.CompareBiblesViewModel
import quabevio.melvovio.fragments.compareBibles.viewModels.CompareBiblesViewModelFactory
import quabevio.melvovio.fragments.compareBibles.views.CompareBiblesReorderView
import quabevio.melvovio.fragments.compareBibles.views.CompareBiblesView

/**
 * The Compare Bibles screens: the verse range across the Bibles, and the checklist that chooses and orders them.
 * The verse goes to the window that opened the popup.
 */
fun EntryProviderScope<NavKey>.compareBiblesGrouping(
    launchedFromWindowId: Int,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    // The view model is built from the launching window, the key's product and the key's verse
    // location. The factory is used only when no view model exists yet for this entry.
    entry<CompareBiblesNavKey.CompareBiblesScreen> { key ->
        val viewModelFactory = CompareBiblesViewModelFactory(launchedFromWindowId, key.productId, key.vLocJson)
        val compareBiblesViewModel: CompareBiblesViewModel = viewModel(factory = viewModelFactory)
        val compareBiblesState by compareBiblesViewModel.stateModel.collectAsStateWithLifecycle()
        CompareBiblesView(compareBiblesState, onBack, onNavigate)
    }
    // The checklist view model takes no arguments, so it is created with the default factory.
    entry<CompareBiblesNavKey.ChecklistScreen> {
        val reorderViewModel = viewModel<CompareBiblesReorderViewModel>()
        val reorderState by reorderViewModel.stateModel.collectAsStateWithLifecycle()
        CompareBiblesReorderView(reorderState, onBack)
    }
}
