/*
 * Builds CategoryCreationOrEditViewModel from the parent category id and the optional category id,
 * passed in that order.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CategoryCreationOrEditViewModelFactory(
    private val parentCategoryId: Long,
    private val optCategoryId: Long
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A class the view model can't be assigned to throws here instead of reaching the
        // unchecked cast.
        if (!modelClass.isAssignableFrom(CategoryCreationOrEditViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return CategoryCreationOrEditViewModel(parentCategoryId, optCategoryId) as T
    }
}
