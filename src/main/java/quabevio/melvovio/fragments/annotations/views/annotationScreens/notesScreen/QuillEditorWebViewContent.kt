/*
 * Hosts the note editor's WebView inside a Compose box and draws overlays such as the loading
 * spinner, the selection popup, the character-limit warning and the outward-link prompt on top of
 * it, each driven by flags on the two state models. The WebView is built once by a remembered
 * factory and stored in the shared webView state, so the touch handler and the URL update can
 * reach it later. Pointer events go to handleTouch before the WebView sees them, and layout
 * callbacks report the editor's position to quillStateModel. Stylus gesture tracking lives in the
 * MutableState fields passed in, so a drag's start and last positions persist between separate
 * MotionEvents.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import android.content.Context
import android.view.InputDevice
import android.view.MotionEvent
import android.webkit.WebView
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionOnScreen
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.QuillEditorStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**The quills WebView component and related stuff
 *
 */
internal class QuillEditorWebViewContent(
    private val editStateModel: NoteEditorStateModel,
    private val quillStateModel: QuillEditorStateModel,
    private val themeId: Int,
    private val editorFocusedState: State<Boolean>,
    private val bgColor: Color,
    private val containerHeightDp: Float,
    private val scope: CoroutineScope,
    private val parentScrollState: ScrollState,
    private val topBarHeight: Float,
    private val topBarOffset: Offset,
    private val webView: MutableState<WebView?>,
    private val bgColorCssHex: MutableState<String>,
    private val caretColorCssHex: MutableState<String>,
    private val textColorCssHex: MutableState<String>,
    private val verseLinkColorCssHex: MutableState<String>,
    private val stylusDragged: MutableState<Boolean>,
    private val stylusDownX: MutableState<Float>,
    private val stylusDownY: MutableState<Float>,
    private val lastStylusY: MutableState<Float>,
    private val touchSlopPx: Float
) {
    /**
     * Defined as an extension on BoxWithConstraintsScope so maxWidth is available for sizing the
     * popup menu, and so later children stack above the WebView in the same box.
     */
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        // The remember has no key, so the starting URL is fixed at first composition; later
        // switches between the two pages go through updateQuillUrl in the effect below.
        val urlToDisplay = remember { if (editStateModel.enhancedNotesEnabled) mutableStateOf("file:///android_asset/quill/enhancedNotes.html") else mutableStateOf("file:///android_asset/quill/regularNotes.html") }
        val density = LocalDensity.current

        // Keyed on newCursorBounds, so each new cursor rectangle cancels any scroll still running
        // and starts a fresh QuillCursorScroller to bring the cursor into view.
        LaunchedEffect(quillStateModel.newCursorBounds) {
            QuillCursorScroller(quillStateModel, topBarHeight, topBarOffset, density, parentScrollState).scrollToCursor()
        }

        // ---------- WebView creation ----------
        val createdWebViewFactory: (Context) -> WebView = remember(editStateModel, quillStateModel, themeId, editorFocusedState) {
            { context -> createWebView(editStateModel, webView, urlToDisplay, quillStateModel, bgColorCssHex, caretColorCssHex, textColorCssHex, verseLinkColorCssHex, themeId, editorFocusedState, context) }
        }
        val modifier = Modifier
            .background(bgColor)
                // Explicit height for WebView
            .height(containerHeightDp.dp)
                // ensures that the WebView is not too small
            .fillMaxWidth()

        // Only these three values are keys; the stylus states, webView and touchSlopPx are read
        // from the class's own properties when the lambda runs.
        val touchHandler: (android.view.MotionEvent) -> Boolean = remember(editStateModel, scope, parentScrollState) {
            { motionEvent -> handleTouch(webView, editStateModel, stylusDragged, stylusDownX, stylusDownY, lastStylusY, touchSlopPx, scope, parentScrollState, motionEvent) }
        }

        // With pointerInteropFilter, returning true consumes the event, while false lets it reach
        // the wrapped WebView and normal parent scrolling.
        val mod = modifier.pointerInteropFilter(onTouchEvent = touchHandler)
        val locationHandler = remember(quillStateModel) { { coordinates: LayoutCoordinates -> updateEditorLocation(quillStateModel, coordinates) } }

        // There is no update block, so recomposition never reconfigures the WebView; it reacts
        // only through the state objects given to its client and view.
        AndroidView(
            factory = createdWebViewFactory,
            modifier = mod.onGloballyPositioned(locationHandler),
        )

        val triggerKey = editStateModel.enhancedNotesEnabled
        // Also runs on first composition, and again each time enhanced notes are switched on or
        // off.
        LaunchedEffect(triggerKey) {
            updateQuillUrl(urlToDisplay, editStateModel, webView)
        }

        // Declared after the AndroidView, so the spinner is drawn above the editor.
        if(editStateModel.loading) LoadingSpinnerInBoxScope(QuabeVioTheme.colors.otAccentColor)

        if(quillStateModel.showTextSelectionContextMenu)
            // maxWidth.value passes the box width as a plain dp number.
            PopupMenu(quillStateModel.quillJavascriptInterface, quillStateModel.textSelectionRect, quillStateModel.copy, quillStateModel.cut, quillStateModel.paste, quillStateModel.selectAll, this@invoke.maxWidth.value)

        // overCharLimit holds how many characters are over the limit; zero or less shows nothing.
        if(editStateModel.overCharLimit > 0) MaxCharsExceeded(editStateModel.overCharLimit)

        if(editStateModel.showOutwardLinkIntent) OutwardLinkIntent(editStateModel.outwardUrlLink, editStateModel.onOutwardUrlLinkShown)
    }

    /**
     * The state model is notified before the client and view are built. The result is stored in
     * webView so handleTouch and updateQuillUrl can use it.
     */
    private fun createWebView(
        editStateModel: NoteEditorStateModel,
        webView: MutableState<WebView?>,
        urlToDisplay: MutableState<String>,
        quillStateModel: QuillEditorStateModel,
        bgColorCssHex: MutableState<String>,
        caretColorCssHex: MutableState<String>,
        textColorCssHex: MutableState<String>,
        verseLinkColorCssHex: MutableState<String>,
        themeId: Int,
        editorFocusedState: State<Boolean>,
        context: Context
    ): WebView {
        editStateModel.onQuillEditorIsBeingCreated()
        val client = QuillWebViewClient(urlToDisplay, editStateModel, quillStateModel, bgColorCssHex, caretColorCssHex, textColorCssHex, verseLinkColorCssHex, themeId)
        val w = QuillWebView(client, quillStateModel, urlToDisplay, context, editorFocusedState)
        webView.value = w
        return w
    }

    // ------------------------------
    // Unified touch/scroll handler (stylus scroll, hamburger/chips first, editor second)
    // ------------------------------
    private fun handleTouch(
        webView: MutableState<WebView?>,
        editStateModel: NoteEditorStateModel,
        stylusDragged: MutableState<Boolean>,
        stylusDownX: MutableState<Float>,
        stylusDownY: MutableState<Float>,
        lastStylusY: MutableState<Float>,
        touchSlopPx: Float,
        scope: CoroutineScope,
        parentScrollState: ScrollState,
        motionEvent: android.view.MotionEvent
    ): Boolean {
        // Only the first pointer's tool type is checked, besides the stylus source flags.
        val isStylus = motionEvent.getToolType(0) == android.view.MotionEvent.TOOL_TYPE_STYLUS ||
                motionEvent.isFromSource(InputDevice.SOURCE_STYLUS) ||
                motionEvent.isFromSource(InputDevice.SOURCE_BLUETOOTH_STYLUS)

        // Mouse wheel scrolling is forwarded to the WebView as a generic motion event and always
        // consumed, even when no WebView exists yet.
        if (motionEvent.action == MotionEvent.ACTION_SCROLL &&
            motionEvent.isFromSource(InputDevice.SOURCE_MOUSE)
        ) {
            webView.value?.dispatchGenericMotionEvent(motionEvent)
            return true
        }

        // For NON-stylus: let QuillCreatedWebView + parent scrolling handle it
        if (!isStylus) return false

        // ---- STYLUS TOUCHES EMBEDDED QUILL SCREEN ----
        if (editStateModel.editorIsFocused) {
            // When editor has focus, let editor handle it, hamburger menu and chips should not work
            webView.value?.dispatchTouchEvent(motionEvent)
            // Consuming here stops Compose from also treating the stylus event as a tap on the
            // chips or menu.
            return true
        }

        // Editor NOT focused: button area (chips, hamburger) should be clickable
        // but dragging anywhere scrolls the screen using stylus.
        when (motionEvent.actionMasked) {
            // A new gesture clears the drag flag and records the start point twice: once for the
            // slop test and once as the base for scroll deltas.
            MotionEvent.ACTION_DOWN -> {
                stylusDragged.value = false
                stylusDownX.value = motionEvent.x
                stylusDownY.value = motionEvent.y
                lastStylusY.value = motionEvent.y
                // Don't pass to WebView — allow Compose button clicks to proceed
                // Consume so AndroidView parent doesn't run hamburger logic
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (!stylusDragged.value) {
                    val dx = abs(motionEvent.x - stylusDownX.value)
                    val dy = abs(motionEvent.y - stylusDownY.value)
                    // Example: with touchSlopPx 8 and a down at (100, 200), a move to (103, 209)
                    // gives dy 9 > 8 and starts dragging; the flag then stays set until the next
                    // ACTION_DOWN.
                    if (dx > touchSlopPx || dy > touchSlopPx) {
                        stylusDragged.value = true
                    }
                }

                // lastStylusY is updated on every move, even before the slop is passed, so the
                // first scroll uses only the distance since the previous move. Example: last 200,
                // now 209 gives deltaY 9 and scrollBy(-9).
                val deltaY = motionEvent.y - lastStylusY.value
                lastStylusY.value = motionEvent.y

                if (stylusDragged.value) {
                    // Each move launches its own coroutine, and the scroll amount is in pixels.
                    scope.launch {
                        // dragging finger up => content moves up => scroll down = negative
                        parentScrollState.scrollBy(-deltaY)
                    }
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Clears any intercept block on the WebView's parent once the gesture ends.
                webView.value?.parent?.requestDisallowInterceptTouchEvent(false)
                // Only an ACTION_UP with no drag counts as a tap; ACTION_CANCEL never focuses the
                // editor.
                if (motionEvent.actionMasked == MotionEvent.ACTION_UP && !stylusDragged.value) {
                    editStateModel.focusEditor()   // stylus tap on screen => focus editor
                }
                return true
            }

            else -> {
                // Swallow other stylus actions when editor not focused
                return true
            }
        }
    }

    private fun updateEditorLocation(quillStateModel: QuillEditorStateModel, coordinates: LayoutCoordinates) {
        // Position queries need attached coordinates, so callbacks for a detached node are
        // skipped. Both the screen offset and the window bounds are passed on.
        if (coordinates.isAttached) {
            val positionOnScreen: Offset = coordinates.positionOnScreen()
            val r: Rect = coordinates.boundsInWindow()
            quillStateModel.updateQuillEditorLocation(positionOnScreen, r)
        }
    }
}
