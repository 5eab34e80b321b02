/*
 * Shows the tag selection screen for one back stack key, wiring a TagSelectionViewModel into the
 * host's lifecycle and feeding its state flow into TagSelectionScreen. The callbacks are fixed
 * when the object is built, and the screen receives them unchanged.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.viewModels.TagSelectionViewModel
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.TagSelectionScreen

internal class TagSelectionContent(
    private val onViewModelChanged: (ViewModel) -> Unit,
    private val containingWindowEnum: ContainingWindowEnum,
    private val onNavigate: (NavKey) -> Unit,
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke(it: AnnotationScreenNavKey.TagSelectionScreen) {
        // Resolved from the nearest ViewModelStoreOwner, so recompositions get the same instance
        // instead of a new one.
        val viewModel = viewModel<TagSelectionViewModel>()
        // Runs on every recomposition, so the callback can receive the same ViewModel many times
        // and should tolerate repeats.
        onViewModelChanged(viewModel)
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on lifecycleOwner: if the owner changes, the observer is removed from the old
        // lifecycle in onDispose before being added to the new one, so the ViewModel never listens
        // to two lifecycles at once.
        DisposableEffect(lifecycleOwner) {
            lifecycleOwner.lifecycle.addObserver(viewModel)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(viewModel)
            }
        }
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and
        // each new state value recomposes the screen.
        TagSelectionScreen(
            tagStateModel = viewModel.tagSelectionStateModel.collectAsStateWithLifecycle().value,
            containingWindowEnum = containingWindowEnum,
            onNavigate = onNavigate,
            onBack = onBack,
        )
    }
}
