/*
 * Holds the highlighter-edit state for one annotation as a read-only StateFlow. The annotation is
 * looked up once at construction. The first state carries every highlighter, the annotation's
 * current highlighter id (or -1L if the lookup failed), and two callbacks: one assigns a
 * highlighter to the annotation, and the other deletes a highlighter and reloads the list. Once
 * registered as a lifecycle observer, each resume reloads the list too.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditHighlighterStateModel
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.HighlighterRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import unnamed.AnnotationRecord
import unnamed.HighlightEntity

class AnnotationEditHighlighterViewModel(val annotationId: Long) : ViewModel(), DefaultLifecycleObserver {

    private val annotation = AnnotationsRepo.getOtAnnotationForOtAnnotationId(annotationId)

    private val _annotationEditHighlighterStateModel = MutableStateFlow(AnnotationEditHighlighterStateModel(
        HighlighterRepo.getAllHighlighters(),
        annotation?.getInt64AtColumnNamed(AnnotationRecord.highlighterColumnNameValue()) ?: -1L,
        { newHighlighter ->
            annotation?.let {
                // If the annotation lookup returned null, choosing a highlighter does nothing.
                HighlighterRepo.setNewHighlighterForAnnotation(it, newHighlighter)
            }
        },
        { highlighter ->
            HighlighterRepo.deleteHighlighter(highlighter)
            reloadHighlighters()
        }
    ))

    // public API
    val annotationEditHighlighterStateModel: StateFlow<AnnotationEditHighlighterStateModel> =
        _annotationEditHighlighterStateModel.asStateFlow()

    // this private method will generate a new immutable copy of our stateModel!
    // It ensures only this ViewModel can change it!
    private fun updateStateModel(highlighters: List<HighlightEntity>? = null) {
        // A null argument keeps the current list, so updateStateModel() with no argument leaves
        // the state unchanged, and every other field is copied as is.
        _annotationEditHighlighterStateModel.update { currentState ->
            currentState.copy(
                highlighters = highlighters ?: currentState.highlighters
            )
        }
    }

    private fun reloadHighlighters() {
        updateStateModel(HighlighterRepo.getAllHighlighters())
    }

    override fun onResume(owner: LifecycleOwner) {
        reloadHighlighters()
    }
}
