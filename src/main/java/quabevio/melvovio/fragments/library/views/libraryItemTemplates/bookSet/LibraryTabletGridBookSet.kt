/*
 * Renders one book set as a 138dp-wide tablet grid tile: a cover image with the owned-volume
 * count, corner controls that depend on the current mode, and an optional "currently reading"
 * label. Taps and long presses are routed by isEditingFavorites. In edit mode they toggle or
 * reorder favorites; otherwise they open the set or fire the long-click callback with haptic
 * feedback. The top-end corner holds at most one control: the favorites editor, the download
 * cancel corner, or the upsell badge.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.NewBookSetUpsellsAvailableBadgeWithTotalNewText
import quabevio.melvovio.fragments.library.views.common.VolumeText
import quabevio.melvovio.fragments.library.views.common.GridSubText

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LibraryTabletGridBookSet(
    bookSet: BookSet,
    showUpsells: Boolean,
    isEditingFavorites: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillIntoBookSet: () -> Unit,
    onCancelDownloadAllVolumes: () -> Unit,
    onLongClick: () -> Unit
) {
    val haptic = LocalHapticFeedback.current
    Column(
        modifier = Modifier
            .width(138.dp)
            .combinedClickable(
                onLongClick = {
                    when {
                        // A long press in edit mode on a set that is not a favorite matches
                        // neither branch, so it does nothing.
                        isEditingFavorites && bookSet.isFavorite -> {
                            onReorderFavorite()
                        }

                        !isEditingFavorites -> {
                            // Haptic feedback is given only for the normal-mode long press, not
                            // for reordering.
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            onLongClick()
                        }
                    }
                },
                onClick = {
                    if (isEditingFavorites) {
                        // In edit mode, a tap anywhere on the tile calls the same toggle callback
                        // that the EditFavorites control receives.
                        onToggleFavorite()
                    } else {
                        onDrillIntoBookSet()
                    }
                }
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // Box children are drawn in order, so the volume text and overlays sit on top of the
            // image.
            Box(contentAlignment = Alignment.TopStart) {
                // The image is dimmed when no volume is downloaded yet or a download is still
                // running.
                LibraryImage(
                    libraryItem = bookSet,
                    libraryImageEnum = LibraryImageEnum.TABLET_GRID_ITEM,
                    shouldDim = bookSet.totalVolumesDownloaded.value == 0 || bookSet.currentlyDownloading,
                    addShadow = false,
                )

                // stringResource is read during composition, so the text follows the current
                // locale's resource.
                val grammaticallyCorrectVolumeAbbreviation =
                    stringResource(R.string.library_number_of_volumes_abbreviated)
                // The resource is a format string that takes the owned volume count
                VolumeText(
                    String.format(
                        grammaticallyCorrectVolumeAbbreviation,
                        bookSet.totalVolumesOwnedCount.value.toString()
                    ),
                    18.sp,
                    Modifier
                        .align(Alignment.BottomCenter)
                        .offset(
                            y = 10.dp
                        ),
                )
                // Edit mode takes priority over downloading: while editing, the download overlay
                // and cancel corner stay hidden even if a download is running.
                if (isEditingFavorites) {
                    EditFavorites(
                        isFavorite = bookSet.isFavorite,
                        onToggleFavorite = onToggleFavorite,
                        modifier = Modifier.align(Alignment.TopEnd)
                    )
                } else if (bookSet.currentlyDownloading) {
                    DownloadOverlay(
                        type = LibraryImageEnum.TABLET_GRID_ITEM,
                        value = bookSet.downloadProgress
                    )
                    // This corner control shares TopEnd with EditFavorites and the upsell badge,
                    // but the surrounding conditions never show two of them together.
                    CancelDownloadLibraryCorner(
                        onClick = onCancelDownloadAllVolumes,
                        modifier = Modifier.align(Alignment.TopEnd)
                    )
                }
                // The badge appears only when the set is neither being edited nor downloading, so
                // it never overlaps the other TopEnd controls.
                if (showUpsells && !isEditingFavorites && !bookSet.currentlyDownloading) {
                    // The StateFlow is collected only while this branch is composed. The badge
                    // number is the list size, so three valid upsells show 3.
                    val upsellsState by bookSet.validUpsells.collectAsState()
                    // The 7dp right and 7dp upward offsets push the 25dp badge partly past the
                    // image's top-right corner.
                    NewBookSetUpsellsAvailableBadgeWithTotalNewText(
                        totalNewText = upsellsState.size,
                        onBadgeClicked = onDrillIntoBookSet,
                        modifier = Modifier
                            .size(25.dp)
                            .align(Alignment.TopEnd)
                            .offset(
                                x = 7.dp,
                                y = (-7).dp
                            )
                    )
                }
            }

            // This gap sits below the image box; the volume text, which is offset 10dp downward,
            // overhangs into it.
            Spacer(Modifier.height(12.dp))

            // The label is shown only for an open set; otherwise the tile ends at the spacer.
            if (bookSet.isOpen) {
                GridSubText(
                    stringResource(R.string.library_currently_reading),
                    false
                )
            }
        }
    }
}
