/*
 * Keeps one Matrix that the view draws its drawable with. fitToView resets it to a centred fit and
 * records that fit's scale as baseScale. Pinches and double taps go through zoomBy, drags post a
 * translation, and both paths end in keepInView, which re-clamps the matrix and applies it.
 * currentScale follows the total zoom so that zoomBy can hold it between baseScale and four times
 * baseScale.
 */
package quabevio.melvovio.views.ImageView

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view the user can zoom (pinch, double tap) and pan; the image starts fitted to the
 * view and never zooms out below that fit.
 */
class ImageViewTouch(context: Context) : AppCompatImageView(context) {
    private val zoomMatrix = Matrix()
    private var baseScale = 1f
    /**
     * Tracked alongside the matrix instead of being read back from it. Only zoomBy's postScale and
     * fitToView change the scale, so the two stay in step.
     */
    private var currentScale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // scaleFactor is the ratio since the last event, so successive calls compound.
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX and distanceY are the old position minus the new one, so they are negated
            // to move the image with the finger.
            zoomMatrix.postTranslate(-distanceX, -distanceY)
            keepInView()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Toggles: any zoom above the fit goes back to the fit, and at the fit the image
            // doubles around the tap point.
            if (currentScale > baseScale) {
                fitToView()
            } else {
                zoomBy(2f, e.x, e.y)
            }
            return true
        }
    })

    init {
        // setImageMatrix only takes effect in MATRIX scale type.
        scaleType = ScaleType.MATRIX
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // changed is true when the view's bounds move or resize; re-fitting then discards any
        // zoom.
        if (changed) {
            fitToView()
        }
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        // Before the first layout, width is 0 and fitToView returns early; the fit then happens in
        // onLayout.
        fitToView()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Returning true keeps the rest of each gesture's events coming to this view.
        return true
    }

    private fun fitToView() {
        val d = drawable ?: return
        // Nothing is fitted before layout or for a drawable with no intrinsic size.
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val src = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        val dst = RectF(0f, 0f, width.toFloat(), height.toFloat())
        zoomMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
        // The same scale that ScaleToFit.CENTER picks. Example: a 2000×1000 image in a 1000×1000
        // view gives min(0.5, 1) = 0.5, shown at 1000×500 and centred vertically.
        baseScale = minOf(width / src.width(), height / src.height())
        currentScale = baseScale
        setImageMatrix(zoomMatrix)
    }

    private fun zoomBy(factor: Float, focusX: Float, focusY: Float) {
        // Example: with base 0.5, currentScale 1.8 and factor 2, the target of 3.6 is cut to 2.0,
        // and the applied step is 2.0 / 1.8 ≈ 1.11.
        val target = (currentScale * factor).coerceIn(baseScale, baseScale * 4f)
        val applied = target / currentScale
        currentScale = target
        zoomMatrix.postScale(applied, applied, focusX, focusY)
        keepInView()
    }

    /** Keeps the image from sliding away: a smaller side is centred, a larger one covers the view. */
    private fun keepInView() {
        val d = drawable ?: return
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        // Maps the drawable's own bounds to where it now sits in the view.
        zoomMatrix.mapRect(rect)
        val dx = when {
            // Example: with a 1000-wide view, an 800-wide image is centred at left 100; a
            // 2000-wide image whose left edge is at 100 moves by -100 so that no gap shows.
            rect.width() <= width -> (width - rect.width()) / 2f - rect.left
            rect.left > 0f -> -rect.left
            rect.right < width -> width - rect.right
            else -> 0f
        }
        val dy = when {
            rect.height() <= height -> (height - rect.height()) / 2f - rect.top
            rect.top > 0f -> -rect.top
            rect.bottom < height -> height - rect.bottom
            else -> 0f
        }
        // dx and dy are 0 when the image already covers or is centred, so the translation then
        // changes nothing.
        zoomMatrix.postTranslate(dx, dy)
        setImageMatrix(zoomMatrix)
    }
}
