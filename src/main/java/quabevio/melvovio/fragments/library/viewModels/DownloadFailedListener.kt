/*
 * Function object that passes a failed download's id to the library view model.
 */
package quabevio.melvovio.fragments.library.viewModels

internal class DownloadFailedListener(
    private val viewModel: LibraryViewModel
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        viewModel.downloadFailed(id)
    }
}
