/*
 * Draws one study Bible as a row in the library list, in one of two modes chosen by fromFavorites.
 * In favorites-editing mode the row shows a favorite toggle at the start and a drag handle at the
 * end, and a tap toggles the favorite. Otherwise a tap opens the item, and a long press or the
 * trailing menu icon calls onLongClick. Download state decides how the cover image looks and which
 * download corner sits over it. The composable keeps no state of its own: everything comes from
 * studyBible, fromFavorites and the caller's callbacks.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.ExpirationStateEnum2
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.views.common.DownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.CancelDownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.DownloadOverlay
import quabevio.melvovio.fragments.library.views.common.EditFavorites
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.DragHandle
import quabevio.melvovio.fragments.library.views.common.ItemDescription
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LibraryListStudyBible(
    studyBible: StudyBible,
    fromFavorites: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onLibraryItemClicked: () -> Unit,
    onDownloadLibraryItem: () -> Unit,
    onCancelDownloadLibraryItem: () -> Unit,
    onLongClick: () -> Unit,
    getResourceDescription: () -> String
) {
    // The haptic handle is read here because a CompositionLocal can only be read during
    // composition, and the click lambdas below run outside it.
    val feedback = LocalHapticFeedback.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .background(Color.Transparent)
            .combinedClickable(
                onLongClick = {
                    if (!fromFavorites) {
                        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        onLongClick()
                    }
                },
                onClick = {
                    if (fromFavorites) onToggleFavorite()
                    else onLibraryItemClicked()
                }
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The toggle and its 10dp gap appear only while editing favorites, which shifts the image
        // right in that mode.
        if (fromFavorites) {
            EditFavorites(
                isFavorite = studyBible.isFavorite,
                onToggleFavorite = onToggleFavorite,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
            Spacer(modifier = Modifier.width(10.dp))
        }

        // The Box stacks the progress overlay and corner buttons on top of the image, pinned to
        // its top-left.
        Box(contentAlignment = Alignment.TopStart) {
            // Items not yet downloaded are dimmed and drawn without a shadow.
            LibraryImage(
                libraryItem = studyBible,
                libraryImageEnum = LibraryImageEnum.LIST_ITEM,
                shouldDim = !studyBible.downloaded,
                addShadow = studyBible.downloaded
            )

            // Download controls are hidden in favorites mode even for items not downloaded, so
            // that list offers no download or cancel.
            if (!studyBible.downloaded && !fromFavorites) {
                // A download already running shows its progress and a cancel corner in place of
                // the download corner, so the two corners never appear together.
                if (studyBible.currentlyDownloading) {
                    DownloadOverlay(
                        type = LibraryImageEnum.LIST_ITEM,
                        value = studyBible.downloadProgress
                    )
                    CancelDownloadLibraryCorner(
                        onClick = onCancelDownloadLibraryItem,
                        modifier = Modifier.align(Alignment.TopStart)
                    )
                } else {
                    DownloadLibraryCorner(
                        onClick = onDownloadLibraryItem,
                        modifier = Modifier.align(Alignment.TopStart)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.width(16.dp))

        // Order sets priority: an item that is both open and expired shows only the
        // currently-reading note, and null leaves the footnote out.
        val additionalDetails = when {
            studyBible.isOpen -> stringResource(id = R.string.library_currently_reading)
            ExpirationStateEnum2.isExpired(studyBible.expirationState) -> stringResource(id = R.string.subscription_expired)
            else -> null
        }
        // weight(1f) gives the text all width left after the image and spacers, which pushes the
        // trailing control to the row's end.
        ItemDescription(
            title = studyBible.title,
            subtitle = getResourceDescription(),
            footnote = additionalDetails,
            modifier = Modifier
                .weight(1f)
        )

        // The trailing slot is the drag handle while editing favorites and the menu icon
        // otherwise, never both.
        if (fromFavorites) {
            DragHandle(
                isFavorite = studyBible.isFavorite,
                onReorderFavorite = onReorderFavorite,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
        } else {
            // Tapping this icon calls the same onLongClick as the row's long press, but without
            // haptic feedback, and it has no accessibility label.
            Icon(
                imageVector = Icons.Default.MoreHoriz,
                contentDescription = null,
                modifier = Modifier
                    .absolutePadding(left = 5.dp, top = 0.dp, right = 7.dp, bottom = 0.dp)
                    .size(32.dp)
                    .clickable(onClick = onLongClick),
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3
            )
        }
    }
}
