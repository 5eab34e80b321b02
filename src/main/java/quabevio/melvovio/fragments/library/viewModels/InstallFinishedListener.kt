/*
 * Function object that passes an installed item's id to the library view model.
 */
package quabevio.melvovio.fragments.library.viewModels

internal class InstallFinishedListener(
    private val viewModel: LibraryViewModel
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        viewModel.installFinished(id)
    }
}
