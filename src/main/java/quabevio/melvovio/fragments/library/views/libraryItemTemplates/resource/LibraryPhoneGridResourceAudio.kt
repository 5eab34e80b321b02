/*
 * Renders one audio resource as a 94dp tile in a phone library grid, with a cover image, at most
 * one corner control, a caption, and an optional status line. Taps and long presses go to
 * different callbacks depending on whether the grid is in favorites mode. A single remembered flag
 * links the download corner to the warning dialog drawn after the tile. The corner sets the flag
 * when AudioUtil refuses the download, and the dialog's callbacks clear it.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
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
import quabevio.melvovio.fragments.library.views.common.EditFavorites
import quabevio.melvovio.fragments.library.views.common.GridSubText
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.ManageAudioLibraryCorner
import quabevio.melvovio.themes.QuabeVioTheme
import java.util.Locale
import unnamed.VerseChooserDataSource as AudioBookVerseLocator
import unnamed.AudioPositionRecord as AudioPositionStore
import unnamed.BookNameFormatter as BookNames
import unnamed.VersifiedAudioBook

/**
 * The completion-progress callback is only invoked for non-versified resources, and a null result
 * from it is shown as zero percent.
 */
@Composable
fun LibraryPhoneGridResourceAudio(resource: Resource2,
                                  isFavoritesView: Boolean,
                                  onToggleFavorite: () -> Unit,
                                  onReorderFavorite: () -> Unit,
                                  onLibraryItemClicked: () -> Unit,
                                  onManageAudioDownload:() -> Unit,
                                  onDownloadLibraryItem: () -> Unit,
                                  onCancelDownloadLibraryItem: () -> Unit,
                                  onLongClick: () -> Unit,
                                  getResourceCompletionProgress: () -> Double?,
                                  onNavToSettings: () -> Unit
) {
    // Being remembered, the flag survives recomposition. It is set to true in one place only, the
    // download corner's handler, when downloading audio is not allowed.
    val showCannotDownloadAudioDialog = remember {
        mutableStateOf(false)
    }

    // Read here because composition locals can only be read during composition, not inside the
    // click lambdas that use them.
    val feedback = LocalHapticFeedback.current

    // Captured for the same reason, so the download handler can pass it to
    // AudioUtil.allowedToDownloadAudio at tap time.
    val context = LocalContext.current


    val theme = QuabeVioTheme
    // The same enum is passed to LibraryImage and DownloadOverlay, so the image and the progress
    // overlay are drawn for the same tile type.
    val libraryImageType = LibraryImageEnum.PHONE_GRID_AUDIO

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .width(94.dp)
            .combinedClickable(
                onLongClick = {
                    if (isFavoritesView && resource.isFavorite) {
                        // Reached only in favorites view for an item that is already a favorite. A
                        // long press on a non-favorite in that view does nothing, and this path
                        // plays no haptic feedback.
                        onReorderFavorite.invoke()
                    } else if (!isFavoritesView) {
                        // Haptic feedback is played only on the non-favorites path, just before
                        // the long-press callback.
                        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        onLongClick.invoke()
                    }
                },
                onClick = {
                    if (isFavoritesView) {
                        // In favorites view a tap toggles the favorite instead of opening the
                        // item, the same action the EditFavorites badge runs.
                        onToggleFavorite.invoke()
                    } else {
                        onLibraryItemClicked.invoke()
                    }
                }
            )
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .background(theme.colors.otTertiaryBackground)
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 8.dp)


            ) {
                // Drawn first so the corner controls and overlay added later in the Box stack on
                // top of the image.
                LibraryImage(resource, libraryImageType)

                if (isFavoritesView) {
                    EditFavorites(resource.isFavorite,
                        onToggleFavorite,
                        Modifier.align(Alignment.TopEnd))
                }

                // The three corner conditions cannot hold together. Favorites view gets only the
                // edit badge. Otherwise, a versified resource gets the manage corner, and a
                // non-versified resource that is not downloaded gets the download or cancel
                // corner.
                if (resource.isVersified && !isFavoritesView) {
                    ManageAudioLibraryCorner(
                        onManageAudioDownload,
                        Modifier.align(Alignment.TopEnd))
                }

                if (!resource.downloaded && !isFavoritesView && !resource.isVersified) {
                    // Only show download button if resource isn't currently being downloaded
                    if(!resource.currentlyDownloading) {
                        DownloadLibraryCorner({
                            // Checked at tap time. When it fails, the flag is raised instead of
                            // starting the download, and the dialog below explains why.
                            if (AudioUtil.allowedToDownloadAudio(context)) {
                                onDownloadLibraryItem.invoke()
                            } else {
                                showCannotDownloadAudioDialog.value = true
                            }
                        }, Modifier.align(Alignment.TopEnd))
                    } else {
                        // Show download progress since resource is currently being downloaded
                        DownloadOverlay(libraryImageType, resource.downloadProgress)
                        // Both are shown together while a download runs, and both use the same
                        // TopEnd corner the download button would have used.
                        CancelDownloadLibraryCorner(onCancelDownloadLibraryItem, Modifier.align(Alignment.TopEnd))
                    }
                }
            }

            Spacer(modifier = Modifier.size(6.dp))
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                Image(
                    painter = painterResource(id = theme.icons.otAudioIcon),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(color = theme.colors.otTertiaryForeground)
                )
                Spacer(modifier = Modifier.size(2.dp))
                // For versified audio the caption is the uppercased book name at the saved
                // listening position. If the book is not a VersifiedAudioBook, no position is
                // stored, or any lookup returns null, the text stays null. For other audio the
                // caption is a completion percentage.
                val text = if(resource.isVersified) {
                    AudioUtil.GetAudioBook(resource.productId).let { book ->
                        if (book is VersifiedAudioBook) {
                            val verseLocator = AudioBookVerseLocator(book)
                            // A null position, meaning nothing has been saved for this product,
                            // makes the whole chain null and leaves the caption blank.
                            AudioPositionStore.getPosition(resource.productId)?.let {
                                verseLocator.findLocationById(it.trackId)
                            }?.let {
                                // Uppercased with the device's default locale, so the result
                                // follows that locale's case rules.
                                BookNames.getBookName(it.book, false)?.uppercase(Locale.getDefault())
                            }
                        } else {
                            null
                        }
                    }
                } else {
                    // The value is printed without scaling and rounded to a whole number, so 42.6
                    // gives "43%". A null result gives "0%".
                    String.format("%.0f%%", getResourceCompletionProgress.invoke() ?: 0.0)
                }
                // The versified branch may produce null, so it is replaced with an empty string
                // here.
                Text(
                    text = text?: "",
                    color = theme.colors.otTertiaryForeground,
                    fontFamily = theme.typography.sourceSansPro
                )

            }

            Spacer(modifier = Modifier.size(6.dp))
        }

        // Being open takes precedence: an open item that is also expired shows the
        // currently-listening text, still with the expired flag passed. An item that is neither
        // open nor expired shows no sub-text.
        if (resource.isOpen) {
            GridSubText(stringResource(R.string.library_currently_listening), ExpirationStateEnum2.isExpired(resource.expirationState))
        } else if (ExpirationStateEnum2.isExpired(resource.expirationState)) {
            GridSubText(stringResource(id = R.string.subscription_expired), ExpirationStateEnum2.isExpired(resource.expirationState))
        }
    }

    // Emitted beside the tile's Column rather than inside it, so the dialog does not depend on the
    // tile's layout.
    if (showCannotDownloadAudioDialog.value) {
        // Connectivity is read on each composition while the flag is set. No connection gives the
        // simpler no-internet dialog, and a live connection gives the cellular-download warning.
        if(!QuabeVioApplication.getInstance().networkConnected()) {
            NoInternetErrorDialog {
                showCannotDownloadAudioDialog.value = false
            }
        } else {
            CustomAlertDialog(
                onDismiss = {
                    showCannotDownloadAudioDialog.value = false
                },
                title = stringResource(id = R.string.audio_cellular_download_warning_title),
                text = stringResource(id = R.string.audio_cellular_download_warning),
                onConfirmButton = {
                    OTTextOnlyButton(
                        stringResource(id = R.string.settings).uppercase(),
                        theme.colors.otTertiaryForeground,
                        {
                            // Navigation is requested first, and then the flag is cleared so the
                            // dialog does not reappear when the user returns.
                            onNavToSettings.invoke()
                            showCannotDownloadAudioDialog.value = false
                        }
                    )
                },
                onDismissButton = {
                    OTTextOnlyButton(
                        stringResource(id = R.string.ok).uppercase(),
                        theme.colors.otTertiaryForeground,
                        {
                            // The OK button only closes the dialog; it does not retry the
                            // download.
                            showCannotDownloadAudioDialog.value = false
                        }
                    )
                }
            )
        }
    }
}
