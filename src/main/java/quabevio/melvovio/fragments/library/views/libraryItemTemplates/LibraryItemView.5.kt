package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowItem
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenu
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.TextString

/**
 * Overflow menu for one library resource. Every entry is always built, and its visible flag says
 * whether it applies to this resource. onHide may be null, which keeps Hide out of view.
 */
@Composable
private fun ResourceOverflowMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    resource: Resource2,
    onToggleFavorite: () -> Unit,
    onOpenInMainWindow: () -> Unit,
    onOpenInSplitWindow: () -> Unit,
    onOpen: () -> Unit,
    onAudioPlay: () -> Unit,
    onManageDownloads: () -> Unit,
    onDownload: () -> Unit,
    onCancel: () -> Unit,
    onViewResourceInfo: () -> Unit,
    onOffload: () -> Unit,
    onHide: (() -> Unit)?,
) {

        // Context is read during composition because the share action runs later in a click
        // handler, where composition locals cannot be read.
        val context = LocalContext.current
        val theme = QuabeVioTheme
        val items = buildList {

            // download
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.download),
                    icon = theme.icons.otCloudDownload,
                    visible = when {
                        // Versified audio is never downloaded from here; its downloads go through
                        // Manage downloads instead. Other resources offer Download only until they
                        // are downloaded.
                        !resource.isAudio -> !resource.downloaded
                        resource.isAudio && !resource.isVersified -> !resource.downloaded
                        else -> false
                    },
                    action = { onDownload() },
                )
            )

            // cancel download
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.cancel),
                    icon = theme.icons.otCancelAll,
                    visible = when {
                        // Same split as Download: Cancel applies only to non-audio or
                        // non-versified audio, and only while a download is running.
                        !resource.isAudio -> resource.currentlyDownloading
                        resource.isAudio && !resource.isVersified -> resource.currentlyDownloading
                        else -> false
                    },
                    action = { onCancel() },
                )
            )

            // open in main window
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.open_in_main_window),
                    icon = theme.icons.otOpenBook,
                    visible = !resource.isAudio && resource.downloaded,
                    action = { onOpenInMainWindow() },
                )
            )

            // open in split window
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.open_in_split_window),
                    icon = theme.icons.otOpenParallel,
                    visible = !resource.isAudio && resource.downloaded,
                    action = { onOpenInSplitWindow() },
                )
            )

            // open audio
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.open),
                    icon = theme.icons.otAudioIcon,
                    visible = resource.isAudio,
                    action = { onOpen() })
            )

            // Play is offered for every audio resource, next to Open, whether or not it is
            // downloaded.
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.audio_play),
                    icon = theme.icons.otPlayIcon,
                    visible = resource.isAudio,
                    action = { onAudioPlay() },
                )
            )

            // manage downloads
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.manage_downloads),
                    icon = theme.icons.otCloudDownload,
                    visible = when {
                        // Only versified audio gets Manage downloads, the counterpart of the
                        // Download, Cancel and Offload entries that it never shows.
                        resource.isAudio && resource.isVersified -> true
                        else -> false
                    },
                    action = { onManageDownloads() },
                )
            )

            // add to favorites
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.library_make_resource_a_favorite),
                    icon = theme.icons.otFavoritesOutlined,
                    visible = !resource.isFavorite,
                    action = { onToggleFavorite() },
                )
            )

            // remove from favorites
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.library_remove_from_favorites),
                    icon = theme.icons.otFavoritesOutlined,
                    visible = resource.isFavorite,
                    action = { onToggleFavorite() },
                )
            )

            // info
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.library_view_resource_info),
                    icon = theme.icons.otInfoCircle,
                    visible = true, // always shown
                    action = { onViewResourceInfo() },
                )
            )

            // share
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.library_share_resource),
                    icon = theme.icons.otShareIcon,
                    visible = true, // always shown
                    action = {
                        val shareIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "text/plain"
                            // The localized message is filled with the resource title, then the
                            // store product link built from productId is appended after a space.
                            val message = TextString.formatToText(context.getString(R.string.check_resource_website), resource.title)
                            val productid = resource.productId
                            putExtra(Intent.EXTRA_TEXT, "$message https://www.bookstore.example/store/product.php?productid=$productid")
                        }
                        context.startActivity(Intent.createChooser(shareIntent, null))
                    }
                )
            )

            // Offload follows the Download rule in reverse. It is shown once non-audio or
            // non-versified audio is downloaded, and never for versified audio.
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.offload),
                    icon = theme.icons.otTrashCan,
                    visible = when {
                        !resource.isAudio -> resource.downloaded
                        resource.isAudio && !resource.isVersified -> resource.downloaded
                        else -> false
                    },
                    action = { onOffload() },
                )
            )

            // Audio can be hidden whatever its download state, other resources only while not
            // downloaded, and neither when no onHide was passed.
            add(
                LibraryOverflowItem(
                    label = stringResource(R.string.library_hide),
                    icon = theme.icons.otEyeSlashHide,
                    visible = (resource.isAudio || !resource.downloaded) && onHide != null,
                    action = { onHide?.invoke() },
                )
            )
        }

        LibraryOverflowMenu(
            expanded = expanded,
            onDismiss = { onDismiss() },
            items = items,
        )

}
