/*
 * Renders one grid cell by looking up the track at the index and passing it to
 * LibraryVideoTrackItemGrid, together with the fixed width as Dp, the view mode and a play action.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum

import unnamed.TrackItem as LibraryVideoItem

class VideoTrackGridItem(
    private val items :  List<LibraryVideoItem?>,
    private val itemWidth: Float,
    private val libraryViewMode: LibraryViewModeEnum,
    private val onPlayVideo : (LibraryVideoItem) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // A null entry at this index throws here, so this content must only be used for indices
        // that hold a track.
        val videoTrack = items[index]!!
        // The play action is remembered per callback and track, so recomposition reuses one
        // instance until either changes.
        LibraryVideoTrackItemGrid(
            videoTrack,
            Dp(itemWidth),
            libraryViewMode,
            remember(onPlayVideo, videoTrack) { PlayVideoAction(onPlayVideo, videoTrack) }
        )
    }
}
