package quabevio.melvovio.fragments.reader.repo

import androidx.compose.ui.layout.LayoutCoordinates

import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.reader.models.dataModels.IWebViewEvents
import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView
import quabevio.melvovio.fragments.reader.models.dataModels.QuabeVioCoreInterface
import quabevio.melvovio.fragments.reader.models.dataModels.VerseLocationWebViewData
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewScrolled
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.fragments.split.repo.WindowLinkRepo

import core.otBook.annotations.otAnnotationContextManager
import core.otBook.util.otLocationRange

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import unnamed.BookLocation
import unnamed.DocumentProduct
import unnamed.Fragment2
import unnamed.Hyperlink
import unnamed.SelectionInfo

/**
 * State and events of the reader web views, one of each per window: 1 the main reader, 2 the
 * split (parallel) window, 3 the popup reader, 7 the related-content window. Each view's
 * BibleWebViewViewModel writes its state here and listens to its event bus; everything else
 * reads the state and asks for documents to be opened through the buses.
 */
object BibleWebViewRepo {

    private const val MAIN_WINDOW_ID = 1
    private const val SPLIT_WINDOW_ID = 2
    private const val POPUP_WINDOW_ID = 3
    private const val RELATED_CONTENT_WINDOW_ID = 7

    private val _mainWebViewData = MutableStateFlow(WebViewDataModel(MAIN_WINDOW_ID))
    val mainWebViewData: StateFlow<WebViewDataModel> = _mainWebViewData.asStateFlow()

    private val _splitWebViewData = MutableStateFlow(WebViewDataModel(SPLIT_WINDOW_ID))
    val splitWebViewData: StateFlow<WebViewDataModel> = _splitWebViewData.asStateFlow()

    private val _popupWebViewData = MutableStateFlow(WebViewDataModel(POPUP_WINDOW_ID))
    val popupWebViewData: StateFlow<WebViewDataModel> = _popupWebViewData.asStateFlow()

    private val _relatedContentWebViewData = MutableStateFlow(WebViewDataModel(RELATED_CONTENT_WINDOW_ID))
    val relatedContentWebViewData: StateFlow<WebViewDataModel> = _relatedContentWebViewData.asStateFlow()

    // Events are buffered so a post from a non-suspending caller is not lost while the
    // window's collector is busy; a window that is not listening yet does not get old events.
    private val _mainWebViewEventBus = MutableSharedFlow<IWebViewEvents>(extraBufferCapacity = 16)
    val mainWebViewEventBus: SharedFlow<IWebViewEvents> = _mainWebViewEventBus.asSharedFlow()

    private val _splitWebViewEventBus = MutableSharedFlow<IWebViewEvents>(extraBufferCapacity = 16)
    val splitWebViewEventBus: SharedFlow<IWebViewEvents> = _splitWebViewEventBus.asSharedFlow()

    private val _popupWebViewEventBus = MutableSharedFlow<IWebViewEvents>(extraBufferCapacity = 16)
    val popupWebViewEventBus: SharedFlow<IWebViewEvents> = _popupWebViewEventBus.asSharedFlow()

    private val _relatedContentEventBus = MutableSharedFlow<IWebViewEvents>(extraBufferCapacity = 16)
    val relatedContentEventBus: SharedFlow<IWebViewEvents> = _relatedContentEventBus.asSharedFlow()

    private fun mutableWebViewData(windowId: Int): MutableStateFlow<WebViewDataModel>? {
        return when (windowId) {
            MAIN_WINDOW_ID -> _mainWebViewData
            SPLIT_WINDOW_ID -> _splitWebViewData
            POPUP_WINDOW_ID -> _popupWebViewData
            RELATED_CONTENT_WINDOW_ID -> _relatedContentWebViewData
            else -> null
        }
    }

    private fun mutableEventBus(windowId: Int): MutableSharedFlow<IWebViewEvents>? {
        return when (windowId) {
            MAIN_WINDOW_ID -> _mainWebViewEventBus
            SPLIT_WINDOW_ID -> _splitWebViewEventBus
            POPUP_WINDOW_ID -> _popupWebViewEventBus
            RELATED_CONTENT_WINDOW_ID -> _relatedContentEventBus
            else -> null
        }
    }

    /**
     * Null for a window id that is none of the four reader windows.
     */
    fun getWebViewDataForWindowId(windowId: Int): StateFlow<WebViewDataModel>? {
        return mutableWebViewData(windowId)?.asStateFlow()
    }

    fun getWebViewEventBusForWindow(windowId: Int): SharedFlow<IWebViewEvents>? {
        return mutableEventBus(windowId)?.asSharedFlow()
    }

    private fun updateWebViewData(windowId: Int, change: (WebViewDataModel) -> WebViewDataModel) {
        mutableWebViewData(windowId)?.update(change)
    }

    //region opening documents

    /**
     * Asks the window's reader to open the document at the location (its start when null). A null
     * document lets the reader reopen what it had.
     */
    fun openDocumentForWindowId(doc: DocumentProduct?, location: BookLocation?, windowId: Int) {
        mutableEventBus(windowId)?.tryEmit(OpenDocumentInWebView(doc, location, null))
    }

    fun openDocumentInMainWebView(doc: DocumentProduct?, location: BookLocation?) {
        openDocumentForWindowId(doc, location, MAIN_WINDOW_ID)
    }

    fun openDocumentInSplitWebView(doc: DocumentProduct?, location: BookLocation?) {
        openDocumentForWindowId(doc, location, SPLIT_WINDOW_ID)
    }

    /**
     * Opens a parsing (word study) history entry in the split window.
     */
    fun openParsingHistoryDataInSplitWebView(parsingHistoryData: Fragment2) {
        _splitWebViewEventBus.tryEmit(OpenDocumentInWebView(null, null, parsingHistoryData))
    }

    //endregion

    //region state written by the readers

    fun updateReaderCoreInterface(readerCoreInterface: QuabeVioCoreInterface?, windowId: Int) {
        updateWebViewData(windowId) { it.copy(readerCoreInterface = readerCoreInterface) }
    }

    /**
     * Stores where the window now is; verseAsText is the range's first verse as a reference
     * ("John 3:16"), or the document's title when the range has no verse.
     */
    fun updateVerseData(currentLocationRange: otLocationRange?, otDocumentProduct: DocumentProduct?, windowId: Int) {
        val verseAsText = currentLocationRange?.let { range ->
            BookLocation.convertLocation(range.start)?.getVerseLocation2()?.getReferenceString(false)?.value
        } ?: otDocumentProduct?.GetTitle() ?: ""
        updateWebViewData(windowId) {
            it.copy(verseLocationWebViewData = VerseLocationWebViewData(currentLocationRange, otDocumentProduct, verseAsText))
        }
    }

    fun updateVerseSelectionInfo(verseLocationInfo: Hyperlink?, windowId: Int) {
        updateWebViewData(windowId) { it.copy(verseSelectionInfo = verseLocationInfo) }
    }

    fun updateTextSelectionInfo(selectionInfo: SelectionInfo?, windowId: Int) {
        updateWebViewData(windowId) { it.copy(textSelectionInfo = selectionInfo) }
    }

    fun updateIsStaticContent(isStaticContent: Boolean, windowId: Int) {
        updateWebViewData(windowId) { it.copy(isStaticContent = isStaticContent) }
    }

    fun updateWebViewLayoutCoordinates(coordinates: LayoutCoordinates, windowId: Int) {
        updateWebViewData(windowId) { it.copy(layoutCoordinates = coordinates) }
    }

    /**
     * Whether the main reader's current location has a ribbon.
     */
    fun updateHasRibbon(hasRibbon: Boolean) {
        updateWebViewData(MAIN_WINDOW_ID) { it.copy(hasRibbon = hasRibbon) }
    }

    /**
     * The window's reader is gone: its state goes back to empty.
     */
    fun cleanupWebViewDataForWindow(windowId: Int) {
        mutableWebViewData(windowId)?.value = WebViewDataModel(windowId)
    }

    //endregion

    //region actions

    /**
     * Sets or removes the ribbon at the main reader's location; the reader reports the new state
     * back through updateHasRibbon.
     */
    fun toggleRibbon() {
        otAnnotationContextManager.Instance().ToggleRibbonForTextEngineWithId(MAIN_WINDOW_ID)
    }

    /**
     * The user scrolled the window's reader; its listeners (window linking) are told.
     */
    fun onWindowLinkScroll(windowId: Int) {
        mutableEventBus(windowId)?.tryEmit(WebViewScrolled())
    }

    /**
     * A study bible was opened with the bible in the main window and its notes in the split
     * window: the split window is linked to the main one so the notes follow the bible.
     */
    suspend fun linkStudyBibleWindows(studyBible: StudyBible) {
        val windowLinkRepo = WindowLinkRepo()
        windowLinkRepo.setParallelLinkingEnabled(true)
        windowLinkRepo.setWindowLocked(SplitWindowTabsEnum.PARALLEL, false)
        windowLinkRepo.setWindowLinkSetting(SplitWindowTabsEnum.PARALLEL, true)
    }

    //endregion
}
