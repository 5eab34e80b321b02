/*
 * Renders one library resource as a fixed-width tablet grid cell: a cover image with corner
 * controls stacked over it, then at most one line of subtext. Taps and long presses change meaning
 * depending on whether favorites are being edited. The composable keeps no state of its own and
 * passes every action to a caller-supplied lambda. The download controls and the subtext are
 * chosen again from the resource's flags on each recomposition.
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
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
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

/**
 * Width in dp of the whole cell; the image and subtext are centered inside it.
 */
private val maxWidth = 138f

@Composable
fun LibraryTabletGridResource(
    resource: Resource2,
    showItemTitle: Boolean,
    isEditingFavorites: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onLibraryItemClicked: () -> Unit,
    onDownloadLibraryItem: () -> Unit,
    onCancelDownloadLibraryItem: () -> Unit,
    onLongClick: () -> Unit
) {
    // Read during composition so the long-press lambda can trigger feedback later.
    val haptic = LocalHapticFeedback.current
    Column(
        modifier = Modifier
            .width(width = maxWidth.dp)
            .combinedClickable(
                onClick = {
                    if (isEditingFavorites) {
                        onToggleFavorite()
                    } else {
                        onLibraryItemClicked()
                    }
                },
                onLongClick = {
                    if (isEditingFavorites && resource.isFavorite) {
                        onReorderFavorite()
                    }
                    else if (isEditingFavorites.not()) {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onLongClick()
                    }
                }
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Box(contentAlignment = Alignment.TopStart)
            {
                // Items that are not downloaded are dimmed and drawn without a shadow, and
                // downloaded items get the shadow, so the two flags are always opposite.
                LibraryImage(
                    libraryItem = resource,
                    LibraryImageEnum.TABLET_GRID_ITEM,
                    shouldDim = !resource.downloaded,
                    addShadow = resource.downloaded
                )
                // The favorite toggle sits at the top end; the check below hides the download
                // corners in edit mode, so the two never share that corner.
                if (isEditingFavorites) {
                    EditFavorites(
                        isFavorite = resource.isFavorite,
                        onToggleFavorite = onToggleFavorite,
                       modifier = Modifier.align(Alignment.TopEnd)
                    )
                }
                // Download controls appear only for items that are not downloaded and only outside
                // edit mode; during a download, a progress overlay with a cancel corner replaces
                // the download corner.
                if (resource.downloaded.not() && isEditingFavorites.not()) {
                    if (resource.currentlyDownloading) {
                        DownloadOverlay(
                            type = LibraryImageEnum.TABLET_GRID_ITEM,
                            value = resource.downloadProgress

                        )
                        CancelDownloadLibraryCorner(
                            {
                                onCancelDownloadLibraryItem()
                            },
                            modifier = Modifier.align(Alignment.TopEnd)
                        )
                    } else {
                        DownloadLibraryCorner(
                            {
                                onDownloadLibraryItem()
                            },
                            modifier = Modifier.align(Alignment.TopEnd)
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(2.dp))

            // The first matching branch wins. With titles hidden, the expired message takes
            // precedence over the currently-reading label. With titles shown, the title appears
            // even when the item is expired. If no branch matches, no subtext is drawn, but both
            // spacers keep the cell's height.
            if (ExpirationStateEnum2.isExpired(resource.expirationState) && !showItemTitle) {
                GridSubText(
                    stringResource(id = R.string.subscription_expired),
                    true
                )
            } else if (showItemTitle) {
                GridSubText(resource.title, false)
            } else if (resource.isOpen && !showItemTitle) {
                GridSubText(
                    stringResource(R.string.library_currently_reading),
                    false
                )
            }

            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}
