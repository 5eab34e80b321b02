/*
 * Adapts LibraryViewModel's completion-progress lookup to a plain function type; the nullable
 * Double is returned unchanged, so callers must handle null.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

internal class LibraryItemCompletionProgressFunction(
    private val viewModel: LibraryViewModel,
) : (ILibraryItem) -> Double? {
    override fun invoke(item: ILibraryItem): Double? = viewModel.getLibraryItemCompletionProgress(item)
}
