package quabevio.melvovio.fragments.annotations.models.dataModels

import android.webkit.JavascriptInterface
import android.webkit.ValueCallback

/**
 * Bridge between the note editor's Quill page (added to the WebView as "qji") and the note editor's view model.
 * The page calls the @JavascriptInterface methods; callJSMethod runs script in the page through the WebView's
 * evaluateJavascript, once the WebView has handed it over.
 */
class QuillJavascriptInterface(
    private val onEditorInFocus: () -> Unit,
    private val onDeltasChanged: (String, Int) -> Unit,
    private val onNewCursorBounds: (Float, Float, Float, Float) -> Unit,
    private val onUpdateCurrentFormats: (String) -> Unit,
    private val onUpdateTextSelectionRect: (Int?, Int?, Int?, Int?) -> Unit,
    private val onHideTextSelectionContextMenu: () -> Unit,
    private val onQuillFinishedLoading: () -> Unit,
    private val onVerseLinkClicked: (String, Int, Int, Int, Int) -> Unit,
    private val onUpdateContainerHeight: (Float) -> Unit,
    private val onOutwardLinkClicked: (String) -> Unit,
    private val onShortcutKeyCalled: (String) -> Unit
) {
    private var evaluateJavascript: ((String, ValueCallback<String>?) -> Unit)? = null

    fun setEvaluateJavascriptMethodReference(method: (String, ValueCallback<String>?) -> Unit) {
        evaluateJavascript = method
    }

    fun callJSMethod(jsFunctionCall: String, valueCallback: ValueCallback<String>? = null) {
        evaluateJavascript?.invoke(jsFunctionCall, valueCallback)
    }

    /** Tells the page's editor that it has focus. */
    fun editorFocused() = callJSMethod("editorFocused();")

    @JavascriptInterface
    fun editorInFocus() = onEditorInFocus()

    @JavascriptInterface
    fun deltasChanged(contents: String, seqId: Int) = onDeltasChanged(contents, seqId)

    @JavascriptInterface
    fun newCursorBounds(left: Float, right: Float, top: Float, bottom: Float) = onNewCursorBounds(left, right, top, bottom)

    @JavascriptInterface
    fun updateCurrentFormats(formatsJSONString: String) = onUpdateCurrentFormats(formatsJSONString)

    @JavascriptInterface
    fun updateTextSelectionRect(left: Int, right: Int, top: Int, bottom: Int) = onUpdateTextSelectionRect(left, right, top, bottom)

    @JavascriptInterface
    fun hideTextSelectionContextMenu() = onHideTextSelectionContextMenu()

    @JavascriptInterface
    fun quillFinishedLoading() = onQuillFinishedLoading()

    @JavascriptInterface
    fun verseLinkClicked(id: String, left: Int, right: Int, top: Int, bottom: Int) = onVerseLinkClicked(id, left, right, top, bottom)

    @JavascriptInterface
    fun updateContainerHeight(height: Float) = onUpdateContainerHeight(height)

    @JavascriptInterface
    fun outwardLinkClicked(url: String) = onOutwardLinkClicked(url)

    @JavascriptInterface
    fun shortcutKeyCalled(key: String) = onShortcutKeyCalled(key)

    companion object {
        /**
         * Results of scripts run without a callback of their own are not needed.
         */
        @JvmStatic
        fun handleJavascriptResult(value: String?) {
        }
    }
}
