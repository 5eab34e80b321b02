/*
 * Suspending task that clears the view model's book-set volume loading flag.
 */
package quabevio.melvovio.fragments.library.viewModels

internal class ClearBookSetLoadingTask(
    private val viewModel: LibraryViewModel
) {
    suspend operator fun invoke() {
        viewModel._loadingBookSetVolumeData.value = false
    }
}
