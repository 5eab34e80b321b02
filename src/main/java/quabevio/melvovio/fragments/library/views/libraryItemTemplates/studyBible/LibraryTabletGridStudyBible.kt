/*
 * Renders one study-bible entry as a 138 dp tile in a tablet library grid, with a cover image,
 * corner controls and an optional status line beneath. Taps and long presses on the whole tile go
 * through two private helpers, which pick a callback from the favorites-mode flag and the item's
 * favorite state. The image's top-end corner holds at most one control: the favorites toggle in
 * favorites mode, or else a download or cancel control while the item is not downloaded. All state
 * comes from the passed StudyBible, and user actions are reported only through the callbacks.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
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
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.EditFavorites
import quabevio.melvovio.fragments.library.views.common.DownloadOverlay
import quabevio.melvovio.fragments.library.views.common.CancelDownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.DownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.GridSubText

@Composable
fun LibraryTabletGridStudyBible(
    studyBible: StudyBible,
    isFavoritesMode: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onLibraryItemClicked: () -> Unit,
    onDownloadLibraryItem: () -> Unit,
    onCancelDownloadLibraryItem: () -> Unit,
    onLongClick: () -> Unit
) {
    // Read here during composition because a CompositionLocal cannot be read inside the long-click
    // lambda; the captured instance is handed to the helper.
    val haptics = LocalHapticFeedback.current
    // Width is fixed at 138 dp, and the click handlers cover the whole column, image and sub-text
    // alike.
    Column(
        modifier = Modifier
            .width(138.dp)
            .combinedClickable(
                onClick = {
                    invokeFavoriteOrLibraryItemClick(
                        isFavoritesMode = isFavoritesMode,
                        onToggleFavorite = onToggleFavorite,
                        onLibraryItemClicked = onLibraryItemClicked
                    )
                },
                onLongClick = {
                    handleItemTapOrLongPress(
                        isFavoritesMode,
                        studyBible,
                        onReorderFavorite,
                        haptics,
                        onLongClick
                    )
                }
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Box {
                // Dimming and shadow are exclusive. Each depends only on whether the item is
                // downloaded.
                LibraryImage(
                    libraryItem = studyBible,
                    libraryImageEnum = LibraryImageEnum.TABLET_GRID_ITEM,
                    shouldDim = !studyBible.downloaded,
                    addShadow = studyBible.downloaded
                )
                // Shown for every item in favorites mode, favorite or not, with isFavorite
                // deciding the toggle's state.
                if (isFavoritesMode) EditFavorites(
                    studyBible.isFavorite,
                    onToggleFavorite,
                    Modifier.align(Alignment.TopEnd)
                )
                // Download controls are hidden in favorites mode even for items not yet
                // downloaded, so the corner never holds two controls.
                if (!studyBible.downloaded && !isFavoritesMode) {
                    // currentlyDownloading chooses between offering a download and showing
                    // progress; the overlay is drawn before the cancel corner, so in the Box the
                    // corner sits on top of it.
                    if (!studyBible.currentlyDownloading) {
                        DownloadLibraryCorner({ onDownloadLibraryItem() }, Modifier.align(Alignment.TopEnd))
                    } else {
                        DownloadOverlay(
                            LibraryImageEnum.TABLET_GRID_ITEM,
                            studyBible.downloadProgress
                        )
                        CancelDownloadLibraryCorner({ onCancelDownloadLibraryItem() }, Modifier.align(Alignment.TopEnd))
                    }
                }
            }
            Spacer(modifier = Modifier.height(2.dp))
            // isOpen takes precedence over expiry: an open, expired item shows the
            // currently-reading text with the second argument still true. If neither case holds,
            // no sub-text is drawn and only the spacers remain.
            when {
                studyBible.isOpen -> GridSubText(
                    stringResource(R.string.library_currently_reading),
                    ExpirationStateEnum2.isExpired(studyBible.expirationState)
                )
                ExpirationStateEnum2.isExpired(studyBible.expirationState) -> GridSubText(
                    stringResource(R.string.subscription_expired),
                    ExpirationStateEnum2.isExpired(studyBible.expirationState)
                )
            }

            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}

/**
 * In favorites mode a tap toggles the favorite whatever its current value; otherwise it opens the
 * item.
 */
private fun invokeFavoriteOrLibraryItemClick(
    isFavoritesMode: Boolean,
    onToggleFavorite: () -> Unit,
    onLibraryItemClicked: () -> Unit
){
    if (isFavoritesMode) {
        onToggleFavorite()
    } else {
        onLibraryItemClicked()
    }
}

// In favorites mode a long press reorders a favorite; otherwise it gives haptic feedback and forwards the long click.
private fun handleItemTapOrLongPress (
    isFavoritesMode: Boolean,
    studyBible: StudyBible,
    onReorderFavorite: () -> Unit,
    haptics: HapticFeedback,
    onLongClick: () -> Unit
){
    // For example, favorites mode with isFavorite false matches neither branch, so the long press
    // does nothing and gives no haptic.
    if (isFavoritesMode && studyBible.isFavorite) {
        onReorderFavorite()
    } else {
        // Haptic feedback fires before onLongClick and only on this path, so reordering gets none.
        if (!isFavoritesMode) {
            haptics.performHapticFeedback(
                HapticFeedbackType.LongPress
            )
            onLongClick()
        }
    }
}
