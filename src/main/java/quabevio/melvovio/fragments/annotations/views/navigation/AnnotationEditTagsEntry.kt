/*
 * Shows the tag edit screen for one or more annotations, in the same flow as the highlighter
 * entry, but its ViewModel is built from the annotation ids and an edit mode and is also handed to
 * the caller through onViewModelChanged; containingWindowEnum passes straight through to the
 * screen.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditTagsViewModel
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditTagsViewModelFactory
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.AnnotationEditTagsScreen

internal class AnnotationEditTagsEntry {
    @Composable
    internal operator fun invoke(
        editTagsScreen: AnnotationScreenNavKey.AnnotationEditTagsScreen,
        onViewModelChanged: (ViewModel) -> Unit,
        containingWindowEnum: ContainingWindowEnum,
        onNavigate: (NavKey) -> Unit,
        onBack: () -> Unit
    ) {
        val annotationEditTagsViewModel: AnnotationEditTagsViewModel = viewModel(
            factory = AnnotationEditTagsViewModelFactory(
                editTagsScreen.annotationIds,
                editTagsScreen.editTagsEnum
            )
        )

        // Runs on every composition of this entry, not only when the instance changes, so the
        // callback may receive the same ViewModel many times.
        onViewModelChanged(annotationEditTagsViewModel)

        val owner = LocalLifecycleOwner.current
        DisposableEffect(owner) {
            owner.lifecycle.addObserver(annotationEditTagsViewModel)
            onDispose {
                owner.lifecycle.removeObserver(annotationEditTagsViewModel)
            }
        }

        // Collects only while the lifecycle is at least started, and each new value recomposes the
        // screen.
        val annotationEditTagsState by annotationEditTagsViewModel
            .annotationEditTagsStateModel
            .collectAsStateWithLifecycle()

        AnnotationEditTagsScreen(
            containingWindowEnum,
            annotationEditTagsState,
            onNavigate,
            onBack
        )
    }
}
