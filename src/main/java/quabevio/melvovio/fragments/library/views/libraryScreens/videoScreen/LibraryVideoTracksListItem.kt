/*
 * Draws one row of a lazy track list. The row for the given index plays its own track when tapped.
 * Every row except the last is followed by an inset divider.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.TrackItem as LibraryVideoItem

class LibraryVideoTracksListItem(
    private val items: List<LibraryVideoItem>,
    private val onPlayVideo: (LibraryVideoItem) -> Unit,
    private val tracks: List<LibraryVideoItem>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        LibraryVideoTrackItemList(
            track = item,
            onPlayVideo = {
                onPlayVideo(item)
            }
        )
        // With three tracks, lastIndex is 2, so rows 0 and 1 get a divider and row 2 does not;
        // this check reads tracks, while the row is taken from items.
        if (index != tracks.lastIndex) {
            // The 83.dp left inset starts the line away from the row's left edge; 3.dp above and
            // below keep it clear of the neighbouring rows.
            OTHorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .absolutePadding(
                        left = 83.dp,
                        top = 3.dp,
                        bottom = 3.dp
                    ),
                color = QuabeVioTheme.colors.otDrawerDivider,
            )
        }
    }
}
