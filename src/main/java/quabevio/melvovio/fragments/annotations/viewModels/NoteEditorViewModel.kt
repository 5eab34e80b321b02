/*
 * Backs a note editor screen that hosts a Quill editor in a WebView. It loads or creates the
 * annotation, replays its stored formatting into the editor, saves each newer set of editor deltas
 * back as attributed content, and turns toolbar taps and shortcut keys into JavaScript calls. Four
 * StateFlows carry editor, Quill, toolbar and purchase state to the UI, and the state models also
 * carry callbacks bound to this class. Init builds the state and registers listeners.
 * quillFinishedLoading replays formats in batches and only then sets _quillInitialized, which
 * gates deltasChanged, while focus changes strip or re-add verse and outward links. Lifecycle
 * callbacks snapshot and compare style JSON to reload a split-window editor, and onCleared
 * unregisters and restores properties the editor cannot show.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import android.webkit.ValueCallback
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.events.AnnotationsEventBus
import quabevio.melvovio.fragments.annotations.events.CloseAnnotations
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationCreationEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.EnhancedNotesPurchaseStateEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditFontFamilyEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditHeaderEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.OutwardLink
import quabevio.melvovio.fragments.annotations.models.dataModels.OutwardLinkParserDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.QuillJavascriptInterface
import quabevio.melvovio.fragments.annotations.models.dataModels.VerseParserDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.VerseReferenceFound
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorPurchaseStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.QuillEditorStateModel
import quabevio.melvovio.fragments.annotations.repo.AnnotationPreferences
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.AttributedStringConverter
import quabevio.melvovio.fragments.annotations.repo.EnhancedNotesCoreNotificationListener
import quabevio.melvovio.fragments.annotations.repo.EnhancedNotesPurchaseRepo
import quabevio.melvovio.fragments.annotations.repo.NoteIconsRepo
import quabevio.melvovio.fragments.annotations.repo.OutwardLinkRepo
import quabevio.melvovio.fragments.annotations.repo.VerseNoteParser
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.split.repo.SplitWindowRepo
import quabevio.melvovio.iap.events.EventBusIap
import quabevio.melvovio.iap.events.EventPurchase
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.TextUtils
import core.otBook.location.otVerseLocation
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.attributedStrings.otAttributedString
import core.otFoundation.attributedStrings.otAttributedStringProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.apache.commons.text.StringEscapeUtils
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject
import unnamed.DateTimeValue as DateTime
import unnamed.ObjectArray
import unnamed.DownloadManager2
import unnamed.SettingsManager
import java.util.concurrent.atomic.AtomicInteger

/**
 * creationEnumOrdinal is turned into an AnnotationCreationEnum and, with the ids and
 * creatingFromWindow, passed once to the repository to load or create the annotation.
 * containingWindowEnum is kept because onResume reloads the editor only when it equals
 * SPLIT_WINDOW.
 */
class NoteEditorViewModel(
    val annotationId: Long,
    val categoryId: Long,
    val tagId: Long,
    creationEnumOrdinal: Int,
    creatingFromWindow: Long,
    private val containingWindowEnum: ContainingWindowEnum
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Holds the attributed string built from the most recent delta that deltasChanged accepted and
     * saved.
     */
    private var _attrString: otAttributedString? = null
    /**
     * Style JSON of the stored content, captured in onPause. onResume compares it with the current
     * value to detect changes made while paused. It is never cleared, so each resume compares
     * against the last pause that found content.
     */
    private var _pastAttrContent: String? = null

    //This flag prevents a save from happening when a verse link is being inserted into the
    //text. It prevents the callback from saving the annotation twice.
    private var _preventSaveWhenLink: Boolean = false

    /**
     * False until quillFinishedLoading has replayed every stored format into a new editor.
     * deltasChanged drops every delta while it is false. onQuillEditorIsBeingCreated and
     * refreshSplitWindowQuillEditor set it back to false before the editor content is replaced.
     */
    private var _quillInitialized = false

    // Incrementing id to compare sequences to prevent older sequence of data from being stored when quill
    // does retry for deltas
    private var _seqId = 0

    /**
     * Set at the end of onCleared. Once it is true, quillFinishedLoading returns at once and
     * performFormatBatchCalls sends no further batch, so a pending onDone never runs.
     */
    private var isViewModelCleared = false
    /**
     * Starts from the purchase repository. It changes when the user toggles formatting or when
     * getEnhancedNotesPurchaseData sees a different value. copy, cut and paste use it to choose
     * between HTML and plain text.
     */
    private var enhancedNotesEnabled: Boolean
    /**
     * Its callback is getEnhancedNotesPurchaseData. Init gives it a core bridge and registers it,
     * and onCleared unregisters it.
     */
    private val enhancedNotesCoreNotificationListener:EnhancedNotesCoreNotificationListener

    /**
     * Replaced when the label lambda reloads the item after a title change. Every other method
     * reads annotation.otAnnotation from whichever item is current.
     */
    private var annotation: AnnotationItem
    /**
     * Carries both directions of the WebView bridge: editor events arrive through the function
     * references passed in init, and every callJSMethod call goes out through it.
     */
    private val quillJavascriptInterface: QuillJavascriptInterface
    /**
     * Collects the verse references found by VerseNoteParser and calls onVerseFound for each.
     * onEditorInFocus lists them to remove the links, and verseLinkClicked looks them up by id.
     */
    private val verseParserDelegate: VerseParserDelegate
    /**
     * Receives the outward links found by OutwardLinkRepo and calls onOutwardLinkFound for each.
     * onEditorInFocus lists them to remove the links again.
     */
    private val outwardLinkParserDelegate: OutwardLinkParserDelegate

    //Used to save the properties of the content at launch and put them back on the note editor
    //attrString when this app is being saved. It prevents properties the note editor does not
    //support from being deleted under the hood.
    private val unknownProperties: ObjectArray?

    private val _seqMutex = Mutex()

    /**
     * Each private MutableStateFlow here is exposed through the read-only StateFlow next to it.
     * Values are replaced only through the four update helpers further down, each of which copies
     * the current value.
     */
    private val _noteEditorStateModel: MutableStateFlow<NoteEditorStateModel>
    val noteEditorStateModel: StateFlow<NoteEditorStateModel>

    private val _quillEditorStateModel: MutableStateFlow<QuillEditorStateModel>
    val quillEditorStateModel: StateFlow<QuillEditorStateModel>

    private val _noteEditorToolbarStateModel: MutableStateFlow<NoteEditorToolbarStateModel>
    val noteEditorToolbarStateModel: StateFlow<NoteEditorToolbarStateModel>

    private val _noteEditorPurchaseStateModel: MutableStateFlow<NoteEditorPurchaseStateModel>
    val noteEditorPurchaseStateModel: StateFlow<NoteEditorPurchaseStateModel>

    /**
     * Counts the testFormatText calls whose JavaScript callback has run.
     */
    private var testCounter = AtomicInteger(0)

    /**
     * Order matters here. All four MutableStateFlow fields must exist before
     * getEnhancedNotesPurchaseData and setFontForEditor run at the end, because both write to
     * them.
     */
    init {
        enhancedNotesEnabled = EnhancedNotesPurchaseRepo.hasEnhancedNotesFeature()
        enhancedNotesCoreNotificationListener = EnhancedNotesCoreNotificationListener(::getEnhancedNotesPurchaseData)
        // Loads the item for annotationId, or creates one from the category, tag, creation kind
        // and source window. Every later read and save goes through annotation.otAnnotation.
        annotation = AnnotationsRepo.getOrCreateAnnotationItemForOtAnnotationId(
            annotationId,
            categoryId,
            tagId,
            AnnotationCreationEnum.getEnumFromOrdinal(creationEnumOrdinal),
            creatingFromWindow
        )

        // The bridge invokes these references as editor events arrive: focus, deltas with a
        // sequence id, cursor bounds, current formats, the selection rect, hiding the menu,
        // loading finished, verse and outward link taps, container height and shortcut keys. Their
        // order must match the QuillJavascriptInterface constructor.
        quillJavascriptInterface = QuillJavascriptInterface(
            ::onEditorInFocus,
            ::deltasChanged,
            ::newCursorBounds,
            ::updateCurrentFormats,
            ::updateTextSelectionRect,
            { updateQuillEditorStateModel(showTextSelectionContextMenu = false) },
            ::quillFinishedLoading,
            ::verseLinkClicked,
            ::updateContainerHeight,
            ::outwardLinkClicked,
            ::shortcutKeyCalled
        )

        verseParserDelegate = VerseParserDelegate(::onVerseFound)

        outwardLinkParserDelegate = OutwardLinkParserDelegate(::onOutwardLinkFound)

        // Captured before any delta is saved, so onCleared can write the launch-time properties
        // back through restoreAttributedContentUnknownProperties.
        unknownProperties = AnnotationsRepo.getAttributedContentUnknownProperties(annotation.otAnnotation)

        // stateFlows
        _noteEditorStateModel = MutableStateFlow(
            NoteEditorStateModel(
                containingWindowEnum,
                enhancedNotesEnabled,
                annotation,
                annotation.otAnnotation.getStartVerseLocation(),
                false,
                false,
                false,
                true,
                0,
                NoteEditFontFamilyEnum.SOURCE_SANS_PRO,
                0, false,
                Rect.Zero,
                null, false, "",
                ::clearEditorFocus,
                ::focusEditor,
                ::onEnableFormattingToggled,
                ::onQuillEditorIsBeingCreated,
                { updateNoteEditorStateModel(showBibleWebView = false) },
                { updateNoteEditorStateModel(showOutwardLinkIntent = false) },
                ::getEnhancedNotesPurchaseData,
                { newLabel ->
                    if (newLabel.isNotBlank()) {
                        // Blank or whitespace-only labels are ignored. Example: a 250-character
                        // label is cut to its first 200 characters before it is saved as the
                        // title.
                        var label = newLabel
                        // labels are limited to 200 characters
                        if (label.length > 200) {
                            label = label.substring(0, 200)
                        }
                        AnnotationsRepo.updateAnnotationTitle(annotation.otAnnotation, label)
                        // The item is reloaded from the repository so the state shows the saved
                        // title. If the reload returns null, the old item and state stay.
                        val updatedAnnotation =
                            AnnotationsRepo.getAnnotationItemForOtAnnotationId(annotation.otAnnotation.GetObjectId())
                        if (updatedAnnotation != null) {
                            annotation = updatedAnnotation
                            updateNoteEditorStateModel(annotation = updatedAnnotation)
                        }
                    }
                },
                { show -> updateNoteEditorStateModel(showEditLabelDialog = show) },
                { show -> updateNoteEditorStateModel(showDownloadDialog = show) },
                {
                    // Downloads every product the associated document still lacks. Nothing happens
                    // when the annotation has no associated document.
                    val associatedDoc = annotation.associatedDoc
                    if (associatedDoc != null) {
                        val undownloadedProductIds = AnnotationsRepo.getUndownloadedProductIds(associatedDoc)
                        DownloadManager2.getInstance().downloadProducts(undownloadedProductIds, true)
                    }
                },
                {
                    // Opens the document at the note's start location in the main reader, then
                    // closes the annotation views and the popup. If the document exists but is not
                    // available, the download dialog is shown instead.
                    val associatedDoc = annotation.associatedDoc
                    if (associatedDoc != null && associatedDoc.isAvailable()) {
                        BibleWebViewRepo.openDocumentInMainWebView(
                            annotation.associatedDoc!!,
                            annotation.otAnnotation.getStartLocation()
                        )
                        AnnotationsEventBus.getDefault()?.post(CloseAnnotations())
                        MainViewPopupRepo.closeMainViewPopup()
                    } else if (annotation.associatedDoc != null) {
                        updateNoteEditorStateModel(showDownloadDialog = true)
                    }
                },
                {
                    // Closes the annotation views before opening this note in a split window.
                    AnnotationsEventBus.getDefault()?.post(CloseAnnotations())
                    SplitWindowRepo().openNoteInSplit(annotationId)
                },
                { AnnotationsRepo.deleteAnnotation(annotation.otAnnotation) }
            )
        )

        noteEditorStateModel = _noteEditorStateModel.asStateFlow()

        _quillEditorStateModel = MutableStateFlow(
            QuillEditorStateModel(
                quillJavascriptInterface,
                _quillInitialized, false, Rect.Zero, Rect.Zero, 400F,
                Offset.Zero, Rect.Zero,
                { show -> updateQuillEditorStateModel(showTextSelectionContextMenu = show) },
                ::copy,
                ::cut,
                ::paste,
                ::selectAll,
                { offset, rect -> updateQuillEditorStateModel(quillOffset = offset, quilRect = rect) }
            )
        )

        quillEditorStateModel = _quillEditorStateModel.asStateFlow()

        _noteEditorToolbarStateModel = MutableStateFlow(
            NoteEditorToolbarStateModel(
                null, false, false, false, false, false,
                false, false, false, false, false, false, 0,
                ::setCurrentHeaderLevel,
                ::toggleBold,
                ::toggleItalic,
                ::toggleUnderline,
                ::toggleStrikethrough,
                ::toggleSuperScript,
                ::toggleSubScript,
                ::createBlockQuote,
                ::createOrderedList,
                ::createUnorderedList,
                ::createCheckboxList,
                ::clearListStyle,
                ::indentList,
                ::outDentList,
                ::undo,
                ::redo
            )
        )

        noteEditorToolbarStateModel = _noteEditorToolbarStateModel.asStateFlow()

        // Purchase state starts as SERVER_FEED_LOADING until getEnhancedNotesPurchaseData replaces
        // it.
        _noteEditorPurchaseStateModel = MutableStateFlow(
            NoteEditorPurchaseStateModel(
                AnnotationPreferences.getOTCommandHideGrayedOutToolbar(),
                null,
                EnhancedNotesPurchaseStateEnum.SERVER_FEED_LOADING,
                AnnotationPreferences.getPurchaseEnhancedNotesPopupShown(),
                {
                    // Lets the UI start another feature fetch in viewModelScope.
                    viewModelScope.launch {
                        EnhancedNotesPurchaseRepo.fetchEnhancedNotesFeatureManager()
                    }
                }
            )
        )

        noteEditorPurchaseStateModel = _noteEditorPurchaseStateModel.asStateFlow()
        EnhancedNotesPurchaseRepo.fetchEnhancedNotesFeatureManager()
        // Runs only after all four flows exist, since it writes to both the purchase state and the
        // editor state.
        getEnhancedNotesPurchaseData()
        setFontForEditor()
        // Registers for EventPurchase so onEvent can refresh purchase data. onCleared unregisters.
        EventBusIap.getDefault().register(this)
        enhancedNotesCoreNotificationListener.coreBridge = OTBridgeObject(enhancedNotesCoreNotificationListener)
        enhancedNotesCoreNotificationListener.registerForNotifications()
    }

    /**
     * Every JavaScript call is launched on the main dispatcher in viewModelScope, so callers on IO
     * or bridge threads can use it. The callback receives the script's result as a string. Calls
     * launched after the scope is cancelled on clear do not run.
     */
    private fun callJSMethod(jsFunctionCall: String, valueCallback: ValueCallback<String>){
        viewModelScope.launch(Dispatchers.Main) {
            quillJavascriptInterface.callJSMethod(jsFunctionCall, valueCallback)
        }
    }

    /**
     * Same dispatch as above, but with no result callback.
     */
    private fun callJSMethod(jsFunctionCall: String){
        viewModelScope.launch(Dispatchers.Main) {
            quillJavascriptInterface.callJSMethod(jsFunctionCall)
        }
    }

    /**
     * Pairs with onEditorInFocus. Gaining focus removes the verse and outward links so the text
     * can be edited. Leaving focus re-parses the saved content, which adds the links back through
     * onVerseFound and onOutwardLinkFound.
     */
    internal fun clearEditorFocus(){
        callJSMethod("blurFocus();")
        updateNoteEditorStateModel(editorIsFocused = false)
        updateQuillEditorStateModel(showTextSelectionContextMenu = false)
        parseNotes()
        parseOutwardLinks()
    }

    /**
     * Sends an off call only for each list kind the toolbar shows as on, and logs a single event
     * if any were on. It does not change the toolbar flags itself.
     */
    internal fun clearListStyle(){
        var toLogEnhancedNoteCommand = false
        if(_noteEditorToolbarStateModel.value.orderedListOn){
            toLogEnhancedNoteCommand = true
            callJSMethod("setOrderedListFormat(false);")
        }
        if(_noteEditorToolbarStateModel.value.unorderedListOn){
            toLogEnhancedNoteCommand = true
            callJSMethod("setUnorderedListFormat(false);")
        }
        if(_noteEditorToolbarStateModel.value.checkBoxListOn) {
            toLogEnhancedNoteCommand = true
            callJSMethod("setCheckboxListFormat(false);")
        }
        if(toLogEnhancedNoteCommand){
            AnalyticsDelegate.logEvent(
                "note_editor",
                "enhanced_notes_list_style",
                AnalyticsParam("list_type", "none")
            )
        }
    }

    /**
     * The editor answers with a JSON string holding "text" and "html". Null, blank, an empty JSON
     * string and "null" are skipped. HTML plus text go to the clipboard only when enhanced notes
     * are on, otherwise the text alone. Malformed JSON copies nothing, and the context menu is
     * hidden in every case.
     */
    internal fun copy(){
        callJSMethod("copySelectedText();") { jsoMsgResult ->
            if (jsoMsgResult != null && jsoMsgResult.isNotBlank() && jsoMsgResult != "\"\"" && jsoMsgResult != "null") {
                try {
                    val responseObject = JSONObject(jsoMsgResult)
                    // if enhanced notes then the string will be html
                    // otherwise just plain text
                    val textToCopy = responseObject.optString("text")
                    val htmlToCopy = responseObject.optString("html")

                    if(enhancedNotesEnabled) {
                        TextUtils.copyHTMLToClipboard(
                            QuabeVioApplication.getInstance(),
                            htmlToCopy,
                            textToCopy
                        )
                    } else {
                        TextUtils.copyToClipboard(QuabeVioApplication.getInstance(), textToCopy)
                    }
                } catch (ex: JSONException) {
                }
            }
            updateQuillEditorStateModel(showTextSelectionContextMenu = false)
        }
    }

    /**
     * The toolbar flag is set before the JavaScript call is sent, so the button shows the new
     * state at once. The list creators below follow the same order.
     */
    internal fun createBlockQuote(){
        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_set_paragraph_style",
            AnalyticsParam("paragraph_style", "blockquote")
        )
        updateToolbarStateModel(blockQuoteOn = true)
        callJSMethod("setBlockQuoteFormat(true);")
    }

    internal fun createCheckboxList(){
        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_list_style",
            AnalyticsParam("list_type", "checkbox")
        )
        updateToolbarStateModel(checkBoxListOn = true)
        callJSMethod("setCheckboxListFormat(true);")
    }

    internal fun createOrderedList(){
        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_list_style",
            AnalyticsParam("list_type", "ordered"))
        updateToolbarStateModel(orderedListOn = true)
        callJSMethod("setOrderedListFormat(true);")
    }

    internal fun createUnorderedList(){
        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_list_style",
            AnalyticsParam("list_type", "unordered"))
        updateToolbarStateModel(unorderedListOn = true)
        callJSMethod("setUnorderedListFormat(true);")
    }

    /**
     * Same result handling as copy; only the JavaScript call differs.
     */
    internal fun cut(){
        callJSMethod("cutSelectedText();") { jsoMsgResult ->
            if (jsoMsgResult != null && jsoMsgResult.isNotBlank() && jsoMsgResult != "\"\"" && jsoMsgResult != "null") {
                try {
                    val responseObject = JSONObject(jsoMsgResult)
                    // if enhanced notes then the string will be html
                    // otherwise just plain text
                    val textToCopy = responseObject.optString("text")
                    val htmlToCopy = responseObject.optString("html")

                    if(enhancedNotesEnabled) {
                        TextUtils.copyHTMLToClipboard(
                            QuabeVioApplication.getInstance(),
                            htmlToCopy,
                            textToCopy
                        )
                    } else {
                        TextUtils.copyToClipboard(QuabeVioApplication.getInstance(), textToCopy)
                    }
                } catch (ex: JSONException) {
                }
            }
            updateQuillEditorStateModel(showTextSelectionContextMenu = false)
        }
    }

    /**
     * Saves a delta only when the editor is initialized and no link is being inserted. The save
     * runs on IO under _seqMutex, so comparing and updating _seqId happen as one step. Example:
     * after seq 5 is saved, a retried seq 4 or a repeated 5 is dropped, and seq 6 is saved.
     */
    internal fun deltasChanged(contents: String?, seqId: Int){
        if(_quillInitialized && !_preventSaveWhenLink) {
            viewModelScope.launch(Dispatchers.IO) {
                _seqMutex.withLock {
                    // Checked again inside the lock, because the editor can be recreated between
                    // the launch and the lock.
                    if (_quillInitialized) {
                       // Strictly greater, so a duplicate id is dropped.
                       // onQuillEditorIsBeingCreated resets _seqId to 0 so the ids of a new editor
                       // are not compared with the old ones.
                       if(seqId > _seqId) {
                           if (contents != null) {
                               _seqId = seqId
                               val attributedString =
                                   AttributedStringConverter.convertQuillDeltasToOtAttributedString(
                                       contents
                                   )
                               // Checked a third time after conversion, so a delta that finishes
                               // converting after the editor was recreated is not saved.
                               if (_quillInitialized) {
                                   // A negative value means there is room left. Example: 48010
                                   // characters give 10 and 47000 give -1000. The value is
                                   // published before the save.
                                   val charsOver = attributedString.Length() - 48000
                                   updateNoteEditorStateModel(overCharLimit = charsOver)
                                   _attrString = attributedString
                                  AnnotationsRepo.saveAnnotationEnhancedAttributedContent(
                                       annotation.otAnnotation,
                                       attributedString
                                   )
                               }
                           }
                       }
                    }
                }
            }
        }
    }

    internal fun focusEditor() {
        callJSMethod("editorFocused();")
    }

    /**
     * Turns one stored property into editor calls over its range, in the order header, block
     * quote, list, inline. Each call embeds the range's start and end as given. Example: a
     * property over 0..10 with only a nonzero weight yields one call,
     * addInlineAttributesToStart(0, 10, true, false, false, false, false, false);.
     */
    private fun formatQuillStartWithOtProperty(otProperty: otAttributedStringProperty) : MutableList<String> {
        val formats = mutableListOf<String>()
        val range = otProperty.GetRange()
        val start = range.start
        val end = range.end

        var blockQuoteOn = false
        var headerEnum = NoteEditHeaderEnum.BODY
        var bold = false
        var italic = false
        var underline = false
        var strikethrough = false
        var superScript = false
        var subScript = false
        var orderedList = false
        var unorderedList = false
        var checkBoxList = false
        var listIndentLevel = 0

        val font = otProperty.GetFont()
        if(font != null){
            // A missing or unknown font style maps to BODY, which adds no header call.
            headerEnum = NoteEditHeaderEnum.getNoteFormatHeaderEnumFromCoreLevel(font.GetFontStyle()) ?: NoteEditHeaderEnum.BODY
            // Any nonzero weight counts as bold.
            bold = font.GetWeight() != 0
            italic = font.IsItalic()
        }

        if(headerEnum != NoteEditHeaderEnum.BODY) {
            formats.add("addHeaderToStart(" + start + ", " + end + ", " + headerEnum.quillLevel + ");")
        }

        if(font != null){
            // A font style of 4 produces a block quote call. This check is separate from the
            // header mapping above.
            blockQuoteOn = font.GetFontStyle() == 4
            if(blockQuoteOn){
                formats.add("addBlockQuoteToStart(" + start + ", " + end + ");")
            }
        }

        val listStyle = otProperty.GetListStyle()
        val listType = listStyle?.GetListType()
        // A list type of 0, or no list style at all, adds no list call. Types 1, 2, 3 and 4 set
        // the unordered, ordered, checkbox and Quill-list flags in the call.
        if(listType != null && listType != 0){
            // Core levels are shifted down by one for the editor: level 1 becomes indent 0 and
            // level 3 becomes 2. A missing level gives 0.
            listIndentLevel = otProperty.GetListStyle()?.GetLevel()?.minus(1) ?: 0
            orderedList = listType == 2
            unorderedList = listType == 1
            checkBoxList = listType ==  3
            val quillList = listType ==  4
            formats.add("addListAttributesToStart("+start+", "+end+", "+orderedList+", "+unorderedList+", "+checkBoxList+", "+quillList+", "+ listIndentLevel+");")
        }

        // Style is a single value, so at most one of underline, strikethrough, superscript and
        // subscript is true.
        val style = otProperty.GetStyle()
        underline = style == 1
        strikethrough = style == 2
        superScript = style == 3
        subScript = style == 4

        // No inline call is added when every inline flag is false.
        if(bold || italic || underline || strikethrough || superScript || subScript){
            formats.add("addInlineAttributesToStart("+start+", "+end+", "+bold+", "+italic+", "+underline+", "+strikethrough+", "+superScript+", "+subScript+");")
        }
        return formats
    }

    /**
     * Pulls the trial end date and the purchase state into the purchase flow, then rechecks the
     * feature. The editor state's flag changes only when the repository's answer differs from the
     * current one, which can also set back a manual formatting toggle.
     */
    internal fun getEnhancedNotesPurchaseData(){
        updatePurchaseStateModel( trialEndDate =  EnhancedNotesPurchaseRepo.getTrialEndDate())
        updatePurchaseStateModel( purchaseStateEnum =  EnhancedNotesPurchaseRepo.getPurchaseStateEnum())
        val updatedEnhancedNotesEnabled = EnhancedNotesPurchaseRepo.hasEnhancedNotesFeature()
        if(updatedEnhancedNotesEnabled != enhancedNotesEnabled){
            enhancedNotesEnabled = updatedEnhancedNotesEnabled
            updateNoteEditorStateModel(enhancedNotesEnabled = updatedEnhancedNotesEnabled)
        }
    }

    /**
     * Logs the current indent level plus one (level 0 logs 1) and the list kind from the first
     * flag that is on, in the order ordered, unordered, checkbox, else "unknown". The editor
     * itself applies the indent.
     */
    internal fun indentList(){
        var listType = "unknown"
        if(_noteEditorToolbarStateModel.value.orderedListOn){
            listType = "ordered"
        }else if(_noteEditorToolbarStateModel.value.unorderedListOn){
            listType = "unordered"
        }else if(_noteEditorToolbarStateModel.value.checkBoxListOn){
            listType = "checkbox"
        }

        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_indent_list",
            AnalyticsParam("indent_level", (_noteEditorToolbarStateModel.value.indentLevel + 1)),
            AnalyticsParam("list_type", listType)
        )
        callJSMethod("indentListFormat();")
    }

    /**
     * Rect takes left, top, right, bottom, so the arguments are reordered.
     */
    internal fun newCursorBounds(left: Float, right: Float, top: Float, bottom: Float){
        updateQuillEditorStateModel(newCursorBounds = Rect(left, top, right, bottom))
    }

    /**
     * Link removal is sent as a start and a length. Verse ends are used as given, so start 5 and
     * end 12 give length 7. Outward link ends are inclusive, so 5..9 gives length 5.
     */
    internal fun onEditorInFocus() {
        verseParserDelegate.getVersesFound().forEach {
            val start = it.startOffsetInString
            val end = it.endOffsetInString
            callJSMethod("removeVerseLink(${start}, ${end - start});")
        }
        outwardLinkParserDelegate.getOutwardLinksFound().forEach {
            val start = it.startOffset
            val end = it.endOffsetInclusive + 1
            callJSMethod("removeOutwardLink(${start}, ${end - start});")
        }
        updateNoteEditorStateModel(editorIsFocused = true)
    }

    /**
     * Flips the flag locally and in the editor state only. Nothing is saved, and
     * getEnhancedNotesPurchaseData can set it back.
     */
    internal fun onEnableFormattingToggled() {
        enhancedNotesEnabled = !enhancedNotesEnabled
        updateNoteEditorStateModel(enhancedNotesEnabled = enhancedNotesEnabled)
    }

    /**
     * _preventSaveWhenLink stops deltasChanged from saving the edit that inserting the link
     * causes, and the JavaScript callback clears it. The link is JSON-escaped so it fits inside
     * the double-quoted argument.
     */
    internal fun onOutwardLinkFound(outwardLink: OutwardLink){
        _preventSaveWhenLink = true
        val start = outwardLink.startOffset
        val end = outwardLink.endOffsetInclusive + 1
        val href = StringEscapeUtils.escapeJson(outwardLink.link)
        callJSMethod("setOutwardLink(${start}, ${end - outwardLink.startOffset}, \"${href}\");") {
            _preventSaveWhenLink = false
        }
    }

    /**
     * Called when the UI creates a new editor. Deltas are ignored until quillFinishedLoading
     * completes, and the sequence ids restart at 0.
     */
    internal fun onQuillEditorIsBeingCreated(){
        _quillInitialized = false
        _seqId = 0
        updateQuillEditorStateModel(quillInitialized = false)
    }

    /**
     * Uses the same save guard as onOutwardLinkFound. The verse id is passed to the editor so
     * verseLinkClicked can look the verse up later.
     */
    internal fun onVerseFound(verse: VerseReferenceFound){
        // this verse has only been find, not tapped
        // so we take it as a request to underline it
        _preventSaveWhenLink = true

        val start = verse.startOffsetInString
        val end = verse.endOffsetInString

        val verseId = verse.id
        callJSMethod("setVerseLink(${start}, ${end - start}, \"${verseId}\");") {
            _preventSaveWhenLink = false
        }
    }

    /**
     * Logging mirrors indentList, including the current level plus one.
     */
    internal fun outDentList(){
        var listType = "unknown"
        if(_noteEditorToolbarStateModel.value.orderedListOn){
            listType = "ordered"
        }else if(_noteEditorToolbarStateModel.value.unorderedListOn){
            listType = "unordered"
        }else if(_noteEditorToolbarStateModel.value.checkBoxListOn){
            listType = "checkbox"
        }

        AnalyticsDelegate.logEvent("note_editor",
            "enhanced_notes_outdent_list",
            AnalyticsParam("indent_level", (_noteEditorToolbarStateModel.value.indentLevel+1)),
            AnalyticsParam("list_type", listType)
        )

        callJSMethod("outDentListFormat();")
    }

    /**
     * Stores the URL and asks the UI to open it. The UI clears the flag through the dismiss lambda
     * in the editor state.
     */
    internal fun outwardLinkClicked(url: String){
        updateNoteEditorStateModel(showOutwardLinkIntent = true, outwardUrlLink = url)
    }

    /**
     * Clears the verses found before parsing, so deleted verses leave no stale entries. It parses
     * the stored content, so only text already saved by deltasChanged gets linked.
     */
    private fun parseNotes(){
        verseParserDelegate.resetVersesFound()
        val text = annotation.otAnnotation.getAttributedContent().GetString()
        VerseNoteParser.parseVerses(text, verseParserDelegate)
    }

    /**
     * Parses the stored content the same way parseNotes does.
     */
    private fun parseOutwardLinks(){
        val text = annotation.otAnnotation.getAttributedContent().GetString()
        OutwardLinkRepo.parseOutwardLinks(text, outwardLinkParserDelegate)
    }

    /**
     * Reads HTML when enhanced notes are on and plain text otherwise. The text is JSON-escaped so
     * quotes and newlines survive inside the JavaScript string. A null clipboard sends nothing,
     * but the menu is still hidden.
     */
    internal fun paste(){
        val textToPaste = if(enhancedNotesEnabled){
            TextUtils.getHTMLFromClipboard(QuabeVioApplication.getInstance())
        }else{
            TextUtils.getTextFromClipboard(QuabeVioApplication.getInstance())
        }
        if (textToPaste != null){
            val escapedForJson = StringEscapeUtils.escapeJson(textToPaste)
            callJSMethod("pasteText(\"$escapedForJson\");")
        }
        updateQuillEditorStateModel(showTextSelectionContextMenu = false)
    }

    /**
     * Sends every call at once without waiting, then counts callbacks; allCallsDone runs when the
     * count reaches the total. An empty list calls allCallsDone immediately and sends nothing.
     * Example: with 20 calls, allCallsDone runs after the twentieth callback.
     */
    private fun performBatchJsCalls(jsCallsToMake: List<String>, allCallsDone: () -> Unit){
        if (jsCallsToMake.isEmpty()) {
            allCallsDone()
        }
        val totalCalls = jsCallsToMake.size
        val numberOfCallsDone = AtomicInteger(0)
        jsCallsToMake.forEach {
            callJSMethod(it) {
                numberOfCallsDone.getAndAdd(1)
                if (numberOfCallsDone.get() == totalCalls) {
                    allCallsDone()
                }
            }
        }
    }

    /**
     * An empty list or a cleared view model ends the chain, and onDone is not called.
     */
    private fun performFormatBatchCalls(callsToMake: List<List<String>>, onDone:() -> Unit){
        if(!isViewModelCleared) {
            if (callsToMake.isNotEmpty()) {
                performBatchJsCalls(callsToMake.first()) { performNextFormatBatch(callsToMake, onDone) }
            }
        }
    }

    // The current batch is done: the rest follow, or onDone runs after the last.
    internal fun performNextFormatBatch(callsToMake: List<List<String>>, onDone: () -> Unit) {
        // Example: batches of 20, 20 and 6 are sent one after another, and onDone runs once the
        // last 6 have answered.
        if (callsToMake.size > 1) {
            performFormatBatchCalls(callsToMake.subList(1, callsToMake.size), onDone)
        } else {
            onDone()
        }
    }

    /**
     * Replays the stored formatting into a freshly loaded editor before any edits count. Each
     * property's calls are collected and setContainerHeight is appended. The list is then sent in
     * batches of 20, each batch waiting for the previous one. Example: 45 format calls plus one
     * give batches of 20, 20 and 6. Only after the final batch is _quillInitialized set, links
     * parsed and loading cleared.
     */
    internal fun quillFinishedLoading(){
        if(isViewModelCleared){
            return
        }
        val callsToMake = mutableListOf<String>()
        annotation.otAnnotation.getAttributedContent()?.let { attrString ->
            val otProperties = attrString.GetProperties() as Iterable<otAttributedStringProperty>?
            otProperties?.forEach {
                callsToMake.addAll(formatQuillStartWithOtProperty(it))
            }
        }
        // Appended last, so it goes out in the final batch. It also keeps the list from ever being
        // empty, which keeps onDone reachable.
        callsToMake.add("setContainerHeight();")

        performFormatBatchCalls(callsToMake.chunked(20)) {
            _quillInitialized = true
            parseNotes()
            parseOutwardLinks()
            updateQuillEditorStateModel(quillInitialized = true)
            updateNoteEditorStateModel(loading = false)
        }
    }

    internal fun redo() {
        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_redo",
        )
        callJSMethod("redo();")
    }

    /**
     * Reloads the split-window editor when the stored content changed while paused. The state
     * shows loading, deltas are ignored while the start text is set, and quillFinishedLoading
     * replays the formats. Nothing happens when there is no stored text.
     */
    private fun refreshSplitWindowQuillEditor(){
        val attrString = annotation.otAnnotation.getAttributedContent()
        val text = attrString?.GetString()
        if(text != null) {
            updateNoteEditorStateModel(loading = true)
            updateQuillEditorStateModel(quillInitialized = false)
            _quillInitialized = false
            val escapedForJson = StringEscapeUtils.escapeJson(text)
            callJSMethod("setStartText(\"$escapedForJson\");")
            quillFinishedLoading()
        }
    }

    internal fun selectAll(){
        callJSMethod("selectAllText();")
    }

    /**
     * Choosing BODY turns block quote off if the toolbar shows it, then clears the header. Any
     * other level sends its Quill level.
     */
    internal fun setCurrentHeaderLevel(headerEnum: NoteEditHeaderEnum){
        updateToolbarStateModel(headerLevel = headerEnum)
        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_set_paragraph_style",
            AnalyticsParam("paragraph_style",headerEnum.headerNameAnalytics),
        )
        if(headerEnum == NoteEditHeaderEnum.BODY) {
            if(_noteEditorToolbarStateModel.value.blockQuoteOn){
                callJSMethod("setBlockQuoteFormat(false);")
            }
            callJSMethod("setCurrentHeaderLevel(false);")
        }else{
            callJSMethod("setCurrentHeaderLevel(${headerEnum.quillLevel});")
        }
    }

    /**
     * Reads the font setting for 1231. Without that setting the size is 16 and the family is the
     * one named by SOURCE_SANS_PRO.
     */
    private fun setFontForEditor(){
        val fontData = SettingsManager.getInstance().getFont(1231)
        val fontSize = fontData?.size ?: 16
        val fontName = fontData?.face ?: NoteEditFontFamilyEnum.SOURCE_SANS_PRO.fontName
        val updatedFontFamily = NoteEditFontFamilyEnum.getNoteEditFontFamilyEnumFromFontName(fontName)

        updateNoteEditorStateModel(
            baseSize = fontSize,
            fontFamilyEnum = updatedFontFamily
        )
    }

    /**
     * Unknown strings are ignored.
     */
    internal fun shortcutKeyCalled(str: String){
        when(str){
            "bold" -> toggleBold()
            "italic" -> toggleItalic()
            "underline" -> toggleUnderline()
            "paste" -> paste()
            "redo" -> redo()
            "copy" -> copy()
            "cut" -> cut()
            "undo" -> undo()
        }
    }

    /**
     * Words are appended in full rounds of four, so the text can pass 48000. Each round adds 28
     * characters ("Apple " 6, "Banana " 7, "Cucumber " 9, "Dates " 6). 1715 rounds give 48020
     * characters and 6860 words, at offsets 0, 6, 13, 22, 28 and so on.
     */
    fun testCreateVeryLongNote(){
        val maxCharSize = 48000
        val words = listOf("Apple", "Banana", "Cucumber", "Dates")
        val callsToMake = mutableListOf<Pair<Int,Int>>()
        val testString = StringBuilder(maxCharSize)
        var testStringSize = 0
        while(testStringSize < maxCharSize){
            words.forEach {
                callsToMake.add( Pair(testStringSize, it.length) )
                testString.append(it)
                testString.append(" ")
                testStringSize += it.length + 1
            }
        }
        // call insert text
        callJSMethod("testInsertText(\"${testString}\");")
        // The word index mod 4 picks the format: 0 bold, 1 italic, 2 underline, 3 strikethrough,
        // so every word gets exactly one. Each callback increments testCounter.
        callsToMake.forEachIndexed { index, item ->
            val formatNumber = index % 4
            val testBold = formatNumber == 0
            val testItalic = formatNumber == 1
            val testUnderline = formatNumber == 2
            val testStrike = formatNumber == 3
            callJSMethod("testFormatText(${item.first}, ${item.second}, ${testBold}, ${testItalic}, ${testUnderline}, ${testStrike});"){
                testCounter.getAndAdd(1)
            }
        }
    }

    /**
     * Sends the stored text as start text, using an empty string when there is no content, then
     * builds the format calls for each property.
     */
    fun testLoad(){
        var attrString = ""
        val attrJson = annotation.otAnnotation?.getAttributedContent()
        attrString = attrJson?.GetString() ?: ""

        val escapedForJson = StringEscapeUtils.escapeJson(attrString)
        callJSMethod("setStartText(\"$escapedForJson\");")

        annotation.otAnnotation.getAttributedContent()?.let { attrString ->
            val otProperties = attrString.GetProperties() as Iterable<otAttributedStringProperty>?
            otProperties?.forEach {
                formatQuillStartWithOtProperty(it)
            }
        }
    }

    /**
     * Maps the editor's current formats onto toolbar flags. A list value of "ordered", "bullet",
     * or "checked"/"unchecked" sets the matching list flag, and missing keys read as false, 0 or
     * an empty string. Example: {"bold":true,"list":"bullet","indent":2} gives bold and unordered
     * list on, indentation enabled and indent 2. Malformed JSON throws JSONException to the
     * caller.
     */
    internal fun updateCurrentFormats(formatsJSONString: String) {
        try {
            val formatsJSON = JSONObject(formatsJSONString)
            val orderedList = formatsJSON.optString("list") == "ordered"
            val unorderedList = formatsJSON.optString("list") == "bullet"
            val checkBoxList = formatsJSON.optString("list") == "checked" || formatsJSON.optString("list") == "unchecked"
            val anyList = orderedList || unorderedList || checkBoxList
            //-1 = ignore cause 0 = not in list
            val indentLevel = if(anyList) {
                formatsJSON.optInt("indent")
            }else{
                -1
            }
            updateToolbarStateModel(
                headerLevel = NoteEditHeaderEnum.getNoteFormatHeaderEnumFromQuillLevel(
                    formatsJSON.optInt(
                        "header"
                    )
                ),
                boldOn = formatsJSON.optBoolean("bold"),
                italicOn = formatsJSON.optBoolean("italic"),
                underlineOn = formatsJSON.optBoolean("underline"),
                strikethroughOn = formatsJSON.optBoolean("strike"),
                superscriptOn = formatsJSON.optString("script") == "super",
                subscriptOn = formatsJSON.optString("script") == "sub",
                blockQuoteOn = formatsJSON.optBoolean("blockquote"),
                orderedListOn = orderedList,
                unorderedListOn = unorderedList,
                checkBoxListOn = checkBoxList,
                indentionEnabled = anyList,
                indentLevel = indentLevel
            )
        } catch (e: JSONException) {
            throw e
        }
    }

    /**
     * Null means keep the current value, so this helper cannot set a field to null. Each call
     * replaces the value in one atomic update on a copy.
     */
    private fun updateNoteEditorStateModel(
        enhancedNotesEnabled: Boolean? = null,
        annotation: AnnotationItem? = null,
        editorIsFocused: Boolean? = null,
        showEditLabelDialog: Boolean? = null,
        showDownloadDialog: Boolean? = null,
        loading: Boolean? = null,
        baseSize: Int? = null,
        fontFamilyEnum: NoteEditFontFamilyEnum? = null,
        overCharLimit: Int? = null,
        showBibleWebView: Boolean? = null,
        verseLinkRect: Rect? = null,
        verseLinkLoc: otVerseLocation? = null,
        showOutwardLinkIntent: Boolean? = null,
        outwardUrlLink: String? = null
        ){
        _noteEditorStateModel.update {
            it.copy(
                enhancedNotesEnabled = enhancedNotesEnabled ?: it.enhancedNotesEnabled,
                annotation = annotation ?: it.annotation,
                editorIsFocused = editorIsFocused ?: it.editorIsFocused,
                showEditLabelDialog = showEditLabelDialog ?: it.showEditLabelDialog,
                showDownloadDialog = showDownloadDialog ?: it.showDownloadDialog,
                loading = loading ?: it.loading,
                baseSize = baseSize ?: it.baseSize,
                fontFamilyEnum = fontFamilyEnum ?: it.fontFamilyEnum,
                overCharLimit = overCharLimit ?: it.overCharLimit,
                showBibleWebView = showBibleWebView ?: it.showBibleWebView,
                verseLinkRect = verseLinkRect ?: it.verseLinkRect,
                verseLinkLoc = verseLinkLoc ?: it.verseLinkLoc,
                showOutwardLinkIntent = showOutwardLinkIntent ?: it.showOutwardLinkIntent,
                outwardUrlLink = outwardUrlLink ?: it.outwardUrlLink
            )
        }
    }

    /**
     * Same keep-on-null rule, applied to the purchase state.
     */
    private fun updatePurchaseStateModel(
        trialEndDate: DateTime? = null,
        purchaseStateEnum: EnhancedNotesPurchaseStateEnum? = null
    ){
        _noteEditorPurchaseStateModel.update {
            it.copy(
                trialEndDate = trialEndDate ?: it.trialEndDate,
                purchaseStateEnum = purchaseStateEnum ?: it.purchaseStateEnum
            )
        }
    }

    /**
     * Same keep-on-null rule. quillOffset and quilRect fill quillEditorOffset and
     * quillEditorVisibleRect.
     */
    private fun updateQuillEditorStateModel(
        quillInitialized: Boolean? = null,
        showTextSelectionContextMenu: Boolean? = null,
        textSelectionRect: Rect? = null,
        newCursorBounds: Rect? = null,
        containerHeight: Float? = null,
        quillOffset: Offset? = null,
        quilRect: Rect? = null
    ){
        _quillEditorStateModel.update {
            it.copy(
                quillInitialized = quillInitialized ?: it.quillInitialized,
                showTextSelectionContextMenu = showTextSelectionContextMenu ?: it.showTextSelectionContextMenu,
                textSelectionRect = textSelectionRect ?: it.textSelectionRect,
                newCursorBounds = newCursorBounds ?: it.newCursorBounds,
                containerHeight = containerHeight ?: it.containerHeight,
                quillEditorOffset = quillOffset ?: it.quillEditorOffset,
                quillEditorVisibleRect = quilRect ?: it.quillEditorVisibleRect
            )
        }
    }

    /**
     * The menu is shown only when all four coordinates arrive. If any of them is null, nothing
     * changes.
     */
    internal fun updateTextSelectionRect(left: Int?, right: Int?, top: Int?, bottom: Int?){
        if(left != null && right != null && top != null && bottom != null) {
            val rect = Rect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            updateQuillEditorStateModel(
                showTextSelectionContextMenu = true, textSelectionRect = rect
            )
        }
    }

    /**
     * Same keep-on-null rule. A single atomic update is made even when many flags change at once,
     * as they do from updateCurrentFormats.
     */
    private fun updateToolbarStateModel(
        headerLevel: NoteEditHeaderEnum? = null,
        boldOn: Boolean? = null,
        italicOn: Boolean? = null,
        underlineOn: Boolean? = null,
        strikethroughOn: Boolean? = null,
        superscriptOn: Boolean? = null,
        subscriptOn: Boolean? = null,
        blockQuoteOn: Boolean? = null,
        orderedListOn: Boolean? = null,
        unorderedListOn: Boolean? = null,
        checkBoxListOn: Boolean? = null,
        indentionEnabled: Boolean? = null,
        indentLevel: Int? = null
    ){
        _noteEditorToolbarStateModel.update {
            it.copy(
                headerLevel = headerLevel ?: it.headerLevel,
                boldOn = boldOn ?: it.boldOn,
                italicOn = italicOn ?: it.italicOn,
                underlineOn = underlineOn ?: it.underlineOn,
                strikethroughOn = strikethroughOn ?: it.strikethroughOn,
                superscriptOn = superscriptOn ?: it.superscriptOn,
                subscriptOn = subscriptOn ?: it.subscriptOn,
                blockQuoteOn = blockQuoteOn ?: it.blockQuoteOn,
                orderedListOn = orderedListOn ?: it.orderedListOn,
                unorderedListOn = unorderedListOn ?: it.unorderedListOn,
                checkBoxListOn = checkBoxListOn ?: it.checkBoxListOn,
                indentionEnabled = indentionEnabled ?: it.indentionEnabled,
                indentLevel = indentLevel ?: it.indentLevel
            )
        }
    }

    /**
     * An unknown id shows nothing. Otherwise the tapped rect is stored together with the verse
     * location and the Bible view is shown.
     */
    internal fun verseLinkClicked(id: String, left: Int, right: Int, top: Int, bottom: Int){
        val rect = Rect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        val verseLoc = verseParserDelegate.getVerseById(id)
        if(verseLoc != null) {
            updateNoteEditorStateModel(
                showBibleWebView = true,
                verseLinkRect = rect,
                verseLinkLoc = verseLoc
            )
        }
    }

    /**
     * The next value is the opposite of the toolbar flag, which updateCurrentFormats keeps in step
     * with the editor. The flag is updated before the call is sent.
     */
    internal fun toggleBold() {
        val boldOnNowUpdated = !_noteEditorToolbarStateModel.value.boldOn

        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_bold",
            AnalyticsParam("is_bold", boldOnNowUpdated)
        )

        updateToolbarStateModel(boldOn = boldOnNowUpdated)
        callJSMethod("setBoldFormat($boldOnNowUpdated);")
    }

    internal fun toggleItalic() {
        val italicOnNowUpdated = !_noteEditorToolbarStateModel.value.italicOn

        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_italic",
            AnalyticsParam("is_italic", italicOnNowUpdated),
        )

        updateToolbarStateModel(italicOn = italicOnNowUpdated)
        callJSMethod("setItalicFormat($italicOnNowUpdated);")
    }

    internal fun toggleStrikethrough(){
        val strikethroughOnNowUpdated = !_noteEditorToolbarStateModel.value.strikethroughOn

        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_strikethrough",
            AnalyticsParam("is_strikethrough", strikethroughOnNowUpdated),
        )

        updateToolbarStateModel(strikethroughOn = strikethroughOnNowUpdated)
        callJSMethod("setStrikethroughFormat($strikethroughOnNowUpdated);")
    }

    /**
     * Example: with superscript on and subscript off, this turns subscript on and superscript off.
     * Turning subscript off leaves superscript as it is.
     */
    internal fun toggleSubScript() {
        val subscriptOnNowUpdated = !_noteEditorToolbarStateModel.value.subscriptOn

        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_subscript",
            AnalyticsParam("is_subscript", subscriptOnNowUpdated),
        )

        // only can have subscript or superscript turned on at one time
        if(!_noteEditorToolbarStateModel.value.subscriptOn) {
            updateToolbarStateModel(superscriptOn =  false, subscriptOn = subscriptOnNowUpdated)
        }else{
            updateToolbarStateModel(subscriptOn = subscriptOnNowUpdated)
        }
        callJSMethod("setSubScriptFormat($subscriptOnNowUpdated);")
    }

    /**
     * Mirrors toggleSubScript: turning superscript on also turns subscript off.
     */
    internal fun toggleSuperScript(){
        val superscriptOnNowUpdated = !_noteEditorToolbarStateModel.value.superscriptOn

        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_superscript",
            AnalyticsParam("is_superscript", superscriptOnNowUpdated),
        )

        // only can have subscript or superscript turned on at one time
        if(!_noteEditorToolbarStateModel.value.superscriptOn) {
            updateToolbarStateModel(superscriptOn =  superscriptOnNowUpdated, subscriptOn = false)
        }else{
            updateToolbarStateModel(superscriptOn = superscriptOnNowUpdated)
        }
        callJSMethod("setSuperScriptFormat($superscriptOnNowUpdated);")
    }

    internal fun toggleUnderline() {
        val underlineOnNowUpdated = !_noteEditorToolbarStateModel.value.underlineOn

        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_underline",
            AnalyticsParam("is_underline", underlineOnNowUpdated),
        )

        updateToolbarStateModel(underlineOn = underlineOnNowUpdated)
        callJSMethod("setUnderlineFormat($underlineOnNowUpdated);")
    }

    internal fun undo() {
        AnalyticsDelegate.logEvent(
            "note_editor",
            "enhanced_notes_undo",
        )
        callJSMethod("undo();")
    }

    internal fun updateContainerHeight(height: Float){
        updateQuillEditorStateModel (containerHeight =  height)
    }

    /**
     * Unregisters from purchase events and core notifications, and writes the launch-time unknown
     * properties back. It then marks the view model cleared so pending format batches stop.
     */
    public override fun onCleared() {
        EventBusIap.getDefault().unregister(this)
        enhancedNotesCoreNotificationListener.unregisterForNotifications()
        AnnotationsRepo.restoreAttributedContentUnknownProperties(annotation.otAnnotation, unknownProperties)
        isViewModelCleared = true
    }

    /**
     * Refreshes purchase data once for each product id equal to "80692".
     */
    @Subscribe
    fun onEvent(event: EventPurchase) {
        event.purchase.products.forEach {
            if(it == "80692"){
                getEnhancedNotesPurchaseData()
            }
        }
    }

    /**
     * Takes a snapshot of the stored style JSON. When there is no content, the older snapshot
     * stays.
     */
    override fun onPause(owner: LifecycleOwner) {
        annotation.otAnnotation.getAttributedContent()?.GetStyleJson()?.json?.toString()?.let {
            _pastAttrContent = it
        }
    }

    /**
     * Refreshes the note icon and the font. It then reloads the editor only in a split window, and
     * only when a snapshot exists and differs from the current style JSON. Finally it refreshes
     * purchase data.
     */
    override fun onResume(owner: LifecycleOwner) {
        _noteEditorStateModel.value.annotation?.imageDrawable?.value =
            NoteIconsRepo.getIconDrawableFromOtAnnotation(annotation.otAnnotation)

        setFontForEditor()

        val currentAttrContents = annotation.otAnnotation.getAttributedContent()?.GetStyleJson()?.json?.toString()
        if(_pastAttrContent != null && containingWindowEnum == ContainingWindowEnum.SPLIT_WINDOW && _pastAttrContent != currentAttrContents){
            refreshSplitWindowQuillEditor()
        }
        getEnhancedNotesPurchaseData()
    }
}
