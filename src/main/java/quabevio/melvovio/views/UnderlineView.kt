/*
 * Draws a tinted drawable under a span of a TextView, from the horizontal position of startOffset
 * to that of endOffset and over this view's full height. onLayout reads these positions from the
 * TextView's layout and caches them in startX and endX, which onDraw then uses.
 */
package quabevio.melvovio.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import quabevio.melvovio.R

class UnderlineView: View {
    /**
     * Only the constructors that take attributes read the underline drawable; this one leaves it
     * null until it is assigned.
     */
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    var startOffset = 0
    var endOffset = 0
    var textView: TextView? = null

    var startX = 0
    var endX = 0

    var underlineDrawable: Drawable? = null
    var tint = -1

    private fun findStartX(): Int {
        // Falls back to 0 when there is no TextView or its text has no layout yet.
        return textView?.layout?.getPrimaryHorizontal(startOffset)?.toInt() ?: 0
    }

    private fun findEndX(): Int {
        return textView?.layout?.getPrimaryHorizontal(endOffset)?.toInt() ?: 0
    }

    fun init(attrs: AttributeSet?) {
        val a: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.UnderlineView, 0, 0)

        try {
            this.underlineDrawable = a.getDrawable(0)
        } finally {
            a.recycle()
        }
    }

    /**
     * textView and the offsets must be set before layout, because a later change does not move the
     * drawn range until the next layout pass.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        startX = findStartX()
        endX = findEndX()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (underlineDrawable != null && textView != null) {
            val left = startX
            val right = endX
            val bottom = this.height

            underlineDrawable?.setTint(tint)

            underlineDrawable?.setBounds(left, 0, right, bottom)
            underlineDrawable?.draw(canvas)
        }
    }

}
