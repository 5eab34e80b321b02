/*
 * Builds AnnotationEditHighlighterViewModel with the annotation id it was given.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AnnotationEditHighlighterViewModelFactory(
    private val annotationId: Long
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A requested class that the view model can't be assigned to throws here instead of
        // reaching the unchecked cast.
        if (!modelClass.isAssignableFrom(AnnotationEditHighlighterViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return AnnotationEditHighlighterViewModel(annotationId) as T
    }
}
