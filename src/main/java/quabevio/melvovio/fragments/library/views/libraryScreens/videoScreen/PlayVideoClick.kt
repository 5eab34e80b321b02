/*
 * Binds one track to a play callback so it can run as a no-argument click handler.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import unnamed.TrackItem

class PlayVideoClick (
    private val onPlayVideo: (TrackItem)->Unit,
    private val track: TrackItem ) : Function0<Unit> {
    override fun invoke() = onPlayVideo(track)
}
