/*
 * Builds HighlighterCreationOrEditViewModel with the highlighter id it was given.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HighlighterCreationOrEditViewModelFactory(
    private val highlighterId: Long
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Unrelated classes throw here, and the unchecked cast below depends on this check.
        if (!modelClass.isAssignableFrom(HighlighterCreationOrEditViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return HighlighterCreationOrEditViewModel(highlighterId) as T
    }
}
