/*
 * Draws one library row for an audio resource as a Compose Row. In edit mode the row shows a
 * favorite toggle and a drag handle; otherwise it shows the item's image with a corner action and
 * a menu icon. Taps and long presses go to caller callbacks, chosen by isEditMode. The description
 * text is built during composition: for versified resources it comes from the saved audio
 * position, looked up through AudioPositionRecord and VerseChooserDataSource; for other resources
 * it comes from getResourceCompletionProgress. A local flag links the download corner to a dialog
 * composed after the Row, and the dialog's content depends on network connectivity.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.NoInternetErrorDialog
import quabevio.melvovio.common.OTTextOnlyButton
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
import quabevio.melvovio.fragments.library.views.common.ManageAudioLibraryCorner
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.AudioPositionRecord
import unnamed.BookNameFormatter
import unnamed.DatabaseAccess
import unnamed.VerseChooserDataSource

import java.util.Locale

/**
 * Every action is delegated to the caller's lambdas. The only state this composable owns is the
 * flag for the cannot-download dialog.
 */
@Composable
fun LibraryListResourceAudio(
            resource: Resource2,
            isEditMode: Boolean,
            onToggleFavorite: () -> Unit,
            onReorderFavorite: () -> Unit,
            onLibraryItemClicked: () -> Unit,
            onManageAudioDownload: () -> Unit,
            onDownloadLibraryItem: () -> Unit,
            onCancelDownloadLibraryItem: () -> Unit,
            onLongClick: () -> Unit,
            getResourceCompletionProgress: () -> Double,
            onNavToSettings: () -> Unit,
)
{
    val context = LocalContext.current
    // remember keeps the flag across recompositions. It starts false, so no dialog appears until a
    // download is refused. Every dismiss path and button in the dialog sets it back to false.
    val showCannotDownloadAudioDialog = remember { mutableStateOf(false) }

    // The same enum value goes to both LibraryImage and DownloadOverlay, so the overlay is laid
    // out for the same list-audio image.
    val libraryImageType = LibraryImageEnum.LIST_AUDIO
    val haptic = LocalHapticFeedback.current

    // This is the root composable that represents the entire row
    Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
                    .background(Color.Transparent)
                    .combinedClickable(
                            onClick = {
                                when {
                                    // In edit mode, tapping anywhere on the row has the same
                                    // effect as tapping the EditFavorites control.
                                    isEditMode -> onToggleFavorite()       // Single click toggles favorite when in edit mode
                                    else -> onLibraryItemClicked()         // Single click opens item when not in edit mode
                                }
                            },
                            onLongClick = {
                                when {
                                    // A long press in edit mode does nothing and gives no haptic
                                    // feedback.
                                    isEditMode -> {} // Do nothing on long click in edit mode
                                    else -> {
                                        // The haptic pulse fires before the caller's long-click
                                        // handler runs.
                                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                        onLongClick()
                                    }
                                }
                            }
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically

    ) {
        // Edit mode favorite
        if (isEditMode)
        {
            // Shown only in edit mode, before the image. The 10dp Spacer below keeps it apart from
            // the image.
            EditFavorites(
                        resource.isFavorite,
                        onToggleFavorite,
                        modifier = Modifier.align(Alignment.CenterVertically)

            )

            Spacer(modifier = Modifier
                .width(10.dp))
        }

        Box {
            // The Box stacks the corner badges and the overlay on top of the image. TopEnd
            // alignment puts each badge at the image's top right.
            LibraryImage(resource, libraryImageType)

            // Outside edit mode, versified resources always get the manage-audio corner, whatever
            // their download state. The next check requires !isVersified, so at most one corner
            // badge is ever shown.
            if (resource.isVersified && !isEditMode)
            {
                ManageAudioLibraryCorner(
                            { onManageAudioDownload() },
                            Modifier.align(Alignment.TopEnd)
                )
            }

            if (!resource.downloaded && !isEditMode && !resource.isVersified)
            {
                // While a download runs, the overlay shows downloadProgress and the corner cancels
                // the download. Otherwise the corner starts a download.
                if (resource.currentlyDownloading)
                {
                    DownloadOverlay(libraryImageType, resource.downloadProgress)
                    CancelDownloadLibraryCorner(
                                { onCancelDownloadLibraryItem() },
                                Modifier.align(Alignment.TopEnd)
                    )
                }
                else {
                    DownloadLibraryCorner(
                                {
                                    // When audio may not be downloaded right now, show the warning dialog instead
                                    if (AudioUtil.allowedToDownloadAudio(context)) {
                                        onDownloadLibraryItem()
                                    } else {
                                        // This only flips the state. The dialog block after the
                                        // Row reads it on the next recomposition.
                                        showCannotDownloadAudioDialog.value = true
                                    }
                                },
                                Modifier.align(Alignment.TopEnd)
                    )
                }
            }
        }


        Spacer(modifier = Modifier
            .width(16.dp))

        // Being open takes priority over being expired. For example, an open resource that has
        // also expired shows the currently-listening text. A null value means neither applies.
        val resourceProgress: String? = when {
            resource.isOpen -> stringResource(id = R.string.library_currently_listening)
            ExpirationStateEnum2.isExpired(resource.expirationState) -> stringResource(id = R.string.subscription_expired)
            else -> null
        }
        // For a versified resource this stays empty if the audio book is not a DatabaseAccess, no
        // position is saved, or no location or book is found. ItemDescription then receives an
        // empty string.
        var resourceDescription: String = ""
        if (resource.isVersified)
        {
            // These lookups run synchronously during composition, each time this row recomposes.
            val activeAudio = AudioUtil.GetAudioBook(resource.productId)
            if (activeAudio is DatabaseAccess) {
                val chooser = VerseChooserDataSource(activeAudio)
                // This chain goes from the saved position to its trackId and then to the chooser's
                // location. A null at any step makes audioLocation null.
                val audioLocation = AudioPositionRecord.getPosition(resource.productId)?.trackId?.let {
                    chooser.findLocationById(it)
                }
                // The book value is converted with toInt before formatting. The name is then
                // uppercased using the device's default locale.
                val bookName = audioLocation?.book?.let {
                    BookNameFormatter.getBookName(
                                it.toInt(),
                                false
                    )
                }?.uppercase(Locale.getDefault())
                if (bookName != null) {
                    // The uppercased book name is inserted into the listening-location string with
                    // format.
                    resourceDescription = stringResource(R.string.library_listening_location).format(bookName)
                }
            }
        }
        else {
            // The progress is read fresh on every composition. The Double is passed straight to
            // format, so the string resource decides how it is rendered.
            resourceDescription = stringResource(R.string.library_listening_progress_percent).format(getResourceCompletionProgress())
        }

        // weight(1f) gives the text all remaining width, which keeps the trailing handle or icon
        // at the row's end.
        ItemDescription(
                    resource.title,
                    resourceDescription,
                    resourceProgress,
                    Modifier.weight(1f) // Adjust the weight to ensure expansion
        )


        // Edit mode reorder drag handle
        when {
            // In edit mode the drag handle takes the place of the menu icon and is centered
            // vertically like EditFavorites.
            isEditMode -> DragHandle(
                        resource.isFavorite,
                        onReorderFavorite,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
            )
            // Show the ellipsis for displaying a context menu
            else -> Icon(
                        imageVector = Icons.Default.MoreHoriz,
                        contentDescription = null,
                        modifier = Modifier
                            .absolutePadding(
                                        left = 5.dp,
                                        right = 7.dp,
                            )
                            .size(32.dp)
                            .clickable(
                                        onClick = onLongClick
                            ),
                        tint = QuabeVioTheme.colors.otBlackOrWhiteB3
            )

        }

    }

    // This block is composed after the Row and is driven only by the flag set from the download
    // corner.
    if (showCannotDownloadAudioDialog.value)
    {
        // Connectivity is checked when the dialog is composed. Without a connection, the
        // no-internet dialog is shown instead of the cellular warning.
        if (!QuabeVioApplication.getInstance().networkConnected())
        {
            NoInternetErrorDialog { showCannotDownloadAudioDialog.value = false }
        }
        else {
            // Both buttons clear the flag. The Settings button calls onNavToSettings first. Button
            // labels are uppercased with Locale.ROOT, so the result does not depend on the
            // device's locale casing rules.
            CustomAlertDialog(
                        onDismiss = { showCannotDownloadAudioDialog.value = false },
                        stringResource(R.string.audio_cellular_download_warning_title),
                        stringResource(R.string.audio_cellular_download_warning),
                        onConfirmButton = {
                            OTTextOnlyButton(
                                        text = stringResource(R.string.settings).uppercase(
                                                    Locale.ROOT
                                        ),
                                        color = QuabeVioTheme.colors.otTertiaryForeground,
                                        onClick = {
                                            onNavToSettings()
                                            showCannotDownloadAudioDialog.value = false
                                        }
                            )
                        },
                        onDismissButton = {
                            OTTextOnlyButton(
                                        text = stringResource(R.string.ok).uppercase(Locale.ROOT),
                                        color = QuabeVioTheme.colors.otTertiaryForeground,
                                        onClick = { showCannotDownloadAudioDialog.value = false }
                            )
                        }
            )
        }
    }
}
