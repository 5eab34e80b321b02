/*
 * Binds one download item to an offload callback, so the pair can be passed on as a no-argument
 * action.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen

import quabevio.melvovio.fragments.library.models.AudioBookDownloadItem

internal class OffloadTrackItemAction(
    private val offloadItem: (AudioBookDownloadItem) -> Unit,
    private val audioItem: AudioBookDownloadItem,
) : () -> Unit {
    override fun invoke() {
        offloadItem(audioItem)
    }
}
