/*
 * Hosts the reader's bundled HTML page in a WebView and adds paged swipe handling on top of the
 * WebView's own touch scrolling. Finger-down stores the touch position and scroll offset; at
 * finger-up the gesture detector, the swipe-distance checks and, in paging mode, fireAnimation
 * decide whether the view snaps to the next, previous or same page. Long enough swipes and
 * finished snap animations report the window to BibleWebViewRepo. ScrollMonitor hears of touches,
 * animations and scroll steps as they happen.
 */
package quabevio.melvovio.fragments.reader.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.themes.colorData.toColor
import quabevio.melvovio.views.textEngine.web.ScrollMonitor

import com.google.common.math.DoubleMath

import java.math.RoundingMode

import kotlin.math.abs
import kotlin.math.absoluteValue

import unnamed.ApiCompat
import unnamed.ColorValue
import unnamed.ScriptBuilder
import unnamed.TextString

/**
 * The page scripts get readerJSInterface under the name JavaScriptInterface; readerStateModel and
 * webViewSize are vars, and later gestures read their current values.
 */
@SuppressLint("SetJavaScriptEnabled")
class BibleWebView(
    context: Context,
    var readerStateModel: QuabeVioStateModel,
    var webViewSize: IntSize,
    bgColor: ColorValue,
    private val density: Density,
) : WebView(context) {

    /**
     * Finger-down coordinates from the latest ACTION_DOWN, -1 before the first touch; finger-up
     * measures swipe distance from them.
     */
    var downXValue: Float = -1f
    var downYValue: Float = -1f

    val scrollMonitor: ScrollMonitor = ScrollMonitor(this)
    private val customGestureDetector: GestureDetector
    private val dInterpolator = DecelerateInterpolator()

    /**
     * Main-looper handler, so queued scripts are evaluated on the main thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Scroll offset at the latest finger-down; fireAnimation takes the start page from it and
     * returns to it when a swipe is too short.
     */
    var scrollStartX: Int = -1

    /**
     * In paging mode, animates scrollX to a page edge. The page width is webViewSize.width, halved
     * when the view is wider than a 680dp column plus a 20dp gap. The start page is scrollStartX
     * divided by that width, rounded half up. A fling or a drag longer than a third of the view
     * width moves numColumns pages the other way from the finger; otherwise the target is
     * scrollStartX. Example, one column of 1000 px: scrollStartX 2000, drag from 700 to 300 gives
     * page 2, deltaX -400, toX 2400, so scrollTo is 3000.
     */
    internal fun fireAnimation(
        downX: Float,
        upX: Float,
        isFling: Boolean
    ) {
        if (this.readerStateModel.isPaging) {
            var maxSize = webViewSize.width
            //in two column layout, halve the page width and move by two columns when animating
            var numColumns = 1
            val targetColumnGap: Dp = 20.dp
            val targetColumnWidth: Dp = 680.dp
            val columnGap: Float = with(density) {
                targetColumnGap.toPx()
            }
            if (this.width - columnGap > with(density) { targetColumnWidth.toPx() }) {
                numColumns = 2
                maxSize /= numColumns
            }
            //start index eq
            val startPage = this.scrollStartX.toDouble() / maxSize
            // A zero page width makes the ratio NaN or infinite, and then no animation runs.
            if (!startPage.isNaN() && !startPage.isInfinite()) {
                val floorL = DoubleMath.roundToInt(startPage, RoundingMode.HALF_UP)
                val halfWidth = this.width / 3
                val deltaX = (upX - downX)
                var scrollTo = this.scrollStartX
                val toX = (this.scrollStartX - deltaX)
                if (isFling || abs(deltaX) > halfWidth) {
                    if (this.scrollStartX < toX) {
                        //greater than start position
                        //smooth scroll right
                        scrollTo = (floorL + numColumns) * maxSize
                    } else if (this.scrollStartX > toX) {
                        //less than start position
                        //smooth scroll left
                        scrollTo = (floorL - numColumns) * maxSize
                    }
                }
                // Starts from the current scrollX rather than scrollStartX, so the snap continues
                // from where the finger left the content.
                val xAnim = ObjectAnimator.ofInt(this, "scrollX", this.scrollX, scrollTo)
                xAnim.setInterpolator(dInterpolator)
                xAnim.setDuration(250)
                xAnim.addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(p0: Animator) {
                            scrollMonitor.setmAnimationState(true)
                        }

                        // After the snap settles, the monitor is cleared, the window id goes to
                        // the repo and the page script named by the dotted path is queued.
                        override fun onAnimationEnd(p0: Animator) {
                            scrollMonitor.setmAnimationState(false)
                            BibleWebViewRepo.onWindowLinkScroll(readerStateModel.readerCoreInterface.windowId.toInt())
                            _runJavascriptOnPage(
                                ScriptBuilder.wrapScriptCall(
                                    TextString.joinAll(
                                        ".",
                                        "BiblePlus",
                                        "TextView",
                                        "Scrolling",
                                        "contentScrolled"
                                    ), ""
                                ).value
                            )
                        }

                        // A cancelled animator still calls onAnimationEnd, so the monitor state is
                        // reset there as well.
                        override fun onAnimationCancel(p0: Animator) {  }
                        override fun onAnimationRepeat(p0: Animator) {  }
                    }
                )
                xAnim.start()
            }
        }
    }

    /**
     * Reports the window when the finger moved sideways more than half the view width, for example
     * more than 540 px at width 1080; a null x skips the check.
     */
    private fun handleSwipeX(startXValue: Float, x: Float?) {
        //handle swipe on x axis
        val cScrollDeltaX = x?.let { (startXValue - it).absoluteValue }
        if (cScrollDeltaX != null) {
            if (cScrollDeltaX > this.width / 2f) {
                BibleWebViewRepo.onWindowLinkScroll(readerStateModel.readerCoreInterface.windowId.toInt())
            }
        }
    }

    /**
     * The vertical version uses a fixed 40 px threshold instead of a share of the width.
     */
    private fun handleSwipeY(startYValue: Float, y: Float?) {
        //handle swipe on y axis
        val cScrollDeltaY = y?.let { (startYValue - it).absoluteValue }
        if (cScrollDeltaY != null) {
            if (cScrollDeltaY > 40f) {
                BibleWebViewRepo.onWindowLinkScroll(readerStateModel.readerCoreInterface.windowId.toInt())
            }
        }
    }

    /**
     * Null commands are dropped. The others are posted rather than run at once, so they are
     * evaluated on the main thread after the current message.
     */
    fun _runJavascriptOnPage(jsCommand: String?) {
        if (jsCommand != null) {
            mHandler.post { evaluateOnPage(this, jsCommand) }
        }
    }

    /**
     * True when x is an exact multiple of the view width, such as 2160 at width 1080; a zero width
     * makes the remainder NaN and the result false.
     */
    fun atPage(x: Int): Boolean {
        val pageWidth: Float = this.width.toFloat()
        return x % pageWidth == 0f
    }

    /**
     * Every scroll step, including the animator's setScrollX calls, is reported to ScrollMonitor.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        scrollMonitor.scrolling()
        super.onScrollChanged(l, t, oldl, oldt)
    }

    /**
     * Down and other events fall through to the detector and WebView below; up events return from
     * their own branch.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        when (event?.action) {
            MotionEvent.ACTION_UP -> {
                // on finger up
                scrollMonitor.setTouchState(false)

                val gestureResult = customGestureDetector.onTouchEvent(event)
                if (this.readerStateModel.isPaging) {
                    handleSwipeX(downXValue, event?.x)
                } else {
                    handleSwipeY(downYValue, event?.y)
                }
                // In paging mode, or when the detector consumed the release, the detector's result
                // is returned; an unconsumed paging release first snaps through fireAnimation and
                // is then passed to WebView.
                return if (this.readerStateModel.isPaging || gestureResult) {
                    //let the gesture detector consume the event if it returns true
                    if (!gestureResult) {

                        if(!this.downXValue.isNaN() && !this.downXValue.isInfinite() && !event.x.isNaN() && !event.x.isNaN())
                            fireAnimation(this.downXValue, event.x, false)
                        super.onTouchEvent(event)
                    }
                    gestureResult
                }
                else {
                    super.onTouchEvent(event)
                }
            }

            MotionEvent.ACTION_DOWN -> {
                // on finger down
                scrollStartX = scrollX
                this.downXValue = event.x
                this.downYValue = event.y
                scrollMonitor.setTouchState(true)
            }
        }
        event?.let { this.customGestureDetector.onTouchEvent(it) }

        return super.onTouchEvent(event)
    }

    /**
     * Gives a caller the WebView's own touch handling without the paging and swipe logic of this
     * override.
     */
    fun passToSuper(e: MotionEvent) {
        super.onTouchEvent(e)
    }

    fun reset() {
        // load the page again
        this.loadUrl("file:///android_asset/bundled/engine/webTextView.html")
    }



    /**
     * Runs after the property initializers above. JavaScript and file access are enabled for the
     * bundled asset page, while file URLs get no access to other file or universal origins.
     */
    init {
        this.setFocusable(false)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            ApiCompat.disableAutoHandwritingOnView(this)
        }
        this.setBackgroundColor(bgColor.toColor().toArgb())
        this.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        this.settings.setJavaScriptEnabled(true)
        this.settings.setJavaScriptCanOpenWindowsAutomatically(false)
        this.settings.setLoadWithOverviewMode(false)
        this.settings.setBuiltInZoomControls(false)
        this.settings.setUseWideViewPort(false)
        this.settings.setDisplayZoomControls(false)
        this.settings.setAllowFileAccess(true)
        this.settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        this.settings.setAllowFileAccessFromFileURLs(false)
        this.settings.setAllowUniversalAccessFromFileURLs(false)
        this.setWebViewClient(HttpCallBackClient())
        this.setHorizontalScrollBarEnabled(false)
        this.setVerticalScrollBarEnabled(false)
        this.setOverScrollMode(OVER_SCROLL_NEVER)
        // Registered before the first loadUrl, because an added interface only appears in page
        // scripts from the next page load on.
        this.addJavascriptInterface(this.readerStateModel.readerJSInterface, "JavaScriptInterface")
        // The listener gets a lambda instead of the model, so it reads readerStateModel again each
        // time and sees any reassignment.
        customGestureDetector =
            GestureDetector(context, CustomGestureListener(this, { readerStateModel }, this::fireAnimation))
        this.loadUrl("file:///android_asset/bundled/engine/webTextView.html")
    }

    companion object {
        /** The posted part of _runJavascriptOnPage: the script runs on the page and its result is ignored. */
        @JvmStatic
        fun evaluateOnPage(view: BibleWebView, jsCommand: String) {
            view.evaluateJavascript(jsCommand) { }
        }
    }
}
