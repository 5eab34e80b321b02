/*
 * Drives one reader window. It creates the core web text view for windowId, subscribes to that
 * view's notifications through mBridge, and turns each one into navigation, popups, analytics or
 * repo updates. Pages report back through readerJSInterface, whose postCustom and output callbacks
 * feed readerStateModel and the core view. A document opens only after WEB_TEXT_VIEW_PAGE_LOADED
 * arrives; table data, parsing history or the cached document and location are loaded, in that
 * order of priority. WINDOW_LOCATION_UPDATE keeps otDocument and otDocumentLocation current, so a
 * later page load reopens the same place. Windows 1, 2 and 7 also join shared location-sync
 * listener lists, which are rebuilt on every settings change, and onCleared removes windows 2 and
 * 7 from the location list.
 */
package quabevio.melvovio.fragments.reader.viewModels

import android.app.Activity

import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import core.otFoundation.image.android.AndroidImage
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.AnnotationsLauncher
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.main.data.OpenDialogMainPopupView
import quabevio.melvovio.fragments.main.data.OpenMainViewPopup
import quabevio.melvovio.fragments.main.data.OpenMainViewPopupPointingToTarget
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.main.repo.MainViewFirstLaunchRepo
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.main.util.MainViewBackHandler
import quabevio.melvovio.fragments.reader.BibleWebViewTableLauncher
import quabevio.melvovio.fragments.reader.models.dataModels.QuabeVioCoreInterface
import quabevio.melvovio.fragments.reader.models.dataModels.QuabeVioJavascriptInterface
import quabevio.melvovio.fragments.reader.models.dataModels.IWebViewEvents
import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.reader.view.BibleWebView
import quabevio.melvovio.fragments.reader.view.ImageFullscreenLauncher
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import quabevio.melvovio.fragments.split.events.PopToRootForSplitWebViewTab
import quabevio.melvovio.fragments.split.repo.SplitWindowRepo
import quabevio.melvovio.fragments.study.views.navigation.ResourceGuideNavKey
import quabevio.melvovio.settings.repo.ScrollingCoreData
import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.settings.repo.SettingsCoreData
import quabevio.melvovio.util.ActivityManager
import quabevio.melvovio.util.DrmUtil
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject
import quabevio.melvovio.util.UIUtils

import core.otBook.library.drm.DRMManager
import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.image.otImage
import core.otReader.webTextView.otWebTextView
import core.otReader.webTextView.otWebTextViewManager

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.json.JSONObject

import unnamed.AnnotationManager
import unnamed.DatabaseFile
import unnamed.DownloadManager2
import unnamed.EntityCacheHolder
import unnamed.HistoryEventManager
import unnamed.Hyperlink
import unnamed.JsonObjectWrapper
import unnamed.JsonScalarValue
import unnamed.JsonValues
import unnamed.JsonValues2
import unnamed.MutableOTString
import unnamed.ObjectHashMap
import unnamed.OTBaseObject
import unnamed.OTTextSequence
import unnamed.QueryResult2
import unnamed.ReaderView
import unnamed.SelectionInfo
import unnamed.SettingsManager
import unnamed.TextString
import unnamed.TextUtils2
import unnamed.UsageManager
import unnamed.ValueNode
import unnamed.VersionedItem
import unnamed.DocumentProduct
import unnamed.Fragment2
import unnamed.BookLocation

/**
 * otDocument and otDocumentLocation are mutable because they track the window's current place. An
 * xRefSourceProductId above -1 is passed to UsageManager in init. parsingHistoryData and
 * tableHyperLinkData, when set, replace the normal document open on page load.
 */
class BibleWebViewViewModel(
    private var otDocument: DocumentProduct?,
    private var otDocumentLocation: BookLocation?,
    val windowId: Int,
    val xRefSourceProductId : Long,
    val parsingHistoryData: Fragment2?,
    val tableHyperLinkData: String?,
) : ViewModel(), OTBridgeableObject {

    /**
     * Bridge returned by getCoreBridge. The names registered on it in init are the notifications
     * HandleNotification can receive, and onCleared unregisters the same sixteen names.
     */
    private val mBridge = OTBridgeObject(this)

    /**
     * Created with windowId as both its long id and its window number. HandleNotification ignores
     * any notification whose sender is not this instance, except SettingsChangeEvent.
     */
    val readerCoreInterface: QuabeVioCoreInterface = otWebTextViewManager.Instance().CreateWebTextView(windowId.toLong(), windowId) as QuabeVioCoreInterface

    /**
     * Per-window data from the repo; null when the repo holds nothing for this windowId.
     */
    val webViewData : StateFlow<WebViewDataModel?>? = BibleWebViewRepo.getWebViewDataForWindowId(windowId = windowId)

    /**
     * Function references let page messages reach this view model. postCustom updates
     * readerStateModel, and output hands the raw string to readerCoreInterface.
     */
    private val readerJSInterface = QuabeVioJavascriptInterface(
        postCustom = ::postCustom,
        output = ::output
    )

    /**
     * domWidth and domScale start at -1 and change only when the page posts RESIZE::UPDATE.
     * isPaging starts from boolean setting 145, the same setting setScrollMode reads. The first
     * callback attaches the BibleWebView to readerCoreInterface; setUpOpenFullScreenTableButton
     * and the download toast both do nothing while webTextView is null. The second callback routes
     * selection-popup visibility into this state.
     */
    private val _readerStateModel : MutableStateFlow<QuabeVioStateModel> = MutableStateFlow(
        QuabeVioStateModel(
            readerCoreInterface = readerCoreInterface,
            readerJSInterface = readerJSInterface,
            domWidth = -1,
            domScale = -1F,
            isLoadingContent = false,
            isPaging = SettingsManager.getInstance().getBoolean(145, false),
            showTextSelectionPopup = false,
            { webView: BibleWebView ->
                readerCoreInterface.webTextView = webView
            },
            { isShown: Boolean ->
                updateReaderStateModel(showTextSelectionPopup = isShown)
            }
        )
    )

    val readerStateModel : StateFlow<QuabeVioStateModel> = _readerStateModel.asStateFlow()

    /**
     * Used only by WEB_TEXT_VIEW_GENERIC_CLICK to toggle toolbar visibility.
     */
    private val mainToolbarRepo = MainToolbarRepo()

    init {
        mBridge.RegisterForNotification("WEB_TEXT_VIEW_USER_FOCUS")
        mBridge.RegisterForNotification("WEB_TEXT_VIEW_HYPERLINK_CLICKED")
        mBridge.RegisterForNotification("WEB_TEXT_VIEW_LOG")
        mBridge.RegisterForNotification("WEB_TEXT_VIEW_SELECTION_INFO")
        mBridge.RegisterForNotification("SettingsChangeEvent")
        mBridge.RegisterForNotification("WINDOW_LOCATION_UPDATE")
        mBridge.RegisterForNotification("WEB_TEXT_VIEW_DID_FORCE_VERTICAL_ORIENTATION")
        mBridge.RegisterForNotification("WEB_TEXT_VIEW_PAGE_LOADED")
        mBridge.RegisterForNotification("WEB_TEXT_VIEW_GENERIC_CLICK")
        mBridge.RegisterForNotification("WEB_TEXT_VIEW_DID_OPEN_DOCUMENT")
        mBridge.RegisterForNotification("WEB_TEXT_VIEW_DID_LOAD_FRAGMENT")
        mBridge.RegisterForNotification("WEB_TEXT_VIEW_CONTENT_LOAD_ERROR")
        mBridge.RegisterForNotification("WEB_TEXT_VIEW_DID_DELETE_OPEN_DOCUMENT")
        mBridge.RegisterForNotification("DAILY_READING_BUTTON_PRESSED")
        mBridge.RegisterForNotification("ThemeChanged")
        mBridge.RegisterForNotification("ReopenDocument")
        readerCoreInterface.RegisterForNotifications()

        // Publishes this window's core interface to the repo keyed by windowId; onCleared calls
        // cleanupWebViewDataForWindow with the same windowId.
        BibleWebViewRepo.updateReaderCoreInterface(readerCoreInterface = readerCoreInterface, windowId = windowId)

        // A value of -1 or less means no cross-reference source, so UsageManager is told nothing;
        // 0 passes the test.
        if(xRefSourceProductId > -1L){
            UsageManager.getInstance().setXRefSourceProductId(readerCoreInterface, xRefSourceProductId)
        }

        // Runs setUpWindowSync on the IO dispatcher once per settings emission, so linking changes
        // re-add this window to the sync lists or drop it. HandleNotification also calls it on
        // SettingsChangeEvent.
        viewModelScope.launch (Dispatchers.IO){
            SettingsCore.settings
                .map { settings: SettingsCoreData -> settings }
                .collectLatest {
                    setUpWindowSync()
                }
        }
        // Starts collecting OpenDocumentInWebView events for this window from the repo's event
        // bus.
        listenForOpenDocumentEvents()
    }

    /**
     * Mirrors the location-listener part of setUpWindowSync for windows 7 and 2, the only windows
     * it can add to _locationListeners. Called from onCleared.
     */
    private fun cleanupWindowSync(){
        if ((windowId == 7) || (windowId == 2)) {
            val h = EntityCacheHolder.getInstance().getCachedEntry()
            val document = h._locationListeners
            document.removeListener(readerCoreInterface)
        }
    }

    /**
     * Fills outLemmas and outStrongs from parsing entries, each read through its "strongs" and
     * "lemma" keys. A null list clears outStrongs and leaves outLemmas as it is. Strongs values
     * are appended in entry order.
     */
    private fun decodeParsing(parsingInfo: List<ObjectHashMap>?, outLemmas: MutableList<TextString>, outStrongs: MutableList<TextString>){

        if(null == parsingInfo){
            outStrongs.clear()
            return
        }

        var strongsKey: String? = null
        var lemmaKey: String? = null
        var arLemmas : ArrayList<OTBaseObject>? = null

        for (a in parsingInfo) {
            strongsKey = "strongs"
            lemmaKey = "lemma"

            var arStrongs = ArrayList<TextString>()

            var lemma: OTBaseObject? = null
            var strongs: OTBaseObject? = null

            strongs = a.getByString(strongsKey)

            // A "strongs" value may be a QueryResult2 of several text sequences or a single
            // OTTextSequence; any other type adds nothing for this entry.
            if (strongs is QueryResult2) {
                strongs.forEach { s->
                    if(s is OTTextSequence){
                        arStrongs.add(s.ToOTString())
                    }
                }
            } else {
                if (strongs is OTTextSequence){
                    arStrongs.add(strongs.ToOTString())
                }
            }

            lemma = a.getByString(lemmaKey)

            // arLemmas is created from the first entry whose lemma is an OTTextSequence and is not
            // replaced by later entries.
            if (null == arLemmas && lemma is OTTextSequence) {
                arLemmas = ArrayList<OTBaseObject>()
                arLemmas.add(lemma)
            }

            if (null != arLemmas) {
                arLemmas.forEach { item->
                    if(null != item && item is OTTextSequence){
                        // Each lemma is HTML-unescaped, cut before its first underscore, then
                        // trimmed of whitespace and punctuation. For example, "abc_2" becomes
                        // "abc", and a lemma with no underscore is kept whole before trimming.
                        val cleanLemma = MutableOTString(TextUtils2.unescapeHtml(item, null))
                        val underscoreIndex = cleanLemma.indexOfChar('_', 0)
                        if (underscoreIndex >= 0) {
                            cleanLemma.setSubstring(0, underscoreIndex)
                        }
                        cleanLemma.trimWhitespace()
                        cleanLemma.trimPunctuation()
                        outLemmas.add(TextString(cleanLemma))
                    }
                }
            }

            if (arStrongs.size > 0) {
                outStrongs.addAll(arStrongs)
            }

        }

    }

    /**
     * Forwards every raw page event unchanged to the core interface.
     */
    internal fun output(data: String?){
        readerCoreInterface.HandleJavascriptEventFromPage(data)
    }

    /**
     * Only three page messages change state, tested in this order. RESIZE::UPDATE, matched
     * case-sensitively, carries the DOM width and scale. The two EXECUTE markers, matched ignoring
     * case, switch isLoadingContent on and off. Any other message, or null, is ignored.
     */
    internal fun postCustom(data: String?){
        if(null != data && data.contains("RESIZE::UPDATE") ){
            // Parses the whole message as JSON and reads the width and scale from its mData
            // object; if the result is not a JSON object, nothing is updated.
            val json = JsonValues.parse(data)

            if(json is JsonObjectWrapper){
                val mData = json.GetObject("mData")

                val w = mData.GetInt("width")
                // A missing scale becomes 0.0, so for mData {"width":800} the state gets domWidth
                // 800 and domScale 0.0.
                var scale = mData.json.opt("scale")?.let { JsonValues2.toDouble(it) } ?: 0.0


                updateReaderStateModel(domWidth = w, domScale =  scale.toFloat())
            }
        }else if(data?.contains("EXECUTE::CONTENTREQUESTED", ignoreCase = true) == true){
            updateReaderStateModel(isLoadingContent = true)
        }else if(data?.contains("EXECUTE::CONTENTREQUESTDONE", ignoreCase = true) == true){
            updateReaderStateModel(isLoadingContent = false)
        }
    }

    /**
     * For a combined collection, picks the volume holding the collection's initial open location.
     * The location's spineItemId is passed to the content manager's getOffsetFor, and a positive
     * result is looked up as a library document. Any other document type, a missing location or
     * manager, a result of 0 or less, or a failed lookup returns comboDoc unchanged.
     */
    private fun resolveVolumeForCombinedCollectionIfNeeded(comboDoc: DocumentProduct) : DocumentProduct {
        val documentType = comboDoc.getDocumentType()
        // 3 is a combined collection
        if(documentType == 3){
            val l = otWebTextView.GetInitialDocumentOpenLocation(comboDoc, readerCoreInterface)
            val location = l?.getWordLocation()
            val content = comboDoc.getContent()
            val manager = content?.getManager()

            var x: Long
            if(manager != null && location != null){
                x = manager.getOffsetFor(location.spineItemId)
            }else{
                x = 0
            }

            if(x > 0){
                val d = otLibrary.getInstance().getDocument(x)
                return d ?: comboDoc
            }
        }
        return comboDoc

    }

    /**
     * Navigates to a parsing fragment, passing true as the second argument. The third argument is
     * true only for windows 2, 3 and 7, whereas openDocument always passes true for both.
     */
    fun openDocumentWithHistory(data: Fragment2){
        val locationTarget = windowId == 2 || windowId == 3 || windowId == 7

        readerCoreInterface.ChangeLocation(data, true, locationTarget)
    }

    /**
     * Loads tableHyperLinkData as HTML into the current document. Does nothing unless both
     * otDocument and tableHyperLinkData are set.
     */
    fun openTableFragment(){
        otDocument?.let { d -> tableHyperLinkData?.let { t -> readerCoreInterface.LoadHTMLFromDocument(d, TextString(t)) } }
    }

    /**
     * Chooses a document and location, checks ownership and required API level, then opens through
     * ChangeLocation and records the result in otDocument and otDocumentLocation. Called on page
     * load, from the event bus, and for footnote or verse links that open in place.
     */
    fun openDocument(document: DocumentProduct?, loc: BookLocation?) {

        var vol = document
        // Window 1 with no document falls back to the product in its history event, but only if
        // the library has that product and reports it available.
        if(null == vol && windowId == 1){
            val event = HistoryEventManager.getInstance().getEventForWindow(windowId.toLong())
            val realDocumentPointer = event?.GetLocation()
            if(realDocumentPointer != null){
                val d = otLibrary.getInstance().getDocument(realDocumentPointer.productId)
                if (d != null && d.isAvailable()){
                    vol = d
                }
            }
        }

        // A verse location without a product (id 0 or less) is given the default document's id
        // before any document is chosen, so the location points into the default document.
        if(loc is otVerseLocation){
            if(loc.productId <= 0){
                loc.SetProductId(otLibrary.getInstance().getDefaultDocument().GetObjectId())
            }
        }

        // Fallback order: the given or history document; otherwise the default document when the
        // location is a verse; otherwise the first document in the library. Example: a null
        // document with a non-verse location in window 2 gives the first document.
        var d: DocumentProduct? = null
        if (null == vol && loc is otVerseLocation) {
            d = otLibrary.getInstance().getDefaultDocument()
        } else {
            if (null == vol) {
                d = otLibrary.getInstance().getFirstDocument()
            } else {
                d = vol
            }
        }

        if (null != d) {
            //	we have a document - now let's make sure it is not a combined collection
            d = resolveVolumeForCombinedCollectionIfNeeded(d)
        }

        // A document needing a minimum API level above 1 opens an update dialog instead, and
        // opened = true then skips the normal open.
        if ((null != d) && DrmUtil.checkOwnsDocument(d)) {
            val c = d.getContent()
            var opened= false
            // Missing content or product info counts as level 0, which opens normally.
            val min = c?.productInfo?.getMinApiLevel() ?: 0
            if (min > 1) {
                //	trying to open too new a doc
                MainViewPopupRepo.openMainViewDialog(
                    OpenDialogMainPopupView(
                        startNavKey = BibleWebViewNavKey.BibleAppNeedsToBeUpdatedToAccessDocumentNavKey(d.GetObjectId()),
                        launchedFromWindowId = windowId,
                        popupSizePreference = PopupSizePreferenceEnum.MAX_SIZE
                    )
                )
                opened = true
            }

            if (!opened){
                val startLoc = otWebTextView.GetInitialDocumentOpenLocation(d, readerCoreInterface)
                // The caller's location takes precedence, then the document's initial open
                // location. If both are null, nothing opens and otDocument keeps its old value.
                val locationToOpen = loc ?: startLoc

                if (null != locationToOpen) {
                    // otDocument is set before ChangeLocation and otDocumentLocation after it.
                    otDocument = d
                    readerCoreInterface.ChangeLocation(locationToOpen, true, true)  // opens the document
                    otDocumentLocation = locationToOpen
                }

            }
        } else {
            // Access is reported as blocked only when the caller named a document; failures of
            // fallback documents are not reported. A non-null document survives the fallbacks, so
            // the document passed here is the resolved one that failed the ownership check.
            if (null != document) {
                DRMManager.getInstance().notifyAccessBlocked(d)
            }
        }

    }

    /**
     * Pages only in windows 1, 2 and 7, only for non-static content, and only when boolean setting
     * 145 is on; every other case scrolls. HandleNotification calls this again on
     * SettingsChangeEvent when isPaging no longer matches setting 145.
     */
    fun setScrollMode(){
        val shouldPage = (windowId == 1 || windowId == 7 || windowId == 2)
                && !readerCoreInterface.IsStaticContent()
                && SettingsManager.getInstance().getBoolean(145, false)

        updateReaderStateModel(isPaging = shouldPage)

        // 2 pages, 1 scrolls
        val mode = if(shouldPage) 2 else 1
        readerCoreInterface.SetScrollMode(mode)
    }

    /**
     * Puts the localized open_full_screen string into the page as window.tableFullscreenButton;
     * skipped while no BibleWebView is attached. Runs after each page load.
     */
    private fun setUpOpenFullScreenTableButton(){
        val open_full_screen = QuabeVioApplication.getInstance().getString(R.string.open_full_screen)
        val js = "window.tableFullscreenButton = '" + open_full_screen + "'"
        readerCoreInterface.webTextView?._runJavascriptOnPage(js)
    }

    /**
     * Rebuilds this window's membership in the cached entry's _windowsList and _locationListeners.
     * It removes itself from both and clears the current window if that was this one. It then
     * re-adds itself according to windowId and the two linking settings. Removing before adding
     * lets the method run again on every settings change.
     */
    fun setUpWindowSync(){
        if ((windowId == 1) || (windowId == 2) || (windowId == 7)) {
            //	add this window as a listener if it should be based upon user settings
            val centralize = EntityCacheHolder.getInstance()
            val h = centralize.getCachedEntry()
            val book = h._windowsList
            val document = h._locationListeners

            document.removeListener(readerCoreInterface)

            // remove this watcher
            if ((h._currentWindowRef?.target?.get() as ReaderView?) == readerCoreInterface) {
                h.setCurrentWindow(null)
            }
            book.removeListener(readerCoreInterface)

            // Only window 1 joins _windowsList and becomes the current window.
            if (windowId == 1) {
                book.addListener(readerCoreInterface)
                // only here do we set the vol sync HAS BOOK flag
                if (h._currentWindowRef == null) {
                    h.setCurrentWindow(readerCoreInterface)
                }
                h.setCurrentWindow(readerCoreInterface)
            }

            // Window 2 joins the sync listeners only while parallel window linking is on (default true).
            // Window 7 depends on resource guide linking in the same way.
            val volSyncActivated = SettingsManager.getInstance().getBoolean(ScrollingCoreData.parallelWindowLinkingId, true)
            // With parallel linking off, window 2 stays out of _locationListeners after this call,
            // because it was removed above. Window 1 never joins that list here.
            if (volSyncActivated && windowId == 2) {
                document.addListener(readerCoreInterface)
            }

            val volSyncForStuddModeActivated = SettingsManager.getInstance().getBoolean(ScrollingCoreData.rgWindowLinkingId, true)
            if (volSyncForStuddModeActivated && windowId == 7) {
                document.addListener(readerCoreInterface)
            }
        }
    }

    /**
     * Handles type-0 links. With a location, direct or derived from a verse, it opens a popup when
     * the target is "popup" or lies in another spine item (except in window 3); otherwise it
     * navigates in place. Without a location, http and https targets open through a system
     * chooser. Other targets are resolved as in-book hrefs with an anchor.
     */
    private fun handleDefaultHyperlink(notificationData: Hyperlink) {
        // The targetName match ignores case, so "Popup" counts. shouldDoInPopupAnyways is
        // consulted only when it does not match.
        var isPopupOverride = notificationData.targetName?.equalsString("popup", false) ?: false
        if (!isPopupOverride) {
            isPopupOverride = shouldDoInPopupAnyways(notificationData)
        }

        var location = notificationData.location
        if (null == location) {
            location = notificationData.getVerseLocation()
        }

        if (null != location) {

            if (isPopupOverride && windowId != 3){
                MainViewPopupRepo.openMainViewPopupPointingToTarget(
                    OpenMainViewPopupPointingToTarget(
                        startNavKey = BibleWebViewNavKey.BibleWebView(
                            location.productId,
                            location
                        ),
                        launchedFromWindowId = windowId,
                        rect = notificationData.clientRect.toRect()
                    )
                )
            }else {
                readerCoreInterface.ChangeLocation(location)
            }

        } else {
            val x = notificationData.target
            if (null != x) {
                val x2 = x.value.lowercase(Locale.getDefault())
                val s = x.value
                // The scheme check uses the lowercased copy, while the original text is parsed
                // into the Uri.
                if (x2.startsWith("http://") || x2.startsWith("https://")) {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(s)

                    val currentContext = QuabeVioApplication.getInstance()
                    if (currentContext != null) {
                        val chooser = Intent.createChooser(i, "")
                        // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an
                        // activity, starts the chooser. The resolveActivity check skips the start
                        // when nothing can handle the intent.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        if (chooser.resolveActivity(currentContext.packageManager) != null) {
                            currentContext.startActivity(chooser)
                        }
                    }
                } else {
                    val strHref = s
                    // Example: target "/book/chap.xhtml#a1" gives anchor "a1" and href
                    // "chap.xhtml", the text between the first '/' after position 0 and the '#'.
                    // Without '#', the href runs to the end and anchor stays null.
                    var index = x.indexOf('#', 0)
                    val endIndex = if (index < 0) strHref.length else index
                    val anchor = if (index < 0) null else x.substring(index + 1, strHref.length)
                    val href = x.substring(x.indexOf('/', 1) + 1, endIndex)
                    // An "OEBPS/" prefix is dropped, so "OEBPS/ch1.xhtml" is looked up as
                    // "ch1.xhtml".
                    val strHref2 = if (href.startsWith("OEBPS/") )href.substring(6, href.value.length) else href	// annoying shortcut...

                    val content = readerCoreInterface.GetDocument().getContent()
                    val book = content?.getBook()
                    val i = content?.getIndex()
                    var item: VersionedItem? = null

                    val contentHolder = book ?:null
                    if(null != contentHolder){
                        item = contentHolder.getOrLoadItem(strHref2.value)
                    }

                    // Navigation needs the item, the content index and an anchor; a link without
                    // '#' fetches the item but does not move the view.
                    if(null != item && null != i && null != anchor){
                        // we got the item - let's try to find the anchor...
                        val timestamp = item.getTimestamp()
                        val manager = i
                        // The item's timestamp is passed with the anchor text to the index's
                        // findAnchor.
                        val aObj = manager.findAnchor(timestamp, anchor!!.value)
                        val loc = aObj.GetLocation()
                        if(null != loc){
                            readerCoreInterface.ChangeLocation(loc)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles type-6 footnote links, always logging a tap_footnote event first. The setting value
     * (1 popup, 2 new tab, 3 split) picks where the footnote opens, and window 3 always opens it
     * in place through openDocument. Any other value, such as the default 0, or a link without a
     * location only logs.
     */
    private fun handleFootnoteHyperlink(notificationData: Hyperlink, openWhereFootnotes: Long) {
        var location = notificationData.location
        if (null == location) {
            location = notificationData.getVerseLocation()
        }

        AnalyticsDelegate.logEvent(
            "text_view",
            "tap_footnote",
            *arrayOf(
                AnalyticsParam(
                    "product_id",
                    notificationData.sourceLocation.productId
                ),
                AnalyticsParam(
                    "window_type",
                    windowId
                )
            )
        )

        if (null != location) {

            if (openWhereFootnotes == OPEN_WHERE_NEW_TAB || windowId == 3) {
                openDocument(otLibrary.getInstance().getDocument(location.productId), location)
            } else if (openWhereFootnotes == OPEN_WHERE_POPUP) {
                // Windows 1 and 2 map to named analytics sources and all others report "unknown";
                // the image and parse handlers repeat this mapping.
                val contentSource = when(windowId){
                    (1) -> "main_text"
                    (2) -> "split_text"
                    else -> "unknown"
                }
                AnalyticsDelegate.logEvent(
                    "popup",
                    "open",
                    *arrayOf(
                        AnalyticsParam(
                            "type",
                            "footnote"
                        ),
                        AnalyticsParam(
                            "product_id",
                            readerCoreInterface.GetDocument()?.GetObjectId()?: -1L
                        ),
                        AnalyticsParam(
                            "source",
                            contentSource
                        )
                    )
                )
                MainViewPopupRepo.openMainViewPopupPointingToTarget(
                    OpenMainViewPopupPointingToTarget(
                        startNavKey = BibleWebViewNavKey.BibleWebView(
                            location.productId,
                            location,
                            -1L,
                            null
                        ),
                        launchedFromWindowId = windowId,
                        rect = notificationData.clientRect.toRect()
                    )
                )
            } else if (openWhereFootnotes == OPEN_WHERE_SPLIT) {
                // The split opening goes through the repo rather than openDocument, so this
                // window's otDocument is untouched.
                BibleWebViewRepo.openDocumentInSplitWebView(otLibrary.getInstance()
                    .getDocument(location.productId), location)
            }
        }
    }

    /**
     * Handles type-10 image links from a JSON payload with productId, href and title. A productId
     * of 0, a document without content, an empty href or a resource missing from the content
     * source each end the handler without showing anything. A missing title becomes an empty
     * caption.
     */
    private fun handleImageHyperlink(notificationData: Hyperlink) {
        if (notificationData.data is JsonObjectWrapper) {
            var payload = notificationData.data as JsonObjectWrapper

            var productId = payload.GetLong("productId")

            var document: DocumentProduct? = null
            if (productId != 0L) {
                document = otLibrary.getInstance().getDocument(productId)
            }

            val content = document?.getContent()

            if (null != content) {
                val strFragment = payload.GetString("href")
                var caption = payload.GetString("title")
                if (null == caption) {
                    caption = ""
                }

                if (null != strFragment && strFragment.length > 0) {
                    val db = content.source
                    var file = db?.getResource(strFragment)

                    if (file != null) {

                        val image: otImage = otImage.ImageFromFile(OTBaseObject.asType(file, DatabaseFile::class.java), document)
                        OTBaseObject.asType(image, AndroidImage::class.java)
                        val activity = ActivityManager.Instance().GetAsQuabeVioMainActivity<Activity>()
                        // The fullscreen launcher receives the caption, href and productId, and
                        // the activity from ActivityManager. Analytics is logged only after a
                        // launch.
                        ImageFullscreenLauncher.launch(activity, caption, strFragment, productId)

                        val contentSource = when(windowId){
                            (1) -> "main_text"
                            (2) -> "split_text"
                            else -> "unknown"
                        }
                        AnalyticsDelegate.logEvent(
                            "popup",
                            "open",
                            *arrayOf(
                                AnalyticsParam("type", "image"),
                                AnalyticsParam("product_id", document!!.GetObjectId().toString()),
                                AnalyticsParam("source", contentSource)
                            )
                        )

                    }
                }
            }
        }
    }

    /**
     * Handles type-8 lexeme links by looking up the payload's anchor word with findLexiconAnchor
     * in the payload's product. If that fails, the word is searched with findByWord in the product
     * named by getProductVersion, or by getDefaultProductId when that version is 0. A hit from
     * either lookup navigates in place.
     */
    private fun handleLexemeHyperlink(notificationData: Hyperlink) {
        val nn = MutableOTString()

        if (notificationData.data is JsonObjectWrapper) {
            val payload = notificationData.data as JsonObjectWrapper
            val word = MutableOTString(payload.GetString("anchor"))
            val productId = payload.GetLong("productId")

            if (productId != 0L) {
                var document = otLibrary.getInstance().getDocument(productId)
                if (null != document) {
                    var content = document.getContent()

                    if (null != content) {
                        var location = content.findLexiconAnchor(TextString(word), nn)

                        if (null == location) {
                            // check if there is a default lexicon to use
                            var id = content.getProductVersion()
                            if (id == 0L) {
                                id = content.getDefaultProductId()
                            }

                            document = otLibrary.getInstance().getDocument(id)
                            if (null != document) {
                                content = document.getContent()
                                val search = content?.getSearch()
                                val found = search?.findByWord(word.buffer.toString())?.GetLocation()
                                if (null != found) {
                                    location = found as BookLocation
                                }
                            }
                        }

                        if (null != location) {
                            readerCoreInterface.ChangeLocation(location, true, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles type-12 lookups; window 3 also logs a lookup event. The payload's non-empty "text"
     * is preferred, otherwise its "lemma". A lemma may be a plain string or an object holding its
     * own "lemma" key, so {"text":"", "lemma":{"lemma":"abc"}} shows "abc". A payload that is not
     * a JSON object, or has neither value, does nothing.
     */
    private fun handleLookup(notificationData: Hyperlink) {
        if (windowId == 3) {
            val productId = readerCoreInterface.GetDocument()?.GetObjectId()?: -1L
            AnalyticsDelegate.logEvent(
                "popup",
                "lookup",
                *arrayOf(
                    AnalyticsParam(
                        "product_id",
                        productId
                    ),
                )
            )
        }

        val data = (notificationData.data as ValueNode?)?.ToJsonValue()

        if(data is JSONObject){
            var text = data.optString("text")
            var lemma = ""

            var lemmaValue = data.opt("lemma")

            if (lemmaValue is String) {
                lemma = lemmaValue
            } else if (lemmaValue is JSONObject){
                lemma = lemmaValue.optString("lemma")
            }

            if ((text?.length ?: 0) > 0){
                showLookup(text, notificationData)
            }else if(lemma.length > 0){
                showLookup(lemma, notificationData)
            }
        }
    }

    /**
     * Handles type-7 parsing links with the setting read for key 158. The target product is the
     * current content's product version, or its default product when the version is 0 or below.
     * The new Fragment2 combines that product, the link's parsing info and its source location. As
     * with footnotes, window 3 always opens in place and an unmatched setting value does nothing.
     */
    private fun handleParseHyperlink(notificationData: Hyperlink, openWhereGloss: Long) {
        val data = Fragment2.parsingInfoOf(notificationData)
        val plParsingI = data.toList()

        val mLemmas = mutableListOf<TextString>()
        val mStrongs = mutableListOf<TextString>()

        decodeParsing(plParsingI, mLemmas, mStrongs)

        val lemmas = mLemmas.map { it.value }
        val strongs = mStrongs.map { it.value }

        val doc = readerCoreInterface.GetDocument()
        val content = doc?.getContent()

        if (null != content) {
            var productVersion = content.getProductVersion()
            var productId = if (productVersion <= 0) content.getDefaultProductId() else productVersion

            val doc2 = otLibrary.getInstance().getDocument(productId)

            if (null != doc2) {
                val pid2 = doc2.GetObjectId()
                val newFragment = Fragment2(pid2, Fragment2.parsingInfoOf(notificationData), notificationData.sourceLocation)

                // Opening in place uses openDocumentWithHistory, not openDocument, so otDocument
                // changes only if a WINDOW_LOCATION_UPDATE follows.
                if ((openWhereGloss == OPEN_WHERE_NEW_TAB) || windowId == 3) {
                    openDocumentWithHistory(newFragment)
                } else if (openWhereGloss == OPEN_WHERE_POPUP) {
                    MainViewPopupRepo.openMainViewPopupPointingToTarget(
                        OpenMainViewPopupPointingToTarget(
                            startNavKey = BibleWebViewNavKey.BibleWebView(
                                newFragment.productId,
                                null,
                                -1L,
                                newFragment
                            ),
                            launchedFromWindowId = windowId,
                            rect = notificationData.clientRect.toRect()
                        )
                    )

                      val contentSource = when(windowId){
                          (1) -> "main_text"
                          (2) -> "split_text"
                          else -> "unknown"
                      }
                    AnalyticsDelegate.logEvent(
                        "popup",
                        "open",
                        *arrayOf(
                            AnalyticsParam("type", "original_language"),
                            AnalyticsParam("source", contentSource)
                        )
                    )
                } else if (openWhereGloss == OPEN_WHERE_SPLIT) {
                    BibleWebViewRepo.openParsingHistoryDataInSplitWebView(newFragment)
                }
            }
        }
    }

    /**
     * Handles type-9 links by opening a book search seeded from the payload's lemma and parsing.
     * The query wraps each bracketed term in wildcards: lemma "abc" with parsing "xyz" gives
     * "*[abc]*[xyz]*", and an empty lemma gives "*[xyz]*". The search targets the payload's
     * productId, but runs only when the reader's current product is in the library.
     */
    private fun handleParseSearchHyperlink(notificationData: Hyperlink) {
        if (notificationData.data is JsonObjectWrapper) {
            var payload = notificationData.data as JsonObjectWrapper

            // The lemma is HTML-unescaped before it goes into the query.
            val rawLemma = payload.GetString("lemma")
            val lemma = TextUtils2.unescapeHtml(TextString(rawLemma), null).value

            val parsing = payload.GetString("parsing")
            val productId = payload.GetLong("productId")

            var query: String

            if (null != lemma && lemma?.length!! > 0) {
                query = String.format("*[%1\$s]*[%2\$s]*", lemma, parsing)
            } else {
                query = String.format("*[%1\$s]*", parsing)
            }

            val c = otLibrary.getInstance().getDocument(readerCoreInterface.GetProductId())

            if (null != c) {

                // Window 3 opens the search without logging the search_for event.
                if (windowId != 3){
                    AnalyticsDelegate.logEvent(
                        "popup",
                        "search_for",
                        *arrayOf(
                            AnalyticsParam(
                                "product_id",
                                readerCoreInterface.GetProductId()
                            ),
                        )
                    )
                }
                MainViewPopupRepo.openMainViewPopupPointingToTarget(
                    OpenMainViewPopupPointingToTarget(
                        startNavKey = SearchBookContentScreenNavKey.SearchBookContentScreen(
                            productId = productId,
                            startingSearch = query
                        ),
                        launchedFromWindowId = windowId,
                        rect = notificationData.clientRect.toRect()
                    )
                )

            }
        }
    }

    /**
     * Handles type-11 table links. A scalar payload is converted to text and launched fullscreen
     * with the current otDocument id, or -1 when no document is set; other payload types are
     * ignored.
     */
    private fun handleTableHyperLink(notificationData: Hyperlink) {
        val htmlString = notificationData.data

        if(htmlString is JsonScalarValue) {
            val url = JsonValues2.toText(htmlString.value)
            val bibleWebViewTableLauncher = BibleWebViewTableLauncher()
            val productID = otDocument?.GetObjectId()?: -1L
            bibleWebViewTableLauncher.launchSearchBookContentFullscreen(url = url!!, productId = productID, activity = ActivityManager.Instance().GetAsQuabeVioMainActivity<Activity>())
        }
    }

    /**
     * Handles type-1 verse links with the setting for key 126, using only the link's verse
     * location. Example: setting 2 in window 1 calls openDocument on the verse's product, while
     * setting 0 in window 1 does nothing.
     */
    private fun handleVerseHyperlink(notificationData: Hyperlink, openWhereBible: Long) {
        var l = notificationData.getVerseLocation()

        if (null != l) {

            if ((openWhereBible == OPEN_WHERE_NEW_TAB) || (windowId == 3)) {
                openDocument(otLibrary.getInstance().getDocument(l.productId), l)
            } else if (openWhereBible == OPEN_WHERE_POPUP) {
                MainViewPopupRepo.openMainViewPopupPointingToTarget(
                    OpenMainViewPopupPointingToTarget(
                        startNavKey = BibleWebViewNavKey.BibleWebView(
                            l.productId,
                            l,
                            -1L,
                            null
                        ),
                        launchedFromWindowId = windowId,
                        rect = notificationData.clientRect.toRect()
                    )
                )
            } else if (openWhereBible == OPEN_WHERE_SPLIT) {
                BibleWebViewRepo.openDocumentInSplitWebView(otLibrary.getInstance().getDocument(l.productId), l)
            }
        }
    }

    /**
     * Blank text is ignored. Window 3 opens the related-content popup without a target rect and
     * with launchedFromWindowId -1; other windows pass their id and the link's clientRect.
     */
    private fun showLookup(lookup: String, hyperLink: Hyperlink){
        if(lookup.isBlank()) return

        if (windowId == 3){
            MainViewPopupRepo.openMainViewPopup(
                OpenMainViewPopup(
                startNavKey = ResourceGuideNavKey.RelatedContentScreen(topic = lookup),
                launchedFromWindowId = -1
            )
            )
        }else {
            MainViewPopupRepo.openMainViewPopupPointingToTarget(
                OpenMainViewPopupPointingToTarget(
                    startNavKey = ResourceGuideNavKey.RelatedContentScreen(topic = lookup),
                    launchedFromWindowId = windowId,
                    rect = hyperLink.clientRect.toRect()
                )
            )
        }
    }

    /**
     * Every parameter defaults to null, meaning keep the current value, so callers change only the
     * fields they name and cannot clear a field this way. MutableStateFlow.update reapplies the
     * copy if another thread changed the value in between. This keeps IO coroutines and the main
     * thread from overwriting each other's fields.
     */
    internal fun updateReaderStateModel(domWidth: Int? = null, domScale : Float? = null, isLoadingContent: Boolean? = null, isPaging: Boolean ? = null,  showTextSelectionPopup : Boolean? = null){

        _readerStateModel.update { model ->
            //If our new value is null use the current value else replace it with our new value
            model.copy(
                domWidth = domWidth ?: model.domWidth,
                domScale = domScale ?: model.domScale,
                isLoadingContent = isLoadingContent ?: model.isLoadingContent,
                isPaging = isPaging ?: model.isPaging,
                showTextSelectionPopup = showTextSelectionPopup ?: model.showTextSelectionPopup,
            )
        }
    }

    /**
     * Dispatches bridge notifications. SettingsChangeEvent is handled for any sender; every other
     * name counts only when readerCoreInterface sent it, and notifications from other senders are
     * dropped.
     */
    override fun HandleNotification(
        sender: OTBaseObject?,
        notificationName: String?,
        notificationData: OTBaseObject?,
    ) {

        if (notificationName == "SettingsChangeEvent") {
            setUpWindowSync()

            // Re-applies scroll mode only when setting 145 differs from the current isPaging. For
            // example, with isPaging true and the setting now false, setScrollMode recomputes and
            // switches to scrolling.
            if(readerStateModel.value.isPaging != SettingsManager.getInstance().getBoolean(145, false)){
                setScrollMode()
            }
        }

        if (sender != readerCoreInterface) {
            return
        }

        when (notificationName) {
            "WEB_TEXT_VIEW_USER_FOCUS" -> {
                // focus can shift here
                if (windowId == 1 || windowId == 2 || windowId == 7) {
                    // Focus moving into window 1, 2 or 7 clears that window's verse and text
                    // selection info and records it as the last focused window for
                    // MainViewBackHandler.
                    BibleWebViewRepo.updateVerseSelectionInfo(verseLocationInfo = null, windowId = windowId)

                    BibleWebViewRepo.updateTextSelectionInfo(selectionInfo = null, windowId = windowId)

                    MainViewBackHandler.lastViewFocus = windowId
                }
            }

            "WEB_TEXT_VIEW_SELECTION_INFO" -> {

                // Selection payloads are processed in an IO coroutine; notification data of any
                // other type is ignored.
                if (notificationData is SelectionInfo) {
                    viewModelScope.launch(Dispatchers.IO){
                        updateTextSelection(notificationData)
                    }

                }
            }

            "WEB_TEXT_VIEW_HYPERLINK_CLICKED" -> {
                // The three open-location settings are read on every click, with a default of 0,
                // and compared with the companion's OPEN_WHERE values by the footnote, verse and
                // parse handlers. Link types not listed below, such as 4 and 5, are ignored.
                var openWhereFootnotes =
                    SettingsManager.getInstance().getInt64(127, 0)
                var openWhereGreek =
                    SettingsManager.getInstance().getInt64(158, 0)
                var openWhereBible =
                    SettingsManager.getInstance().getInt64(126, 0)

                if(notificationData is Hyperlink){
                    when (notificationData.type) {
                        (0) -> handleDefaultHyperlink(notificationData)
                        (1) -> handleVerseHyperlink(notificationData, openWhereBible)
                        (2) -> {
                            // A type-2 verse-number tap logs analytics, then publishes the
                            // hyperlink as this window's verse selection info from an IO
                            // coroutine.
                            AnalyticsDelegate.logEvent(
                                "text_view",
                                "tap_verse_number",
                                *arrayOf(
                                    AnalyticsParam(
                                        "product_id",
                                        readerCoreInterface.GetProductId()
                                    ),
                                    AnalyticsParam(
                                        "window_type",
                                        readerCoreInterface.windowId
                                    )
                                )
                            )
                            viewModelScope.launch(Dispatchers.IO){
                                BibleWebViewRepo.updateVerseSelectionInfo(
                                    verseLocationInfo = notificationData,
                                    windowId = windowId
                                )
                            }

                        }
                        (3) -> {
                            // Type 3 carries an annotation id as a scalar; a payload of another
                            // type is skipped. Tablets open the edit screen as a popup at the
                            // link's rect, and other devices open it through the phone annotations
                            // launcher with the application context.
                            val notes = notificationData.data as? JsonScalarValue
                            if (null != notes) {
                                val xyz = JsonValues2.toLong(notes.value)

                                if (UIUtils.isTablet()){
                                    MainViewPopupRepo.openMainViewPopupPointingToTarget(
                                        OpenMainViewPopupPointingToTarget(
                                            startNavKey = AnnotationScreenNavKey.AnnotationEditScreen(
                                                annotationId = xyz,
                                                annotationTypeId = 1
                                            ),
                                            launchedFromWindowId = windowId,
                                            rect = notificationData.clientRect.toRect()
                                        )
                                    )
                                }else{
                                    AnnotationsLauncher.launchAnnotationsScreenPhone(
                                        startNavKey = AnnotationScreenNavKey.AnnotationEditScreen(
                                            annotationId = xyz,
                                            annotationTypeId = 1
                                        ),
                                        windowId = readerCoreInterface.windowId.toInt(),
                                        context = QuabeVioApplication.getInstance()
                                    )

                                }
                            }
                        }
                        (6) -> handleFootnoteHyperlink(notificationData, openWhereFootnotes)
                        (7) -> handleParseHyperlink(notificationData, openWhereGreek)
                        (8) -> handleLexemeHyperlink(notificationData)
                        (9) -> handleParseSearchHyperlink(notificationData)
                        (10) -> handleImageHyperlink(notificationData)
                        (11) -> handleTableHyperLink(notificationData)
                        (12) -> handleLookup(notificationData)
                        (13) -> handleDownloadHyperlink(notificationData)
                    }
                }
            }
            "WEB_TEXT_VIEW_GENERIC_CLICK" -> {
                // Taps on page content toggle the main toolbar, except in window 3.
                if (windowId != 3) {

                    viewModelScope.launch(Dispatchers.IO) {
                        mainToolbarRepo.toggleToolbarVisibility()
                    }
                }
            }
            "WINDOW_LOCATION_UPDATE" -> {
                // Caches the document and the start of the current range, so a later
                // WEB_TEXT_VIEW_PAGE_LOADED reopens here. The repo receives the range and document
                // read again from the core.
                val range = readerCoreInterface.GetCurrentLocationRange()

                val document = readerCoreInterface.GetDocument()

                if(null != range && null != document){
                    otDocument = document
                    otDocumentLocation = BookLocation.convertLocation(range.start)
                    BibleWebViewRepo.updateVerseData(currentLocationRange = readerCoreInterface.GetCurrentLocationRange(), otDocumentProduct = readerCoreInterface.GetDocument(), windowId = windowId)
                }

                // Window 1 checks for a ribbon at the new location on the IO dispatcher and
                // publishes true or false.
                if (windowId == 1) {
                   viewModelScope.launch(Dispatchers.IO) {
                        val uc = AnnotationManager.getInstance().findRibbon(readerCoreInterface)
                        BibleWebViewRepo.updateHasRibbon(uc != null)
                    }
                }
            }
            "WEB_TEXT_VIEW_PAGE_LOADED" -> {
                // Only window 1 asks for the next first-launch action, and every other window
                // deletes its history pointer.
                if(windowId == 1) {
                    MainViewFirstLaunchRepo.getNextFirstLaunchAction()
                }

                if(windowId != 1) {
                    HistoryEventManager.getInstance().deleteHistoryPointer(windowId.toLong())
                }

                // Open priority on each page load: table HTML, then parsing history, then the
                // cached document and location. Scroll mode and the table button are set only
                // after that open call.
                if(null != tableHyperLinkData){
                    openTableFragment()
                } else if(null != parsingHistoryData){
                    openDocumentWithHistory(parsingHistoryData)
                } else {
                    openDocument(otDocument, otDocumentLocation)
                }

                setScrollMode()
                setUpOpenFullScreenTableButton()
            }
            "WEB_TEXT_VIEW_DID_OPEN_DOCUMENT" -> {
                // Both document and fragment loads republish whether the content is static, which
                // setScrollMode also consults.
                BibleWebViewRepo.updateIsStaticContent(readerCoreInterface.IsStaticContent(), windowId)
            }
            "WEB_TEXT_VIEW_DID_DELETE_OPEN_DOCUMENT" -> {

                // When the open document is deleted, windows 2 and 7 pop their split tab back to
                // the root and window 3 closes the main-view popup. Window 1 takes no action here.
                if (windowId == 2 || windowId == 7) {
                    SplitWindowRepo().popToRootForWindowId(PopToRootForSplitWebViewTab(windowId))
                } else if (windowId == 3) {
                    MainViewPopupRepo.closeMainViewPopup()
                }
            }
            "WEB_TEXT_VIEW_DID_LOAD_FRAGMENT" ->{
                BibleWebViewRepo.updateIsStaticContent(readerCoreInterface.IsStaticContent(), windowId)
            }
        }
    }

    /**
     * Handles type-13 links by starting a product download and showing a toast. It proceeds only
     * for a JsonObjectWrapper payload that passes the size check and has a productId string.
     */
    private fun handleDownloadHyperlink(notificationData: Hyperlink) {
        val data = notificationData.data

        if (null != data && (data as ValueNode).size == 0) {
            if(data is JsonObjectWrapper){
                val pl: JsonObjectWrapper = data
                val productId = pl.GetString("productId")

                if (productId != null) {
                    try {
                        // The id arrives as a string. Text such as "12a" throws
                        // NumberFormatException, which is caught, so neither the download nor the
                        // toast happens.
                        val productInt = productId.toLong()
                        DownloadManager2.getInstance().downloadProduct(productInt, false)

                        // The toast is posted on Dispatchers.Main because Android shows toasts
                        // from the main thread. It uses the attached BibleWebView's context, so it
                        // is skipped while none is attached.
                        viewModelScope.launch(Dispatchers.Main) {
                            val context = readerCoreInterface.webTextView?.getContext()
                            if (context != null) {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.downloading_your_book),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }

                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Collects this window's event bus on IO for the lifetime of viewModelScope. Only
     * OpenDocumentInWebView events pass the filter, and each calls openDocument with its document
     * and location. A null bus means this window receives no such events.
     */
    private fun listenForOpenDocumentEvents(){
        viewModelScope.launch (Dispatchers.IO){
            val eventBus = BibleWebViewRepo.getWebViewEventBusForWindow(windowId)
            if(eventBus != null){
                eventBus
                    .filter { event: IWebViewEvents -> event is OpenDocumentInWebView }
                    .collectLatest { event ->
                        if (event is OpenDocumentInWebView) {
                            openDocument(event.doc, event.location)
                        }
                    }
            }
        }
    }

    /**
     * Decides whether a link that would navigate in place should open as a popup instead. Returns
     * true when the target and current start locations resolve to block entries whose spine-item
     * labels differ ignoring case, or when exactly one label is null. Example: "Notes" against
     * "Chapter 1" gives true, while "chapter 1" against "Chapter 1" gives false. Any missing
     * location, physical location or block entry gives false.
     */
    private fun shouldDoInPopupAnyways(notificationData: Hyperlink): Boolean{
        var notificationTarget = notificationData.location

        if (null == notificationTarget) {
            notificationTarget = notificationData.getVerseLocation()
        }

        if (null != notificationTarget) {
            val currentLocation = readerCoreInterface.GetCurrentStartLocation()

            // a target in another fragment than the current one opens in a popup
            if (null != currentLocation) {
                val targetPhysical = notificationTarget.getPhysicalLocation()
                val currentPhysical = currentLocation.getPhysicalLocation()
                if (null != targetPhysical && null != currentPhysical) {
                    val targetEntry = targetPhysical.getBlockEntry()
                    val currentEntry = currentPhysical.getBlockEntry()

                    if (null != targetEntry && null != currentEntry) {
                        // The two labels come from different calls: the target spine item's label,
                        // and the "name" field of the current spine item's record.
                        val targetLabel = targetEntry.getSpineItem().getLabel()
                        val currentLabel = currentEntry.getSpineItem()?.findSpineRecord()!!.GetString("name")
                        if ((null == targetLabel && null != currentLabel) || (null != targetLabel && null == currentLabel) || (null != targetLabel && null != currentLabel && !targetLabel.equals(currentLabel, ignoreCase = true ))) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    override fun getCoreBridge(): OTBridgeObject = mBridge

    /**
     * Clears the repo's data for this window, removes windows 2 and 7 from _locationListeners, and
     * unregisters the same names init registered.
     */
    public override fun onCleared() {
        BibleWebViewRepo.cleanupWebViewDataForWindow(windowId)
        cleanupWindowSync()
        mBridge.UnregisterForNotification("WEB_TEXT_VIEW_HYPERLINK_CLICKED")
        mBridge.UnregisterForNotification("WEB_TEXT_VIEW_LOG")
        mBridge.UnregisterForNotification("WEB_TEXT_VIEW_USER_FOCUS")
        mBridge.UnregisterForNotification("SettingsChangeEvent")
        mBridge.UnregisterForNotification("WINDOW_LOCATION_UPDATE")
        mBridge.UnregisterForNotification("WEB_TEXT_VIEW_SELECTION_INFO")
        mBridge.UnregisterForNotification("WEB_TEXT_VIEW_DID_FORCE_VERTICAL_ORIENTATION")
        mBridge.UnregisterForNotification("WEB_TEXT_VIEW_PAGE_LOADED")
        mBridge.UnregisterForNotification("WEB_TEXT_VIEW_GENERIC_CLICK")
        mBridge.UnregisterForNotification("WEB_TEXT_VIEW_DID_OPEN_DOCUMENT")
        mBridge.UnregisterForNotification("WEB_TEXT_VIEW_DID_LOAD_FRAGMENT")
        mBridge.UnregisterForNotification("WEB_TEXT_VIEW_CONTENT_LOAD_ERROR")
        mBridge.UnregisterForNotification("WEB_TEXT_VIEW_DID_DELETE_OPEN_DOCUMENT")
        mBridge.UnregisterForNotification("DAILY_READING_BUTTON_PRESSED")
        mBridge.UnregisterForNotification("ThemeChanged")
        mBridge.UnregisterForNotification("ReopenDocument")
    }

    /**
     * Values of the open-where settings read in HandleNotification. Any other value, including the
     * default 0, matches no branch in the footnote, verse and parse handlers.
     */
    companion object{
        private val OPEN_WHERE_NEW_TAB = 2L
        private val OPEN_WHERE_POPUP = 1L
        private val OPEN_WHERE_SPLIT = 3L
    }

}
