/*
 * Wraps the library view model as a callback that takes a library item and a selection index and
 * passes both unchanged to the view model's open handler.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

class OnOpenLibraryItemInEngineFunction(
    private val libraryViewModel: LibraryViewModel,
) : (ILibraryItem, Int) -> Unit {
    override fun invoke(libraryItem: ILibraryItem, selectionIndex: Int) {
        libraryViewModel.onOpenLibraryItemInEngine(libraryItem, selectionIndex)
    }
}
