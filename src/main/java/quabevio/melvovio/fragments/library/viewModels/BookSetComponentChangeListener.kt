/*
 * Wraps the library view model's book-set change handler as a one-argument function, so it can be
 * registered as an event callback.
 */
package quabevio.melvovio.fragments.library.viewModels

import unnamed.TimedRange as otBookSetChangeEventArgs

internal class BookSetComponentChangeListener(
    private val viewModel: LibraryViewModel
): (otBookSetChangeEventArgs) -> Unit {
    override fun invoke(event: otBookSetChangeEventArgs) {
        viewModel.bookSetComponentChange(event)
    }
}
