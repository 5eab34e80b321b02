/*
 * Builds LibrarySplitViewModel instances that carry the given navigation lambda, and rejects any
 * other requested class with an IllegalArgumentException.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation3.runtime.NavKey

class LibrarySplitViewModelFactory(
    private val onNavigate: (NavKey) -> Unit
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LibrarySplitViewModel::class.java)) {
            // This line is reached only when the requested class accepts a LibrarySplitViewModel,
            // so the cast to T matches.
            return LibrarySplitViewModel(onNavigate) as T
        }

        throw IllegalArgumentException("Unknown View Model Class")
    }
}
