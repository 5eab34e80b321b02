/*
 * Function object that passes a download's id and integer progress value to the library view
 * model.
 */
package quabevio.melvovio.fragments.library.viewModels

internal class UpdateDownloadProgressListener(
    private val viewModel: LibraryViewModel
): (Long, Int) -> Unit {
    override fun invoke(id: Long, progress: Int) {
        viewModel.updateDownloadProgress(id, progress)
    }
}
