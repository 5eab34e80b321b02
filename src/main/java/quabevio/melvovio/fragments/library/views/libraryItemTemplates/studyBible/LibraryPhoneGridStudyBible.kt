/*
 * Draws one study bible as a 94 dp phone grid tile whose taps depend on edit mode. In edit mode a
 * tap toggles the favorite and a long press reorders it; otherwise a tap opens the item and a long
 * press vibrates before calling onLongClick. Inside the tile, a Box stacks the cover image with
 * either the edit-mode favorite marker or, for items not yet downloaded, download controls,
 * followed by an optional status line. All display state comes from the StudyBible passed in, and
 * every user action is handed back through the callbacks.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.ExpirationStateEnum2
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.views.common.CancelDownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.DownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.DownloadOverlay
import quabevio.melvovio.fragments.library.views.common.EditFavorites
import quabevio.melvovio.fragments.library.views.common.GridSubText
import quabevio.melvovio.fragments.library.views.common.LibraryImage

@Composable
fun LibraryPhoneGridStudyBible(
    studyBible: StudyBible,
    isEditing: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onLibraryItemClicked: () -> Unit,
    onDownloadLibraryItem: () -> Unit,
    onCancelDownloadLibraryItem: () -> Unit,
    onLongClick: () -> Unit,
) {
    val haptic = LocalHapticFeedback.current

    // In edit mode a long press on a non-favorite item does nothing, and reordering plays no
    // haptic; outside edit mode the long press always vibrates first.
    fun onLongClickWithHaptics() {
        if (isEditing && studyBible.isFavorite) {
            onReorderFavorite()
        } else if (!isEditing) {
            haptic.performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType.LongPress)
            onLongClick()
        }
    }

    // The click handlers sit on the outer column, so the whole tile, including the subtext and
    // spacers, is the touch target.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .width(94.dp)
            .padding()
            .combinedClickable(
                onClick = {
                    if (isEditing) {
                        // While editing, the tile tap and the EditFavorites marker both call the
                        // same onToggleFavorite.
                        onToggleFavorite()
                    } else {
                        onLibraryItemClicked()
                    }
                },
                onLongClick = ::onLongClickWithHaptics
            )
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(modifier = Modifier) {
                // The two trailing flags are always opposites, both taken from
                // studyBible.downloaded.
                LibraryImage(
                    studyBible,
                    LibraryImageEnum.PHONE_GRID_ITEM,
                    !studyBible.downloaded,
                    studyBible.downloaded
                )

                // Favorite icon at the top right of the Box (visible in editing mode)
                if (isEditing) {
                    EditFavorites(
                        isFavorite = studyBible.isFavorite,
                        onToggleFavorite = onToggleFavorite,
                        modifier = Modifier.align(Alignment.TopEnd)
                    )
                }

                // Download controls when the item is not downloaded and not being edited
                if (!studyBible.downloaded && !isEditing) {
                    // Download controls are hidden while editing and once the item is downloaded,
                    // even if currentlyDownloading is still true.
                    if (studyBible.currentlyDownloading) {
                        // Show download overlay if currently downloading
                        val imageEnum = LibraryImageEnum.PHONE_GRID_ITEM
                        // The overlay and the cancel control share the Box and are drawn in that
                        // order, so the cancel control sits on top of the progress overlay.
                        DownloadOverlay(
                            type = imageEnum,
                            value = studyBible.downloadProgress,
                        )
                        CancelDownloadLibraryCorner(
                            onClick = onCancelDownloadLibraryItem,
                            modifier = Modifier.align(Alignment.Center)
                        )
                    } else {
                        // Otherwise, show the download corner button
                        DownloadLibraryCorner(
                            onClick = onDownloadLibraryItem,
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }
                }
            }

            // Space between image and subtext
            Spacer(modifier = Modifier.height(2.dp))

            // Subtext shows the reading state or an expired subscription
            if (studyBible.isOpen) {
                // isOpen wins over expiry: an open, expired item shows only the currently reading
                // text, with true passed as the expired flag.
                GridSubText(
                    stringResource(R.string.library_currently_reading),
                    ExpirationStateEnum2.isExpired(studyBible.expirationState)
                )
            } else if (ExpirationStateEnum2.isExpired(studyBible.expirationState)) { // Show subscription expired message
                // In this branch the expired argument is always true, because the condition above
                // has just checked it.
                GridSubText(
                    stringResource(R.string.subscription_expired),
                    ExpirationStateEnum2.isExpired(studyBible.expirationState)
                )
            }

            // Bottom spacing for the grid item
            Spacer(modifier = Modifier.height(6.dp))
        }
    }
}
