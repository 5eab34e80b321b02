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
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.common.DestructiveDialog
import quabevio.melvovio.fragments.library.views.common.ListViewShortTutorialMessage
import quabevio.melvovio.fragments.library.views.common.ShowBasicItemInfoDialog
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryListStudyBible
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryPhoneGridStudyBible
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryTabletGridStudyBible
import quabevio.melvovio.util.StorageUtils

import core.otFoundation.analytics.AnalyticsParam
import java.util.Locale

/**
 * Draws a study bible as a list row, a restore tutorial message, or a phone or tablet grid cell.
 * It also hosts the overflow menu and the info, offload and hide dialogs that the menu opens.
 */
@Composable
fun StudyBibleLibraryItemView(
    studyBible: StudyBible,
    libraryViewMode: LibraryViewModeEnum,
    isGrid: Boolean,
    isInstalled: Boolean,
    position: Int,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onReorderFavorite: () -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onOpenStudyBible: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    onShowRestoreResourceTutorial: ((ILibraryItem) -> Unit)?,
    getResourceDescription: (ILibraryItem) -> String,
    onShowRestoreResourceTutorialShown: () -> Unit,
) {

    // Fullscreen only chooses between the tablet and phone grid; the list layout ignores it.
    val isFullscreen = (libraryViewMode == LibraryViewModeEnum.FULLSCREEN)
    val overflowMenuOpenerState = remember { mutableStateOf(false) }
    var overflowMenuOpen by overflowMenuOpenerState

    val (showInfoDialog, setShowInfoDialog) = remember { mutableStateOf(false) }
    val (showOffloadConfirmDialog, setShowOffloadConfirmDialog) = remember { mutableStateOf(false) }
    // Hiding is only offered when a hide callback was supplied
    val hideConfirmState = if (onShowRestoreResourceTutorial != null) remember { mutableStateOf(false) } else null

    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        // The context is read here for the document size lookup in the offload dialog.
        val context = LocalContext.current
        when {
            !isGrid && !studyBible.showRestoreLibraryItemTutorial ->
                LibraryListStudyBible(
                    studyBible,
                    isInstalled,
                    {
                        onToggleFavorite(studyBible)
                    },
                    onReorderFavorite,
                    {
                        onLibraryItemClicked(studyBible)
                    },
                    {
                        onDownloadLibraryItem(studyBible)
                    },
                    {
                        onCancelDownloadLibraryItem(studyBible)
                    },
                    { overflowMenuOpen = true },
                    {
                        getResourceDescription(studyBible)
                    },
                )

            // In list mode with the tutorial flag set but no hide callback, no branch matches, so
            // the item draws nothing.
            !isGrid && studyBible.showRestoreLibraryItemTutorial && onShowRestoreResourceTutorial != null -> {
                val format = stringResource(R.string.library_visit_purchased_to_see_again)
                val message = format.format(studyBible.title)
                ListViewShortTutorialMessage(message) {
                    // The tutorial is recorded as shown before the hide callback runs for this
                    // item.
                    onShowRestoreResourceTutorialShown()
                    onShowRestoreResourceTutorial(studyBible)
                }
            }

            !isFullscreen && isGrid -> {
                LibraryPhoneGridStudyBible(
                    studyBible,
                    isInstalled,
                    {
                        onToggleFavorite(studyBible)
                    },
                    onReorderFavorite,
                    {
                        onLibraryItemClicked(studyBible)
                    },
                    {
                        onDownloadLibraryItem(studyBible)
                    },
                    {
                        onCancelDownloadLibraryItem(studyBible)
                    },
                    { overflowMenuOpen = true },
                )
            }

            isFullscreen && isGrid -> {
                LibraryTabletGridStudyBible(
                    studyBible,
                    isInstalled,
                    {
                        onToggleFavorite(studyBible)
                    },
                    onReorderFavorite,
                    {
                        onLibraryItemClicked(studyBible)
                    },
                    {
                        onDownloadLibraryItem(studyBible)
                    },
                    {
                        onCancelDownloadLibraryItem(studyBible)
                    },
                    { overflowMenuOpen = true },
                )
            }
        }
        if (overflowMenuOpen) {
            LaunchedEffect(Any()) {
                // Logs the long press while the overflow menu is shown. The product type is always
                // reported as "text".
                AnalyticsDelegate.logEvent(
                    "library",
                    "long_press_product",
                    arrayOf(
                        AnalyticsParam("product_id", studyBible.productId),
                        AnalyticsParam("product_type", "text")
                    )
                )
            }
            // The menu is composed only while open, and its dismiss lambda clears the flag. The
            // hide entry gets a lambda only when hideConfirmState exists; otherwise it receives
            // null.
            StudyBibleOverflowMenu(
                overflowMenuOpen,
                { overflowMenuOpen = false },
                studyBible,
                {
                    onToggleFavorite(studyBible)
                },
                onOpenStudyBible,
                { onDownloadLibraryItem(studyBible) },
                { onCancelDownloadLibraryItem(studyBible) },
                { onOffloadLibraryItem(studyBible) },
                { setShowInfoDialog(true) },
                hideConfirmState?.let { hideState ->
                    { hideState.value = true }
                },
            )
        }

        if (showInfoDialog) {
            // The info dialog always uses the phone grid image, whatever layout the item was drawn
            // in.
            ShowBasicItemInfoDialog(
                studyBible,
                LibraryImageEnum.PHONE_GRID_ITEM,
                { setShowInfoDialog(false) },
                { onToggleFavorite(studyBible) },
            )
        }

        if (showOffloadConfirmDialog) {
            // The size is looked up during composition, and the body format takes the title first,
            // then the formatted size.
            val sizeBytes = StorageUtils.getDocumentSize(context, studyBible.otDocument)
            val sizeStr = StorageUtils.formatSize(sizeBytes)
            // The button labels are upper-cased with Locale.ROOT, so case mapping does not follow
            // device locale rules such as dotted and dotless i.
            DestructiveDialog(
                setShowOffloadConfirmDialog,
                stringResource(R.string.library_offload_confirm_title),
                stringResource(R.string.library_offload_confirm_body).format(studyBible.title, sizeStr),
                stringResource(R.string.text_view_cancel).uppercase(Locale.ROOT),
                stringResource(R.string.offload).uppercase(Locale.ROOT),
                { onOffloadLibraryItem(studyBible) },
            )
        }
        // Confirming hides the item by invoking onShowRestoreResourceTutorial with it. The
        // callback is passed through with ?. because the branch check cannot smart-cast a captured
        // parameter.
        if (hideConfirmState != null && hideConfirmState.value) {
            val bookTitle: String = studyBible.title
            DestructiveDialog(
                {
                    // The dialog reports visibility as a boolean, which is written straight back
                    // into the hide state.
                    hideConfirmState.value = it
                },
                stringResource(R.string.library_confirm_hide_title),
                stringResource(R.string.library_confirm_hide_text).format(bookTitle),
                stringResource(R.string.text_view_cancel).uppercase(Locale.ROOT),
                stringResource(R.string.library_hide).uppercase(Locale.ROOT),
                {
                    onShowRestoreResourceTutorial?.invoke(studyBible)
                },
            )
        }
    }
}
