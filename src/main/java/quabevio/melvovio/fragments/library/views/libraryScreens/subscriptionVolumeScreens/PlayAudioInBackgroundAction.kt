/*
 * Wraps the library view model as a callback that hands a resource to the model's background audio
 * playback handler, doing nothing else itself.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

@kotlin.jvm.JvmInline
internal value class PlayAudioInBackgroundAction(
    private val viewModel: LibraryViewModel,
) : (Resource2) -> Unit {
    override fun invoke(it: Resource2) {
        viewModel.onPlayAudioInBackground(it)
    }

}
