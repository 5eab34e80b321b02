/*
 * Creates an AnnotationCreateHighlightViewModel for ViewModelProvider, passing in the window id
 * and the highlight ids that a no-argument constructor could not receive.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AnnotationCreateHighlightViewModelFactory(private val launchedFromWindowId: Int,
                                                private val highlightIdsForSelection: List<Long>) :  ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that is not the view model class or one of its supertypes is
        // rejected here, before the cast.
        if (!modelClass.isAssignableFrom(AnnotationCreateHighlightViewModel::class.java))
            throw IllegalArgumentException("Unknown View Model Class")

        return AnnotationCreateHighlightViewModel(launchedFromWindowId, highlightIdsForSelection) as T
    }
}
