/*
 * Renders one row of the manage-downloads list for the track at index in items. A downloaded track
 * gets a remove icon in the destructive color, and tapping it passes the track to offloadItem. A
 * track that is not downloaded gets no icon, a transparent tint, a click that does nothing and
 * dimmer text. Every row ends with a divider. The extra spacer depends on audioBookItems, not
 * items, so both lists need to line up for it to land after the right row.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RemoveCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.library.models.AudioBookDownloadItem
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.StorageUtils

import unnamed.VerticalSpacer

@Composable
fun LazyItemScope.ManageAudioDownloadsScreenOffloadTrackItem(
    index: Int,
    items: List<AudioBookDownloadItem>,
    offloadItem: (AudioBookDownloadItem) -> Any,
    audioBookItems: List<AudioBookDownloadItem>,
) {
    // items[index] throws if index is outside items.
    val track = items[index]

    // Nullable because a track that is not downloaded passes no icon to TrackContent.
    val removeIcon: ImageVector?
    val removeIconTint: Color
    val removeIconAction: () -> Unit

    if (track.downloaded.value) {
        removeIcon = Icons.Default.RemoveCircle
        removeIconTint = QuabeVioTheme.colors.otDestructiveColor
        // Keyed on offloadItem and track, so the click lambda is rebuilt only when one of them
        // changes.
        removeIconAction = remember(offloadItem, track) { { offloadItem(track) } }
    } else {
        removeIcon = null
        removeIconTint = QuabeVioTheme.colors.otTransparent
        // Has no keys, so this no-op lambda is created once and reused on every recomposition.
        removeIconAction = remember { {} }
    }

    TrackContent(
        title = track.name,
        sizeText = "(" + StorageUtils.formatSize(track.size.toLong()) + ")",
        progressText = formatDownloadProgress(track),
        textColor = if (track.downloaded.value) QuabeVioTheme.colors.otBlackOrWhite
                     else QuabeVioTheme.colors.otBlackOrWhite54,
        icon = removeIcon,
        iconTint = removeIconTint,
        onIconClick = removeIconAction
    )
    OTHorizontalDivider()
    // Extra space after the last track of the list
    if (index == audioBookItems.lastIndex) {
        VerticalSpacer(5, Modifier)
    }
}
