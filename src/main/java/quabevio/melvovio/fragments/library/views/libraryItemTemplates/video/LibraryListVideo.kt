/*
 * Draws one video entry of the library list as a horizontal row and sends taps to the caller's
 * callbacks. The `editing` flag switches between two layouts. In edit mode the row shows a
 * favorite toggle and a drag handle, and a tap toggles the favorite. Otherwise it shows a download
 * corner or progress overlay on the thumbnail and a more-options icon. Row taps go through
 * dispatchItemClick, which chooses download, drill-in or nothing from the video's download state.
 * Long presses go through invokeOnLongClickWithHaptic.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.video

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import quabevio.melvovio.fragments.library.views.common.DragHandle
import quabevio.melvovio.fragments.library.views.common.EditFavorites
import quabevio.melvovio.fragments.library.views.common.ItemDescription
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LibraryListVideo(
    video: Video,
    editing: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillIntoVideoTracks: () -> Unit,
    onDownloadLibraryItem: () -> Unit,
    onCancelDownloadLibraryItem: () -> Unit,
    onLongClick: () -> Unit,
    getResourceDescription: () -> String,
) {
    // The haptic handle is read here in composable scope because the click lambdas below are not
    // composable and cannot read the composition local themselves.
    val haptic = LocalHapticFeedback.current

    // The whole row is one combinedClickable target, so a tap anywhere outside the inner clickable
    // children reaches dispatchItemClick.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .background(
                color = Color.Transparent
            )
            .combinedClickable(
                onLongClick = { invokeOnLongClickWithHaptic(editing, haptic) { onLongClick() } },
                onClick = {
                    dispatchItemClick(
                        editing,
                        onToggleFavorite,
                        video,
                        onDownloadLibraryItem,
                        onDrillIntoVideoTracks
                    )
                }
            )
    ) {
        // In edit mode only, the favorite toggle leads the row, with a 10dp gap before the
        // thumbnail.
        if (editing) {
            EditFavorites(
                video.isFavorite,
                onToggleFavorite,
                Modifier
                    .align(Alignment.CenterVertically)
            )
            Spacer(
                modifier = Modifier
                    .width(10.dp)
            )
        }

        // The Box stacks the download overlay and the corner button on top of the thumbnail, all
        // anchored at the top start.
        Box(contentAlignment = Alignment.TopStart) {
            LibraryImage(video, LibraryImageEnum.LIST_VIDEO)
            // Download controls are hidden once the video is downloaded and also while editing, so
            // edit mode cannot start or cancel a download from the thumbnail.
            if (!video.downloaded && !editing) {
                // While a download runs, the overlay shows `downloadProgress` and the corner
                // cancels it. Otherwise the corner starts the download.
                if (video.currentlyDownloading) {
                    DownloadOverlay(LibraryImageEnum.LIST_VIDEO, video.downloadProgress)
                    CancelDownloadLibraryCorner(
                        { invokeCancelDownloadAction { onCancelDownloadLibraryItem() } },
                        Modifier
                            .align(Alignment.TopStart)
                    )
                } else {
                    DownloadLibraryCorner(
                        { invokeDownloadAction { onDownloadLibraryItem() } },
                        Modifier
                            .align(Alignment.TopStart)
                    )
                }
            }
        }

        Spacer(
            modifier = Modifier
                .width(16.dp)
        )
        // This stays null unless the expiration state counts as expired, so ItemDescription gets
        // no expiry line for active items. stringResource needs composable scope, which is why the
        // text is resolved here.
        val subscriptionExpiredText = if (ExpirationStateEnum2.isExpired(video.expirationState)) {
            stringResource(R.string.subscription_expired)
        } else {
            null
        }

        // weight(1f) makes the description take all the remaining width, which pushes the trailing
        // handle or icon to the row's end.
        ItemDescription(
            video.title,
            getResourceDescription(),
            subscriptionExpiredText,
            Modifier.weight(1f)
        )

        // The trailing slot mirrors the leading one: a drag handle when editing, the more-options
        // icon otherwise.
        if (editing) {
            DragHandle(
                video.isFavorite,
                onReorderFavorite,
                Modifier
                    .align(Alignment.CenterVertically)
            )
        }else {
            // Tapping this icon calls onLongClick directly, without haptic feedback. It only
            // appears outside edit mode, so the editing guard is not needed here. Its content
            // description is null.
            Icon(
                Icons.Default.MoreHoriz,
                null,
                modifier = Modifier
                    .absolutePadding(left = 5.dp, right = 7.dp)
                    .size(32.dp)
                    .clickable(onClick = onLongClick),
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3
            )
        }
    }
}

/**
 * A long press does nothing while editing. Outside edit mode the LongPress haptic fires before the
 * callback.
 */
private fun invokeOnLongClickWithHaptic(editing: Boolean, haptic: HapticFeedback, onLongClickCallback: () -> Unit) {
    if (!editing) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onLongClickCallback()
    }
}

/**
 * The branches are checked in order, and editing wins over download state.
 */
private fun dispatchItemClick(
    editing: Boolean,
    onToggleFavoriteCallback: () -> Unit,
    video: Video,
    onDownloadLibraryItemCallback: () -> Unit,
    onDrillIntoVideoTracksCallback: () -> Unit
) {
    // If the video is not downloaded but `currentlyDownloading` is true, no branch matches and the
    // tap does nothing. In that state the download can only be cancelled through the corner
    // button.
    if (editing) {
        onToggleFavoriteCallback()
    } else if (!video.downloaded && !video.currentlyDownloading) {
        onDownloadLibraryItemCallback()
    } else if (video.downloaded) {
        onDrillIntoVideoTracksCallback()
    }
}

/**
 * This runs the given action unchanged; the cancel corner's lambda routes through it.
 */
private fun invokeCancelDownloadAction(action: () -> Unit) {
    action()
}

/**
 * This runs the given action unchanged, like invokeCancelDownloadAction, for the download corner.
 */
private fun invokeDownloadAction(action: () -> Unit) {
    action()
}
