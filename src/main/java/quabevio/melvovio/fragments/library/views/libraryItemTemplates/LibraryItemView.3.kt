package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.common.DestructiveDialog
import quabevio.melvovio.fragments.library.views.common.ListViewShortTutorialMessage
import quabevio.melvovio.fragments.library.views.common.ShowResourceInfoDialog
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResource
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResourceAudio
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResource
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResourceAudio
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResource
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResourceAudio
import quabevio.melvovio.util.StorageUtils
import core.otFoundation.analytics.AnalyticsParam
import java.util.Locale

/**
 * Chooses one template for a resource from three inputs: audio or text, editing or not, and full
 * screen or not. It also hosts the overflow menu and the info, offload and hide dialogs that every
 * template can open.
 */
@Composable
fun ResourceLibraryItemView(resource: Resource2,
                            libraryViewMode: LibraryViewModeEnum,
                            isEditing: Boolean,
                            isReorderable: Boolean,
                            showWarnings: Boolean,
                            itemIndex:Int,
                            onToggleFavorite: (ILibraryItem) -> Unit,
                            onReorderFavorite: () -> Unit,
                            onOpenLibraryItemInEngine: (ILibraryItem, Int) -> Unit,
                            onPlayAudio: (Resource2) -> Unit,
                            onManageAudioDownload: (Resource2) -> Unit,
                            onLibraryItemClicked: (ILibraryItem) -> Unit,
                            onDownloadLibraryItem: (ILibraryItem) -> Unit,
                            onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
                            onOffloadLibraryItem: (ILibraryItem) -> Unit,
                            onRestoreTutorialSelect: ((ILibraryItem) -> Unit)?,
                            getLibraryItemDescription: (ILibraryItem) -> String,
                            getLibraryItemCompletionProgress: (ILibraryItem) -> Double,
                            onShowRestoreResourceTutorialShown: ()->Unit,
                            onNavToSettings: ()->Unit

) {

    // Only the editing grid layouts use this, to choose the tablet grid over the phone grid. The
    // list templates ignore it.
    val isFullScreen = libraryViewMode == LibraryViewModeEnum.FULLSCREEN
    var showOverflowMenu by remember { mutableStateOf(false) }

    // Destructured into value and setter so the setter can be handed straight to dialogs as their
    // close callback.
    val (isInfoDialogShown, setShowInfoDialog) = remember { mutableStateOf(false) }

    val (isOffloadDialogShown, setShowOffloadDialog) = remember { mutableStateOf(false) }

    // Hide state exists only when onRestoreTutorialSelect is given. A null here removes the hide
    // action from the menu and suppresses the hide dialog.
    val showHideDialog =
        if (onRestoreTutorialSelect != null) remember { mutableStateOf(false) } else null

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {

        // Order matters. Outside editing, the tutorial flag overrides both list templates. While
        // editing, the flag is ignored and a grid is shown. If the flag is set, editing is off and
        // onRestoreTutorialSelect is null, no branch matches and nothing is drawn.
        if (!resource.isAudio && !isEditing && !resource.showRestoreLibraryItemTutorial) {
           LibraryListResource(
            resource,
            isReorderable,
            showWarnings,
            { onToggleFavorite(resource) },
            { onReorderFavorite() },
            { onLibraryItemClicked(resource) },
            { onDownloadLibraryItem(resource) },
            { onCancelDownloadLibraryItem(resource) },
            { showOverflowMenu = true },
            { getLibraryItemDescription(resource) }
        )
        }  else if (resource.isAudio && !isEditing && !resource.showRestoreLibraryItemTutorial) {
            LibraryListResourceAudio(
                resource,
                showWarnings,
                { onToggleFavorite(resource) },
                { onReorderFavorite() },
                { onLibraryItemClicked(resource) },
                { onManageAudioDownload(resource) },
                { onDownloadLibraryItem(resource) },
                { onCancelDownloadLibraryItem(resource) },
                { showOverflowMenu = true },
                { getLibraryItemCompletionProgress(resource) },
                onNavToSettings
            )
        } else if (!isEditing && resource.showRestoreLibraryItemTutorial && onRestoreTutorialSelect != null) {
            // The resource title fills the placeholder in the localized message.
            val message = String.format(
                stringResource(R.string.library_visit_purchased_to_see_again),
                resource.title
            )
            ListViewShortTutorialMessage(
                message,
                {
                    // The tutorial is reported as shown before the item is passed to the callback.
                    onShowRestoreResourceTutorialShown()
                    onRestoreTutorialSelect(resource)
                }
            )
        } else if (!resource.isAudio && !isFullScreen && isEditing) {
            LibraryPhoneGridResource(
                resource,
                isReorderable,
                showWarnings,
                { onToggleFavorite(resource) },
                { onReorderFavorite() },
                { onLibraryItemClicked(resource) },
                { onDownloadLibraryItem(resource) },
                { onCancelDownloadLibraryItem(resource) },
                { showOverflowMenu = true }
            )
        } else if (resource.isAudio && !isFullScreen && isEditing) {
            LibraryPhoneGridResourceAudio(
                resource,
                showWarnings,
                { onToggleFavorite(resource) },
                { onReorderFavorite() },
                { onLibraryItemClicked(resource) },
                { onManageAudioDownload(resource) },
                { onDownloadLibraryItem(resource) },
                { onCancelDownloadLibraryItem(resource) },
                { showOverflowMenu = true },
                { getLibraryItemCompletionProgress(resource) },
                onNavToSettings
            )
        } else if (!resource.isAudio && isFullScreen && isEditing) {
            LibraryTabletGridResource(
                resource,
                isReorderable,
                showWarnings,
                { onToggleFavorite(resource) },
                { onReorderFavorite() },
                { onLibraryItemClicked(resource) },
                { onDownloadLibraryItem(resource) },
                { onCancelDownloadLibraryItem(resource) },
                { showOverflowMenu = true }
            )
        } else if (resource.isAudio && isFullScreen && isEditing) {
            LibraryTabletGridResourceAudio(
                resource,
                showWarnings,
                { onToggleFavorite(resource) },
                { onReorderFavorite() },
                { onLibraryItemClicked(resource) },
                { onManageAudioDownload(resource) },
                { onDownloadLibraryItem(resource) },
                { onCancelDownloadLibraryItem(resource) },
                { showOverflowMenu = true },
                { getLibraryItemCompletionProgress(resource) },
                onNavToSettings
            )
        } else {
        }

        // Read here, outside the dialog branch, so it is available to the offload size lookup.
        val context = LocalContext.current

        // Every template's overflow callback sets this flag. The menu and its analytics are
        // composed only while it is true, and the menu's dismiss callback clears it.
        if (showOverflowMenu) {
            // A fresh key on every composition restarts the effect whenever the menu recomposes
            LaunchedEffect(Any()) {
                AnalyticsDelegate.logEvent(
                    "library",
                    "long_press_product",
                    AnalyticsParam("product_id", resource.productId),
                    AnalyticsParam("product_type", if (resource.isAudio) "audio" else "text")
                )
            }
            // The three open actions differ only in the Int passed to onOpenLibraryItemInEngine
            // (0, 1, 2). The last argument is null whenever hide state does not exist.
            ResourceOverflowMenu(
                showOverflowMenu,
                { showOverflowMenu = false },
                resource,
                { onToggleFavorite(resource) },
                { onOpenLibraryItemInEngine(resource, 0) },
                { onOpenLibraryItemInEngine(resource, 1) },
                { onOpenLibraryItemInEngine(resource, 2) },
                { onPlayAudio(resource) },
                { onManageAudioDownload(resource) },
                { onDownloadLibraryItem(resource) },
                { onCancelDownloadLibraryItem(resource) },
                { setShowInfoDialog(true) },
                { setShowOffloadDialog(true) },
                if (showHideDialog == null) null else { { showHideDialog.value = true } }
            )
        }

        if (isInfoDialogShown) {
            ShowResourceInfoDialog(
                resource,
                setShowInfoDialog,
                { onToggleFavorite(resource) },
                {
                    // The info dialog is closed before handing off to onManageAudioDownload.
                    setShowInfoDialog(false)
                    onManageAudioDownload(resource)
                }
            )
        }

        if (isOffloadDialogShown) {
            // The document size is read from storage and formatted each time this branch
            // recomposes while the dialog is open.
            val formatArgs = arrayOf<Any?>(
                resource.title,
                StorageUtils.formatSize(StorageUtils.getDocumentSize(context, resource.otDocument))
            )
            DestructiveDialog(
                setShowOffloadDialog,
                stringResource(R.string.library_offload_confirm_title),
                String.format(stringResource(R.string.library_offload_confirm_body), *formatArgs),
                stringResource(R.string.text_view_cancel).uppercase(Locale.ROOT),
                stringResource(R.string.offload).uppercase(Locale.ROOT),
                { onOffloadLibraryItem(resource) }
            )
        }

        // Confirming the hide calls the same onRestoreTutorialSelect used by the tutorial message.
        // The dialog's visibility setter writes straight into the remembered state.
        if (showHideDialog != null && showHideDialog.value) {
            val title = resource.title
            DestructiveDialog(
                { showHideDialog.value = it },
                stringResource(R.string.library_confirm_hide_title),
                String.format(stringResource(R.string.library_confirm_hide_text), title),
                stringResource(R.string.text_view_cancel).uppercase(Locale.ROOT),
                stringResource(R.string.library_hide).uppercase(Locale.ROOT),
                { onRestoreTutorialSelect?.invoke(resource) }
            )
        }

    } // box
}
