/*
 * Exposes LibraryViewModel.onOpenLibraryItemInEngine as an (ILibraryItem, Int) callback,
 * forwarding item and tab index unchanged so screens need not hold the view model.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

internal class OpenLibraryItemInEngineFunction(
    private val viewModel: LibraryViewModel,
) : (ILibraryItem, Int) -> Unit {
    override fun invoke(item: ILibraryItem, tabIndex: Int) {
        viewModel.onOpenLibraryItemInEngine(item, tabIndex)
    }
}
