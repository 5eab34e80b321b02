package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.Video
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.common.DestructiveDialog
import quabevio.melvovio.fragments.library.views.common.ListViewShortTutorialMessage
import quabevio.melvovio.fragments.library.views.common.ShowBasicItemInfoDialog
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryListVideo
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryPhoneGridVideo
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryTabletGridVideo

import core.otFoundation.analytics.AnalyticsParam

/**
 * Renders one video in the library as a list row, a restore tutorial, a phone grid tile or a
 * tablet grid tile, and hosts its overflow menu, info dialog and hide confirmation.
 */
@Composable
fun VideoLibraryItemView(
    video: Video,
    libraryViewMode: LibraryViewModeEnum,
    isGridView: Boolean,
    isEditing: Boolean,
    position: Int,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillIntoVideoTracks: (Long) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onRestoreLibraryVideo: ((ILibraryItem) -> Unit)?,
    getLibraryItemDescription: (ILibraryItem) -> String,
    onShowRestoreResourceTutorialShown: () -> Unit
) {
    // FULLSCREEN separates the tablet grid from the phone grid. It has no effect on the list
    // branches.
    val isFullscreenMode = libraryViewMode == LibraryViewModeEnum.FULLSCREEN
    // These flags are remembered without keys, so they persist if a different video is passed into
    // the same slot.
    var showOverflowMenu by remember { mutableStateOf(false) }
    val (showInfoDialog, setShowInfoDialog) = remember { mutableStateOf(false) }
    // The hide-dialog state exists only when a restore callback is supplied. Without it, the
    // menu's hide action does nothing and the confirmation never shows.
    val showHideDialog = onRestoreLibraryVideo?.let { remember { mutableStateOf(false) } }
    val hideDialogVisible = showHideDialog?.value ?: false

    Box {
        // In list mode with the tutorial flag set but no restore callback, no branch matches and
        // the item draws nothing.
        if (!isGridView && !video.showRestoreLibraryItemTutorial) {
            // List View
            LibraryListVideo(
                video = video,
                isEditing = isEditing,
                onToggleFavorite = remember(onToggleFavorite, video) {
                    { onToggleFavorite(video) }
                },
                onReorderFavorite = onReorderFavorite,
                onDrillIntoVideoTracks = remember(onDrillIntoVideoTracks, video) {
                    { onDrillIntoVideoTracks(video.productId) }
                },
                onDownloadLibraryItem = remember(onDownloadLibraryItem, video) {
                    { onDownloadLibraryItem(video) }
                },
                onCancelDownloadLibraryItem = remember(onCancelDownloadLibraryItem, video) {
                    { onCancelDownloadLibraryItem(video) }
                },
                onShowOverflowMenu = remember {
                    { showOverflowMenu = true }
                },
                getVideoDescription = remember(getLibraryItemDescription, video) {
                    { getLibraryItemDescription(video) }
                },
            )
        } else if (!isGridView && video.showRestoreLibraryItemTutorial && onRestoreLibraryVideo != null) {
            // The video title is substituted into the localized message.
            ListViewShortTutorialMessage(
                String.format(stringResource(R.string.library_visit_purchased_to_see_again), video.title),
                onRestoreTutorialClick = remember(
                    onShowRestoreResourceTutorialShown,
                    onRestoreLibraryVideo,
                    video
                ) {
                    {
                        // The tutorial is marked as shown before the restore runs, so the flag is
                        // updated even if the restore callback changes what is displayed.
                        onShowRestoreResourceTutorialShown()
                        onRestoreLibraryVideo(video)
                    }
                }
            )
        } else if (!isFullscreenMode && isGridView) {
            // Phone Grid View
            LibraryPhoneGridVideo(
                video = video,
                isEditing = isEditing,
                onToggleFavorite = remember(onToggleFavorite, video) {
                    { onToggleFavorite(video) }
                },
                onReorderFavorite = onReorderFavorite,
                onDrillIntoVideoTracks = remember(onDrillIntoVideoTracks, video) {
                    { onDrillIntoVideoTracks(video.productId) }
                },
                onDownloadLibraryItem = remember(onDownloadLibraryItem, video) {
                    { onDownloadLibraryItem(video) }
                },
                onCancelDownloadLibraryBook = remember(onCancelDownloadLibraryItem, video) {
                    { onCancelDownloadLibraryItem(video) }
                },
                onShowOverflowMenu = remember {
                    { showOverflowMenu = true }
                },
            )
        } else if (isFullscreenMode && isGridView) {
            // Tablet Grid View
            LibraryTabletGridVideo(
                video = video,
                isEditing = isEditing,
                onToggleFavorite = remember(onToggleFavorite, video) {
                    { onToggleFavorite(video) }
                },
                onReorderFavorite = onReorderFavorite,
                onDrillIntoVideoTracks = remember(onDrillIntoVideoTracks, video) {
                    { onDrillIntoVideoTracks(video.productId) }
                },
                onDownloadLibraryItem = remember(onDownloadLibraryItem, video) {
                    { onDownloadLibraryItem(video) }
                },
                onCancelDownloadLibraryBook = remember(onCancelDownloadLibraryItem, video) {
                    { onCancelDownloadLibraryItem(video) }
                },
                onShowOverflowMenu = remember {
                    { showOverflowMenu = true }
                },
            )
        }

        if (showOverflowMenu) {
            // A fresh key on every composition relaunches the logging effect
            LaunchedEffect(Any()) {
                // Logged each time the menu opens, with the product id and a fixed type of video.
                AnalyticsDelegate.logEvent(
                    "library",
                    "long_press_product",
                    AnalyticsParam("product_id", video.productId),
                    AnalyticsParam("product_type", "video")
                )
            }

            // The menu is composed only while the flag is true. Dismissing it clears the flag,
            // which also removes the logging effect until the next open.
            VideoOverflowMenu(
                showOverflowMenu,
                remember {
                    { showOverflowMenu = false }
                },
                video,
                remember(onToggleFavorite, video) {
                    { onToggleFavorite(video) }
                },
                remember(onDrillIntoVideoTracks, video) {
                    { onDrillIntoVideoTracks(video.productId) }
                },
                remember(onDownloadLibraryItem, video) {
                    { onDownloadLibraryItem(video) }
                },
                remember(onCancelDownloadLibraryItem, video) {
                    { onCancelDownloadLibraryItem(video) }
                },
                remember(setShowInfoDialog) { { setShowInfoDialog(true) } },
                remember(showHideDialog) { { showHideDialog?.let { it.value = true } } }
            )
        }

        // The info dialog always uses the phone-grid video image, whatever layout is active.
        if (showInfoDialog) {
            ShowBasicItemInfoDialog(
                video,
                LibraryImageEnum.PHONE_GRID_VIDEO,
                remember(setShowInfoDialog) { { setShowInfoDialog(false) } },
                remember(onToggleFavorite, video) { { onToggleFavorite(video) } }
            )
        }

        if (hideDialogVisible) {
            val title = video.title
            // Confirming calls onRestoreLibraryVideo with this video, which is the same callback
            // the restore tutorial uses.
            DestructiveDialog(
                remember(showHideDialog) { { showHideDialog?.let { it.value = false } } },
                stringResource(R.string.library_confirm_hide_title),
                String.format(stringResource(R.string.library_confirm_hide_text), title),
                stringResource(R.string.text_view_cancel).uppercase(),
                stringResource(R.string.library_hide).uppercase(),
                remember(position, isGridView, video, onRestoreLibraryVideo) {
                    {
                        onRestoreLibraryVideo?.invoke(video)
                    }
                }
            )
        }

    }
}
