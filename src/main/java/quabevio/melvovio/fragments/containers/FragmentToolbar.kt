/*
 * Inflates a toolbar layout into this frame, then sets its title font and height from
 * FragmentContainerTracker.currentContainer(). Only the two constructors that take attributes call
 * init. init reads the layout from the FragmentToolbar styleable, inflates and adds it, and then
 * styles it.
 */
package quabevio.melvovio.fragments.containers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseTextView
import quabevio.melvovio.util.UIUtils

class FragmentToolbar : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun styleToolbar(toolbar: View) {
        val containerConfig = FragmentContainerTracker.currentContainer()

        // Uses 16sp and the regular style when there is no current container or it gives no size.
        val titleFontSize = containerConfig?.getTitleFontSizeSp()?.toFloat() ?: 16f
        val titleFontStyle = if (containerConfig?.getShouldBoldTitle() == true) "bold" else "regular"
        toolbar.findViewById<BaseTextView>(R.id.note_title).apply {
            setTextSize(titleFontSize)
            setFamilyAndStyle("SourceSansPro", titleFontStyle)
        }

        val toolbarHeight = containerConfig?.getToolbarHeightDp()?.toFloat() ?: 56f
        // The view already has layout params because inflate was given this frame as its root. The
        // height is 56dp when no container height exists.
        toolbar.layoutParams.height = UIUtils.convertDpToPixels(toolbarHeight).toInt()
        // Passing the params back through the setter requests a new layout, so the changed height
        // takes effect.
        toolbar.layoutParams = toolbar.layoutParams
    }

    fun init(attrs: AttributeSet?) {
        //Load defaults from resources
        val array = getContext().getTheme().obtainStyledAttributes(
            attrs,
            R.styleable.FragmentToolbar,
            0, 0
        )

        try {
            // Index 0 is the first styleable attribute. The generic no-options layout is used when
            // that attribute is unset or attrs is null.
            val resource = array.getResourceId(0, R.layout.nux_toolbar_generic_no_options)
            val toolbar = LayoutInflater.from(context).inflate(resource, this, false)
            addView(toolbar)
            styleToolbar(toolbar)
        } finally {
            array.recycle()
        }
    }
}
