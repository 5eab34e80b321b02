/*
 * Builds AnnotationChangeNoteIconViewModel with the annotation id it was given.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AnnotationChangeNoteIconViewModelFactory(
    private val annotationId: Long
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Anything other than that view model or one of its supertypes is refused here, and the
        // unchecked cast below depends on this check.
        if (!modelClass.isAssignableFrom(AnnotationChangeNoteIconViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return AnnotationChangeNoteIconViewModel(annotationId) as T
    }
}
