/*
 * Wraps the library view model as a per-item callback; each invocation asks the view model to
 * toggle that item's favorite state.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

class ToggleItemAsFavoriteFunction(
    private val libraryViewModel: LibraryViewModel,
) : (ILibraryItem) -> Unit {
    override fun invoke(libraryItem : ILibraryItem) {
        libraryViewModel.toggleItemAsFavorite(libraryItem)
    }
}
