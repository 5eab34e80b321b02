/*
 * Wraps the library view model as a plain function that screens call to read an item's completion
 * progress.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

class GetLibraryItemCompletionProgressFunction(
    private val libraryViewModel: LibraryViewModel
) : (ILibraryItem) -> Double? {
    override fun invoke(libraryItem: ILibraryItem) : Double? {
        // A null from the view model is returned to the caller as is.
        return libraryViewModel.getLibraryItemCompletionProgress(libraryItem)
    }
}
