/*
 * Binds a track to the play callback as a no-argument action; a null track throws on invoke.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import unnamed.TrackItem as LibraryVideoItem

internal class PlayVideoAction(private val onPlayVideo : (LibraryVideoItem) -> Unit, private val videoTrack : LibraryVideoItem?) : () -> Unit {
    override fun invoke() {
        onPlayVideo(videoTrack!!)
    }
}
