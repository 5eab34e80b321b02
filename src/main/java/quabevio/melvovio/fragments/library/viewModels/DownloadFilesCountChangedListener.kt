/*
 * No-argument function object that tells the library view model the download file count changed.
 */
package quabevio.melvovio.fragments.library.viewModels

internal class DownloadFilesCountChangedListener(
    private val viewModel: LibraryViewModel
): () -> Unit {
    override fun invoke() {
        viewModel.downloadFilesCountChanged()
    }
}
