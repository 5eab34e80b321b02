/*
 * Draws one video tile for a tablet library grid and decides what taps and long presses do based
 * on the video's state. The composable builds a fixed-size card: an image with overlays, a video
 * icon and an optional expiry caption. Clicks go to two private helpers, which pick a callback
 * from isEditingFavorites and the video's download flags. The download corner controls and
 * tap-to-download both require a video that is not downloaded and edit mode off. Nothing is
 * remembered between recompositions; every pass reads the Video fields again.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.video

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SmartDisplay
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.ExpirationStateEnum2
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.Video
import quabevio.melvovio.fragments.library.views.common.CancelDownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.DownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.DownloadOverlay
import quabevio.melvovio.fragments.library.views.common.EditFavorites
import quabevio.melvovio.fragments.library.views.common.GridSubText
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LibraryTabletGridVideo(
    video: Video,
    isEditingFavorites: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillIntoVideoTracks: () -> Unit,
    onDownloadLibraryItem: () -> Unit,
    onCancelDownloadLibraryItem: () -> Unit,
    onLongClick: () -> Unit
) {
    // This is read during composition because CompositionLocal values are only available there,
    // while the long-press lambda later runs outside composition.
    val hapticFeedback = LocalHapticFeedback.current
    Column(
        modifier = Modifier
            .size(138.dp, 198.dp)
            .combinedClickable(
                onLongClick = {
                    handleGridVideoLongPress(isEditingFavorites, video, onReorderFavorite, hapticFeedback, onLongClick)
                },
                onClick = {
                    handleGridVideoTap(isEditingFavorites, onToggleFavorite, video, onDownloadLibraryItem, onDrillIntoVideoTracks)
                }
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Weight 1f makes this block take whatever is left of the 198dp height after the optional
        // caption below, or the whole height when there is no caption.
        Column(
            modifier = Modifier
                .background(QuabeVioTheme.colors.otTertiaryBackground)
                .weight(1.0f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // The same image type is passed to DownloadOverlay so the progress overlay matches
                // the image it covers.
                val imageType: LibraryImageEnum = LibraryImageEnum.TABLET_GRID_VIDEO
                LibraryImage(video, imageType)
                if (isEditingFavorites) {
                    // Box stacks children in call order, so the favorite toggle is drawn on top of
                    // the image in the top-end corner.
                    EditFavorites(video.isFavorite, onToggleFavorite, Modifier.align(Alignment.TopEnd))
                }
                // Download controls are hidden while editing favorites
                if (!video.downloaded && !isEditingFavorites) {
                    if (video.currentlyDownloading) {
                        DownloadOverlay(imageType, video.downloadProgress)
                        CancelDownloadLibraryCorner(
                            { invokeCancelDownload(onCancelDownloadLibraryItem) },
                            Modifier.align(Alignment.TopEnd)
                        )
                    } else {
                        DownloadLibraryCorner(
                            { invokeDownloadLibraryItem(onDownloadLibraryItem) },
                            Modifier.align(Alignment.TopEnd)
                        )
                    }
                }
            }
            Spacer(Modifier.size(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Outlined.SmartDisplay,
                    null,
                    Modifier.size(24.dp),
                    QuabeVioTheme.colors.otTertiaryForeground
                )
            }
            Spacer(Modifier.size(6.dp))
        }
        // The caption is only added for expired videos, so the second argument passed to
        // GridSubText is always true here.
        if (ExpirationStateEnum2.isExpired(video.expirationState)) {
            GridSubText(
                stringResource(R.string.subscription_expired),
                ExpirationStateEnum2.isExpired(video.expirationState)
            )
        }
    }
}

/**
 * Only forwards to the given callback; the tile's download corner calls it with
 * onDownloadLibraryItem.
 */
private fun invokeDownloadLibraryItem(action: () -> Unit) {
    action.invoke()
}

private fun invokeCancelDownload(action: () -> Unit) {
    action.invoke()
}

/**
 * Here selected receives isEditingFavorites. Priority order: in edit mode a tap always toggles the
 * favorite, whatever the download state; otherwise an idle, undownloaded video starts downloading
 * and a downloaded one drills into its tracks. A tap during an active download matches no branch
 * and does nothing.
 */
private fun handleGridVideoTap(
    selected: Boolean,
    onToggleFavorite: () -> Unit,
    video: Video,
    onDownloadLibraryItem: () -> Unit,
    onDrillIntoVideoTracks: () -> Unit
) {
    if (selected) {
        onToggleFavorite.invoke()
    } else if (!video.downloaded && !video.currentlyDownloading) {
        onDownloadLibraryItem.invoke()
    } else if (video.downloaded) {
        onDrillIntoVideoTracks.invoke()
    }
}

/**
 * In edit mode only favorites react, by starting a reorder; a long press on a non-favorite while
 * editing does nothing. Outside edit mode every video gets long-press haptics before onLongClick,
 * whatever its download state.
 */
private fun handleGridVideoLongPress(
    selected: Boolean,
    video: Video,
    onReorderFavorite: () -> Unit,
    hapticFeedback: HapticFeedback,
    onLongClick: () -> Unit
) {
    if (selected && video.isFavorite) {
        onReorderFavorite.invoke()
    } else if (!selected) {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        onLongClick.invoke()
    }
}
