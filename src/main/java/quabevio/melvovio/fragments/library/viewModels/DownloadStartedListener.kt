/*
 * Function object that passes a started download's id to the library view model.
 */
package quabevio.melvovio.fragments.library.viewModels

internal class DownloadStartedListener(
    private val viewModel: LibraryViewModel
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        viewModel.downloadStarted(id)
    }
}
