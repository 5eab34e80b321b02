/*
 * Chooses and renders the editor for an annotation edit key by its numeric type id. Each branch
 * builds a factory from the key and obtains the view model, then reports it upward through
 * onViewModelChanged. It then collects the view model's state flows and hands their current values
 * to the matching screen. Only the note branch also registers its view model as a lifecycle
 * observer, through a disposable effect that AnnotationEditDisposable undoes. Any other type id,
 * for example 2, falls to the empty else branch and renders nothing.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditViewModel
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditViewModelFactory
import quabevio.melvovio.fragments.annotations.viewModels.NoteEditorViewModel
import quabevio.melvovio.fragments.annotations.viewModels.NoteEditorViewModelFactory
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationHighlightEditorScreen
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreen
import quabevio.melvovio.fragments.annotations.views.annotationScreens.savedPassagesScreen.AnnotationSavedPassageEditorScreen

/**
 * Entry content for edit screens: the editor that matches the annotation's type.
 * containingWindowEnum and the callbacks are fixed for every key this entry renders.
 */
@Composable
fun AnnotationEditContent(
    editScreen: AnnotationScreenNavKey.AnnotationEditScreen,
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel?) -> Unit,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // Annotation type ids: 1 = note, 16 = highlight, 256 = saved passage
    when (editScreen.annotationTypeId) {
        // Note editor: the only branch that collects four state flows and registers a lifecycle
        // observer.
        1 -> {
            val optTagId = editScreen.optTagId
            // A missing tag id is passed as -1L, and the creation enum is passed as its ordinal,
            // so its first constant becomes 0.
            val noteEditorViewModelFactory = NoteEditorViewModelFactory(
                editScreen.annotationId,
                editScreen.optCategoryId,
                optTagId ?: -1L,
                editScreen.optCreationEnum.ordinal,
                editScreen.optCreatingFromWindow,
                containingWindowEnum
            )
            // The factory is used only if no NoteEditorViewModel is stored yet; otherwise the
            // stored instance comes back and the key values above are not applied again.
            val viewModel: NoteEditorViewModel = viewModel(
                factory = noteEditorViewModelFactory
            )
            // Runs on every composition of this branch, so the caller is told again each time, not
            // only when the instance changes.
            onViewModelChanged(viewModel)
            val lifecycleOwner = LocalLifecycleOwner.current
            // Keyed on the lifecycle owner: a new owner or leaving composition runs dispose, which
            // removes the observer before any re-registration.
            DisposableEffect(lifecycleOwner) {
                AnnotationEditNavigation.noteEditorEffect(lifecycleOwner, viewModel, this)
            }
            // Each of the four flows is collected only while the lifecycle is at least STARTED; a
            // new value in any of them recomposes this branch.
            val noteEditorState = viewModel.noteEditorStateModel.collectAsStateWithLifecycle()
            val noteEditorToolbarState =
                viewModel.noteEditorToolbarStateModel.collectAsStateWithLifecycle()
            val quillEditorState =
                viewModel.quillEditorStateModel.collectAsStateWithLifecycle()
            val noteEditorPurchaseState =
                viewModel.noteEditorPurchaseStateModel.collectAsStateWithLifecycle()
            AnnotationNoteEditorScreen(
                noteEditorState.value,
                noteEditorToolbarState.value,
                quillEditorState.value,
                noteEditorPurchaseState.value,
                containingWindowEnum,
                onNavigate,
                onBack
            )
        }

        // Highlight editor: its view model is built from the annotation id alone, with no
        // lifecycle observer, unlike the note branch.
        16 -> {
            val highlightEditorViewModelFactory =
                AnnotationEditViewModelFactory(
                    editScreen.annotationId
                )
            val viewModel: AnnotationEditViewModel = viewModel(
                factory = highlightEditorViewModelFactory
            )
            // Reports the edit view model to the caller on each composition of this branch.
            onViewModelChanged(viewModel)
            val highlightEditorState =
                viewModel.editHighlightStateModel.collectAsStateWithLifecycle()
            AnnotationHighlightEditorScreen(
                highlightEditorState.value,
                containingWindowEnum,
                onNavigate,
                onBack
            )
        }

        // Saved passage: uses the same factory, view model class and state flow as the highlight
        // branch; only the screen composable differs.
        256 -> {
            val highlightEditorViewModelFactory =
                AnnotationEditViewModelFactory(
                    editScreen.annotationId
                )
            val viewModel: AnnotationEditViewModel = viewModel(
                factory = highlightEditorViewModelFactory
            )
            onViewModelChanged(viewModel)
            val highlightEditorState =
                viewModel.editHighlightStateModel.collectAsStateWithLifecycle()
            AnnotationSavedPassageEditorScreen(
                highlightEditorState.value,
                containingWindowEnum,
                onNavigate,
                onBack
            )
        }

        else -> {
        }
    }
}

/**
 * Holds the note editor's effect body; the observer added here is removed again in
 * AnnotationEditDisposable's dispose.
 */
private object AnnotationEditNavigation {
    internal fun noteEditorEffect(
        lifecycleOwner: LifecycleOwner,
        noteEditorViewModel: NoteEditorViewModel,
        scope: DisposableEffectScope
    ): DisposableEffectResult {
        lifecycleOwner.lifecycle.addObserver(noteEditorViewModel)

        return AnnotationEditDisposable(
            lifecycleOwner = lifecycleOwner,
            noteEditorViewModel = noteEditorViewModel
        )
    }
}
