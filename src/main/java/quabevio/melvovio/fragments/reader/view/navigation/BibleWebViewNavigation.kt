/*
 * Registers three Navigation 3 entries: a popup Bible reader, a split-window Bible reader and a
 * dialog saying the app must be updated to open a document. Both reader entries run the same
 * steps. They decode the key's JSON location and parsing-history strings, then get a
 * BibleWebViewViewModel from a factory built around the document looked up by product id. They
 * hand that view model to the caller through onViewModelChanged, then collect its reader state and
 * render a composable from it. The popup also forwards web view data, parsing history data, the
 * back stack and the navigation callbacks, while the split window passes only reader state and the
 * drag-resizing flag.
 */
package quabevio.melvovio.fragments.reader.view.navigation

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.reader.view.BibleSplitWindowWebView
import quabevio.melvovio.fragments.reader.view.BibleWebViewPopup
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModelFactory
import quabevio.melvovio.themes.QuabeVioTheme

import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation

import unnamed.BookLocation
import unnamed.DocumentProduct
import unnamed.ParsingHistory
import unnamed.JsonObjectWrapper
import unnamed.BuilderUtils

import org.json.JSONObject

fun EntryProviderScope<NavKey>.bibleWebViewPopupWindow(
    windowId: Int,
    launchedFromWindowId: Int,
    onViewModelChanged: (ViewModel) -> Unit,
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    entry<BibleWebViewNavKey.BibleWebView> { bibleWebView ->
        val location: BookLocation? =
            if (!bibleWebView.location.isNullOrEmpty()) {
                // A verse location is tried first, and a general BookLocation is parsed from a
                // fresh JSONObject of the same string only when that returns null. A null or empty
                // string skips parsing and gives a null location. The org.json JSONObject
                // constructor throws JSONException on text that is not a JSON object.
                otVerseLocation.parseVerseLocation(
                    JsonObjectWrapper(
                        JSONObject(bibleWebView.location)
                    )
                ) ?: BookLocation.parseLocation(
                    JsonObjectWrapper(
                        JSONObject(
                            bibleWebView.location
                        )
                    )
                )
            } else {
                null
            }

        // As with location, a null or empty string yields no history rather than an attempt to
        // parse.
        val parsingHistory: ParsingHistory? =
            if (!bibleWebView.parsingHistory.isNullOrEmpty()) {
                ParsingHistory.fromJson(
                    JsonObjectWrapper(
                        JSONObject(bibleWebView.parsingHistory)
                    )
                )
            } else {
                null
            }


        // The compose viewModel call uses the factory only when the current ViewModelStoreOwner
        // holds no BibleWebViewViewModel yet. Otherwise it returns the stored instance, and the
        // document, location and history built here are not applied to it.
        val viewModel: BibleWebViewViewModel = viewModel(
            factory = BibleWebViewViewModelFactory(
                otLibrary.getInstance().getDocument(bibleWebView.productId),
                location,
                windowId,
                bibleWebView.xRefSourceProductId,
                parsingHistory
            )
        )
        // This runs in the composable body, so the callback fires on every recomposition of this
        // entry, not just once per view model.
        onViewModelChanged(viewModel)

        //-------------------------------------------------------------------------------------------------------------
        // Data collection from the view model's flows
        //-------------------------------------------------------------------------------------------------------------

        // Web view data; stays null when the view model offers no flow
        val webviewConfiguration = viewModel.webViewData?.collectAsStateWithLifecycle()

        // Collection runs only while the lifecycle is at least STARTED. Reading value here
        // recomposes the popup whenever the reader state changes.
        val readerState = viewModel.readerStateModel.collectAsStateWithLifecycle()

        // Read as a plain property, not collected, so changes to it alone do not trigger
        // recomposition here.
        val parsingHistoryData = viewModel.parsingHistoryData

        // The first argument is null when the view model has no web view data flow.
        BibleWebViewPopup(
            webviewConfiguration?.value,
            readerState.value,
            parsingHistoryData,
            launchedFromWindowId,
            backStack,
            onNavigate,
            onBack
        )
    }
}

fun EntryProviderScope<NavKey>.bibleWebViewSplitWindow(
    windowId: Int,
    splitWindowDragResizing: Boolean,
    onViewModelChanged: (ViewModel) -> Unit
) {

    entry<BibleWebViewNavKey.BibleWebView> { bibleWebView ->
        val location: BookLocation? =
            if (!bibleWebView.location.isNullOrEmpty()) {
                otVerseLocation.parseVerseLocation(
                    JsonObjectWrapper(
                        JSONObject(bibleWebView.location)
                    )
                ) ?: BookLocation.parseLocation(
                    JsonObjectWrapper(
                        JSONObject(
                            bibleWebView.location
                        )
                    )
                )
            } else {
                null
            }
        val parsingHistory: ParsingHistory? =
            if (!bibleWebView.parsingHistory.isNullOrEmpty()) {
                ParsingHistory.fromJson(
                    JsonObjectWrapper(
                        JSONObject(bibleWebView.parsingHistory)
                    )
                )
            } else {
                null
            }

        // Built exactly as in the popup entry, with the same reuse of an existing view model by
        // the viewModel call.
        val viewModel = viewModel<BibleWebViewViewModel>(
            factory = BibleWebViewViewModelFactory(
                otLibrary.getInstance().getDocument(bibleWebView.productId),
                location,
                windowId,
                bibleWebView.xRefSourceProductId,
                parsingHistory
            )
        )

        onViewModelChanged(viewModel)

        //----------------------------------------------------------------
        // Data collection from the view model's flows
        //----------------------------------------------------------------
        val readerState = viewModel.readerStateModel.collectAsStateWithLifecycle()


        // The split window gets only the latest reader state and whether the divider is being
        // dragged.
        BibleSplitWindowWebView(
            readerState.value,
            splitWindowDragResizing
        )
    }
}

fun EntryProviderScope<NavKey>.updateAppToOpenDocumentDialog(
    onBack: () -> Unit
) {
    // A productId of -1 means no document, so the title lookup is skipped.
    entry<BibleWebViewNavKey.BibleAppNeedsToBeUpdatedToAccessDocumentNavKey> { updateNeeded ->
        val document: DocumentProduct? =
            if (updateNeeded.productId != -1L) {
                otLibrary.getInstance().getDocument(updateNeeded.productId)
            } else {
                null
            }

        // With no document the message is the update text followed by a space and an empty title.
        // Dismissing the dialog and pressing OK both invoke onBack.
        CustomAlertDialog(
            onBack,
            stringResource(R.string.update_available),
            BuilderUtils.concat3(
                stringResource(R.string.library_update_required), " ",
                document?.GetTitle() ?: ""
            ),
            onOptionalThirdButton = {
                OTTextOnlyButton(
                    stringResource(R.string.ok).uppercase(),
                    QuabeVioTheme.colors.otMainForeground,
                    onBack,
                    fontSize = 16.sp
                )
            }
        )
    }
}
