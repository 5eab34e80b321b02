/*
 * Wraps the library view model as a per-item callback that forwards each item click to the view
 * model's click handler.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

class OnLibraryItemClickedFunction(
    private val libraryViewModel: LibraryViewModel
) : (ILibraryItem) -> Unit {
    override fun invoke(libraryItem: ILibraryItem) {
        libraryViewModel.onLibraryItemClicked(libraryItem)
    }
}
