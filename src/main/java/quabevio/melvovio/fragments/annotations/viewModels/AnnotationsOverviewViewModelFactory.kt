/*
 * Builds AnnotationsOverviewViewModel from a tag filter and a highlighter filter, either of which
 * may be null, plus the annotation type id and the starting category id.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AnnotationsOverviewViewModelFactory(
    private val filterByTag: Long?,
    private val filterByHighlighterId: Long?,
    private val annotationTypeId: Long,
    private val initialCategoryId: Long
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(AnnotationsOverviewViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        // The four values are passed in constructor order, and the nullable filters are passed as
        // they are.
        return AnnotationsOverviewViewModel(filterByTag, filterByHighlighterId, annotationTypeId, initialCategoryId) as T
    }
}
