/*
 * Builds CategoryEditParentCategoryViewModel from the category id and annotation ids, which
 * ViewModelProvider cannot supply on its own. Any other requested class throws
 * IllegalArgumentException.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CategoryEditParentCategoryViewModelFactory(
    private val categoryId: Long,
    private val annotationIds: List<Long>
): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // The check passes when modelClass is this view model's class or one of its
            // supertypes, so the cast to T holds.
            modelClass.isAssignableFrom(CategoryEditParentCategoryViewModel::class.java) -> {
                @Suppress("UNCHECKED_CAST")
                CategoryEditParentCategoryViewModel(
                    categoryId = categoryId,
                    annotationIds = annotationIds
                ) as T
            }
            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
    }
}
