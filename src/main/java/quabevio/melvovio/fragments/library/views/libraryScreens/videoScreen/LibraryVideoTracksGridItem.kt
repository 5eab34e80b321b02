/*
 * Turns a track list into a grid-cell callback: each call takes the track at the given index,
 * draws it at a fixed width with the view mode, and binds playback to that track.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import unnamed.TrackItem as LibraryVideoItem

class LibraryVideoTracksGridItem(
    private val items: List<LibraryVideoItem>,
    private val itemWidth: Float,
    private val libraryViewMode: LibraryViewModeEnum,
    private val onPlayVideo: (LibraryVideoItem) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val track: LibraryVideoItem = items[index]

        // itemWidth is a plain number wrapped as Dp, so 120f gives a 120.dp-wide cell; the grid
        // scope is not used.
        LibraryVideoTrackItemGrid(
            track = track,
            width = Dp(itemWidth),
            libraryViewMode = libraryViewMode,
            onPlayVideo = {
                onPlayVideo(track)
            }
        )
    }
}
