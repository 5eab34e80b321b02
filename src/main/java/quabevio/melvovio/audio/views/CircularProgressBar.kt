/*
 * Draws part of a ring: setProgress and setStartPercent store whole percents and call invalidate,
 * and onDraw turns each percent into degrees at 3.6 per percent.
 */
package quabevio.melvovio.audio.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that draws an arc of [setProgress] percent, starting at [setStartPercent] percent of the
 * circle (measured clockwise from the top).
 */
class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0
    private var startPercent = 0
    private val oval = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.BUTT
        color = Color.BLACK
    }

    fun setProgress(percent: Int) {
        progress = percent
        invalidate()
    }

    fun setStartPercent(percent: Int) {
        startPercent = percent
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is a tenth of the shorter side, and the oval is inset by half of it so the
        // line stays inside the padding.
        val stroke = minOf(width, height) / 10f
        paint.strokeWidth = stroke
        val half = stroke / 2f
        oval.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        // -90 puts zero at the top, for example startPercent 25 and progress 50 give a start of 0
        // degrees (three o'clock) and a 180-degree sweep.
        canvas.drawArc(oval, -90f + startPercent * 3.6f, progress * 3.6f, false, paint)
    }
}
