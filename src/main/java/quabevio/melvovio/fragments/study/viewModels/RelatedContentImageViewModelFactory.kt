/*
 * Lets a ViewModelProvider build RelatedContentImageViewModel with its window type, which default
 * no-argument construction can't supply.
 */
package quabevio.melvovio.fragments.study.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RelatedContentImageViewModelFactory(
    private val relatedContentQueryWindowType: RelatedContentQueryWindowType
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        // isAssignableFrom also matches supertypes such as ViewModel, so those requests get this
        // view model too; other classes throw.
        modelClass.isAssignableFrom(RelatedContentImageViewModel::class.java) ->
            RelatedContentImageViewModel(relatedContentQueryWindowType) as T
        else -> throw IllegalArgumentException("Unknown ViewModel class for factory! ${RelatedContentImageViewModel::class.simpleName}")
    }
}
