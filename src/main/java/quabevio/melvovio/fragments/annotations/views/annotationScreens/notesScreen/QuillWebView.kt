/*
 * Builds the full-screen, transparent WebView that hosts the Quill editor page. It attaches the
 * given client and exposes the model's JavaScript interface to page scripts as qji. It also hands
 * that interface this view's evaluateJavascript so Kotlin can call into the page. The page at
 * quillUrl is loaded last, after the client and bridge are attached.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.InputDevice
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import quabevio.melvovio.fragments.annotations.models.stateModels.QuillEditorStateModel
import unnamed.ApiCompat

class QuillWebView(
    client: QuillWebViewClient,
    model: QuillEditorStateModel,
    quillUrl: MutableState<String>,
    context: Context,
    disallowInterceptState: State<Boolean>
): WebView(context) {
    init {
        setBackgroundColor(Color.TRANSPARENT)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        isFocusable = true
        isFocusableInTouchMode = true
        // UPSIDE_DOWN_CAKE is API 34, so ApiCompat is called only on Android 14 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ApiCompat.disableAutoHandwritingOnEditor(this)
        }
        webViewClient = client
        isVerticalScrollBarEnabled = true
        isHorizontalScrollBarEnabled = true
        settings.javaScriptEnabled = true
        addJavascriptInterface(model.quillJavascriptInterface, "qji")
        // The method reference lets the interface run script in this view without holding the view
        // itself.
        model.quillJavascriptInterface.setEvaluateJavascriptMethodReference(::evaluateJavascript)

        // For stylus input, let the state decide whether the parent may intercept the touch stream
        setOnTouchListener { view, event ->
            when {
                event != null && (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                        || event.isFromSource(InputDevice.SOURCE_STYLUS)
                        || event.isFromSource(InputDevice.SOURCE_BLUETOOTH_STYLUS)) -> {
                    view.parent?.requestDisallowInterceptTouchEvent(
                        disallowInterceptState.value
                    )
                }
            }
            // Returning false never consumes the event, so the WebView still handles every touch;
            // the listener only sets the parent's intercept flag.
            false
        }
        loadUrl(quillUrl.value)
    }
}
