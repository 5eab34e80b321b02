/*
 * Draws one row of the library list for a resource: a thumbnail with download controls, a title
 * block, and a trailing control that depends on the mode. The row keeps no state of its own. It
 * reads only the given resource and the two mode flags, and passes every action up through the
 * callbacks. In reorder mode a favorite toggle leads the row, a tap toggles the favorite, a long
 * press does nothing, and a drag handle replaces the more-options icon. Outside reorder mode a tap
 * opens the item, and a long press or the icon calls onLongClick.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource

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
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.views.common.CancelDownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.DownloadLibraryCorner
import quabevio.melvovio.fragments.library.views.common.DownloadOverlay
import quabevio.melvovio.fragments.library.views.common.DragHandle
import quabevio.melvovio.fragments.library.views.common.EditFavorites
import quabevio.melvovio.fragments.library.views.common.ItemDescription
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LibraryListResource(
    resource: Resource2,
    isSelectionMode: Boolean,
    isReorderMode: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onLibraryItemClicked: () -> Unit,
    onDownloadLibraryItem: () -> Unit,
    onCancelDownloadLibraryItem: () -> Unit,
    onLongClick: () -> Unit,
    getResourceDescription: () -> String
) {

    // Read here during composition because the long-press lambda runs later from a gesture,
    // outside composition, where a CompositionLocal cannot be read.
    val hapticFeedback = LocalHapticFeedback.current

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .background(color = Color.Transparent)
            .combinedClickable(
                onLongClick = {
                    if (!isReorderMode) {
                        // In reorder mode the whole block is skipped, so a long press there gives
                        // neither vibration nor the onLongClick call.
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        onLongClick()
                    }
                },
                onClick = { if (isReorderMode) onToggleFavorite() else onLibraryItemClicked() }
            )
    ) {
        // The toggle and its 10.dp spacer sit in the same branch, so no leading gap appears
        // outside reorder mode.
        if(isReorderMode) {
            EditFavorites(
                isFavorite = resource.isFavorite,
                onToggleFavorite = onToggleFavorite,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
            Spacer(modifier = Modifier.width(10.dp))
        }

        // The Box stacks its children from the top-start corner, so the overlay and corner buttons
        // below draw over the image.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Image
            LibraryImage(
                libraryItem = resource,
                libraryImageEnum = LibraryImageEnum.LIST_ITEM,
                shouldDim = !resource.downloaded,
                addShadow = resource.downloaded
            )

            // Download corner
            if(!resource.downloaded && !isReorderMode) {
                // The resource is not downloaded and not in reorder mode here. While downloading,
                // the progress overlay and a cancel corner show; otherwise only a download corner
                // shows.
                if(resource.currentlyDownloading) {
                    DownloadOverlay(LibraryImageEnum.LIST_ITEM, resource.downloadProgress)
                    CancelDownloadLibraryCorner({ onCancelDownloadLibraryItem() }, Modifier.align(Alignment.TopStart))
                } else {
                    DownloadLibraryCorner({ onDownloadLibraryItem() }, Modifier.align(Alignment.TopStart))
                }
            }
        }

        // Spacer
        Spacer(modifier = Modifier.width(16.dp))

        // Description
        ItemDescription(
            title = resource.title,
            subtitle = getResourceDescription(),
            footnote = if(isSelectionMode || !resource.isOpen) {
                         // This branch is used in selection mode or when the resource is not open.
                         // Here the footnote is the expired text or nothing. For example, an open
                         // resource outside selection mode shows "currently reading" even when it
                         // is expired, because the expiry check is never reached.
                         if(ExpirationStateEnum2.isExpired(resource.expirationState)) {
                             stringResource(id = R.string.subscription_expired)
                         } else {
                             null
                         }
                     } else {
                         stringResource(id = R.string.library_currently_reading)
                     },
            modifier = Modifier.weight(1f)
        )

        // The drag handle and the more-options icon are mutually exclusive, so the trailing slot
        // always holds exactly one of them.
        if(isReorderMode) {
            DragHandle(
                isFavorite = resource.isFavorite,
                onReorderFavorite = onReorderFavorite,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
        } else {
            // The icon calls onLongClick directly as a plain click, so the same action is
            // reachable by tap, but without the haptic feedback or the reorder-mode guard of the
            // row's long press.
            Icon(
                imageVector = Icons.Filled.MoreHoriz,
                contentDescription = null,
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
                modifier = Modifier
                    .absolutePadding(left = 5.dp, right = 7.dp)
                    .size(32.dp)
                    .clickable(onClick = onLongClick)
            )
        }
    }
}
