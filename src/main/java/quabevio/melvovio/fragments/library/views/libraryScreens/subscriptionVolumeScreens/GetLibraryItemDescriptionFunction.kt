/*
 * Wraps the library view model as a plain (ILibraryItem) -> String function, so callers can get an
 * item's description without holding the view model.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

class GetLibraryItemDescriptionFunction(
    private val libraryViewModel: LibraryViewModel,
) : (ILibraryItem) -> String {
    override fun invoke(libraryItem : ILibraryItem) : String {
        return libraryViewModel.getLibraryItemDescription(libraryItem)
    }
}
