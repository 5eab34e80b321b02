/*
 * Draws one book set as a row of the library list and switches between browsing and editing by the
 * isEditing flag. A tap on the row goes through invokeClickOrLongPress, and a long press goes
 * through longPressWithHaptic. The cover area stacks the image, the owned-volume count, the
 * download overlay with its cancel corner, and the upsell badge in one Box. While editing, the
 * download controls and the badge are hidden, and a drag handle takes the place of the trailing
 * more icon.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.views.common.CancelDownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.DownloadOverlay
import quabevio.melvovio.fragments.library.views.common.EditFavorites
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.NewBookSetUpsellsAvailableBadgeWithTotalNewText
import quabevio.melvovio.fragments.library.views.common.VolumeText
import quabevio.melvovio.fragments.library.views.common.DragHandle
import quabevio.melvovio.fragments.library.views.common.ItemDescription
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * All actions are hoisted callbacks. getResourceDescription is called again on every
 * recomposition, not cached.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LibraryListBookSet(
    bookSet: BookSet,
    isEditing: Boolean,
    showUpsellBadge: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillIntoBookSet: () -> Unit,
    onLongClick: () -> Unit,
    onCancelDownloadAllVolumes: () -> Unit,
    getResourceDescription: () -> String
) {
    // The haptic object is read here in composition because CompositionLocal values cannot be read
    // inside the non-composable click lambdas below.
    val hapticFeedback = LocalHapticFeedback.current

    // Padding comes before combinedClickable, so the 8 dp vertical margins lie outside the touch
    // area.
    Row (    modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 8.dp)
        .background(Color.Transparent)
        .combinedClickable(
            onClick = { invokeClickOrLongPress(isEditing, onToggleFavorite, onDrillIntoBookSet) },
            onLongClick = { longPressWithHaptic(isEditing, hapticFeedback, onLongClick) }
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // In edit mode the leading favorite control gets the same onToggleFavorite that a row tap
        // calls.
        if (isEditing) {
            EditFavorites(bookSet.isFavorite, onToggleFavorite, Modifier.align(Alignment.CenterVertically))
            Spacer(modifier = Modifier.width(10.dp))
        }

        //provides some relative positioning for overlays
        Box(contentAlignment = Alignment.TopStart){
            val libraryImageStyle = LibraryImageEnum.LIST_ITEM
            // Covers are dimmed when no volume is downloaded yet or while a download is
            // running. An owned set that is only partly downloaded and idle keeps full colour.
            LibraryImage(libraryItem = bookSet,
                libraryImageEnum = libraryImageStyle,
                shouldDim = bookSet.totalVolumesDownloaded.value == 0 || bookSet.currentlyDownloading,
                addShadow = false)
            // This shows the owned count, not the downloaded count. For example, with 5 owned and
            // 2 downloaded the label reads "5".
            VolumeText(bookSet.totalVolumesOwnedCount.value.toString(),12.sp, Modifier.align(
                Alignment.BottomCenter
            ))
            // The overlay and its cancel corner appear only outside edit mode, so a running
            // download cannot be cancelled from here while editing.
            if (!isEditing && bookSet.currentlyDownloading) {
                DownloadOverlay(libraryImageStyle, bookSet.downloadProgress)
                CancelDownloadLibraryCorner(onCancelDownloadAllVolumes, Modifier.align(Alignment.TopEnd))
            }
            // The badge shares the TopEnd corner with the cancel button, and the not-downloading
            // check keeps the two from drawing together. The 7 dp offset pushes the badge right
            // and up, past the cover's corner. Its number is the size of the collected upsell
            // list.
            if (showUpsellBadge && !isEditing && !bookSet.currentlyDownloading) {
                NewBookSetUpsellsAvailableBadgeWithTotalNewText(bookSet.validUpsells.collectAsState().value.size, onDrillIntoBookSet, modifier = Modifier
                    .size(25.dp)
                    .align(Alignment.TopEnd)
                    .offset(x = 7.dp, y = -(7).dp)
                )
            }

        }

        Spacer(modifier = Modifier.width(16.dp))
        // Passing null when the set is not open lets ItemDescription go without the
        // currently-reading line.
        val openString: String? = if (bookSet.isOpen) stringResource(R.string.library_currently_reading)  else null
        // weight(1f) gives the text all remaining width, which keeps the trailing control pinned
        // to the row's end.
        ItemDescription(bookSet.title, getResourceDescription(), openString,Modifier.weight(1f))
        if (isEditing) {
            DragHandle(bookSet.isFavorite, onReorderFavorite, Modifier.align(Alignment.CenterVertically))
        } else {
            // This icon calls onLongClick directly, with no haptic feedback, so it gives a tap
            // route to the same menu as a long press.
            Icon(
                imageVector = Icons.Default.MoreHoriz,
                contentDescription = null,
                modifier = Modifier
                    .absolutePadding(5.dp, 0.dp, 7.dp, 0.dp)
                    .size(32.dp)
                    .clickable(onClick = onLongClick),
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3
            )
        }
    }
}

/**
 * A row tap toggles the favorite while editing and otherwise opens the book set.
 */
private fun invokeClickOrLongPress(isEditing: Boolean, onEditAction: () -> Unit, onBrowseAction: () -> Unit) {
    if (isEditing) onEditAction()
    else onBrowseAction()
}

/**
 * Long presses are ignored while editing, and the haptic pulse fires before the callback runs.
 */
private fun longPressWithHaptic(isEditing: Boolean, feedback: HapticFeedback, onLongClick: () -> Unit){
    if (!isEditing){
        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
        onLongClick()
    }
}
