/*
 * Draws one book set as a 94 dp tile in the phone library grid: a cover with its owned-volume
 * count, one top-right control chosen by state, and a "currently reading" label when the set is
 * open. Whether favorites editing is on decides what the overlays show and what taps do. Tap and
 * long-press go to the caller's callbacks. Reading validUpsells through collectAsState redraws the
 * tile when that list changes.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import quabevio.melvovio.fragments.library.views.common.GridSubText
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.NewBookSetUpsellsAvailableBadgeWithTotalNewText
import quabevio.melvovio.fragments.library.views.common.VolumeText

@Composable
fun LibraryPhoneGridBookSet(
    bookSet: BookSet,
    showUpsells: Boolean,
    editingFavorites: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillIntoBookSet: () -> Unit,
    onCancelDownloadAllVolumes: () -> Unit,
    onLongClick: () -> Unit,

    ) {
    // Read once per composition and used only for the long press outside edit mode.
    val feedback = LocalHapticFeedback.current

        Column(
            modifier = Modifier
                .width(94.dp)
                .padding(horizontal = 0.dp, vertical = 0.dp)
                .combinedClickable(
                    onClick = {
                        if (editingFavorites) {
                            onToggleFavorite()
                        } else {
                            onDrillIntoBookSet()
                        }
                    },
                    onLongClick = {
                        if (editingFavorites && bookSet.isFavorite) {
                            // In edit mode a long press only reorders a set that is already a
                            // favorite; on a non-favorite it does nothing, with no haptic pulse.
                            onReorderFavorite()
                        } else if (!editingFavorites) {
                            // The haptic pulse fires before the caller's handler runs.
                            feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                            onLongClick()
                        }
                    }
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Children stack in order, so every overlay below is drawn on top of the cover
                // image.
                Box(
                    contentAlignment = Alignment.TopStart
                ) {
                    // Dimmed when nothing is downloaded or a download is running. For example, 0
                    // of 5 volumes downloaded gives a dimmed cover, and so does 3 of 5 while
                    // downloading.
                    LibraryImage(
                        libraryItem = bookSet,
                        libraryImageEnum = LibraryImageEnum.PHONE_GRID_ITEM,
                        shouldDim = (bookSet.totalVolumesDownloaded.value == 0 || bookSet.currentlyDownloading),
                        addShadow = false
                    )
                    // The owned count is formatted into the localized abbreviated string. The 7 dp
                    // offset pushes the label past the cover's bottom edge without changing the
                    // Box's measured size.
                    VolumeText(
                        text = String.format(stringResource(R.string.library_number_of_volumes_abbreviated), bookSet.totalVolumesOwnedCount.value.toString()),
                        fontSize = 14.sp,
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .offset(y = 7.dp),
                    )
                    // Edit mode takes priority: the download overlay and cancel corner appear only
                    // when not editing, so the two never share the TopEnd corner.
                    if (editingFavorites) {
                        EditFavorites(
                            isFavorite = bookSet.isFavorite,
                            onToggleFavorite = onToggleFavorite,
                            modifier = Modifier.align(Alignment.TopEnd)
                        )
                    } else if (bookSet.currentlyDownloading) {
                        DownloadOverlay(
                            type = LibraryImageEnum.PHONE_GRID_ITEM,
                            value = bookSet.downloadProgress
                        )
                        CancelDownloadLibraryCorner(
                            onClick = onCancelDownloadAllVolumes,
                            modifier = Modifier.align(Alignment.TopEnd)
                        )
                    }
                    // The badge appears only when neither editing nor downloading, leaving TopEnd
                    // free of the other controls. Its offset nudges it 7 dp outward past the
                    // top-right corner.
                    if (showUpsells && !editingFavorites && !bookSet.currentlyDownloading) {
                        // The number shown is the size of the current upsell list, and tapping the
                        // badge opens the set just like tapping the tile.
                        NewBookSetUpsellsAvailableBadgeWithTotalNewText(
                            totalNewText = bookSet.validUpsells.collectAsState().value.size,
                            onBadgeClicked = onDrillIntoBookSet,
                            modifier = Modifier
                                .size(25.dp)
                                .align(Alignment.TopEnd)
                                .offset(x = 7.dp, y = (-7).dp)
                        )
                    }
                }
                // Offsets don't take layout space, so this gap keeps the label below from sitting
                // under the volume text that hangs 7 dp below the cover.
                Spacer(modifier = Modifier.height(8.dp))
                // The label is added only for open sets; otherwise nothing follows the spacer.
                if (bookSet.isOpen) {
                    GridSubText(stringResource(R.string.library_currently_reading), false)
                }
            }
        }
}
