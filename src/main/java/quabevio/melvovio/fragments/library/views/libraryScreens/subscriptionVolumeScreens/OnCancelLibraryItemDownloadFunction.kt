/*
 * Wraps the library view model as a per-item callback; each invocation forwards the item to the
 * view model's cancel-download handler.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

class OnCancelLibraryItemDownloadFunction(
    private val libraryViewModel: LibraryViewModel
) : (ILibraryItem) -> Unit {
    override fun invoke(libraryItem: ILibraryItem) {
        libraryViewModel.onCancelLibraryItemDownload(libraryItem)
    }
}
