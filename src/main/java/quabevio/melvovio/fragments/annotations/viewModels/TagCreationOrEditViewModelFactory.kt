/*
 * Builds TagCreationOrEditViewModel with the tag id it was given.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TagCreationOrEditViewModelFactory(
    private val tagId: Long
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A class the view model can't be assigned to throws here instead of being cast.
        if (!modelClass.isAssignableFrom(TagCreationOrEditViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return TagCreationOrEditViewModel(tagId) as T
    }
}
