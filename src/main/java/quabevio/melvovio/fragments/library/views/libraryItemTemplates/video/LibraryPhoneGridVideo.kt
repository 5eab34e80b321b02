/*
 * Renders one video as a fixed-width tile in the phone library grid and routes taps and long
 * presses to the caller's callbacks. Which callback a gesture reaches depends on
 * isEditingFavorites, then on the video's downloaded and currentlyDownloading flags. The same
 * flags choose which badge is stacked over the thumbnail: a favorite toggle, a download corner, or
 * a progress overlay with a cancel corner. A subscription-expired caption appears under the card
 * when the video's expiration state counts as expired.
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
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SmartDisplay
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
fun LibraryPhoneGridVideo(
    video: Video,
    isEditingFavorites: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillIntoVideoTracks: () -> Unit,
    onDownloadLibraryItem: () -> Unit,
    onCancelDownloadLibraryItem: () -> Unit,
    onLongClick: () -> Unit
) {
    // The haptic handle is read here, in composable scope, because the click lambdas below are not
    // composable and cannot read a CompositionLocal themselves.
    val haptic = LocalHapticFeedback.current
    // The whole 94 dp column is the gesture target, so taps on the image, the icon row or the
    // expired caption all go through the handlers below.
    Column(
        modifier = Modifier.width(94.dp).combinedClickable(
            onLongClick = {
                // While editing, a long press reorders favorites; otherwise it opens the item's long-press action
                if (isEditingFavorites && video.isFavorite) {
                    onReorderFavorite()
                } else if (!isEditingFavorites) {
                    // When editing, a long press on a non-favorite matches no branch and does
                    // nothing; outside editing, the haptic buzz fires before the callback.
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    onLongClick()
                }
            },
            onClick = {
                if (isEditingFavorites) {
                    // Editing mode takes priority over download state. A video that is downloading
                    // but not yet downloaded matches no branch, so a tap on it is ignored and
                    // cancelling goes only through the corner button.
                    onToggleFavorite()
                } else if (!video.downloaded && !video.currentlyDownloading) {
                    onDownloadLibraryItem()
                } else if (video.downloaded) {
                    onDrillIntoVideoTracks()
                }
            }
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Only this inner column gets the tertiary background, so the expired caption below sits
        // outside the tinted card.
        Column(
            modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Box draws its children in declaration order, so each badge below is painted over the
            // thumbnail.
            Box(modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 8.dp), contentAlignment = Alignment.Center) {
                LibraryImage(video, LibraryImageEnum.PHONE_GRID_VIDEO)
                if (isEditingFavorites) {
                    // This badge and the download corners both sit at TopEnd but never overlap,
                    // because the download branch requires that editing is off.
                    EditFavorites(video.isFavorite, onToggleFavorite, modifier = Modifier.align(Alignment.TopEnd))
                }
                if (!video.downloaded && !isEditingFavorites) {
                    if (video.currentlyDownloading) {
                        // The progress overlay is drawn over the image, with the cancel corner on
                        // top of both.
                        DownloadOverlay(LibraryImageEnum.PHONE_GRID_VIDEO, video.downloadProgress)
                        CancelDownloadLibraryCorner(onClick = { onCancelDownloadLibraryItem() }, modifier = Modifier.align(Alignment.TopEnd))
                    } else {
                        DownloadLibraryCorner(onClick = { onDownloadLibraryItem() }, modifier = Modifier.align(Alignment.TopEnd))
                    }
                }
            }
            Spacer(Modifier.size(6.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Icon(imageVector = Icons.Outlined.SmartDisplay, contentDescription = null, modifier = Modifier.size(24.dp), tint = QuabeVioTheme.colors.otTertiaryForeground)
            }
            Spacer(Modifier.size(6.dp))
        }
        // The caption lives outside the background card, and the second argument repeats the same
        // check, so it is always true when passed here.
        if (ExpirationStateEnum2.isExpired(video.expirationState)) {
            GridSubText(stringResource(R.string.subscription_expired), ExpirationStateEnum2.isExpired(video.expirationState))
        }
    }
}
