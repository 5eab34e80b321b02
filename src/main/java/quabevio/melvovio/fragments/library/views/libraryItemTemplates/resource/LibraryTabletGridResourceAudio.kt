/*
 * Draws one audio resource as a fixed-size tablet grid tile: the cover image with a corner action,
 * a label row with an audio icon, and an optional footer about listening or expiry. Taps and long
 * presses do different things depending on edit mode. The corner shown depends on whether the
 * resource is versified, downloaded or still downloading. A single remembered flag links the
 * download corner to the dialogs drawn after the tile, so a refused download opens a warning that
 * clears the flag again when dismissed.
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
import unnamed.AudioPositionRecord
import unnamed.BookNameFormatter
import unnamed.VerseChooserDataSource
import unnamed.VersifiedAudioBook

/**
 * The caller owns all behaviour through these callbacks. This composable only decides which one to
 * call and keeps no state apart from the dialog flag.
 */
@Composable
fun LibraryTabletGridResourceAudio(
    resource: Resource2,
    isEditMode: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onLibraryItemClicked: () -> Unit,
    onManageAudioDownload: () -> Unit,
    onDownloadLibraryItem: () -> Unit,
    onCancelDownloadLibraryItem: () -> Unit,
    onLongClick: () -> Unit,
    getResourceCompletionProgress: () -> Double?,
    onNavToSettings: () -> Unit) {
    // Kept with remember so the dialog survives recomposition. Only the download corner sets it to
    // true, and every dialog button or dismissal sets it back to false.
    val showCannotDownloadAudioDialog = remember { mutableStateOf(false) }
    val  hapticFeedback = LocalHapticFeedback.current
    val context = LocalContext.current

    // Tile is 138 by 198 dp. In edit mode a tap toggles the favorite; otherwise it opens the item.
    // A long press in edit mode reorders only when the resource is already a favorite, and does
    // nothing for a non-favorite.
    Column(
        modifier = Modifier
            .size(138.dp, 198.dp)
            .combinedClickable(
                onClick = {
                    if (isEditMode) onToggleFavorite() else onLibraryItemClicked()
                },
                onLongClick = {
                    if (isEditMode && resource.isFavorite) onReorderFavorite()
                    else if (!isEditMode) {
                        // Haptic feedback fires only for the non-edit long press; the reorder path
                        // gets none.
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        onLongClick()
                    }
                }
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally

    ) {
        // weight(1f) gives this block whatever height the footer text below leaves inside the
        // fixed 198 dp.
        Column(
            modifier = Modifier.Companion
                .background(
                    QuabeVioTheme.colors.otTertiaryBackground
                )
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Overlays are stacked on the image and all align to TopEnd. The edit-mode heart and
            // the non-edit corners are gated on opposite values of isEditMode, so only one of them
            // is drawn at a time.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                //Image for Grid
                LibraryImage(
                    resource,
                    LibraryImageEnum.TABLET_GRID_AUDIO
                )

                //conditional action rendering
                if (isEditMode) EditFavorites(
                    resource.isFavorite,
                    onToggleFavorite,
                    Modifier.align(Alignment.TopEnd)
                )

                //managing audio library for versified audio
                if (resource.isVersified) {
                    // Versified resources always get the manage corner outside edit mode, whatever
                    // their downloaded flag says.
                    if (isEditMode == false) {
                        ManageAudioLibraryCorner({
                            onManageAudioDownload()
                        }, Modifier.align(Alignment.TopEnd))
                    }
                }

                //non-versified content is downloaded as a library item
                else {
                    // A downloaded non-versified resource shows no corner at all.
                    if (!resource.downloaded) {
                        if (isEditMode == false) {
                            // While downloading, the progress overlay and a cancel corner replace
                            // the download corner. Otherwise, tapping download starts it only if
                            // AudioUtil.allowedToDownloadAudio allows it; if not, it raises the
                            // dialog flag.
                            if (resource.currentlyDownloading) {
                                DownloadOverlay(LibraryImageEnum.TABLET_GRID_AUDIO ,resource.downloadProgress)

                                //cancel download icon
                                CancelDownloadLibraryCorner({
                                    onCancelDownloadLibraryItem()
                                }, Modifier.align(Alignment.TopEnd))
                            } else {
                                //download library item icon
                                DownloadLibraryCorner({
                                    //See if we are downloading on cellular connection, if allowed continue if not show alert dialog
                                    if (AudioUtil.allowedToDownloadAudio(context)) onDownloadLibraryItem()
                                    else showCannotDownloadAudioDialog.value = true
                                }, Modifier.align(Alignment.TopEnd))
                            }
                        }
                    }
                }
            }
            // The top spacer and the bottom one at the end of this column pad the label row by 6
            // dp on each side.
            Spacer(modifier = Modifier.size(6.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = QuabeVioTheme.icons.otAudioIcon),
                    contentDescription = null,
                    modifier = Modifier,
                    colorFilter = ColorFilter.tint(
                        QuabeVioTheme.colors.otTertiaryForeground
                    )
                )
                Spacer(modifier = Modifier.size(2.dp))
                // Versified items show the book name of the saved listening position. Others show
                // the completion value printed without scaling and rounded to a whole number: 42.6
                // becomes "43%", and null becomes "0%". This lookup is not remembered, so it runs
                // again on every recomposition.
                Text(
                    text = if (resource.isVersified) {
                        // Stays empty if the book isn't a VersifiedAudioBook, has no saved
                        // position, the position has no verse location, or its book has no name.
                        var chapterName = ""
                        // Any book that is not a VersifiedAudioBook falls through and leaves the
                        // label empty.
                        val audioBook = AudioUtil.GetAudioBook(resource.productId);
                        if (audioBook is VersifiedAudioBook) {
                            val bookDataSource = VerseChooserDataSource(audioBook)
                            // The saved position is looked up by productId, and its trackId is
                            // then matched to a verse location in the book's chooser data.
                            val chronoSect = AudioPositionRecord.getPosition(resource.productId)
                            if (chronoSect != null) {
                                val verseLocation =
                                    bookDataSource.findLocationById(chronoSect.trackId)
                                if (verseLocation != null) {
                                    // A null book name becomes an empty string; a present name is
                                    // uppercased using the device's default locale.
                                    chapterName =
                                        BookNameFormatter.getBookName(verseLocation.book, false)?.uppercase(
                                            Locale.getDefault()
                                        ) ?: ""
                                }
                            }
                        }
                        chapterName
                    } else {
                         "%.0f%%".format(getResourceCompletionProgress() ?: 0.0)
                    },
                    color = QuabeVioTheme.colors.otTertiaryForeground,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
            }
            Spacer(modifier = Modifier.size(6.dp))
        }


        // An open resource always shows the currently-listening text and passes along whether it
        // has expired. A closed resource shows a footer only when it has expired, so an unexpired,
        // closed tile has no footer.
        if (resource.isOpen) {
            GridSubText(
                stringResource(R.string.library_currently_listening),
                ExpirationStateEnum2.isExpired(resource.expirationState)
            )
        } else {
            if (ExpirationStateEnum2.isExpired(resource.expirationState)) {
                GridSubText(
                    stringResource(R.string.subscription_expired),
                    ExpirationStateEnum2.isExpired(resource.expirationState)
                )
            }
        }
    }

    //displays download cellular warning message
    if (showCannotDownloadAudioDialog.value) {
        //notify user no internet connection is present
        if (!QuabeVioApplication.getInstance().networkConnected()) {
            // Before the cellular warning, network state is checked again; if there is no
            // connection, the no-internet dialog is shown instead, and dismissing it clears the
            // flag.
            NoInternetErrorDialog({ showCannotDownloadAudioDialog.value = false})
        }
        else {
            // With a connection, the refusal is shown as the cellular warning. Settings navigates
            // away and then clears the flag, while OK or dismissal only clears it. Both button
            // labels are uppercased.
            CustomAlertDialog({
                // Dismissing the dialog only clears the flag and calls no other callback.
                showCannotDownloadAudioDialog.value = false
            }, stringResource(R.string.audio_cellular_download_warning_title),
                stringResource(R.string.audio_cellular_download_warning),
                {OTTextOnlyButton(stringResource(R.string.settings).uppercase(), color = QuabeVioTheme.colors.otTertiaryForeground, onClick = {
                    onNavToSettings()
                    showCannotDownloadAudioDialog.value = false
                }    )},
                {OTTextOnlyButton(stringResource(R.string.ok).uppercase(), color = QuabeVioTheme.colors.otTertiaryForeground, onClick = { showCannotDownloadAudioDialog.value = false})
                })
        }
    }
}
