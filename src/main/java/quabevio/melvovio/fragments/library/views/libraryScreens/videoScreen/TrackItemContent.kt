/*
 * Renders one lazy list row: the track item, whose click plays that track, then a divider except
 * after the last row.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.OTHorizontalDivider

import unnamed.TrackItem

class TrackItemContent (
    private val items: List<TrackItem?>,
    private val onPlayVideo: ((TrackItem)->Unit),
    private val tracksList: List<TrackItem?>) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val track = items[index]
        // Throws if the entry at index is null, because of the non-null assertion.
        LibraryVideoTrackItemList(track!!,
            { onPlayVideo(track) })
        // The last row is judged by tracksList; with three tracks, rows 0 and 1 get a divider and
        // row 2 does not.
        if(index != tracksList.lastIndex) {
            OTHorizontalDivider(
                Modifier
                    .fillMaxWidth()
                    .absolutePadding(left = 83.dp, top = 3.dp, bottom = 3.dp)
            )
        }
    }
}
