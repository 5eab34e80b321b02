/*
 * Builds TagSelectionViewModel, which takes no arguments.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TagSelectionViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Other classes throw here instead of reaching the unchecked cast.
        if (!modelClass.isAssignableFrom(TagSelectionViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return TagSelectionViewModel() as T
    }
}
