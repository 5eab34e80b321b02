/*
 * Draws one library resource as a fixed-width grid tile for phones: a cover image with corner
 * controls layered in a Box, then an optional line of status text. Taps and long presses go to the
 * caller's callbacks, and which one runs depends on edit mode. Download state decides the dimming,
 * the shadow and which corner control appears. Edit mode replaces the download controls with the
 * favorite toggle.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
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
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.views.common.CancelDownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.DownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.DownloadOverlay
import quabevio.melvovio.fragments.library.views.common.EditFavorites
import quabevio.melvovio.fragments.library.views.common.GridSubText
import quabevio.melvovio.fragments.library.views.common.LibraryImage

import core.otBook.library.otLibrary

/**
 * Tile width in dp. The outer Column is fixed to this width, so the image and the sub text center
 * within it.
 */
private val maxWidth = 94f

@Composable
fun LibraryPhoneGridResource(
    resource: Resource2,
    showVolumeName: Boolean,
    isEditMode: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onLibraryItemClicked: () -> Unit,
    onDownloadLibraryItem: () -> Unit,
    onCancelDownloadLibraryItem: () -> Unit,
    onLongClick: () -> Unit,
) {
    val haptic = LocalHapticFeedback.current
    // The same value is passed to LibraryImage and DownloadOverlay, so both use the same phone
    // grid variant.
    val type = LibraryImageEnum.PHONE_GRID_ITEM

    // Main container
    Column(
        modifier = Modifier
            .width(maxWidth.dp)
            .combinedClickable(
                onClick = { if (isEditMode) onToggleFavorite() else onLibraryItemClicked() },
                onLongClick = {
                    if (isEditMode && resource.isFavorite) {
                        // In edit mode a long press only reorders favorites. On a tile that is not
                        // a favorite it does nothing.
                        onReorderFavorite()
                    }
                    else if (!isEditMode) {
                        // Haptic feedback fires only outside edit mode, and it fires before the
                        // caller's long-click handler runs.
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onLongClick()
                    }
                }
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Actual Content Container
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
        ) {
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
            ) {

                // An item that is not downloaded is dimmed and has no shadow. A downloaded item
                // gets a shadow and no dimming.
                LibraryImage(
                    libraryItem = resource,
                    libraryImageEnum = type,
                    shouldDim = !resource.downloaded,
                    addShadow = resource.downloaded
                )


                // EditFavorites and the download corners both align TopEnd. The check below
                // excludes edit mode, so the two never appear together.
                if (isEditMode) {
                    EditFavorites(
                        isFavorite = resource.isFavorite,
                        onToggleFavorite= onToggleFavorite,
                        modifier =  Modifier.align(Alignment.TopEnd)
                    )
                }

                if (!resource.downloaded && !isEditMode) {
                    // While downloading, the overlay shows the progress and the corner offers
                    // cancel. Otherwise the corner offers to start the download.
                    if (resource.currentlyDownloading) {
                        DownloadOverlay(type, resource.downloadProgress)
                        CancelDownloadLibraryCorner(
                            { onCancelDownloadLibraryItem() },
                            Modifier.align(Alignment.TopEnd)
                        )
                    } else {
                        DownloadLibraryCorner(
                            { onDownloadLibraryItem() },
                            Modifier.align(Alignment.TopEnd)
                        )
                    }
                }

            }

            // There is a 2dp gap under the image and 6dp after the sub text. Both spacers are kept
            // even when no sub text is shown.
            Spacer(modifier = Modifier.height(2.dp))

            // Subscription/reading state text
            if (ExpirationStateEnum2.isExpired(resource.expirationState) && !showVolumeName) {
                // When showVolumeName is true, the volume name branch always wins, even for
                // expired or open items. The expired text appears only when volume names are off.
                GridSubText(
                    stringResource(id = R.string.subscription_expired),
                    true
                )
            } else if (showVolumeName) {
                // The collection is looked up by the document's parent_bookset_id, then the
                // component by productId. If the collection, the component or the column value is
                // null, an empty string is shown.
                val collection =
                    otLibrary.getInstance().getCollection(resource.otDocument.getInt64AtColumnNamed("parent_bookset_id"))
                val volumeName =
                    collection?.getComponent(resource.productId)?.getStringAtColumnNamed("volume_name")?.value
                        ?: ""
                GridSubText(volumeName, false)
            } else if (resource.isOpen && !showVolumeName) {
                // The currently reading label shows only for an item that is open and not expired,
                // with volume names off.
                GridSubText(stringResource(R.string.library_currently_reading), false)
            }

            Spacer(modifier = Modifier.height(6.dp))
        }
    }

}
