/*
 * Passes a Resource2 straight to LibraryViewModel.onPlayAudioInBackground, giving callers a
 * (Resource2) -> Unit that holds only the view model reference.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

internal class PlayAudioInBackgroundFunction(
    private val viewModel: LibraryViewModel,
) : (Resource2) -> Unit {
    override fun invoke(item: Resource2) {
        viewModel.onPlayAudioInBackground(item)
    }
}
