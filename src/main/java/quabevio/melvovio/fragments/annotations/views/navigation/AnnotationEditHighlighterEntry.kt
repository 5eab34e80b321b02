/*
 * Shows the highlighter edit screen for one annotation: it gets a ViewModel built for the
 * annotation's id, keeps it registered as an observer of the current lifecycle while this
 * composition lives, and passes its emitted state to the screen with the navigation callbacks.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditHighlighterViewModel
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditHighlighterViewModelFactory
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationEditHighlighterScreen

internal class AnnotationEditHighlighterEntry {
    @Composable
    internal operator fun invoke(
        editHighlighterScreen: AnnotationScreenNavKey.AnnotationEditHighlighterScreen,
        onNavigate: (NavKey) -> Unit,
        onBack: () -> Unit
    ) {

        // The factory is used only when the current ViewModel store has no instance yet, so a
        // later call with another annotationId keeps the existing ViewModel.
        val annotationEditHighlighterViewModel: AnnotationEditHighlighterViewModel =
            viewModel(
                factory = AnnotationEditHighlighterViewModelFactory(
                    editHighlighterScreen.annotationId
                )
            )

        val owner = LocalLifecycleOwner.current
        // Keyed on owner, so a new owner first removes the observer from the old one.
        DisposableEffect(owner) {
            owner.lifecycle.addObserver(annotationEditHighlighterViewModel)
            onDispose {
                owner.lifecycle.removeObserver(annotationEditHighlighterViewModel)
            }
        }

        val annotationEditHighlighterState by annotationEditHighlighterViewModel.annotationEditHighlighterStateModel.collectAsStateWithLifecycle()

        AnnotationEditHighlighterScreen(
            annotationEditHighlighterState,
            onNavigate,
            onBack
        )
    }
}
