/*
 * Wraps the view model's library change handler as a one-argument function, so it can be
 * registered as an event callback.
 */
package quabevio.melvovio.fragments.library.viewModels

import unnamed.StringListHolder as otLibraryChangedEventArgs

internal class LibraryChangeEventListener(
    private val viewModel: LibraryViewModel
): (otLibraryChangedEventArgs) -> Unit {
    override fun invoke(event: otLibraryChangedEventArgs) {
        viewModel.libraryChangeEvent(event)
    }
}
