/*
 * Composes the reader's web view for one window and routes each action of its text selection popup
 * to a handler below. BibleWebViewRepo gives a per-window StateFlow of WebViewDataModel, and the
 * popup shows only while the state model's showTextSelectionPopup flag is set and that data
 * carries textSelectionInfo. Handlers read the live selection from readerCoreInterface, then open
 * a screen through MainViewPopupRepo, copy, share, start audio or save a passage, and then hide
 * the popup; many also clear the engine selection. Saving a bookmark either creates a saved
 * passage or parks the existing record in postAction, which makes the composable show a dialog
 * until it is dismissed. getBackgroundColor picks a window's background from a color map keyed per
 * window id.
 */
package quabevio.melvovio.fragments.reader.view

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.AnnotationsLauncher
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationCreationEnum
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.AnnotationsUtil
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.copy.repo.CopyRepo
import quabevio.melvovio.fragments.copy.views.navigation.CopyScreenNavKey
import quabevio.melvovio.fragments.main.data.OpenMainViewPopup
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.reader.view.popups.TextSelection
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import quabevio.melvovio.fragments.study.viewModels.RelatedContentQueryRepo
import quabevio.melvovio.fragments.study.viewModels.RelatedContentQueryWindowType
import quabevio.melvovio.fragments.study.views.navigation.ResourceGuideNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor
import quabevio.melvovio.themes.colorData.toOTColor
import androidx.compose.ui.graphics.toArgb
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ShareUtils
import quabevio.melvovio.util.TextUtils
import quabevio.melvovio.util.UIUtils

import core.otFoundation.analytics.AnalyticsParam
import core.otRelatedContent.query.RCBibleInfoQueryLocation
import core.otRelatedContent.query.RCUserConfigQuery

import kotlinx.coroutines.flow.StateFlow

import unnamed.AnnotationRecord
import unnamed.AppContext
import unnamed.DefaultVersification
import unnamed.AudioLocation
import unnamed.BookLocation
import unnamed.ColorValue
import unnamed.ReaderSettings
import unnamed.TextString

const val READER_URL = "file:///android_asset/bundled/engine/webTextView.html"

/**
 * Hosts the reader's [BibleWebView] for a window, together with its text selection popup,
 * the dialog for an already existing saved passage and the loading spinner.
*/
@Composable
fun BibleWebViewComposable(
    readerStateModel: QuabeVioStateModel,
    bgColor: ColorValue
) {
    // Density is handed to the web view only when the factory creates it; later density changes do
    // not reach the view.
    val density = LocalDensity.current
    val context = LocalContext.current
    // Starts at IntSize.Zero, so the view is built with a zero size; the measured size arrives
    // later through onGloballyPositioned and the update block.
    val webViewSize = remember { mutableStateOf(IntSize.Zero)}
    // Keeps the created web view so its background can follow bgColor.
    val webView: MutableState<BibleWebView?> = remember { mutableStateOf(null) }

    // Restarts on each bgColor change and repaints the stored view; the safe call skips the
    // repaint while no view has been stored yet.
    LaunchedEffect(bgColor) {
        webView.value?.setBackgroundColor(bgColor.toColor().toArgb())
    }

    // Children stack in order, so the spinner added last draws above the web view and the popup.
    Box(
        contentAlignment = Alignment.TopStart
    ){
        // The factory runs once per view; update runs again whenever a state it reads changes,
        // such as webViewSize, so the view is kept current without being rebuilt.
        AndroidView(
        factory = { context ->
            BibleWebView(
                context,
                readerStateModel,
                webViewSize.value,
                bgColor,
                density
            ).apply {
                // Registers the view with the state model and keeps it locally for the background
                // effect; resize() is a function the page runs, and its result is ignored.
                readerStateModel.setWebTextView(this)
                webView.value = this
                evaluateJavascript("resize();") { }
            }
            } ,
            modifier = Modifier
                .background(bgColor.toColor())
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    if (coordinates.isAttached) {
                        // Reported only while attached, keyed by the window id as an Int, the same
                        // key used to look up the popup data below.
                        BibleWebViewRepo.updateWebViewLayoutCoordinates(coordinates, readerStateModel.readerCoreInterface.windowId.toInt())

                        // Remember the measured size for the web view and the selection popup.
                        webViewSize.value = coordinates.size

                    }
                },
            update = { view ->
                view.readerStateModel = readerStateModel
                view.webViewSize = webViewSize.value
        })

        // When the repo has no flow for this window, popupState and webViewData stay null and
        // neither the selection popup nor the duplicate dialog can show.
        val popupStateFlow: StateFlow<WebViewDataModel?>? =
            BibleWebViewRepo.getWebViewDataForWindowId(readerStateModel.readerCoreInterface.windowId.toInt())
        // Collection is tied to the lifecycle, so emissions only recompose this while the owner is
        // at least started.
        val popupState = popupStateFlow?.collectAsStateWithLifecycle()
        val webViewData = popupState?.value

        // Existing bookmark found at the selection, waiting for the user to decide what to do.
        val postAction: MutableState<AnnotationRecord?> = remember { mutableStateOf(null) }

        // All three checks must pass; hiding the popup elsewhere only flips the flag, so the
        // latest webViewData may still be present.
        if(readerStateModel.showTextSelectionPopup && webViewData != null && webViewData.textSelectionInfo != null) {
            // Each callback closes over the webViewData of this composition, so a handler acts on
            // the data that was shown when the popup was drawn.
            TextSelection(
                readerCoreInterface = readerStateModel.readerCoreInterface,
                windowId = readerStateModel.readerCoreInterface.windowId,
                textSelectionInfo = webViewData.textSelectionInfo!!,
                scrollMode = readerStateModel.readerCoreInterface.GetScrollMode(),
                onDismiss = {
                    dismissTextSelectionPopup(model = readerStateModel)
                },
                webViewSize = webViewSize.value,
                onAddRemoveHighlight = {
                    createHighlightFromSelection(
                        popupState = webViewData,
                        model = readerStateModel
                    )
                },

                onEditExistingHighlight = {
                    openExistingHighlightPopup(
                        popupState = webViewData,
                        model = readerStateModel
                    )
                },
                onAddRemoveBookmark = {
                    saveOrShowBookmark(
                        model = readerStateModel,
                        postAction = postAction,
                        popupState = webViewData,
                        context = context
                    )
                },

                onSearch = {
                    searchSelectedText(
                        popupState = webViewData,
                        model = readerStateModel,
                    )
                },
                onLookup = { lookUpSelectedWord(model = readerStateModel) },
                onCopy = {
                    copySelectionAsVerseOrText(
                        popupState = webViewData,
                        model = readerStateModel,
                        context = context
                    )
                },
                onShare = {
                   copyOrShareSelection(
                       popupState = webViewData,
                       model = readerStateModel,
                       context = context
                   )
                },
                onAnnotate = {
                    openAnnotationEditor(
                        popupState = webViewData,
                        model = readerStateModel,
                        context = context
                    )
                },
                onStartAt = {
                    startPageAtSelection(
                        popupState = webViewData,
                        model = readerStateModel
                    )
                },
                onListen = { audioLocation ->
                    launchAudioAtSelection(
                        model = readerStateModel,
                        context = context,
                        audioLocation = audioLocation
                    )
                },
                onDefine = {
                    openRelatedContentForSelection(
                        model = readerStateModel
                    )
                }
            )
        }

            // Set only by saveOrShowBookmark when a bookmark already exists at the selection
            // start; the dialog stays up until onDismiss clears it.
            if(postAction.value != null) {
                val duplicateBookmark = postAction.value
                // Read on every recomposition; saveOrShowBookmark leaves the engine selection in
                // place on the duplicate path, so a start position is normally still there.
                val startPosition = readerStateModel.readerCoreInterface.GetSelectedStartPosition()

                // If either value is missing, nothing is drawn but postAction keeps its record.
                if(webViewData != null && startPosition != null) {
                    val selectionText = readerStateModel.readerCoreInterface.GetSelectedText(ReaderSettings.createWithoutOptions())
                    // A missing textSelectionInfo counts as a non-verse selection here.
                    val isVerses = webViewData.textSelectionInfo?.isVerseSelection ?: false

                    ShowSavedPassageAlreadyExistsDialog(
                        savedPassage = duplicateBookmark!!,
                        readerStateModel = readerStateModel,
                        webViewData = webViewData,
                        startLocation = startPosition,
                        isVerseSelection = isVerses,
                        selectedText = selectionText,
                        onDismiss = {
                            clearSelectionAndState(
                                postAction = postAction,
                                model = readerStateModel
                            )
                        }
                    )
                }
            }

        // The spinner covers the reader while the state model reports that content is loading.
        if (readerStateModel.isLoadingContent) {
            LoadingSpinnerInBoxScope(
                color = QuabeVioTheme.colors.otAccentColor
            )
        }
    }
}

/**
 * Closes the Text Selection popup menu by changing state.
*/
private fun dismissTextSelectionPopup(model: QuabeVioStateModel) {
    model.onShowTextSelectionPopup(false)
}

/**
 * Clears the pending existing bookmark and the user's selection at the engine level.
*/
private fun clearSelectionAndState(
    model: QuabeVioStateModel,
    postAction: MutableState<AnnotationRecord?>
) {
    // The record is dropped first so the dialog leaves on the next recomposition, then the engine
    // selection is cleared; every dialog button goes through this via onDismiss.
    postAction.value = null
    model.readerCoreInterface.ClearSelection()
}

/**
 * Saves the selection as a new passage, or keeps an existing bookmark at the selection in [postAction]
 * so the user can decide what to do with it.
*/
private fun saveOrShowBookmark(
    model: QuabeVioStateModel,
    popupState: WebViewDataModel,
    postAction: MutableState<AnnotationRecord?>,
    context: Context
){

    // With no start position nothing is saved and the popup stays open, because the hide call is
    // inside this check.
    val startPosition = model.readerCoreInterface.GetSelectedStartPosition()

    if(startPosition != null) {
        // Check if a bookmark already exists at this location
        val bkm = AnnotationsUtil.findExistingBookmark(startPosition.getWordLocation())

        if(bkm != null) {
            // Bookmark was found. Keep it so the user can be asked what to do
            postAction.value = bkm
        } else {
            // Otherwise create a new bookmark
            val selectionText =
                model.readerCoreInterface.GetSelectedText(ReaderSettings.createWithoutOptions())

            // Throws if textSelectionInfo is null; the composable only offers this action once
            // that info is present.
            val isVerseSelection = popupState.textSelectionInfo!!.isVerseSelection

            createSavedPassage(model, popupState, startPosition, isVerseSelection, selectionText, context)
            // Cleared only on the create path; the duplicate path keeps the selection so the
            // dialog can reuse its start, end and text.
            model.readerCoreInterface.ClearSelection()
        }

        // Hidden on both paths; on the duplicate path the dialog takes the popup's place.
        model.onShowTextSelectionPopup(false)
    }
}

/**
 * Asks what to do when a bookmark already exists at the selection: Create adds another saved
 * passage anyway, Edit opens the existing one in the annotation edit screen, and Cancel closes.
 * Every button ends in onDismiss, which clears postAction and the engine selection, so the dialog
 * shows at most once per bookmark press.
 */
@Composable
private fun ShowSavedPassageAlreadyExistsDialog(
    savedPassage: AnnotationRecord,
    readerStateModel: QuabeVioStateModel,
    webViewData: WebViewDataModel,
    startLocation: BookLocation,
    isVerseSelection: Boolean,
    selectedText: TextString?,
    onDismiss: () -> Unit
) {
    // With a start verse, prompt_2 is filled with the title and the verse reference; without one,
    // prompt_1 gets the title alone.
    val startPrompt =
        savedPassage.getStartVerseLocation()?.let { verseLoc -> String.format(stringResource(R.string.dup_bookmark_prompt_2),
            savedPassage.getTitle(), verseLoc.getReferenceText(true)) }
            ?: String.format(stringResource(R.string.dup_bookmark_prompt_1), savedPassage.getTitle())

    // Captured during composition because createSavedPassage needs a Context for its failure
    // toast.
    val context = LocalContext.current

    CustomAlertDialog(
        onDismiss = onDismiss,
        text = startPrompt,
        onConfirmButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.create).uppercase(),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = {
                    createSavedPassage(readerStateModel, webViewData, startLocation, isVerseSelection, selectedText, context)
                    onDismiss()
                }
            )
        },
        onOptionalThirdButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.edit).uppercase(),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = {
                    // Open the existing saved passage for editing
                    MainViewPopupRepo.openMainViewPopup(
                        OpenMainViewPopup(
                            startNavKey = AnnotationScreenNavKey.AnnotationEditScreen(savedPassage.GetObjectId(), 256),
                            launchedFromWindowId = readerStateModel.readerCoreInterface.windowId.toInt()
                        )
                    )
                    onDismiss()
                }
            )
        },
        onDismissButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.cancel).uppercase(),
                color = QuabeVioTheme.colors.otMainForeground,
                onClick = onDismiss
            )
        }
    )
}

/**
 * Shares the selection: verse selections open the verse share screen, otherwise the selected text
 * is copied to the clipboard and shared through an intent.
*/
private fun copyOrShareSelection(
    popupState: WebViewDataModel,
    model: QuabeVioStateModel,
    context: Context
) {

    // Verse selection: open the verse share screen
    if(popupState.textSelectionInfo!!.isVerseSelection && popupState.windowId != 3) {

        // Start and end verse locations travel to the copy screen as JSON strings; a side that
        // cannot be resolved is sent as an empty string.
        val productId = model.readerCoreInterface.GetProductId()
        val startLocation = model.readerCoreInterface.GetSelectedStartPosition()
            ?.getVerseLocation()?.AsJson()?.json?.toString() ?: ""
        val endLocation = model.readerCoreInterface.GetSelectedEndPosition()
            ?.getVerseLocation()?.AsJson()?.json?.toString() ?: ""

        // Same screen as copySelectionAsVerseOrText; isSharingVerse = true is what makes it share
        // instead of copy.
        MainViewPopupRepo.openMainViewPopup(
            OpenMainViewPopup(
                startNavKey = CopyScreenNavKey.CopyVerseScreen(
                    isSharingVerse = true,
                    productId = productId,
                    startVerseLocation = startLocation,
                    endVerseLocation = endLocation,
                ),
                launchedFromWindowId = model.readerCoreInterface.windowId.toInt()
            )
        )
    } else  {
        // OS's generic share Intent flow: "Share via"
        val selection = model.readerCoreInterface.GetSelectedText(ReaderSettings.createWithoutOptions())?.text ?: ""
        // The plain text is put on the clipboard before the share intent is built, so it stays
        // available even if sharing is cancelled.
        TextUtils.copyToClipboard(context, selection)

        // The third argument is true exactly when the selection is not verse-based, which is
        // always the case on this branch unless windowId is 3.
        ShareUtils.createShareIntent(
            context,
            model.readerCoreInterface.GetDocument(),
            !popupState.textSelectionInfo!!.isVerseSelection,
            null,
            null,
            "",
            selection
        )
    }

    // Both branches end by clearing the selection and hiding the popup.
    model.readerCoreInterface.ClearSelection()
    model.onShowTextSelectionPopup(false)
}

/**
 * Starts audio playback in the background at the verse where the selection starts.
*/
private fun launchAudioAtSelection(
    model: QuabeVioStateModel,
    context: Context,
    audioLocation: AudioLocation
) {
    // Only the verse number of the selection start is used; if the start has no verse location,
    // nothing plays but the selection is still cleared.
    val locator = model.readerCoreInterface.GetSelectedStartPosition()?.getVerseLocation()?.verse

    if(locator != null) {
        // The product id comes from the audio location chosen in the popup, not from the open
        // document.
        AudioPlayerFragment.launchPlayerInBackground(
            context,
            audioLocation.productId,
            audioLocation,
            locator,
            true
        )
    }

    model.readerCoreInterface.ClearSelection()
    model.onShowTextSelectionPopup(false)
}

/**
 * Opens the screen that creates a new Highlight Annotation for the current selection.
*/
private fun createHighlightFromSelection(
    popupState: WebViewDataModel,
    model: QuabeVioStateModel
) {
    // Only Long entries survive the filter; for a list of 12L and 40L both ids go to the create
    // screen, and a missing list becomes an empty one.
    val highlightIds = popupState.textSelectionInfo!!.highlightIds?.filterIsInstance<Long>()
        ?.map { highlightId -> highlightId }

    MainViewPopupRepo.openMainViewPopup(
        OpenMainViewPopup(
            startNavKey = AnnotationScreenNavKey.AnnotationCreateHighlightScreen(
                launchedFromWindowId = model.readerCoreInterface.windowId.toInt(),
                highlightIdsForSelection = highlightIds ?: emptyList()
            ),
            launchedFromWindowId = model.readerCoreInterface.windowId.toInt()
        )
    )

    // This handler hides the popup without clearing the engine selection, and the create screen is
    // given the window id it came from.
    model.onShowTextSelectionPopup(false)
}


/**
 * Opens the highlights under the selection: a chooser when there are several,
 * the edit screen when there is one.
*/
private fun openExistingHighlightPopup(
    popupState: WebViewDataModel,
    model: QuabeVioStateModel
) {
    // Same filtering as the create path, so only Long ids are counted.
    val highlightIds = popupState.textSelectionInfo!!.highlightIds?.filterIsInstance<Long>()
        ?.map { highlightId -> highlightId }

    // Two or more ids open a chooser; exactly one opens its edit screen; none or null opens
    // nothing, though the selection is still cleared and the popup hidden.
    if (highlightIds != null && highlightIds.size > 1) {
        MainViewPopupRepo.openMainViewPopup(
            OpenMainViewPopup(
                startNavKey = AnnotationScreenNavKey.AnnotationChooseHighlightScreen(
                    launchedFromWindowId = model.readerCoreInterface.windowId.toInt(),
                    annotationIds = highlightIds
                ),
                launchedFromWindowId = model.readerCoreInterface.windowId.toInt()
            )
        )
    } else if (highlightIds != null && highlightIds.size == 1 && highlightIds.firstOrNull() != null) {
        val highlightId = highlightIds.firstOrNull()

        MainViewPopupRepo.openMainViewPopup(
            OpenMainViewPopup(
                startNavKey = AnnotationScreenNavKey.AnnotationEditScreen(highlightId ?: -1L, 16),
                launchedFromWindowId = model.readerCoreInterface.windowId.toInt()
            )
        )
    }

    model.readerCoreInterface.ClearSelection()
    model.onShowTextSelectionPopup(false)
}

/**
 * Set up starting data for a Related Content Popup screen with the starting position. Calls openMainViewPopup().
*/
private fun openRelatedContentForSelection(model: QuabeVioStateModel) {
    // Needs both a start verse location and a document; otherwise nothing opens, but the selection
    // is still cleared.
    val startVerseLoc = model.readerCoreInterface.GetSelectedStartPosition()
        ?.getVerseLocation()
    val document = model.readerCoreInterface.GetDocument()

    if(startVerseLoc != null && document != null) {

        // The document's object id is set as the product id on the verse location before the
        // location is put into the query.
        startVerseLoc.SetProductId(document.GetObjectId())
        // Versification comes from the document content; when that is missing the default
        // versification is used.
        val localizer = document.getContent()?.getVerseInfo() ?: DefaultVersification.getDefault()

        // The same location is passed as start and end, so the query covers the single verse where
        // the selection starts.
        val bibleInfoQueryLocation = RCBibleInfoQueryLocation(
            localizer,
            startVerseLoc,
            startVerseLoc
        )

        val relatedQuery = RCUserConfigQuery().apply {
            SetLocation(bibleInfoQueryLocation)
        }

        // The query must be stored before the screen opens, because the screen is told through
        // checkPassedQuery to look for a passed query.
        RelatedContentQueryRepo.addQuery(
            relatedQuery,
            RelatedContentQueryWindowType.POPUP
        )

        MainViewPopupRepo.openMainViewPopup(
            OpenMainViewPopup(
                startNavKey = ResourceGuideNavKey.RelatedContentScreen(
                    checkPassedQuery = true,
                    topic = startVerseLoc.getReferenceText(false).text
                ),
                launchedFromWindowId = model.readerCoreInterface.windowId.toInt()
            )
        )
    }

    model.readerCoreInterface.ClearSelection()
    model.onShowTextSelectionPopup(false)
}

/**
 * Looks up the selected text in the resource guide.
*/
private fun lookUpSelectedWord(
    model: QuabeVioStateModel,
) {
    // With no selected text nothing opens, but the selection is still cleared and the popup
    // hidden.
    val selection = model.readerCoreInterface.GetSelectedText(ReaderSettings.createWithoutOptions())
    val selectedText = selection?.text

    if (selectedText != null) {
        /*
        * Split the trimmed selection on spaces.
        * Several words: let the user choose, with the whole selection offered first.
        * A single word is looked up directly.
        */
        val words = selectedText.trim().split(" ").toMutableList()

        // For "grace and peace" the split gives three words, so the list becomes "grace and
        // peace", "grace", "and", "peace" and the chooser opens; for "grace" the related content
        // screen opens with topic "grace".
        val navKey: NavKey =
            if(words.size > 1) {
                // The untrimmed selection goes in front so the whole phrase is the first choice.
                words.add(0, selectedText)

                ResourceGuideNavKey.ChooseWordToLookup(
                    wordsToChoose = words
                )
            } else if(words.size == 1) {
                ResourceGuideNavKey.RelatedContentScreen(
                    topic = words.first()
                )
            } else {
                ResourceGuideNavKey.RelatedContentScreen()
            }


        MainViewPopupRepo.openMainViewPopup(
            OpenMainViewPopup(
                startNavKey = navKey,
                launchedFromWindowId = model.readerCoreInterface.windowId.toInt()
            )
        )
    }

    model.readerCoreInterface.ClearSelection()
    model.onShowTextSelectionPopup(false)
}

/**
 * @param popupState of a WebViewDataModel for the highlighted text.
 * Open a book content search for the current document, querying the engine for the selected text.
*/
private fun searchSelectedText(
    popupState: WebViewDataModel,
    model: QuabeVioStateModel,
) {
    // Selected text is trimmed; when the engine returns no text the search starts from an empty
    // query.
    val selection = model.readerCoreInterface.GetSelectedText(ReaderSettings.createWithoutOptions())?.text?.trim() ?: ""

    // The product id comes from the document in the popup's verse location data and is -1L when
    // that data or document is absent.
    val docResProd = popupState.verseLocationWebViewData?.doc

    // Unlike most handlers, the source window id is taken from popupState rather than from
    // readerCoreInterface.
    MainViewPopupRepo.openMainViewPopup(
        OpenMainViewPopup(
            startNavKey = SearchBookContentScreenNavKey.SearchBookContentScreen(
                productId = docResProd?.GetObjectId() ?: -1L,
                startingSearch = selection
            ),
            launchedFromWindowId = popupState.windowId
        )
    )

    model.readerCoreInterface.ClearSelection()
    model.onShowTextSelectionPopup(false)
}

/**
 * Copies the selection: verse selections open the verse copy screen, otherwise the selected text
 * is put on the user's clipboard.
*/
private fun copySelectionAsVerseOrText(
    popupState: WebViewDataModel,
    model: QuabeVioStateModel,
    context: Context
) {

    // "Verse Copy"
    if(popupState.textSelectionInfo!!.isVerseSelection && popupState.windowId != 3) {

        // Same location encoding as copyOrShareSelection; isSharingVerse = false below makes the
        // screen copy instead of share.
        val productId = model.readerCoreInterface.GetProductId()
        val startLocation = model.readerCoreInterface.GetSelectedStartPosition()
            ?.getVerseLocation()?.AsJson()?.json?.toString() ?: ""
        val endLocation = model.readerCoreInterface.GetSelectedEndPosition()
            ?.getVerseLocation()?.AsJson()?.json?.toString() ?: ""

        MainViewPopupRepo.openMainViewPopup(
            OpenMainViewPopup(
                startNavKey = CopyScreenNavKey.CopyVerseScreen(
                    isSharingVerse = false,
                    productId = productId,
                    startVerseLocation = startLocation,
                    endVerseLocation = endLocation
                ),
                launchedFromWindowId = model.readerCoreInterface.windowId.toInt()
            )
        )
    } else {

        //Analytics
        AnalyticsDelegate.logEvent(
            "text_menu", "copy",
            AnalyticsParam("trigger", "selection"),
            AnalyticsParam("product_id", model.readerCoreInterface.GetProductId()),
            AnalyticsParam("window_type", model.readerCoreInterface.windowId)
        )

        // CopyRepo builds the copied text from the selection info, the document and the word
        // locations at both ends of the selection.
        TextUtils.copyToClipboard(
            context,
            CopyRepo().getTextSelectionCopyText(
                quabeVioCoreInterface = model.readerCoreInterface,
                selectionInfo = popupState.textSelectionInfo,
                doc = model.readerCoreInterface.GetDocument(),
                startLocation = model.readerCoreInterface.GetSelectedStartPosition()?.getWordLocation(),
                endLocation = model.readerCoreInterface.GetSelectedEndPosition()?.getWordLocation()
            )
        )

        // The toast follows the clipboard write, so it shows once the copy call has returned.
        Toast.makeText(context, context.getString(R.string.copied_text_to_clipboard), Toast.LENGTH_SHORT).show()
    }

    model.readerCoreInterface.ClearSelection()
    model.onShowTextSelectionPopup(false)
}

/**
 * Opens the annotation editor for the selection: as a popup on tablets, as a screen on phones.
 * @param context used to launch the phone annotations screen.
 */
private fun openAnnotationEditor(
    popupState: WebViewDataModel,
    model: QuabeVioStateModel,
    context: Context
) {
    // Verse selections start the editor in verse mode; any other selection starts it in selection
    // mode.
    val creationEnum = if (popupState.textSelectionInfo!!.isVerseSelection) {
        AnnotationCreationEnum.VERSE_CREATION
    } else {
        AnnotationCreationEnum.SELECTION_CREATION
    }

    // Tablets open the editor as a main view popup; phones launch a separate annotations screen
    // with the same nav key arguments.
    if(UIUtils.isTablet()) {
        MainViewPopupRepo.openMainViewPopup(
            OpenMainViewPopup(
                startNavKey = AnnotationScreenNavKey.AnnotationEditScreen(
                    -1L,
                    1,
                    optCreationEnum = creationEnum,
                    optCreatingFromWindow = model.readerCoreInterface.windowId
                ),
                launchedFromWindowId = model.readerCoreInterface.windowId.toInt()
            )
        )
    } else {
        AnnotationsLauncher.launchAnnotationsScreenPhone(
            AnnotationScreenNavKey.AnnotationEditScreen(
                -1L,
                1,
                optCreationEnum = creationEnum,
                optCreatingFromWindow = model.readerCoreInterface.windowId
            ),
            model.readerCoreInterface.windowId.toInt(),
            context
        )
    }

    // The engine selection is not cleared here, only the popup is hidden.
    model.onShowTextSelectionPopup(false)
}

/**
 * Moves the reader so the page starts at the selection.
 */
private fun startPageAtSelection(
    popupState: WebViewDataModel,
    model: QuabeVioStateModel
) {
    // The reader is moved to the selection start before the selection is cleared.
    val startPosition = model.readerCoreInterface.GetSelectedStartPosition()

    model.readerCoreInterface.ChangeLocation(startPosition)

    model.readerCoreInterface.ClearSelection()

    // Analytics uses the popup's window id as the window type, while copySelectionAsVerseOrText
    // uses readerCoreInterface's.
    AnalyticsDelegate.logEvent(
        "text_menu", "start_page_at",
        AnalyticsParam("trigger", "text_selection"),
        AnalyticsParam("product_id", model.readerCoreInterface.GetProductId()),
        AnalyticsParam("window_type", popupState.windowId)
    )

    model.readerCoreInterface.ClearSelection()
    model.onShowTextSelectionPopup(false)
}

/**
 * Creates a saved passage for the selection and opens it for editing, or tells the user it failed.
 */
private fun createSavedPassage(
    readerStateModel: QuabeVioStateModel,
    webViewData: WebViewDataModel,
    startLocation: BookLocation,
    isVerseSelection: Boolean,
    selectedText: TextString?,
    context: Context
) {
    // The reference text is used only when a document exists, it has verse data and the popup
    // carries verse location data; with no document, let yields null, the comparison with true
    // fails and the selected text is used.
    val selectedTextParam =
        if(readerStateModel.readerCoreInterface.GetDocument()?.let { doc ->
                doc.HasVerseData()
                && webViewData.verseLocationWebViewData != null }
            == true
        ) {
            // Get the verse
            startLocation.getWordLocation().getVerseLocation().getReferenceText(false)
        } else {
            // Just get the text of the selection
            webViewData.textSelectionInfo?.selectedText
        }


    // The title text is the reference or selected text chosen above, while the note carries the
    // full selected text passed in.
    val savedPassage = AnnotationsRepo.createSavedPassage(
        startLocation = startLocation,
        endLocation = readerStateModel.readerCoreInterface.GetSelectedEndPosition(),
        selectedText = selectedTextParam ?: TextString(""),
        isVerseSelection = isVerseSelection,
        note = selectedText,
        doc = readerStateModel.readerCoreInterface.GetDocument()
    )


    // Success opens the new passage in the edit screen; a null result only shows a long toast.
    if (savedPassage != null) {
        MainViewPopupRepo.openMainViewPopup(
            OpenMainViewPopup(
                startNavKey = AnnotationScreenNavKey.AnnotationEditScreen(
                    savedPassage.GetObjectId(),
                    256
                ),
                launchedFromWindowId = readerStateModel.readerCoreInterface.windowId.toInt()
            )
        )
    } else {
        Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
    }
}

/**
 * Picks a window's background: custom colors from the map are used only when the theme allows
 * them; otherwise the themed default is converted.
 */
fun getBackgroundColor(
    colors: Map<Int, ColorValue?>,
    themeEnum: ReadingModeThemeEnum,
    windowId: Long,
    defaultThemedColor: Color
): ColorValue {
    // Worked example: window 2 or 7 maps to key 410, window 1 to 402, window 12 to -1 and any
    // other window to 443.
    val key = when(windowId) {
        1L -> 402
        2L, 7L -> 410
        12L -> -1
        else -> 443
    }

    // With custom colors allowed and no entry for the key, for example key 410 missing or null in
    // the map, the themed default is returned instead.
    return if(ReadingModeThemeEnum.canUseCustomColors(themeEnum)) {
        return colors.get(key) ?: defaultThemedColor.toOTColor()
    } else {
        defaultThemedColor.toOTColor()
    }
}
