/*
 * Carries a product id, the grid flag and the library view mode into a
 * LibraryVideoScreenViewModel; the provider calls create only when no model is stored yet for its
 * key.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum

class LibraryVideoScreenViewModelFactory(
    private val productId: Long,
    private val isGrid: Boolean,
    private val libraryViewMode: LibraryViewModeEnum
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for the view model's class or any supertype of it passes; anything else
        // throws.
        if (!modelClass.isAssignableFrom(LibraryVideoScreenViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return LibraryVideoScreenViewModel(productId, isGrid, libraryViewMode) as T
    }
}
