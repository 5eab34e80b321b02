package quabevio.melvovio.fragments.reader.view

import android.view.GestureDetector
import android.view.MotionEvent

import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel

import kotlin.math.abs

/**
 * Gestures of the reader's web view: in page mode a horizontal fling turns the page (the view's
 * page animation, as a fling); everything else is left to the web view.
 */
class CustomGestureListener(
    private val webView: BibleWebView,
    private val getStateModel: () -> QuabeVioStateModel,
    private val fireAnimation: (Float, Float, Boolean) -> Unit
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (e1 == null || !getStateModel().isPaging) {
            return false
        }
        if (abs(velocityX) <= abs(velocityY)) {
            return false
        }
        fireAnimation(webView.downXValue, e2.x, true)
        return true
    }
}
