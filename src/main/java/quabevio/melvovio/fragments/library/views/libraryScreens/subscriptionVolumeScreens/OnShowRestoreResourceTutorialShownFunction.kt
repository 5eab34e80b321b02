/*
 * Wraps the library view model as a no-argument callback that tells it the restore-resource
 * tutorial was shown.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

class OnShowRestoreResourceTutorialShownFunction(
    private val libraryViewModel: LibraryViewModel,
) : () -> Unit {
    override fun invoke() {
        libraryViewModel.onShowRestoreResourceTutorialShown()
    }
}
