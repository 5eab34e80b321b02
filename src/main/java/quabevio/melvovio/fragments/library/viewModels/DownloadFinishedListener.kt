/*
 * Function object that passes a finished download's id to the library view model.
 */
package quabevio.melvovio.fragments.library.viewModels

internal class DownloadFinishedListener(
    private val viewModel: LibraryViewModel
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        viewModel.downloadFinished(id)
    }
}
