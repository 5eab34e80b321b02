package quabevio.melvovio.views.textEngine.web

import android.os.Handler
import android.os.Looper
import android.webkit.WebView

import unnamed.ScriptBuilder
import unnamed.TextString

/**
 * Watches a text web view's scrolling: once the content has scrolled and then stays still with no
 * finger down and no page animation running, the page is told that its content scrolled (the same
 * call the page animation makes when it ends).
 */
class ScrollMonitor(private val webView: WebView) {
    private val handler = Handler(Looper.getMainLooper())
    private var touching = false
    private var animating = false
    private var scrolled = false

    private val settleCheck = Runnable {
        if (scrolled && !touching && !animating) {
            scrolled = false
            webView.evaluateJavascript(
                ScriptBuilder.wrapScriptCall(
                    TextString.joinAll(".", "BiblePlus", "TextView", "Scrolling", "contentScrolled"), ""
                ).value
            ) { }
        }
    }

    fun scrolling() {
        scrolled = true
        scheduleSettleCheck()
    }

    fun setTouchState(touching: Boolean) {
        this.touching = touching
        scheduleSettleCheck()
    }

    fun setmAnimationState(animating: Boolean) {
        this.animating = animating
        // The animation's end sends its own notice.
        if (!animating) {
            scrolled = false
        }
    }

    private fun scheduleSettleCheck() {
        handler.removeCallbacks(settleCheck)
        handler.postDelayed(settleCheck, 150L)
    }
}
