package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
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
 * Builds entry content for edit screens. containingWindowEnum and the callbacks are fixed for
 * every key this entry renders.
 */
fun annotationEdit(
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel?) -> Unit,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
): Function3<AnnotationScreenNavKey.AnnotationEditScreen, Composer, Int, Unit> =
    AnnotationEditNavigation(
        containingWindowEnum = containingWindowEnum,
        onViewModelChanged = onViewModelChanged,
        onNavigate = onNavigate,
        onBack = onBack
    )

private class AnnotationEditNavigation(
    private val containingWindowEnum: ContainingWindowEnum,
    private val onViewModelChanged: (ViewModel?) -> Unit,
    private val onNavigate: (NavKey) -> Unit,
    private val onBack: () -> Unit
) : Function3<AnnotationScreenNavKey.AnnotationEditScreen, Composer, Int, Unit> {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    override fun invoke(
        editScreen: AnnotationScreenNavKey.AnnotationEditScreen,
        composer: Composer,
        changed: Int
    ) {
        var changed = changed
        // Bits 0x6 hold what the caller knows about editScreen. Zero means unknown, so it is
        // compared to the remembered value: 0x4 means changed, 0x2 means the same.
        if ((changed and 0x6) == 0) {
            changed = changed or if (composer.changed(value = editScreen)) 0x4 else 0x2
        }

        // The body is skipped only when the masked bits equal 0x12 and the composer allows
        // skipping. Any other pattern recomposes.
        if ((changed and 0x13 == 0x12) && composer.skipping) composer.skipToGroupEnd()
        else {
            if (androidx.compose.runtime.isTraceInProgress()) {
                androidx.compose.runtime.traceEventStart(
                    1834199039,
                    changed,
                    -1,
                    "quabevio.melvovio.fragments.annotations.views.navigation.annotationEdit.<anonymous> (AnnotationNavigation.kt:257)"
                )
            }
            // Annotation type ids: 1 = note, 16 = highlight, 256 = saved passage
            when (editScreen.annotationTypeId) {
                // Each branch is wrapped in its own replace group. A change of type id then swaps
                // that slot's state instead of reusing another branch's remembered values.
                1 -> {
                    composer.startReplaceGroup(-566764604)
                    val optTagId = editScreen.optTagId
                    // A null tag becomes -1L. The creation enum is passed by ordinal, so
                    // reordering its constants changes the value the view model receives.
                    val noteEditorViewModelFactory = NoteEditorViewModelFactory(
                        editScreen.annotationId,
                        editScreen.optCategoryId,
                        optTagId ?: -1L,
                        editScreen.optCreationEnum.ordinal,
                        editScreen.optCreatingFromWindow,
                        containingWindowEnum
                    )
                    val viewModel: NoteEditorViewModel = viewModel(
                        factory = noteEditorViewModelFactory
                    )
                    // This runs on every composition of this branch, not only when the instance
                    // changes.
                    onViewModelChanged(viewModel)
                    val lifecycleOwner = LocalLifecycleOwner.current
                    // Only the note editor is registered as a lifecycle observer. The highlight
                    // and saved-passage branches add none.
                    DisposableEffect(lifecycleOwner) {
                        noteEditorEffect(lifecycleOwner, viewModel, this)
                    }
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
                    composer.endReplaceGroup()
                }

                16 -> {
                    composer.startReplaceGroup(-565062487)
                    val highlightEditorViewModelFactory =
                        AnnotationEditViewModelFactory(
                            editScreen.annotationId
                        )
                    // Without an explicit key, viewModel() looks up by class. This branch and the
                    // 256 branch therefore share one AnnotationEditViewModel per store owner, and
                    // only the first factory is used.
                    val viewModel: AnnotationEditViewModel = viewModel(
                        factory = highlightEditorViewModelFactory
                    )
                    onViewModelChanged(viewModel)
                    val highlightEditorState =
                        viewModel.editHighlightStateModel.collectAsStateWithLifecycle()
                    AnnotationHighlightEditorScreen(
                        highlightEditorState.value,
                        containingWindowEnum,
                        onNavigate,
                        onBack
                    )
                    composer.endReplaceGroup()
                }

                256 -> {
                    composer.startReplaceGroup(-564411394)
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
                    composer.endReplaceGroup()
                }

                else -> {
                    // An unknown type id renders nothing and does not call onViewModelChanged, so
                    // the last reported view model stays in place.
                    composer.startReplaceGroup(-563798927)
                    composer.endReplaceGroup()
                }
            }
            if (androidx.compose.runtime.isTraceInProgress()) {
                androidx.compose.runtime.traceEventEnd()
            }
        }
    }

    companion object {
        /**
         * Adds the note editor as a lifecycle observer. The returned AnnotationEditDisposable
         * removes it on dispose.
         */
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
}
