/*
 * Zero-argument callback that just calls onShowRestoreResourceTutorialShown on the held
 * LibraryViewModel, with nothing returned or checked.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

internal class RestoreResourceTutorialShownAction(
    private val viewModel: LibraryViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onShowRestoreResourceTutorialShown()
    }
}
