/*
 * Function object that passes a collection download's id and Double progress value to the library
 * view model.
 */
package quabevio.melvovio.fragments.library.viewModels

internal class UpdateCollectionDownloadProgressListener(
    private val viewModel: LibraryViewModel
): (Long, Double) -> Unit {
    override fun invoke(id: Long, progress: Double) {
        viewModel.updateCollectionDownloadProgress(id, progress)
    }
}
