package quabevio.melvovio.fragments.library.viewModels

/**
 * Clears the loading state of the unhide screen.
 */
internal class LibraryViewModelUnhideScreenUpdate(
    private val viewModel: LibraryViewModel
) {
    /**
     * Changes only the loading flag; no data is passed in.
     */
    operator fun invoke() {
        viewModel._unhideScreenLoading.value = false
    }
}
