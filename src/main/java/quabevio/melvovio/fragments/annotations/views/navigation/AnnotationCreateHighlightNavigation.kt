/*
 * Renders the create-highlight screen for a navigation key. The key's window id and highlight ids
 * build a factory, and the factory yields the view model. A disposable effect then registers that
 * view model as an observer of the current lifecycle. The view model's state flow is collected and
 * its value is passed to the screen composable along with the navigation callbacks.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationCreateHighlightViewModel
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationCreateHighlightViewModelFactory
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationCreateHighlightScreen

@Composable
fun AnnotationCreateHighlightContent(
    createHighlightScreen: AnnotationScreenNavKey.AnnotationCreateHighlightScreen,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    val viewModelFactory =
        AnnotationCreateHighlightViewModelFactory(
            createHighlightScreen.launchedFromWindowId,
            createHighlightScreen.highlightIdsForSelection
        )
    // viewModel() uses the factory only when no instance of this class is stored yet; on later
    // recompositions it returns the stored instance and ignores the newly built factory.
    val viewModel: AnnotationCreateHighlightViewModel = viewModel(
        factory = viewModelFactory
    )
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner: if the owner changes, dispose removes the observer from the old owner
    // before it is added to the new one, and leaving composition also runs dispose.
    DisposableEffect(lifecycleOwner) {
        AnnotationCreateHighlightNavigation.createHighlightEffect(lifecycleOwner, viewModel, this)
    }
    // Collected only while the lifecycle is at least STARTED; reading value below recomposes the
    // screen on each new state.
    val createHighlightState = viewModel.createStateModel.collectAsStateWithLifecycle()
    AnnotationCreateHighlightScreen(
        createHighlightState.value,
        onNavigate,
        onBack
    )
}

private object AnnotationCreateHighlightNavigation {
    internal fun createHighlightEffect(
        lifecycleOwner: LifecycleOwner,
        createHighlightViewModel: AnnotationCreateHighlightViewModel,
        scope: DisposableEffectScope
    ): DisposableEffectResult {
        // The disposable returned below must undo exactly this registration on the same owner.
        lifecycleOwner.lifecycle.addObserver(createHighlightViewModel)

        return AnnotationCreateHighlightDisposable(
            lifecycleOwner = lifecycleOwner,
            createHighlightViewModel = createHighlightViewModel
        )
    }
}
